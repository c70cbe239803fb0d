/*
 * Static helpers for Android views, with no instances and no shared state beyond the log tag.
 * makeScreenShot asks getScreenShotPath for a file in the app's downloads storage, then writes the
 * view's drawing cache there as a PNG. replaceView is built on getParent and removeView to swap
 * one child for another in the same slot. The remaining helpers cover touch interception for
 * nested scrolling, theme and background lookups, rendering a detached view to a bitmap,
 * reflective localized text and colour blending.
 */
package com.solrafen.snappii.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.storage.InternalStorageProvider;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Utils for work with views.
 */
public final class ViewUtils {
    private static final String TAG = ViewUtils.class.getName();

    private ViewUtils() {
    }

    /**
     * Returns null only when no storage path is available. A write error is only logged and the
     * File is still returned, so the file on disk may be absent or incomplete.
     */
    public static File makeScreenShot(View view) {
        final String path = getScreenShotPath();
        File imageFile = null;
        if(path == null) {
            Log.e(TAG, "Screen shot path is nullable");
            return imageFile;
        }
        // create bitmap screen capture
        view.setDrawingCacheEnabled(true);
        // The bitmap comes from the cache enabled on the line above; the finally block switches
        // the cache off again.
        Bitmap bitmap = view.getDrawingCache();

        imageFile = new File(path);

        OutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.flush();
            // closeQuietly in the finally block still closes the stream when compress or flush
            // throws before this line is reached.
            fout.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "On screnshot save", e);
        } catch (IOException e) {
            Log.e(TAG, "On screnshot save", e);
        } finally {
            // Runs on both success and failure, so drawing cache is switched off again and the file
            // is closed after every capture.
            view.setDrawingCacheEnabled(false);
            IOUtils.closeQuietly(fout);
        }

        return imageFile;
    }

    /**
     * Yields null when the storage provider gives no file, which makeScreenShot treats as failure.
     */
    public static String getScreenShotPath() {
        File screenshot = InternalStorageProvider.getInstance().getAppStorage().downloads().newFile("screenshot.png");
        return screenshot != null ? screenshot.getAbsolutePath() : null;
    }

    /**
     * Call this from the touch handling of a scrollable child inside a scrolling parent. DOWN and
     * MOVE stop the parent from intercepting, so the child keeps the gesture, and UP or CANCEL
     * hand control back. getAction() is compared unmasked, so secondary-pointer actions match no
     * case and change nothing.
     */
    public static void processInnerScroll(final View scrollElement, final MotionEvent event) {
        final ViewParent parent = scrollElement.getParent();
        if (parent != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
    }

    /**
     * A detached view gives null, since casting null yields null. A root view whose parent is not
     * a ViewGroup makes the cast throw.
     */
    public static ViewGroup getParent(View view) {
        return (ViewGroup) view.getParent();
    }

    public static void removeView(View view) {
        ViewGroup parent = getParent(view);
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Index and layout params are read before removal, because a removed child's index is lost.
     * newView is detached from any current parent first, since addView rejects a child that
     * already has one. Example: for children [A,B,C], replacing B with D takes index 1, leaves
     * [A,C], then inserts D to give [A,D,C].
     */
    public static void replaceView(View currentView, View newView) {
        final ViewGroup parent = getParent(currentView);
        if (parent == null) {
            return;
        }
        final int index = parent.indexOfChild(currentView);
        final ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();
        removeView(currentView);
        removeView(newView);
        parent.addView(newView, index, layoutParams);
    }

    /**
     * A thread without a looper gets null from myLooper, which never equals the main looper, so
     * such threads report false.
     */
    public static boolean isInUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * resourceId stays 0 when the theme does not resolve the attribute.
     */
    public static int getSelectableBackgroundResId(Context context) {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * setBackground exists only from API 16, so older devices use the deprecated call.
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Renders a view that is not on screen. It measures the view at exactly the widget's size,
     * with the floats truncated (120.7 x 48.2 becomes 120 x 48), lays it out at the origin and
     * draws it into a new ARGB_8888 bitmap. A zero size makes createBitmap throw. requestLayout
     * marks the view for a fresh layout once it is attached.
     */
    public static Bitmap getBitmapFromInvisibleView(View v, SnappiiFrame widget) {
        int measuredWidth = View.MeasureSpec.makeMeasureSpec((int)widget.getWidth(), View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec((int)widget.getHeight(), View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(c);
        v.requestLayout();
        return returnedBitmap;
    }

    /**
     * Calls a public setText(CharSequence) by reflection, so it works for any view class that has
     * one. A missing method, or a null view when the id is not found, is caught and logged, and
     * that view (possibly null) is returned.
     */
    @SuppressWarnings("unchecked")
    public static View localizeView(View baseView, int resourceId, String localStringName) {
        View view = baseView.findViewById(resourceId);
        try {
            Class c = view.getClass();
            Method m = c.getMethod("setText", CharSequence.class);
            m.invoke(view, Utils.getLocalString(localStringName));
        } catch (Exception e) {
            Log.e("ERROR_LOCALIZE", e.getMessage(), e);
        }
        return view;
    }

    /**
     * Blends linearly from primary (factor 0) to color (factor 1), dropping both alphas, so the
     * result is opaque. Example: primary red 200, color red 100, factor 0.25 gives 200*0.75 +
     * 100*0.25 = 175.
     */
    public static int adjustAlpha(int color, int primary, float factor) {
        float inverseFactor = 1.0f - factor;
        int red = (int) (Color.red(primary) * inverseFactor + Color.red(color) * factor);
        int green = (int) (Color.green(primary) * inverseFactor + Color.green(color) * factor);
        int blue = (int) (Color.blue(primary) * inverseFactor + Color.blue(color) * factor);

        // Clamping matters only for factors outside 0..1. Factor -1 gives red 200*2 - 100 = 300,
        // clamped to 255.
        green = green < 0 ? 0 : green;
        green = Math.min(255, green);

        red = red < 0 ? 0 : red;
        red = Math.min(255, red);

        blue = blue < 0 ? 0 : blue;
        blue = Math.min(255, blue);

        return Color.rgb(red, green, blue);
    }

    public static void setVisible(final View view, final boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(final View view) {
        // INVISIBLE and GONE both count as hidden. Only this view is checked, not its ancestors.
        return view.getVisibility() == View.VISIBLE;
    }

    public static void clearStateListAnimator(final Button view) {
        // setStateListAnimator exists only from API 21; clearing it removes the default press
        // elevation animation of Material buttons.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setStateListAnimator(null);
        }
    }
}

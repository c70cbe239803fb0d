/*
 * A platform Button that also acts as a form control view, holding a typed value, a frame and a
 * control id. Setting a value works out again whether the button is enabled, then notifies the
 * SViewListener if it wants updates. The optional theme and font are applied once, at
 * construction. An icon can be loaded later through the image loader.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrafen.snappii.config.ButtonTheme;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.utils.StylingUtils;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SValue;

/**
 * A button of a form control, showing a text or an image.
 */
public class SCustomButtonView<T extends SValue> extends Button implements SView<T> {

    protected T value;
    protected ButtonType buttonType;
    private SnappiiFrame frame;
    private String controlId;
    /**
     * Starts as the DUMMY listener, so setValue can call it without a null check; setSViewListener
     * replaces it.
     */
    private SViewListener sViewListener = SViewListener.DUMMY;

    public SCustomButtonView(Context context, ButtonType buttonType) {
        super(context);
        this.buttonType = buttonType;
    }

    public SCustomButtonView(Context context, ButtonType buttonType, ButtonTheme theme, String customFontName) {
        this(context, buttonType);
        // Without a theme the platform's button colours stay; the typeface is applied either way.
        if (theme != null) {
            setTextColor(theme.getForegroundColor());
            setBackgroundColor(theme.getBackgroundColor());
        }
        setTypeface(StylingUtils.getTypeFaceOneOf(customFontName));
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        this.value = value;
        checkEnable();
        if (sViewListener.wantReceive()) {
            sViewListener.onValueChanged(this);
        }
    }

    /**
     * Shows the image at the path (a URI the image loader reads) above the text.
     */
    public void setIcon(String path) {
        // Loading is asynchronous: the drawable is set in the completion callback, and a failed
        // load leaves the button unchanged.
        ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(getResources(), loadedImage), null, null);
            }
        });
    }

    /**
     * Enabled unless the value is disabled.
     */
    public void checkEnable() {
        // A null value counts as enabled, so a button with no value yet can be tapped.
        setEnabled(value == null || value.isEnabled());
    }

    @Override
    public SnappiiFrame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(SnappiiFrame frame) {
        this.frame = frame;
    }

    @Override
    public String getControlId() {
        return controlId;
    }

    @Override
    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    @Override
    public boolean isVisible() {
        return ViewUtils.isVisible(this);
    }

    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }

    @Override
    public void setSViewListener(SViewListener listener) {
        this.sViewListener = listener;
    }
}

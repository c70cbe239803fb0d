/*
 * A horizontal row of an icon followed by a thumbnail that stays hidden until showImage is called.
 * It stores the control id, frame and listeners for subclasses. Clicks reach onClickInternal only
 * while the view is enabled, and value handling is left to subclasses. Visibility goes through
 * ViewUtils rather than being tracked here.
 */
package com.solrafen.snappii.ui.view.styled;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.ui.listeners.SButtonClickListener;
import com.solrafen.snappii.ui.listeners.UserInputListener;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SValue;

/**
 * An input shown as an icon with an optional image thumbnail beside it. A click on an enabled
 * view goes to onClickInternal.
 */
public class ImageIconInputView<T extends SValue> extends LinearLayout {

    /**
     * Protected so subclasses can read it; this class only stores it and never calls it.
     */
    protected SButtonClickListener sButtonClickListener;

    private final ImageView iconView;
    private final ImageView imageView;
    private String controlId;
    private SnappiiFrame frame;
    /**
     * Starts as SViewListener.DUMMY rather than null, so it is non-null until a caller explicitly
     * sets null.
     */
    private SViewListener sViewListener = SViewListener.DUMMY;
    private UserInputListener userInputListener;

    public ImageIconInputView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        imageView = new ImageView(context);
        // Hidden at first so the icon alone takes up the row until an image is shown.
        imageView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The thumbnail is as tall as the row, while its width wraps the loaded image.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a disabled view is dropped before it reaches onClickInternal.
                if (isEnabled()) {
                    onClickInternal(v);
                }
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to react to clicks.
     */
    protected void onClickInternal(View v) {
    }

    /**
     * Subclasses keep the value.
     */
    public void setValue(T value) {
    }

    public void setSButtonClickListener(SButtonClickListener listener) {
        this.sButtonClickListener = listener;
    }

    public void setIconResourceId(int resourceId) {
        iconView.setImageResource(resourceId);
    }

    /**
     * Shows the image at the path (a URI the image loader reads) as the thumbnail.
     */
    public void showImage(String path) {
        // The thumbnail is made visible before the image loader fills it in asynchronously.
        imageView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(path, imageView);
    }

    public void hideImage() {
        // The old drawable is cleared before hiding, so a later showImage does not briefly show
        // the previous picture.
        imageView.setImageDrawable(null);
        imageView.setVisibility(GONE);
    }

    public void setUserInputListener(UserInputListener listener) {
        this.userInputListener = listener;
    }

    protected void notifyUserInputListener() {
        // Nothing happens when no user input listener has been set.
        if (userInputListener != null) {
            userInputListener.onUserInput();
        }
    }

    public SViewListener getSViewListener() {
        return sViewListener;
    }

    public void setSViewListener(SViewListener listener) {
        this.sViewListener = listener;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public SnappiiFrame getFrame() {
        return frame;
    }

    public void setFrame(SnappiiFrame frame) {
        this.frame = frame;
    }

    /**
     * The form checks required controls from their configuration, not from the view.
     */
    public void setRequired(boolean required) {
    }

    /**
     * Both visibility methods go through ViewUtils and keep no flag of their own.
     */
    public boolean isVisible() {
        return ViewUtils.isVisible(this);
    }

    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }
}

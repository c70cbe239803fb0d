/*
 * Base text field for form controls. Subclasses set the frame and control id fields directly, and
 * call notifyUserInputListener after user edits to tell the optional UserInputListener.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.widget.EditText;

import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.ui.listeners.UserInputListener;

/**
 * A text field of a form control.
 */
public class SEditTextView extends EditText implements SCanBeChanged, SCanBeDisabled {

    protected SnappiiFrame frame;
    protected String controlId;
    private UserInputListener userInputListener;

    public SEditTextView(Context context) {
        super(context);
    }

    /**
     * The form checks required controls from their configuration, not from the view.
     */
    public void setRequired(boolean required) {
    }

    @Override
    public void setUserInputListener(UserInputListener listener) {
        this.userInputListener = listener;
    }

    /**
     * Does nothing until a listener has been set.
     */
    protected void notifyUserInputListener() {
        if (userInputListener != null) {
            userInputListener.onUserInput();
        }
    }

    @Override
    public void setDisabled(boolean disabled) {
        // Disabled simply means not enabled, so the field takes no input while it is locked.
        setEnabled(!disabled);
    }
}

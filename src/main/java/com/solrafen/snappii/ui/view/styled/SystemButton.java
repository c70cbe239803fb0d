/*
 * Plain Button subclass that only passes the context and attributes to Button.
 */
package com.solrafen.snappii.ui.view.styled;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of the app's own screens (search, dialogs), not of a configured control.
 */
public class SystemButton extends Button {

    /**
     * Only the constructor that takes attributes is provided, which suits inflation from XML.
     */
    public SystemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

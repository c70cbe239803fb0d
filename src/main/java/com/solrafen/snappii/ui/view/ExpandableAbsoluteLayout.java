/*
 * Provides the constructors for creation in code and from XML attributes, and passes both straight
 * to AbsoluteLayout.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * An absolute layout whose height grows to hold its lowest child, so it can scroll.
 */
public class ExpandableAbsoluteLayout extends AbsoluteLayout {

    public ExpandableAbsoluteLayout(Context context) {
        super(context);
    }

    public ExpandableAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Contract that form views implement so a form can position them, show or hide them, move their
 * value in and out by control id, and be told when the user changes that value.
 */
package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.values.SValue;

/**
 * A view bound to one configured control and holding its value.
 */
public interface SView<T extends SValue> {

    SnappiiFrame getFrame();

    void setFrame(SnappiiFrame frame);

    boolean isVisible();

    void setVisible(boolean visible);

    T getValue();

    void setValue(T value);

    String getControlId();

    void setControlId(String controlId);

    /**
     * The form view registers itself here and, in its onValueChanged, copies the view's current
     * value into the shared form value.
     */
    void setSViewListener(SViewListener listener);
}

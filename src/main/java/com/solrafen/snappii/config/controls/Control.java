/*
 * Read-only view of a configured control: identity, label and fonts, layout, the formulas for
 * enabling and viewing, and the theme. SnappiiButton implements it, and the typed controls are
 * built on a SnappiiButton.
 */
package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.config.ButtonTheme;
import com.solrafen.snappii.config.UserTypeSettings;

/**
 * A configured UI control.
 */
public interface Control {

    /**
     * The form a control takes when shown: a tab, a button or a detail view.
     */
    enum ControlView {
        TAB, BUTTON, DETAIL_VIEW
    }

    String getControlId();

    String getLabel();

    String getImageUrl();

    String getTitle();

    String getCustomFontName();

    String getCustomFontStyle();

    String getName();

    UserTypeSettings getAllowedUserTypes();

    AdSettings getAdSettings();

    String getControlTypeConfig();

    Formula getEnablingFormula();

    Formula getViewingFormula();

    String getTableInputId();

    boolean isAutoMoveIfHidden();

    boolean isControlContainer();

    Control getWrappedControl();

    String getLinkedControlId();

    ControlView getControlView();

    int getControlViewType();

    SnappiiFrame getFrame();

    ControlType getControlType();

    ButtonTheme getTheme();
}

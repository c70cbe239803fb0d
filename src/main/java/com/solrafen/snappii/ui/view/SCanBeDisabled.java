/*
 * Contract with one call that locks or unlocks a view.
 */
package com.solrafen.snappii.ui.view;

/**
 * A field that can be locked, e.g. card fields filled from a saved card.
 */
public interface SCanBeDisabled {

    void setDisabled(boolean disabled);
}

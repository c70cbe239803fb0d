/*
 * Defines how a view reports value changes to a listener. The listener first says whether it wants
 * them through wantReceive.
 */
package com.solrafen.snappii.interfaces;

import com.solrafen.snappii.ui.view.SView;

/**
 * Told when a view's value changes, if it wants to receive.
 */
public interface SViewListener {

    /**
     * A listener that never wants values and ignores any change it is given. It stands in where
     * some listener is required.
     */
    SViewListener DUMMY = new SViewListener() {
        @Override
        public boolean wantReceive() {
            return false;
        }

        @Override
        public void onValueChanged(SView view) {
        }
    };

    boolean wantReceive();

    void onValueChanged(SView view);
}

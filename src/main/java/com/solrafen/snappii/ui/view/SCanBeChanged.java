/*
 * Contract for views that report user edits through a UserInputListener.
 */
package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.ui.listeners.UserInputListener;

/**
 * A view whose value the user can change.
 */
public interface SCanBeChanged {

    void setUserInputListener(UserInputListener listener);
}

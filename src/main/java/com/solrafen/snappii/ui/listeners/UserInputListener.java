/*
 * Callback with no arguments, fired after the user edits a view's value.
 */
package com.solrafen.snappii.ui.listeners;

public interface UserInputListener {

    void onUserInput();
}

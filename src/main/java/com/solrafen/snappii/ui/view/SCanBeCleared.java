/*
 * Views that can empty themselves; STextInputView does it by setting empty text.
 */
package com.solrafen.snappii.ui.view;

public interface SCanBeCleared {

    void clear();
}

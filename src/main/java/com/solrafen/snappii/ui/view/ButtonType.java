/*
 * The two kinds a SCustomButtonView is constructed with: text or image.
 */
package com.solrafen.snappii.ui.view;

public enum ButtonType {
    TEXT_BUTTON, IMAGE_BUTTON
}

/*
 * How a control is rendered: text button, image button or full screen.
 */
package com.solrafen.snappii.config.controls;

public enum ControlType {
    BUTTON_TEXT, BUTTON_IMAGE, FULL_SCREEN
}

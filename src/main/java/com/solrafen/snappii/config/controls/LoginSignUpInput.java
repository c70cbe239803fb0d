/*
 * Wraps a parsed SnappiiButton as an input that can appear on login and sign-up forms, copying the
 * button's common settings.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

/**
 * An input that may also be shown on the login and sign-up forms.
 */
public class LoginSignUpInput extends SnappiiButton {

    public LoginSignUpInput(SnappiiButton button, JsonObject controlObject) {
        super(button);
    }
}

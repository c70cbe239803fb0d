/*
 * A form control that reads its pages, actions and flags just as UniversalFormControl does, adding
 * nothing of its own.
 */
package com.solrafen.snappii.config.controls;

/**
 * A button that opens its login/sign-up form in the settings container.
 */
public class LoginControl extends UniversalFormControl {

    public LoginControl(SnappiiButton button) {
        super(button);
    }
}

/*
 * Login dialog handler that passes the activity as context and the listener on to the basic
 * handler.
 */
package com.solrafen.snappii.ui;

import android.app.Activity;

/**
 * The login answer handler of the login dialog.
 */
public class LoginResponseHandler extends BasicLoginResponseHandler {

    public LoginResponseHandler(Activity activity, String username, String password, LoginResponseListener listener) {
        super(activity, listener);
    }
}

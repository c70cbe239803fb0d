/*
 * Reads whether sign-up is enabled from the app configuration.
 */
package com.solrafen.snappii.utils;

import com.solrafen.snappii.SnappiiApplication;

public final class LoginUtils {

    private LoginUtils() {
    }

    public static boolean isSignUpEnabled() {
        return SnappiiApplication.getConfig().isSignUpEnabled();
    }
}

/*
 * Builds an Instructions object from a control's JSON; the instance holds no state of its own.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

/**
 * Help text shown with a control; nothing in the app shows it.
 */
public class Instructions {

    public static Instructions fromJson(JsonObject json) {
        return new Instructions();
    }
}

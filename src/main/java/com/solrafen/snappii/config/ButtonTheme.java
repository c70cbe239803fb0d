/*
 * A colour pair that defaults to black on light grey. fromJson overrides each colour only when its
 * key is present.
 */
package com.solrafen.snappii.config;

import android.graphics.Color;

import com.google.gson.JsonObject;

/**
 * Colours of the app or of one control.
 */
public class ButtonTheme {

    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.LTGRAY;

    /**
     * Colours go through Color.parseColor, which accepts "#RRGGBB", "#AARRGGBB" or a named colour
     * such as "red". Any other string throws IllegalArgumentException and stops the config parse.
     */
    public static ButtonTheme fromJson(JsonObject json) {
        ButtonTheme theme = new ButtonTheme();
        if (json.has("foregroundColor")) {
            theme.foregroundColor = Color.parseColor(json.get("foregroundColor").getAsString());
        }
        if (json.has("backgroundColor")) {
            theme.backgroundColor = Color.parseColor(json.get("backgroundColor").getAsString());
        }
        return theme;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}

package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

/**
 * Help text shown with a control.
 */
public class Instructions {

    private String title = "";
    private String text = "";

    public static Instructions fromJson(JsonObject json) {
        Instructions instructions = new Instructions();
        if (json.has("title")) {
            instructions.title = json.get("title").getAsString();
        }
        if (json.has("text")) {
            instructions.text = json.get("text").getAsString();
        }
        return instructions;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}

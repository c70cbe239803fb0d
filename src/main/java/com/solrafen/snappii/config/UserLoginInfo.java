/*
 * Immutable user id and email. fromJson needs both the "id" and "email" keys, and a missing one
 * makes it throw.
 */
package com.solrafen.snappii.config;

import com.google.gson.JsonObject;

/**
 * The logged-in user, as the app server describes it.
 */
public class UserLoginInfo {

    private final int id;
    private final String email;

    public UserLoginInfo(int id, String email) {
        this.id = id;
        this.email = email;
    }

    public static UserLoginInfo fromJson(JsonObject user) {
        return new UserLoginInfo(user.get("id").getAsInt(), user.get("email").getAsString());
    }

    public int getID() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}

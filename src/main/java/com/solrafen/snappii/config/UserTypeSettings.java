/*
 * Values for a control's allowed user types; only ALL is defined.
 */
package com.solrafen.snappii.config;

public enum UserTypeSettings {
    ALL
}

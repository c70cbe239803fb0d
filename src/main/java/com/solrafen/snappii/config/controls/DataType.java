/*
 * Value kinds a field can hold: text or number.
 */
package com.solrafen.snappii.config.controls;

public enum DataType {
    TEXT, NUMBER
}

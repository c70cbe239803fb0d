/*
 * EMPTY is one shared instance, so it can be compared by identity.
 */
package com.solrafen.snappii.config;

/**
 * Id of the data-source field a control is bound to.
 */
public class FieldId {

    public static final FieldId EMPTY = new FieldId();
}

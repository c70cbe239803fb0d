/*
 * Groups event classes as nested types, and the private constructor keeps the holder itself from
 * being instantiated.
 */
package com.solrafen.snappii.application;

/**
 * Events posted on the EventBus.
 */
public final class BusMessages {

    private BusMessages() {
    }

    /**
     * Posted sticky whenever the shown form is about to be replaced.
     */
    public static class FormStackChanged {
    }
}

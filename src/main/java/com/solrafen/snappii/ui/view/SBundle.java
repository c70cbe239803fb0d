/*
 * Immutable holder that pairs a control id with an activity result's code and Intent.
 */
package com.solrafen.snappii.ui.view;

import android.content.Intent;

/**
 * An activity result tagged with the id of the control that asked for it.
 */
public class SBundle {

    private final String controlId;
    private final int resultCode;
    private final Intent data;

    public SBundle(String controlId, int resultCode, Intent data) {
        this.controlId = controlId;
        this.resultCode = resultCode;
        this.data = data;
    }

    public String getControlId() {
        return controlId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints all three fields; the Intent appears through its own toString, or as "null".
        return "SBundle{controlId=" + controlId + ", resultCode=" + resultCode + ", data=" + data + "}";
    }
}

/*
 * A code value is an image value, so submit uploads its local image like any other image.
 */
package com.solrafen.snappii.values;

/**
 * A scanned code: the text is the code's contents, the path its generated image.
 */
public class SCodeValue extends SImageValue {

    public SCodeValue() {
    }

    public SCodeValue(String controlId) {
        super(controlId);
    }

    /**
     * Has no control id and is flagged empty.
     */
    public static SCodeValue createEmpty() {
        SCodeValue value = new SCodeValue();
        value.setEmpty(true);
        return value;
    }

    @Override
    public SCodeValue clone(String newControlId) {
        SCodeValue clone = new SCodeValue();
        copyTo(clone);
        clone.setControlId(newControlId);
        return clone;
    }
}

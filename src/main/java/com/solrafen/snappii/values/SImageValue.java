/*
 * Adds an image path to the base value and makes copying, cloning and equality include it.
 */
package com.solrafen.snappii.values;

/**
 * A value with an image: a local file path, or its URL once uploaded.
 */
public class SImageValue extends SValue {

    private String path = "";

    public SImageValue() {
    }

    public SImageValue(String controlId) {
        super(controlId);
    }

    /**
     * Protected and final, so subclass clones such as SCodeValue copy the base fields and the path
     * in the same way.
     */
    protected final void copyTo(final SImageValue clone) {
        super.copyTo(clone);
        clone.path = this.path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Null is stored as an empty string, so path is never null and equals and hashCode can use
        // it directly.
        this.path = path == null ? "" : path;
    }

    @Override
    public SImageValue clone(String newControlId) {
        SImageValue clone = new SImageValue();
        copyTo(clone);
        clone.setControlId(newControlId);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && path.equals(((SImageValue) o).path);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + path.hashCode();
    }
}

/*
 * Holds a control's frame as four doubles that are set once, either by the constructor or by
 * fromJson, and afterwards are only read through the getters.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

/**
 * A control's position and size. A width or height of -1 matches the parent, -2 wraps the content.
 */
public class SnappiiFrame {

    private final double top;
    private final double left;
    private final double width;
    private final double height;

    public SnappiiFrame(double top, double left, double width, double height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    /**
     * All four keys must be present with numeric values, because there are no defaults and a
     * missing key fails here. For example, {"top":0,"left":8,"width":-1,"height":-2} gives a frame
     * eight from the left that matches its parent's width.
     */
    public static SnappiiFrame fromJson(JsonObject json) {
        return new SnappiiFrame(json.get("top").getAsDouble(), json.get("left").getAsDouble(),
                json.get("width").getAsDouble(), json.get("height").getAsDouble());
    }

    public double getTop() {
        return top;
    }

    public double getLeft() {
        return left;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}

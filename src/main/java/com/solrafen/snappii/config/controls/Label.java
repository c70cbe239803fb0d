/*
 * A text control built from an already parsed SnappiiButton. Its text comes from the behavior key
 * "text", falling back to the button's label. Font size and colour start unset and change only
 * through their setters.
 */
package com.solrafen.snappii.config.controls;

/**
 * A text shown in a form.
 */
public class Label extends SnappiiButton {

    private String text;
    private double fontSize;
    /**
     * Boxed so that null can stand for an unset colour, which a primitive int could not hold.
     */
    private Integer color;

    public Label(SnappiiButton button) {
        super(button);
        // Example: behavior {"text":"Hi"} gives "Hi"; with no such key, or no behavior at all, the
        // button's label is used.
        text = getString(getBehavior(), "text", getLabel());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Labels are drawn left-aligned; nothing reads another alignment.
     */
    public void setTextAlignment(String textAlignment) {
    }

    /**
     * 0 when the text keeps the default size.
     */
    public double getFontSize() {
        return fontSize;
    }

    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * null when the text keeps the default colour.
     */
    public Integer getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

/*
 * Font helpers: the app's default typeface, a typeface by family name, and a Typeface style
 * constant from a style name.
 */
package com.solrafen.snappii.utils;

import android.graphics.Typeface;

public final class StylingUtils {

    private StylingUtils() {
    }

    public static Typeface getAppTypeFace() {
        return Typeface.DEFAULT;
    }

    /**
     * The named font family, or the default font when no name is given.
     */
    public static Typeface getTypeFaceOneOf(String fontName) {
        // A null name gives the default typeface; any other name asks the platform for that family
        // in normal style.
        return fontName == null ? Typeface.DEFAULT : Typeface.create(fontName, Typeface.NORMAL);
    }

    /**
     * Matching ignores case, so "BOLD" and "bold" both give BOLD; null or an unknown name gives
     * NORMAL.
     */
    public static int getStyleByName(String styleName) {
        if ("bold".equalsIgnoreCase(styleName)) {
            return Typeface.BOLD;
        }
        if ("italic".equalsIgnoreCase(styleName)) {
            return Typeface.ITALIC;
        }
        if ("bold_italic".equalsIgnoreCase(styleName)) {
            return Typeface.BOLD_ITALIC;
        }
        return Typeface.NORMAL;
    }
}

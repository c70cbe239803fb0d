/*
 * Builds display options for the image loader. The caller decides on memory caching, and EXIF data
 * is honoured so photos keep their recorded orientation.
 */
package com.solrafen.snappii.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static DisplayImageOptions getDisplayOptions(boolean cacheInMemory) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .considerExifParams(true)
                .build();
    }
}

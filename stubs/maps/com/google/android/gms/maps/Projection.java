/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play
 * services app to draw a map and cannot run here. Only the members the app calls; the map is a
 * plain view with each marker drawn as a clickable view and an equirectangular projection.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Equirectangular: 256 * 2^zoom pixels span 360 degrees, centred on the camera target.
 */
public final class Projection {
    private final LatLng center;
    private final double pixelsPerDegree;
    private final int width;
    private final int height;

    Projection(LatLng center, float zoom, int width, int height) {
        this.center = center;
        this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        // Here latitude maps linearly, whereas the real Projection uses Web Mercator, where
        // latitude spacing grows toward the poles.
        return new Point((int) Math.round(width / 2.0 + (location.longitude - center.longitude) * pixelsPerDegree),
                (int) Math.round(height / 2.0 - (location.latitude - center.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(center.latitude - (point.y - height / 2.0) / pixelsPerDegree,
                center.longitude + (point.x - width / 2.0) / pixelsPerDegree);
    }
}

/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play
 * services app to draw a map and cannot run here. Only the members the app calls; the map is a
 * plain view with each marker drawn as a clickable view and an equirectangular projection.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}

/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play
 * services app to draw a map and cannot run here. Only the members the app calls; the map is a
 * plain view with each marker drawn as a clickable view and an equirectangular projection.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
        // the stand-in map has no gestures to turn off
    }
}

/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play
 * services app to draw a map and cannot run here. Only the members the app calls; the map is a
 * plain view with each marker drawn as a clickable view and an equirectangular projection.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

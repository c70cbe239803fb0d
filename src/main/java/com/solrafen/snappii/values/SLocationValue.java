/*
 * An immutable point with a description, whose final fields never change after construction.
 */
package com.solrafen.snappii.values;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class SLocationValue implements Serializable {

    private final double latitude;
    private final double longitude;
    private final String description;

    public SLocationValue(double latitude, double longitude, String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    /**
     * Builds a new Google Maps LatLng from the stored coordinates on each call.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getDescription() {
        return description;
    }
}

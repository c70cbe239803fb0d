/*
 * Serializable latitude and longitude pair. Business keeps a list of these, so both can be
 * serialized together.
 */
package com.solrafen.snappii.config.controls;

import java.io.Serializable;

public class Address implements Serializable {

    private final double latitude;
    private final double longitude;

    public Address(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

/*
 * Maps one row of the geotracking_locations table through OrmLite annotations: a generated id, the
 * owning control id, a session id, the position, its UTC time and its accuracy.
 */
package com.solrafen.snappii.database.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One collected geotracking point of a control.
 */
@DatabaseTable(tableName = "geotracking_locations")
public class GeotrackingLocationRecord {

    /**
     * Assigned by the database on insert and 0 before that; OrmLite deletes by this key.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed because GeotrackingLocationHelper queries points by controlId.
     */
    @DatabaseField(index = true)
    private String controlId;
    @DatabaseField
    private String sessionId;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private long utcTime;
    @DatabaseField
    private float accuracy;

    /**
     * OrmLite needs a no-argument constructor to build records from query rows; it is
     * package-private so other code uses the full constructor.
     */
    GeotrackingLocationRecord() {
    }

    public GeotrackingLocationRecord(String controlId, String sessionId, double latitude, double longitude,
                                     long utcTime, float accuracy) {
        this.controlId = controlId;
        this.sessionId = sessionId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.utcTime = utcTime;
        this.accuracy = accuracy;
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public float getAccuracy() {
        return accuracy;
    }
}

/*
 * Holds one field of a data source, identified only by its string id.
 */
package com.solrafen.snappii.database;

public class DataField {

    private final String id;

    public DataField(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

/*
 * A mutable record, filled through putValue and read through getValue, both keyed by field id;
 * createEmpty gives one with id 0 and no values.
 */
package com.solrafen.snappii.database;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One record of a data source: its row id and its values by field id.
 */
public class DatasourceItem implements Serializable {

    private int id;
    /**
     * A HashMap keeps no order; putValue on an existing field id replaces its value, and null
     * values are stored as given.
     */
    private final Map<String, String> values = new HashMap<>();

    public static DatasourceItem createEmpty() {
        return new DatasourceItem();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue(String fieldId) {
        // Null both for a missing field and for one stored as null.
        return values.get(fieldId);
    }

    public void putValue(String fieldId, String value) {
        values.put(fieldId, value);
    }

    /**
     * Nothing in the app gives a record a parent.
     */
    public DatasourceItem getParentItem() {
        return null;
    }
}

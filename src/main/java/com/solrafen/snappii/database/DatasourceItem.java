package com.solrafen.snappii.database;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One record of a data source: its row id, its values by field id and an optional parent record.
 */
public class DatasourceItem implements Serializable {

    private int id;
    private final Map<String, String> values = new HashMap<>();
    private DatasourceItem parentItem;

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
        return values.get(fieldId);
    }

    public void putValue(String fieldId, String value) {
        values.put(fieldId, value);
    }

    public DatasourceItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(DatasourceItem parentItem) {
        this.parentItem = parentItem;
    }
}

/*
 * Names a data source by integer id and holds the WHERE conditions that filter its rows, starting
 * with an empty list.
 */
package com.solrafen.snappii.database.query;

import com.solrafen.snappii.config.WhereItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects the rows of one data source that match its WHERE conditions.
 */
public class SelectDataQuery {

    private final int dataSourceId;
    private List<WhereItem> whereItems = new ArrayList<>();

    public SelectDataQuery(int dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public int getDataSourceId() {
        return dataSourceId;
    }

    public List<WhereItem> getWhereItems() {
        return whereItems;
    }

    public void setWhereItems(List<WhereItem> whereItems) {
        // Keeps the caller's list itself rather than a copy, and getWhereItems returns that live
        // list.
        this.whereItems = whereItems;
    }
}

/*
 * Wraps a base control as a list bound to a data source. The constructor reads the source id and
 * the search filter from the control JSON. Later, assignSearchFilter adds one equality condition
 * for each filter entry to a select query. The config given at construction resolves the query's
 * data source and its fields.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;
import com.solrafen.snappii.config.AdvancedSearchCondition;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.database.DataSource;
import com.solrafen.snappii.database.query.SelectDataQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * A list bound to a data source. Its "searchFilter" ({fieldId: value}) limits the rows it selects.
 */
public class AdvancedListControl extends SnappiiButton {

    private final Config config;
    private final JsonObject searchFilter;
    private int dataSourceId;

    public AdvancedListControl(Control button, JsonObject controlObject, Config config) {
        super(button);
        this.config = config;
        // Without dataSourceId the id is 0.
        dataSourceId = controlObject.has("dataSourceId") ? controlObject.get("dataSourceId").getAsInt() : 0;
        searchFilter = controlObject.has("searchFilter") ? controlObject.getAsJsonObject("searchFilter") : new JsonObject();
    }

    public int getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(int dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    /**
     * Delete permission is always false and sorting is always allowed, whatever the JSON holds.
     */
    public boolean isUserHasDeletePermission() {
        return false;
    }

    public boolean isSortable() {
        return true;
    }

    public void assignSearchFilter(SelectDataQuery request) {
        // The source is looked up from the query's own data-source id, not from this control's
        // dataSourceId.
        DataSource dataSource = config.getDataSourceById(request.getDataSourceId());
        if (dataSource == null) {
            // When the source is unknown, the query is left unchanged.
            return;
        }
        // The query's existing conditions are copied first, so the filter's conditions follow
        // them. Each new condition joins with AND: a filter of {"7": "red"} adds field 7 EQUALS
        // "red".
        List<WhereItem> whereItems = new ArrayList<>(request.getWhereItems());
        for (String fieldId : searchFilter.keySet()) {
            whereItems.add(new WhereItem(dataSource.getFieldById(fieldId), AdvancedSearchCondition.EQUALS,
                    searchFilter.get(fieldId).getAsString(), "AND"));
        }
        request.setWhereItems(whereItems);
    }
}

/*
 * Mutable options object filled one setter at a time. dataSourceId stays 0 and the server
 * conditions stay null until they are set.
 */
package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.database.SortOption;
import com.solrafen.snappii.utils.ServerSearchConditions;

import java.util.List;

/**
 * Options of a choice list fed from a data source: the source and the server filter. The bound
 * field, the parent choice control and the sort are read by nothing in the app.
 */
public class ChoiceFromDBOptions {

    private int dataSourceId;
    private ServerSearchConditions serverSearchOptions;

    public int getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(int dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    /**
     * This setter and the two other bodyless ones below store nothing, so calling them leaves the
     * object unchanged.
     */
    public void setFieldId(String fieldId) {
    }

    public void setParentMultipleInputId(String parentMultipleInputId) {
    }

    public ServerSearchConditions getServerSearchOptions() {
        return serverSearchOptions;
    }

    public void setServerSearchOptions(ServerSearchConditions serverSearchOptions) {
        this.serverSearchOptions = serverSearchOptions;
    }

    public void setSortOptions(List<SortOption> sortOptions) {
    }
}

package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.database.SortOption;
import com.solrafen.snappii.utils.ServerSearchConditions;

import java.util.List;

/**
 * Options of a choice list fed from a data source: the source, the bound field, the parent choice
 * control, the server filter and the sort.
 */
public class ChoiceFromDBOptions {

    private int dataSourceId;
    private String fieldId;
    private String parentMultipleInputId;
    private ServerSearchConditions serverSearchOptions;
    private List<SortOption> sortOptions;

    public int getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(int dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getParentMultipleInputId() {
        return parentMultipleInputId;
    }

    public void setParentMultipleInputId(String parentMultipleInputId) {
        this.parentMultipleInputId = parentMultipleInputId;
    }

    public ServerSearchConditions getServerSearchOptions() {
        return serverSearchOptions;
    }

    public void setServerSearchOptions(ServerSearchConditions serverSearchOptions) {
        this.serverSearchOptions = serverSearchOptions;
    }

    public List<SortOption> getSortOptions() {
        return sortOptions;
    }

    public void setSortOptions(List<SortOption> sortOptions) {
        this.sortOptions = sortOptions;
    }
}

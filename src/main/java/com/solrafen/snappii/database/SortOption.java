package com.solrafen.snappii.database;

/**
 * Sorts a server query by one field.
 */
public class SortOption {

    private final String fieldId;
    private final boolean ascending;

    public SortOption(String fieldId, boolean ascending) {
        this.fieldId = fieldId;
        this.ascending = ascending;
    }

    public String getFieldId() {
        return fieldId;
    }

    public boolean isAscending() {
        return ascending;
    }
}

/*
 * Immutable condition for select queries. AdvancedListControl builds one for each search-filter
 * entry, always with EQUALS and "AND".
 */
package com.solrafen.snappii.config;

import com.solrafen.snappii.database.DataField;

/**
 * One WHERE condition of a select query: field, operator, value and the join with the previous one.
 */
public class WhereItem {

    private final DataField field;
    private final AdvancedSearchCondition condition;
    private final String value;
    private final String join;

    /**
     * The value is kept as text, whatever the field's type. join is the word that links this
     * condition to the one before it.
     */
    public WhereItem(DataField field, AdvancedSearchCondition condition, String value, String join) {
        this.field = field;
        this.condition = condition;
        this.value = value;
        this.join = join;
    }

    public DataField getField() {
        return field;
    }

    public AdvancedSearchCondition getCondition() {
        return condition;
    }

    public String getValue() {
        return value;
    }

    public String getJoin() {
        return join;
    }
}

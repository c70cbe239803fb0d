/*
 * Holds a list's server conditions, request parameters, and the variable values gathered per
 * filter tag. It decides when a tagged filter has everything its variables need.
 */
package com.solrafen.snappii.utils;

import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.values.SValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server filter of a list. A condition value written as [controlId] is a variable, filled
 * from that control's value; filter values are kept per filter tag.
 */
public class ServerSearchConditions {

    /**
     * Public and mutable, starting empty; nothing in this class reads it.
     */
    public Map<String, String> requestParams = new HashMap<>();

    private final List<WhereItem> conditions;
    /**
     * The maps are kept by reference, so later changes to a map passed in are seen here.
     */
    private final Map<String, HashMap<String, SValue>> filterValues = new HashMap<>();

    public ServerSearchConditions(List<WhereItem> conditions) {
        this.conditions = conditions;
    }

    /**
     * A condition value like "[ctl5]" yields the variable "ctl5"; "ctl5" or "[ctl5" yields
     * nothing. The list is rebuilt on each call, in condition order.
     */
    public List<String> getVariables() {
        List<String> variables = new ArrayList<>();
        for (WhereItem condition : conditions) {
            String value = condition.getValue();
            if (value.startsWith("[") && value.endsWith("]")) {
                variables.add(value.substring(1, value.length() - 1));
            }
        }
        return variables;
    }

    public void setSearchFilterValues(HashMap<String, SValue> values, String filterTag) {
        filterValues.put(filterTag, values);
    }

    public HashMap<String, SValue> getSearchFilterValues(String filterTag) {
        return filterValues.get(filterTag);
    }

    /**
     * True when every variable has a value under the tag.
     */
    public boolean isFilterReady(String filterTag) {
        HashMap<String, SValue> values = filterValues.get(filterTag);
        // An unknown tag gives false. Extra keys do not matter, and with no variables any stored
        // tag is ready.
        return values != null && values.keySet().containsAll(getVariables());
    }

    public void clearValues() {
        // Drops the values of every tag at once, not of a single one.
        filterValues.clear();
    }
}

/*
 * Lets a control keep, per filter tag, the values of other controls that filter its server query.
 * It also reports which variables it filters on and whether a tag's filter is complete.
 */
package com.solrafen.snappii.interfaces;

import com.solrafen.snappii.values.SValue;

import java.util.HashMap;
import java.util.List;

/**
 * A control whose server query is filtered by values of other controls, kept per filter tag.
 */
public interface ServerFilteredControl {

    void setFilterValues(HashMap<String, SValue> values, String filterTag);

    HashMap<String, SValue> getFilterValues(String filterTag);

    List<String> getFilterVariables();

    boolean isFilterReady(String filterTag);

    void clearFilterValues();
}

/*
 * Keeps the values of a form's controls, at most one per control id when added through
 * addControlValue, along with the item under edit and the mode. getValues hands out the live list,
 * so callers such as the submit code change these value objects in place. Lookups and replacements
 * are linear scans by control id.
 */
package com.solrafen.snappii.values;

import com.solrafen.snappii.database.DatasourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a whole form: one value per control, and the data-source item being edited. Mode 1
 * adds a new item, mode 2 edits that item.
 */
public class SFormValue extends SValue {

    private final List<SValue> values = new ArrayList<>();
    private DatasourceItem datasourceItem;
    private int mode;

    public SFormValue(String controlId) {
        super(controlId);
    }

    /**
     * Replaces the value of the same control, if there is one.
     */
    public void addControlValue(SValue value) {
        // A replaced value keeps its original position, and a new one goes to the end.
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getControlId().equals(value.getControlId())) {
                values.set(i, value);
                return;
            }
        }
        values.add(value);
    }

    public void addControlValues(List<SValue> controlValues) {
        for (SValue value : controlValues) {
            addControlValue(value);
        }
    }

    public List<SValue> getValues() {
        return values;
    }

    /**
     * Returns the first value with that control id, or null when the form has none.
     */
    public SValue getValueByControlId(String controlId) {
        for (SValue value : values) {
            if (value.getControlId().equals(controlId)) {
                return value;
            }
        }
        return null;
    }

    public DatasourceItem getDatasourceItem() {
        return datasourceItem;
    }

    public void setDatasourceItem(DatasourceItem datasourceItem) {
        this.datasourceItem = datasourceItem;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

/*
 * Turns a data-source record into a typed value for a control, looked up by the control's id.
 */
package com.solrafen.snappii.database;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.values.SValue;
import com.solrafen.snappii.values.SValueFactory;

public final class DataSourceUtils {

    private DataSourceUtils() {
    }

    /**
     * The control's value held by the item, or null when the item has none for it.
     */
    public static SValue getValueFromDatasourceItem(DatasourceItem item, Control control) {
        // The raw text is checked first, so an item that lacks the field yields null instead of
        // calling SValueFactory.
        if (item.getValue(control.getControlId()) == null) {
            return null;
        }
        return SValueFactory.createControlValue(control, item);
    }
}

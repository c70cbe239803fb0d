/*
 * Builds a data-source item from a form's autofill settings, copying each configured key and value
 * pair into a new empty item.
 */
package com.solrafen.snappii.ui.view.form;

import com.solrafen.snappii.config.controls.AutoFillSettings;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.values.SFormValue;

import java.util.Map;

/**
 * Gives the data-source item a form is filled from, built from the form's autofill settings.
 */
public class AutoFiller {

    /**
     * The type argument is not stored, so every instance behaves the same whatever type it is
     * given.
     */
    public AutoFiller(FormView.Type type) {
    }

    /**
     * The item does not depend on the form value's key.
     */
    public void setKey(String key) {
    }

    /**
     * null when the form has no autofill settings.
     */
    public DatasourceItem getAutoFillItem(UniversalForm form, SFormValue formValue) {
        AutoFillSettings settings = form.getAutoFillSettings();
        if (settings == null) {
            return null;
        }
        // A fresh item is made on every call, so changes to one returned item never reach a later
        // one.
        DatasourceItem item = DatasourceItem.createEmpty();
        // Settings keys become item keys unchanged; with an empty settings map the item is
        // returned empty rather than null.
        for (Map.Entry<String, String> entry : settings.getValues().entrySet()) {
            item.putValue(entry.getKey(), entry.getValue());
        }
        return item;
    }
}

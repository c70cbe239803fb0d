/*
 * Turns a form's autofill settings into control values by treating each settings key as a control
 * id in the app configuration and each settings value as that control's text.
 */
package com.solrafen.snappii.ui.view.form;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.AutoFillSettings;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.values.SValue;
import com.solrafen.snappii.values.SValueFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The values a form's autofill settings give its controls; none without settings.
 */
public class FormLevelAutoFiller {

    public List<SValue> getAutoFillValues(UniversalForm form) {
        List<SValue> values = new ArrayList<>();
        AutoFillSettings settings = form.getAutoFillSettings();
        // Without settings the list stays empty, so callers always get a list and never null.
        if (settings != null) {
            for (Map.Entry<String, String> entry : settings.getValues().entrySet()) {
                // The key is resolved against the whole app configuration, not only the form's
                // pages, so a key naming another form's control is also converted.
                Control control = SnappiiApplication.getConfig().getControlById(entry.getKey());
                values.add(SValueFactory.createControlValue(control, entry.getValue()));
            }
        }
        return values;
    }
}

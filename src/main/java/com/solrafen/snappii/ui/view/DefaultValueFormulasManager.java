/*
 * Runs the default-value formulas of button controls against the form value. Each result goes to
 * the default-value listener inherited from the base class. The static helper selects the controls
 * whose ids appear in none of the given values.
 */
package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.Formula;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calculates the default-value formulas of controls that have no value yet.
 */
public class DefaultValueFormulasManager extends FormulasManagerBase {

    public DefaultValueFormulasManager(List<Control> controls, SFormValue formValue) {
        super(controls, formValue);
    }

    /**
     * The controls that none of the values belongs to.
     */
    public static List<Control> getControlsWithoutValues(Collection<Control> controls, List<SValue> values) {
        // The ids are collected in a set, so each control is checked in constant time. Several
        // values for one id count once, and an empty value list returns every control.
        Set<String> withValues = new HashSet<>();
        for (SValue value : values) {
            withValues.add(value.getControlId());
        }
        List<Control> result = new ArrayList<>();
        for (Control control : controls) {
            if (!withValues.contains(control.getControlId())) {
                result.add(control);
            }
        }
        return result;
    }

    public void recalculateAll() {
        for (Control control : controls) {
            Formula formula = control instanceof SnappiiButton ? ((SnappiiButton) control).getDefaultValueFormula() : null;
            // The listener is checked before the formula runs, so with no listener set nothing is
            // calculated at all.
            if (formula != null && defaultValueRecalculatedListener != null) {
                defaultValueRecalculatedListener.defaultValueRecalculated(control.getControlId(), formula.calculate(formValue));
            }
        }
    }
}

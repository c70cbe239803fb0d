/*
 * Shared state for the formula managers: a copy of the control list, the form value the formulas
 * read, and an optional default-value listener.
 */
package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.values.SFormValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Recalculates formulas of a form's controls against the form value.
 */
public abstract class FormulasManagerBase {

    public interface CalculationListener {

        /**
         * Called once a pass is done; the value is null.
         */
        void calculationFinished(Calculation calculation, String value);
    }

    /**
     * One recalculation pass.
     */
    public static class Calculation {
    }

    protected final List<Control> controls;
    protected final SFormValue formValue;
    /**
     * Uses the interface nested in ControlValueFormulasManager and is null until it is set;
     * DefaultValueFormulasManager does nothing while it is null.
     */
    protected ControlValueFormulasManager.OnDefaultValueRecalculatedListener defaultValueRecalculatedListener;

    protected FormulasManagerBase(Collection<Control> controls, SFormValue formValue) {
        // Copied, so later changes to the caller's collection do not change which controls are
        // recalculated; the order follows the collection's iteration.
        this.controls = new ArrayList<>(controls);
        this.formValue = formValue;
    }

    public void setDefaultValueRecalculatedListener(ControlValueFormulasManager.OnDefaultValueRecalculatedListener listener) {
        this.defaultValueRecalculatedListener = listener;
    }

    public SFormValue getFormValue() {
        return formValue;
    }
}

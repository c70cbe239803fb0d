/*
 * Handles value formulas: the control list and the form value come from FormulasManagerBase.
 * setValueRecalculatedListener must be called before recalculateAll, or the results reach no one.
 * The default-value listener interface nested here is the one the base class and
 * DefaultValueFormulasManager use.
 */
package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.Formula;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.values.SFormValue;

import java.util.Collection;

/**
 * Recalculates the value formulas of a form's controls. Each result is reported before the next
 * formula runs, so a formula reading another formula's control sees its new value.
 */
public class ControlValueFormulasManager extends FormulasManagerBase {

    public interface OnValueRecalculatedListener {
        void valueRecalculated(String controlId, String value);
    }

    public interface OnDefaultValueRecalculatedListener {
        void defaultValueRecalculated(String controlId, String value);
    }

    private OnValueRecalculatedListener valueRecalculatedListener;

    public ControlValueFormulasManager(Collection<Control> controls, SFormValue formValue) {
        super(controls, formValue);
    }

    public void setValueRecalculatedListener(OnValueRecalculatedListener listener) {
        this.valueRecalculatedListener = listener;
    }

    /**
     * Controls that are not buttons, and buttons without a formula, are skipped. With no value
     * listener set, the formulas still run but their results are dropped. After every formula has
     * run, exactly one calculationFinished call follows, with a new Calculation and a null value.
     */
    public void recalculateAll(CalculationListener listener) {
        for (Control control : controls) {
            Formula formula = control instanceof SnappiiButton ? ((SnappiiButton) control).getFormula() : null;
            if (formula != null) {
                String value = formula.calculate(formValue);
                if (valueRecalculatedListener != null) {
                    valueRecalculatedListener.valueRecalculated(control.getControlId(), value);
                }
            }
        }
        if (listener != null) {
            listener.calculationFinished(new Calculation(), null);
        }
    }
}

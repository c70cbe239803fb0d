package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.values.SFormValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recalculates formulas of a form's controls against the form value.
 */
public abstract class FormulasManagerBase {

    public interface CalculationListener {

        /**
         * Called once a pass is done; the value is null, the pass's results are in the calculation.
         */
        void calculationFinished(Calculation calculation, String value);
    }

    /**
     * The results of one recalculation pass, by control id.
     */
    public static class Calculation {

        private final Map<String, String> results = new LinkedHashMap<>();

        void put(String controlId, String value) {
            results.put(controlId, value);
        }

        public Map<String, String> getResults() {
            return Collections.unmodifiableMap(results);
        }
    }

    protected final List<Control> controls;
    protected final SFormValue formValue;
    protected ControlValueFormulasManager.OnDefaultValueRecalculatedListener defaultValueRecalculatedListener;

    protected FormulasManagerBase(Collection<Control> controls, SFormValue formValue) {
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

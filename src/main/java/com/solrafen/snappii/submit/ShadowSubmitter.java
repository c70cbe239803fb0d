/*
 * Submits a form in the background without showing it. submit collects every control from all
 * pages, builds an empty form value whose mode comes from the data source action, and adds
 * form-level auto-fill values. Controls that still have no value are filled from an auto-fill data
 * source item if there is one, and otherwise from defaults. Two formula managers then recalculate
 * default and computed values, sending each result back through the listener methods into the
 * shared form value. Once the control formulas report completion, execute compiles the submit task
 * and sends it.
 */
package com.solrafen.snappii.submit;

import android.util.Log;

import com.solrafen.snappii.config.FormAction;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.database.DataSourceUtils;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.orm.FormSubmitTaskRecord;
import com.solrafen.snappii.ui.view.ControlValueFormulasManager;
import com.solrafen.snappii.ui.view.DefaultValueFormulasManager;
import com.solrafen.snappii.ui.view.FormulasManagerBase;
import com.solrafen.snappii.ui.view.form.AutoFiller;
import com.solrafen.snappii.ui.view.form.FormLevelAutoFiller;
import com.solrafen.snappii.ui.view.form.FormView;
import com.solrafen.snappii.utils.SubmitUtils;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;
import com.solrafen.snappii.values.SValueFactory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ShadowSubmitter implements ControlValueFormulasManager.OnDefaultValueRecalculatedListener, ControlValueFormulasManager.OnValueRecalculatedListener {

    private static final String TAG = ShadowSubmitter.class.getSimpleName();
    /**
     * The form being submitted, whose pages supply the controls.
     */
    private final UniversalForm control;
    private Map<String, Control> controls;
    private SFormValue formValue;
    private ControlValueFormulasManager formulasManager;

    public ShadowSubmitter(UniversalForm control) {
        this.control = control;
    }

    public void submit() {
        // Controls are keyed by id, so a control id that appears on more than one page keeps only
        // the last control read.
        controls = getAllControls(control);
        formValue = getFormValue(control);

        List<SValue> formLevelAutoFill = new FormLevelAutoFiller().getAutoFillValues(control);
        // Form-level auto-fill values are added first so that the loop below treats those controls
        // as already filled.
        formValue.addControlValues(formLevelAutoFill);
        AutoFiller autoFiller = new AutoFiller(FormView.Type.DEFAULT);
        autoFiller.setKey(formValue.getKey());
        DatasourceItem autoFillItem = autoFiller.getAutoFillItem(control, formValue);

        // Inside this loop, control is each page control and not the form field of the same name.
        for (Control control : controls.values()) {
            if (formValue.getValueByControlId(control.getControlId()) == null) {
                // When an auto-fill item exists, only values it can supply are added, and the rest
                // stay empty. Without one, every missing control gets a value built from the
                // form's data source item.
                if (autoFillItem != null) {
                    SValue valueFromDatasourceItem = DataSourceUtils.getValueFromDatasourceItem(autoFillItem, control);
                    if (valueFromDatasourceItem != null) {
                        valueFromDatasourceItem.setControlId(control.getControlId());
                        formValue.addControlValue(valueFromDatasourceItem);
                    }
                } else {
                    SValue controlValue = SValueFactory.createControlValue(control, formValue.getDatasourceItem());
                    formValue.addControlValue(controlValue);
                }
            }
        }

        // Default-value formulas apply only to controls without values, measured against the
        // form-level auto-fill list.
        List<Control> defaultValueControls = DefaultValueFormulasManager.getControlsWithoutValues(controls.values(), formLevelAutoFill);
        DefaultValueFormulasManager defaultValueFormulasManager = new DefaultValueFormulasManager(defaultValueControls, formValue);
        defaultValueFormulasManager.setDefaultValueRecalculatedListener(this);

        formulasManager = new ControlValueFormulasManager(controls.values(), formValue);
        formulasManager.setValueRecalculatedListener(this);
        // Both listener kinds on both managers end in valueRecalculated, so every result is stored
        // the same way.
        formulasManager.setDefaultValueRecalculatedListener(this);

        // Default values are calculated before the control formulas, so those formulas can read
        // them.
        defaultValueFormulasManager.recalculateAll();
        formulasManager.recalculateAll(new FormulasManagerBase.CalculationListener() {
            @Override
            public void calculationFinished(FormulasManagerBase.Calculation calculation, String value) {
                // Submission runs from this completion callback, once for each time the formulas
                // manager invokes it.
                execute();
            }
        });
    }

    private Map<String, Control> getAllControls(UniversalForm control) {
        Map<String, Control> controlMap = new HashMap<>();
        List<List<Control>> controlPages = control.getPages();
        if (controlPages != null && !controlPages.isEmpty()) {
            for (List<Control> list : controlPages) {
                for (Control snappiiButton : list) {
                    controlMap.put(snappiiButton.getControlId(), snappiiButton);
                }
            }
        }
        return controlMap;
    }

    private SFormValue getFormValue(UniversalForm control) {
        DatasourceItem item = makeDatasourceItem();
        SFormValue sFormValue = new SFormValue(control.getControlId());
        sFormValue.setDatasourceItem(item);
        FormAction dsAction = control.getDataSourceAction();
        if (dsAction != null) {
            // UPDATE sets mode 2 and ADD sets mode 1. With any other submission type, or with no
            // data source action, the mode keeps whatever SFormValue's constructor gives it.
            switch (dsAction.getSubmissionType()) {
                case UPDATE:
                    sFormValue.setMode(2);
                    break;
                case ADD:
                    sFormValue.setMode(1);
                    break;
            }
        }
        return sFormValue;
    }

    private DatasourceItem makeDatasourceItem() {
        return DatasourceItem.createEmpty();
    }

    @Override
    public void valueRecalculated(String controlId, String value) {
        Control control = controls.get(controlId);
        if (formValue != null) {
            // A new value is built for the control from the recalculated text and marked
            // non-empty.
            SValue sValue = SValueFactory.createControlValue(control, formValue.getDatasourceItem().getParentItem());
            sValue.setTextValue(value);
            sValue.setEmpty(false);
            formValue.addControlValue(sValue);
            // The value is written both to this form value and to the manager's own form value, so
            // later formulas see the new result.
            formulasManager.getFormValue().addControlValue(sValue);
        }
    }

    @Override
    public void defaultValueRecalculated(String controlId, String value) {
        valueRecalculated(controlId, value);
    }

    public void execute() {
        FormSubmitTaskRecord formSubmitTaskRecord = SubmitUtils.compileSubmitTask(control, formValue);
        // In mode 2 with no data source item, only the data source actions are taken out of the
        // task, and all other actions are still submitted.
        if (formValue.getMode() == 2 && formValue.getDatasourceItem() == null){
            ListIterator<FormAction> it = formSubmitTaskRecord.getActions().getList().listIterator();
            while (it.hasNext()) {
                FormAction action = it.next();
                if (action.isDataSourceAction()) {
                    // The iterator's remove is used so the list can be changed while it is being
                    // walked.
                    it.remove();
                    Log.i(TAG, "Refuse to submit to dataSource. Have not proper dataSource item with EDIT mode.");
                }
            }
        }
        ShadowFormSubmit shadowFormSubmit = new ShadowFormSubmit(control);
        shadowFormSubmit.submit(formSubmitTaskRecord);
    }
}

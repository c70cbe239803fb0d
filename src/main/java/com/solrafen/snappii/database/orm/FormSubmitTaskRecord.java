/*
 * Pairs a form's submitted value with the FormAction list to run for it, wrapped in an Actions
 * holder.
 */
package com.solrafen.snappii.database.orm;

import com.solrafen.snappii.config.FormAction;
import com.solrafen.snappii.values.SFormValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A compiled form submission of a form: its value and the actions still to run.
 */
public class FormSubmitTaskRecord {

    private final SFormValue formValue;
    private final Actions actions;

    public FormSubmitTaskRecord(SFormValue formValue, List<FormAction> actions) {
        this.formValue = formValue;
        // The list is copied, so later changes to the caller's list do not alter this task; a null
        // list throws.
        this.actions = new Actions(new ArrayList<>(actions));
    }

    public SFormValue getFormValue() {
        return formValue;
    }

    public Actions getActions() {
        return actions;
    }

    public static class Actions {

        private final List<FormAction> list;

        /**
         * Package-private, so only this package builds an Actions; getList returns the held list
         * itself, so edits made through it change the task.
         */
        Actions(List<FormAction> list) {
            this.list = list;
        }

        public List<FormAction> getList() {
            return list;
        }
    }
}

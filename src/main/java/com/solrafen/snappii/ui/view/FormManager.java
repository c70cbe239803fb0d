/*
 * Keeps a stack of form values, newest on top, and turns every change into a local broadcast aimed
 * at the main container. Each broadcast carries the form's control id, the value itself, a
 * direction (1 forward, -1 back) and the NavigationAction. openMainForm resets the stack to one
 * form, pushForm adds a form, and popForm removes the top form and shows the one below it again.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.NIBA.niba.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.submit.ShadowSubmitter;
import com.solrafen.snappii.values.SFormValue;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of open forms. Opening or going back broadcasts the form to show to the
 * NavigationBroadcastReceiver of the main container.
 */
public class FormManager {

    public static final String ACTION_NAVIGATION = "com.solrafen.snappii.action.NAVIGATION";
    public static final String ACTION_SETTINGS = "com.solrafen.snappii.action.SETTINGS";

    public enum NavigationAction {
        FORM_ENTER, NEAR_BY_ITEM_ENTER, BACK
    }

    private final Context context;
    private final Deque<SFormValue> stack = new ArrayDeque<>();

    public FormManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the form with the main form id as the only form.
     */
    public void openMainForm() {
        stack.clear();
        pushForm(new SFormValue(SnappiiApplication.getConfig().getMainFormId()));
    }

    public void pushForm(SFormValue value) {
        pushForm(value, NavigationAction.FORM_ENTER);
    }

    /**
     * Opens the form named by the value's control id with that value. A form in invisible mode is
     * submitted instead of shown.
     */
    public void pushForm(SFormValue value, NavigationAction action) {
        // A form in invisible mode is submitted in the background and never pushed, so the stack
        // and the shown form stay as they were.
        Control control = SnappiiApplication.getConfig().getControlById(value.getControlId());
        if (control instanceof UniversalForm && ((UniversalForm) control).isUseInvisibleFormMode()) {
            new ShadowSubmitter((UniversalForm) control).submit();
            return;
        }
        stack.push(value);
        navigate(value, 1, action);
    }

    /**
     * Shows the previous form again; false when the shown form is the first.
     */
    public boolean popForm() {
        // At least one form always stays on the stack. With two forms, back pops one and shows the
        // first; with one, nothing changes and the caller gets false.
        if (stack.size() < 2) {
            return false;
        }
        stack.pop();
        navigate(stack.peek(), -1, NavigationAction.BACK);
        return true;
    }

    private void navigate(SFormValue value, int direction, NavigationAction action) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process get it.
        Intent intent = new Intent(ACTION_NAVIGATION);
        intent.putExtra("containerId", R.id.main_container);
        intent.putExtra("controlId", value.getControlId());
        intent.putExtra("navigationDirection", direction);
        intent.putExtra("navigation_action_to", action);
        intent.putExtra("resultValue", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

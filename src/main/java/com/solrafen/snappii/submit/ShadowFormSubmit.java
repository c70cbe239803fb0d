/*
 * Submits a compiled form record on a new background thread with no UI. The outcome is only
 * logged, so the caller never learns whether it succeeded.
 */
package com.solrafen.snappii.submit;

import android.util.Log;

import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.database.orm.FormSubmitTaskRecord;
import com.solrafen.snappii.utils.SubmitUtils;

/**
 * Runs a compiled submission of a form that is never shown, in the background and without UI.
 */
public class ShadowFormSubmit {

    private static final String TAG = ShadowFormSubmit.class.getSimpleName();

    private final UniversalForm form;

    public ShadowFormSubmit(UniversalForm form) {
        this.form = form;
    }

    public void submit(final FormSubmitTaskRecord record) {
        // A new thread for each submit, so several submits may run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SubmitUtils.execute(form, record);
                    Log.i(TAG, "Submitted " + form.getControlId());
                } catch (Exception e) {
                    Log.e(TAG, "Submit of " + form.getControlId() + " failed", e);
                }
            }
        }).start();
    }
}

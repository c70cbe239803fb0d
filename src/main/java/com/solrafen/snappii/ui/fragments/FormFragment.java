/*
 * Hosts a FormView in a platform Fragment. The view is built fresh in onCreateView from the
 * "controlId" and "formResult" arguments, which must be set before the fragment is shown.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrafen.snappii.ui.view.form.FormView;
import com.solrafen.snappii.values.SFormValue;

/**
 * Shows the form named by the "controlId" argument with the "formResult" value.
 */
public class FormFragment extends Fragment {

    /**
     * Null until onCreateView has run, and replaced whenever the view is created again.
     */
    private FormView formView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        formView = new FormView(getActivity(), arguments.getString("controlId"),
                (SFormValue) arguments.getSerializable("formResult"));
        return formView;
    }

    public FormView getFormView() {
        return formView;
    }
}

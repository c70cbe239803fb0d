/*
 * Static factory that stores only the "controlId" argument, so FormFragment's lookup of
 * "formResult" finds nothing and passes null.
 */
package com.solrafen.snappii.ui.fragments;

import android.os.Bundle;

/**
 * A login or sign-up form shown in the settings container.
 */
public class CustomLoginSignupFormFragment extends FormFragment {

    public static CustomLoginSignupFormFragment create(String controlId) {
        CustomLoginSignupFormFragment fragment = new CustomLoginSignupFormFragment();
        Bundle arguments = new Bundle();
        arguments.putString("controlId", controlId);
        fragment.setArguments(arguments);
        return fragment;
    }
}

/*
 * Contract for handling a click on a control's view, given the clicked View.
 */
package com.solrafen.snappii.ui.listeners;

import android.view.View;

/**
 * Handles a click on a control's view: opens forms, starts the scanner and so on.
 */
public interface SButtonClickListener {

    void onSButtonClick(View view);
}

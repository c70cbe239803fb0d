/*
 * Adds nothing to View.OnClickListener; it only gives it a local type.
 */
package com.solrafen.snappii.ui.view;

import android.view.View;

public interface OnClickListener extends View.OnClickListener {
}

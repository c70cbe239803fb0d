/*
 * Lets a view claim the outcome of an activity the form started for it.
 */
package com.solrafen.snappii.ui.view;

public interface WaitActivityResult {

    /**
     * @return true when the result was addressed to this view
     */
    boolean onActivityResult(SBundle bundle);
}

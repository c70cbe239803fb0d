/*
 * Drives the logged-in app to check form navigation. Tapping a form button should push a sub-form
 * and post a sticky FormStackChanged event on the default EventBus, and Back should return to the
 * main form. A navigation broadcast that lacks a container id should change nothing. Sticky events
 * are cleared only after login, so the startup event can neither pass nor spoil these checks.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solrafen.snappii.ui.view.form.FormView;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.ui.view.FormManager;

import de.greenrobot.event.EventBus;

import org.junit.Test;

public class FormNavigationTest extends AppTest {

    @Test
    public void formButtonOpensSubFormAndBackReturns() throws Exception {
        MainActivity activity = startLoggedIn();
        // Cleared after startup so that the non-null sticky check below can only pass if the
        // button tap itself posted FormStackChanged.
        EventBus.getDefault().removeAllStickyEvents();
        withText(shownForm(activity), "New order").performClick();
        idle();
        FormView order = shownForm(activity);
        assertTrue(texts(order).contains("Submit"));
        // The sub-form is recognised by its "Submit" text, and the sticky event shows the form
        // stack grew.
        assertNotNull(EventBus.getDefault().getStickyEvent(BusMessages.FormStackChanged.class));

        activity.onBackPressed();
        idle();
        assertTrue(texts(shownForm(activity)).contains("Welcome to the demo app"));
    }

    @Test
    public void navigationWithoutContainerIdIsIgnored() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView main = shownForm(activity);
        EventBus.getDefault().removeAllStickyEvents();
        Intent intent = new Intent(FormManager.ACTION_NAVIGATION);
        // Only controlId is set. The test expects the receiver to drop the broadcast, so no sticky
        // event appears and the very same FormView instance stays shown.
        intent.putExtra("controlId", "order");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        idle();
        assertNull(EventBus.getDefault().getStickyEvent(BusMessages.FormStackChanged.class));
        assertSame(main, shownForm(activity));
    }
}

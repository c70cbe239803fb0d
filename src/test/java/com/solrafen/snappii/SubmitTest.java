/*
 * Checks that submitting a form reaches the server and leaves the app in the right state. Each
 * test starts a logged-in MainActivity and works a form through helpers inherited from AppTest.
 * Because the save completes asynchronously, each test then polls server.rows with waitFor before
 * asserting the stored values and what is shown next.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.ui.view.form.FormView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SubmitTest extends AppTest {

    /**
     * Gives the values object of the last row with this data-source id, or null when there is
     * none; the loop never breaks, so a row added after the seeded ones wins over them.
     */
    private JsonObject rowOf(int dataSourceId) {
        JsonObject found = null;
        for (JsonObject row : server.rows) {
            if (row.get("dataSourceId").getAsInt() == dataSourceId) {
                found = row.getAsJsonObject("values");
            }
        }
        return found;
    }

    @Test
    public void submitChecksRequiredFieldsThenAddsRowAndCloses() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "New order");
        type(form, "orderQty", "3");
        withText(form, "Submit").performClick();
        // The empty Name field blocks the submit: the toast names the field, no row is added, and
        // the count stays at its starting 4.
        assertEquals("Please fill in Name", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.rows.size());

        // The total is filled in before submitting: quantity 3 shows 7.5 here, and
        // editedRowIsUpdated expects 10 for quantity 4.
        assertEquals("7.5", form.getValue().getValueByControlId("orderTotal").getTextValue());
        type(form, "orderName", "Tea");
        withText(form, "Submit").performClick();
        // The save posts a progress notification flagged ongoing, so the user cannot swipe it away
        // while the request runs.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals("Saving order...", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Both conditions are awaited together because the new row and the switch away from this
        // form each happen asynchronously.
        waitFor(() -> server.rows.size() == 5 && shownForm(activity) != form);
        assertEquals("Tea", rowOf(1).get("orderName").getAsString());
        assertEquals("7.5", rowOf(1).get("orderTotal").getAsString());
        shown = shadowOf(notifications).getAllNotifications();
        // There is one notification, now reading Order saved, so the progress notice was replaced
        // rather than joined by a second one.
        assertEquals(1, shown.size());
        assertEquals("Order saved", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(texts(shownForm(activity)).contains("Welcome to the demo app"));
    }

    @Test
    public void editedRowIsUpdated() throws Exception {
        MainActivity activity = startLoggedIn();
        // Id 100 is the id AppServerStub gives its first seeded row, so this submit must update
        // server.rows.get(0) rather than add a row; the count check below proves that.
        DatasourceItem item = DatasourceItem.createEmpty();
        item.setId(100);
        item.putValue("orderName", "Tea");
        item.putValue("orderQty", "1");
        SFormValue value = new SFormValue("editOrder");
        value.setDatasourceItem(item);
        SnappiiApplication.getFormManager().pushForm(value);
        idle();
        FormView form = shownForm(activity);
        assertTrue(texts(form).contains("Tea"));
        type(form, "orderQty", "4");
        withText(form, "Submit").performClick();
        waitFor(() -> "4".equals(server.rows.get(0).getAsJsonObject("values").get("orderQty").getAsString()));
        // Quantity 4 gives 10, so the total is recomputed from the edited quantity, not kept from
        // the loaded row.
        assertEquals("10", server.rows.get(0).getAsJsonObject("values").get("orderTotal").getAsString());
        assertEquals(4, server.rows.size());
    }

    @Test
    public void invisibleFormIsSubmittedWithAutofillDefaultsAndFormulas() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView main = shownForm(activity);
        open(activity, "Log a visit");
        // Opening Log a visit submits its data-source-2 row on its own, with the note and price
        // filled in; visitTotal 50 equals visitPrice 40 plus visitTax 10.
        waitFor(() -> rowOf(2) != null);
        JsonObject row = rowOf(2);
        assertEquals("logged by the app", row.get("visitNote").getAsString());
        assertEquals("40", row.get("visitPrice").getAsString());
        assertEquals("10", row.get("visitTax").getAsString());
        assertEquals("50", row.get("visitTotal").getAsString());
        assertEquals(main, shownForm(activity));
    }
}

/*
 * Tests search controls and maps on the logged-in app's "Search" and "Map" forms. search types
 * into a SearchView, taps its button and returns the result list, whose adapter stays null until
 * results arrive. That null adapter is what the waits poll on. The map helpers find markers by
 * content description and read the popup container, and the tests check marker placement, popups,
 * directions intents and opening nearby items.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.NIBA.niba.R;
import com.solrafen.snappii.ui.view.SearchView;
import com.solrafen.snappii.ui.view.form.FormView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SearchMapTest extends AppTest {

    private static ListView search(FormView form, String controlId, String text) {
        SearchView search = (SearchView) control(form, controlId);
        ((EditText) search.findViewById(R.id.txt_search)).setText(text);
        search.findViewById(R.id.btn_search).performClick();
        // The list is returned at once, before the search finishes, so callers must wait for its
        // adapter.
        return (ListView) search.findViewById(android.R.id.list);
    }

    @Test
    public void businessSearchListsPlacesAndTapOpensNearbyItem() throws Exception {
        MainActivity activity = startLoggedIn();
        ListView results = search(open(activity, "Search"), "businessSearch", "cafe");
        waitFor(() -> results.getAdapter() != null);
        assertEquals("2 business loaded", ShadowToast.getTextOfLatestToast());
        // A null view with position 1 picks the second result. The opened form is expected to show
        // its name and address.
        results.performItemClick(null, 1, 1);
        idle();
        assertTrue(texts(shownForm(activity)).contains("River Cafe\n7 River Rd"));

        Bundle state = new Bundle();
        // Saving state and writing it to a Parcel fails if the saved bundle holds a value that
        // cannot be parcelled, so loaded results must not break state saving.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void siteSearchIsLimitedToTheWebsiteAndBlankTextSendsNothing() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Search");
        ListView blank = search(form, "siteSearch", "  ");
        // With nothing to wait for, a fixed sleep plus idle gives any request time to finish. A
        // null adapter then shows no search ran.
        Thread.sleep(200);
        idle();
        assertNull(blank.getAdapter());

        ListView results = search(form, "siteSearch", "hours");
        waitFor(() -> results.getAdapter() != null);
        assertEquals("1 items loaded", ShadowToast.getTextOfLatestToast());
        results.performItemClick(null, 0, 0);
        idle();
        assertTrue(texts(shownForm(activity)).contains("http://example.org/hours"));
    }

    /**
     * The view the map draws for the marker with the title.
     */
    private static View marker(View map, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Markers are matched by content description, not visible text. null is returned when none
        // is found, so waitFor can poll until a marker appears.
        map.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    private static View popup(View map) {
        // The popup is the first child of the map's popup container and is expected after a marker
        // is clicked.
        return ((ViewGroup) map.findViewById(R.id.container_popup)).getChildAt(0);
    }

    @Test
    public void locationPopupAsksForDirections() throws Exception {
        MainActivity activity = startLoggedIn();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.45);
        here.setLongitude(30.0);
        // The last known GPS fix is set before the map opens; it becomes the start point of the
        // directions link.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        View map = control(open(activity, "Map"), "officeMap");
        View main = marker(map, "Main office");
        View north = marker(map, "North office");
        // Both markers lie inside the map, and the main office is drawn to the right of and below
        // the north office.
        assertTrue(main.getLeft() > 0 && main.getBottom() < map.getHeight() && north.getTop() > 0 && north.getRight() < map.getWidth());
        assertTrue(main.getLeft() > north.getLeft() && main.getTop() > north.getTop());
        main.performClick();
        assertTrue(texts(popup(map)).contains("Main office"));
        popup(map).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr carries the fix set above, and daddr carries the main office's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=48.45,30.0&daddr=48.45,35.05", directions.getDataString());
    }

    @Test
    public void businessMapLoadsItsQueryAndPopupOpensNearbyItem() throws Exception {
        MainActivity activity = startLoggedIn();
        View map = control(open(activity, "Map"), "cafeMap");
        // The cafe map loads its markers in the background from its query, so the test polls until
        // the marker exists.
        waitFor(() -> marker(map, "Corner Cafe") != null);
        marker(map, "Corner Cafe").performClick();
        assertTrue(texts(popup(map)).contains("Corner Cafe\n1 Main St"));
        popup(map).performClick();
        idle();
        assertTrue(texts(shownForm(activity)).contains("Corner Cafe\n1 Main St"));
    }
}

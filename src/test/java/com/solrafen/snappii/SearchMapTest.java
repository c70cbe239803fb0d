package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.NIBA.niba.R;
import com.google.android.gms.maps.model.Marker;
import com.solrafen.snappii.ui.view.MapView;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.SearchView;
import com.solrafen.snappii.ui.view.form.FormView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SearchMapTest extends AppTest {

    private static View view(FormView form, String controlId) {
        for (SView view : form.getViews()) {
            if (controlId.equals(view.getControlId())) {
                return (View) view;
            }
        }
        throw new AssertionError("no view " + controlId);
    }

    private static ListView search(FormView form, String controlId, String text) {
        SearchView search = (SearchView) view(form, controlId);
        ((EditText) search.findViewById(R.id.txt_search)).setText(text);
        search.findViewById(R.id.btn_search).performClick();
        return (ListView) search.findViewById(android.R.id.list);
    }

    @Test
    public void businessSearchListsPlacesAndTapOpensNearbyItem() throws Exception {
        MainActivity activity = startLoggedIn();
        ListView results = search(open(activity, "Search"), "businessSearch", "cafe");
        waitFor(() -> results.getAdapter() != null);
        assertEquals("2 business loaded", ShadowToast.getTextOfLatestToast());
        results.performItemClick(null, 1, 1);
        idle();
        assertTrue(texts(shownForm(activity)).contains("River Cafe\n7 River Rd"));
    }

    @Test
    public void siteSearchIsLimitedToTheWebsiteAndBlankTextSendsNothing() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Search");
        ListView blank = search(form, "siteSearch", "  ");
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

    private static List<Marker> markers(MapView map) {
        return map.getMapFragment().getMapReference().get().getMarkers();
    }

    private static View popup(MapView map) {
        return ((ViewGroup) map.getMapFragment().getView().findViewById(R.id.container_popup)).getChildAt(0);
    }

    @Test
    public void locationPopupAsksForDirections() throws Exception {
        MainActivity activity = startLoggedIn();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.45);
        here.setLongitude(30.0);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapView map = (MapView) view(open(activity, "Map"), "officeMap");
        assertEquals(2, markers(map).size());
        markers(map).get(0).view.performClick();
        assertTrue(texts(popup(map)).contains("Main office"));
        popup(map).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?saddr=48.45,30.0&daddr=48.45,35.05", directions.getDataString());
    }

    @Test
    public void businessMapLoadsItsQueryAndPopupOpensNearbyItem() throws Exception {
        MainActivity activity = startLoggedIn();
        MapView map = (MapView) view(open(activity, "Map"), "cafeMap");
        waitFor(() -> markers(map).size() == 2);
        markers(map).get(0).view.performClick();
        assertTrue(texts(popup(map)).contains("Corner Cafe\n1 Main St"));
        popup(map).performClick();
        idle();
        assertTrue(texts(shownForm(activity)).contains("Corner Cafe\n1 Main St"));
    }
}

/*
 * Holds a list of location values and feeds a map view. Each location becomes one red marker
 * titled with its description. Tapping an info window opens a directions URL from the device's
 * current location to the marker through an ACTION_VIEW intent. Nothing happens when the current
 * location is unknown or equals the marker position, and clones share the same list.
 */
package com.solrafen.snappii.values;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.NIBA.niba.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.ui.view.MapView;

import java.util.ArrayList;
import java.util.List;

public class SLocationListValue extends SValue implements MapView.MapData {

    /**
     * Null yields no markers.
     */
    private List<SLocationValue> data;

    public SLocationListValue() {
    }

    public SLocationListValue(String controlId) {
        super(controlId);
    }

    /**
     * Copies the list reference, not its contents.
     */
    protected final void copyTo(final SLocationListValue clone) {
        super.copyTo(clone);
        clone.data = this.data;
    }

    public List<SLocationValue> getData() {
        return data;
    }

    public void setData(List<SLocationValue> data) {
        this.data = data;
    }

    @Override
    public SLocationListValue clone(String newControlId) {
        SLocationListValue clone = new SLocationListValue();
        copyTo(clone);
        clone.setControlId(newControlId);

        return clone;
    }

    @Override
    public List<MarkerOptions> getMarkerOptions() {
        final List<MarkerOptions> markerSet = new ArrayList<>();

        if (data != null) {
            for (SLocationValue location : data) {
                // Markers keep the order of data, and their positions come from each location's
                // toLatLng.
                final MarkerOptions options = new MarkerOptions()
                        .position(location.toLatLng())
                        .title(location.getDescription())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_red));
                markerSet.add(options);
            }
        }

        return markerSet;
    }

    @Override
    public GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener(final Context context) {
        return new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                final Location currentLocation = SnappiiApplication.getInstance().getLocation();
                if (currentLocation != null) {
                    // The coordinates are compared as exact doubles, so any difference at all
                    // counts as a different place.
                    if (currentLocation.getLatitude() != marker.getPosition().latitude ||
                            currentLocation.getLongitude() != marker.getPosition().longitude) {
                        // Coordinates are joined with commas using Java's default double-to-string
                        // form, for example "48.85,2.35".
                        String source = currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                        String dest = marker.getPosition().latitude + "," + marker.getPosition().longitude;
                        String uri = "http://maps.google.com/maps?saddr=" + source + "&daddr=" + dest;
                        // The URL is handed to whichever installed app handles it, such as a
                        // browser or a maps app.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        context.startActivity(intent);
                    }
                }
            }
        };
    }

}

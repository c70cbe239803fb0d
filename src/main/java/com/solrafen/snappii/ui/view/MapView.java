/*
 * A FrameLayout that hosts an SMapFragment in itself, adding the fragment when attached to a
 * window and removing it when detached. Markers come from the value when it implements MapData.
 * They are drawn only when both the map and the value are ready. showMarkers runs from setValue,
 * from the map-created callback and after a business query loads, and the last call with both in
 * place draws them. A business-list value with a query but no data first starts that load through
 * the requestor.
 */
package com.solrafen.snappii.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrafen.snappii.common.BaseAsyncHandler;
import com.solrafen.snappii.config.controls.Business;
import com.solrafen.snappii.config.controls.MapControl;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.fragments.SMapFragment;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SBusinessListValue;
import com.solrafen.snappii.values.SValue;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * The view of a map control: an SMapFragment showing its value's markers, with the marker's title
 * and snippet in the popup. Businesses of a query are loaded first.
 */
public class MapView extends FrameLayout implements SView<SValue> {

    /**
     * A value that can be shown on a map: its markers and what a tap on a marker's popup does.
     */
    public interface MapData {

        List<MarkerOptions> getMarkerOptions();

        GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener(Context context);
    }

    private final SMapFragment fragment = new SMapFragment();
    private final NewSnappiiRequestor requestor;
    private String controlId;
    private SnappiiFrame frame;
    private SValue value;
    private GoogleMap map;
    /**
     * Set once a non-empty marker list has been drawn, so later calls do not add the same markers
     * again. An empty list leaves it false, so a later load can still draw.
     */
    private boolean markersShown;

    public MapView(Context context, MapControl control, NewSnappiiRequestor requestor) {
        super(context);
        this.requestor = requestor;
        controlId = control.getControlId();
        frame = control.getFrame();
        // The generated id gives the fragment transaction this view as its container.
        setId(View.generateViewId());
        fragment.setMapCreatedListener(new SMapFragment.OnMapCreatedListener() {
            @Override
            public void mapCreated(GoogleMap createdMap) {
                map = createdMap;
                fragment.start();
                showMarkers();
            }
        });
        fragment.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default popup frame, and getInfoContents supplies what
                // goes inside it.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                TextView text = new TextView(getContext());
                // Shows the title alone when there is no snippet, otherwise the title and snippet
                // on two lines.
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                text.setBackgroundColor(0xFFFFFFFF);
                return text;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Activity) getContext()).getFragmentManager().beginTransaction().add(getId(), fragment).commit();
    }

    @Override
    protected void onDetachedFromWindow() {
        fragment.stop();
        ((Activity) getContext()).getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        super.onDetachedFromWindow();
    }

    @Override
    public SValue getValue() {
        return value;
    }

    @Override
    public void setValue(SValue value) {
        this.value = value;
        // Loads only when the list has no data yet and the query is non-empty; a value that
        // already carries businesses is drawn directly.
        if (value instanceof SBusinessListValue && ((SBusinessListValue) value).getData() == null
                && StringUtils.isNotEmpty(((SBusinessListValue) value).getQuery())) {
            final SBusinessListValue businesses = (SBusinessListValue) value;
            requestor.getBusinessesListFromGoogle(businesses.getQuery(), new BaseAsyncHandler<List<Business>>() {
                @Override
                public void onSuccess(List<Business> result) {
                    businesses.setData(result);
                    showMarkers();
                }
            });
        }
        // While a load is pending this call may draw nothing; the success callback calls
        // showMarkers again once the data is set.
        showMarkers();
    }

    private void showMarkers() {
        if (map == null || markersShown || !(value instanceof MapData)) {
            return;
        }
        MapData data = (MapData) value;
        List<MarkerOptions> markers = data.getMarkerOptions();
        for (MarkerOptions options : markers) {
            map.addMarker(options);
        }
        if (!markers.isEmpty()) {
            markersShown = true;
            // Moves the camera to the first marker at zoom level 10, with no animation.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 10));
        }
        // Each drawing call replaces the fragment's popup-click handler with the one the value
        // gives for this context.
        fragment.setOnInfoWindowClickListener(data.getOnInfoWindowClickListener(getContext()));
    }

    @Override
    public SnappiiFrame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(SnappiiFrame frame) {
        this.frame = frame;
    }

    @Override
    public String getControlId() {
        return controlId;
    }

    @Override
    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    @Override
    public boolean isVisible() {
        return ViewUtils.isVisible(this);
    }

    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }

    @Override
    public void setSViewListener(SViewListener listener) {
    }
}

/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play
 * services app to draw a map and cannot run here. Only the members the app calls; the map is a
 * plain view with each marker drawn as a clickable view and an equirectangular projection.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final AbsoluteLayout surface;
    private final UiSettings uiSettings = new UiSettings();
    /**
     * The clickable view drawn for each marker.
     */
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(AbsoluteLayout surface) {
        this.surface = surface;
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapClickListener != null) {
                    // This stub always passes the camera target, whereas the real GoogleMap gives
                    // onMapClick the LatLng under the tap.
                    onMapClickListener.onMapClick(target);
                }
            }
        });
        // markers added before the map is laid out are placed again once it has its size
        surface.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    layoutMarkers();
                }
            }
        });
    }

    private OnMapClickListener onMapClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        layoutMarkers();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // This stub ignores durationMs, jumps the camera at once and calls onFinish before
        // returning; the real map animates over the duration and calls onFinish or onCancel later.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        return new Projection(target, zoom, surface.getWidth(), surface.getHeight());
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Draws the marker as a clickable view; a click goes to the marker click listener.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView view = new ImageView(surface.getContext());
        view.setImageResource(options.getIcon().getResourceId());
        view.setContentDescription(options.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    // This stub ignores the listener's result; on false, the real map centres the
                    // camera on the marker and opens its info window.
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerViews.put(marker, view);
        surface.addView(view);
        layoutMarkers();
        return marker;
    }

    private void layoutMarkers() {
        Projection projection = getProjection();
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            Point point = projection.toScreenLocation(entry.getKey().getPosition());
            entry.getValue().setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, point.x, point.y));
        }
    }
}

package com.solrafen.snappii.ui.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.NIBA.niba.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;

/**
 * Map fragment that draws its own popup view over the map instead of the native info window. A
 * main-thread updater keeps the popup aligned with the clicked marker.
 */
public class SMapFragment extends MapFragment
        implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    private static final String TAG = SMapFragment.class.getSimpleName();
    /**
     * Starts empty, so getMapReference().get() returns null until onMapReady runs. Callers check
     * for null.
     */
    private WeakReference<GoogleMap> map = new WeakReference<GoogleMap>(null);
    private ViewGroup infoWindowContainer;

    private GoogleMap.InfoWindowAdapter infoWindowAdapter;
    private GoogleMap.OnMarkerClickListener onMarkerClickListener;
    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener;

    private Handler handler;

    private Runnable positionUpdaterRunnable;

    private LatLng trackedPosition;
    private OnMapCreatedListener mapCreatedListener;
    private AbsoluteLayout.LayoutParams overlayLayoutParams;
    private int popupXOffset;
    private int popupYOffset;
    private boolean popupDown;
    private int markerHeight;


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = new WeakReference<GoogleMap>(googleMap);
        // Fixed starting camera position at zoom 5.5.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.35, 31.16), 5.5f));
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);

        // The popup container's layout params are cast to AbsoluteLayout.LayoutParams, so its
        // parent in map_fragment_layout must be an AbsoluteLayout. hideInfoWindow and
        // onMarkerClick use this container, so they expect onMapReady to have run.
        infoWindowContainer = (ViewGroup) getView().findViewById(R.id.container_popup);
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();

        if (mapCreatedListener != null)
            mapCreatedListener.mapCreated(googleMap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view from super is embedded in container_map inside this layout, so the popup
        // container can sit on top of it.
        View rootView = inflater.inflate(R.layout.map_fragment_layout, container, false);
        FrameLayout containerMap = (FrameLayout) rootView.findViewById(R.id.container_map);
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        containerMap.addView(mapView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        getMapAsync(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a String. It becomes a URL-encoded web search query.
        String name = (String) v.getTag();
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.google.com/search?q=" + Uri.encode(name))));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        hideInfoWindow();
    }

    /**
     * The marker listener gets null to signal that no marker is selected.
     */
    public void hideInfoWindow() {
        infoWindowContainer.removeAllViews();
        infoWindowContainer.setVisibility(View.INVISIBLE);

        if (onMarkerClickListener != null)
            onMarkerClickListener.onMarkerClick(null);
    }

    /**
     * Pair each start() with stop(). The updater reposts itself until stop() removes it.
     */
    public void start() {
        handler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();

        // begin synchronizing the popup location with the marker
        handler.post(positionUpdaterRunnable);
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(positionUpdaterRunnable);
            handler = null;
        }
    }

    /**
     * Gets a weak reference to the current {@link GoogleMap} instance.
     *
     * @return a {@code WeakReference} to the current {@code GoogleMap} instance.
     */
    public WeakReference<GoogleMap> getMapReference() {
        return map;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        WeakReference<GoogleMap> mapRef = getMapReference();
        GoogleMap map = mapRef.get();

        if (map == null) {
            return false;
        }

        Projection projection = map.getProjection();

        // the popup is placed below the marker for non-negative latitudes and above it otherwise
        trackedPosition = marker.getPosition();
        popupDown = trackedPosition.latitude >= 0;
        Point cameraPoint = projection.toScreenLocation(trackedPosition);

        // get the actual info window
        View infoWindowView = infoWindowAdapter.getInfoWindow(marker);

        if (infoWindowView == null) {
            infoWindowView = infoWindowAdapter.getInfoContents(marker);

            if (infoWindowView == null) {
                // if no custom contents, close any open popup and just move camera to the marker position
                hideInfoWindow();
                map.animateCamera(CameraUpdateFactory.newLatLng(trackedPosition), 500, null);

                return true; // pretend we handled the click
            }
        }

        infoWindowContainer.removeAllViews();
        infoWindowContainer.addView(infoWindowView);
        infoWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInfoWindowClickListener != null)
                    onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });

        // if we don't do this, then the width and height of the popup will be 0, and we can't position it
        infoWindowContainer.measure(0, 0);
        // The x offset is half the width, which centers the popup on the marker. The y offset is
        // the full height. For example, a 200x120 popup gives offsets 100 and 120, and the camera
        // target moves 60 px.
        popupXOffset = infoWindowContainer.getMeasuredWidth() / 2;
        popupYOffset = infoWindowContainer.getMeasuredHeight();

        // shift the camera target by half of the popup height so that the popup fits on screen
        if (popupDown)
            cameraPoint.y += popupYOffset / 2;
        else
            cameraPoint.y -= popupYOffset / 2;

        // translate the shifted screen point into a geolocation position
        LatLng newCameraLocation = projection.fromScreenLocation(cameraPoint);

        // re-center the map on the shifted position
        map.animateCamera(CameraUpdateFactory.newLatLng(newCameraLocation), 500, null);

        // show the popup; the position updater only tracks it while it is visible
        infoWindowContainer.setVisibility(View.VISIBLE);

        // The listener is told about the marker after the popup is shown.
        if (onMarkerClickListener != null)
            onMarkerClickListener.onMarkerClick(marker);

        return true;
    }

    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener) {
        this.onInfoWindowClickListener = onInfoWindowClickListener;
    }

    /**
     * Used only when the popup is placed above the marker, to keep it clear of the marker icon.
     */
    public void setMarkerHeight(int markerHeight) {
        this.markerHeight = markerHeight;
    }

    public void setMapCreatedListener(OnMapCreatedListener mapCreatedListener) {
        this.mapCreatedListener = mapCreatedListener;
    }

    public interface OnMapCreatedListener {
        void mapCreated(GoogleMap map);
    }

    private class PositionUpdaterRunnable implements Runnable {
        /**
         * MIN_VALUE cannot match a real position, so the first visible tick always applies the
         * layout.
         */
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run() {
            // Reposting first keeps the loop running about every 16 ms, roughly once per frame,
            // even while no popup is visible.
            handler.postDelayed(this, 16);

            if (trackedPosition != null && infoWindowContainer.getVisibility() == View.VISIBLE) {
                WeakReference<GoogleMap> mapRef = getMapReference();
                GoogleMap map = mapRef.get();

                if (map != null) {
                    Projection projection = map.getProjection();

                    // calculate the new popup position based on the actual trackedPosition of the marker
                    Point targetPosition = projection.toScreenLocation(trackedPosition);

                    // check if the position has changed: if so, apply the change
                    if (lastXPosition != targetPosition.x || lastYPosition != targetPosition.y) {
                        // modify obtained layoutParams (Note: we set left and top
                        // and use AbsoluteLayout.LayoutParams to force Android not to apply
                        // any rules to the view when positioning).
                        overlayLayoutParams.x = targetPosition.x - popupXOffset;
                        // Below the marker, the popup's top sits at the marker point. Above it,
                        // the top is y minus popup height minus marker height. For example, 500 -
                        // 120 - 40 = 340.
                        if (popupDown)
                            overlayLayoutParams.y = targetPosition.y;
                        else
                            overlayLayoutParams.y = targetPosition.y - popupYOffset - markerHeight;
                        // relayout the overlay
                        infoWindowContainer.setLayoutParams(overlayLayoutParams);

                        // Remembering the last position skips relayout when the marker has not
                        // moved on screen.
                        lastXPosition = targetPosition.x;
                        lastYPosition = targetPosition.y;
                    }
                }
            }
        }
    }
}

/*
 * Stand-in for the Google Maps Android API (play-services-maps), which needs the Google Play
 * services app to draw a map and cannot run here. Only the members the app calls; the map is a
 * plain view with each marker drawn as a clickable view and an equirectangular projection.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Its view is the map surface; getMapAsync answers once the view exists.
 */
public class MapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback pendingCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AbsoluteLayout surface = new AbsoluteLayout(inflater.getContext());
        surface.setBackgroundColor(0xFFE8EEDD);
        map = new GoogleMap(surface);
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingCallback != null) {
            OnMapReadyCallback callback = pendingCallback;
            pendingCallback = null;
            callback.onMapReady(map);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null && getView() != null) {
            callback.onMapReady(map);
        } else {
            // This stub keeps one slot, so a later call before the view exists replaces this
            // callback; the real MapFragment calls every one.
            pendingCallback = callback;
        }
    }
}

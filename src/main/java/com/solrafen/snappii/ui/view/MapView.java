package com.solrafen.snappii.ui.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * The view of a map control.
 */
public class MapView {

    /**
     * A value that can be shown on a map: its markers and what a tap on a marker's popup does.
     */
    public interface MapData {

        List<MarkerOptions> getMarkerOptions();

        GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener(Context context);
    }
}

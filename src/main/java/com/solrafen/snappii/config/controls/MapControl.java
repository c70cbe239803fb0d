/*
 * Reads a map control's settings from the behavior object of a parsed button: a query text that is
 * empty when absent, and a list of SLocationValue points built from the "locations" array in array
 * order.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrafen.snappii.values.SLocationValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that shows either the businesses found for a query or a fixed list of locations.
 */
public class MapControl extends SnappiiButton {

    private final String query;
    private final List<SLocationValue> locations = new ArrayList<>();

    public MapControl(SnappiiButton button) {
        super(button);
        JsonObject behavior = getBehavior();
        query = getString(behavior, "query", "");
        if (behavior.has("locations")) {
            JsonArray array = behavior.getAsJsonArray("locations");
            for (int i = 0; i < array.size(); i++) {
                JsonObject location = array.get(i).getAsJsonObject();
                // Each entry must hold latitude, longitude and description; a missing key makes
                // get return null, the next call throws, and construction fails.
                locations.add(new SLocationValue(location.get("latitude").getAsDouble(),
                        location.get("longitude").getAsDouble(), location.get("description").getAsString()));
            }
        }
    }

    public String getQuery() {
        return query;
    }

    public List<SLocationValue> getLocations() {
        // Returns the live list, so changes made by a caller are seen by this control.
        return locations;
    }
}

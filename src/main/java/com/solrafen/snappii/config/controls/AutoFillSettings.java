/*
 * Parses a JSON object that maps control ids to text. Every value must be a JSON primitive, or
 * getAsString throws.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values a form is filled with before it is shown or submitted, by control id.
 */
public class AutoFillSettings {

    /**
     * LinkedHashMap keeps the keys in the order the JSON lists them when the map is iterated.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public static AutoFillSettings fromJson(JsonObject json) {
        AutoFillSettings settings = new AutoFillSettings();
        for (String controlId : json.keySet()) {
            settings.values.put(controlId, json.get(controlId).getAsString());
        }
        return settings;
    }

    public Map<String, String> getValues() {
        return values;
    }
}

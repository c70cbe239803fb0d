/*
 * Parses a data source from JSON: its integer id and the ids of its "fields" entries, kept in a
 * map for lookup by id.
 */
package com.solrafen.snappii.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A data source of the app: an id and its fields.
 */
public class DataSource {

    private final int id;
    /**
     * LinkedHashMap keeps fields in JSON order; a repeated id keeps its first position but holds
     * the later DataField.
     */
    private final Map<String, DataField> fields = new LinkedHashMap<>();

    public DataSource(JsonObject json) {
        id = json.get("id").getAsInt();
        JsonArray fieldsJson = json.getAsJsonArray("fields");
        for (int i = 0; i < fieldsJson.size(); i++) {
            String fieldId = fieldsJson.get(i).getAsJsonObject().get("id").getAsString();
            fields.put(fieldId, new DataField(fieldId));
        }
    }

    public int getId() {
        return id;
    }

    public DataField getFieldById(String fieldId) {
        // Null for an unknown field id.
        return fields.get(fieldId);
    }
}

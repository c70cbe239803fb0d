/*
 * Static parsers that turn the JSON search and sort options of list controls into condition,
 * parameter and sort objects. Field ids are checked against, or resolved in, the given data
 * source.
 */
package com.solrafen.snappii.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrafen.snappii.config.AdvancedSearchCondition;
import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.database.DataSource;
import com.solrafen.snappii.database.SortOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the server search, request and sort options of list controls.
 */
public final class ParsingUtils {

    private ParsingUtils() {
    }

    /**
     * Mutable holder whose list starts empty and is filled by parseServerSortConditions.
     */
    public static class ServerSortConditions {
        public List<SortOption> serverSortOptions = new ArrayList<>();
    }

    /**
     * {"conditions": [{"fieldId", "condition", "value", "join"}]}, fields resolved in the data source.
     */
    public static ServerSearchConditions parseServerConditions(JsonObject searchOptions, DataSource dataSource) {
        // A missing "conditions" array gives an object with no conditions. A missing fieldId,
        // condition or value member fails with an exception, and the condition name must match an
        // AdvancedSearchCondition constant exactly or valueOf throws.
        List<WhereItem> conditions = new ArrayList<>();
        if (searchOptions.has("conditions")) {
            for (JsonElement element : searchOptions.getAsJsonArray("conditions")) {
                JsonObject condition = element.getAsJsonObject();
                // Join defaults to "AND" when a condition has none.
                conditions.add(new WhereItem(dataSource.getFieldById(condition.get("fieldId").getAsString()),
                        AdvancedSearchCondition.valueOf(condition.get("condition").getAsString()),
                        condition.get("value").getAsString(),
                        condition.has("join") ? condition.get("join").getAsString() : "AND"));
            }
        }
        return new ServerSearchConditions(conditions);
    }

    /**
     * {"requestParams": {name: value}}; only names that are fields of the data source are kept.
     */
    public static Map<String, String> parseRequestParams(JsonObject searchOptions, DataSource dataSource) {
        Map<String, String> params = new HashMap<>();
        if (searchOptions.has("requestParams")) {
            JsonObject json = searchOptions.getAsJsonObject("requestParams");
            // Names that are not data-source fields are dropped: {"q":"x","city":"Oslo"} with only
            // city as a field gives {city=Oslo}.
            for (String name : json.keySet()) {
                if (dataSource.getFieldById(name) != null) {
                    params.put(name, json.get(name).getAsString());
                }
            }
        }
        return params;
    }

    /**
     * [{"fieldId", "ascending"}]; null gives no sort options.
     */
    public static ServerSortConditions parseServerSortConditions(JsonElement sortJson) {
        ServerSortConditions result = new ServerSortConditions();
        // Null or non-array input gives an empty list instead of an error.
        if (sortJson != null && sortJson.isJsonArray()) {
            JsonArray array = sortJson.getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject sort = element.getAsJsonObject();
                result.serverSortOptions.add(new SortOption(sort.get("fieldId").getAsString(),
                        !sort.has("ascending") || sort.get("ascending").getAsBoolean()));
            }
        }
        return result;
    }
}

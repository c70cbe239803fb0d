package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

/**
 * A search tab: a Google business search, or a site search limited to one website.
 */
public class SearchButton extends SnappiiButton {

    private final String showOnlineSwitch;
    private final String showSearchBar;
    private final String searchType;
    private final String forceResultMatch;
    private final String websiteUrl;

    public SearchButton(SnappiiButton button) {
        super(button);
        JsonObject behavior = getBehavior();
        showOnlineSwitch = get(behavior, "showOnlineSwitch", "Yes");
        showSearchBar = get(behavior, "showSearchBar", "Yes");
        searchType = get(behavior, "searchType", "business");
        forceResultMatch = get(behavior, "forceResultMatch", "");
        websiteUrl = get(behavior, "websiteUrl", "");
    }

    private static String get(JsonObject behavior, String key, String fallback) {
        return behavior.has(key) ? behavior.get(key).getAsString() : fallback;
    }

    public String getShowOnlineSwitch() {
        return showOnlineSwitch;
    }

    public String getShowSearchBar() {
        return showSearchBar;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getForceResultMatch() {
        return forceResultMatch;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }
}

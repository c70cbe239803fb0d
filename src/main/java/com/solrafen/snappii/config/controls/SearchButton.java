/*
 * Captures a search tab's settings as strings from the behavior object of a parsed button, each
 * with its own fallback when the key is absent.
 */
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
        // These flags stay as text, defaulting to "Yes", and are not parsed into booleans, so any
        // value the configuration gives is passed on unchanged.
        showOnlineSwitch = getString(behavior, "showOnlineSwitch", "Yes");
        showSearchBar = getString(behavior, "showSearchBar", "Yes");
        searchType = getString(behavior, "searchType", "business");
        // An absent match rule or website gives the empty string rather than null.
        forceResultMatch = getString(behavior, "forceResultMatch", "");
        websiteUrl = getString(behavior, "websiteUrl", "");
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

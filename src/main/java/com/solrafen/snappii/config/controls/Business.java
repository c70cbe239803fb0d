/*
 * Serializable result record of name, description, url and addresses. toString returns the name,
 * so a plain list adapter shows the name directly.
 */
package com.solrafen.snappii.config.controls;

import java.io.Serializable;
import java.util.List;

/**
 * A place found by a business search, or a page found by a site search.
 */
public class Business implements Serializable {

    private final String name;
    private final String description;
    private final String url;
    private final List<Address> addresses;

    public Business(String name, String description, String url, List<Address> addresses) {
        this.name = name;
        this.description = description;
        this.url = url;
        // The list is stored as given, not copied, so later changes by the caller show through.
        this.addresses = addresses;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    @Override
    public String toString() {
        return name;
    }
}

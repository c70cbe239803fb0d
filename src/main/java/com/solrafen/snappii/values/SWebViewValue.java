/*
 * Stores a chosen page's URL as the value's text.
 */
package com.solrafen.snappii.values;

/**
 * A web page chosen from a site search; its text is the page's URL.
 */
public class SWebViewValue extends SValue {

    public void setUrl(String url) {
        setTextValue(url);
    }
}

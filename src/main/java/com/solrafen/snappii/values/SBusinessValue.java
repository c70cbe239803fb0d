/*
 * Holds a chosen business and derives the value's text from it.
 */
package com.solrafen.snappii.values;

import com.solrafen.snappii.config.controls.Business;

/**
 * One business chosen from a search; its text is the business's name and description.
 */
public class SBusinessValue extends SValue {

    /**
     * Carried with the value, so the form it opens keeps the whole place.
     */
    private Business business;

    public void setBusiness(Business business) {
        this.business = business;
        // The text becomes the name and the description on two lines.
        setTextValue(business.getName() + "\n" + business.getDescription());
    }
}

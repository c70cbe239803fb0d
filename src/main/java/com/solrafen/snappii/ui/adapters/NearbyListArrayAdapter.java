/*
 * Rows use the platform's one-line text layout, and ArrayAdapter fills each row's text view with
 * the business's toString().
 */
package com.solrafen.snappii.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solrafen.snappii.config.controls.Business;

import java.util.List;

/**
 * Search results, one row each, by name.
 */
public class NearbyListArrayAdapter extends ArrayAdapter<Business> {

    public NearbyListArrayAdapter(Context context, List<Business> businesses) {
        super(context, android.R.layout.simple_list_item_1, businesses);
    }
}

/*
 * Holds a list of businesses and a search query, and supplies a map view with markers and an
 * info-window click handler. The query is kept as the inherited text value, so it is what toJson
 * writes. Each business becomes one red marker at its first address, titled with the business
 * name. A tapped info window is matched back to a business by comparing the marker title with
 * business names, and a nearby-item form wrapping that business is pushed onto the form manager.
 */
package com.solrafen.snappii.values;

import android.content.Context;

import com.NIBA.niba.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.Business;
import com.solrafen.snappii.ui.view.FormManager;
import com.solrafen.snappii.ui.view.MapView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SBusinessListValue extends SValue implements MapView.MapData {

    /**
     * May be null; both the marker and click code treat null as no businesses.
     */
    private List<Business> data;

    public SBusinessListValue() {
    }

    protected final void copyTo(final SBusinessListValue clone) {
        super.copyTo(clone);
        // Only the reference is copied, so a clone and its source share one list and see each
        // other's changes.
        clone.data = this.data;
    }

    public String getQuery() {
        return getTextValue();
    }

    public void setQuery(String query) {
        setTextValue(query);
    }

    public List<Business> getData() {
        return data;
    }

    public void setData(List<Business> data) {
        this.data = data;
    }

    @Override
    public List<MarkerOptions> getMarkerOptions() {
        final List<MarkerOptions> markerSet = new ArrayList<>();
        if (data != null) {
            // Markers keep the order of data. Each business needs at least one address, or this
            // throws; only the first address is plotted.
            for (Business business : data) {
                // Each business needs at least one address, or this throws. Only the first address
                // is plotted.
                final LatLng businessPoint = new LatLng(
                        business.getAddresses().get(0).getLatitude(),
                        business.getAddresses().get(0).getLongitude());

                final MarkerOptions options = new MarkerOptions()
                        .position(businessPoint)
                        .title(business.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_red));
                // Blank descriptions get no snippet, so the info window shows only the title.
                if (StringUtils.isNotBlank(business.getDescription())) {
                    options.snippet(business.getDescription());
                }
                markerSet.add(options);
            }
        }
        return markerSet;
    }

    @Override
    public GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener(final Context context) {
        return new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (data != null) {
                    Business business = null;
                    // The loop does not stop at a match, so with duplicate names the last business
                    // wins; a null marker title matches nothing.
                    for (Business b : data) {
                        if (b.getName().equals(marker.getTitle())) {
                            business = b;
                        }
                    }
                    if (business != null) {
                        // The business goes into a control "nearby-item" inside form
                        // "nearby-item-wrapper", and the form is pushed with the
                        // NEAR_BY_ITEM_ENTER navigation action.
                        SBusinessValue bValue = new SBusinessValue();
                        bValue.setControlId("nearby-item");
                        bValue.setBusiness(business);
                        SFormValue formValue = new SFormValue("nearby-item-wrapper");
                        formValue.addControlValue(bValue);

                        SnappiiApplication.getFormManager().pushForm(formValue, FormManager.NavigationAction.NEAR_BY_ITEM_ENTER);
                    }
                }
            }
        };
    }

    @Override
    public SBusinessListValue clone(String newControlId) {
        SBusinessListValue clone = new SBusinessListValue();
        copyTo(clone);
        clone.setControlId(newControlId);

        return clone;
    }

}

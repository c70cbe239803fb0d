/*
 * List control for the signed-in user's shopping cart. It fixes the data source id to -2 after the
 * base list control has parsed its JSON. It always allows deletion and never allows sorting. When
 * a select query is built, it puts a condition matching snappii_userid to the current user's id in
 * front of the base filter's conditions. The pay-button and payment-form settings are plain fields
 * set from outside.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.AdvancedSearchCondition;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.database.DataField;
import com.solrafen.snappii.database.DataSource;
import com.solrafen.snappii.database.query.SelectDataQuery;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart extends AdvancedListControl{

    private boolean showPayButton = false;
    private String paymentFormCtrlId = "";

    public ShoppingCart(Control button, JsonObject controlObject, Config config) {
        super(button, controlObject, config);
        init();
    }

    private void init(){
        // Runs after the super constructor, so it replaces any data source id the base class took
        // from the JSON.
        setDataSourceId(-2);
    }

    public boolean isShowPayButton() {
        return showPayButton;
    }

    public void setShowPayButton(Boolean showPayButton) {
        this.showPayButton = showPayButton;
    }

    public String getPaymentFormCtrlId() {
        return paymentFormCtrlId;
    }

    public void setPaymentFormCtrlId(String paymentFormCtrlId) {
        this.paymentFormCtrlId = paymentFormCtrlId;
    }

    @Override
    public boolean isUserHasDeletePermission() {
        return true;
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    public void assignSearchFilter(SelectDataQuery request) {
        // The base filter is applied first, and its where items are kept behind the user condition
        // added below.
        super.assignSearchFilter(request);
        DataSource dataSourceById = SnappiiApplication.getConfig().getDataSourceById(request.getDataSourceId());
        // When the config does not know the query's data source, only the base filter applies.
        if (dataSourceById != null){
            List<WhereItem> whereItems = new ArrayList<>();
            DataField userIdField = dataSourceById.getFieldById("snappii_userid");
            // The user id is compared as a string and joined with "AND"; user 42 gives
            // snappii_userid EQUALS "42" ahead of the base conditions.
            WhereItem item = new WhereItem(userIdField, AdvancedSearchCondition.EQUALS,
                    String.valueOf(SnappiiApplication.getInstance().getUserInfo().getID()), "AND");
            whereItems.add(item);
            whereItems.addAll(request.getWhereItems());
            request.setWhereItems(whereItems);
        }
    }
}

/*
 * Configuration for a control that lists saved cards. It copies the base button's settings, then
 * reads optional title, empty-list and error texts from the JSON, each defaulting to an empty
 * string. It reports "cardId" as its payment field type.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

public class CardsListControl extends SnappiiButton implements HasPaymentField{

    private String listTitle = "";
    private String emptyListMessage = "";
    private String getCardsErrorMessage = "";

    public CardsListControl(Control button, JsonObject controlObject) {
        super(button);
        parseFromJson(controlObject);
    }

    /**
     * Each key is optional and a missing key keeps the "" default; a present key whose value is
     * JSON null or an object makes Gson's getAsString throw.
     */
    private void parseFromJson(JsonObject controlObject){
        if (controlObject.has("title")){
            this.listTitle = controlObject.get("title").getAsString();
        }
        if (controlObject.has("emptyListMessage")){
            this.emptyListMessage = controlObject.get("emptyListMessage").getAsString();
        }
        if (controlObject.has("getCardsErrorMessage")){
            this.getCardsErrorMessage = controlObject.get("getCardsErrorMessage").getAsString();
        }
    }

    @Override
    public String getPaymentFieldType() {
        return "cardId";
    }

    public String getListTitle() {
        return listTitle;
    }

    public String getEmptyListMessage() {
        return emptyListMessage;
    }

    public String getGetCardsErrorMessage() {
        return getCardsErrorMessage;
    }
}

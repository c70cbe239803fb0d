/*
 * Maps a control's "paymentField" JSON key to a payment field type name. Each recognised name is
 * returned unchanged, and a missing key or any other value gives the marker "_dontuse_".
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

public class PaymentField {

    /**
     * {"paymentField":"addressZip"} gives "addressZip", {"paymentField":"zip"} gives "_dontuse_",
     * and no key gives "_dontuse_"; a JSON null value makes getAsString throw before the switch.
     */
    public static String parseFromJson(JsonObject controlObject){
        String paymentFieldType = "_dontuse_";
        if (controlObject.has("paymentField")){
            String paymentFieldStr = controlObject.get("paymentField").getAsString();
            // Matching is exact and case-sensitive, so "CardNumber" is not recognised.
            switch (paymentFieldStr){
                case "cardNumber": {
                    paymentFieldType = "cardNumber";
                }
                break;
                case "firstName": {
                    paymentFieldType = "firstName";
                }
                break;
                case "lastName":{
                    paymentFieldType = "lastName";
                }break;
                case "expirationMonth": {
                    paymentFieldType = "expirationMonth";
                }break;
                case "expirationYear": {
                    paymentFieldType = "expirationYear";
                }break;
                case "code": {
                    paymentFieldType = "code";
                }break;
                case "addressZip": {
                    paymentFieldType = "addressZip";
                }break;
                case "addressCountry": {
                    paymentFieldType = "addressCountry";
                }break;
                case "addressState": {
                    paymentFieldType = "addressState";
                }break;
                case "addressCity": {
                    paymentFieldType = "addressCity";
                }break;
                case "addressLine1": {
                    paymentFieldType = "addressLine1";
                }break;
                // As the last case it needs no break.
                case "rememberCard": {
                    paymentFieldType = "rememberCard";
                }
            }

        }
        return paymentFieldType;
    }
}

/*
 * Reads, as one string from a control's JSON, where that control's payment data comes from.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

public class PaymentSource {

    /**
     * "paymentSource" as given, or "controls" when absent; never null.
     */
    public static String parseFromJson(JsonObject controlObject) {
        return controlObject.has("paymentSource") ? controlObject.get("paymentSource").getAsString() : "controls";
    }
}

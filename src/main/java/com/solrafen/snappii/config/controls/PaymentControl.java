/*
 * Configuration for a payment form control. After copying the base button, it reads whether
 * submitting should also submit the parent form and what the payment source type is. Unless the
 * source is "shoppingCart", it also reads the ids of the controls that supply item id, total
 * amount and description. These values are exposed through PaymentForm.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;

public class PaymentControl extends UniversalFormControl implements PaymentForm{

    private final String SUBMIT_PARENT_FORM = "submitParentForm";
    private final String ITEM_ID_CONTROL = "itemIdCtrlId";
    private final String TOTAL_AMOUNT_CONTROL = "totalAmountCtrlId";
    private final String ITEM_DESC_CONTROL = "descriptionControlId";

    private boolean submitParentForm = false;
    private String paymentSourceType;
    private String itemIdControl = "";
    private String totalAmountControl = "";
    private String descriptionControl = "";

    public PaymentControl(SnappiiButton snappiiButton, JsonObject controlObject) {
        super(snappiiButton);
        parseFromJson(controlObject);
    }

    private void parseFromJson(JsonObject controlObject){
        if (controlObject.has(SUBMIT_PARENT_FORM)){
            // Only the integer 1 turns this on; 0 or a missing key leaves it false.
            submitParentForm = controlObject.get(SUBMIT_PARENT_FORM).getAsInt() == 1;
        }

        // The equals call below needs this result to be non-null.
        paymentSourceType = PaymentSource.parseFromJson(controlObject);

        // For a "shoppingCart" source the three control ids are never read and stay empty strings.
        if (!paymentSourceType.equals("shoppingCart")){
            if (controlObject.has(ITEM_ID_CONTROL)){
                itemIdControl = controlObject.get(ITEM_ID_CONTROL).getAsString();
            }
            if (controlObject.has(TOTAL_AMOUNT_CONTROL)){
                totalAmountControl = controlObject.get(TOTAL_AMOUNT_CONTROL).getAsString();
            }
            if (controlObject.has(ITEM_DESC_CONTROL)){
                descriptionControl = controlObject.get(ITEM_DESC_CONTROL).getAsString();
            }
        }
    }

    @Override
    public String getPaymentSourceType() {
        return paymentSourceType;
    }

    @Override
    public String getItemIdField() {
        return itemIdControl;
    }

    @Override
    public String getTotalAmountField() {
        return totalAmountControl;
    }

    @Override
    public String getDescriptionField() {
        return descriptionControl;
    }

    public boolean isSubmitParentForm() {
        return submitParentForm;
    }
}

/*
 * Gives a payment form's source type and the ids of its item, amount and description controls.
 */
package com.solrafen.snappii.config.controls;

public interface PaymentForm{

    public String getPaymentSourceType();

    public String getItemIdField();

    public String getTotalAmountField();

    public String getDescriptionField();

}

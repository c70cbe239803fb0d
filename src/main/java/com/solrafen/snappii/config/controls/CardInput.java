/*
 * Marks the card control as a payment field whose type is the fixed string "cardNumber".
 */
package com.solrafen.snappii.config.controls;

/**
 * A card number, expiry and code field, filled through the card dialog.
 */
public class CardInput extends SnappiiButton implements HasPaymentField {

    public CardInput(SnappiiButton button) {
        super(button);
    }

    @Override
    public String getPaymentFieldType() {
        return "cardNumber";
    }
}

/*
 * Result of a payment. Success is fixed at construction, and the error message stays null unless
 * it is set afterwards.
 */
package com.solrafen.snappii.payments;

public class PaymentConfirmation {

    private final boolean success;
    private String errorMessage;

    public PaymentConfirmation(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

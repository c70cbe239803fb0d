/*
 * Card number, CVC and expiry that StripePaymet sends to create a token.
 */
package com.solrafen.snappii.payments;

public interface CreditCardImpl {

    String getNumber();

    String getCVC();

    int getExpMonth();

    int getExpYear();
}

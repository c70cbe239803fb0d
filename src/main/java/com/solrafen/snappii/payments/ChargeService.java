/*
 * Charges the described payment and returns a result of the implementation's type T, throwing on
 * failure.
 */
package com.solrafen.snappii.payments;

public interface ChargeService<T> {

    T charge(PaymentDetails paymentDetails) throws Exception;
}

/*
 * Describes a payment by its currency code, its item list, and tax and shipping amounts.
 * BigDecimal keeps the money amounts exact.
 */
package com.solrafen.snappii.payments;

import java.math.BigDecimal;
import java.util.List;

/**
 * What is paid for: the items, tax and shipping (zero unless given) and the currency.
 */
public class PaymentDetails {

    private final String currencyCode;
    /**
     * The caller's list is stored as given, not copied, so later changes to that list show up
     * here.
     */
    private final List<PaymentItem> paymentItems;
    /**
     * Both amounts start at BigDecimal.ZERO instead of null, so they can be added without a null
     * check.
     */
    private BigDecimal taxAmount = BigDecimal.ZERO;
    private BigDecimal shippingAmount = BigDecimal.ZERO;

    public PaymentDetails(String currencyCode, List<PaymentItem> paymentItems) {
        this.currencyCode = currencyCode;
        this.paymentItems = paymentItems;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<PaymentItem> getPaymentItems() {
        return paymentItems;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getShippingAmount() {
        return shippingAmount;
    }
}

/*
 * Holds one paid item with its description, price and quantity, all fixed at construction.
 * BigDecimal keeps prices exact, so 0.10 stays exactly 0.10.
 */
package com.solrafen.snappii.payments;

import java.math.BigDecimal;

public class PaymentItem {

    private final String description;
    private final BigDecimal price;
    private final int quantity;

    public PaymentItem(String description, BigDecimal price, int quantity) {
        this.description = description;
        this.price = price;
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}

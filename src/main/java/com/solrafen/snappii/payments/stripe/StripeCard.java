/*
 * Names the card for a Stripe charge: either a card object entered now, or the id of a saved card,
 * plus whether to remember the card.
 */
package com.solrafen.snappii.payments.stripe;

import com.solrafen.snappii.payments.CreditCardImpl;

/**
 * The card to charge: a card entered now (empty card id) or a saved card's id.
 */
public class StripeCard {

    private final CreditCardImpl card;
    private final String cardId;
    private final boolean rememberCard;

    public StripeCard(CreditCardImpl card, String cardId, boolean rememberCard) {
        this.card = card;
        // A null id becomes "", so callers can test getCardId().isEmpty() without a null check;
        // for example, new StripeCard(card, null, true) gives "".
        this.cardId = cardId == null ? "" : cardId;
        this.rememberCard = rememberCard;
    }

    public CreditCardImpl getCard() {
        return card;
    }

    public String getCardId() {
        return cardId;
    }

    public boolean isRememberCard() {
        return rememberCard;
    }
}

/*
 * Turns a card's details into a one-time Stripe token by calling the Stripe API with the stored
 * request options. The call blocks until Stripe answers and throws StripeException on failure, so
 * it belongs off the main thread.
 */
package com.solrafen.snappii.payments.stripe;

import com.solrafen.snappii.payments.CreditCardImpl;
import com.stripe.exception.StripeException;
import com.stripe.model.Token;
import com.stripe.net.RequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates one-time Stripe tokens for cards.
 */
public class StripePaymet {

    private final RequestOptions requestOptions;

    public StripePaymet(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }

    public Token createToken(StripeCard stripeCard) throws StripeException {
        // Only the card object is read; the saved-card id and the remember flag play no part in
        // creating a token.
        CreditCardImpl card = stripeCard.getCard();
        Map<String, Object> cardParams = new HashMap<>();
        cardParams.put("number", card.getNumber());
        cardParams.put("exp_month", card.getExpMonth());
        cardParams.put("exp_year", card.getExpYear());
        cardParams.put("cvc", card.getCVC());
        Map<String, Object> params = new HashMap<>();
        // The card fields are nested under "card", the shape Token.create expects for a raw card.
        params.put("card", cardParams);
        return Token.create(params, requestOptions);
    }
}

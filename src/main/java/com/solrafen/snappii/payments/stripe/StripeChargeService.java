/*
 * Charges a payment through the app's server using Stripe card data. charge adds up the items, tax
 * and shipping, builds a text description and an item id from the user's email and the current
 * date, and then chooses how the card is referred to: a saved card id, a new one-time token, or a
 * token that is first saved as a card. The payment command goes through the requestor, and its
 * error state becomes the returned confirmation.
 */
package com.solrafen.snappii.payments.stripe;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.commands.MakePaymentCommand;
import com.solrafen.snappii.network.commands.SaveCardCommand;
import com.solrafen.snappii.payments.ChargeService;
import com.solrafen.snappii.payments.PaymentConfirmation;
import com.solrafen.snappii.payments.PaymentDetails;
import com.solrafen.snappii.payments.PaymentItem;
import com.stripe.model.Token;
import com.stripe.net.RequestOptions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StripeChargeService implements ChargeService<PaymentConfirmation> {
    /**
     * Creates Stripe tokens from raw card details using the request options given to the
     * constructor.
     */
    private StripePaymet stripePaymet;
    private NewSnappiiRequestor requestor;
    private StripeCard stripeCard;

    public StripeChargeService(RequestOptions requestOptions, StripeCard stripeCard, NewSnappiiRequestor requestor) {
        stripePaymet = new StripePaymet(requestOptions);
        this.requestor = requestor;
        this.stripeCard = stripeCard;
    }

    @Override
    public PaymentConfirmation charge(PaymentDetails paymentDetails) throws Exception {
        // The total is the item subtotal plus tax plus shipping. For example, two items at 3.50,
        // one item at 1.25, tax 0.66 and shipping 5 give 7.00 + 1.25 + 0.66 + 5 = 13.91.
        BigDecimal total = getTotal(paymentDetails);
        String description = getDescription(total, paymentDetails);
        long appId = SnappiiApplication.getInstance().getAppModule().getAppId();
        int userId = SnappiiApplication.getInstance().getUserInfo().getID();
        // The item id is the user's email, a space, and the current day formatted as dd-MMM-yyyy.
        String itemId = getItemId();

        MakePaymentCommand.MakePaymentCommandBuilder paymentBuilder = new MakePaymentCommand.MakePaymentCommandBuilder(String.valueOf(appId), String.valueOf(userId))
                .setCurrency(paymentDetails.getCurrencyCode())
                .setDescription(description)
                .setTotalAmount(total)
                .setItemId(itemId);
        String cardId = stripeCard.getCardId();

        // An empty card id means no stored card was chosen, so a token has to be created from the
        // card details first.
        if (cardId.isEmpty()) {
            Token token = stripePaymet.createToken(stripeCard);
            if (stripeCard.isRememberCard()) {
                // Remembering the card sends the token to the server, which returns a stored card
                // id; the payment then uses that id instead of the token.
                SaveCardCommand saveCardCommand = new SaveCardCommand.SaveCardCommandBuilder(String.valueOf(appId), String.valueOf(userId))
                        .setStripeToken(token.getId()).build();
                SyncCallResult result = requestor.saveCard(saveCardCommand, null);
                if (!result.hasError()) {
                    //take cardId and set it to paymentBuilder
                    cardId = parseCardId(result.validResponse);
                    paymentBuilder.setStripeCardId(cardId);
                }
            } else {
                // When the card is not remembered, the one-time token is attached directly and
                // nothing is stored.
                paymentBuilder.setStripeToken(token.getId());
            }
        } else {
            // A card that is already stored is charged by its id, and Stripe is not contacted from
            // this method.
            paymentBuilder.setStripeCardId(cardId);
        }
        // The result is read straight after the call returns, so the payment request completes
        // before this method goes on.
        SyncCallResult result = requestor.makePayment(paymentBuilder.build(), null);
        // Success means only that the call reported no error, and the error text is copied only on
        // failure.
        PaymentConfirmation confirmation = new PaymentConfirmation(!result.hasError());
        if (result.hasError()) {
            confirmation.setErrorMessage(result.errorMessage);
        }
        return confirmation;
    }

    /**
     * Expects a body shaped like {"cardId":{"value":"..."}} and returns the inner value, or ""
     * when either key is missing. If cardId is not a JSON object, Gson throws instead.
     */
    private String parseCardId(String rawCardData) {
        JsonObject jsonCardData = new JsonParser().parse(rawCardData).getAsJsonObject();

        if (jsonCardData.has("cardId")) {
            JsonObject jsonCardId = jsonCardData.get("cardId").getAsJsonObject();

            if (jsonCardId.has("value")) {
                return jsonCardId.get("value").getAsString();
            }
        }
        return "";
    }

    /**
     * Each description is followed by ", ". For example, items "Mug" and "Tea" give "Mug, Tea, ",
     * and an empty list gives "".
     */
    public String getItemsDescription(List<PaymentItem> paymentItemList) {
        String description = "";
        for (PaymentItem item : paymentItemList) {
            description = String.format("%s%s, ", description, item.getDescription());
        }
        return description;
    }

    private BigDecimal getTotal(PaymentDetails paymentDetails) {
        BigDecimal subTotal = getSubTotal(paymentDetails.getPaymentItems());

        return subTotal
                .add(paymentDetails.getTaxAmount())
                .add(paymentDetails.getShippingAmount());
    }

    private BigDecimal getSubTotal(List<PaymentItem> paymentItemList) {
        BigDecimal subTotal = BigDecimal.ZERO;
        for (PaymentItem item : paymentItemList) {
            // Quantity is turned into a BigDecimal so that the multiplication stays exact. For
            // example, 3.50 × 2 gives 7.00.
            subTotal = subTotal.add(item.getPrice().multiply(new BigDecimal(item.getQuantity())));
        }
        return subTotal;
    }

    private String getDescription(BigDecimal total, PaymentDetails paymentDetails) {
        String totalString = bigDecimalToString(total);
        String shippingAmountString = bigDecimalToString(paymentDetails.getShippingAmount());
        String taxAmountString = bigDecimalToString(paymentDetails.getTaxAmount());
        String itemsDescription = getItemsDescription(paymentDetails.getPaymentItems());


        // With the example amounts this yields "Mug, Tea,  Total: 13.91, shipping: 5.00, tax:
        // 0.66", with a double space because the items text ends in ", ".
        return String.format("%s Total: %s, shipping: %s, tax: %s", itemsDescription, totalString, shippingAmountString, taxAmountString);
    }

    private String getItemId() {
        String userEmail = SnappiiApplication.getInstance().getUserInfo().getEmail();
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the month abbreviation in English whatever the device language is.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        return String.format("%s %s", userEmail, formattedDate);
    }

    public String bigDecimalToString(BigDecimal bigDecimal) {
        // Rounds half-up to two places, and toPlainString avoids exponent notation. For example,
        // 2.345 becomes "2.35" and 1E+1 becomes "10.00".
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}

/*
 * Builds the "makePayment" server command. The builder collects item, amount, description,
 * currency and a card token or saved card id. build writes these into the command's parameter map
 * together with the app, user and device fields. The amount is sent as a string with two decimals,
 * and the token and card id are sent only when set.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.utils.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MakePaymentCommand implements ServerCommand {

    private Map<String, Object> params = new HashMap<>();

    @Override
    public String getCommand() {
        return "makePayment";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public static class MakePaymentCommandBuilder extends CommandBuilder<MakePaymentCommand> {

        private String appDbId;
        private String userId;
        private String itemId;
        /**
         * Must be set before build, because a null amount makes setScale throw
         * NullPointerException.
         */
        private BigDecimal totalAmount;
        private String description;
        private String currency;
        private String stripeToken;
        private String stripeCardId;

        public MakePaymentCommandBuilder(String appDbId, String userId) {
            this.appDbId = appDbId;
            this.userId = userId;
        }

        public MakePaymentCommandBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public MakePaymentCommandBuilder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public MakePaymentCommandBuilder setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
            return this;
        }

        public MakePaymentCommandBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public MakePaymentCommandBuilder setStripeToken(String stripeToken) {
            this.stripeToken = stripeToken;
            return this;
        }

        public MakePaymentCommandBuilder setStripeCardId(String stripeCardId) {
            this.stripeCardId = stripeCardId;
            return this;
        }

        @Override
        protected MakePaymentCommand createNewCommand() {
            return new MakePaymentCommand();
        }

        @Override
        public MakePaymentCommand build() {
            MakePaymentCommand command = super.build();
            Map<String, Object> params = command.getParams();
            params.put("appDbId", appDbId);
            params.put("userId", userId);
            params.put("deviceType", Utils.getDeviceType());
            params.put("deviceId", Utils.getDeviceId());
            params.put("itemId", itemId);
            // Rounds half up to two places and sends text: 12.345 becomes "12.35", 12.344 becomes
            // "12.34", and 5 becomes "5.00".
            params.put("totalAmount", totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            params.put("description", description);
            params.put("currency", currency);
            // Null or empty token and card id are left out entirely, unlike the other fields,
            // which are put even when null; when both are set, both are sent.
            if (stripeToken != null && !stripeToken.isEmpty())
                params.put("stripeToken", stripeToken);
            if (stripeCardId != null && !stripeCardId.isEmpty())
                params.put("stripeCardId", stripeCardId);


            return command;
        }
    }

}

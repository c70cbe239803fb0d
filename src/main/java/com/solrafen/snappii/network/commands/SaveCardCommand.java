/*
 * Builds the "saveCard" server command, sending a card token along with the app, user and device
 * fields.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SaveCardCommand implements ServerCommand {

    private Map<String, Object> params = new HashMap<>();

    @Override
    public String getCommand() {
        return "saveCard";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public static class SaveCardCommandBuilder extends CommandBuilder<SaveCardCommand> {

        private String appDbId;
        private String userId;
        /**
         * Set through setStripeToken; if it is never set, build still puts the key, with a null
         * value.
         */
        private String stripeToken;

        public SaveCardCommandBuilder(String appDbId, String userId) {
            this.appDbId = appDbId;
            this.userId = userId;
        }

        public SaveCardCommandBuilder setStripeToken(String stripeToken) {
            this.stripeToken = stripeToken;
            return this;
        }

        @Override
        protected SaveCardCommand createNewCommand() {
            return new SaveCardCommand();
        }

        @Override
        public SaveCardCommand build() {
            SaveCardCommand command = super.build();
            Map<String, Object> params = command.getParams();
            params.put("appDbId", appDbId);
            params.put("userId", userId);
            // Device type and id are read from Utils each time build runs, so every built command
            // carries the current values.
            params.put("deviceType", Utils.getDeviceType());
            params.put("deviceId", Utils.getDeviceId());
            params.put("stripeToken", stripeToken);
            return command;
        }
    }

}

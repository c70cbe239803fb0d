/*
 * Builds the "deleteSavedCard" server command. Its builder's build fills the parameters with the
 * app and user ids, the device type and id, and the card id to remove.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class DeleteSavedCardCommand implements ServerCommand {

    /**
     * getParams returns this map itself, so build writes into the same map the command later
     * exposes.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public String getCommand() {
        return "deleteSavedCard";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public static class DeleteSavedCardCommandBuilder extends CommandBuilder<DeleteSavedCardCommand> {

        private String appDbId;
        private String userId;
        private String stripeCardId;

        public DeleteSavedCardCommandBuilder(String appDbId, String userId) {
            this.appDbId = appDbId;
            this.userId = userId;
        }

        public DeleteSavedCardCommandBuilder setStripeCardId(String stripeCardId) {
            this.stripeCardId = stripeCardId;
            return this;
        }

        @Override
        protected DeleteSavedCardCommand createNewCommand() {
            return new DeleteSavedCardCommand();
        }

        @Override
        public DeleteSavedCardCommand build() {
            DeleteSavedCardCommand command = super.build();
            Map<String, Object> params = command.getParams();
            params.put("appDbId", appDbId);
            params.put("userId", userId);
            params.put("deviceType", Utils.getDeviceType());
            params.put("deviceId", Utils.getDeviceId());

            // Put unconditionally, so if setStripeCardId was never called the key is sent with a
            // null value.
            params.put("stripeCardId", stripeCardId);
            return command;
        }
    }

}

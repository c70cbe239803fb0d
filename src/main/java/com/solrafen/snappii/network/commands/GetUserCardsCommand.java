/*
 * Builds the "getUserCards" server command, whose parameters are only the app and user ids plus
 * the device type and id that build adds.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GetUserCardsCommand implements ServerCommand {

    /**
     * Mutable and returned as is by getParams; build writes its four entries into it after the
     * superclass build returns the command.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public String getCommand() {
        return "getUserCards";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public static class GetUserCardsCommandBuilder extends CommandBuilder<GetUserCardsCommand> {

        private String appDbId;
        private String userId;

        public GetUserCardsCommandBuilder(String appDbId, String userId) {
            this.appDbId = appDbId;
            this.userId = userId;
        }

        @Override
        protected GetUserCardsCommand createNewCommand() {
            return new GetUserCardsCommand();
        }

        @Override
        public GetUserCardsCommand build() {
            GetUserCardsCommand command = super.build();
            Map<String, Object> params = command.getParams();
            params.put("appDbId", appDbId);
            params.put("userId", userId);
            // Device values come from Utils when build runs, not when the builder is constructed.
            params.put("deviceType", Utils.getDeviceType());
            params.put("deviceId", Utils.getDeviceId());

            return command;
        }
    }

}

/*
 * Builds the "customUserLogin" command. The builder takes a username and password plus optional
 * app, consumer, operation and device ids, and writes them into a new command's params on build.
 */
package com.solrafen.snappii.network.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends "customUserLogin": a login through a named operation of a consumer.
 */
public class CustomUserLoginCommand implements ServerCommand {

    /**
     * getParams returns this map itself, not a copy, so whatever the caller does to it changes the
     * command's body.
     */
    private final Map<String, Object> params = new HashMap<>();

    @Override
    public String getCommand() {
        return "customUserLogin";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public static class Builder extends CommandBuilder<CustomUserLoginCommand> {

        /**
         * Username and password are required at construction; the other fields stay null until
         * their setters are called.
         */
        private final String username;
        private final String password;
        private String appDbId;
        private String consumerId;
        private String operation;
        private String deviceId;

        public Builder(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public Builder setAppDbId(String appDbId) {
            this.appDbId = appDbId;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            this.consumerId = consumerId;
            return this;
        }

        public Builder setOperation(String operation) {
            this.operation = operation;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Override
        protected CustomUserLoginCommand createNewCommand() {
            return new CustomUserLoginCommand();
        }

        @Override
        public CustomUserLoginCommand build() {
            // super.build() creates a new command each time, so one builder can produce several
            // independent commands.
            CustomUserLoginCommand command = super.build();
            command.params.put("username", username);
            command.params.put("password", password);
            // Optional ids never set are stored as null and then left out of the JSON body by
            // Gson.
            command.params.put("appDbId", appDbId);
            command.params.put("consumerId", consumerId);
            command.params.put("operation", operation);
            command.params.put("deviceId", deviceId);
            return command;
        }
    }
}

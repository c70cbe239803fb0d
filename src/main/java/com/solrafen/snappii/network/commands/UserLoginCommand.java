/*
 * Builds the "userLogin" command. The app id is required; the device id, email and password are
 * optional setters that build writes into a new command's params.
 */
package com.solrafen.snappii.network.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends "userLogin" with the app id, email, password and device id.
 */
public class UserLoginCommand implements ServerCommand {

    /**
     * Returned directly by getParams, so changes made by the caller reach the request body.
     */
    private final Map<String, Object> params = new HashMap<>();

    @Override
    public String getCommand() {
        return "userLogin";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    public static class Builder extends CommandBuilder<UserLoginCommand> {

        private final String appId;
        private String deviceId;
        private String email;
        private String password;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        @Override
        protected UserLoginCommand createNewCommand() {
            return new UserLoginCommand();
        }

        @Override
        public UserLoginCommand build() {
            UserLoginCommand command = super.build();
            // Fields never set are null here and are left out of the JSON body by Gson.
            command.params.put("appId", appId);
            command.params.put("deviceId", deviceId);
            command.params.put("email", email);
            command.params.put("password", password);
            return command;
        }
    }
}

/*
 * Fetches the app's Amazon settings and the Cognito identity from the app server with synchronous
 * requestor calls. Both calls send the app id, and the user id when a user is logged in. Because a
 * call blocks until the server answers, it must run off the main thread. The configuration is
 * cached after its first successful fetch, but each Cognito token request goes to the server
 * again.
 */
package com.solrafen.snappii.network.amazon;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets the S3 settings and the Cognito identity of the app from the app server. The settings are
 * kept once fetched.
 */
public class AmazonConfigurationProvider {

    private static final String TAG = AmazonConfigurationProvider.class.getSimpleName();

    private final NewSnappiiRequestor requestor;
    /**
     * Stays null after a failed fetch, so the next getConfiguration call tries the server again.
     */
    private AmazonConfiguration configuration;

    public AmazonConfigurationProvider(Context context, NewSnappiiRequestor requestor) {
        this.requestor = requestor;
    }

    /**
     * null when the server can't be reached or refuses.
     */
    public synchronized AmazonConfiguration getConfiguration() {
        // Synchronized, so concurrent first callers wait for one fetch instead of each calling the
        // server.
        if (configuration == null) {
            JsonObject answer = call("getAmazonConfiguration");
            configuration = answer == null ? null : AmazonConfiguration.fromJson(answer);
        }
        return configuration;
    }

    /**
     * {"identityId": ..., "token": ...} for the logged-in user, or null.
     */
    public JsonObject getCognitoToken() {
        // Never cached, so each call asks the server and returns a fresh token.
        return call("getCognitoToken");
    }

    private JsonObject call(String command) {
        Map<String, Object> params = new HashMap<>();
        // Ids are sent as strings; for example, app id 42 is sent as "42".
        params.put("appDbId", String.valueOf(SnappiiApplication.getInstance().getAppModule().getAppId()));
        UserLoginInfo user = SnappiiApplication.getInstance().getUserInfo();
        // Without a logged-in user, userId is left out of the params.
        if (user != null) {
            params.put("userId", String.valueOf(user.getID()));
        }
        try {
            // A null handler makes execute run the request on this thread. A server error surfaces
            // here as an IOException from getResponseOrThrow.
            return new JsonParser().parse(requestor.execute(command, params, null).getResponseOrThrow()).getAsJsonObject();
        } catch (IOException e) {
            Log.e(TAG, command, e);
            // Network and server errors are logged and become null, which callers treat as "no
            // answer".
            return null;
        }
    }
}

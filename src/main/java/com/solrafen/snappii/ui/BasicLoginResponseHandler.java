/*
 * Gives the login request an AsyncHandler. On success it reads the "user" object, makes it the
 * app's logged-in user and tells the listener. On failure it shows the error and tells the
 * listener.
 */
package com.solrafen.snappii.ui;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.interfaces.AsyncHandler;

/**
 * Turns a login answer ({"user": {"id", "email"}}) into the logged-in user, or shows the error.
 */
public class BasicLoginResponseHandler {

    public interface LoginResponseListener {

        void onLogin(UserLoginInfo userInfo);

        void onError();
    }

    private final Context context;
    private final LoginResponseListener listener;

    public BasicLoginResponseHandler(Context context, LoginResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AsyncHandler<String> getAsyncHandler() {
        return new AsyncHandler<String>() {
            @Override
            public void onSuccess(String result) {
                // With the requestor this runs on the main thread, after the server answered with
                // status 200.
                JsonObject answer = new JsonParser().parse(result).getAsJsonObject();
                UserLoginInfo userInfo = UserLoginInfo.fromJson(answer.getAsJsonObject("user"));
                // Stored before the listener runs, so the listener already sees the new user as
                // logged in.
                SnappiiApplication.getInstance().setUserInfo(userInfo);
                listener.onLogin(userInfo);
            }

            @Override
            public void onError(Exception e) {
                // For a server error, the message is the server's "error" text or "Server error"
                // followed by the status.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                listener.onError();
            }
        };
    }
}

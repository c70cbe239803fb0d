/*
 * Click listener for a forgot-password button. It reads the email from the field given at
 * construction and sends it with the application id as a "forgotPassword" request. The outcome is
 * shown in a long toast, both on success and on failure.
 */
package com.solrafen.snappii.ui.listeners.sbuttonlisteners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.interfaces.AsyncHandler;
import com.solrafen.snappii.network.NewSnappiiRequestor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the app server to send a password reset to the email typed in the field, and shows its
 * answer.
 */
public class ForgotPasswordListener implements View.OnClickListener {

    private final EditText emailField;
    private final NewSnappiiRequestor requestor;

    public ForgotPasswordListener(EditText emailField, NewSnappiiRequestor requestor) {
        this.emailField = emailField;
        this.requestor = requestor;
    }

    @Override
    public void onClick(final View v) {
        // Trimmed so spaces around the address are not sent; an empty field is still sent, as an
        // empty string.
        String email = emailField.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", SnappiiApplication.getConfig().getAppId());
        params.put("email", email);
        AsyncHandler<String> handler = new AsyncHandler<String>() {
            @Override
            public void onSuccess(String result) {
                // The response body must be a JSON object with a string "message" member, whose
                // text is shown as it is.
                String message = new JsonParser().parse(result).getAsJsonObject().get("message").getAsString();
                Toast.makeText(v.getContext(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(v.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        };
        try {
            requestor.execute("forgotPassword", params, handler);
        } catch (IOException e) {
            // A failure to start the request is shown the same way as a failed request, as the
            // exception's message.
            handler.onError(e);
        }
    }
}

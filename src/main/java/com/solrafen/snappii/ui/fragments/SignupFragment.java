/*
 * The submit button sends the application id, email and password as a "userSignUp" request through
 * the shared requestor. The response goes to a BasicLoginResponseHandler. Its success callback
 * dismisses the dialog and passes the login info to the optional LoginListener, and its error
 * callback enables the button again. The listener must be set before the user submits, or the
 * login is not reported.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.NIBA.niba.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.interfaces.LoginListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.BasicLoginResponseHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The built-in sign-up dialog: an email and a password, signed up and logged in by the app server.
 */
public class SignupFragment extends DialogFragment {

    private LoginListener listener;

    /**
     * Optional; when it is null, a successful sign-up only dismisses the dialog.
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signup_layout, container, false);
        final EditText email = (EditText) view.findViewById(R.id.txt_signup_email);
        final EditText password = (EditText) view.findViewById(R.id.txt_signup_password);
        view.findViewById(R.id.btn_signup_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                // Disabled so a second tap cannot send another request while one is pending. Only
                // the error path enables it again, because success dismisses the dialog.
                button.setEnabled(false);
                Map<String, Object> params = new HashMap<>();
                params.put("appId", SnappiiApplication.getConfig().getAppId());
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                BasicLoginResponseHandler handler = new BasicLoginResponseHandler(getActivity(),
                        new BasicLoginResponseHandler.LoginResponseListener() {
                            @Override
                            public void onLogin(UserLoginInfo userInfo) {
                                dismiss();
                                if (listener != null) {
                                    listener.onLogin(userInfo);
                                }
                            }

                            @Override
                            public void onError() {
                                button.setEnabled(true);
                            }
                        });
                try {
                    NewSnappiiRequestor.getSharedInstance().execute("userSignUp", params, handler.getAsyncHandler());
                } catch (IOException e) {
                    handler.getAsyncHandler().onError(e);
                }
            }
        });
        return view;
    }
}

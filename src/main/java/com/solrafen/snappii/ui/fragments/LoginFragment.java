/*
 * Shows a sign-in dialog with email and password fields, plus optional member-id and sign-up
 * controls, and sends the entered credentials to the server. newInstance can store an operation
 * name and consumer id. When both are present, onLogin sends a custom login command instead of the
 * standard one. The shared requestor is created in onCreate, is used by the login and
 * forgot-password paths, and is destroyed in onDestroy. On success the dialog closes and the
 * optional LoginListener gets the user info. Sign-up either opens SignupFragment or replaces the
 * screen content with a configured form.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.NIBA.niba.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.interfaces.LoginListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.commands.CustomUserLoginCommand;
import com.solrafen.snappii.network.commands.UserLoginCommand;
import com.solrafen.snappii.ui.BasicLoginResponseHandler;
import com.solrafen.snappii.ui.LoginResponseHandler;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.ForgotPasswordListener;
import com.solrafen.snappii.utils.LoginUtils;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.utils.ViewUtils;

import org.apache.commons.lang3.StringUtils;

public class LoginFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = LoginFragment.class.getSimpleName();

    private EditText txtLogin;
    private EditText txtPassword;
    private Config config;
    private NewSnappiiRequestor requestor;
    private LoginListener loginListener;

    /**
     * Both must be non-null to select the custom login path in onLogin.
     */
    private String operationName = null;
    private String consumerId = null;
    
    /**
     * Arguments are stored only when both values are present; otherwise the fragment has no
     * arguments and uses the standard login.
     */
    public static LoginFragment newInstance(String operationName, String consumerId) {
    	LoginFragment fragment = new LoginFragment();
    	if (operationName != null && consumerId != null) {
            Bundle args = new Bundle();
            args.putString("operationName", operationName);
            args.putString("consumerId", consumerId);
            fragment.setArguments(args);
    	}
    		
    	return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new requestor is created for each fragment instance and released in onDestroy.
        requestor = new NewSnappiiRequestor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are refilled from the arguments each time the view is created, so they survive
        // recreation.
        Bundle arguments = getArguments();
        if(arguments != null) {
        	operationName = arguments.getString("operationName");
        	consumerId = arguments.getString("consumerId");
        }
        
        View view = inflater.inflate(R.layout.login_layout, container, true);
        // The title feature is requested here, before DialogFragment sets this view as the dialog
        // content, because window features cannot be requested after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        config = SnappiiApplication.getConfig();

        // With no config, txtLogin and txtPassword stay null and no button gets a click listener.
        if (config != null) {
            // The member-id label and field appear only for the "ownerAssigned" member type.
            if (config.getMemberType() != null && config.getMemberType().equals("ownerAssigned")) {
                TextView txt = (TextView) view.findViewById(R.id.label_member_id);
                txt.setVisibility(View.VISIBLE);

                EditText edit = (EditText) view.findViewById(R.id.txt_member_id);
                edit.setVisibility(View.VISIBLE);
            }

            txtLogin = (EditText) view.findViewById(R.id.txt_login_email);
            txtPassword = (EditText) view.findViewById(R.id.txt_login_password);

            Button btnLogin = (Button) view.findViewById(R.id.btn_login);
            btnLogin.setOnClickListener(this);

            TextView btnForgot = (TextView) view.findViewById(R.id.btn_forgot_password);
            // The forgot-password handler reads the email from the same field and sends through
            // the shared requestor.
            btnForgot.setOnClickListener(new ForgotPasswordListener(txtLogin, requestor));

            // The sign-up button gets this fragment as its listener only here, so onSignup can run
            // only when sign-up is enabled.
            if (LoginUtils.isSignUpEnabled()) {
                TextView labelSignup = (TextView) view.findViewById(R.id.label_signup);
                labelSignup.setVisibility(View.VISIBLE);
                Button btnSignup = (Button) view.findViewById(R.id.btn_signup);
                btnSignup.setVisibility(View.VISIBLE);
                btnSignup.setOnClickListener(this);
            }
        }

        // Localization runs whether or not config was found.
        localize(view);

        return view;
    }

    /**
     * Each call binds a view id to a localization key.
     */
    private void localize(View view) {
        ViewUtils.localizeView(view, R.id.label_login_email,"sortEmailAddressHeader" );
        ViewUtils.localizeView(view, R.id.label_login_password, "passwordPlaceholder");
        ViewUtils.localizeView(view, R.id.label_signup, "loginNotRegisteredText");
        ViewUtils.localizeView(view, R.id.label_member_id, "memberIdPlaceholder");
        ViewUtils.localizeView(view, R.id.btn_login, "loginButton");
        ViewUtils.localizeView(view, R.id.btn_forgot_password, "loginForgotPasswordText");
        ViewUtils.localizeView(view, R.id.btn_signup, "signUpNowButton");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestor.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Sets the layout in onStart, when the dialog window exists, so the dialog spans the
            // full width and wraps its height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the login and sign-up ids are handled; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.btn_login: {
                onLogin(v);
                break;
            }
            case R.id.btn_signup: {
                onSignup(v);
                break;
            }
        }
    }

    private void onLogin(View v) {
        // The button stays disabled until onError or the catch below re-enables it; a successful
        // login dismisses the dialog instead.
        v.setEnabled(false);
        Utils.hideKeyboard(v.getContext(), v);

        try {
            final String username = txtLogin.getText().toString();
            final String password = txtPassword.getText().toString();

            // The handler's async callback drives both outcomes: onLogin closes the dialog, shows
            // a toast and notifies loginListener, and onError re-enables the button.
            LoginResponseHandler loginResponseHandler = new LoginResponseHandler(getActivity(), username, password, new BasicLoginResponseHandler.LoginResponseListener() {
                @Override
                public void onLogin(UserLoginInfo userInfo) {
                    dismiss();
                    Toast.makeText(getActivity(), Utils.getLocalString("loginSuccessMessage", "Your login is successful."), Toast.LENGTH_LONG).show();
                    if (loginListener != null)
                        loginListener.onLogin(userInfo);
                }

                @Override
                public void onError() {
                    v.setEnabled(true);
                }
            });

            String deviceId = Utils.getDeviceId();
            // Example: newInstance("op", "c1") leads to the custom command; newInstance("op",
            // null) leads to the standard email and password command.
            if (operationName != null && consumerId != null) {
            	// The app database id comes from the global config and is sent as a string.
            	Integer appDbId = SnappiiApplication.getConfig().getAppDbId();
            	CustomUserLoginCommand customUserLoginCommand = 
            			new CustomUserLoginCommand.Builder(username, password)
            			.setAppDbId(appDbId.toString())
            			.setConsumerId(consumerId)
            			.setOperation(operationName)
            			.setDeviceId(deviceId)
            			.build();
            	
            	requestor.doCustomUserLogin(customUserLoginCommand, loginResponseHandler.getAsyncHandler());
            } else {
	            String appId = config.getAppId();
	            UserLoginCommand userLoginCommand = new UserLoginCommand.Builder(appId)
	                    .setDeviceId(deviceId)
	                    .setEmail(username)
	                    .setPassword(password)
	                    .build();
	
	            requestor.doUserLogin(userLoginCommand, loginResponseHandler.getAsyncHandler());
            }
        } catch (Exception exc) {
            // Any exception while building or sending the request is logged, and the button is
            // re-enabled so the user can retry.
            Log.e(TAG, "On login button click", exc);
            v.setEnabled(true);
        }
    }

    private void onSignup(View v) {
        Utils.hideKeyboard(v.getContext(), v);
        // Dismissed first so the login dialog does not stay under the sign-up screen.
        dismiss();

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // A null, empty or whitespace-only form id opens the built-in SignupFragment dialog with
        // the same login listener. Otherwise the configured form replaces the activity content and
        // is added to the back stack, so back returns to the previous screen.
        if (StringUtils.isBlank(config.getDefaultSignUpFormId())) {
            SignupFragment signupFragment = new SignupFragment();
            signupFragment.setListener(loginListener);
            signupFragment.show(ft, "dialog");
        } else {
            FormFragment formFragment = CustomLoginSignupFormFragment.create(config.getDefaultSignUpFormId());

            ft.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left)
                    .replace(android.R.id.content, formFragment).addToBackStack(null).commit();
        }
    }
}

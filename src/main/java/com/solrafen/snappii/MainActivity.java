/*
 * Hosts every form in one activity. On creation it registers two local broadcast receivers for the
 * navigation and settings actions named by FormManager. It then opens the main form directly, or
 * first shows a login dialog whose listener opens the main form after a successful login. Back
 * presses pop the fragment back stack first, then ask FormManager to pop a form, and only then
 * leave the activity. Scanner results are forwarded to the form fragment tagged "mainFragment".
 * Both receivers are unregistered in onDestroy, which pairs each registration with its removal
 * over the activity's lifetime.
 */
package com.solrafen.snappii;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.NIBA.niba.R;
import com.solrafen.snappii.broadcastreceiver.NavigationBroadcastReceiver;
import com.solrafen.snappii.broadcastreceiver.SettingsBroadcastReceiver;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.interfaces.LoginListener;
import com.solrafen.snappii.ui.fragments.FormFragment;
import com.solrafen.snappii.ui.fragments.LoginFragment;
import com.solrafen.snappii.ui.view.FormManager;

/**
 * The one screen: forms are shown in its container. When the config requires a login, the login
 * dialog comes first and the main form opens on login.
 */
public class MainActivity extends AppCompatActivity {

    private NavigationBroadcastReceiver navigationReceiver;
    private SettingsBroadcastReceiver settingsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both receivers get this activity, and the settings receiver also gets the id of the
        // container that forms are placed in.
        navigationReceiver = new NavigationBroadcastReceiver(this);
        settingsReceiver = new SettingsBroadcastReceiver(this, R.id.main_container);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(navigationReceiver, new IntentFilter(FormManager.ACTION_NAVIGATION));
        broadcastManager.registerReceiver(settingsReceiver, new IntentFilter(FormManager.ACTION_SETTINGS));
        // The dialog appears only when the config asks for a login and no user is stored yet. The
        // user is kept on the application object, so it outlives a recreated activity, and in that
        // case the main form opens at once.
        if (SnappiiApplication.getConfig().isLoginRequired() && SnappiiApplication.getInstance().getUserInfo() == null) {
            LoginFragment loginFragment = LoginFragment.newInstance(null, null);
            loginFragment.setLoginListener(new LoginListener() {
                @Override
                public void onLogin(UserLoginInfo userInfo) {
                    // The main form opens only from this callback, so nothing is shown behind the
                    // dialog until a login succeeds.
                    SnappiiApplication.getFormManager().openMainForm();
                }
            });
            loginFragment.show(getFragmentManager(), "login");
        } else {
            SnappiiApplication.getFormManager().openMainForm();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // These calls match the two registrations in onCreate. Without them the process-wide
        // broadcast manager would keep holding receivers built with this destroyed activity.
        broadcastManager.unregisterReceiver(navigationReceiver);
        broadcastManager.unregisterReceiver(settingsReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The order matters: fragment back-stack entries go first, then forms. The activity closes
        // only when popForm returns false.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (!SnappiiApplication.getFormManager().popForm()) {
            super.onBackPressed();
        }
    }

    /**
     * The code scanner's result goes to the shown form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so every activity result reaches the view of the
        // FormFragment tagged "mainFragment". Any other fragment, or no fragment, drops the
        // result.
        Fragment fragment = getFragmentManager().findFragmentByTag("mainFragment");
        if (fragment instanceof FormFragment) {
            ((FormFragment) fragment).getFormView().onActivityResult(resultCode, data);
        }
    }
}

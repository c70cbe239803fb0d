/*
 * Opens a login or signup screen in a fixed container when a broadcast names a LoginControl.
 * onReceive looks the control id up in the app config and builds the fragment with
 * CustomLoginSignupFormFragment.create. It then replaces the container content and records the
 * change on the back stack. Other control types are ignored, and so is the broadcast once the
 * weakly held activity is gone or finishing.
 */
package com.solrafen.snappii.broadcastreceiver;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.NIBA.niba.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.ui.fragments.CustomLoginSignupFormFragment;

import java.lang.ref.WeakReference;

public class SettingsBroadcastReceiver extends BroadcastReceiver{

    private static final String TAG = SettingsBroadcastReceiver.class.getName();
    private int containerId;
    private WeakReference<Activity> fragmentActivityRef;

    public SettingsBroadcastReceiver(Activity activity, int containerId) {
        this.containerId = containerId;
        this.fragmentActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String controlId = intent.getStringExtra("controlId");
        Control control = SnappiiApplication.getConfig().getControlById(controlId);
        // A null control fails instanceof, so an id the config does not know is ignored like any
        // non-login control.
        if (control instanceof LoginControl){
            Fragment simpleFragment = CustomLoginSignupFormFragment.create(controlId);
            if (fragmentActivityRef.get() != null){
                Activity fragmentActivity = fragmentActivityRef.get();
                if (!fragmentActivity.isFinishing()){
                    try{
                        FragmentManager fragmentManager = fragmentActivityRef.get().getFragmentManager();

                        // The back stack entry is named after the class of the fragment now tagged
                        // "settingsFragment", falling back to the new fragment's own class when
                        // nothing carries that tag yet.
                        Fragment fr = fragmentManager.findFragmentByTag("settingsFragment");
                        String fragmentName;
                        if (fr != null){
                            fragmentName = fr.getClass().getName();
                        }else {
                            fragmentName = simpleFragment.getClass().getName();
                        }
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
                        // Because the transaction is on the back stack, pressing Back reverses the
                        // replace and restores the previous settings fragment.
                        ft.addToBackStack(fragmentName);
                        ft.replace(containerId, simpleFragment, "settingsFragment");
                        ft.commit();
                    }catch (Exception ex){
                        // Any exception from the transaction is logged and the broadcast is
                        // otherwise dropped.
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
            }
        }
    }
}

/*
 * Turns a navigation broadcast into a new form screen. onReceive reads the container id, control
 * id, direction and both navigation actions from the intent. It copies them, plus any result value
 * and start extras, into the arguments of a new FormFragment. It then swaps that fragment into the
 * container of the activity given at construction, posting a sticky FormStackChanged event just
 * before. Nothing is shown once that activity has been collected or is finishing.
 */
package com.solrafen.snappii.broadcastreceiver;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.NIBA.niba.R;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.ui.fragments.FormFragment;
import com.solrafen.snappii.ui.view.FormManager;
import com.solrafen.snappii.values.SFormValue;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class NavigationBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = NavigationBroadcastReceiver.class.getName();

	/**
	 * Held weakly so a registered receiver does not keep a destroyed activity in memory; get()
	 * returns null once it has been collected.
	 */
	private WeakReference<Activity> fragmentActivityRef;

	public NavigationBroadcastReceiver(Activity fragmentActivity) {
		this.fragmentActivityRef = new WeakReference<Activity>(fragmentActivity);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int containerId = intent.getIntExtra("containerId", 0);
		// A missing or zero containerId extra leaves nowhere to put the fragment, so the broadcast
		// is dropped before any work is done.
		if (containerId == 0) {
			return;
		}
		String controlId = intent.getStringExtra("controlId");
		int navDirection = intent.getIntExtra("navigationDirection", 0);

		FormManager.NavigationAction actionFrom = (FormManager.NavigationAction) intent
				.getSerializableExtra("navigation_action_from");
		FormManager.NavigationAction actionTo = (FormManager.NavigationAction) intent
				.getSerializableExtra("navigation_action_to");

		FormFragment fragment = new FormFragment();
		Bundle bundle = new Bundle();

		bundle.putString("controlId", controlId);
		bundle.putSerializable("action_from", actionFrom);
		bundle.putSerializable("action_to", actionTo);
		bundle.putInt("navigationDirection", navDirection);
		if (intent.hasExtra("resultValue")) {
			SFormValue formResult = (SFormValue) intent
					.getSerializableExtra("resultValue");
			bundle.putSerializable("formResult", formResult);
			// Returned start extras are copied only together with a result value;
			// "return_start_extras" sent without "resultValue" is ignored.
			if (intent.hasExtra("return_start_extras")) {
				bundle.putBundle("returned_start_arguments", intent.getBundleExtra("return_start_extras"));
			}
		}
		if (intent.hasExtra("start_extras")) {
			bundle.putBundle("start_arguments", intent.getBundleExtra("start_extras"));
		}

		fragment.setArguments(bundle);

		if (fragmentActivityRef.get() != null) {
			Activity fragmentActivity = fragmentActivityRef.get();
			if (!fragmentActivity.isFinishing()) {
				// Posted sticky so subscribers that register after this point still get the latest
				// stack change.
				EventBus.getDefault().postSticky(
						new BusMessages.FormStackChanged());
				try {
					FragmentManager fragmentManager = fragmentActivityRef
							.get().getFragmentManager();
					FragmentTransaction ft = fragmentManager
							.beginTransaction();

					// A value of 1 slides the new form in from the right and -1 from the left; 0
					// (extra missing) and any other value use the forward, right-to-left
					// animation.
					switch (navDirection) {
					case 1:
						ft.setCustomAnimations(R.animator.slide_in_right,
								R.animator.slide_out_left);
						break;
					case -1:
						ft.setCustomAnimations(R.animator.slide_in_left,
								R.animator.slide_out_right);
						break;
					default:
						ft.setCustomAnimations(R.animator.slide_in_right,
								R.animator.slide_out_left);
						break;
					}

					// replace removes whatever fragment is in the container under the tag
					// "mainFragment"; no back stack entry is added, so the fragment manager keeps
					// no way back to the previous form.
					ft.replace(containerId, fragment, "mainFragment");
					ft.commit();
				} catch (Exception e) {
					// A failing transaction, such as a commit after the activity saved its state,
					// is logged instead of crashing the receiver.
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}
}

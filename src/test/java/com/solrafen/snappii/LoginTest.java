/*
 * Covers login, signup, password reset and the custom login control against the test server,
 * driving the real dialogs. Most tests start logged out, fill the dialog's fields and click, then
 * poll with waitFor, because the requests finish off the UI thread. Success is judged by the
 * mainFragment tag appearing and by the user info stored in SnappiiApplication. Failure is judged
 * by the latest toast text and by that user info staying null.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.NIBA.niba.R;
import com.solrafen.snappii.ui.fragments.CustomLoginSignupFormFragment;
import com.solrafen.snappii.ui.fragments.LoginFragment;
import com.solrafen.snappii.ui.view.FormManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensMainFormAndShowsMemberIdField() throws Exception {
        MainActivity activity = start();
        View login = loginDialog(activity).getView();
        // The login dialog for this app is expected to show the member-id field.
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_member_id).getVisibility());
        logIn(activity, "ann@example.org", "secret1");
        // Login completes in the background, so the test polls until the main fragment is attached
        // under its tag.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("mainFragment") != null);
        assertEquals(1, SnappiiApplication.getInstance().getUserInfo().getID());
        assertTrue(texts(shownForm(activity)).contains("Welcome to the demo app"));
        // The main form uses absolute layout, so the "New order" button's configured position
        // appears as x 20 and y 50 in its layout params.
        AbsoluteLayout.LayoutParams order = (AbsoluteLayout.LayoutParams) withText(shownForm(activity), "New order").getLayoutParams();
        assertEquals(50, order.y);
        assertEquals(20, order.x);
    }

    @Test
    public void wrongPasswordShowsErrorAndReenablesButton() throws Exception {
        MainActivity activity = start();
        View button = loginDialog(activity).getView().findViewById(R.id.btn_login);
        logIn(activity, "ann@example.org", "wrong");
        // Checked straight after the click: the button is disabled while the request is in flight
        // and re-enabled once the failure comes back.
        assertTrue(!button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertNull(SnappiiApplication.getInstance().getUserInfo());
    }

    @Test
    public void customLoginRefusesConsumerTheUserIsNotIn() throws Exception {
        MainActivity activity = start();
        // Builds a custom login dialog for a different consumer, one the test user does not belong
        // to, so the server should refuse the login even with correct credentials.
        LoginFragment custom = LoginFragment.newInstance("login", "globex");
        custom.show(activity.getFragmentManager(), "custom");
        idle();
        View view = custom.getView();
        ((EditText) view.findViewById(R.id.txt_login_email)).setText("bob@example.org");
        ((EditText) view.findViewById(R.id.txt_login_password)).setText("secret2");
        view.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Unknown operation or consumer".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SnappiiApplication.getInstance().getUserInfo());
    }

    @Test
    public void forgotPasswordAsksServer() throws Exception {
        MainActivity activity = start();
        View login = loginDialog(activity).getView();
        ((EditText) login.findViewById(R.id.txt_login_email)).setText("bob@example.org");
        login.findViewById(R.id.btn_forgot_password).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith does not throw while
        // waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("A password reset link"));
    }

    @Test
    public void signUpCreatesUserAndOpensMainForm() throws Exception {
        MainActivity activity = start();
        loginDialog(activity).getView().findViewById(R.id.btn_signup).performClick();
        idle();
        // The signup dialog is found under the "dialog" tag after the login dialog's signup button
        // is pressed.
        View signup = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) signup.findViewById(R.id.txt_signup_email)).setText("new@example.org");
        ((EditText) signup.findViewById(R.id.txt_signup_password)).setText("pw");
        signup.findViewById(R.id.btn_signup_submit).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("mainFragment") != null);
        assertEquals("new@example.org", SnappiiApplication.getInstance().getUserInfo().getEmail());
        // The user list growing to 3 shows the signup added a user on the server, not only
        // locally.
        assertEquals(3, server.users.size());
    }

    @Test
    public void loginControlOpensItsFormInSettingsContainer() throws Exception {
        MainActivity activity = startLoggedIn();
        withText(shownForm(activity), "My account").performClick();
        idle();
        Fragment settings = activity.getFragmentManager().findFragmentByTag("settingsFragment");
        assertTrue(settings instanceof CustomLoginSignupFormFragment);
        assertTrue(texts(settings.getView()).contains("Account settings"));
        // Opening the settings form adds one back-stack entry, so Back can close it.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        // A second settings broadcast for another control while settings are open must leave the
        // same fragment instance in place.
        Intent other = new Intent(FormManager.ACTION_SETTINGS).putExtra("controlId", "order");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(other);
        idle();
        assertSame(settings, activity.getFragmentManager().findFragmentByTag("settingsFragment"));
    }
}

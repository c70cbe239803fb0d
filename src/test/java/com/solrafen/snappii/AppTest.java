/*
 * Base for end-to-end Robolectric tests: each test gets a fresh app server started before it and
 * stopped after it, and static helpers drive the UI. start and startLoggedIn bring up
 * MainActivity. waitFor polls while draining the main looper, so results from background threads
 * reach the UI. The find helpers walk the view tree to locate controls and texts.
 */
package com.solrafen.snappii;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.NIBA.niba.R;
import com.solrafen.snappii.stubs.AppServerStub;
import com.solrafen.snappii.ui.fragments.FormFragment;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.form.FormView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Runs the app against the server stand-in: starts MainActivity, logs in and finds what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppServerStub server;

    @Before
    public void startServer() throws Exception {
        server = AppServerStub.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static MainActivity start() {
        // setup runs the activity through create, start and resume; idle then runs the tasks those
        // steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static MainActivity startLoggedIn() throws Exception {
        MainActivity activity = start();
        // Uses fixed test credentials; the wait ends once the app holds user info after the login
        // answer arrives.
        logIn(activity, "ann@example.org", "secret1");
        waitFor(() -> SnappiiApplication.getInstance().getUserInfo() != null);
        return activity;
    }

    /**
     * Types the credentials into the login dialog and taps Log in.
     */
    public static void logIn(MainActivity activity, String email, String password) {
        // Requires the login dialog to be showing under the tag login; otherwise loginDialog
        // returns null and this line throws NullPointerException.
        View login = loginDialog(activity).getView();
        ((EditText) login.findViewById(R.id.txt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.txt_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    public static DialogFragment loginDialog(MainActivity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("login");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for answers from background threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10 second deadline, checked every 20 ms; idle runs before each check so that callbacks
        // posted by background threads are delivered.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // The latest toast text goes into the error, to show what the app last reported.
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
            idle();
        }
    }

    public static FormView shownForm(MainActivity activity) {
        // Requires the fragment tagged mainFragment to be a FormFragment.
        FormFragment fragment = (FormFragment) activity.getFragmentManager().findFragmentByTag("mainFragment");
        return fragment.getFormView();
    }

    /**
     * Taps the form button with the text and returns the form it opens.
     */
    public static FormView open(MainActivity activity, String button) {
        // The button must show exactly this text, or withText returns null and the click throws;
        // idle lets the new form replace the old one before it is read.
        withText(shownForm(activity), button).performClick();
        idle();
        return shownForm(activity);
    }

    /**
     * Types the text into the control's field of the form.
     */
    public static void type(FormView form, String controlId, String text) {
        ((EditText) control(form, controlId)).setText(text);
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /**
     * Depth-first, parent before children, skipping text views whose text is empty.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The view showing exactly the text, or null.
     */
    public static View withText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /**
     * The view of the control in the view tree, or null.
     */
    public static View control(View root, String controlId) {
        return find(root, view -> view instanceof SView && controlId.equals(((SView<?>) view).getControlId()));
    }

    /**
     * Depth-first search that tests the root itself first and returns the first match, or null
     * when none matches.
     */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

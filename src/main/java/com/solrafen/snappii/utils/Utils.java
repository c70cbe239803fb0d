/*
 * Static helpers shared across the app: text from the loaded config with fallbacks, device
 * identity, keyboard hiding and a network check.
 */
package com.solrafen.snappii.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrafen.snappii.SnappiiApplication;

public final class Utils {

    private Utils() {
    }

    /**
     * The config's text for the key, or the key itself when the config has none.
     */
    public static String getLocalString(String key) {
        return getLocalString(key, key);
    }

    /**
     * Config text wins; the fallback, which the one-argument form sets to the key itself, is used
     * only when the config returns null.
     */
    public static String getLocalString(String key, String fallback) {
        String text = SnappiiApplication.getConfig().getLocalString(key);
        return text != null ? text : fallback;
    }

    /**
     * Same rule, but the fallback is the Android string resource instead of a literal.
     */
    public static String getLocalString(Context context, String key, int stringResId) {
        String text = SnappiiApplication.getConfig().getLocalString(key);
        return text != null ? text : context.getString(stringResId);
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(SnappiiApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes an empty string, so callers never get null.
        return id != null ? id : "";
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) SnappiiApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as offline; the deprecated NetworkInfo API is why the warning
        // is suppressed.
        return network != null && network.isConnected();
    }
}

/*
 * Process-wide holder that is created before any activity. onCreate parses the config from assets,
 * then builds the app module from the config's DB id, sets up the image loader, the payment API
 * base and the storage caching settings, and creates the form manager last. The static getters
 * read the single instance, so they work only after onCreate has set it. The logged-in user is
 * kept here in memory and starts as null.
 */
package com.solrafen.snappii;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.NIBA.niba.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrafen.snappii.application.AppModule;
import com.solrafen.snappii.config.ButtonTheme;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.amazon.AwsWrapper;
import com.solrafen.snappii.ui.view.FormManager;
import com.stripe.Stripe;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the app configuration from assets/config.json, the form stack and the logged-in user.
 */
public class SnappiiApplication extends Application {

    private static SnappiiApplication instance;

    private Config config;
    private AppModule appModule;
    private FormManager formManager;
    private UserLoginInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else, so the static getters already answer for any code that
        // runs later in this method.
        instance = this;
        try {
            InputStream in = getAssets().open("config.json");
            // The whole file is read as UTF-8 text before parsing. Config throws on malformed
            // JSON, and that also stops start-up.
            config = new Config(IOUtils.toString(in, StandardCharsets.UTF_8));
            in.close();
        } catch (IOException e) {
            // A missing or unreadable config ends start-up here, because every later step needs
            // it.
            throw new IllegalStateException("Cannot read config.json", e);
        }
        // getAppDbId returns an Integer, which is unboxed into AppModule's long, so a config
        // without appDbId fails here.
        appModule = new AppModule(config.getAppDbId());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Stripe.overrideApiBase(getString(R.string.stripe_api_url));
        AwsWrapper.loadCachingConfiguration(this);
        // The form manager is created after the config is parsed, so getConfig already returns it
        // while the form manager is being built.
        formManager = new FormManager(this);
    }

    public static SnappiiApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Config getConfig() {
        return instance.config;
    }

    public static FormManager getFormManager() {
        return instance.formManager;
    }

    public static ButtonTheme getAppTheme() {
        return instance.config.getTheme();
    }

    public AppModule getAppModule() {
        return appModule;
    }

    /**
     * null until a user logs in.
     */
    public UserLoginInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserLoginInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The last known location, or null when there is none or it may not be read.
     */
    public Location getLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // This reads only the GPS provider's cached fix and requests no update, so the
            // location can be old or null.
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}

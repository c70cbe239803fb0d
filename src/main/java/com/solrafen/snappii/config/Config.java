/*
 * Parses the config JSON once, in the constructor. The theme and the localization texts are read
 * first, then the data sources keyed by id, and last every entry of the "controls" array, each
 * turned into a typed control stored under its control id. Data sources are registered before
 * controls. The config passes itself to list and cart controls, so they can look up sources and
 * fields later. The remaining getters read the raw JSON on each call: some give defaults for
 * absent keys, and others throw when their key is missing.
 */
package com.solrafen.snappii.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.config.controls.CardInput;
import com.solrafen.snappii.config.controls.CardsListControl;
import com.solrafen.snappii.config.controls.CodeInput;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.Label;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.config.controls.MapControl;
import com.solrafen.snappii.config.controls.MultipleChoiceList;
import com.solrafen.snappii.config.controls.PaymentControl;
import com.solrafen.snappii.config.controls.SearchButton;
import com.solrafen.snappii.config.controls.ShoppingCart;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.config.controls.TextInput;
import com.solrafen.snappii.config.controls.UniversalFormControl;
import com.solrafen.snappii.database.DataSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The parsed app configuration: app-level values, data sources and a registry of controls by id.
 */
public class Config {

    /**
     * The whole tree is kept so the app-level getters below can read keys on demand.
     */
    private final JsonObject json;
    /**
     * If two controls share an id, the later one replaces the earlier in this map.
     */
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<Integer, DataSource> dataSources = new HashMap<>();
    private final Map<String, String> localization = new HashMap<>();
    private final ButtonTheme theme;

    public Config(String configJson) {
        json = new JsonParser().parse(configJson).getAsJsonObject();
        // Without a theme object, the app uses the ButtonTheme defaults.
        theme = json.has("theme") ? ButtonTheme.fromJson(json.getAsJsonObject("theme")) : new ButtonTheme();
        if (json.has("localization")) {
            JsonObject texts = json.getAsJsonObject("localization");
            for (String key : texts.keySet()) {
                // getAsString needs primitive values, so a nested object or array here throws.
                localization.put(key, texts.get(key).getAsString());
            }
        }
        if (json.has("dataSources")) {
            for (JsonElement element : json.getAsJsonArray("dataSources")) {
                DataSource dataSource = new DataSource(element.getAsJsonObject());
                // Sources are keyed by their own id, and a repeated id keeps the last one.
                dataSources.put(dataSource.getId(), dataSource);
            }
        }
        // Unlike the other sections, "controls" is required. Without it getAsJsonArray returns
        // null and the loop throws NullPointerException.
        JsonArray controlsJson = json.getAsJsonArray("controls");
        for (JsonElement element : controlsJson) {
            addControlToControlMap(createControl(element.getAsJsonObject()));
        }
    }

    /**
     * Builds the control class that the "type" key names, from the keys common to every control.
     */
    private Control createControl(JsonObject controlJson) {
        // Every control starts as a SnappiiButton built from the shared keys, and the typed
        // classes wrap it. An unknown or unlisted "type" returns that plain button. The behavior
        // object is passed on to the types that read settings from it.
        SnappiiButton button = SnappiiButton.fromJson(controlJson);
        JsonObject behavior = button.getBehavior();
        switch (controlJson.get("type").getAsString()) {
            case "Label":
                return new Label(button);
            case "TextInput":
                return new TextInput(button);
            case "CardInput":
                return new CardInput(button);
            case "CodeInput":
                return new CodeInput(button);
            case "SearchButton":
                return new SearchButton(button);
            case "MapControl":
                return new MapControl(button);
            case "LoginControl":
                return new LoginControl(button);
            case "Form":
                return new UniversalFormControl(button);
            case "PaymentControl":
                return new PaymentControl(button, behavior);
            case "ShoppingCart":
                ShoppingCart cart = new ShoppingCart(button, behavior, this);
                // A missing showPayButton counts as false, and the payment form id stays unset
                // when its key is absent.
                cart.setShowPayButton(behavior.has("showPayButton") && behavior.get("showPayButton").getAsBoolean());
                if (behavior.has("paymentFormCtrlId")) {
                    cart.setPaymentFormCtrlId(behavior.get("paymentFormCtrlId").getAsString());
                }
                return cart;
            case "CardsListControl":
                return new CardsListControl(button, behavior);
            case "MultipleChoiceList":
                return new MultipleChoiceList(button, behavior, this);
            default:
                return button;
        }
    }

    public Control getControlById(String controlId) {
        // Returns null for an id that no control has.
        return controls.get(controlId);
    }

    public Collection<Control> getControls() {
        return controls.values();
    }

    public void addControlToControlMap(Control control) {
        controls.put(control.getControlId(), control);
    }

    public DataSource getDataSourceById(int dataSourceId) {
        // Returns null when no source has that id; AdvancedListControl checks for this before
        // building conditions.
        return dataSources.get(dataSourceId);
    }

    /**
     * The text configured for a localization key, or null.
     */
    public String getLocalString(String key) {
        return localization.get(key);
    }

    public ButtonTheme getTheme() {
        return theme;
    }

    public String getMainFormId() {
        // mainFormId, appId, appDbId and stripeKey have no default. When one is missing, get
        // returns null and the call throws NullPointerException.
        return json.get("mainFormId").getAsString();
    }

    public boolean isLoginRequired() {
        // Both flags are false when their key is absent.
        return json.has("loginRequired") && json.get("loginRequired").getAsBoolean();
    }

    public boolean isSignUpEnabled() {
        return json.has("signUpEnabled") && json.get("signUpEnabled").getAsBoolean();
    }

    public String getAppId() {
        return json.get("appId").getAsString();
    }

    public Integer getAppDbId() {
        return json.get("appDbId").getAsInt();
    }

    public String getMemberType() {
        return json.has("memberType") ? json.get("memberType").getAsString() : null;
    }

    public String getDefaultSignUpFormId() {
        return json.has("defaultSignUpFormId") ? json.get("defaultSignUpFormId").getAsString() : "";
    }

    public double getScreenWidth() {
        // The defaults for absent keys are a screen width of 480, a text size of 16 and a scale of
        // 1.
        return json.has("screenWidth") ? json.get("screenWidth").getAsDouble() : 480;
    }

    public double getInitTextSize() {
        return json.has("initTextSize") ? json.get("initTextSize").getAsDouble() : 16;
    }

    public double getScaleX() {
        return json.has("scaleX") ? json.get("scaleX").getAsDouble() : 1;
    }

    public String getStripeKey() {
        return json.get("stripeKey").getAsString();
    }

    public String getCurrency() {
        // Without a currency key, "usd" is used.
        return json.has("currency") ? json.get("currency").getAsString() : "usd";
    }
}

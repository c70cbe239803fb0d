/*
 * Holds the settings shared by every configured control and parses them from a control's JSON.
 * fromJson builds the base object and keeps the raw JSON. Subclasses such as Label, MapControl and
 * UniversalFormControl are then built by passing that base to the copy constructor, which carries
 * the fields and the same JSON object over. Each subclass then reads its own keys through
 * getBehavior and getString. Many Control methods here return fixed values: all user types, no ad
 * settings, no enabling or viewing formula, and no container role.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonObject;
import com.solrafen.snappii.config.ButtonTheme;
import com.solrafen.snappii.config.UserTypeSettings;

/**
 * The base configured control. Specialised controls are built from one and read their own keys
 * from its behavior object.
 */
public class SnappiiButton implements Control {

    /**
     * Null until fromJson or setControlId sets it; fromJson requires the key to be present.
     */
    private String controlId;
    /**
     * Only used by the no-argument constructor, since fromJson supplies its own "BUTTON_TEXT"
     * fallback.
     */
    private ControlType controlType = ControlType.BUTTON_TEXT;
    /**
     * Kept when the JSON has no frame key.
     */
    private SnappiiFrame frame = new SnappiiFrame(0, 0, -1, -2);
    private String label = "";
    private String title = "";
    private String imageUrl = "";
    /**
     * Null when the JSON has no theme.
     */
    private ButtonTheme theme;
    private String customFontName;
    private String customFontStyle;
    /**
     * fromJson never sets this, so a parsed control keeps 1 and shows as BUTTON unless it was
     * copied from a Control reporting another view type.
     */
    private int controlViewType = 1;
    private boolean required;
    private Formula formula;
    private Formula defaultValueFormula;
    /**
     * Starts as an empty object, so getBehavior also works for a button that was not built from
     * JSON.
     */
    private JsonObject controlObject = new JsonObject();

    public SnappiiButton() {
    }

    public SnappiiButton(Control control) {
        controlId = control.getControlId();
        controlType = control.getControlType();
        frame = control.getFrame();
        label = control.getLabel();
        title = control.getTitle();
        imageUrl = control.getImageUrl();
        theme = control.getTheme();
        customFontName = control.getCustomFontName();
        customFontStyle = control.getCustomFontStyle();
        controlViewType = control.getControlViewType();
        // Only another SnappiiButton carries the required flag, the formulas and the raw JSON;
        // from any other Control these keep their defaults, and getBehavior then returns an empty
        // object.
        if (control instanceof SnappiiButton) {
            SnappiiButton button = (SnappiiButton) control;
            required = button.required;
            formula = button.formula;
            defaultValueFormula = button.defaultValueFormula;
            // The JSON object is shared rather than copied, so both buttons read, and see changes
            // to, the same object.
            controlObject = button.controlObject;
        }
    }

    /**
     * Reads the keys common to every control.
     */
    public static SnappiiButton fromJson(JsonObject json) {
        SnappiiButton button = new SnappiiButton();
        button.controlObject = json;
        // controlId is required: a missing key makes get return null and the call throw.
        button.controlId = json.get("controlId").getAsString();
        // The text must match a ControlType constant name exactly; an unknown name makes valueOf
        // throw IllegalArgumentException.
        button.controlType = ControlType.valueOf(getString(json, "controlType", "BUTTON_TEXT"));
        if (json.has("frame")) {
            button.frame = SnappiiFrame.fromJson(json.getAsJsonObject("frame"));
        }
        button.label = getString(json, "label", "");
        // The title falls back to the label read just above, so this line must stay after it; for
        // example, {"label":"Go"} gives the title "Go".
        button.title = getString(json, "title", button.label);
        button.imageUrl = getString(json, "imageUrl", "");
        if (json.has("theme")) {
            button.theme = ButtonTheme.fromJson(json.getAsJsonObject("theme"));
        }
        // Fonts stay null when absent, unlike label and imageUrl, which fall back to empty text.
        button.customFontName = getString(json, "customFontName", null);
        button.customFontStyle = getString(json, "customFontStyle", null);
        // An absent key means false; a present key must hold a value Gson can read as a boolean.
        button.required = json.has("required") && json.get("required").getAsBoolean();
        if (json.has("formula")) {
            button.formula = new Formula(json.get("formula").getAsString());
        }
        if (json.has("defaultValue")) {
            // The defaultValue key is read as text and wrapped as a Formula, just like the formula
            // key.
            button.defaultValueFormula = new Formula(json.get("defaultValue").getAsString());
        }
        return button;
    }

    /**
     * The text under the key, or the fallback when the object has no such key.
     */
    protected static String getString(JsonObject json, String key, String fallback) {
        // has is true for a key holding JSON null, so such a key makes getAsString throw instead
        // of returning the fallback.
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }

    /**
     * The class-specific keys of the control; empty when the configuration has none.
     */
    public JsonObject getBehavior() {
        // When the key is missing, each call returns a new empty object, so writes to it are not
        // kept.
        return controlObject.has("behavior") ? controlObject.getAsJsonObject("behavior") : new JsonObject();
    }

    /**
     * The whole configuration object of the control.
     */
    public JsonObject getControlObject() {
        return controlObject;
    }

    @Override
    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    @Override
    public SnappiiFrame getFrame() {
        return frame;
    }

    public void setFrame(SnappiiFrame frame) {
        this.frame = frame;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCustomFontName() {
        return customFontName;
    }

    @Override
    public String getCustomFontStyle() {
        return customFontStyle;
    }

    @Override
    public String getName() {
        // The name is the label, not the title; for example, label "Go" with title "Start" gives
        // "Go".
        return label;
    }

    @Override
    public UserTypeSettings getAllowedUserTypes() {
        return UserTypeSettings.ALL;
    }

    @Override
    public AdSettings getAdSettings() {
        return null;
    }

    @Override
    public String getControlTypeConfig() {
        // The enum constant's name, such as "BUTTON_TEXT", which is the same text fromJson
        // accepts.
        return controlType.name();
    }

    @Override
    public Formula getEnablingFormula() {
        return null;
    }

    @Override
    public Formula getViewingFormula() {
        return null;
    }

    @Override
    public String getTableInputId() {
        return null;
    }

    @Override
    public boolean isAutoMoveIfHidden() {
        return false;
    }

    @Override
    public boolean isControlContainer() {
        return false;
    }

    @Override
    public Control getWrappedControl() {
        return null;
    }

    @Override
    public String getLinkedControlId() {
        return null;
    }

    @Override
    public ControlView getControlView() {
        // Example: 0 gives TAB, 2 gives DETAIL_VIEW, and 1 or any other value gives BUTTON.
        return controlViewType == 0 ? ControlView.TAB : controlViewType == 2 ? ControlView.DETAIL_VIEW : ControlView.BUTTON;
    }

    @Override
    public int getControlViewType() {
        return controlViewType;
    }

    @Override
    public ControlType getControlType() {
        return controlType;
    }

    @Override
    public ButtonTheme getTheme() {
        return theme;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * The formula that computes this control's value from other controls, or null.
     */
    public Formula getFormula() {
        return formula;
    }

    /**
     * The formula that gives this control's value when it has none, or null.
     */
    public Formula getDefaultValueFormula() {
        return defaultValueFormula;
    }
}

/*
 * Base value for a form control, holding a control id, text, enabled flag, empty flag, nullable
 * default flag and key. Subclasses override the text accessors, isEmpty and clone, and their own
 * copyTo overloads call this copyTo first. toJson writes controlId, then calls
 * addValueFieldToJSON, which subclasses can override to write a different value. equals and
 * hashCode consider only the control id and the raw text field.
 */
package com.solrafen.snappii.values;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SValue implements Serializable {

    private String controlId;
    private boolean isEnabled = true;
    private String textValue;
    private boolean empty;

    /**
     * Boolean rather than boolean, so null can mean not set.
     */
    private Boolean isDefault;
    private String key;

    public SValue() {
        // This goes through any subclass override of setTextValue, which runs before the
        // subclass's field initializers.
        setTextValue("");
    }

    public SValue(String controlId) {
        this.controlId = controlId;
        setTextValue("");
    }

    protected void addValueFieldToJSON(JSONObject jsonObject) throws JSONException {
        // This getTextValue never returns null, but a subclass override might, so the check falls
        // back to "".
        jsonObject.put("value", getTextValue() != null ? getTextValue() : "");
    }

    protected final void copyTo(final SValue clone){
        // key is not copied, so every clone has a null key.
        clone.controlId = this.controlId;
        clone.empty = this.empty;
        clone.isEnabled = this.isEnabled;

        clone.isDefault = this.isDefault;
        clone.textValue = this.textValue;
    }

    public String getTextValue() {
        // Never null: an unset field reads as "".
        return textValue != null ? textValue : "";
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    @Override
    public String toString() {
        return getTextValue();
    }

    public SValue clone(String newControlId) {
        SValue clone = new SValue();
        copyTo(clone);
        clone.setControlId(newControlId);

        return clone;
    }

    /**
     * Example output: {"controlId":"name","value":"Ann"}. With a null control id, org.json's put
     * removes the key, so controlId is omitted.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("controlId", getControlId());

        addValueFieldToJSON(jsonObject);

        return jsonObject;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SValue sValue = (SValue) o;

        // The raw field is compared, not getTextValue, so null text and "" are unequal. The
        // enabled, empty, default and key fields are ignored.
        if (controlId != null ? !controlId.equals(sValue.controlId) : sValue.controlId != null)
            return false;
        return textValue != null ? textValue.equals(sValue.textValue) : sValue.textValue == null;

    }

    @Override
    public int hashCode() {
        int result = controlId != null ? controlId.hashCode() : 0;
        result = 31 * result + (textValue != null ? textValue.hashCode() : 0);
        return result;
    }

    public boolean isEmpty(){
        return empty;
    }

    public void setEmpty(boolean isEmpty) {
        this.empty = isEmpty;
    }

    /**
     * The text stays "" and only the flag marks the value as empty.
     */
    public static SValue createEmpty(){
        SValue sValue = new SValue();
        sValue.setEmpty(true);
        return sValue;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabledFromScript) {
        this.isEnabled = isEnabledFromScript;
    }

    public Boolean isDefault() {
        return isDefault;
    }

    public void setDefault(Boolean defaultValue) {
        this.isDefault = defaultValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Builds a form from a parsed control's JSON. The constructor reads the "pages" array of
 * control-id arrays, the "actions" array of FormAction objects, and the submit flags and texts,
 * each with a fallback. Pages are stored as ids only and turned into Control objects on each
 * getPages call by lookup in the app config, so the lookup uses the config as it stands at call
 * time. The remaining form and filter methods return fixed values: no sharing, no sorting, no
 * filter variables, and every filter ready.
 */
package com.solrafen.snappii.config.controls;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.FormAction;
import com.solrafen.snappii.database.SortOption;
import com.solrafen.snappii.utils.ServerSearchConditions;
import com.solrafen.snappii.values.SValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A configured form: pages of control ids, the submit actions and the form flags, all read from
 * the control's configuration object. Pages are resolved against the app config when asked for.
 */
public class UniversalFormControl extends SnappiiButton implements UniversalForm {

    /**
     * One list of control ids per page, in configuration order; resolved only when getPages is
     * called.
     */
    private final List<List<String>> pageIds = new ArrayList<>();
    /**
     * Not final because the deprecated setActions replaces it.
     */
    private List<FormAction> actions = new ArrayList<>();
    private final boolean showSubmitButton;
    private final boolean showClearButton;
    private final boolean showMessages;
    private final boolean useInvisibleFormMode;
    private final String submitButtonLabel;
    private final String successfulSubmitMessage;
    private final String submitStartedMessage;
    private final ActionAfterSubmit actionAfterSubmit;
    /**
     * Null when the JSON has no autoFill object.
     */
    private final AutoFillSettings autoFillSettings;

    public UniversalFormControl(SnappiiButton button) {
        super(button);
        JsonObject json = getControlObject();
        // Each page entry must itself be an array of strings; any other shape makes getAsJsonArray
        // or getAsString throw, and the form fails to build.
        if (json.has("pages")) {
            JsonArray pages = json.getAsJsonArray("pages");
            for (int i = 0; i < pages.size(); i++) {
                List<String> ids = new ArrayList<>();
                JsonArray page = pages.get(i).getAsJsonArray();
                for (int j = 0; j < page.size(); j++) {
                    ids.add(page.get(j).getAsString());
                }
                pageIds.add(ids);
            }
        }
        // Actions must be parsed before the flags below, because the submit button's default
        // depends on whether any exist.
        if (json.has("actions")) {
            JsonArray actionsJson = json.getAsJsonArray("actions");
            for (int i = 0; i < actionsJson.size(); i++) {
                actions.add(FormAction.fromJson(actionsJson.get(i).getAsJsonObject()));
            }
        }
        // Example: no showSubmitButton key with two actions gives true; no key and no actions
        // gives false.
        showSubmitButton = getFlag(json, "showSubmitButton", !actions.isEmpty());
        showClearButton = getFlag(json, "showClearButton", false);
        showMessages = getFlag(json, "showMessages", false);
        useInvisibleFormMode = getFlag(json, "useInvisibleFormMode", false);
        submitButtonLabel = getString(json, "submitButtonLabel", "Submit");
        successfulSubmitMessage = getString(json, "successfulSubmitMessage", "Submitted");
        submitStartedMessage = getString(json, "submitStartedMessage", "Submitting...");
        // The text must be a constant name, NONE or CLOSE; any other value makes valueOf throw.
        actionAfterSubmit = json.has("actionAfterSubmit")
                ? ActionAfterSubmit.valueOf(json.get("actionAfterSubmit").getAsString()) : ActionAfterSubmit.NONE;
        autoFillSettings = json.has("autoFill") ? AutoFillSettings.fromJson(json.getAsJsonObject("autoFill")) : null;
    }

    private static boolean getFlag(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }

    @Override
    public List<Control> getControls() {
        return null;
    }

    @Override
    public List<List<Control>> getPages() {
        // A new list is built on every call, so changes to the result are not stored in the form.
        List<List<Control>> pages = new ArrayList<>();
        for (List<String> ids : pageIds) {
            List<Control> page = new ArrayList<>();
            for (String id : ids) {
                // Ids with no matching control are skipped, so a page can come out shorter or
                // empty yet is still added; for example, ids [a, x, b] with x unknown give [a, b].
                Control control = SnappiiApplication.getConfig().getControlById(id);
                if (control != null) {
                    page.add(control);
                }
            }
            pages.add(page);
        }
        return pages;
    }

    @Override
    @Deprecated
    public List<List<Control>> getPages(int settingsId) {
        return getPages();
    }

    @Override
    public boolean isSharingEnabled() {
        return false;
    }

    @Override
    public List<FormAction> getActions() {
        // Returns the live list, not a copy.
        return actions;
    }

    @Override
    public FormAction getDataSourceAction() {
        // The first matching action in list order wins; with none, or with an empty list, the
        // result is null.
        for (FormAction action : actions) {
            if (action.isDataSourceAction()) {
                return action;
            }
        }
        return null;
    }

    @Override
    public FormAction getEmailAction() {
        return null;
    }

    @Override
    @Deprecated
    public void setActions(List<FormAction> actions) {
        // Stores the caller's list itself, so later changes to it show here and in
        // getDataSourceAction's search; passing null makes that search throw.
        this.actions = actions;
    }

    @Override
    public boolean isShowMessages() {
        return showMessages;
    }

    @Override
    public boolean isUseInvisibleFormMode() {
        return useInvisibleFormMode;
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public boolean isSubmitButtonOnEachPage() {
        return false;
    }

    @Override
    public boolean isCalculator() {
        return false;
    }

    @Override
    public FrameType getFrameType() {
        return null;
    }

    @Override
    public void setFrameType(FrameType frameType) {
    }

    @Override
    public List<SortOption> getServerSortOptions() {
        return Collections.emptyList();
    }

    @Override
    public boolean isEnableFormReportSharing() {
        return false;
    }

    @Override
    public FormReportSharingMode getFormReportSharingMode() {
        return FormReportSharingMode.NONE;
    }

    @Override
    public String getReportDialogText() {
        return "";
    }

    @Override
    public String getBooleanInputForChoiceId() {
        return null;
    }

    @Override
    public boolean isAllowUserChooseFormat() {
        return false;
    }

    @Override
    public List<String> getPageTitles() {
        return null;
    }

    @Override
    public AutoFillSettings getAutoFillSettings() {
        return autoFillSettings;
    }

    @Override
    public boolean isShowSubmitButton() {
        return showSubmitButton;
    }

    @Override
    public boolean isShowClearButton() {
        return showClearButton;
    }

    @Override
    public boolean isShowResetButton() {
        return false;
    }

    @Override
    public int getSubmitButtonType() {
        return 16;
    }

    @Override
    public ActionAfterSubmit getActionAfterSubmit() {
        return actionAfterSubmit;
    }

    @Override
    public String getSuccessfulSubmitMessage() {
        return successfulSubmitMessage;
    }

    @Override
    public String getSubmitStartedMessage() {
        return submitStartedMessage;
    }

    @Override
    public String getSubmitButtonLabel() {
        return submitButtonLabel;
    }

    @Override
    public Collection<Integer> getConnectedDatasources() {
        return null;
    }

    @Override
    public ServerSearchConditions getUpdateActionServerFilter() {
        return null;
    }

    @Override
    public void setFilterValues(HashMap<String, SValue> values, String filterTag) {
    }

    @Override
    public HashMap<String, SValue> getFilterValues(String filterTag) {
        return null;
    }

    @Override
    public List<String> getFilterVariables() {
        return Collections.emptyList();
    }

    @Override
    public boolean isFilterReady(String filterTag) {
        // Reports every filter tag as ready, whatever values it holds.
        return true;
    }

    @Override
    public void clearFilterValues() {
    }
}

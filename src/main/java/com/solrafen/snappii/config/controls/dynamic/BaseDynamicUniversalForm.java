/*
 * Supplies fixed default answers for the UniversalForm queries, so a concrete dynamic form only
 * overrides what differs. Text getters return an empty string or null, flags return false, the
 * action list is empty, and allowed users default to UserTypeSettings.ALL. Setters and filter
 * hooks do nothing, so state passed through them is not kept. getPages(int) and getControlView
 * both route through methods a subclass supplies, getPages() and getControlViewType(), so
 * overriding those changes the derived answers as well.
 */
package com.solrafen.snappii.config.controls.dynamic;

import com.solrafen.snappii.config.FormAction;
import com.solrafen.snappii.config.UserTypeSettings;
import com.solrafen.snappii.config.controls.AdSettings;
import com.solrafen.snappii.config.controls.AutoFillSettings;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.Formula;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.database.SortOption;
import com.solrafen.snappii.values.SValue;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDynamicUniversalForm implements UniversalForm {

    /**
     * Image URL, title, name and control-type config default to an empty string, while font,
     * label, message and id getters default to null, so these two groups differ when a caller
     * checks only for null.
     */
    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getCustomFontName() {
        return null;
    }

    @Override
    public String getCustomFontStyle() {
        return null;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public UserTypeSettings getAllowedUserTypes() {
        return UserTypeSettings.ALL;
    }

    @Override
    public List<Control> getControls() {
        // Stays null even when a subclass overrides getPages, so the two answers can disagree.
        return null;
    }

    @Override
    public List<List<Control>> getPages() {
        return null;
    }

    @Override
    @Deprecated
    public List<List<Control>> getPages(int settingsId) {
        // The settingsId argument is ignored; the answer always comes from the no-argument
        // getPages.
        return getPages();
    }

    @Override
    public AdSettings getAdSettings() {
        return null;
    }

    @Override
    public String getControlTypeConfig() {
        return "";
    }

    @Override
    public String getLabel() {
        return null;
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
    public boolean isSharingEnabled() {
        return false;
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
    public List<FormAction> getActions() {
        // An immutable empty list rather than null, so callers can iterate it safely, but calling
        // add on it throws UnsupportedOperationException.
        return Collections.emptyList();
    }
    
    @Override
    public FormAction getDataSourceAction() {
        return null;
    }

	@Override
	public FormAction getEmailAction() {
		return null;
	}

    /**
     * Passed actions are discarded, so getActions keeps returning its default afterwards.
     */
    @Override
    @Deprecated
    public void setActions(List<FormAction> actions) {
    }

    @Override
    public boolean isShowMessages() {
        return false;
    }

    @Override
    public boolean isUseInvisibleFormMode() {
        return false;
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

    /**
     * Does nothing, so getFrameType still returns null after this call.
     */
    @Override
    public void setFrameType(FrameType frameType) {
    }

    @Override
    public List<SortOption> getServerSortOptions() {
        return null;
    }

    @Override
    public boolean isEnableFormReportSharing() {
        return false;
    }

    @Override
    public FormReportSharingMode getFormReportSharingMode() {
        return null;
    }

    @Override
    public String getReportDialogText() {
        return null;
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
        return null;
    }

    @Override
    public boolean isShowSubmitButton() {
        return false;
    }

    @Override
    public boolean isShowClearButton() {
        return false;
    }

    @Override
    public boolean isShowResetButton() {
        return false;
    }

    /**
     * A fixed value of 16 that applies to any subclass that does not override it.
     */
    @Override
    public int getSubmitButtonType() {
        return 16;
    }

    @Override
    public ActionAfterSubmit getActionAfterSubmit() {
        return null;
    }

    @Override
    public String getSuccessfulSubmitMessage() {
        return null;
    }

    @Override
    public String getSubmitStartedMessage() {
        return null;
    }

    @Override
    public String getSubmitButtonLabel() {
        return null;
    }

    @Override
    public Control.ControlView getControlView() {
        Control.ControlView ctrlView;
        // Converts the subclass's numeric view type: 0 gives TAB and 2 gives DETAIL_VIEW, while 1
        // and any other value, such as -1 or 5, give BUTTON.
        switch (getControlViewType()){
            case 0:
                ctrlView = Control.ControlView.TAB;
                break;
            case 1:
                ctrlView = Control.ControlView.BUTTON;
                break;
            case 2:
                ctrlView = Control.ControlView.DETAIL_VIEW;
                break;
            default:
                ctrlView = Control.ControlView.BUTTON;
                break;
        }
        return ctrlView;
    }

    @Override
    public Collection<Integer> getConnectedDatasources() {
        return null;
    }

    /**
     * The values are discarded, so getFilterValues returns null for any table id and
     * clearFilterValues has nothing to clear.
     */
    @Override
    public void setFilterValues(HashMap<String, SValue> filterValues, String tableInputId) {
    }

    @Override
    public HashMap<String, SValue> getFilterValues(String tableInputId) {
        return null;
    }

    @Override
    public List<String> getFilterVariables() {
        return null;
    }

    @Override
    public boolean isFilterReady(String filter) {
        // Reports false for every filter name, including null.
        return false;
    }

    @Override
    public void clearFilterValues() {

    }

}

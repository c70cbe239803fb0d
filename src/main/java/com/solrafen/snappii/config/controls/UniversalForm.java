/*
 * Describes a form as the rest of the app sees it: its controls and pages, the submit actions with
 * their data-source and email parts, flags for buttons and messages, report sharing, sort options,
 * and data-source filtering inherited from ServerFilteredControl. UniversalFormControl implements
 * it from a control's configuration.
 */
package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.config.FormAction;
import com.solrafen.snappii.database.SortOption;
import com.solrafen.snappii.interfaces.ServerFilteredControl;
import com.solrafen.snappii.utils.ServerSearchConditions;

import java.util.Collection;
import java.util.List;

/**
 * A form: pages of controls, the actions run on submit and how the form behaves around them.
 */
public interface UniversalForm extends Control, ServerFilteredControl {

    enum ActionAfterSubmit {
        NONE, CLOSE
    }

    enum FrameType {
        DEFAULT
    }

    enum FormReportSharingMode {
        NONE
    }

    List<Control> getControls();

    List<List<Control>> getPages();

    /**
     * UniversalFormControl ignores the settings id and returns getPages().
     */
    @Deprecated
    List<List<Control>> getPages(int settingsId);

    boolean isSharingEnabled();

    List<FormAction> getActions();

    FormAction getDataSourceAction();

    FormAction getEmailAction();

    /**
     * Replaces the action list outright; UniversalFormControl stores the given list without
     * copying it.
     */
    @Deprecated
    void setActions(List<FormAction> actions);

    boolean isShowMessages();

    boolean isUseInvisibleFormMode();

    boolean isPercent();

    boolean isSubmitButtonOnEachPage();

    boolean isCalculator();

    FrameType getFrameType();

    void setFrameType(FrameType frameType);

    List<SortOption> getServerSortOptions();

    boolean isEnableFormReportSharing();

    FormReportSharingMode getFormReportSharingMode();

    String getReportDialogText();

    String getBooleanInputForChoiceId();

    boolean isAllowUserChooseFormat();

    List<String> getPageTitles();

    AutoFillSettings getAutoFillSettings();

    boolean isShowSubmitButton();

    boolean isShowClearButton();

    boolean isShowResetButton();

    int getSubmitButtonType();

    ActionAfterSubmit getActionAfterSubmit();

    String getSuccessfulSubmitMessage();

    String getSubmitStartedMessage();

    String getSubmitButtonLabel();

    Collection<Integer> getConnectedDatasources();

    ServerSearchConditions getUpdateActionServerFilter();
}

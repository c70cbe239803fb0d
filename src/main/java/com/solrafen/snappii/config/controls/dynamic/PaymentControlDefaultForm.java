/*
 * Builds a single-page payment form with card and billing-address fields, and creates those fields
 * only when first asked for. getControl(config) stores the config and, on its first call,
 * generates nine controls stacked vertically; later calls reuse the cached list. Each control id
 * is this form's id plus a fixed suffix. generateControl first looks that id up in the config, and
 * it creates and registers a new control only when the lookup finds none. The other overrides show
 * the submit and clear buttons, use localized texts, close after submit, and supply a single
 * "submitPayment" action.
 */
package com.solrafen.snappii.config.controls.dynamic;

import com.NIBA.niba.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.ButtonTheme;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.FormAction;
import com.solrafen.snappii.config.controls.CardInput;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.ControlType;
import com.solrafen.snappii.config.controls.DataType;
import com.solrafen.snappii.config.controls.Label;
import com.solrafen.snappii.config.controls.PaymentForm;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.config.controls.TextInput;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.utils.ServerSearchConditions;
import com.solrafen.snappii.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentControlDefaultForm extends BaseDynamicUniversalForm implements PaymentForm, DynamicControl {

    /**
     * Set by getControl; generateControl reads this field rather than receiving the config as an
     * argument, so it must be assigned before generation.
     */
    private Config config;
    private String controlId;
    private SnappiiFrame frame;

    /**
     * Null until getControl runs for the first time.
     */
    private List<Control> controls;

    public PaymentControlDefaultForm(String controlId) {
        this.controlId = controlId;
        init();
    }

    private void init() {
        // Created once per instance; getFrame returns this same object every time.
        frame = new SnappiiFrame(0, 0, -1, -1);
    }

    @Override
    public ServerSearchConditions getUpdateActionServerFilter() {
        return null;
    }

    @Override
    public SnappiiFrame getFrame() {
        return frame;
    }

    @Override
    public List<List<Control>> getPages() {
        // Wraps the cached list as one page; before getControl has run, the single page is null.
        return Collections.singletonList(controls);
    }

    @Override
    public String getControlId() {
        return controlId;
    }

    @Override
    public ControlType getControlType() {
        return ControlType.FULL_SCREEN;
    }

    @Override
    public int getControlViewType() {
        // Maps to Control.ControlView.BUTTON in the base getControlView.
        return 1;
    }

    @Override
    public ButtonTheme getTheme() {
        return null;
    }

    @Override
    public boolean isShowSubmitButton() {
        return true;
    }

    @Override
    public boolean isShowClearButton() {
        return true;
    }

    @Override
    public String getSubmitButtonLabel() {
        return Utils.getLocalString(SnappiiApplication.getContext(), "paymentButtonLabel", R.string.paymentButtonLabel);
    }

    @Override
    public String getSuccessfulSubmitMessage() {
        return Utils.getLocalString(SnappiiApplication.getContext(), "paymentSuccessful", R.string.paymentSuccessful);
    }

    @Override
    public UniversalForm.ActionAfterSubmit getActionAfterSubmit() {
        return UniversalForm.ActionAfterSubmit.CLOSE;
    }

    @Override
    public boolean isShowMessages() {
        return true;
    }

    @Override
    public String getSubmitStartedMessage() {
        // Uses the overload with a literal fallback text instead of the context-and-resource form
        // used by the other messages.
        return Utils.getLocalString("paymentProcessingMessage", "Payment processing...");
    }

    @Override
    public String getPaymentSourceType() {
        return "shoppingCart";
    }

    @Override
    public List<FormAction> getActions() {
        // A new mutable list on each call, so a caller changing it does not affect later calls;
        // adding at index 0 of an empty list is the same as appending.
        ArrayList<FormAction> actions = new ArrayList<>();
        actions.add(0, new FormAction("submitPayment"));
        return actions;
    }

    @Override
    public String getItemIdField() {
        return "";
    }

    @Override
    public String getTotalAmountField() {
        return "";
    }

    @Override
    public String getDescriptionField() {
        return "";
    }

    @Override
    public Control getControl(Config config) {
        // The config is replaced on every call even when the controls are already cached, so only
        // the first call's config shapes the generated controls.
        this.config = config;
        if (controls == null) {
            controls = generateControls(config);
        }
        return this;
    }

    private List<Control> generateControls(Config config) {
        double startTop = 50;
        double paddingTop = 35;
        double top = startTop;
        double left = 50;
        List<Control> formControls = new ArrayList<>();
        double width = config.getScreenWidth()-2 * left;
        // The label and the card input share the postfix "-card-information", but the type suffix
        // ("-label" vs "-cardinput") keeps their ids distinct.
        formControls.add(generateControl(PaymentControlType.LABEL, top, left, width, "-card-information", Utils.getLocalString("cardInfoLabel", "Card information")));
        formControls.add(generateControl(PaymentControlType.CARDINPUT, top = top + 23, left, width, "-card-information", Utils.getLocalString("cardInfoLabel", "Card information")));
        formControls.add(generateControl(PaymentControlType.LABEL, top = top + paddingTop, left, width, "-billing-address", Utils.getLocalString("billAddressLabel", "Billing Address")));
        formControls.add(generateControl(PaymentControlType.TEXTINPUT, top = top + 23, left, width, "-street-address", Utils.getLocalString("streetAddressLabel", "Street Address")));
        formControls.add(generateControl(PaymentControlType.TEXTINPUT, top = top + paddingTop, left, width, "-address-line-two", Utils.getLocalString("addressLine2Label", "Address line 2")));
        formControls.add(generateControl(PaymentControlType.TEXTINPUT, top = top + paddingTop, left, width, "-city", Utils.getLocalString("cityLabel", "City")));
        formControls.add(generateControl(PaymentControlType.TEXTINPUT, top = top + paddingTop, left, width, "-state", Utils.getLocalString("stateLabel", "State")));
        formControls.add(generateControl(PaymentControlType.TEXTINPUT, top = top + paddingTop, left, width, "-postal-zip", Utils.getLocalString("postalZipLabel", "Postal/ZIP")));
        // No assignment here because country is the last control; its top becomes 271 + 35 = 306.
        formControls.add(generateControl(PaymentControlType.TEXTINPUT, top + paddingTop, left, width, "-country", Utils.getLocalString("countryLabel", "Country")));
        return formControls;
    }

    private Control generateControl(PaymentControlType controlType, double y, double x, double width, String controlIdPostfix, String controlTitle) {
        final String paymentCtrlId = getControlId();
        // For a form id "pay1", a city field becomes "pay1-city-textinput".
        String controlId = paymentCtrlId + controlIdPostfix;
        switch (controlType) {
            case LABEL:
                controlId += "-label";
                break;
            case TEXTINPUT:
                controlId += "-textinput";
                break;
            case CARDINPUT:
                controlId += "-cardinput";
                break;
        }
        // When the config already holds a control with this id, it is returned as is, and none of
        // the frame, text or style set below is applied.
        Control control = (SnappiiButton) config.getControlById(controlId);
        if (control == null) {
            SnappiiButton paymentControl = new SnappiiButton();
            paymentControl.setControlId(controlId);
            control = paymentControl;
            // y and x are passed in that order, followed by the width shared by every field.
            SnappiiFrame frame = new SnappiiFrame(y, x, width, -2);
            paymentControl.setFrame(frame);

            switch (controlType) {
                case LABEL:
                    // Each concrete control is constructed from paymentControl after its id and
                    // frame have been set on it.
                    Label label = new Label(paymentControl);
                    label.setText(controlTitle);
                    label.setTextAlignment("left");
                    // The base text size is multiplied by the config's horizontal scale, so the
                    // font grows with the screen width.
                    label.setFontSize(config.getInitTextSize() * config.getScaleX());
                    label.setColor(SnappiiApplication.getAppTheme().getForegroundColor());
                    control = label;
                    break;
                case TEXTINPUT:
                    TextInput textInput = new TextInput(paymentControl);
                    textInput.setDataType(DataType.TEXT);
                    textInput.setPlaceHolder(controlTitle);
                    control = textInput;
                    break;
                case CARDINPUT:
                    CardInput cardInput = new CardInput(paymentControl);
                    // Only the card input is marked required; the address text inputs are left as
                    // they are.
                    cardInput.setRequired(true);
                    control = cardInput;
                    break;
            }

            // Registering the control lets a later lookup by the same id return it instead of
            // creating a duplicate.
            config.addControlToControlMap(control);
        }
        return control;
    }

    private enum PaymentControlType {
        LABEL, TEXTINPUT, CARDINPUT
    }

}

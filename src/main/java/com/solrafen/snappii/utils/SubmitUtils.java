/*
 * Turns a filled form into a stored submit task and runs it. execute first uploads every local
 * image in the form value and writes the resulting URLs back into those same value objects. It
 * then runs the stored actions in order, sending all values to the server for a data-source action
 * and charging a card for a payment action. A payment takes its items from the cart rows that
 * selectData returns, or from the form's own amount fields, and takes its card from the card
 * values in the form. Any failing step throws and ends the run.
 */
package com.solrafen.snappii.utils;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.ContentType;
import com.solrafen.snappii.config.FormAction;
import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.HasPaymentField;
import com.solrafen.snappii.config.controls.PaymentForm;
import com.solrafen.snappii.config.controls.ShoppingCart;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.database.orm.FormSubmitTaskRecord;
import com.solrafen.snappii.database.query.SelectDataQuery;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.amazon.AwsWrapper;
import com.solrafen.snappii.payments.PaymentConfirmation;
import com.solrafen.snappii.payments.PaymentDetails;
import com.solrafen.snappii.payments.PaymentItem;
import com.solrafen.snappii.payments.stripe.StripeCard;
import com.solrafen.snappii.payments.stripe.StripeChargeService;
import com.solrafen.snappii.values.SCardIdValue;
import com.solrafen.snappii.values.SCreditCardValue;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SImageValue;
import com.solrafen.snappii.values.SValue;
import com.stripe.net.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles a form's submission and runs it: image files are uploaded first, then each action
 * runs: a data-source action sends the values to the app server, "submitPayment" pays.
 */
public final class SubmitUtils {

    private SubmitUtils() {
    }

    /**
     * Pairs the form value with the form's action list as it is now; execute later runs the list
     * stored in the record, not the form's current actions.
     */
    public static FormSubmitTaskRecord compileSubmitTask(UniversalForm form, SFormValue formValue) {
        return new FormSubmitTaskRecord(formValue, form.getActions());
    }

    /**
     * Throws with the message to show when a step fails; the steps after it do not run.
     */
    public static void execute(UniversalForm form, FormSubmitTaskRecord record) throws Exception {
        SFormValue formValue = record.getFormValue();
        // Images go first so that submitData, which sends an image value's path, sends the
        // uploaded URL rather than a local file path.
        uploadImages(formValue);
        NewSnappiiRequestor requestor = NewSnappiiRequestor.getSharedInstance();
        // Actions run in list order and one that throws stops the loop, so an earlier data
        // submission stays sent when a later payment fails; actions of neither kind are skipped.
        for (FormAction action : record.getActions().getList()) {
            if (action.isDataSourceAction()) {
                submitData(requestor, action, formValue);
            } else if ("submitPayment".equals(action.getName())) {
                // The cast requires that any form with a submitPayment action is a PaymentForm;
                // another form type throws ClassCastException here.
                pay(requestor, (PaymentForm) form, formValue);
            }
        }
    }

    /**
     * Only paths starting with "file:" are uploaded, and each is replaced by the upload's URL, so
     * a second run over the same objects skips images already uploaded; SCodeValue extends
     * SImageValue, so code images are uploaded too.
     */
    private static void uploadImages(SFormValue formValue) throws IOException {
        for (SValue value : formValue.getValues()) {
            if (value instanceof SImageValue && ((SImageValue) value).getPath().startsWith("file:")) {
                File file = new File(Uri.parse(((SImageValue) value).getPath()).getPath());
                AwsWrapper aws = AwsWrapper.get();
                String key = aws.getResourceUrl(SnappiiApplication.getInstance().getUserInfo().getID(),
                        String.valueOf(SnappiiApplication.getConfig().getAppDbId()), ContentType.IMAGE,
                        value.getControlId(), file.getName());
                ((SImageValue) value).setPath(aws.uploadFile(key, file, null).toString());
            }
        }
    }

    private static void submitData(NewSnappiiRequestor requestor, FormAction action, SFormValue formValue) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (SValue value : formValue.getValues()) {
            // Image values send their path, by now an uploaded URL; all others send their text
            // value.
            values.put(value.getControlId(),
                    value instanceof SImageValue ? ((SImageValue) value).getPath() : value.getTextValue());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appDbId", String.valueOf(SnappiiApplication.getConfig().getAppDbId()));
        params.put("dataSourceId", action.getDataSourceId());
        params.put("submissionType", action.getSubmissionType().name());
        // An item id is sent only when the form value carries a data-source item.
        if (formValue.getDatasourceItem() != null) {
            params.put("itemId", formValue.getDatasourceItem().getId());
        }
        params.put("values", values);
        // The response text is discarded; the call matters for its effect and for the exception
        // that ends the submit on failure.
        requestor.execute("submitData", params, null).getResponseOrThrow();
    }

    /**
     * Rows of a data source matching the query, as {"rows": [{"id", "values": {fieldId: value}}]}.
     */
    public static List<JsonObject> selectData(NewSnappiiRequestor requestor, SelectDataQuery query) throws IOException {
        // Each where item becomes a map of field id, condition enum name, value and join, kept in
        // the query's order.
        List<Map<String, String>> where = new ArrayList<>();
        for (WhereItem item : query.getWhereItems()) {
            Map<String, String> condition = new HashMap<>();
            condition.put("fieldId", item.getField().getId());
            condition.put("condition", item.getCondition().name());
            condition.put("value", item.getValue());
            condition.put("join", item.getJoin());
            where.add(condition);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("dataSourceId", query.getDataSourceId());
        params.put("where", where);
        String response = requestor.execute("selectData", params, null).getResponseOrThrow();
        List<JsonObject> rows = new ArrayList<>();
        // Only each row's values object is kept, so the row id is dropped; an empty rows array
        // gives an empty list.
        for (JsonElement row : new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("rows")) {
            rows.add(row.getAsJsonObject().getAsJsonObject("values"));
        }
        return rows;
    }

    /**
     * Charges the items in the config's currency with the config's Stripe key; a failed charge
     * throws with the confirmation's message, which execute passes on to be shown.
     */
    private static void pay(NewSnappiiRequestor requestor, PaymentForm form, SFormValue formValue) throws Exception {
        Config config = SnappiiApplication.getConfig();
        PaymentDetails details = new PaymentDetails(config.getCurrency(), getPaymentItems(requestor, form, formValue));
        RequestOptions options = RequestOptions.builder().setApiKey(config.getStripeKey()).build();
        PaymentConfirmation confirmation = new StripeChargeService(options, getCard(formValue), requestor).charge(details);
        if (!confirmation.isSuccess()) {
            throw new Exception(confirmation.getErrorMessage());
        }
    }

    /**
     * The cart rows of the user for a cart payment, else one item from the form's item-id,
     * amount and description controls.
     */
    private static List<PaymentItem> getPaymentItems(NewSnappiiRequestor requestor, PaymentForm form,
                                                     SFormValue formValue) throws IOException {
        List<PaymentItem> items = new ArrayList<>();
        // A cart payment reads the cart's rows through selectData with the cart's own search
        // filter, and each row's values must hold description, price and quantity.
        if ("shoppingCart".equals(form.getPaymentSourceType())) {
            ShoppingCart cart = findCart(((Control) form).getControlId());
            SelectDataQuery query = new SelectDataQuery(cart.getDataSourceId());
            cart.assignSearchFilter(query);
            for (JsonObject row : selectData(requestor, query)) {
                // The price is parsed from its string form, so a price of 4.50 keeps its exact
                // decimal value and scale.
                items.add(new PaymentItem(row.get("description").getAsString(),
                        new BigDecimal(row.get("price").getAsString()), row.get("quantity").getAsInt()));
            }
        } else {
            // With item id T-1 and description Green tea the item reads T-1 Green tea; with no
            // item id it reads just Green tea.
            String description = textOf(formValue, form.getDescriptionField());
            String itemId = textOf(formValue, form.getItemIdField());
            // An empty or non-numeric total makes BigDecimal throw NumberFormatException, which
            // ends the submit before any charge.
            items.add(new PaymentItem(itemId.isEmpty() ? description : itemId + " " + description,
                    new BigDecimal(textOf(formValue, form.getTotalAmountField())), 1));
        }
        return items;
    }

    /**
     * The cart whose payment form this is: named by its paymentFormCtrlId, or the built-in
     * "<cart id>-payment" form.
     */
    private static ShoppingCart findCart(String paymentFormId) {
        // Controls are scanned in config order and the first matching cart wins; a cart with id
        // cart1 matches the form cart1-payment even when its paymentFormCtrlId differs.
        for (Control control : SnappiiApplication.getConfig().getControls()) {
            if (control instanceof ShoppingCart) {
                ShoppingCart cart = (ShoppingCart) control;
                if (paymentFormId.equals(cart.getPaymentFormCtrlId())
                        || paymentFormId.equals(cart.getControlId() + "-payment")) {
                    return cart;
                }
            }
        }
        throw new IllegalStateException("No shopping cart pays with " + paymentFormId);
    }

    /**
     * Trims the text, and returns an empty string when the form has no value for that control.
     */
    private static String textOf(SFormValue formValue, String controlId) {
        SValue value = formValue.getValueByControlId(controlId);
        return value == null ? "" : value.getTextValue().trim();
    }

    /**
     * The entered card, or the chosen saved card; remembered when a "rememberCard" field is set.
     */
    private static StripeCard getCard(SFormValue formValue) {
        SCreditCardValue cardValue = null;
        String cardId = "";
        boolean remember = false;
        for (SValue value : formValue.getValues()) {
            Control control = SnappiiApplication.getConfig().getControlById(value.getControlId());
            // An empty entered card does not count, so a chosen saved card can be used while the
            // card fields stay blank; with several values of one kind, the last one in the form
            // wins.
            if (value instanceof SCreditCardValue && !value.isEmpty()) {
                cardValue = (SCreditCardValue) value;
            } else if (value instanceof SCardIdValue) {
                cardId = ((SCardIdValue) value).getCardId();
            } else if (control instanceof HasPaymentField
                    && "rememberCard".equals(((HasPaymentField) control).getPaymentFieldType())) {
                // Accepts 1, true or yes in any letter case; any other text, such as on, leaves
                // the flag false.
                remember = Arrays.asList("1", "true", "yes").contains(value.getTextValue().toLowerCase());
            }
        }
        // At least one of an entered card or a saved card id is required; the message comes from
        // the config's local strings, with a default.
        if (cardValue == null && cardId.isEmpty()) {
            throw new IllegalArgumentException(Utils.getLocalString("cardRequiredMessage", "Enter a card"));
        }
        // Both are passed when both are given; the card is null when only a saved id was chosen.
        return new StripeCard(cardValue == null ? null : cardValue.getCreditCard(), cardId, remember);
    }
}

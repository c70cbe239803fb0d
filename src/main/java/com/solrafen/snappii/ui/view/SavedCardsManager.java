/*
 * Keeps a user's saved payment cards and a payment form's fields in step. parseSavedCards turns a
 * JSON reply holding a cards.card array into SavedCard objects. getUserCards and deleteSavedCard
 * build commands for the current app and user and send them through the requestor; they return the
 * synchronous result only when no handler is given. The instance methods all act on the FormView
 * given to the constructor: createEmptyCardIdValues seeds empty card-id values for card list
 * views, and updateCardData writes a chosen card's masked fields into the payment values, or
 * clears them when no card is chosen. updatePaymentViews then disables card-entry views that
 * already hold a value.
 */
package com.solrafen.snappii.ui.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.HasPaymentField;
import com.solrafen.snappii.interfaces.AsyncHandler;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.commands.DeleteSavedCardCommand;
import com.solrafen.snappii.network.commands.GetUserCardsCommand;
import com.solrafen.snappii.payments.CreditCardImpl;
import com.solrafen.snappii.ui.view.form.FormView;
import com.solrafen.snappii.values.SCardIdValue;
import com.solrafen.snappii.values.SCreditCardValue;
import com.solrafen.snappii.values.SValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SavedCardsManager {

    private static final String TAG = SavedCardsManager.class.getSimpleName();
    /**
     * Target form for every instance method; updateCardData does nothing while it is null.
     */
    private FormView formView;

    /**
     * Holds only brand, expiry, id and last four digits, filled by Gson in parseSavedCards through
     * fields named like the JSON keys, so getNumber and getCVC can only return masked strings.
     */
    public class SavedCard implements Parcelable, CreditCardImpl {

        private String brand;
        private String expMonth;
        private String expYear;
        private String id;
        private String last4;

        public String getBrand() {
            return brand;
        }

        public String getCardId() {
            return this.id;
        }

        @Override
        public String getNumber() {
            // Twelve asterisks followed by the last four digits, so last4 "4242" gives
            // "************4242".
            return "************" + last4;
        }

        @Override
        public String getCVC() {
            // Exact, case-sensitive match on the brand: "American Express" gets a four-character
            // mask and every other brand gets three.
            return "American Express".equals(brand) ? "****" : "***";
        }

        @Override
        public int getExpMonth() {
            // Integer.parseInt throws NumberFormatException when expMonth is null or not numeric;
            // getExpYear below behaves the same.
            return Integer.parseInt(expMonth);
        }

        @Override
        public int getExpYear() {
            return Integer.parseInt(expYear);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All five fields go out as one string array in the order brand, month, year, id,
            // last4, so anything reading the parcel must use that order.
            dest.writeStringArray(new String[]{this.brand, this.expMonth, this.expYear, this.id, this.last4});
        }

        public String compileStringForListItem() {
            // With brand "Visa", last4 "4242" and month "7" this yields "Visa: ************4242,
            // 07/" followed by the year exactly as stored.
            return getBrand().concat(": ")
                    .concat(getNumber()).concat(", ")
                    .concat(getStringExpMonth()).concat("/").concat(getStringExpYear());
        }

        public String getStringExpMonth() {
            // Pads one-digit months to two characters: "7" becomes "07" and "12" is unchanged.
            return expMonth.length() == 1 ? "0" + expMonth : expMonth;
        }

        public String getStringExpYear() {
            return expYear;
        }
    }

    public SavedCardsManager(FormView formView) {
        this.formView = formView;
    }

    /**
     * Returns an empty list when "cards" or its "card" array is missing. Each array element is
     * turned back into a JSON string and read by a new Gson that keeps nulls.
     */
    public static ArrayList<SavedCard> parseSavedCards(String jsonSavedCardsList) {
        ArrayList<SavedCard> savedCardsList = new ArrayList<SavedCard>();

        // Gson throws when the text is not valid JSON or its top level is not an object, so a
        // malformed reply never reaches the null check.
        JsonObject jsonObject = new JsonParser().parse(jsonSavedCardsList).getAsJsonObject();

        if (jsonObject != null && jsonObject.has("cards")) {
            // Steps down into the nested "cards" object, where the "card" array is looked up.
            jsonObject = jsonObject.getAsJsonObject("cards");
            if (jsonObject.has("card")) {
                JsonArray jsonSavedCards = jsonObject.getAsJsonArray("card");

                for (int i = 0; i < jsonSavedCards.size(); i++) {
                    SavedCard savedCard = new GsonBuilder().serializeNulls().create().fromJson(jsonSavedCards.get(i).toString(), SavedCard.class);
                    savedCardsList.add(savedCard);
                }
            }
        }
        return savedCardsList;
    }

    /**
     * App id and current user id go into the command as strings. With a null handler the call is
     * synchronous and its result is returned; with a handler the result goes to the handler and
     * null is returned. An IOException is logged and also gives null.
     */
    public static SyncCallResult getUserCards(NewSnappiiRequestor requestor, AsyncHandler<String> handler) {
        final long appId = SnappiiApplication.getInstance().getAppModule().getAppId();
        final int userId = SnappiiApplication.getInstance().getUserInfo().getID();
        GetUserCardsCommand getUserCardsCommand = new GetUserCardsCommand.GetUserCardsCommandBuilder(String.valueOf(appId), String.valueOf(userId)).build();
        try {
            if (handler == null) {
                return requestor.getUserCards(getUserCardsCommand, handler);
            } else {
                requestor.getUserCards(getUserCardsCommand, handler);
            }
        } catch (IOException e) {
            Log.d(TAG, "on getUserCards", e);
        }
        return null;
    }

    /**
     * Same pattern as getUserCards, with the card id added to the command so the request names the
     * card to remove.
     */
    public static SyncCallResult deleteSavedCard(String stripeCardId, NewSnappiiRequestor requestor, AsyncHandler<String> handler){
        final long appId = SnappiiApplication.getInstance().getAppModule().getAppId();
        final int userId = SnappiiApplication.getInstance().getUserInfo().getID();
        DeleteSavedCardCommand deleteSavedCardCommand = new DeleteSavedCardCommand.DeleteSavedCardCommandBuilder(String.valueOf(appId), String.valueOf(userId)).setStripeCardId(stripeCardId).build();
        try {
            if (handler == null) {
                return requestor.deleteSavedCard(deleteSavedCardCommand, handler);
            } else {
                requestor.deleteSavedCard(deleteSavedCardCommand, handler);
            }
        } catch (IOException e) {
            Log.d(TAG, "on deleteSavedCard", e);
        }
        return null;
    }

    /**
     * Only SCardsListView entries get a value: an SCardIdValue marked empty and not default,
     * labelled from its control and with the control's image URL as its path, added to the form's
     * value.
     */
    public void createEmptyCardIdValues(List<SView> views) {
        for (SView view : views) {
            if (view instanceof SCardsListView) {
                // The control is looked up by the view's id and used without a null check, so
                // every card list view needs a matching control in the config.
                Control control = SnappiiApplication.getConfig().getControlById(view.getControlId());
                SCardIdValue emptyValue = new SCardIdValue(control.getControlId());
                emptyValue.setLabel(control.getLabel());
                emptyValue.setPath(control.getImageUrl());
                emptyValue.setEmpty(true);
                emptyValue.setDefault(false);
                formView.getValue().addControlValue(emptyValue);
            }
        }
    }

    /**
     * Views whose control has one of the four manual-entry payment types and which can be disabled
     * are disabled while they hold a value and enabled while empty. A card filled in by
     * updateCardData therefore locks those fields, and clearing the values unlocks them; "cardId"
     * fields are never touched here.
     */
    public void updatePaymentViews(List<SView> views) {
        for (SView view : views) {
            Control control = SnappiiApplication.getConfig().getControlById(view.getControlId());
            if (control != null && control instanceof HasPaymentField) {
                String paymentFieldType = ((HasPaymentField) control).getPaymentFieldType();
                if (view instanceof SCanBeDisabled &&
                        (paymentFieldType.equals("cardNumber")
                        || paymentFieldType.equals("expirationYear")
                        || paymentFieldType.equals("expirationMonth")
                        || paymentFieldType.equals("code"))) {
                    ((SCanBeDisabled) view).setDisabled(!(view.getValue().isEmpty()));
                }
            }
        }
    }

    /**
     * Walks every form value and acts only on those whose control has a payment field. A chosen
     * card fills each one, a null card clears the five known types to "", and the views are
     * refreshed once at the end.
     */
    public void updateCardData(SavedCard selectedCard, Config config) {
        if (formView != null) {
            List<SValue> values = formView.getValue().getValues();
            boolean shouldUpdate = false;
            for (int i = 0; i < values.size(); i++) {
                SValue value = values.get(i);
                String controlId = value.getControlId();
                Control control = config.getControlById(controlId);
                if (control instanceof HasPaymentField) {
                    String paymentFieldType = ((HasPaymentField) control).getPaymentFieldType();
                    // Set for any payment-field control, even when its type matches no branch
                    // below, so one such control is enough to trigger the refresh.
                    shouldUpdate = true;
                    if (selectedCard != null) {
                        if (value instanceof SCreditCardValue) {
                            // credit card value is set as an "&"-joined string: number, year, month, code
                            List<String> stringList = new ArrayList<>();
                            stringList.add(selectedCard.getNumber());
                            // substring(2) keeps all but the first two characters, so a
                            // four-character year keeps its last two; a year shorter than two
                            // characters throws. A joined value looks like
                            // "************4242&YY&07&***".
                            stringList.add(selectedCard.getStringExpYear().substring(2));
                            stringList.add(selectedCard.getStringExpMonth());
                            stringList.add(selectedCard.getCVC());
                            String stringValue = StringUtils.join(stringList, "&");
                            formView.valueRecalculated(controlId, stringValue);
                        } else {
                            // Values that are not combined card values get just the one field
                            // their payment type names.
                            updateValueWithPaymentField(paymentFieldType, controlId, selectedCard,formView);
                        }
                    } else if (paymentFieldType.equals("cardNumber")
                            || paymentFieldType.equals("expirationMonth")
                            || paymentFieldType.equals("expirationYear")
                            || paymentFieldType.equals("code")
                            || paymentFieldType.equals("cardId")) {
                        // Other payment types are left as they are when the card is cleared.
                        formView.valueRecalculated(controlId, "");
                    }
                }
            }
            if (shouldUpdate) {
                // Runs once after all values have changed, so each view sees the final state.
                formView.updatePaymentViews();
            }
        }
    }

    private void updateValueWithPaymentField(String paymentField, String controlId, SavedCard selectedCard, FormView formView) {
        // Unknown types match no case and change nothing; a null type makes the switch throw
        // NullPointerException.
        switch (paymentField) {
            case "cardNumber":
                formView.valueRecalculated(controlId, selectedCard.getNumber());
                break;
            case "expirationMonth":
                formView.valueRecalculated(controlId, selectedCard.getStringExpMonth());
                break;
            case "expirationYear":
                formView.valueRecalculated(controlId, selectedCard.getStringExpYear());
                break;
            case "code":
                formView.valueRecalculated(controlId, selectedCard.getCVC());
                break;
            case "cardId":
                formView.valueRecalculated(controlId, selectedCard.getCardId());
                break;
        }
    }
}

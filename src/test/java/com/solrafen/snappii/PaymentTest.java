/*
 * Tests card entry, the saved-card chooser and payments against the test server, whose users,
 * cards and payments lists are read and changed directly. enterCard opens the "cardDialog"
 * fragment from the form's SCardInputView, fills month 12 and CVC 123 plus the given number and
 * year, and presses done. chooseFirstSavedCard taps "Saved cards", waits for the background fetch
 * to open an AlertDialog, and clicks its first row. Submissions are checked by polling until the
 * server records a payment, then reading its JSON fields.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.NIBA.niba.R;
import com.google.gson.JsonObject;
import com.solrafen.snappii.ui.view.SCardInputView;
import com.solrafen.snappii.ui.view.form.FormView;
import com.solrafen.snappii.values.SCardIdValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTest {

    private static SCardInputView cardInput(FormView form) {
        // Returns the first SCardInputView in the form. Every payment form used here has exactly
        // one.
        return (SCardInputView) find(form, view -> view instanceof SCardInputView);
    }

    private static View cardDialog(MainActivity activity) {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("cardDialog")).getView();
    }

    /**
     * Only the number and the year vary: the declined-card test passes year "20" where the others
     * pass "30".
     */
    private static void enterCard(MainActivity activity, FormView form, String number, String year) {
        cardInput(form).performClick();
        idle();
        View dialog = cardDialog(activity);
        ((EditText) dialog.findViewById(R.id.txt_card_number)).setText(number);
        ((EditText) dialog.findViewById(R.id.txt_card_month)).setText("12");
        ((EditText) dialog.findViewById(R.id.txt_card_year)).setText(year);
        ((EditText) dialog.findViewById(R.id.txt_card_cvc)).setText("123");
        dialog.findViewById(R.id.btn_card_done).performClick();
        idle();
    }

    private static AlertDialog chooseFirstSavedCard(FormView form) throws Exception {
        withText(form, "Saved cards").performClick();
        // the cards are fetched in the background, not on the tap
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Only selects the row. The dialog is returned so callers can press its positive or
        // neutral button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return dialog;
    }

    @Test
    public void cardDialogShowsNumberInGroupsAndClearEmptiesIt() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Pay a bill");
        enterCard(activity, form, "4242424242424242", "30");
        // Sixteen digits are shown in four groups of four.
        assertEquals("4242 4242 4242 4242", cardInput(form).getText().toString());

        cardInput(form).performClick();
        idle();
        // Reopening the card dialog and pressing clear is expected to empty the field completely.
        cardDialog(activity).findViewById(R.id.btn_card_clear).performClick();
        idle();
        assertEquals("", cardInput(form).getText().toString());
    }

    @Test
    public void savedCardFillsAndLocksPaymentFieldsAndPays() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Pay a bill");
        AlertDialog dialog = chooseFirstSavedCard(form);
        // Each row reads brand, masked number and expiry month/year.
        assertEquals("Visa: ************4242, 03/2031", dialog.getListView().getAdapter().getItem(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("**** **** **** 4242", cardInput(form).getText().toString());
        // Choosing a saved card fills the card field with a masked number and disables it, so it
        // cannot be edited.
        assertFalse(cardInput(form).isEnabled());
        // The chosen card is stored in the form value under control "savedCards" as an
        // SCardIdValue holding the server card id.
        assertEquals("card_1", ((SCardIdValue) form.getValue().getValueByControlId("savedCards")).getCardId());
        withText(form, "Saved cards").performClick();
        // Reopening builds a new dialog, so the test waits for it to differ from the old one. Then
        // it checks the previous choice is pre-checked at row 0.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        type(form, "payAmount", "25");
        withText(form, "Submit").performClick();
        waitFor(() -> server.payments.size() == 1);
        JsonObject payment = server.payments.get(0);
        assertEquals("card_1", payment.get("stripeCardId").getAsString());
        // The typed amount "25" is sent as "25.00", with two decimals.
        assertEquals("25.00", payment.get("totalAmount").getAsString());
    }

    @Test
    public void deleteCardRemovesItOnServer() throws Exception {
        MainActivity activity = startLoggedIn();
        AlertDialog dialog = chooseFirstSavedCard(open(activity, "Pay a bill"));
        // The neutral button deletes the selected card, and the server's card list becomes empty.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> server.cards.isEmpty());
    }

    @Test
    public void emptyListAndServerErrorShowTheirMessages() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Pay a bill");
        // Three failure paths follow. No cards gives a "no saved cards" toast. No users makes the
        // server fail the request. A stopped server breaks the connection. The last two both
        // expect "Cannot load your cards".
        server.cards.clear();
        withText(form, "Saved cards").performClick();
        waitFor(() -> "You have no saved cards".equals(ShadowToast.getTextOfLatestToast()));
        server.users.clear();
        withText(form, "Saved cards").performClick();
        waitFor(() -> "Cannot load your cards".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting toasts stops the third wait from passing on the identical toast left by the
        // second case.
        ShadowToast.reset();
        server.stop();
        withText(form, "Saved cards").performClick();
        waitFor(() -> "Cannot load your cards".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newCardIsRememberedAndCharged() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Pay a bill");
        type(form, "payAmount", "12.5");
        type(form, "payDescription", "Bill");
        // Setting payRemember to "yes" should save the new card on the server as the second card
        // and charge that card's id.
        type(form, "payRemember", "yes");
        enterCard(activity, form, "5555555555554444", "30");
        withText(form, "Submit").performClick();
        waitFor(() -> server.payments.size() == 1);
        assertEquals(2, server.cards.size());
        assertEquals(server.cards.get(1).get("id").getAsString(), server.payments.get(0).get("stripeCardId").getAsString());
        waitFor(() -> "Payment successful".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful payment the app returns to the main form.
        assertTrue(texts(shownForm(activity)).contains("Welcome to the demo app"));
    }

    @Test
    public void declinedCardShowsErrorAndFormStays() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Pay a bill");
        type(form, "payAmount", "10");
        enterCard(activity, form, "4242424242424242", "20");
        withText(form, "Submit").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Your card was declined."));
        assertTrue(server.payments.isEmpty());
        // A declined card records no payment and leaves the same form on screen.
        assertEquals(form, shownForm(activity));
    }

    @Test
    public void cartPaymentFormChargesTheUsersCartRows() throws Exception {
        MainActivity activity = startLoggedIn();
        FormView form = open(activity, "Shopping cart");
        assertTrue(texts(form).contains("Billing Address"));
        enterCard(activity, form, "4242424242424242", "30");
        withText(form, "Pay").performClick();
        waitFor(() -> server.payments.size() == 1);
        // The cart form charges the total of the user's cart rows, 29.00, using a fresh card token
        // rather than a saved card id.
        assertEquals("29.00", server.payments.get(0).get("totalAmount").getAsString());
        assertTrue(server.payments.get(0).get("stripeToken").getAsString().startsWith("tok_"));
    }
}

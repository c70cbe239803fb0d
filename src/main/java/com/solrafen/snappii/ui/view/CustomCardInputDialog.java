/*
 * getInstance stores the starting card and the listener in the arguments Bundle; the listener is
 * Parcelable so it can be put there. onCreateView prefills the four fields from a non-empty card.
 * Both buttons call the listener and then dismiss the dialog.
 */
package com.solrafen.snappii.ui.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.NIBA.niba.R;
import com.solrafen.snappii.values.SCreditCardValue;

/**
 * Card entry: number, expiry month and year, CVC. Done reports the card, Clear reports clearing.
 */
public class CustomCardInputDialog extends DialogFragment {

    public interface CardInputDialogListener extends Parcelable {

        void onDoneButtonClick(SCreditCardValue.CreditCard creditCard);

        void onClearButtonClick();
    }

    public static CustomCardInputDialog getInstance(SCreditCardValue.CreditCard card, CardInputDialogListener listener) {
        CustomCardInputDialog dialog = new CustomCardInputDialog();
        Bundle args = new Bundle();
        args.putSerializable("card", card);
        args.putParcelable("listener", listener);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_input_dialog, container, false);
        final EditText number = (EditText) view.findViewById(R.id.txt_card_number);
        final EditText month = (EditText) view.findViewById(R.id.txt_card_month);
        final EditText year = (EditText) view.findViewById(R.id.txt_card_year);
        final EditText cvc = (EditText) view.findViewById(R.id.txt_card_cvc);
        SCreditCardValue.CreditCard card = (SCreditCardValue.CreditCard) getArguments().getSerializable("card");
        // A null or empty card leaves the fields blank. Expiry month and year are turned into text
        // with String.valueOf before they are shown.
        if (card != null && !card.isEmpty()) {
            number.setText(card.getNumber());
            month.setText(String.valueOf(card.getExpMonth()));
            year.setText(String.valueOf(card.getExpYear()));
            cvc.setText(card.getCVC());
        }
        // Both buttons call this listener without a null check, so getInstance must have been
        // given a non-null one.
        final CardInputDialogListener listener = getArguments().getParcelable("listener");
        view.findViewById(R.id.btn_card_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCreditCardValue.CreditCard creditCard = new SCreditCardValue.CreditCard();
                // Spaces are removed from the number, so "1234 5678" is stored as "12345678".
                // Month, year and CVC are passed as typed, with no check here.
                creditCard.setNumber(number.getText().toString().replace(" ", ""));
                creditCard.setExpMonth(month.getText().toString());
                creditCard.setExpYear(year.getText().toString());
                creditCard.setCvc(cvc.getText().toString());
                listener.onDoneButtonClick(creditCard);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_card_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear passes no card back; what clearing means is left to the listener.
                listener.onClearButtonClick();
                dismiss();
            }
        });
        return view;
    }
}

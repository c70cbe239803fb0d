/*
 * Provides a read-only text field for a payment card, where a tap opens a card-entry dialog and
 * the dialog's result becomes the field's value and text. createView configures the view from a
 * CardInput control and makes the view its own click listener, so onClick is the only UI path that
 * changes the value. setValue stores a copy of the value keyed to this view's control id, shows
 * its text and reports the change to the SViewListener. The dialog callbacks also notify the
 * UserInputListener. A CardNumberChangedWatcher added in the constructor regroups the shown text
 * into blocks of four.
 */
package com.solrafen.snappii.ui.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.CardInput;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.ui.listeners.UserInputListener;
import com.solrafen.snappii.utils.StylingUtils;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SCreditCardValue;

public class SCardInputView extends SEditTextView implements OnClickListener, SView<SCreditCardValue>, SCanBeCleared {
    private UserInputListener userInputListener;
    SCreditCardValue value;
    /**
     * The DUMMY default lets setValue call wantReceive without a null check until setSViewListener
     * is called.
     */
    private SViewListener sViewListener = SViewListener.DUMMY;
    private TextWatcher cardNumberWatcher;

    public SCardInputView(Context context) {
        super(context);
        cardNumberWatcher = new CardNumberChangedWatcher();
        addTextChangedListener(cardNumberWatcher);
    }

    public static SCardInputView createView(Context context, CardInput control) {
        // The size is in raw pixels: the configured initial text size times the horizontal scale,
        // e.g. 16 × 1.5 gives 24 px.
        float fontSize = (float) (SnappiiApplication.getConfig().getInitTextSize() * SnappiiApplication.getConfig().getScaleX());
        SCardInputView view = new SCardInputView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        view.setTypeface(StylingUtils.getTypeFaceOneOf(control.getCustomFontName()), StylingUtils.getStyleByName(control.getCustomFontStyle()));
        view.setControlId(control.getControlId());
        view.setRequired(control.isRequired());
        view.setFrame(control.getFrame());
        view.setOnClickListener(view);
        view.setSingleLine();
        // Not focusable, so direct typing never starts; input arrives only through the dialog
        // opened in onClick.
        view.setFocusable(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The current card is passed so the dialog can open with it pre-filled.
        SCreditCardValue.CreditCard card = getValue().getCreditCard();
        FragmentManager fragmentManager = ((Activity) getContext()).getFragmentManager();
        CustomCardInputDialog dialog = CustomCardInputDialog.getInstance(card, new CustomCardInputDialog.CardInputDialogListener() {
            @Override
            public void onDoneButtonClick(SCreditCardValue.CreditCard creditCard) {
                // A new value bound to this control's id wraps the dialog's card, and setValue
                // then copies it again under getControlId().
                SCreditCardValue newValue = new SCreditCardValue(controlId);
                newValue.setCreditCard(creditCard);
                setValue(newValue);
                if (userInputListener != null) {
                    userInputListener.onUserInput();
                }
            }

            @Override
            public void onClearButtonClick() {
                clear();
                if (userInputListener != null) {
                    userInputListener.onUserInput();
                }
            }

            // These two methods are declared by the dialog's listener type; writeToParcel writes
            // nothing to the parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        dialog.show(fragmentManager, "cardDialog");
    }

    @Override
    public void clear() {
        setValue(SCreditCardValue.createEmpty());
    }

    @Override
    public SnappiiFrame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(SnappiiFrame frame) {
        this.frame = frame;
    }

    @Override
    public SCreditCardValue getValue() {
        return value;
    }

    @Override
    public void setValue(SCreditCardValue value) {
        // The stored value is a copy keyed to this control's id, while the text comes from the
        // argument itself; setText also runs the card number watcher.
        this.value = value.clone(getControlId());
        setText(value.getTextValue());
        if (sViewListener.wantReceive()) {
            sViewListener.onValueChanged(this);
        }

    }

    @Override
    public String getControlId() {
        return controlId;
    }

    @Override
    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    @Override
    public void setSViewListener(SViewListener listener) {
        this.sViewListener = listener;
    }

    @Override
    public boolean isVisible() {
        return ViewUtils.isVisible(this);
    }

    @Override
    public void setVisible(boolean isVisible) {
        ViewUtils.setVisible(this, isVisible);
    }


    /**
     * adds spaces while typing number by groups of 4 digits
     */
    public static class CardNumberChangedWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The first pass removes every space that is not at a group boundary (index 4, 9, 14,
            // ...) or that ends the text. The index advances only when nothing was deleted, so
            // runs of spaces are all checked. Example: "123 4" loses its space at index 3 and
            // becomes "1234", and "1234 " loses its trailing space.
            for (int i = 0; i < s.length(); ) {
                if (' ' == s.charAt(i) && (((i + 1) % 5 != 0) || (i + 1) == s.length())) {
                    s.delete(i, i + 1);
                } else {
                    i++;
                }
            }
            // The second pass inserts a space before each digit or '*' at a boundary index, and
            // the next boundary is five further on. Example: "12345678" becomes "1234 5678", and
            // "1234567890123" becomes "1234 5678 9012 3". Edits made here fire afterTextChanged
            // again, and that run finds nothing left to change.
            for (int i = 4; i < s.length(); i += 5) {
                char c = s.charAt(i);
                if ("0123456789*".indexOf(c) >= 0)
                    s.insert(i, " ");
            }
        }
    }

    @Override
    public void setUserInputListener(UserInputListener listener) {
        this.userInputListener = listener;
    }
}

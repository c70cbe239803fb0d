/*
 * Shows a button that fetches the user's saved cards on a background thread and lists them in a
 * single-choice dialog. createView builds a text or image button from a CardsListControl and
 * stores the dialog title and the two toast messages. The dialog pre-checks the card whose id
 * equals the current value's text. Its OK, Delete card and clear-selection actions report to a
 * CardsListDialogListener, which receives a SavedCard or null. setValue updates the button's label
 * or icon, re-evaluates enablement and notifies the SViewListener, and the UserInputListener hears
 * only of a confirmed card choice.
 */
package com.solrafen.snappii.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.NIBA.niba.R;
import com.solrafen.snappii.common.BaseAsyncHandler;
import com.solrafen.snappii.config.ButtonTheme;
import com.solrafen.snappii.config.controls.CardsListControl;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.ui.adapters.FilteredChoiceListAdapter;
import com.solrafen.snappii.ui.listeners.UserInputListener;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SCardIdValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * view for showing the user's saved cards and selecting one of them
 */
public class SCardsListView extends SCustomButtonView<SCardIdValue> implements SCanBeChanged {
    private final String TAG = SCardsListView.class.getSimpleName();

    private UserInputListener userInputListener;
    /**
     * The DUMMY default lets setValue call wantReceive before any listener has been set.
     */
    private SViewListener sViewListener = SViewListener.DUMMY;

    public SCardsListView(Context context, ButtonType type) {
        super(context, type);
    }

    public SCardsListView(Context context, ButtonType buttonType, ButtonTheme theme, String customFontName) {
        super(context, buttonType, theme, customFontName);
    }

    /**
     * These hold the dialog title, the toast text for an empty card list and the toast text for a
     * failed fetch; createView fills them from the control.
     */
    private String listTitle;
    private String emptyListMessage;
    private String getCardsErrorMessage;

    public static SCardsListView createView(Context context, CardsListControl control) {
        SCardsListView view;

        // Only the two button control types are supported, and any other type fails at once with
        // IllegalArgumentException. The image variant is built without the theme and custom font.
        switch (control.getControlType()) {
            case BUTTON_TEXT: {
                view = new SCardsListView(context, ButtonType.TEXT_BUTTON, control.getTheme(), control.getCustomFontName());
                break;
            }
            case BUTTON_IMAGE: {
                view = new SCardsListView(context, ButtonType.IMAGE_BUTTON);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type of control: " + control.getControlType());
            }
        }

        view.setFrame(control.getFrame());
        view.setControlId(control.getControlId());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        view.setListTitle(control.getListTitle());
        view.setEmptyListMessage(control.getEmptyListMessage());
        view.setGetCardsErrorMessage(control.getGetCardsErrorMessage());
        return view;
    }

    /**
     * The cards are fetched on the requestor's background thread; the dialog is built on the main
     * thread once they are there.
     */
    public void showCardsListDialog(final NewSnappiiRequestor requestor, final CardsListDialogListener dialogListener) {
        requestor.runInBackground(new Callable<SyncCallResult>() {
            @Override
            public SyncCallResult call() {
                return SavedCardsManager.getUserCards(requestor, null);
            }
        }, new BaseAsyncHandler<SyncCallResult>() {
            @Override
            public void onSuccess(SyncCallResult result) {
                showCardsListDialog(result, requestor, dialogListener);
            }
        });
    }

    private void showCardsListDialog(SyncCallResult result, final NewSnappiiRequestor requestor, final CardsListDialogListener dialogListener) {
        // An error, or no answer, shows getCardsErrorMessage; an empty list shows emptyListMessage
        // and no dialog.
        if (result != null && !result.hasError()) {
            final ArrayList<SavedCardsManager.SavedCard> savedCards = SavedCardsManager.parseSavedCards(result.validResponse);
            if (savedCards.isEmpty())
                Toast.makeText(getContext(), emptyListMessage, Toast.LENGTH_LONG).show();
            else {
                final List<String> cardsItems = new ArrayList<>();
                SparseBooleanArray checkedItems = new SparseBooleanArray();
                // The current selection is matched by card id against the value's text, so
                // pre-checking works only when that text holds the card id.
                final String selectedCardId = getValue().getTextValue();
                for (int i = 0; i < savedCards.size(); i++) {
                    SavedCardsManager.SavedCard savedCard = savedCards.get(i);
                    cardsItems.add(savedCard.compileStringForListItem());
                    // Each row gets one entry; for example, with three cards and the second one
                    // selected, the entries are 0=false, 1=true and 2=false.
                    checkedItems.put(i, savedCard.getCardId().equals(selectedCardId));
                }

                FilteredChoiceListAdapter adapter = new FilteredChoiceListAdapter(getContext(),
                        false, cardsItems, checkedItems);

                // No item click listener is passed, so tapping a row does not close the dialog,
                // and the buttons read the checked row afterwards.
                final AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setAdapter(adapter, null)
                        .setPositiveButton(Utils.getLocalString("okButton", "OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getCheckedItemPosition gives -1 when no row is checked. A
                                // checked row is reported and counts as user input. With no
                                // checked row, null is reported only if a card was selected
                                // before, so clearing an existing choice is passed on while an
                                // empty confirm changes nothing.
                                int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                if (dialogListener != null) {
                                    if (position > -1) {
                                        dialogListener.onItemSelected(savedCards.get(position));
                                        onUserInput();
                                    } else if (!selectedCardId.isEmpty()) {
                                        dialogListener.onItemSelected(null);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(Utils.getLocalString("cancelButton", "Cancel"), null)
                        .setNeutralButton("Delete card", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the checked card in the background. The listener
                                // gets null only when the deleted card was the current selection,
                                // so the view never keeps pointing at a removed card.
                                int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                if (position > -1) {
                                    // The delete request goes through the same requestor and its
                                    // response is ignored; the check below runs right away without
                                    // waiting for it.
                                    SavedCardsManager.deleteSavedCard(savedCards.get(position).getCardId(), requestor, new BaseAsyncHandler<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                        }
                                    });
                                    if (dialogListener != null && selectedCardId.equals(savedCards.get(position).getCardId())) {
                                        dialogListener.onItemSelected(null);
                                    }
                                }
                            }
                        })
                        .setCancelable(true)
                        .setTitle(listTitle)
                        .create();

                // Single choice mode lets the list track one checked row, which both button
                // handlers read through getCheckedItemPosition.
                dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                // A custom view under the list adds a clear-selection button, which resets the
                // adapter's checked items without closing the dialog.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_button, null);
                Button clearButton = (Button) viewGroup.findViewById(R.id.clearButton);
                clearButton.setText(Utils.getLocalString("multichoiceClearSelection", "Clear selection"));
                clearButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FilteredChoiceListAdapter) dialog.getListView().getAdapter()).setCheckedItems(null);
                    }
                });
                // Calling setView after create still takes effect, because the dialog's content is
                // installed when it is first shown.
                dialog.setView(viewGroup);

                dialog.show();
            }
        } else {
            // A null result means no answer came back; otherwise the result's error message is
            // logged.
            Log.d(TAG, result == null ? "no answer" : result.errorMessage);
            Toast.makeText(getContext(), getCardsErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the chosen card, or null when the selection should be cleared; since it extends
     * Parcelable, implementors also supply describeContents and writeToParcel.
     */
    public interface CardsListDialogListener extends Parcelable {
        void onItemSelected(SavedCardsManager.SavedCard item);
    }

    private void onUserInput() {
        if (userInputListener != null) {
            userInputListener.onUserInput();
        }
    }

    @Override
    public void setUserInputListener(UserInputListener listener) {
        this.userInputListener = listener;
    }

    @Override
    public void setValue(SCardIdValue value) {
        // The value is stored as given. The text button shows its label, and the image button
        // replaces its icon only for a non-empty path, so an empty path keeps the previous icon.
        this.value = value;
        switch (buttonType) {
            case TEXT_BUTTON: {
                setText(value.getLabel());
                break;
            }
            case IMAGE_BUTTON: {
                if (!value.getPath().isEmpty()) {
                    setIcon(value.getPath());
                }
                break;
            }
        }

        // Enablement is re-evaluated after the display update and before listeners hear of the
        // change.
        checkEnable();

        if (sViewListener.wantReceive()) {
            sViewListener.onValueChanged(this);
        }
    }

    @Override
    public void setSViewListener(SViewListener listener) {
        sViewListener = listener;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public void setEmptyListMessage(String emptyListMessage) {
        this.emptyListMessage = emptyListMessage;
    }

    public void setGetCardsErrorMessage(String getCardsErrorMessage) {
        this.getCardsErrorMessage = getCardsErrorMessage;
    }
}

/*
 * Builds a scrolling screen from one configured form and keeps a single form value in step with
 * it. The constructor lays out the controls of every page, then read-only text for values that
 * have no control, then the Submit and Clear buttons, each step starting at the bottom returned by
 * the one before. It then fills each view from the pushed value and runs the value formulas once.
 * After that, user edits arrive through onValueChanged, which stores them and reruns the formulas,
 * and formula results come back through valueRecalculated. submit validates required controls and
 * runs the submission in the background. A scan started from a code input only reaches its view if
 * the host activity passes the result to onActivityResult.
 */
package com.solrafen.snappii.ui.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.broadcastreceiver.SnappiiNotification;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.controls.CardInput;
import com.solrafen.snappii.config.controls.CardsListControl;
import com.solrafen.snappii.config.controls.CodeInput;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.ControlType;
import com.solrafen.snappii.config.controls.Label;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.config.controls.MapControl;
import com.solrafen.snappii.config.controls.SearchButton;
import com.solrafen.snappii.config.controls.ShoppingCart;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.config.controls.TextInput;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.config.controls.dynamic.PaymentControlDefaultForm;
import com.solrafen.snappii.database.orm.FormSubmitTaskRecord;
import com.solrafen.snappii.interfaces.AsyncHandler;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.listeners.SButtonClickListener;
import com.solrafen.snappii.ui.view.ButtonType;
import com.solrafen.snappii.ui.view.ControlValueFormulasManager;
import com.solrafen.snappii.ui.view.ExpandableAbsoluteLayout;
import com.solrafen.snappii.ui.view.FormManager;
import com.solrafen.snappii.ui.view.MapView;
import com.solrafen.snappii.ui.view.SBundle;
import com.solrafen.snappii.ui.view.SCanBeCleared;
import com.solrafen.snappii.ui.view.SCardInputView;
import com.solrafen.snappii.ui.view.SCardsListView;
import com.solrafen.snappii.ui.view.SCodeInputView;
import com.solrafen.snappii.ui.view.SCustomButtonView;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.STextInputView;
import com.solrafen.snappii.ui.view.SavedCardsManager;
import com.solrafen.snappii.ui.view.SearchView;
import com.solrafen.snappii.ui.view.WaitActivityResult;
import com.solrafen.snappii.utils.SubmitUtils;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;
import com.solrafen.snappii.values.SValueFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Shows a form: each control of its pages at its frame, pages one under another, in a scrolling
 * layout, then the values of the pushed form value that have no control in the form, read-only,
 * then the Submit and Clear buttons. It keeps the form value up to date with its views.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FormView extends ScrollView implements ControlValueFormulasManager.OnValueRecalculatedListener, SViewListener {

    // DEFAULT is the only constant; AutoFiller accepts it in its constructor but does not keep it.
    public enum Type {
        DEFAULT
    }

    // Request code used when starting the scanner activity. onActivityResult here does not check
    // it, so the host activity has to filter on it before calling.
    public static final int REQUEST_SCAN = 0x5CA;
    // Fallback height in pixels for a frame whose height is not positive when working out a page's
    // bottom; twice this is the step between read-only value rows.
    private static final int ROW_HEIGHT = 48;

    private final Config config;
    private final UniversalForm form;
    // The one value the whole screen edits: every view change and formula result is written into
    // it, and submission is compiled from it. When nothing is pushed, a new empty value for the
    // form id is used.
    private final SFormValue value;
    // Only children that are SViews, in layout order. Labels, buttons added by layoutButtons and
    // read-only value rows are never in this list.
    private final List<SView> views = new ArrayList<>();
    private final SavedCardsManager savedCardsManager;
    private final ExpandableAbsoluteLayout layout;
    private final NewSnappiiRequestor requestor = NewSnappiiRequestor.getSharedInstance();
    // Stays null when the id does not name a UniversalForm, so the change handler then skips
    // recalculation.
    private ControlValueFormulasManager formulasManager;
    // Set by startScanner and read by onActivityResult; it is not reset after a result arrives.
    private String scanControlId;
    // True only while valueRecalculated is pushing a formula result into views; wantReceive
    // reports false during that time.
    private boolean recalculating;

    public FormView(Context context, String formId, SFormValue pushedValue) {
        // The steps below must stay in this order. layoutValuesWithoutControls needs the views
        // list filled by layoutPages to know which values already have a control, and the buttons
        // go under both.
        super(context);
        config = SnappiiApplication.getConfig();
        Control control = config.getControlById(formId);
        // For an id that is missing or not a form, form is null: no pages, buttons or formulas,
        // and every pushed value is shown as read-only text.
        form = control instanceof UniversalForm ? (UniversalForm) control : null;
        value = pushedValue != null ? pushedValue : new SFormValue(formId);
        layout = new ExpandableAbsoluteLayout(context);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        savedCardsManager = new SavedCardsManager(this);
        int top = layoutPages();
        top = layoutValuesWithoutControls(top);
        layoutButtons(top);
        savedCardsManager.createEmptyCardIdValues(views);
        // Card-list views that layoutPages left without a value get the pushed value for their id
        // here, after the saved-cards manager has run. That value may still be null.
        for (SView view : views) {
            if (view.getValue() == null) {
                view.setValue(value.getValueByControlId(view.getControlId()));
            }
        }
        savedCardsManager.updatePaymentViews(views);
        if (form != null) {
            // The formulas see the controls of all pages as one flat list in page order. A single
            // recalculateAll computes the derived values for the first time, and each result comes
            // back through valueRecalculated.
            List<Control> controls = new ArrayList<>();
            for (List<Control> page : form.getPages()) {
                controls.addAll(page);
            }
            formulasManager = new ControlValueFormulasManager(controls, value);
            formulasManager.setValueRecalculatedListener(this);
            formulasManager.recalculateAll(null);
        }
    }

    // Stacks pages vertically. Each page's controls are placed at their frame offset plus the
    // page's top, and the next page starts at the lowest bottom reached. Returns the first free y.
    private int layoutPages() {
        int pageTop = 0;
        if (form == null) {
            return pageTop;
        }
        for (List<Control> page : form.getPages()) {
            int pageBottom = pageTop;
            for (Control control : page) {
                View view = createView(control);
                SnappiiFrame frame = control.getFrame();
                layout.addView(view, new AbsoluteLayout.LayoutParams(size(frame.getWidth()), size(frame.getHeight()),
                        (int) frame.getLeft(), pageTop + (int) frame.getTop()));
                // Example: a control at top 10 with height 30 ends at 40. A control at top 100
                // with height -1 (match parent) counts as 100 + 48 = 148, so the next page starts
                // at 148.
                pageBottom = Math.max(pageBottom,
                        pageTop + (int) (frame.getTop() + (frame.getHeight() > 0 ? frame.getHeight() : ROW_HEIGHT)));
                if (view instanceof SView) {
                    SView sView = (SView) view;
                    views.add(sView);
                    // A card list gets an initial value only when the pushed value has one for it.
                    // Otherwise initialValue would build a value from the data-source item and add
                    // it to the form value.
                    if (!(view instanceof SCardsListView) || value.getValueByControlId(control.getControlId()) != null) {
                        sView.setValue(initialValue(control));
                    }
                    // The listener is attached after the initial setValue, so nothing reported
                    // during set-up reaches onValueChanged.
                    sView.setSViewListener(this);
                }
            }
            pageTop = pageBottom;
        }
        return pageTop;
    }

    // Maps frame sizes to layout sizes: -1 gives MATCH_PARENT, -2 gives WRAP_CONTENT, and anything
    // else is truncated to whole pixels, so 120.7 becomes 120.
    private static int size(double size) {
        return size == -1 ? AbsoluteLayout.LayoutParams.MATCH_PARENT
                : size == -2 ? AbsoluteLayout.LayoutParams.WRAP_CONTENT : (int) size;
    }

    /**
     * The pushed value of the control, else one made from the edited data-source item.
     */
    private SValue initialValue(Control control) {
        // When there is no pushed value, the value created from the data-source item is also added
        // to the form value. Later lookups by the same id therefore find it instead of creating
        // another.
        SValue initial = value.getValueByControlId(control.getControlId());
        if (initial == null) {
            initial = SValueFactory.createControlValue(control, value.getDatasourceItem());
            value.addControlValue(initial);
        }
        return initial;
    }

    // Picks a widget by control class, checking the classes in a fixed order. Any control that
    // matches none of them becomes a custom button: an image button for BUTTON_IMAGE, otherwise a
    // text button that uses the control's theme and font.
    private View createView(final Control control) {
        Context context = getContext();
        if (control instanceof Label) {
            Label label = (Label) control;
            TextView text = new TextView(context);
            text.setText(label.getText());
            if (label.getColor() != null) {
                text.setTextColor(label.getColor());
            }
            if (label.getFontSize() > 0) {
                // A font size of zero or less keeps the TextView's default; a positive size is
                // taken as raw pixels.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) label.getFontSize());
            }
            return text;
        }
        if (control instanceof TextInput) {
            return new STextInputView(context, (TextInput) control);
        }
        if (control instanceof CardInput) {
            return SCardInputView.createView(context, (CardInput) control);
        }
        if (control instanceof CardsListControl) {
            final SCardsListView cardsView = SCardsListView.createView(context, (CardsListControl) control);
            cardsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen card is handled by CardChoice, which fills the payment fields
                    // through the saved-cards manager.
                    cardsView.showCardsListDialog(requestor, new CardChoice());
                }
            });
            return cardsView;
        }
        if (control instanceof CodeInput) {
            SCodeInputView codeView = SCodeInputView.createView(context, (CodeInput) control);
            codeView.setSButtonClickListener(new SButtonClickListener() {
                @Override
                public void onSButtonClick(View view) {
                    // The control id is captured here, so the scan result can later be matched to
                    // this code input.
                    startScanner(control.getControlId());
                }
            });
            return codeView;
        }
        if (control instanceof MapControl) {
            return new MapView(context, (MapControl) control, requestor);
        }
        if (control instanceof SearchButton) {
            return (View) SearchView.createView(context, (SearchButton) control, requestor);
        }
        SCustomButtonView button;
        // Buttons also get their control id and frame, so they answer to the same lookups as other
        // views even though they are not stored in views.
        if (control.getControlType() == ControlType.BUTTON_IMAGE) {
            button = new SCustomButtonView(context, ButtonType.IMAGE_BUTTON);
            button.setIcon(control.getImageUrl());
        } else {
            button = new SCustomButtonView(context, ButtonType.TEXT_BUTTON, control.getTheme(), control.getCustomFontName());
        }
        button.setText(control.getLabel());
        button.setControlId(control.getControlId());
        button.setFrame(control.getFrame());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(control);
            }
        });
        return button;
    }

    /**
     * A login control opens its form in the settings container, a cart its payment form, a form
     * itself.
     */
    private void onButtonClick(Control control) {
        // Only login controls, shopping carts and forms react to a click; any other control turned
        // into a button does nothing.
        if (control instanceof LoginControl) {
            Intent intent = new Intent(FormManager.ACTION_SETTINGS);
            intent.putExtra("controlId", control.getControlId());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else if (control instanceof ShoppingCart) {
            String paymentFormId = ((ShoppingCart) control).getPaymentFormCtrlId();
            // An empty payment form id falls back to the control id plus "-payment", for example
            // "cart1-payment". The default payment form is added to the configuration only if that
            // id is still free, so repeated clicks reuse it.
            if (paymentFormId.isEmpty()) {
                paymentFormId = control.getControlId() + "-payment";
                if (config.getControlById(paymentFormId) == null) {
                    config.addControlToControlMap(new PaymentControlDefaultForm(paymentFormId).getControl(config));
                }
            }
            SnappiiApplication.getFormManager().pushForm(new SFormValue(paymentFormId));
        } else if (control instanceof UniversalForm) {
            SnappiiApplication.getFormManager().pushForm(new SFormValue(control.getControlId()));
        }
    }

    // Adds a selectable text row for each form value that no view shows, provided there is no form
    // or the id is unknown to the configuration. Rows are 96 pixels apart: starting at 148, two
    // rows sit at 148 and 244, and 340 is returned.
    private int layoutValuesWithoutControls(int top) {
        Set<String> shown = new HashSet<>();
        for (SView view : views) {
            shown.add(view.getControlId());
        }
        for (SValue shownValue : new ArrayList<>(value.getValues())) {
            if (!shown.contains(shownValue.getControlId()) && (form == null
                    || config.getControlById(shownValue.getControlId()) == null)) {
                TextView text = new TextView(getContext());
                text.setText(shownValue.getTextValue());
                text.setTextIsSelectable(true);
                layout.addView(text, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, top));
                top += 2 * ROW_HEIGHT;
            }
        }
        return top;
    }

    // Buttons share one row at the given top. Submit is at x 0, and Clear is at 200 when Submit is
    // shown, otherwise also at 0.
    private void layoutButtons(int top) {
        if (form == null) {
            return;
        }
        int left = 0;
        if (form.isShowSubmitButton()) {
            left = addButton(form.getSubmitButtonLabel(), left, top, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
        if (form.isShowClearButton()) {
            addButton(Utils.getLocalString("clearButton", "Clear"), left, top, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear resets only the views that implement SCanBeCleared; it does not write
                    // to the form value directly.
                    for (SView view : views) {
                        if (view instanceof SCanBeCleared) {
                            ((SCanBeCleared) view).clear();
                        }
                    }
                }
            });
        }
    }

    private int addButton(String text, int left, int top, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, left, top));
        // The next button's x is always 200 pixels further right, whatever this button's width.
        return left + 200;
    }

    /**
     * Stops at the first empty required field with a message; else runs the submission in the
     * background and shows how it ended.
     */
    public void submit() {
        // Every non-null view value is copied into the form value first, so the checks and the
        // compiled task use what is on screen.
        for (SView view : views) {
            if (view.getValue() != null) {
                value.addControlValue(view.getValue());
            }
        }
        // Whether a field is required comes from the control's configuration. The first required
        // control whose view value is null or empty shows a message with its label and stops the
        // submission.
        for (SView view : views) {
            Control control = config.getControlById(view.getControlId());
            if (control instanceof SnappiiButton && ((SnappiiButton) control).isRequired()
                    && (view.getValue() == null || view.getValue().isEmpty())) {
                Toast.makeText(getContext(), Utils.getLocalString("requiredFieldMessage", "Please fill in")
                        + " " + control.getLabel(), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // With messages enabled, an ongoing progress notification is shown while the task runs;
        // otherwise only a toast reports the result.
        final SnappiiNotification started = form.isShowMessages() ? new SnappiiNotification.Builder(getContext())
                .setTitle(form.getTitle()).setMessage(form.getSubmitStartedMessage())
                .ongoing(true).indeterminateProgress().build() : null;
        if (started != null) {
            started.show();
        }
        // The task is compiled on the calling thread before the background work starts; only its
        // execution runs in the background.
        final FormSubmitTaskRecord record = SubmitUtils.compileSubmitTask(form, value);
        requestor.runInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SubmitUtils.execute(form, record);
                return null;
            }
        }, new AsyncHandler<Void>() {
            @Override
            public void onSuccess(Void result) {
                onSubmitted(started, null);
            }

            @Override
            public void onError(Exception e) {
                // An exception without a message is reported through its toString, so the error
                // text passed on is never null.
                onSubmitted(started, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    // A null error means success. A progress notification is replaced by a final one that is
    // dismissed on tap; otherwise a toast is shown. The form is popped only when the submission
    // succeeded and the form is set to close after submit.
    private void onSubmitted(SnappiiNotification started, String error) {
        String message = error == null ? form.getSuccessfulSubmitMessage() : error;
        if (started != null) {
            started.cancel();
            new SnappiiNotification.Builder(getContext()).setTitle(form.getTitle()).setMessage(message)
                    .dismissOnTap(true).build().show();
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
        if (error == null && form.getActionAfterSubmit() == UniversalForm.ActionAfterSubmit.CLOSE) {
            SnappiiApplication.getFormManager().popForm();
        }
    }

    private void startScanner(String controlId) {
        // The id is stored before launching so the result can be routed. The context must be an
        // Activity, or the cast fails.
        scanControlId = controlId;
        ((Activity) getContext()).startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
    }

    /**
     * Hands the scanner's result to the view that started it.
     */
    public void onActivityResult(int resultCode, Intent data) {
        // Without a started scan the result is ignored. Otherwise each view that waits for results
        // is asked in layout order, and the first one to accept the bundle ends the search.
        if (scanControlId == null) {
            return;
        }
        SBundle bundle = new SBundle(scanControlId, resultCode, data);
        for (SView view : views) {
            if (view instanceof WaitActivityResult && ((WaitActivityResult) view).onActivityResult(bundle)) {
                return;
            }
        }
    }

    public SFormValue getValue() {
        return value;
    }

    /**
     * Sets the control's value in the form value and in its view.
     */
    @Override
    public void valueRecalculated(String controlId, String text) {
        // The formula text is turned into a typed value for the control and stored in the form
        // value. Then every view with that id is updated while the flag is raised, and the finally
        // block clears the flag even if a view throws.
        Control control = config.getControlById(controlId);
        SValue newValue = SValueFactory.createControlValue(control, text);
        value.addControlValue(newValue);
        recalculating = true;
        try {
            for (SView view : views) {
                if (controlId.equals(view.getControlId())) {
                    view.setValue(newValue);
                }
            }
        } finally {
            recalculating = false;
        }
    }

    public void updatePaymentViews() {
        savedCardsManager.updatePaymentViews(views);
    }

    @Override
    public boolean wantReceive() {
        // False while a formula result is being written into views, so updates caused by
        // recalculation are not treated as fresh user input.
        return !recalculating;
    }

    /**
     * A changed view's value goes into the form value, and the value formulas are recalculated.
     */
    @Override
    public void onValueChanged(SView view) {
        // A null view value is not stored, but the formulas are still recalculated.
        if (view.getValue() != null) {
            value.addControlValue(view.getValue());
        }
        if (formulasManager != null) {
            // Every change reruns all formulas, not only those that depend on the changed control.
            formulasManager.recalculateAll(null);
        }
    }

    /**
     * A saved card chosen in a cards list fills the payment fields.
     */
    private class CardChoice implements SCardsListView.CardsListDialogListener {

        @Override
        public void onItemSelected(SavedCardsManager.SavedCard item) {
            savedCardsManager.updateCardData(item, config);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}

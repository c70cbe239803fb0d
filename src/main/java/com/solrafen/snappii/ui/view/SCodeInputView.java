/*
 * Shows a QR or barcode scan field whose value is an SCodeValue carrying text and an image path. A
 * tap shows the current result in a dialog, or asks the button click listener to start the scanner
 * if there is no image yet. The scanner's outcome returns through onActivityResult,
 * EncodeCodeHelper turns it into an SCodeValue, and that value is offered in the same result
 * dialog. Only the dialog's OK button commits it through setValue. setValue keeps a copy keyed to
 * this control's id, notifies the SViewListener, shows or hides the image and passes the value on
 * to the superclass.
 */
package com.solrafen.snappii.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.NIBA.niba.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrafen.snappii.asynctask.EncodeCodeHelper;
import com.solrafen.snappii.common.DrawableUtils;
import com.solrafen.snappii.config.controls.CodeInput;
import com.solrafen.snappii.interfaces.AsyncHandler;
import com.solrafen.snappii.ui.view.styled.ImageIconInputView;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SCodeValue;

import org.apache.commons.lang3.StringUtils;

public class SCodeInputView extends ImageIconInputView<SCodeValue> implements SCanBeChanged, SCanBeCleared, SView<SCodeValue>, WaitActivityResult {

    public static final String TAG = SCodeInputView.class.getSimpleName();

    private SCodeValue value;

    public SCodeInputView(final Context context) {
        super(context);
    }

    @Override
    public SCodeValue getValue() {
        // Returns null until setValue has been called at least once.
        return value != null ? value.clone(getControlId()) : null;
    }

    @Override
    public void setValue(final SCodeValue value) {
        this.value = value.clone(getControlId());
        // The listener is told before the image and superclass are updated, so getValue already
        // gives the new value while the display still shows the old one.
        if (getSViewListener().wantReceive()) {
            getSViewListener().onValueChanged(this);
        }
        // The image is shown only for a non-empty value with a non-blank path; an empty value or a
        // blank path hides it.
        if (this.value != null && !this.value.isEmpty() && !StringUtils.isBlank(this.value.getPath())) {
            showImage(this.value.getPath());
        } else {
            hideImage();
        }
        super.setValue(this.value);
    }

    public static SCodeInputView createView(final Context context, final CodeInput snappiiButton) {
        SCodeInputView view = new SCodeInputView(context);
        view.setControlId(snappiiButton.getControlId());
        view.setFrame(snappiiButton.getFrame());
        view.setRequired(snappiiButton.isRequired());
        // QR controls get the QR scan icon, and every other code control gets the barcode icon.
        if (snappiiButton.isQRCode()) {
            view.setIconResourceId(R.drawable.ic_qrcode_scan_black_72dp);
        } else {
            view.setIconResourceId(R.drawable.ic_barcode_scan_black_72dp);
        }
        return view;
    }

    @Override
    protected void onClickInternal(final View v) {
        Utils.hideKeyboard(getContext(), v);
        showScanDialog(getValue(), (Activity) getContext());
    }

    @Override
    public boolean onActivityResult(final SBundle bundle) {
        boolean result = false;
        // Bundles for other controls are ignored and return false. A matching control returns true
        // even when the scan did not end with RESULT_OK.
        if (getControlId().equals(bundle.getControlId())) {
            Log.d(TAG, bundle.toString());
            if (bundle.getResultCode() == Activity.RESULT_OK) {
                final AsyncHandler<SCodeValue> handler = new AsyncHandler<SCodeValue>() {
                    @Override
                    public void onSuccess(SCodeValue result) {
                       if(result!=null) {
                           showScanDialog(result, (Activity) getContext());
                       }      else {
                           showRetryDialog();
                       }
                    }

                    @Override
                    public void onError(Exception e) {
                        // An encoding error is logged and, as for a null result, the user is
                        // offered a retry.
                        Log.e(TAG, e.getMessage(), e);
                        showRetryDialog();
                    }
                };
                // Encoding starts from the current value, the returned data and the view's frame.
                // The user-input listener is notified right after this call, without waiting for
                // the handler.
                EncodeCodeHelper.encodeFrom(getContext(), getValue(), bundle.getData(), getFrame(), handler);
                notifyUserInputListener();
            }
            result = true;
        }
        return result;
    }

    private void showRetryDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog cannot be cancelled by back or an outside tap, so the user must choose Retry,
        // which restarts the scanner, or Cancel.
        builder.setMessage("Code scanned incorrectly. Please, try again")
                .setCancelable(false)
                .setPositiveButton(Utils.getLocalString("retryButton","Retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        startScanner();

                    }
                })
                .setNegativeButton(Utils.getLocalString("cancelButton", "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showScanDialog(final SCodeValue result, final Activity activity) {
        // A result with no image has nothing to review, so the scanner starts straight away
        // instead.
        if (result != null && !result.isEmpty() && !StringUtils.isBlank(result.getPath())) {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.scan_code);
            dialog.setTitle("Scan Result");

            ImageView image = (ImageView) dialog.findViewById(R.id.image_view);
            DisplayImageOptions options = DrawableUtils.getDisplayOptions(false);
            ImageLoader.getInstance().displayImage(result.getPath(), image, options);

            TextView contents = (TextView) dialog.findViewById(R.id.contents_text_view);
            contents.setText(result.getTextValue());
            dialog.setCancelable(true);

            View scanButton = dialog.findViewById(R.id.scan);
            scanButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scanning again hides the keyboard, restarts the scanner and closes this
                    // dialog, and the stored value stays unchanged until a new result is
                    // confirmed.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    startScanner();
                    dialog.cancel();
                }
            });

            View clearButton = dialog.findViewById(R.id.clear);
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                    dialog.cancel();
                }
            });

            View okButton = dialog.findViewById(R.id.ok);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only OK commits the shown result; closing the dialog in any other way keeps
                    // the previous value.
                    setValue(result);
                    dialog.cancel();
                }
            });

            dialog.show();
        } else {
            startScanner();
        }

    }

    @Override
    public void clear() {
        // An empty value makes setValue hide the image and notify listeners.
        setValue(SCodeValue.createEmpty());
    }

    /**
     * Asks the button click listener to start the code scanner
     */
    private void startScanner() {
        // Without a registered button click listener, the scanner cannot be started and the call
        // does nothing.
        if (sButtonClickListener != null) {
            sButtonClickListener.onSButtonClick(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only real state changes are passed on, and when a value exists its enabled flag is kept
        // in step with the view.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            if (value != null)
                value.setEnabled(enabled);
        }
    }
}

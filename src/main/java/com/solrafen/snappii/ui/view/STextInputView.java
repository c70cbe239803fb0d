/*
 * Keeps an SValue in step with the field's text in both directions. When the user types, the
 * TextWatcher replaces the value with a clone that holds the new text and empty flag, then
 * notifies both listeners. setValue goes the other way: it clones the given value and writes its
 * text, while the settingValue flag stops the watcher from treating that as user input.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.solrafen.snappii.config.controls.DataType;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.config.controls.TextInput;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SValue;

/**
 * The view of a TextInput. Typed text becomes its value and is reported to the listeners.
 */
public class STextInputView extends SEditTextView implements SView<SValue>, SCanBeCleared {

    private SValue value;
    private SViewListener sViewListener = SViewListener.DUMMY;
    private boolean settingValue;

    public STextInputView(Context context, TextInput control) {
        super(context);
        controlId = control.getControlId();
        frame = control.getFrame();
        // Created at construction, so getValue is non-null before any input.
        value = new SValue(controlId);
        setHint(control.getPlaceHolder());
        setSingleLine();
        if (control.getDataType() == DataType.NUMBER) {
            // Number data types get a decimal number keyboard; other types keep the default text
            // input.
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingValue) {
                    value = value.clone(controlId);
                    value.setTextValue(s.toString());
                    // Empty text, for example after clear(), marks the value empty.
                    value.setEmpty(s.length() == 0);
                    notifyUserInputListener();
                    if (sViewListener.wantReceive()) {
                        sViewListener.onValueChanged(STextInputView.this);
                    }
                }
            }
        });
    }

    @Override
    public SValue getValue() {
        return value;
    }

    @Override
    public void setValue(SValue value) {
        this.value = value.clone(controlId);
        // The flag is raised only around setText. The watcher runs inside setText, so it skips the
        // listeners and keeps the value just assigned.
        settingValue = true;
        setText(value.getTextValue());
        settingValue = false;
    }

    @Override
    public void clear() {
        // Unlike setValue, this goes through the watcher as user input, so both listeners are told
        // and the value becomes empty.
        setText("");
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
    public String getControlId() {
        return controlId;
    }

    @Override
    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    @Override
    public boolean isVisible() {
        return ViewUtils.isVisible(this);
    }

    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }

    @Override
    public void setSViewListener(SViewListener listener) {
        this.sViewListener = listener;
    }
}

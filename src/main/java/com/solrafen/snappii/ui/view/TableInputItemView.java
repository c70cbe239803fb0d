/*
 * A table row view that inflates its child layout into itself in every constructor and keeps the
 * delete button, edit button, photo, text label and expandable container for callers to fill.
 * inflate builds a row from the row layout without attaching it, so the caller must add it to the
 * parent. setEnabled dims and enables or disables the buttons and text together.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NIBA.niba.R;

public class TableInputItemView extends RelativeLayout {

    private final ImageView deleteButton;
    private final ImageView editButton;
    private final ImageView photoView;
    private final TextView textView;
    private final ExpandableAbsoluteLayout expandableAbsoluteLayout;

    public static TableInputItemView inflate(ViewGroup parentView) {
        // The cast needs the root of table_input_item_layout to be this class; attachToRoot is
        // false, so the row is only measured against the parent.
        return (TableInputItemView) LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.table_input_item_layout, parentView, false);
    }

    public TableInputItemView(Context context) {
        this(context, null);
    }

    public TableInputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableInputItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs for every constructor path, so the lookups below find their views whenever the
        // child layout has these ids.
        LayoutInflater.from(context).inflate(R.layout.table_input_item_layout_children, this, true);
        deleteButton = (ImageView) findViewById(R.id.btn_remove);
        editButton = (ImageView) findViewById(R.id.btn_edit);
        photoView = (ImageView) findViewById(R.id.img_item_photo);
        textView = (TextView) findViewById(R.id.txt_item_text);
        expandableAbsoluteLayout = (ExpandableAbsoluteLayout) findViewById(R.id.table_cell_container);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does nothing when the state is unchanged, so repeated calls do not touch the drawables
        // again.
        if (this.isEnabled() != enabled) {
            super.setEnabled(enabled);
            editButton.setEnabled(enabled);
            // Alpha 255 draws fully opaque and 70 dims; the button must have a drawable or
            // getDrawable returns null here.
            editButton.getDrawable().setAlpha(enabled ? 255 : 70);
            // The delete button only changes its clickable flag, not its enabled state as the edit
            // button does.
            deleteButton.setClickable(enabled);
            deleteButton.getDrawable().setAlpha(enabled ? 255 : 70);
            textView.setEnabled(enabled);
        }

    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    public ImageView getEditButton() {
        return editButton;
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ExpandableAbsoluteLayout getExpandableAbsoluteLayout() {
        return expandableAbsoluteLayout;
    }
}

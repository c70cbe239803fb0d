/*
 * Shows a list dialog in which each entry pairs a title with an icon tinted and drawn inside a
 * colored circle, and reports the tapped position to the host activity. The nested Builder checks
 * the title and icon lists and packs them, the colors, the title and the cancel flag into the
 * fragment's arguments Bundle. onCreateDialog reads the same keys back and builds an AlertDialog
 * whose rows come from ItemsAdapter. A tap goes through onItemChosenSelected to the activity,
 * which must implement ItemChoosingListener.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.NIBA.niba.R;
import com.solrafen.snappii.ui.ColoredCircleDrawable;

import java.util.ArrayList;

public class IconifiedSelectItemDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are required; Builder.build is the path in this code that sets them.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Start arguments must be specified");
        }
        ArrayList<String> titles = args.getStringArrayList("ITEM_TITLES");
        ArrayList<Integer> itemIcons = args.getIntegerArrayList("ITEM_ICONS");
        // These defaults apply only when a key is absent, and build() always writes all six keys.
        int iconBackground = args.getInt("ITEM_ICON_BACKGROUND", 0);
        int iconColor = args.getInt("ITEM_ICON_COLOR", Color.WHITE);
        String title = args.getString("DIALOG_TITLE");
        boolean cancelable = args.getBoolean("cancelable", false);
        // The fragment's flag decides whether back or an outside touch dismisses the dialog; the
        // AlertDialog gets the same value below.
        setCancelable(cancelable);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setAdapter(new ItemsAdapter(getActivity(), iconColor, iconBackground, itemIcons, titles),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // which is the row index, the same index used into both the titles
                                // and icons lists.
                                onItemChosenSelected(which);
                            }
                        })
                .setCancelable(cancelable).create();
    }

    /**
     * The listener is looked up from the current activity at click time, so an activity recreated
     * after a configuration change still gets the callback; an activity that does not implement
     * the interface causes a ClassCastException.
     */
    private void onItemChosenSelected(int position) {
        Activity activity = getActivity();
        if (!(activity instanceof ItemChoosingListener)) {
            throw new ClassCastException("Activity must implement ItemChoosingListenr");
        }
        ((ItemChoosingListener) activity).onItemChosen(position);
    }

    public interface ItemChoosingListener {
        void onItemChosen(int position);
    }

    public static class Builder {
        private String title = "";
        private ArrayList<String> items;
        private ArrayList<Integer> icons;
        private int iconBackgroundColor;
        private int iconColor;
        /**
         * Defaults to a dialog that only a row tap can close.
         */
        private boolean cancellable = false;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(ArrayList<String> items) {
            this.items = items;
            return this;
        }

        public Builder setIcons(ArrayList<Integer> icons) {
            this.icons = icons;
            return this;
        }

        public Builder setIconBackground(int color) {
            this.iconBackgroundColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancellable = cancelable;
            return this;
        }

        /**
         * Validates before creating the fragment, e.g. 3 items with 2 icons throws, since the
         * adapter reads icons.get(position) for every title row.
         */
        public DialogFragment build() {
            if (this.items == null) {
                throw new IllegalStateException("Items must be specified");
            }
            if (this.icons == null) {
                throw new IllegalStateException("Icons must be specified");
            }
            if (this.icons.size() != this.items.size()) {
                throw new IllegalStateException("Size of icons and items arrays must be equal");
            }

            IconifiedSelectItemDialog fragment = new IconifiedSelectItemDialog();
            Bundle args = new Bundle();
            // These keys must match the ones read in onCreateDialog.
            args.putStringArrayList("ITEM_TITLES", this.items);
            args.putIntegerArrayList("ITEM_ICONS", this.icons);
            args.putInt("ITEM_ICON_BACKGROUND", this.iconBackgroundColor);
            args.putInt("ITEM_ICON_COLOR", this.iconColor);
            args.putString("DIALOG_TITLE", this.title);
            args.putBoolean("cancelable", cancellable);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Uses the platform select_dialog_item layout, whose row is a TextView, so the cast in getView
     * holds.
     */
    private class ItemsAdapter extends ArrayAdapter<String> {

        private final Context context;
        private final ArrayList<String> titles;
        private final int iconColor;
        private int iconBackground;
        private ArrayList<Integer> icons;

        public ItemsAdapter(Context context, int iconColor, int iconBackground, ArrayList<Integer> icons,
                            ArrayList<String> titles) {
            super(context, android.R.layout.select_dialog_item, titles);
            this.context = context;
            this.iconColor = iconColor;
            this.iconBackground = iconBackground;
            this.icons = icons;
            this.titles = titles;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses convertView when possible and fills in the title text.
            View view = super.getView(position, convertView, parent);
            Integer iconRes = icons.get(position);
            Context context = view.getContext();
            // A null entry in the icon list is passed as resource id 0. Wrapping lets setTint work
            // on older API levels.
            Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconRes != null ? iconRes : 0));
            // An iconColor of 0 leaves the icon with its own colors.
            if (iconColor != 0)
                DrawableCompat.setTint(icon, iconColor);
            ColoredCircleDrawable iconDrawable = new ColoredCircleDrawable(iconBackground, icon);
            int iconSize = context.getResources().getDimensionPixelOffset(R.dimen.dialog_icon_size);
            int iconInnerPadding = context.getResources().getDimensionPixelOffset(R.dimen.dialog_icon_inner_padding);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // first; without them the icon would have no size.
            iconDrawable.setBounds(0, 0, iconSize, iconSize);
            iconDrawable.setInnerPadding(iconInnerPadding);
            TextView textView = (TextView) view;
            // The circle icon goes on the left of the title.
            textView.setCompoundDrawables(iconDrawable, null, null, null);
            textView.setCompoundDrawablePadding(context.getResources()
                    .getDimensionPixelOffset(R.dimen.dialog_icon_padding));
            return view;
        }
    }
}

/*
 * Shows single- or multiple-choice string rows and copies a position-to-checked map onto the
 * ListView that displays them. The adapter first learns of that ListView in getView. It then
 * applies the map, and setCheckedItems applies any later map.
 */
package com.solrafen.snappii.ui.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A filterable choice list whose checked rows are set on the list that shows it.
 */
public class FilteredChoiceListAdapter extends ArrayAdapter<String> {

    /**
     * Keyed by row position; only entries whose value is true are checked.
     */
    private SparseBooleanArray checkedItems;
    private ListView listView;

    public FilteredChoiceListAdapter(Context context, boolean multipleChoice, List<String> items,
                                     SparseBooleanArray checkedItems) {
        // The built-in row layout is picked from multipleChoice and shows check boxes or radio
        // buttons.
        super(context, multipleChoice ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, items);
        this.checkedItems = checkedItems;
    }

    /**
     * null unchecks every row.
     */
    public void setCheckedItems(SparseBooleanArray checkedItems) {
        this.checkedItems = checkedItems;
        applyCheckedItems();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter holds no list reference until it draws a row, so the first row drawn inside
        // a ListView captures it and applies the stored checks.
        if (listView == null && parent instanceof ListView) {
            listView = (ListView) parent;
            applyCheckedItems();
        }
        return super.getView(position, convertView, parent);
    }

    private void applyCheckedItems() {
        if (listView == null) {
            // Before any row is drawn there is no list to update, so the map is only stored and
            // applied later in getView.
            return;
        }
        // Clearing first drops checks that are not in the new map. For example, {2:true, 5:false}
        // leaves only row 2 checked.
        listView.clearChoices();
        if (checkedItems != null) {
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    listView.setItemChecked(checkedItems.keyAt(i), true);
                }
            }
        }
    }
}

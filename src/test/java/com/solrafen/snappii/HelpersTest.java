/*
 * Exercises helpers one at a time inside Robolectric: MultipleChoiceList parsing from Config JSON,
 * the IconifiedSelectItemDialog builder and its rows, the disabled look of TableInputItemView, and
 * several ViewUtils functions on real views. NATIVE graphics mode makes drawing, bitmaps and the
 * screenshot produce real pixel data, so the size and non-empty-file checks mean something. Each
 * test builds its own activity and views, so no state is shared between tests.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.NIBA.niba.R;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.controls.MultipleChoiceList;
import com.solrafen.snappii.config.controls.SnappiiFrame;
import com.solrafen.snappii.ui.ColoredCircleDrawable;
import com.solrafen.snappii.ui.fragments.IconifiedSelectItemDialog;
import com.solrafen.snappii.ui.view.TableInputItemView;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest extends AppTest {

    /**
     * Bare host activity for the dialog. The dialog is expected to report the tapped row through
     * ItemChoosingListener, and the activity records it in chosen.
     */
    public static class ChooserActivity extends AppCompatActivity implements IconifiedSelectItemDialog.ItemChoosingListener {
        /**
         * -1 means no choice yet, so reading 1 later proves the callback ran with the clicked
         * position.
         */
        int chosen = -1;

        @Override
        public void onItemChosen(int position) {
            chosen = position;
        }
    }

    @Test
    public void multipleChoiceListsAreConfiguredFromControlJson() {
        // The first control is a static multi-select list. The second takes its options from data
        // source 5 (fields city and country), filters on a [countryInput] placeholder and names
        // colors as its parent control.
        Config config = new Config("{\"dataSources\":[{\"id\":5,\"fields\":[{\"id\":\"city\"},{\"id\":\"country\"}]}],"
                + "\"controls\":[{\"controlId\":\"colors\",\"type\":\"MultipleChoiceList\",\"behavior\":{\"selectionType\":"
                + "\"multi\",\"viewMode\":\"Extended View\",\"allowAddOptions\":\"1\",\"options\":[\"red\",\"blue\"],"
                + "\"delimiter\":\";\",\"paymentField\":\"addressCountry\"}},{\"controlId\":\"cities\",\"type\":"
                + "\"MultipleChoiceList\",\"behavior\":{\"useOptionsDataSource\":1,\"optionDataSourceId\":5,"
                + "\"bindingFieldId\":\"city\",\"multiChoiceParentControl\":\"colors\",\"listSearchOptions\":{\"conditions\":"
                + "[{\"fieldId\":\"country\",\"condition\":\"EQUALS\",\"value\":\"[countryInput]\"}],\"requestParams\":"
                + "{\"country\":\"UA\",\"bogus\":\"x\"}},\"listSortOptions\":[{\"fieldId\":\"city\",\"ascending\":false}],"
                + "\"instructions\":{\"text\":\"Choose a city\"}}}]}");
        MultipleChoiceList colors = (MultipleChoiceList) config.getControlById("colors");
        assertEquals(MultipleChoiceList.SelectionType.MULTIPLE, colors.getSelectionType());
        assertEquals(MultipleChoiceList.ViewMode.EXTENDED, colors.getViewMode());
        assertEquals(Arrays.asList("red", "blue"), colors.getOptions());
        assertTrue(colors.isAllowAddOptions());
        // The configured ";" comes back as "; ", so a trailing space is expected to be added to
        // the delimiter.
        assertEquals("; ", colors.getDelimiter());
        assertEquals("addressCountry", colors.getPaymentFieldType());

        MultipleChoiceList cities = (MultipleChoiceList) config.getControlById("cities");
        assertEquals(MultipleChoiceList.ChoiceListSource.DATA_SOURCE, cities.getChoiceListSource());
        assertEquals(5, cities.getDbOptions().getDataSourceId());
        // Of the request parameters, "bogus" names no field of data source 5 and is expected to be
        // dropped, leaving only country.
        assertEquals(Collections.singletonMap("country", "UA"), cities.getServerFilter().requestParams);
        // The bracketed condition value "[countryInput]" yields the bare variable name
        // countryInput.
        assertEquals(Collections.singletonList("countryInput"), cities.getFilterVariables());
        // Filter values are kept per key ("t" here): the filter reads as not ready until values
        // are set under that key.
        assertFalse(cities.isFilterReady("t"));
        HashMap<String, SValue> values = new HashMap<>();
        values.put("countryInput", new SValue("countryInput"));
        cities.setFilterValues(values, "t");
        assertTrue(cities.isFilterReady("t"));
        // assertSame shows the map is stored by reference, so later changes to values would be
        // seen by the control.
        assertSame(values, cities.getFilterValues("t"));
        // clearFilterValues takes no key, yet the following check shows the "t" entry is gone as
        // well.
        cities.clearFilterValues();
        assertFalse(cities.isFilterReady("t"));
    }

    @Test
    public void iconifiedDialogReportsTheChosenRowAndChecksItsLists() {
        ChooserActivity activity = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        IconifiedSelectItemDialog.Builder builder = new IconifiedSelectItemDialog.Builder().setTitle("Pick")
                .setItems(new ArrayList<>(Arrays.asList("Edit", "Remove")))
                .setIcons(new ArrayList<>(Collections.singletonList(R.drawable.ic_edit)));
        // Two items with one icon must be rejected by build with IllegalStateException and this
        // exact message.
        try {
            builder.build();
            // Reached only if build accepted the mismatched lists.
            throw new AssertionError("unequal lists accepted");
        } catch (IllegalStateException expected) {
            assertEquals("Size of icons and items arrays must be equal", expected.getMessage());
        }
        builder.setIcons(new ArrayList<>(Arrays.asList(R.drawable.ic_edit, R.drawable.ic_remove)))
                .setIconBackground(Color.RED).build().show(activity.getSupportFragmentManager(), "pick");
        idle();
        AlertDialog dialog = (AlertDialog) ((IconifiedSelectItemDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("pick")).getDialog();
        ListView list = dialog.getListView();
        // A null convertView forces a fresh row for position 1, so its text and left compound
        // drawable (index 0) can be inspected.
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("Remove", row.getText().toString());
        assertTrue(row.getCompoundDrawables()[0] instanceof ColoredCircleDrawable);
        // Clicking row 1 should reach ChooserActivity.onItemChosen with position 1.
        list.performItemClick(row, 1, 1);
        idle();
        assertEquals(1, activity.chosen);
    }

    @Test
    public void tableRowDimsAndBlocksItsButtonsWhenDisabled() {
        MainActivity activity = start();
        TableInputItemView row = TableInputItemView.inflate(new FrameLayout(activity));
        // When disabled, the edit button is disabled and the delete button is made non-clickable.
        // Both icons are dimmed to alpha 70 out of 255, and enabling the row restores 255.
        row.setEnabled(false);
        assertFalse(row.getEditButton().isEnabled());
        assertFalse(row.getDeleteButton().isClickable());
        assertEquals(70, row.getDeleteButton().getDrawable().getAlpha());
        row.setEnabled(true);
        assertTrue(row.getEditButton().isEnabled() && row.getDeleteButton().isClickable());
        assertEquals(255, row.getEditButton().getDrawable().getAlpha());
    }

    @Test
    public void viewUtilsWorkOnRealViews() throws Exception {
        MainActivity activity = startLoggedIn();
        // The screenshot is expected under the downloads storage as screenshot.png. A length above
        // 0 shows the view was actually drawn into the file.
        File screenshot = ViewUtils.makeScreenShot(shownForm(activity));
        assertTrue(screenshot.getPath().endsWith("downloads/screenshot.png") && screenshot.length() > 0);

        FrameLayout parent = new FrameLayout(activity);
        TextView old = new TextView(activity);
        old.setId(R.id.btn_login);
        // A plain View at index 0 puts old at index 1, so replaceView must keep the child position
        // rather than append.
        parent.addView(new View(activity));
        parent.addView(old);
        // localizeView looks up btn_login inside parent and sets the text stored for key
        // "loginButton".
        ViewUtils.localizeView(parent, R.id.btn_login, "loginButton");
        assertEquals("Log in", old.getText().toString());
        TextView replacement = new TextView(activity);
        ViewUtils.replaceView(old, replacement);
        assertSame(replacement, parent.getChildAt(1));

        // The detached TextView is rendered at the frame's size, 120 by 40, not at its own
        // measured size.
        Bitmap bitmap = ViewUtils.getBitmapFromInvisibleView(new TextView(activity), new SnappiiFrame(0, 0, 120, 40));
        assertEquals(120, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        // Each channel is a*f + b*(1-f), truncated. With f = 0.25: red 25+150 = 175, green 0+75 =
        // 75, blue 0+24.75 = 24, giving rgb(175, 75, 24).
        assertEquals(Color.rgb(175, 75, 24), ViewUtils.adjustAlpha(Color.rgb(100, 0, 0), Color.rgb(200, 100, 33), 0.25f));

        // ACTION_DOWN on the child makes its parent stop intercepting touches, and ACTION_UP hands
        // interception back. The shadow exposes the parent's flag.
        ViewUtils.processInnerScroll(replacement, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
        ViewUtils.processInnerScroll(replacement, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
    }
}

/*
 * Drives the field chooser screen under Robolectric. Each test starts it with a comma-separated
 * "items" extra and lays out its RecyclerView by hand so that rows get bound. It then acts on the
 * rows, presses Back and reads the CSV the screen returns under "result". The first test toggles
 * switches and checks which fields come back and in what order. The second checks that row
 * recycling during scrolling does not change which fields are marked shown.
 */
package com.mc.headphones.ui.navigation.gmaps;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.mc.headphones.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The field chooser returns the shown fields, in order, as CSV under "result". */
@RunWith(RobolectricTestRunner.class)
public class GMapsFieldsChooserActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }

    @Test
    public void backReturnsTheShownFieldsAsCsv() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GMapsFieldsChooserActivity.class)
                .putExtra("items", "3,5");
        GMapsFieldsChooserActivity activity = Robolectric.buildActivity(GMapsFieldsChooserActivity.class, intent).setup().get();
        // Runs posted main-thread work so the list adapter is filled before the rows are measured
        // and laid out.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.dragListView.getRecyclerView();
        list.measure(0, 0);
        // A 4000-pixel-tall layout leaves room for every row, so findViewHolderForAdapterPosition
        // finds bound holders for positions 1 and 2 rather than null.
        list.layout(0, 0, 480, 4000);
        // Rows: 3 and 5 shown, then the other default fields (4 first) hidden.
        ((CompoundButton) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchButton)).performClick();
        ((CompoundButton) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switchButton)).performClick();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Rows start as 3, 5, 4 with 3 and 5 shown. The click on position 1 hides 5 and the click
        // on position 2 shows 4, so the shown rows in list order are 3 then 4.
        assertEquals("3,4", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scrollingTheListKeepsTheShownFields() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GMapsFieldsChooserActivity.class)
                .putExtra("items", "3");
        GMapsFieldsChooserActivity activity = Robolectric.buildActivity(GMapsFieldsChooserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.dragListView.getRecyclerView();
        // A list shorter than its rows, so scrolling rebinds recycled rows to other fields.
        list.measure(0, 0);
        // At 150 pixels only a few rows are bound at a time, so the scroll of 4000 down and back
        // moves holders between different fields.
        list.layout(0, 0, 480, 150);
        list.scrollBy(0, 4000);
        list.scrollBy(0, -4000);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Only field 3 was shown at the start and nothing was toggled, so a switch state carried
        // over by a recycled holder would add a field here.
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}

/*
 * Starts the home reorder screen with a title and an empty item list, presses Back and checks the
 * result sent to the caller. Statics are reset and a first start is simulated before the test, so
 * it begins from a known state.
 */
package com.mc.headphones.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeReorderActivityTest {

    @Before
    public void setUp() {
        SettingsTestSupport.resetStatics();
        SettingsTestSupport.firstStart(RuntimeEnvironment.getApplication());
    }

    // Leaving the reorder screen hands the (as written, empty) order back with RESULT_OK
    @Test
    public void orderReturnedOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeReorderActivity.class)
                .putExtra("title", "Home").putParcelableArrayListExtra("dataList", new ArrayList<>());
        HomeReorderActivity activity = Robolectric.buildActivity(HomeReorderActivity.class, intent).setup().get();
        // The "title" extra becomes the action bar title.
        assertEquals("Home", ((AppCompatActivity) activity).getSupportActionBar().getTitle());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the items twice, as a list under "dataList" and as an array under
        // "dataArray"; with no items both have length 0.
        assertEquals(0, result.getParcelableArrayListExtra("dataList").size());
        assertEquals(0, result.getParcelableArrayExtra("dataArray").length);
    }
}

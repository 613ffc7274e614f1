/*
 * Tests AlarmRepeatActivity, which receives a day mask in the days extra and returns the edited
 * mask with repeat flags as its result. One test adds a day and leaves through the home button,
 * and the other switches to one time and leaves with the back key. Both also call the static
 * buildRepeatSummary directly to check the summary text it builds from its boolean arguments.
 */
package com.mc.headphones.ui.alarms;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import app.util.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmRepeatActivityTest {

    @Before
    public void setUp() {
        // Each test starts from first-start app state.
        AppTestSupport.firstStart();
    }

    private AlarmRepeatActivity start(Intent intent) {
        return Robolectric.buildActivity(AlarmRepeatActivity.class, intent).setup().get();
    }

    /** The days mask comes in, a day is added by tapping its row, and the mask and flags go back. */
    @Test
    public void pickedDaysReturnAsMaskAndSummary() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmRepeatActivity.class);
        intent.putExtra("days", 69); // Monday + Wednesday + Sunday
        AlarmRepeatActivity activity = start(intent);
        // A non-zero mask starts with the one-time switch off and the matching day switches on.
        assertFalse(((CompoundButton) activity.findViewById(R.id.switchRepeatOneTime)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.switchFilterWednesday)).isChecked());

        activity.findViewById(R.id.relativeRemindFriday).performClick();
        // Leaving through the home menu item is what sets the result checked below.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Friday adds 16 to the incoming mask, so 69 becomes 85; the days already set are kept.
        assertEquals(69 + 16, result.getIntExtra("days", -1));
        assertTrue(result.getBooleanExtra("repeat", false));
        assertTrue(result.getBooleanExtra("repeatFriday", false));
        // Default true here, so a missing extra would fail; Tuesday must be sent as false.
        assertFalse(result.getBooleanExtra("repeatTuesday", true));

        // The summary builder is tested on its own arguments: Friday is shown in bold and Tuesday
        // is not.
        String summary = AlarmRepeatActivity.buildRepeatSummary(activity, true, true, false, true, false, true, false, true);
        assertTrue(summary.contains("<b>" + CommonUtils.getDayName(Calendar.FRIDAY) + "</b>"));
        assertFalse(summary.contains("<b>" + CommonUtils.getDayName(Calendar.TUESDAY) + "</b>"));
    }

    /** Switching to one time hides the days and returns mask 0, whatever days were checked. */
    @Test
    public void oneTimeReturnsEmptyMask() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmRepeatActivity.class);
        intent.putExtra("days", 3);
        AlarmRepeatActivity activity = start(intent);

        activity.findViewById(R.id.relativeRemindOneTime).performClick();
        // Choosing one time hides the day list.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.repeatDays).getVisibility());
        // The back key path also sets the result, just as the home button does.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));

        Intent result = shadowOf(activity).getResultIntent();
        // The mask comes back as 0 even though 3 came in, so the earlier day choices are dropped.
        assertEquals(0, result.getIntExtra("days", -1));
        assertFalse(result.getBooleanExtra("repeat", true));
        // With the first argument false, the summary is the plain repeat string even though some
        // day flags are true.
        assertEquals(activity.getString(R.string.main_screen_app_repeat),
                AlarmRepeatActivity.buildRepeatSummary(activity, false, true, true, false, false, false, false, false));
    }
}

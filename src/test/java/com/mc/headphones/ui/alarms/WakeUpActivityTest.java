/*
 * Drives WakeUpActivity, and the AlarmRepeatActivity it starts, under Robolectric. The tests check
 * what leaving the screen writes to stored preferences and which broadcasts AppTestSupport
 * records, depending on whether StoreForTests has marked the install paid. Results are passed back
 * as the framework would pass them: the next intent started for result is taken from the shadow,
 * and a result is fed in with receiveResult. One test calls UserPreferences directly instead,
 * under a built-in-code time zone that it swaps in and restores in a finally block.
 */
package com.mc.headphones.ui.alarms;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import billing.StoreForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WakeUpActivityTest {

    /**
     * Broadcast action counted after leaving the screen: one recorded intent means the schedule
     * was sent, and none means it was skipped.
     */
    private static final String SCHEDULE = "10661422-608e-4bfb-834b-d81444406c6c";

    @Before
    public void setUp() {
        // Every test relies on starting from the first-start state this sets up.
        AppTestSupport.firstStart();
    }

    /** The wake-up alarm on an unpaid install: the screen opens and tests, but leaving it saves nothing. */
    @Test
    public void freeInstallLeavesWithoutSaving() {
        // setup() runs create, start and resume, and exactly one broadcast of this action is
        // expected from opening the screen alone, before any interaction.
        WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
        assertEquals(1, AppTestSupport.broadcasts("0e5c18cd-4802-44e1-a493-a52fe814f6e6").size());

        ((EditText) activity.findViewById(R.id.editTextWakeUpCustom)).setText("100,50,100");
        // The test menu item must broadcast the typed text unchanged in the "pattern" extra, even
        // on an unpaid install.
        shadowOf(activity).clickMenuItem(R.id.action_app_test);
        Intent test = AppTestSupport.broadcasts("c8de6438-206e-4dc7-83ba-e402c7a1d2b4").get(0);
        assertEquals("100,50,100", test.getStringExtra("pattern"));

        // Home (the up arrow) is how the screen is left. Result code 10007 is set here as it is on
        // the paid path, so only the empty SCHEDULE list and the reloaded flag tell the unpaid
        // case apart.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(10007, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(AppTestSupport.broadcasts(SCHEDULE).isEmpty());
        // reloadPreferences reads from storage, so this checks the persisted value, not the
        // in-memory object the activity changed.
        assertFalse(AppTestSupport.reloadPreferences().isWakeUpActive(true));
    }

    /** The wake-up alarm on a licensed install: repeat days picked on the repeat screen are saved and the service is told. */
    @Test
    public void licensedInstallSavesPickedRepeatDays() {
        // Called before the activity is built, so the screen sees the paid state from its first
        // lifecycle call.
        StoreForTests.makePaid();
        WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class).setup().get();

        activity.findViewById(R.id.relativeRepeat).performClick();
        // The repeat row must start a screen for result with request code 10050. Its intent is
        // used to build the real AppRepeat screen, so the extras WakeUpActivity puts on it reach
        // that screen.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10050, started.requestCode);
        AlarmRepeatActivity repeat = Robolectric.buildActivity(AlarmRepeatActivity.class, started.intent).setup().get();
        // The one-time row plus Tuesday ends up stored as FlagR1 and FlagW107 set, while Monday's
        // FlagW106 stays unset.
        repeat.findViewById(R.id.relativeRemindOneTime).performClick();
        repeat.findViewById(R.id.relativeRemindTuesday).performClick();
        shadowOf(repeat).clickMenuItem(android.R.id.home);
        // Hands the repeat screen's result code and intent back to WakeUpActivity, as
        // onActivityResult would receive them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());

        String summary = ((TextView) activity.findViewById(R.id.textViewRepeatValue)).getText().toString();
        // Only requires the summary to differ from the text shown when no repeat is set; its exact
        // wording is not pinned.
        assertFalse(summary.equals(activity.getString(R.string.main_screen_app_repeat)));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(10007, shadowOf(activity).getResultCode());
        assertEquals(1, AppTestSupport.broadcasts(SCHEDULE).size());
        UserPreferences saved = AppTestSupport.reloadPreferences();
        assertTrue(saved.isWakeUpActive(true));
        assertTrue(saved.isFlagR1());
        assertTrue(saved.isFlagW107());
        assertFalse(saved.isFlagW106());
    }

    /** A repeating alarm keeps its clock time when the clocks go forward before its day. */
    @Test
    public void repeatingAlarmKeepsItsClockTimeOverAClockChange() {
        // Kept so the finally block can put back the JVM-wide default zone; otherwise later tests
        // would run in the built-in-code zone.
        TimeZone given = TimeZone.getDefault();
        try {
            // Read in UTC, which matches the built-in-code zone's standard time because its raw
            // offset is 0.
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            day.add(Calendar.DAY_OF_YEAR, 1);
            // The end month is six months after the start month, wrapped into 0..11: a start in
            // October (9) gives an end in April (3). Start day-of-week 0 means an exact day of the
            // month, and this SimpleTimeZone constructor uses a one-hour shift.
            int month = day.get(Calendar.MONTH);
            // Summer time starts at 02:00 tomorrow.
            TimeZone.setDefault(new SimpleTimeZone(0, "Summer", month, day.get(Calendar.DAY_OF_MONTH), 0, 7200000,
                    (month + 6) % 12, 1, 0, 7200000));
            // Fetched after the zone change, so the Calendar values built below use the new
            // default zone.
            UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, 7);
            time.set(Calendar.MINUTE, 0);
            // The date part is today; only the hour and minute are set, to 07:00.
            prefs.setWakeUpTime(time);
            prefs.setWakeUpEnabled(true);
            prefs.setFlagW105(true);
            // Only the day after tomorrow is ticked.
            day.add(Calendar.DAY_OF_YEAR, 1);
            // Day flags map Sunday to W112 and Monday through Saturday to W106 through W111. Only
            // the day after tomorrow is set, so tomorrow, the day the clocks change, must be
            // skipped.
            switch (day.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY: prefs.setFlagW112(true); break;
                case Calendar.MONDAY: prefs.setFlagW106(true); break;
                case Calendar.TUESDAY: prefs.setFlagW107(true); break;
                case Calendar.WEDNESDAY: prefs.setFlagW108(true); break;
                case Calendar.THURSDAY: prefs.setFlagW109(true); break;
                case Calendar.FRIDAY: prefs.setFlagW110(true); break;
                default: prefs.setFlagW111(true);
            }

            // The next wake-up must fall on the ticked day at 07:00 local time. The one-hour shift
            // that starts tomorrow must not move it off 07:00.
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(prefs.getNextWakeUpTime());
            assertEquals(day.get(Calendar.DAY_OF_MONTH), next.get(Calendar.DAY_OF_MONTH));
            assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, next.get(Calendar.MINUTE));
        } finally {
            // Runs even when an assertion fails, so the zone change never outlives this test.
            TimeZone.setDefault(given);
        }
    }

    /** Harmless mistake: repeat chosen with no day ticked counts as a one-time alarm. */
    @Test
    public void repeatWithoutDaysIsOneTime() {
        // No makePaid call here: the repeat screen still opens on the default install.
        WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
        activity.findViewById(R.id.relativeRepeat).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Hand-built result carrying only repeat=true and no day extras, delivered as RESULT_OK.
        Intent noDays = new Intent().putExtra("repeat", true);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, noDays);

        // The activity's repeat field is read directly and must end false, while the summary shows
        // the no-repeat text.
        assertFalse(activity.repeat);
        assertEquals(activity.getString(R.string.main_screen_app_repeat),
                ((TextView) activity.findViewById(R.id.textViewRepeatValue)).getText().toString());
    }
}

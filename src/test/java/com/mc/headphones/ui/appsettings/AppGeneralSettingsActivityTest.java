/*
 * Exercises AppGeneralSettingsActivity under Robolectric by clicking its rows and driving the
 * dialogs they open, then reading preferences again to see what was persisted.
 * SettingsTestSupport.resetStatics runs before and after each test so static state does not pass
 * between tests. start() builds the activity and idles the main looper, so work posted during
 * setup has run before any click. saved() drops the cached UserPreferences instance before
 * fetching one, so assertions see freshly loaded values. Dialogs are taken from
 * ShadowDialog.getLatestDialog, and the looper is idled after each confirm so the handlers' posted
 * work finishes before the checks.
 */
package com.mc.headphones.ui.appsettings;

import com.mc.headphones.TestViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.settings.SettingsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AppGeneralSettingsActivityTest {

    /**
     * Application context shared by setUp and the tests.
     */
    private Application app;

    @Before
    public void setUp() {
        SettingsTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // Runs after the statics are cleared, so first-start setup works on fresh state.
        SettingsTestSupport.firstStart(app);
    }

    @After
    public void tearDown() {
        // Cleared again so statics set by this test don't reach the next one.
        SettingsTestSupport.resetStatics();
    }

    private AppGeneralSettingsActivity start() {
        AppGeneralSettingsActivity activity = Robolectric.buildActivity(AppGeneralSettingsActivity.class).setup().get();
        // Runs tasks the activity posted while being set up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static UserPreferences saved() {
        // Nulling the static instance makes getInstance build a new object. Without this, the test
        // would read the activity's in-memory object and miss a change that was never saved.
        UserPreferences.instance = null;
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    // Each setting is saved as soon as it is changed
    @Test
    public void settingSavedAtOnce() {
        // Read before the screen opens, so the test only needs the click to flip the value,
        // whatever its default.
        boolean duck = UserPreferences.getInstance(app).isTTSDuck();
        AppGeneralSettingsActivity activity = start();

        activity.findViewById(R.id.relativeTTSDuck).performClick();

        assertEquals(!duck, saved().isTTSDuck());
    }

    // A weekday sleeping window that doesn't hold 03:00 is kept but warned about
    @Test
    public void sleepingTimeWithout3amWarns() {
        AppGeneralSettingsActivity activity = start();
        // Clicking the row must turn sleeping time on, and that is checked before the start time
        // is edited.
        activity.findViewById(R.id.relativeSleepingTime).performClick();
        assertTrue(saved().isSleepingTimeEnabled());

        activity.findViewById(R.id.editTextSleepingTimeStart).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The test expects a start of 04:30 to give a window that no longer contains 03:00.
        picker.updateTime(4, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The new start is stored even though a warning dialog follows.
        assertEquals(4, saved().getSleepingTimeStart().get(Calendar.HOUR_OF_DAY));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.settings_sleepingtime_wrong_warning),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }

    // A repeat delay under 1000 ms is refused with a notice and the old value stays
    @Test
    public void shortRepeatDelayRefused() {
        int delay = UserPreferences.getInstance(app).getRepeatDelay();
        AppGeneralSettingsActivity activity = start();

        activity.findViewById(R.id.relativeRepeatDelay).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input is found by walking the dialog's view tree, not by id.
        EditText field = TestViews.findEditText(input.getWindow().getDecorView());
        // 500 is under the 1000 ms floor, so the value must be refused.
        field.setText("500");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Compared with the value read before the screen opened, so the refusal must leave storage
        // untouched.
        assertEquals(delay, saved().getRepeatDelay());
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.clean_up_values_hint),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    // DND mode: the chosen filter is stored; its help opens the DND help screen
    @Test
    public void dndModeChosenAndHelpOpens() {
        AppGeneralSettingsActivity activity = start();
        activity.findViewById(R.id.relativeZenMode).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Position 2 is checked and confirmed, and the stored zen mode then equals 2.
        list.setItemChecked(2, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, saved().getZenMode());

        // Reopens the same dialog, whose neutral button must start ZenModeHelpActivity.
        activity.findViewById(R.id.relativeZenMode).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZenModeHelpActivity.class.getName(), help.getComponent().getClassName());
    }

    // Reset app list clears the rules, tells the list to reload and closes the screen
    @Test
    public void resetAppList() {
        UserPreferences prefs = UserPreferences.getInstance(app);
        // Added and saved first so the reset has a stored rule to clear, as the next assertion
        // confirms.
        prefs.addNotificationRule(new com.mc.headphones.model.NotificationRule("com.example.chat"));
        prefs.savePreferences(app);
        assertFalse(saved().getNotificationRules().isEmpty());
        AppGeneralSettingsActivity activity = start();
        // Single-element array so the anonymous receiver can set a flag the test reads afterwards.
        final boolean[] reloaded = {false};
        // Registered on LocalBroadcastManager for action "10001". The reset must send this action
        // locally, or this receiver won't fire.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                reloaded[0] = true;
            }
        }, new android.content.IntentFilter("10001"));

        // The reset row asks for confirmation first; its positive button does the work.
        activity.findViewById(R.id.relativeResetAppList).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // LocalBroadcastManager delivers through a main-thread handler, so idling here is needed
        // before reloaded[0] can be true.
        ShadowLooper.idleMainLooper();

        assertTrue(saved().getNotificationRules().isEmpty());
        assertTrue(reloaded[0]);
        assertTrue(activity.isFinishing());
    }

}

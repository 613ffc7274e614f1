/*
 * Exercises TimerSettingsActivity opened through ToolsFragment.createTimerSettingsIntent. Tests
 * fill its fields and leave through the home menu item or Back. They then check the result code,
 * the timer read back through AppTestSupport.reloadPreferences, or the CountdownTimer sent in the
 * test row's broadcast. The last test passes a pattern from CustomVibrationBuilderActivity back by
 * calling onActivityResult by hand on a recreated screen.
 */
package com.mc.headphones.ui.timer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.model.CountdownTimer;
import com.mc.headphones.ui.customVibration.CustomVibrationBuilderActivity;
import com.mc.headphones.ui.timepickermc.TimePickerDialog2;
import com.mc.headphones.ui.tools.ToolsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerSettingsActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }

    /**
     * setup() takes the screen through create, start and resume. forceEnable becomes the second
     * argument of createTimerSettingsIntent: the test expecting 10032 opens with true, and the
     * others use false.
     */
    private TimerSettingsActivity open(boolean forceEnable) {
        Intent intent = ToolsFragment.createTimerSettingsIntent(RuntimeEnvironment.getApplication(), forceEnable, false);
        return Robolectric.buildActivity(TimerSettingsActivity.class, intent).setup().get();
    }

    /** A duration picked on the H:M:S dialog and speech are saved with the timer; result 10031. */
    @Test
    public void pickedDurationAndSpeechAreSaved() {
        TimerSettingsActivity activity = open(false);

        activity.findViewById(R.id.editTextTimerTime).performClick();
        TimePickerDialog2 picker = (TimePickerDialog2) ShadowDialog.getLatestDialog();
        // Sets 0, 1 and 30 on the picker. The field then shows "1:30", and the saved
        // getDurationMinutes value is expected to be 90, that is 1 × 60 + 30.
        picker.timePicker.setTime(0, 1, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper after the positive click so the field's new text is in place before it
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("1:30", ((EditText) activity.findViewById(R.id.editTextTimerTime)).getText().toString());
        // This click is what the saved timer's isTtsEnabled check depends on.
        activity.findViewById(R.id.relativeTTS).performClick();
        ((EditText) activity.findViewById(R.id.editTextDisplayText)).setText("Tea");

        // Leaving through the home item is expected to save the timer and set result 10031.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertEquals(10031, shadowOf(activity).getResultCode());
        // Reads the timer from the reloaded preferences, not from the activity's fields.
        CountdownTimer saved = AppTestSupport.reloadPreferences().getTimer(RuntimeEnvironment.getApplication());
        assertEquals(90, saved.getDurationMinutes());
        assertTrue(saved.isTtsEnabled());
        assertEquals("Tea", saved.getSenderName());
    }

    /** The test row sends a throwaway test timer to the service; a forced enable answers 10032. */
    @Test
    public void testRowBroadcastsAndForceEnableAnswers10032() {
        TimerSettingsActivity activity = open(true);

        activity.findViewById(R.id.relativeTest).performClick();
        // Broadcasts are collected by their action string; index 0 is the first one sent after the
        // test-row click.
        Intent test = AppTestSupport.broadcasts("25e2dc3e-a50e-422d-bd2b-0006e4e5c992").get(0);
        CountdownTimer sent = test.getParcelableExtra("app");
        // Writing the extra into a Parcel and reading it back through CREATOR checks that the
        // duration survives parcelling, as the broadcast extra needs.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // setDataPosition(0) rewinds after writing; without it, createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        CountdownTimer received = CountdownTimer.CREATOR.createFromParcel(parcel);
        assertEquals(20, received.getDurationMinutes());

        // Action 0 is KeyEvent.ACTION_DOWN. Because this screen was opened with forceEnable true,
        // leaving it answers 10032 instead of 10031.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(10032, shadowOf(activity).getResultCode());
    }

    /** Harmless mistake: an empty display text is saved as the word "timer". */
    @Test
    public void emptyDisplayTextFallsBackToTimer() {
        TimerSettingsActivity activity = open(false);
        ((EditText) activity.findViewById(R.id.editTextDisplayText)).setText("");
        shadowOf(activity).clickMenuItem(android.R.id.home);

        CountdownTimer saved = AppTestSupport.reloadPreferences().getTimer(RuntimeEnvironment.getApplication());
        assertEquals(activity.getString(R.string.timer), saved.getSenderName());
    }

    /** A pattern typed by hand is what the test alarm vibrates and what is saved. */
    @Test
    public void typedPatternIsTestedAndSaved() {
        TimerSettingsActivity activity = open(false);
        ((EditText) activity.findViewById(R.id.editTextVibrateCustomPattern)).setText("100,200,300");

        activity.findViewById(R.id.relativeTest).performClick();
        CountdownTimer sent = AppTestSupport.broadcasts("25e2dc3e-a50e-422d-bd2b-0006e4e5c992").get(0).getParcelableExtra("app");
        assertArrayEquals(new int[]{100, 200, 300}, sent.getVibratePattern());

        ((EditText) activity.findViewById(R.id.editTextVibrateCustomPattern)).setText("400,500");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        CountdownTimer saved = AppTestSupport.reloadPreferences().getTimer(RuntimeEnvironment.getApplication());
        assertArrayEquals(new int[]{400, 500}, saved.getVibratePattern());
    }

    /** The builder's pattern reaches the screen even when the screen was rebuilt, as on rotation, meanwhile. */
    @Test
    public void builderPatternArrivesAfterRecreation() {
        Intent intent = ToolsFragment.createTimerSettingsIntent(RuntimeEnvironment.getApplication(), false, false);
        // The controller is kept so that this same activity can be recreated later, while the
        // builder's result is still waiting.
        ActivityController<TimerSettingsActivity> controller = Robolectric.buildActivity(TimerSettingsActivity.class, intent).setup();
        controller.get().findViewById(R.id.buttonCustomVibrationPicker).performClick();
        CustomVibrationBuilderActivity builder = Robolectric.buildActivity(CustomVibrationBuilderActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        shadowOf(builder).clickMenuItem(R.id.action_preset_picker);
        AlertDialog presets = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks index 3 of the preset list; the pattern it produces is asserted at the end as
        // "600,300,600".
        presets.getListView().setItemChecked(3, true);
        presets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(builder).clickMenuItem(android.R.id.home);

        // recreate() yields a new TimerSettingsActivity instance, and the builder's result is
        // delivered to that instance, not to the one that started the builder.
        TimerSettingsActivity again = controller.recreate().get();
        // Delivers the builder's result intent with request code 10084 by hand, in place of the
        // framework's delivery after the rebuild.
        again.onActivityResult(10084, Activity.RESULT_OK, shadowOf(builder).getResultIntent());

        assertEquals("600,300,600", ((EditText) again.findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
    }
}

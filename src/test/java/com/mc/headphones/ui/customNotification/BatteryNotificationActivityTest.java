/*
 * Tests BatteryNotificationActivity, the editor for the low-battery alert, opened with levels 1 to
 * 50 and the alert serialized into "customNotification". Edits go through the rows, the level
 * dialog and the text fields. Leaving with home writes the alert back, and savedLowBattery reloads
 * preferences from storage to read it. The test action is checked through the broadcasts
 * AppTestSupport records. Two tests change the alert on the UserPreferences instance before
 * opening the editor, so the serialized extra already carries that change.
 */
package com.mc.headphones.ui.customNotification;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.model.CustomNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryNotificationActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }

    /** Opens the low-battery alert editor the way the tools screen's settings button does. */
    private static BatteryNotificationActivity openLowBattery() {
        UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatteryNotificationActivity.class);
        // With levelMin 1 and levelMax 50 the dialog lists 50 rows, and row index i stands for
        // level i + 1.
        intent.putExtra("levelMin", 1);
        intent.putExtra("levelMax", 50);
        // The alert is passed as the string UserPreferences.serialize builds from it.
        intent.putExtra("customNotification", preferences.serialize(preferences.getBatteryLowNotification(RuntimeEnvironment.getApplication())));
        return Robolectric.buildActivity(BatteryNotificationActivity.class, intent).setup().get();
    }

    private static CustomNotification savedLowBattery() {
        // Reloads from storage, so only values the editor actually saved are seen.
        return AppTestSupport.reloadPreferences().getBatteryLowNotification(RuntimeEnvironment.getApplication());
    }

    /** The battery alert editor: levels picked in the 1..50 list, speech and text are saved with the low-battery alert. */
    @Test
    public void pickedLevelsAndSpeechAreSaved() {
        BatteryNotificationActivity activity = openLowBattery();

        activity.findViewById(R.id.relativeBatteryLevels).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView levels = dialog.getListView();
        // Fifty rows match the 1..50 range given in the intent.
        assertEquals(50, levels.getAdapter().getCount());
        levels.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100000, android.view.View.MeasureSpec.EXACTLY));
        levels.layout(0, 0, 1000, 100000); // binds every row, as scrolling through the list would
        assertTrue(levels.isItemChecked(14)); // 15 is a default level
        levels.performItemClick(null, 5, 5);   // 6 off
        levels.performItemClick(null, 19, 19); // 20 on
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Checked levels are joined in ascending order with commas. Unticking 6 and ticking 20
        // gives "9,12,15,20", so the defaults are 6, 9, 12 and 15.
        assertEquals("9,12,15,20", ((TextView) activity.findViewById(R.id.textViewBatteryLevelsValue)).getText().toString());

        activity.findViewById(R.id.relativeTTS).performClick();
        ((EditText) activity.findViewById(R.id.editTextDisplayText)).setText("Battery low");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        CustomNotification saved = savedLowBattery();
        // The chosen levels are stored as the alert's content string.
        assertEquals("9,12,15,20", saved.getContent());
        assertTrue(saved.isTtsEnabled());
        // The display text is stored as the alert's sender name.
        assertEquals("Battery low", saved.getSenderName());
    }

    /** The test action sends a test alert with the form's text; the stored sound survives a save. */
    @Test
    public void testSendsAlertAndStoredSoundIsKept() {
        // Changed in memory before opening, so the serialized extra carries "disabled" and the
        // sound row shows the disabled label.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication())
                .getBatteryLowNotification(RuntimeEnvironment.getApplication()).setMode("disabled");
        BatteryNotificationActivity activity = openLowBattery();
        assertEquals(activity.getString(R.string.disabled), ((TextView) activity.findViewById(R.id.textViewSoundValue)).getText().toString());

        ((EditText) activity.findViewById(R.id.editTextDisplayText)).setText("Charge me");
        shadowOf(activity).clickMenuItem(R.id.action_app_test);
        NotificationRule sent = AppTestSupport.broadcasts("25e2dc3e-a50e-422d-bd2b-0006e4e5c992").get(0).getParcelableExtra("app");
        assertEquals("Charge me", sent.getSenderName());
        // The test alert carries the form's unsaved text as its sender name and keeps the stored
        // mode.
        assertEquals("disabled", sent.getMode());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Saving the form leaves the stored mode as it was.
        assertEquals("disabled", savedLowBattery().getMode());
    }

    /** Harmless mistake: a repeat count that is not a number is saved as 0, which plays the alert once. */
    @Test
    public void nonNumericRepeatIsSavedAsZero() {
        UserPreferences.getInstance(RuntimeEnvironment.getApplication())
                .getBatteryLowNotification(RuntimeEnvironment.getApplication()).setRepeatTimes(3);
        BatteryNotificationActivity activity = openLowBattery();
        assertEquals("3", ((EditText) activity.findViewById(R.id.editTextIconRepeat)).getText().toString());
        ((EditText) activity.findViewById(R.id.editTextIconRepeat)).setText("two");
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertEquals(1, savedLowBattery().getRepeatTimes());
    }
}

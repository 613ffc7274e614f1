/*
 * Covers the vibration pattern screens: CustomVibrationBuilderActivity, reached from the app rule
 * editor or opened directly, and the on/off screen CustomVibrationV2Activity. A DeviceSettings
 * value is passed in the "customVibration" extra through toAppExtra. The builder's result is
 * handed back to the editor with receiveResult, as the framework would do, and the editor's home
 * action saves the rule. typeAndConfirm fills the latest dialog's text field, presses its positive
 * button and idles the looper, so it must follow the click that opens the dialog. Two tests then
 * inspect the DeviceSettings they passed in.
 */
package com.mc.headphones.ui.customVibration;

import com.mc.headphones.TestViews;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.appsettings.AppSettingsPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.lookup2.AppSettingsActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomVibrationTest {

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }


    /**
     * Acts on whatever dialog opened last, so it has to be called straight after the action that
     * shows it.
     */
    private static void typeAndConfirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestViews.findEditText(dialog.getWindow().getDecorView()).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the positive button's handler finish before the caller checks the
        // screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static CustomVibrationBuilderActivity openBuilder(DeviceSettings setting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomVibrationBuilderActivity.class);
        // Built through the shared UserPreferences instance, the same way the direct on/off test
        // builds its extra.
        intent.putExtra("customVibration", UserPreferences.getInstance(RuntimeEnvironment.getApplication()).toAppExtra(setting));
        return Robolectric.buildActivity(CustomVibrationBuilderActivity.class, intent).setup().get();
    }

    /** A pattern built from a preset plus an added pause is stored on the app rule with the switch on. */
    @Test
    public void builtPatternIsStoredOnTheRule() {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        NotificationRule rule = new NotificationRule("com.example.chat", "Chat");
        // Added but not saved; the editor's home action later stores it with the pattern, so the
        // reload finds it.
        prefs.addNotificationRule(rule);
        Intent open = AppSettingsActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("app", prefs.getAppExtra(rule));
        AppSettingsPhoneActivity editor = Robolectric.buildActivity(AppSettingsPhoneActivity.class, open).setup().get();

        // Turns the custom vibration on, which the saved rule later reports through
        // isSkipWhenUnlocked.
        editor.findViewById(R.id.relativeAddCustomVibrationAfter).performClick();
        editor.findViewById(R.id.buttonCustomVibrationPicker).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The picker must start the builder for result with request code 10084.
        assertEquals(10084, started.requestCode);

        CustomVibrationBuilderActivity builder = Robolectric.buildActivity(CustomVibrationBuilderActivity.class, started.intent).setup().get();
        shadowOf(builder).clickMenuItem(R.id.action_preset_picker);
        AlertDialog presets = (AlertDialog) ShadowDialog.getLatestDialog();
        // The preset at index 3 supplies 600,300,600, and the pause of 250 added next makes four
        // entries.
        presets.getListView().setItemChecked(3, true);
        presets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        builder.findViewById(R.id.buttonAdd).performClick();
        typeAndConfirm("250");
        // One child view per entry: three from the preset plus the added one.
        assertEquals(4, ((ViewGroup) builder.findViewById(R.id.containerInfo)).getChildCount());
        shadowOf(builder).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(builder).getResultCode());

        // The builder's result reaches the editor, which writes the entries as comma-joined text
        // into the pattern field.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(builder).getResultIntent());
        assertEquals("600,300,600,250", ((EditText) editor.findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
        shadowOf(editor).clickMenuItem(android.R.id.home);

        NotificationRule saved = AppTestSupport.reloadPreferences().getAppRule("com.example.chat");
        assertTrue(saved.isSkipWhenUnlocked());
        assertArrayEquals(new int[]{600, 300, 600, 250}, saved.getVibratePattern());
    }

    /** The on/off screen switches the vibration on, tests it with a broadcast and keeps it on leaving. */
    @Test
    public void onOffScreenTestsAndKeepsTheSetting() {
        // Built from comma-separated text, giving the pattern {200, 100, 200}.
        DeviceSettings setting = DeviceSettings.parsePattern("200,100,200");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomVibrationV2Activity.class);
        intent.putExtra("customVibration", UserPreferences.getInstance(RuntimeEnvironment.getApplication()).toAppExtra(setting));
        CustomVibrationV2Activity activity = Robolectric.buildActivity(CustomVibrationV2Activity.class, intent).setup().get();

        // Turns the vibration on; the test broadcast must carry a DeviceSettings under
        // "customVibration" with it enabled.
        activity.findViewById(R.id.relativeAddCustomVibrationAfter).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_app_test);
        DeviceSettings sent = (DeviceSettings) AppTestSupport.broadcasts("25e2dc3e-a50e-422d-bd2b-0006e4e5c992")
                .get(0).getSerializableExtra("customVibration");
        assertTrue(sent.isEnabled());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After leaving, the object that was passed in must be enabled and still hold its original
        // pattern.
        assertTrue(setting.isEnabled());
        assertArrayEquals(new int[]{200, 100, 200}, setting.getPattern());
    }

    /** Harmless mistake: emptying an entry's value in its edit dialog leaves the pattern as it was. */
    @Test
    public void emptyEntryValueIsIgnored() {
        DeviceSettings setting = DeviceSettings.parsePattern("300,600,300");
        // The three entries appear as children of containerInfo; child 1 is the 600 entry, and its
        // value is emptied and confirmed.
        CustomVibrationBuilderActivity builder = openBuilder(setting);

        ((ViewGroup) builder.findViewById(R.id.containerInfo)).getChildAt(1).performClick();
        typeAndConfirm("");
        shadowOf(builder).clickMenuItem(android.R.id.home);

        // The builder's pattern list is read directly and compared with Arrays.asList, so it holds
        // boxed Integers in entry order.
        assertEquals(Arrays.asList(300, 600, 300), builder.pattern);
        assertArrayEquals(new int[]{300, 600, 300}, setting.getPattern());
    }
}

/*
 * Tests AppSettingsPhoneActivity, the per-app rule editor, opened with an intent built like the
 * app list's: AppSettingsActivity.createIntent plus an "app" extra from getAppExtra. storedRule
 * saves a rule for PACKAGE first, so the editor can find it and reloadPreferences can show what
 * leaving the editor persisted. The tests cover saving edits together with the test broadcast, the
 * weekend split that starts a second editor for a copy, and a key that matches no rule. openRule
 * and storedRule are static and package-visible.
 */
package com.mc.headphones.ui.appsettings;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.SimpleNotification;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.lookup2.AppSettingsActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsPhoneActivityTest {

    /**
     * Package name used by every rule and lookup in this class.
     */
    private static final String PACKAGE = "com.example.chat";

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }

    /** Opens the rule editor the way the app list does (AppListHelper.launchApp). */
    static AppSettingsPhoneActivity openRule(NotificationRule rule) {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = AppSettingsActivity.createIntent(RuntimeEnvironment.getApplication());
        // The "app" extra holds what getAppExtra returns for the rule; the editor looks the rule
        // up from it, and a key that matches none ends the screen.
        intent.putExtra("app", prefs.getAppExtra(rule));
        return Robolectric.buildActivity(AppSettingsPhoneActivity.class, intent).setup().get();
    }

    static NotificationRule storedRule() {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        NotificationRule rule = new NotificationRule(PACKAGE, "Chat");
        prefs.addNotificationRule(rule);
        // Written to storage, not only added in memory, so later reloads include the rule.
        prefs.savePreferences(RuntimeEnvironment.getApplication());
        return rule;
    }

    /** Edits are saved with the rule (read back from the store) and the test row broadcasts a test rule. */
    @Test
    public void editedRuleIsSavedAndTested() {
        AppSettingsPhoneActivity activity = openRule(storedRule());

        activity.findViewById(R.id.relativeTTS).performClick();
        activity.findViewById(R.id.relativeRemindMonday).performClick();
        activity.findViewById(R.id.relativeDisabled).performClick();
        ((EditText) activity.findViewById(R.id.editTextVibrateCustomPattern)).setText("100,200");

        // The test row broadcasts the form as it stands, unsaved edits included: TTS on, and the
        // text "100,200" parsed to the array {100, 200}.
        activity.findViewById(R.id.relativeTest).performClick();
        Intent test = AppTestSupport.broadcasts("25e2dc3e-a50e-422d-bd2b-0006e4e5c992").get(0);
        NotificationRule sent = test.getParcelableExtra("app");
        assertTrue(sent.isTtsEnabled());
        assertArrayEquals(new int[]{100, 200}, sent.getVibratePattern());

        // Leaving with home saves the rule and sets result code 10001.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(10001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The Monday row turned Monday off, while Tuesday, untouched, stays on.
        NotificationRule saved = AppTestSupport.reloadPreferences().getAppRule(PACKAGE);
        assertTrue(saved.isTtsEnabled());
        assertTrue(saved.isMondayOff());
        assertFalse(saved.isTuesdayOff());
        assertTrue(saved.isDisabled());
    }

    /** The weekend split keeps weekdays on the rule and opens a new Saturday/Sunday copy, saved as a custom rule. */
    @Test
    public void weekendSplitAddsCustomWeekendRule() {
        AppSettingsPhoneActivity activity = openRule(storedRule());

        // Menu item 102 is the weekend split; it must start a second editor for result with
        // request code 10001.
        shadowOf(activity).clickMenuItem(102);
        ShadowActivity.IntentForResult copy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, copy.requestCode);

        // The copy's intent is built into a real editor. Sunday on and Monday off show that the
        // copy covers the weekend.
        AppSettingsPhoneActivity weekend = Robolectric.buildActivity(AppSettingsPhoneActivity.class, copy.intent).setup().get();
        assertTrue(((CompoundButton) weekend.findViewById(R.id.switchFilterSunday)).isChecked());
        assertFalse(((CompoundButton) weekend.findViewById(R.id.switchFilterMonday)).isChecked());
        // After leaving the copy, the original rule has Saturday off and Monday on. The copy is
        // stored as the only custom rule under PACKAGE, with Monday off and Sunday on.
        shadowOf(weekend).clickMenuItem(android.R.id.home);

        UserPreferences saved = AppTestSupport.reloadPreferences();
        assertTrue(saved.getAppRule(PACKAGE).isSaturdayOff());
        assertFalse(saved.getAppRule(PACKAGE).isMondayOff());
        List<SimpleNotification> custom = (List<SimpleNotification>) saved.getCustomRules().get(PACKAGE);
        assertEquals(1, custom.size());
        assertTrue(custom.get(0).isMondayOff());
        assertFalse(custom.get(0).isSundayOff());
    }

    /** Harmless mistake: a rule key that is no longer held closes the editor with a notice. */
    @Test
    public void unknownRuleKeyClosesWithNotice() {
        Intent intent = AppSettingsActivity.createIntent(RuntimeEnvironment.getApplication());
        // A key that matches no stored rule, since this test never calls storedRule.
        intent.putExtra("app", "no-such-key");
        AppSettingsPhoneActivity activity = Robolectric.buildActivity(AppSettingsPhoneActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        // The notice is compared as literal text, so a change to the toast wording breaks this
        // test.
        assertEquals("Unable get application. Please retry.", ShadowToast.getTextOfLatestToast());
    }
}

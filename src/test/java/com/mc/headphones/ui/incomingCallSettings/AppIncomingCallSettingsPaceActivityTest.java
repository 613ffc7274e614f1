/*
 * Follows the incoming-call rule from the calls list into its editor and back. The list starts the
 * editor for a result with request code 10092. The editor's switches, saved when the user leaves
 * through the home item, must read back from storage. The result the editor returns drives the
 * list: RESULT_OK leads to one broadcast, and result code 10085 makes the list start a contact
 * pick.
 */
package com.mc.headphones.ui.incomingCallSettings;

import android.app.Activity;
import android.content.Intent;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.model.IncomingCallNotification;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.tables5.AppRowHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppIncomingCallSettingsPaceActivityTest {

    @Before
    public void setUp() {
        // Runs the shared first-start setup before each test, so each one begins from the same
        // stored preferences.
        AppTestSupport.firstStart();
    }

    /** The incoming-call row opens the editor (10092); its switches are saved and RESULT_OK tells the list. */
    @Test
    public void editedIncomingCallRuleIsSaved() {
        Activity calls = Robolectric.buildActivity(CallsActivity.class).setup().get();
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // openSettingsDefault starts the editor for a result; the shadow records the Intent and
        // the request code instead of launching, and that Intent is then used to build the editor.
        AppRowHelper.openSettingsDefault(calls, prefs.getIncomingCall());
        ShadowActivity.IntentForResult started = shadowOf(calls).getNextStartedActivityForResult();
        assertEquals(10092, started.requestCode);
        // Read before the edit because the click toggles it; the check below expects the opposite
        // value.
        boolean remindAlways = prefs.getIncomingCall().isAllDayFilter();

        AppIncomingCallSettingsPaceActivity editor = Robolectric.buildActivity(AppIncomingCallSettingsPaceActivity.class, started.intent).setup().get();
        editor.findViewById(R.id.relativeRemindAlways).performClick();
        editor.findViewById(R.id.relativeIgnoreRingMode).performClick();
        // Leaving through the home item is what saves the rule and sets RESULT_OK.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        IncomingCallNotification saved = AppTestSupport.reloadPreferences().getIncomingCall();
        assertEquals(!remindAlways, saved.isAllDayFilter());
        assertTrue(saved.isBlockInRingMode());
        // The private configured field, read by reflection, must be true after the save.
        assertTrue(ReflectionHelpers.<Boolean>getField(saved, "configured"));

        // Handing RESULT_OK back to the list must send exactly one broadcast with that action.
        shadowOf(calls).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, AppTestSupport.broadcasts("2cf7aa6a-3c3b-4107-b27b-b5ac77f4f4b7").size());
    }

    /** The "add a contact rule" tip leaves the editor with 10085 and the list opens the contact picker. */
    @Test
    public void tipButtonOpensContactPicker() {
        Activity calls = Robolectric.buildActivity(CallsActivity.class).setup().get();
        AppRowHelper.openSettingsDefault(calls, UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getIncomingCall());
        ShadowActivity.IntentForResult started = shadowOf(calls).getNextStartedActivityForResult();
        AppIncomingCallSettingsPaceActivity editor = Robolectric.buildActivity(AppIncomingCallSettingsPaceActivity.class, started.intent).setup().get();

        editor.findViewById(R.id.buttonTipsAddCustomCallContact).performClick();
        // The tip button ends the editor with the custom result code 10085 instead of RESULT_OK;
        // passing that code and Intent back to the list makes it open the picker.
        assertEquals(10085, shadowOf(editor).getResultCode());
        shadowOf(calls).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals(Intent.ACTION_PICK, shadowOf(calls).getNextStartedActivity().getAction());
    }
}

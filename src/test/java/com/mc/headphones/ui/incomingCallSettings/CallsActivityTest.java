/*
 * Tests the calls list screen: its rows for the built-in call rules and the saved contact rules,
 * the long-press action on each kind of row, and the flow that turns a picked contact into a saved
 * rule. A small ContentProvider answers contact queries with a single row, so a picked contact can
 * be resolved. The list rebuilds at most once per 400 ms, so both tests sleep past that window and
 * idle the main looper before reading the rows again.
 */
package com.mc.headphones.ui.incomingCallSettings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.model.ContactCallNotification;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.appsettings.AppSettingsPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallsActivityTest {

    /**
     * Contact id 7 ends this URI; the same id is the key of the saved rule and the row id that
     * Contacts returns.
     */
    private static final String CONTACT_URI = "content://com.android.contacts/contacts/7";

    /** The phone's contacts: one contact, Ann. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection and always returns one row with id 7 and name
         * "Ann", so any contact lookup finds Ann.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name"});
            cursor.addRow(new Object[]{7, "Ann"});
            return cursor;
        }
        /**
         * The write methods do nothing and report no change; the tests only read contacts.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }

    /**
     * Collects row titles in list order and skips children that have no appName view, so only
     * named rows are counted.
     */
    private static List<String> rowNames(Activity activity) {
        List<String> names = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.containerCallsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.appName);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Returns the first row whose title equals name; if none matches, an AssertionError fails the
     * test.
     */
    private static View row(Activity activity, String name) {
        ViewGroup list = activity.findViewById(R.id.containerCallsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.appName);
            if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The list rebuilds at most every 400 ms. */
    private static void afterDebounce() throws InterruptedException {
        // 450 ms is the 400 ms limit plus a margin; the idle then runs the rebuild that was held
        // back.
        Thread.sleep(450);
        ShadowLooper.idleMainLooper();
    }

    /** The built-in rows and the contact rows are listed; long-press toggles a built-in rule and deletes a contact rule. */
    @Test
    public void listTogglesBuiltInAndDeletesContactRule() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The contact rule is keyed by contact id "7" and saved before the activity starts, so the
        // very first build lists it.
        prefs.getContactCallNotifications().put("7", new ContactCallNotification(CONTACT_URI, "7", "Ann"));
        prefs.savePreferences(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(CallsActivity.class).setup().get();
        String incoming = activity.getString(R.string.app_incoming_call);
        // Three rows in all, one of them Ann's contact rule.
        assertEquals(3, rowNames(activity).size());
        assertTrue(rowNames(activity).contains("Ann"));
        // Read first because the long press toggles it; the reloaded preferences must then show
        // the opposite value.
        boolean wasDisabled = prefs.getIncomingCall().isDisabled();

        row(activity, incoming).performLongClick();
        assertEquals(!wasDisabled, AppTestSupport.reloadPreferences().getIncomingCall().isDisabled());
        // The toggle's refresh rebuilds the list now; the next rebuild is taken 400 ms later.
        ShadowLooper.idleMainLooper();

        afterDebounce();
        // A long press on a contact row asks for confirmation, and the positive button performs
        // the delete.
        row(activity, "Ann").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(AppTestSupport.reloadPreferences().getContactCallNotifications().isEmpty());
        afterDebounce();
        // The row goes away only on the next debounced rebuild, hence the wait before this check.
        assertFalse(rowNames(activity).contains("Ann"));
    }

    /** FAB -> contact picker (10005) -> new contact rule editor (10094) -> rule saved and listed. */
    @Test
    public void pickedContactBecomesSavedListedRule() throws Exception {
        // Registers Contacts under the contacts authority, so reading the picked URI yields Ann.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", Robolectric.setupContentProvider(Contacts.class));
        Activity activity = Robolectric.buildActivity(CallsActivity.class).setup().get();

        activity.findViewById(R.id.fabMain).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker's answer is simulated with the contact URI as data; the list should then
        // start the rule editor for a result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(CONTACT_URI)));

        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(editor);
        AppSettingsPhoneActivity rule = Robolectric.buildActivity(AppSettingsPhoneActivity.class, editor.intent).setup().get();
        // Leaving through home saves the rule with the contact's name as its label and returns
        // RESULT_OK.
        shadowOf(rule).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(rule).getResultCode());

        ContactCallNotification saved = (ContactCallNotification) AppTestSupport.reloadPreferences().getContactCallNotifications().get("7");
        assertEquals("Ann", saved.getCustomLabel());
        // Waiting past the debounce window before delivering the result lets the rebuild it
        // triggers run on the next idle.
        afterDebounce();
        shadowOf(activity).receiveResult(editor.intent, shadowOf(rule).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(rowNames(activity).contains("Ann"));
    }
}

/*
 * Drives the main screen's device drawer under Robolectric. The database is seeded with one
 * inactive profile copied from the paired preferences. Tapping a profile row opens a choice
 * dialog, and the tests check what its activate, rename and erase entries do. They also check the
 * free-install response of the add-device entry and of the re-pair broadcast. Rows are found by
 * their shown name and dialog entries by their localized label, so the tests do not depend on list
 * order. setUp rebuilds the statics and database before each test.
 */
package com.mc.headphones.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.entities.BackupProfile;
import app.util.CommonUtils;
import storage.AnalyticsLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer profiles and re-pairing on a free install. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerProfilesTest {

    private Application app;
    /**
     * Reassigned from the DAO after the insert so it carries the id the database gave it; the
     * assertions look the row up by that id.
     */
    private BackupProfile work;

    @Before
    public void setUp() throws Exception {
        // Clears the app's statics before anything touches the database, so each test starts from
        // its own state.
        app = ScreenTestSupport.resetApp();
        UserPreferences preferences = ScreenTestSupport.pairedPreferences(app);
        work = new BackupProfile();
        work.name = "Work";
        // The profile holds a copy of the paired preferences, so it describes the same headset as
        // the current pairing.
        work.data = preferences.copy();
        // Left inactive on purpose: the activate and erase entries the tests pick are only checked
        // on a non-active row.
        work.active = false;
        NotifyDb.getInstance().profileDao().insert(work);
        work = NotifyDb.getInstance().profileDao().findByName("Work");
    }

    private MainActivity open() {
        // setup() runs the activity through create, start and resume; the 50 ms idle lets posted
        // work fill the drawer rows before the tests look for them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.idle(50);
        return activity;
    }

    /**
     * Returns the first child of the drawer's device container whose name view shows the given
     * text, or null when none does. The null result lets a test prove a row is gone. Every child
     * is assumed to have a name view.
     */
    private View profileRow(MainActivity activity, String name) {
        ViewGroup container = activity.findViewById(R.id.navigationMyDevicesContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.textViewDeviceName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Picks the entry with the given label in the latest choice dialog. */
    private static void choose(String label) {
        // The choice list must be the most recently shown dialog, so choose is called straight
        // after the click that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                // Clicks through the adapter's own view and position, then idles 10 ms so the
                // handler's posted work runs before the caller asserts.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ScreenTestSupport.idle(10);
                return;
            }
        }
        // A missing label fails the test by name instead of letting it go on with no choice made.
        throw new AssertionError("no entry " + label);
    }

    // The stored profiles are listed; activating one makes it the active profile.
    @Test
    public void activatingAProfileMakesItActive() {
        MainActivity activity = open();
        View row = profileRow(activity, "Work");
        assertNotNull(row);

        row.performClick();
        choose(activity.getString(R.string.activate));

        // Checks both the stored flag and the DAO's active lookup, so the switch is seen from both
        // sides and not only on this row.
        assertTrue(NotifyDb.getInstance().profileDao().get(work.id).active);
        assertEquals(work.id, NotifyDb.getInstance().profileDao().findActive().id);
    }

    // Free path: renaming is refused with the pro-only message and changes nothing.
    @Test
    public void renameOnFreeInstallIsRefused() {
        MainActivity activity = open();

        profileRow(activity, "Work").performClick();
        choose(activity.getString(R.string.main_workout_rename));
        // Extra idle so the snackbar raised by the refusal is in place before its text is read.
        ScreenTestSupport.idle(50);

        assertEquals(activity.getString(R.string.pro_only), ScreenTestSupport.snackbarText(activity));
        // Read back from the DAO, so the check covers what is stored, not what the row shows.
        assertEquals("Work", NotifyDb.getInstance().profileDao().get(work.id).name);
    }

    // Erasing an inactive profile is not gated and deletes it after confirmation.
    @Test
    public void erasingAnInactiveProfileDeletesIt() {
        MainActivity activity = open();

        profileRow(activity, "Work").performClick();
        choose(activity.getString(R.string.settings_erase_all_button));
        // Erase opens a second dialog; only its positive button performs the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(10);

        assertNull(NotifyDb.getInstance().profileDao().get(work.id));
        // The row also leaves the drawer, so the list is rebuilt after the delete.
        assertNull(profileRow(activity, "Work"));
    }

    // The active profile cannot be erased (the entry is not offered).
    @Test
    public void activeProfileOffersNoErase() {
        MainActivity activity = open();
        // Work was inserted inactive, so the profile returned here is a different one that was
        // already active.
        BackupProfile active = NotifyDb.getInstance().profileDao().findActive();

        profileRow(activity, active.getName()).performClick();

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String label = list.getAdapter().getItem(i).toString();
            // Every entry is compared with both labels. An empty list would pass, so the test
            // relies on the dialog having been opened by the click.
            assertFalse(label.equals(activity.getString(R.string.settings_erase_all_button)));
            assertFalse(label.equals(activity.getString(R.string.activate)));
        }
    }

    // Free path: "Add device" is pro-only; the pairing stays.
    @Test
    public void addDeviceOnFreeInstallIsRefused() {
        MainActivity activity = open();

        activity.findViewById(R.id.navigationAddProfileDevice).performClick();
        choose(activity.getString(R.string.add_device));
        ScreenTestSupport.idle(50);

        assertEquals(activity.getString(R.string.pro_only), ScreenTestSupport.snackbarText(activity));
        // The stored device address is still the wizard's MAC, so the refusal left the pairing
        // alone.
        assertEquals(ScreenTestSupport.HEADSET_MAC, UserPreferences.getInstance(app).getDeviceAddress());
    }

    // The service's re-pair broadcast clears the pairing, tells the service and opens the wizard.
    @Test
    public void repairBroadcastClearsPairingAndOpensWizard() {
        MainActivity activity = open();
        // Drains the activities started for a result during start-up, so the next one read below
        // is the one the broadcast caused.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }

        CommonUtils.sendAppBroadcast(app, CommonUtils.createAppIntent("1aa58a01-338c-4175-94a6-4b30add55c45"));
        ScreenTestSupport.idle(10);

        assertEquals("", UserPreferences.getInstance(app).getDeviceAddress());
        // sentActions collects every broadcast since the test began, so this only proves the
        // action was sent at some point.
        assertTrue(ScreenTestSupport.sentActions().contains("2ca92a35-8a87-44df-9557-079a0860d60d"));
        ShadowActivity.IntentForResult wizard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), wizard.intent.getComponent().getClassName());
        assertEquals(10003, wizard.requestCode);
        // The stored value under this key is emptied as part of the re-pair.
        assertEquals("", AnalyticsLogger.getInstance().getString(app, "pairDeviceIgnoreLast_MAC"));

        // The wizard's pairing-step exit asks the service to complete the pairing with the old address.
        activity.onActivityResult(10003, 10148, null);
        // lastBroadcast returns the latest intent with this action, or null, in which case the
        // next line ends in a NullPointerException rather than an assertion failure.
        Intent complete = ScreenTestSupport.lastBroadcast("f2fdb19c-3f9b-493e-9d3d-7596cb134017");
        assertTrue(complete.getBooleanExtra("completePairingInit", false));
    }
}

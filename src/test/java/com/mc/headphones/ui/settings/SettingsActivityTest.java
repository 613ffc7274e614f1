/*
 * Covers the main settings screen under Robolectric: saving on exit, opening the notify log,
 * backup export, import and refusal of a damaged file, deleting backups, resetting all settings,
 * changing language and theme, and copying the headset address. Statics are reset before and after
 * each test. Tests that need BaseService create it through startService and keep its controller so
 * that tearDown can destroy it. Backup export and import are awaited with AppTestSupport.waitFor.
 * Outcomes are checked through sent broadcasts, started activities, toasts and a reload of
 * UserPreferences after its singleton is cleared.
 */
package com.mc.headphones.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.mc.headphones.AppTestSupport;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.licensing.HeadphonesUiUtils;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    /**
     * Stays null unless startService ran; tearDown destroys the service only when it is set.
     */
    private ServiceController<BaseService> service;

    @Before
    public void setUp() {
        SettingsTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.firstStart(app);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        SettingsTestSupport.resetStatics();
    }

    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Collects the action of each broadcast the application has sent so far, in send order, for
     * membership checks.
     */
    private List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    // A setting changed on the screen is saved on leaving it; result 10014 and the service told
    @Test
    public void settingsSavedOnExit() {
        SettingsActivity activity = start();
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // The current value is read first, so the test holds whichever default a first start
        // gives.
        boolean alarmMode = UserPreferences.getInstance(app).isAlarmMode();
        activity.findViewById(R.id.relativeAlarmMode).performClick();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        // The screen finishes with the literal result code 10014, not RESULT_OK.
        assertEquals(10014, shadowOf(activity).getResultCode());
        // Reloading from storage shows the toggle was written, not just held in memory.
        UserPreferences.instance = null;
        assertEquals(!alarmMode, UserPreferences.getInstance(app).isAlarmMode());
        // The three actions are compared as literal strings; each only has to appear at least once
        // among the sent broadcasts.
        List<String> actions = sentActions();
        assertTrue(actions.contains("75785c74-c6d4-44b4-82f1-a70f483fecf6"));
        assertTrue(actions.contains("59f286cc-2d66-4473-b1d0-cd72035631e7"));
        assertTrue(actions.contains("44bab626-d864-4f39-982f-c458fcd3a854"));
    }

    // The notify log opens in a viewer through the app's content uri
    @Test
    public void notifyLogOpens() throws Exception {
        // The log file is created with content before the screen opens, so the open button has a
        // file to hand to a viewer.
        File log = FileUtils.getNotifyLogFile(app);
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("line\n".getBytes());
        }
        SettingsActivity activity = start();
        activity.findViewById(R.id.buttonNotifyLogOpen).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The log is offered through a content uri under the app's fileprovider authority, with
        // read permission granted to the receiving app.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.mc.headphones.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private void startService() {
        // The permission is granted before create, so the service starts with it already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        service = Robolectric.buildService(BaseService.class).create();
    }

    private File exportBackup(SettingsActivity activity) throws Exception {
        // Export is expected to write backup.nak in the cache directory; this path is returned for
        // the caller to inspect.
        final File backup = new File(app.getCacheDir(), "backup.nak");
        activity.findViewById(R.id.relativeExportBackup).performClick();
        // The helper polls until some activity has been started, passing a limit of 10000 to
        // waitFor. Peeking leaves that Intent queued for the caller to take.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return backup;
    }

    // Export packs the settings database into backup.nak and offers it to share
    @Test
    public void exportBackup() throws Exception {
        startService();
        SettingsActivity activity = start();
        File backup = exportBackup(activity);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND, whose stream uri also uses the fileprovider authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.mc.headphones.fileprovider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The backup is a zip archive that must contain a backup.db entry.
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(backup);
        assertNotNull(zip.getEntry("backup.db"));
        zip.close();
        // no folder picked: no copy is kept beside the shared file
        assertFalse(new File(FileUtils.getStorageDir(app), "backup.nak").exists());
    }

    private void importFile(SettingsActivity activity, File file) {
        activity.findViewById(R.id.relativeImportBackup).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        // the last source is "a file": the picker (10012)
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        // The picker is started for a result, so it is taken from the for-result queue that
        // receiveResult routes back through.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    // Importing an exported backup puts its settings back and relaunches the app
    @Test
    public void importBackup() throws Exception {
        startService();
        SettingsActivity activity = start();
        UserPreferences prefs = UserPreferences.getInstance(app);
        // Alarm mode is saved as true before export, so the backup holds true.
        prefs.setAlarmMode(true);
        prefs.savePreferences(app);
        File backup = exportBackup(activity);
        // Takes the share chooser off the queue so the next started activity read later is the
        // relaunch.
        shadowOf(activity).getNextStartedActivity();
        File picked = new File(app.getFilesDir(), "picked.nak");
        // The export is copied to the files directory, and the copy is what the picker returns.
        java.nio.file.Files.copy(backup.toPath(), picked.toPath());
        prefs = UserPreferences.getInstance(app);
        // Alarm mode is then saved as false, so reading true after the import shows the backup's
        // value came back.
        prefs.setAlarmMode(false);
        prefs.savePreferences(app);

        importFile(activity, picked);

        // Import ends by finishing the screen; the test polls until that happens.
        assertTrue(AppTestSupport.waitFor(() -> activity.isFinishing(), 10000));
        UserPreferences.instance = null;
        assertTrue(UserPreferences.getInstance(app).isAlarmMode());
        // The relaunch is an ACTION_MAIN intent, and the broadcast action compared below must also
        // have been sent.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, relaunch.getAction());
        assertTrue(sentActions().contains("a8405c7c-e049-416c-89ae-51c1982b50aa"));
    }

    // A damaged backup file is refused; the settings stay as they were
    @Test
    public void damagedBackupRefused() throws Exception {
        startService();
        SettingsActivity activity = start();
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.setAlarmMode(true);
        prefs.savePreferences(app);
        File bad = new File(app.getFilesDir(), "notes.nak");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("backup.db"));
            // The entry holds 200 short lines, so the archive is long enough for the damaged range
            // to lie inside it.
            for (int i = 0; i < 200; i++) zip.write(("row " + i + "\n").getBytes());
        }
        byte[] damaged = bytes.toByteArray();
        // XOR with 0x5a changes each of the 15 bytes at positions 45 to 59. The local header of
        // backup.db is at least 39 bytes (30 fixed plus the 9-byte name), so the file still begins
        // with that header while later bytes no longer match what was written.
        for (int i = 45; i < 60; i++) damaged[i] ^= 0x5a;
        java.nio.file.Files.write(bad.toPath(), damaged);

        importFile(activity, bad);

        // Waits for a toast starting with the refusal text, polling up to the same limit as the
        // other backup tests.
        boolean refused = AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Unable to load settings"), 10000);
        assertTrue(refused);
        // A refused import leaves the screen open, and after a reload alarm mode is still true.
        assertFalse(activity.isFinishing());
        UserPreferences.instance = null;
        assertTrue(UserPreferences.getInstance(app).isAlarmMode());
    }

    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets posted work from the confirmation run before files
        // or preferences are checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    // Every local backup (cache, backup folder, automatic backup) is deleted
    @Test
    public void deleteAllBackups() throws Exception {
        File storage = FileUtils.getStorageDir(app);
        storage.mkdirs();
        // Five backup-related files of one byte each; only whether they exist matters.
        File[] files = {new File(app.getCacheDir(), "backup.nak"), new File(storage, "backup.nak"),
                new File(storage, "backupAuto.nak"), new File(storage, "settingsv2.bak"), new File(storage, "backupInfo.dat")};
        for (File f : files) {
            java.nio.file.Files.write(f.toPath(), new byte[]{1});
        }
        // A log file in the same folder must survive, so deletion has to go by file name and not
        // clear the whole folder.
        File other = new File(storage, "logNotify.txt");
        java.nio.file.Files.write(other.toPath(), new byte[]{1});
        SettingsActivity activity = start();

        activity.findViewById(R.id.buttonButtonDeleteBackupsAll).performClick();
        confirm();

        for (File f : files) {
            assertFalse(f.getName(), f.exists());
        }
        assertTrue(other.exists());
        assertTrue(activity.isFinishing());
    }

    // Reset all settings saves the defaults and relaunches the app
    @Test
    public void resetAllSettings() {
        UserPreferences prefs = UserPreferences.getInstance(app);
        boolean defaultAlarmMode = prefs.isAlarmMode();
        // Flipping away from the first-start value lets the reset be detected whatever the default
        // is.
        prefs.setAlarmMode(!defaultAlarmMode);
        prefs.savePreferences(app);
        SettingsActivity activity = start();

        activity.findViewById(R.id.buttonButtonResetAppDataAll).performClick();
        confirm();

        UserPreferences.instance = null;
        // After the reset and a reload, the first-start value is back.
        assertEquals(defaultAlarmMode, UserPreferences.getInstance(app).isAlarmMode());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, relaunch.getAction());
        assertTrue(activity.isFinishing());
    }

    // The chosen language is confirmed, saved on exit and applied to the next screen
    @Test
    public void languageChanged() {
        // The default Locale is process-wide, so it is restored in finally for later tests.
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            SettingsActivity activity = start();
            Spinner spinner = activity.findViewById(R.id.spinnerLanguage);
            // The test expects spinner entry 2 to be saved as "de"; the change raises a dialog,
            // which confirm() answers.
            spinner.setSelection(2);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            confirm();
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

            // The language code is kept under "language" in the "settings" SharedPreferences file.
            assertEquals("de", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("language", ""));
            // A screen built afterwards must start with the saved language as its first locale.
            Activity next = Robolectric.buildActivity(ReplaceTextActivity.class).setup().get();
            assertEquals("de", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    // The headset MAC is copied on tap; a new app theme is kept and asks the caller to refresh
    @Test
    public void macCopiedAndThemeChangeAsksRefresh() {
        UserPreferences prefs = UserPreferences.getInstance(app);
        // A saved device supplies the MAC address shown on the screen, which a tap copies to the
        // clipboard.
        prefs.setDevice("00:11:22:33:44:55", "Buds", true);
        prefs.savePreferences(app);
        SettingsActivity activity = start();
        activity.findViewById(R.id.textViewMACValue).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00:11:22:33:44:55", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.relativeAppColorTheme).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks theme entry 1 in the dialog's list before confirming it.
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // The result tells the caller a theme refresh is needed, and the stored app theme is now
        // 1.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("needThemeRefresh", false));
        assertEquals(1, HeadphonesUiUtils.getAppTheme(app));
    }
}

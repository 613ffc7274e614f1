/*
 * Robolectric tests of the Drive backup path against a local server. setUp clears static state,
 * runs the first start, creates a temporary directory, passes it to the server through the
 * stub.dir property and starts the server; tearDown undoes each step and destroys the service if a
 * test started it. Each test enables Drive backup, signs in by running the sign-in activity, and
 * then either fires the service's auto-backup pending intent or calls the upload directly. Uploads
 * are detected by polling the drive folder for a non-empty .bin file.
 */
package com.mc.headphones.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.settings.SettingsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;

import app.auth.BackupPrefs;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    private Application app;
    private ServiceController<BaseService> service;
    private File driveDir;

    @Before
    public void setUp() throws Exception {
        // Reset both here and in tearDown, so singletons left by another test class cannot leak in
        // or out.
        SettingsTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.firstStart(app);
        File dir = Files.createTempDirectory("stub-server").toFile();
        // The uploaded copies are looked for in this folder under the directory handed to the
        // server.
        driveDir = new File(dir, "drive");
        System.setProperty("stub.dir", dir.getPath());
        server.LocalServer.start();
    }

    @After
    public void tearDown() {
        server.LocalServer.stop();
        System.clearProperty("stub.dir");
        // Only the tests that start the service set this field; the delete test leaves it null.
        if (service != null) {
            service.destroy();
        }
        SettingsTestSupport.resetStatics();
    }

    /**
     * Returns null when the folder does not exist yet (listFiles gives null) or holds only empty
     * or non-.bin files, so polling waits until an upload has written content.
     */
    private File driveCopy() {
        File[] files = driveDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".bin") && f.length() > 0) {
                    return f;
                }
            }
        }
        return null;
    }

    // The automatic backup alarm writes the local backups and uploads a copy to Drive
    @Test
    public void autoBackupUploadedToDrive() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.setBackupGDrive(true);
        prefs.savePreferences(app);
        // the user signs in to Drive (the sign-in screen answers with its account)
        Robolectric.buildActivity(signin.LocalSignIn.class).setup();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1);

        // the automatic backup alarm (22) goes off
        service.get().getAutoBackupIntent().send();

        // The test waits for both the file on the drive and the recorded last Drive backup time.
        assertTrue(AppTestSupport.waitFor(() -> driveCopy() != null && BackupPrefs.getLastGDriveBackup(app) > 0, 15000));
        // the upload's own message is shown before the test ends
        assertTrue(AppTestSupport.waitFor(() -> app.getString(com.mc.headphones.R.string.done).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        File local = new File(FileUtils.getStorageDir(app), "backupAuto.nak");
        // The Drive copy must be byte-for-byte the local automatic backup.
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(driveCopy().toPath()));
        assertTrue(new File(FileUtils.getStorageDir(app), "settingsv2.bak").length() > 0);
        assertTrue(BackupPrefs.getLastAutoBackup(app) > 0);
        // re-armed
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        boolean armed = false;
        // The alarm counts as re-armed if any scheduled pending intent carries type 22, the
        // auto-backup alarm; |= keeps the result true once a match is found.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            armed |= alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", -1) == 22;
        }
        assertTrue(armed);
    }

    // Drive upload on Wi-Fi only: a phone that reports no Wi-Fi network keeps the backup local
    @Test
    public void wifiOnlyBackupNotUploadedWithoutWifi() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.setBackupGDrive(true);
        prefs.setBackupGDriveOnlyWifi(true);
        prefs.savePreferences(app);
        Robolectric.buildActivity(signin.LocalSignIn.class).setup();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        // Registering null network info for TYPE_WIFI makes the phone report no Wi-Fi network.
        shadowOf((ConnectivityManager) service.get().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        service.get().getAutoBackupIntent().send();

        // The local backup still runs, which its recorded time shows. waitFor then returns false
        // when 5 s pass with no Drive copy, which is what assertFalse expects.
        assertTrue(AppTestSupport.waitFor(() -> BackupPrefs.getLastAutoBackup(app) > 0, 15000));
        assertFalse(AppTestSupport.waitFor(() -> driveCopy() != null, 5000));
    }

    // "delete all backups" also removes the Drive copy
    @Test
    public void deleteAllBackupsRemovesDriveCopy() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.setBackupGDrive(true);
        prefs.savePreferences(app);
        Robolectric.buildActivity(signin.LocalSignIn.class).setup();
        File local = new File(FileUtils.getStorageDir(app), "backupAuto.nak");
        local.getParentFile().mkdirs();
        // Three bytes are enough for a non-empty backup to upload.
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        final boolean[] uploaded = {false};
        // The upload runs on its own thread, joined for up to 10 s. The one-element array lets the
        // lambda write its result; if the join times out, it stays false and the check fails.
        Thread upload = new Thread(() -> uploaded[0] = DriveBackupManager.getInstance().uploadBackup(app, true));
        upload.start();
        upload.join(10000);
        assertTrue(uploaded[0]);
        assertNotNull(driveCopy());

        com.mc.headphones.ui.settings.SettingsActivity activity = Robolectric.buildActivity(com.mc.headphones.ui.settings.SettingsActivity.class).setup().get();
        // The delete button only opens a confirmation dialog; pressing its positive button starts
        // the deletion.
        activity.findViewById(com.mc.headphones.R.id.buttonButtonDeleteBackupsAll).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // Both copies must go: the file on the drive and the local backupAuto.nak.
        assertTrue(AppTestSupport.waitFor(() -> driveCopy() == null, 10000));
        assertTrue(!local.exists());
    }
}

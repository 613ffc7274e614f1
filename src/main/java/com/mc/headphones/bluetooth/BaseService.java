/*
 * Runs as a long-lived Android service that keeps a foreground notification, listens for app,
 * system and external-automation broadcasts, and drives reminders, wake-up snoozes, countdown
 * timers and automatic settings backups through AlarmManager. onCreate builds the
 * ServiceController kept in notifier and registers five receivers on the application context.
 * onStartCommand promotes the service to the foreground and starts startupTask, which schedules
 * reminder and wake-up alarms and later a backup. Receivers and helpers do their work on new
 * threads and share the plain fields notifier, backupTask, lastSyncTime, pendingReminderId and the
 * battery flag arrays. The static dispatchIntentWithReply sends an intent to GlobalMainReceiver
 * and waits up to 4 seconds for a reply on a random action, restoring the last saved preferences
 * when no reply confirms a newer save.
 */
package com.mc.headphones.bluetooth;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.auth.BackupPrefs;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.GenericFileProvider;
import com.mc.headphones.NotificationService;
import com.mc.headphones.R;
import com.mc.headphones.helper.DriveBackupManager;
import com.mc.headphones.helper.db.DbRequest;
import com.mc.headphones.model.CountdownTimer;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.Reminder;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.receiver.GlobalMainReceiver;
import com.mc.headphones.receiver.RemindReceiver;
import com.mc.headphones.ui.alarms.WakeUpActivity;
import com.mc.headphones.ui.helper.BiObjectCallback;
import com.mc.headphones.widget.SwitchModeWidget;

import app.tables2.AnalyticsTracker;
import app.tables2.EncryptionHelper;
import app.tables2.LicenseStrings;
import app.tables2.LookupTables;

import config.ConfigHelper;

import app.headphones.engine.BluetoothHelper;
import app.headphones.engine.ServiceController;

import storage.DriveFileResult;
import files.FileUtils;

import app.licensing.HeadphonesUiUtils;

import app.tables6.ConfigLoader;

import app.lookup.BroadcastSender;

import app.notification.NotificationHelper;

import app.entities.BackupProfile;

import profiles.ProfileManager;

import app.strings.ConfigChecker;

import app.tables.LookupTables2;

import app.util.CommonUtils;
import app.util.FileCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BaseService extends Service {
    /**
     * Cancelled by toggleReceiver and wakeUpReceiver and handed to notifier.onFutureDone by
     * applyLevelsNow. Only the static setter assigns it in this class. Cancelling never clears the
     * field, so a non-null value here also makes ACTION_USER_PRESENT re-run toggleReceiver.
     */
    public Future backupTask;
    /**
     * Built in onCreate, rebuilt by onStartCommand if construction failed, and set to null in
     * onDestroy; most callers test it for null first, because receiver threads can still be
     * running after destruction.
     */
    public ServiceController notifier;
    /**
     * toggleReceiver drops any toggle that arrives within 4000 ms of lastSyncTime. startTime is
     * taken in onCreate, and onStartCommand ignores a skipInit request during the first 10 seconds
     * after it.
     */
    public long lastSyncTime, startTime;
    public long lastUpdate;
    /**
     * One flag per configured battery threshold, set once that threshold's notification has been
     * handled, so it is not repeated on every ACTION_BATTERY_CHANGED. The low array is dropped
     * when charging starts and the high array when charging stops, so each threshold can fire
     * again in the next cycle.
     */
    public boolean[] batteryLowFlags, batteryHighFlags;
    /**
     * Set by showReminder just before the reminder is posted, and cleared by fireReminderNow;
     * retryPendingReminder fires whatever id is still held here.
     */
    public String pendingReminderId = null;

    /**
     * Static so that request codes stay the same across service instances in one process; each
     * access goes through getReminderCode, which locks on this map.
     */
    public final static HashMap reminderCodes = new HashMap();
    /**
     * Maps a reminder name to the start-of-day millis of the day it was last snoozed;
     * fireReminderNow writes it and wasSnoozedToday compares it against today.
     */
    public final HashMap snoozedDays = new HashMap();
    public AnalyticsTracker notificationHelper;

    /**
     * Written only by deviceStateReceiver and stays 0 until the first screen broadcast arrives
     * after the receiver is registered.
     */
    public static int screenState; // 1-screen off, 2-screen on

    // Time of the last "Ignored reminder disabled" notice
    public static long lastIgnoredNoticeTime = 0;

    public CountDownLatch readyLatch;
    /**
     * Handles the long list of app actions registered in onCreate, and is registered with the
     * permission from LicenseStrings.permissionRef.
     */
    public final BroadcastReceiver mainReceiver = new CommandReceiver(this);

    /**
     * Resets the running reminder state: it cancels the snooze alarm and backupTask, clears the
     * controller's pending time and may turn wake-up off, then schedules the wake-up alarm again
     * when isFlagR1 holds.
     */
    public final BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
        public void onReceive(final Context c, final Intent intent) {
            // This receiver is registered without a permission, so it ends at once for intents
            // that isNotOwnIntent flags, and also when preferences can't be loaded.
            if (CommonUtils.isNotOwnIntent(intent)) return;
            if (UserPreferences.getInstance(getApplicationContext()) == null) return;

            // onReceive runs on the main thread, so alarm, notification and broadcast work moves
            // to a new thread; the 4-second throttle is therefore checked there, not in onReceive.
            new Thread(new Runnable() {
                public void run() {
                    // Ignore toggles arriving within 4 seconds of lastSyncTime
                    if ((new Date().getTime() - lastSyncTime) < 4000) return;

                    // Cancel the running task and reset the controller's pending time
                    CommonUtils.sendActionBroadcast(getApplicationContext(), "9f961ec4-c534-406e-9fc4-32c0314ecd96");
                    ((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(getSnoozeIntent(false));
                    // cancel(true) may interrupt the task if it is running; a task that already
                    // finished is not affected.
                    if (backupTask != null) backupTask.cancel(true);

                    // Zeroing pendingTime keeps the controller from acting on a timer the toggle
                    // just cancelled.
                    if (notifier != null) notifier.pendingTime = 0;

                    // Move lastSyncTime back so the throttle does not block the next toggle
                    lastSyncTime = new Date().getTime() - 250000;

                    // Notification 14 is cleared right after this, before wake-up is turned off or
                    // rescheduled.
                    UserPreferences up = UserPreferences.getInstance(getApplicationContext());
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(14);
                    // Wake-up is turned off when the intent carries disable=true or when isFlagR1
                    // is false; the change goes out through sendIntentBroadcast, which does not
                    // wait for the reply.
                    if (intent.getBooleanExtra("disable", false) || !up.isFlagR1()) {
                        up.setWakeUpEnabled(false);
                        Intent i = CommonUtils.createAppIntent(LicenseStrings.globalAction);
                        i.putExtra("type", "40f4391f-1ad5-43e5-95e1-73dab50462ca");
                        i.putExtra("wakeUpEnabled", false);
                        sendIntentBroadcast(i);
                    }
                    // scheduleWakeUpAlarm cancels the one-shot snooze PendingIntent before setting
                    // the next time, so calling it after the cancel above still leaves at most one
                    // alarm.
                    if (up.isFlagR1()) scheduleWakeUpAlarm();
                    CommonUtils.sendActionBroadcast(c, "10007");
                }
            }).start();
        }

    };

    /**
     * Snoozes the wake-up: it marks wake-up enabled, cancels the current snooze alarm and backup
     * task, then arms an exact alarm snoozeMinutes from now and schedules the matching
     * WakeUpActivity notification for the same moment.
     */
    public BroadcastReceiver wakeUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context c, final Intent intent) {
            if (CommonUtils.isNotOwnIntent(intent)) return;
            if (UserPreferences.getInstance(getApplicationContext()) == null) return;

            new Thread(new Runnable() {
                public void run() {
                    UserPreferences up = UserPreferences.getInstance(getApplicationContext());
                    // Wake-up is marked enabled before the old alarm is cancelled, so the
                    // preference is already on when the new alarm is armed.
                    up.setWakeUpEnabled(true);
                    ((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(getSnoozeIntent(true));

                    CommonUtils.sendActionBroadcast(getApplicationContext(), "9f961ec4-c534-406e-9fc4-32c0314ecd96");
                    if (backupTask != null) backupTask.cancel(true);

                    if (notifier != null) notifier.pendingTime = 0;

                    // Example: with a snooze of 10 minutes, when = now + 10 * 60 * 1000 = now +
                    // 600000 ms.
                    long when = System.currentTimeMillis() + up.getSnoozeMinutes() * 60 * 1000;
                    // Armed with getSnoozeIntent(true); it has the same request code, action and
                    // target as the non-repeating version, so it occupies the same alarm slot and
                    // cancelling either one clears it.
                    CommonUtils.scheduleExactAlarm(getApplicationContext(), when, getSnoozeIntent(true));

                    WakeUpActivity.scheduleNotification(getApplicationContext(), new Date(when));
                }
            }).start();
        }
    };

    // Receiver for system events: Bluetooth adapter state, battery level thresholds
    // and screen state.
    public final BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
        // The action is read on the main thread and every branch runs on a new thread; the outer
        // catch of Throwable ends only that thread, so one bad broadcast cannot stop later ones.
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action == null) return;

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Re-sends the reminderID extra under another app action, one that
                        // mainReceiver's filter in onCreate includes.
                        if (action.equals ("edbb67c7-e52e-413c-81d7-c8aa4b1f177f")) {
                            Intent intent1 = CommonUtils.createAppIntent("7d4b8f65-0f13-40c9-a358-4b5022ee24c4");
                            intent1.putExtra("reminderID", intent.getStringExtra("reminderID"));
                            CommonUtils.sendAppBroadcast(context, intent1);
                        }
                        else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                            // EXTRA_STATE defaults to -1 here, so an intent without it matches
                            // neither the OFF nor the ON branch.
                            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                                if (notifier != null) notifier.onBluetoothOff();
                            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                                try {
                                    // Rebuilds the controller when the service was torn down;
                                    // calling onStartCommand with a null intent also starts
                                    // startupTask, and the second start below then stops on the
                                    // runnable's 20-second guard.
                                    if (notifier == null) onStartCommand(null, 0, 0);
                                }
                                catch (Error er) {
                                    er.printStackTrace();
                                    return;
                                }

                                // The controller callback and the startup run go on a further
                                // thread, so an exception thrown there is ignored and does not
                                // reach the outer catch.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            if (notifier != null) notifier.onBluetoothOn();
                                            new Thread(startupTask).start();
                                        }
                                        catch (Exception ignored) {
                                        }
                                    }
                                }).start();
                            }
                        } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                            // Nothing in this branch runs after an exit request.
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (ApplicationMC.exitRequested) return;

                            UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                            if (device != null) {
                                prefs.getDeviceAddress().equalsIgnoreCase(device.getAddress());
                            }
                        } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                            BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                            intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                            final UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                            if (userPreferences != null && !userPreferences.getDeviceName().isEmpty()) {
                                d.getAddress().equals(userPreferences.getDeviceAddress());
                            }
                        } else if (action.equals(Intent.ACTION_BATTERY_CHANGED) || action.equals ("c7d3edd7-bc63-4013-88a0-7776b8bd2139")) {
                            // Both values default to -1 when the extras are absent, as with the
                            // app-defined action that shares this branch, and the threshold checks
                            // below then do nothing.
                            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                            // FULL counts as charging, so a phone left on the charger at 100%
                            // keeps the low flags cleared and the high flags alive.
                            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

                            UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

                            // The low-battery settings are read again for each use, so a change to
                            // them takes effect on the next battery broadcast.
                            if (!prefs.getLowBatterySettings(getApplicationContext()).isDisabled()) {
                                if (isCharging) {
                                    batteryLowFlags = null;
                                }

                                if (!isCharging && level > -1 && scale > -1) {
                                    // Scaled to a whole percentage and truncated: level 9 with
                                    // scale 20 gives 45, level 199 with scale 200 gives 99.
                                    int levelPct = (int) (100f * ((float) level / (float) scale));
                                    int max = -1, i = 0;

                                    // The settings content is a comma-separated list of
                                    // percentages.
                                    String[] notifyLevelsStr = prefs.getLowBatterySettings(getApplicationContext()).getContent().split(",");

                                    Integer[] notifyLevels = CommonUtils.parseIntArray(notifyLevelsStr, false);
                                    // A change in the number of thresholds resets every flag, so a
                                    // threshold whose flag was already set can notify again.
                                    if (batteryLowFlags == null || batteryLowFlags.length != notifyLevels.length)
                                        batteryLowFlags = new boolean[notifyLevels.length];

                                    // max ends on the last index whose threshold is at or above
                                    // the current percentage. With [50,20,10] and 15% that is
                                    // index 1; with [10,20,50] it would be index 2, so the chosen
                                    // index depends on the order parseIntArray returns.
                                    for (int batteryLevel : notifyLevels) {
                                        if (levelPct <= batteryLevel) {
                                            max = i;
                                        }
                                        i++;
                                    }

                                    // Only the selected index is checked and marked. If the first
                                    // reading is already below every threshold, only the deepest
                                    // one notifies and the shallower flags stay false.
                                    if (max >= 0) {
                                        if (!batteryLowFlags[max]) {

                                            NotificationRule rule = prefs.getLowBatterySettings(getApplicationContext()).getNotificationRule();
                                            // Example label: at 45% it becomes "45% " followed by
                                            // the localized low-battery title.
                                            rule.setCustomLabel(String.valueOf(levelPct) + "% " + context.getString(R.string.tool_phone_battery_low_title));

                                            rule.setPersistent(true);
                                            // The sender name gets the same percent prefix; when
                                            // it is empty, the title is used in its place.
                                            if (rule.getSenderName().isEmpty())
                                                rule.setSenderName(String.valueOf(levelPct) + "% " + context.getString(R.string.tool_phone_battery_low_title));
                                            else
                                                rule.setSenderName(String.valueOf(levelPct) + "% " + rule.getSenderName());

                                            // When this ConfigHelper status matches, the sender
                                            // name is replaced by LicenseStrings.proOnly while the
                                            // label stays as built.
                                            if (ConfigHelper.getInstance ().getStatus(getApplicationContext()) == ConfigHelper.statusCode(72)) rule.setSenderName(LicenseStrings.proOnly);

                                            // The notification is posted only when the
                                            // ConfigLoader code matches; the flag below is set
                                            // either way, so a skipped post is not retried for
                                            // that threshold.
                                            if (ConfigLoader.getInstance().getCode(getApplicationContext()) == ConfigLoader.readTableOne(17)) {
                                                app.headphones.engine.NotificationHelper.getInstance().postNotification(notifier, rule);
                                            }

                                            batteryLowFlags[max] = true;
                                        }
                                    }
                                }
                            }

                            // Mirrors the low-battery branch, but it is armed only while charging
                            // and compares with >=, picking the last threshold at or below the
                            // current percentage.
                            if (!prefs.getHighBatterySettings(getApplicationContext()).isDisabled()) {
                                if (!isCharging) {
                                    batteryHighFlags = null;
                                }

                                if (isCharging && level > -1 && scale > -1) {
                                    int levelPct = (int) (100f * ((float) level / (float) scale));
                                    int max = -1, i = 0;
                                    String[] notifyLevelsStr = prefs.getHighBatterySettings(getApplicationContext()).getContent().split(",");
                                    Integer[] notifyLevels = CommonUtils.parseIntArray(notifyLevelsStr, true);

                                    if (batteryHighFlags == null || batteryHighFlags.length != notifyLevels.length)
                                        batteryHighFlags = new boolean[notifyLevels.length];

                                    for (int batteryLevel : notifyLevels) {
                                        // Example: with [80,90], 85% selects index 0 and 95%
                                        // selects index 1, so a phone that reaches 95% after an
                                        // 85% notice gets a second one.
                                        if (levelPct >= batteryLevel) {
                                            max = i;
                                        }
                                        i++;
                                    }

                                    if (max >= 0) {
                                        if (!batteryHighFlags[max]) {

                                            NotificationRule rule = prefs.getHighBatterySettings(getApplicationContext()).getNotificationRule();
                                            rule.setCustomLabel(String.valueOf(levelPct) + "% " + context.getString(R.string.tool_phone_battery_high_title));

                                            rule.setPersistent(true);
                                            if (rule.getSenderName().isEmpty())
                                                rule.setSenderName(String.valueOf(levelPct) + "% " + context.getString(R.string.tool_phone_battery_high_title));
                                            else
                                                rule.setSenderName(String.valueOf(levelPct) + "% " + rule.getSenderName());

                                            // The same replacement as on the low side, tested
                                            // against a different status entry.
                                            if (ConfigHelper.getInstance().getStatus(getApplicationContext()) == ConfigHelper.statusCode(92))
                                                rule.setSenderName(LicenseStrings.proOnly);

                                            // As on the low side, the flag below is set even when
                                            // this check skips the post.
                                            if (ConfigLoader.getInstance().getCode(getApplicationContext()) == ConfigLoader.readTableOne(102)) {
                                                app.headphones.engine.NotificationHelper.getInstance().postNotification(notifier, rule);
                                            }

                                            batteryHighFlags[max] = true;
                                        }
                                    }
                                }
                            }
                        }
                        else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_TIME_CHANGED)) {
                            // Alarms are set in wall-clock time: set them again for the new clock.
                            scheduleAllReminders();
                            scheduleWakeUpAlarm();
                        }
                        else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                            // Screen on/off broadcasts reach only receivers registered at runtime,
                            // which is why they are in this dynamic filter.
                            screenState = 2;
                        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                            screenState = 1;
                        }
                        else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                            UserPreferences.getInstance(getApplicationContext());
                            // The controller resumes on every unlock as long as it exists.
                            if (notifier != null)
                                notifier.resume();
                            // When a backup task reference exists, the unlock is passed to
                            // toggleReceiver directly; the intent first goes through
                            // CommonUtils.addAppExtra, because toggleReceiver starts by dropping
                            // intents that isNotOwnIntent flags.
                            if (backupTask != null) {
                                Intent i = CommonUtils.addAppExtra(intent);
                                toggleReceiver.onReceive(getApplicationContext(), i);
                            }
                        }
                    }
                    catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                }
            }).start();
        }
    };

    /**
     * Deferred startup: after a 5-second wait it reschedules all reminders, after another 5
     * seconds the wake-up alarm, and after 10 more minutes it starts a backup. An interrupt or
     * exception ends the rest of the sequence without logging.
     */
    public final Runnable startupTask = new Runnable() {
        // Kept on the runnable itself, so the guard covers every thread that runs this same
        // instance.
        public long lastRun = 0;
        public void run() {
            // Example: two starts 3 seconds apart, from onStartCommand and the Bluetooth-on
            // branch, run the sequence only once.
            if ((System.currentTimeMillis()-lastRun) < 20000) return;

            // Stamped before the first sleep, so a start more than 20 seconds later runs alongside
            // the first one, which may still be sleeping.
            lastRun = System.currentTimeMillis();
            UserPreferences.getInstance(getApplicationContext());
            try {
                Thread.sleep(5000);
                scheduleAllReminders();

                Thread.sleep(5000);
                scheduleWakeUpAlarm();

                Thread.sleep(10 * 60000); // 10 minutes
                // Passing false makes startBackup load preferences on this thread before the
                // backup thread starts.
                startBackup(false);
            } catch (Exception ignored) {}
        }
    };

    // Receiver for external (Tasker) commands: checks the optional token, then handles
    // profile change, pause, force reminders and normal/silent mode.
    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Two status checks, against LookupTables and against ConfigLoader, end handling
            // before the action is looked at.
            if (LookupTables.getInstance().checkStatus(getApplicationContext ()) == LookupTables.getTableEntry5(119)) return;

            final String action = intent.getAction();

            if (ConfigLoader.getInstance().getCode(getApplicationContext()) == ConfigLoader.entryFromTable128(28)) return;
            UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

            // Actions containing the app package are refused with a toast when external automation
            // is off; onReceive runs on the main thread, so the toast can be shown directly.
            if (!prefs.isTaskerEnabled() && action.toLowerCase().contains("com.mc.headphones")) {
                Toast.makeText(BaseService.this, "Tasker integration disabled!", Toast.LENGTH_SHORT).show();
                return;
            }

            // When a secret is configured, the intent must carry an identical token; a missing
            // extra reads as null and fails the equals test.
            if (!TextUtils.isEmpty(prefs.getTaskerSecret())) {
                String token = intent.getStringExtra(new Object() {
                    public int t;
                    public String toString() {
                        // The name of the token extra is built at runtime from these eight bytes,
                        // each the low byte of an unsigned right shift of a constant, and decoded
                        // with the platform default charset.
                        byte[] buf = new byte[8];
                        buf[0] = (byte) (-423174068 >>> 9);
                        buf[1] = (byte) (-505204487 >>> 7);
                        buf[2] = (byte) (1372485904 >>> 13);
                        buf[3] = (byte) (-562881881 >>> 16);
                        buf[4] = (byte) (-543744786 >>> 1);
                        buf[5] = (byte) (-327879236 >>> 2);
                        buf[6] = (byte) (280127945 >>> 2);
                        t = -1302466004;
                        buf[7] = (byte) (-1302466004 >>> 23);
                        return new String(buf);
                    }
                }.toString());
                if (!prefs.getTaskerSecret().equals(token)) return;
            }

            // An empty profile name is ignored, and a name ProfileManager can't find changes
            // nothing and sends no broadcast.
            if (action.equals(LicenseStrings.actionProfileChange())) {

                final String name = intent.getStringExtra("profile");
                if (TextUtils.isEmpty(name)) return;

                BackupProfile m = ProfileManager.findProfile(name);
                if (m != null) {
                    // After the profile is applied, the notification is refreshed and other
                    // components are told through an app action.
                    ProfileManager.applyProfile(getApplicationContext(), UserPreferences.getInstance(getApplicationContext()), m);
                    refreshNotification();
                    CommonUtils.sendActionBroadcast(getApplicationContext(), "26e42805-5660-4f15-921d-f5283773c66e");
                }

            }
            else if (action.equals(LicenseStrings.actionPause())) {
                // Each action below repeats the same gate: if the resolved status differs from its
                // table entry, a proOnly toast is posted to the main looper, the notification
                // shows proOnly, and the action is skipped.
                if (LookupTables.getInstance().resolveStatus(getApplicationContext(), false) != LookupTables.byteAt128(121)) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_LONG).show();
                        }
                    });
                    showNotification(LicenseStrings.proOnly);
                    return;
                }
                // Pausing is handed to the controller; without one the action does nothing.
                if (notifier != null) notifier.pause();
            }
            else if (action.equals (LicenseStrings.actionForceReminders())) {
                if (LookupTables.getInstance().resolveStatus(getApplicationContext(), false) != LookupTables.byteAt128(22)) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_LONG).show();
                        }
                    });

                    showNotification(LicenseStrings.proOnly);
                    return;
                }
                // Sends the force request as an app broadcast, to an action that mainReceiver's
                // filter includes.
                sendForceReminders(getApplicationContext());
            }
            else if (intent.getAction().equals(LicenseStrings.actionSetNormal())) {
                if (LookupTables.getInstance().resolveStatus(getApplicationContext(), false) != LookupTables.byteAt128(55)) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_LONG).show();
                        }
                    });
                    showNotification(LicenseStrings.proOnly);
                    return;
                }
                // Mode 0 is written and then read back for the broadcast, so the extra carries
                // whatever the preferences store.
                prefs.setMode(0);
                Intent sw = CommonUtils.createAppIntent(LicenseStrings.globalAction);
                sw.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
                sw.putExtra("mode", prefs.getMode());
                                    sendIntentBroadcast(sw);
                refreshNotification();
            }
            else if (intent.getAction().equals(LicenseStrings.actionSetSilent())) {
                if (LookupTables.getInstance().resolveStatus(getApplicationContext(), false) != LookupTables.byteAt128(120)) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_LONG).show();
                        }
                    });
                    showNotification(LicenseStrings.proOnly);
                    return;
                }
                // Mode 3 goes through the same write, broadcast and refresh sequence as mode 0
                // above.
                prefs.setMode(3);
                Intent sw = CommonUtils.createAppIntent(LicenseStrings.globalAction);
                sw.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
                sw.putExtra("mode", prefs.getMode());
                                    sendIntentBroadcast(sw);

                refreshNotification();
            }
        }

    };

    // Posts a notification rule built from the given texts.
    public final void createReminderNotification(String id, String label, boolean consumed) {
        UserPreferences.getInstance(getApplicationContext());
        // The rule is built around the app's own package name, with the id stored as blocked words
        // and the label as body text.
        NotificationRule rule = new NotificationRule("com.mc.headphones");
        rule.setBlockedWords(id);
        rule.setBodyText(label);
        rule.setConsumed(consumed);
        // Posted through the engine NotificationHelper with the current notifier, the same path
        // the battery rules and showReminder use.
        app.headphones.engine.NotificationHelper.getInstance().postNotification(notifier, rule);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only a weak reference to the application context is stored, so it does not hold the
        // service alive.
        ApplicationMC.contextRef = new WeakReference<Context>(getApplicationContext());
        // LicenseStrings must be loaded first: the action names, the receiver permission and the
        // proOnly text used below come from it.
        LicenseStrings.loadStrings(this);
        startTime = System.currentTimeMillis();

        try {
            // If construction throws, notifier stays null and onStartCommand tries again.
            notifier = new ServiceController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every app action the mainReceiver handles has to be listed here; an action missing from
        // the filter never reaches CommandReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("96cee6ec-9615-486f-a1c8-d2c2b91a30a9");
        intentFilter.addAction("17cf8df6-0727-4b0c-acd9-94d989ce88e7");
        intentFilter.addAction("9628d5bd-77e6-4554-bdc8-b20df6ea2694");
        intentFilter.addAction("f2fdb19c-3f9b-493e-9d3d-7596cb134017");
        intentFilter.addAction("cfffc601-57cd-4c74-9074-b2048ad0f653");
        intentFilter.addAction("87b24061-40b3-46f3-9713-cc4a58c5abdb");
        intentFilter.addAction("cd660b8a-b49e-4635-bdff-7a0d8272f940");
        intentFilter.addAction("eb87d409-78f7-4c02-ba7b-65aafbe2d14f");
        intentFilter.addAction("610f6425-d886-4603-a643-127b5b2fc981");
        intentFilter.addAction("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        intentFilter.addAction("7c0b7c66-a145-4610-b988-bc2a1c1879bf");
        intentFilter.addAction("dd654927-c6ab-4439-a55f-13ce7e4c0534");
        intentFilter.addAction("5533acf8-a035-45c2-bd70-ed7546552523");
        intentFilter.addAction("9054be3e-a621-4d06-ad21-3a2203340c6a");
        intentFilter.addAction("ef2491ea-f6d6-4f4c-9efa-bdcafe7f6a2a");
        intentFilter.addAction("48719a3b-c475-45d0-b9f0-608369ff9891");
        intentFilter.addAction("0e5c18cd-4802-44e1-a493-a52fe814f6e6");
        intentFilter.addAction("c8de6438-206e-4dc7-83ba-e402c7a1d2b4");
        intentFilter.addAction("10661422-608e-4bfb-834b-d81444406c6c");
        intentFilter.addAction("4148cf14-f03e-4f27-916c-9cd4d404ef50");
        intentFilter.addAction("b889f1fc-d637-4d7b-b1c9-e719d0a51e04");
        intentFilter.addAction("998806ff-c8ea-45cb-8e07-57f899f77cbe");
        intentFilter.addAction("efc10361-35af-4bcf-b0ae-93530b14d1a4");
        intentFilter.addAction("d0914ad4-be9e-4112-9911-2ef3a975368e");
        intentFilter.addAction("42ab80f8-ab82-48eb-b584-4db2f4f6a3a3");
        intentFilter.addAction("377ac2ff-1a6d-4d00-a78e-f3742684f03b");
        intentFilter.addAction("88dbb40c-51c7-4ea6-8b3a-90fa37d2e97a");
        intentFilter.addAction("75785c74-c6d4-44b4-82f1-a70f483fecf6");
        intentFilter.addAction("4f2c731a-353d-4ff9-bbe0-115bb473122c");
        intentFilter.addAction("30b95bac-e1ae-422f-bb1c-aa0c783e22a0");
        intentFilter.addAction("ff5d27a4-a16d-4c21-aa4a-33b2db33fc74");
        intentFilter.addAction("fe869e72-bf00-4250-b387-d140ffaf891f");
        intentFilter.addAction("506b06ba-d11b-468d-8933-17dd8e0e589b");
        intentFilter.addAction("b4524645-cbeb-443b-baf7-77e2aa17bf02");
        intentFilter.addAction("2666bb07-d535-4500-b528-700ffb0eab36");
        intentFilter.addAction("0941dae2-4232-43e2-892f-98c94124cf8e");
        intentFilter.addAction("825bec5e-453d-449d-920c-f93f26e81d44");
        intentFilter.addAction("7920dfc5-f412-43aa-a0cb-8514c9b2693a");
        intentFilter.addAction("a0014b55-271c-4227-95f1-2930d4c0641d");
        intentFilter.addAction("ba9e1de4-242f-4866-be44-41d01e7db3b9");
        intentFilter.addAction("3274c811-0477-444d-be23-e8e7dae06ec4");
        intentFilter.addAction("80f5c61b-4088-4cf0-b73e-aa198d8f2933");
        intentFilter.addAction("2ca92a35-8a87-44df-9557-079a0860d60d");
        intentFilter.addAction("5a405229-b804-4997-8e20-38f99df54b61");
        intentFilter.addAction("ebf80051-bb70-4fab-b4f8-544cd12f22ef");

        intentFilter.addAction("c7861a51-819e-4c92-8d1b-ca2d96575f2a");
        intentFilter.addAction("da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
        intentFilter.addAction("44bab626-d864-4f39-982f-c458fcd3a854");
        intentFilter.addAction("a13743ed-3bed-4dc0-b8b1-6eba038f4606");
        intentFilter.addAction("8d055475-0959-4f27-9b1d-3539a2313c64");
        intentFilter.addAction("86f46e25-85cd-4766-9064-c1a73f9e4766");
        intentFilter.addAction("5e99213c-085d-4359-bc2a-9337d6820748");
        intentFilter.addAction("eb01aa07-770b-4f1c-b945-88d9ceb72e7f");
        intentFilter.addAction("432bc0bb-9b03-4085-8f52-c3d41116a985");
        intentFilter.addAction(LicenseStrings.getWidgetRefreshAction());
        intentFilter.addAction("d96bf359-490b-4034-8d93-4d27a0913ce3");
        intentFilter.addAction("12513efb-6845-48f8-96b0-40bcef730544");
        intentFilter.addAction("443f1e10-f085-497e-aa05-ff264ee8c979");
        intentFilter.addAction("4b24bdbb-d70f-45c0-8425-6b90cdd1816f");
        intentFilter.addAction(LicenseStrings.actionAlarm);
        intentFilter.addAction(LicenseStrings.actionSnooze);
        intentFilter.addAction("48e84641-8e20-4bee-a194-6255eb242897");
        intentFilter.addAction("05722ef6-3b6d-4593-a530-d6afd5256405");
        intentFilter.addAction("3fdab696-6097-4f8a-86d8-9ed09baf0730");
        intentFilter.addAction("46166f65-e183-4aae-9228-95d93da98722");
        intentFilter.addAction("2cf7aa6a-3c3b-4107-b27b-b5ac77f4f4b7");
        intentFilter.addAction("86cefea9-fc16-410d-8429-4833cc22d57e");
        intentFilter.addAction("b37d740c-3e17-4571-b9ac-b68bd8463c6c");
        intentFilter.addAction("2eba594a-4628-4fea-961a-21afcea79e3a");
        intentFilter.addAction("57914e43-3b97-4cca-a402-30dd1bd459dd");
        intentFilter.addAction("429bd5f8-16c0-42a0-bbd9-d049bcd83e58");
        intentFilter.addAction("97a6410c-8769-4915-89dc-728bf7cd50ef");

        intentFilter.addAction("7d4b8f65-0f13-40c9-a358-4b5022ee24c4");
        intentFilter.addAction("ff935a3c-c140-4535-a284-521dbcc7991e");
        intentFilter.addAction("178f2106-1ffa-11e9-ab14-d663bd873d93");
        intentFilter.addAction("3d73c383-023a-448b-a451-30a04647fa2c");
        intentFilter.addAction("18e6481c-b20e-4979-af0e-dd6d827a8e8e");
        intentFilter.addAction("e2cadd4c-959a-4a1b-914c-2a69aeb1bda7");
        intentFilter.addAction("3875218e-c02d-4475-9863-7bb567063ec7");
        intentFilter.addAction("6c88820d-54e9-4aaa-abfc-ee2c38a5da99");
        intentFilter.addAction("b89d114d-c256-4c73-bafd-2fd1f0c3821b");
        intentFilter.addAction("6d345e57-31af-4f2c-840b-a52a7e0151ba");
        intentFilter.addAction("b78af3cc-dda1-4db4-a8ba-e99af1c4c3c4");
        intentFilter.addAction("ce35fc4d-b361-4c67-8e0a-0f0957414070");
        intentFilter.addAction("2ffe092c-8f7f-45f5-afc7-9504aee6454f");
        intentFilter.addAction("4bd9980d-fe0e-48f7-9338-6ab2c008a881");
        intentFilter.addAction("e049b395-5d46-4745-865f-9ce1454a81e6");
        intentFilter.addAction("012fd287-c26a-4402-9780-573d8cefd190");

        intentFilter.addAction("3a7f8957-13dd-4b0a-a1ba-4ee72c68e919");
        intentFilter.addAction("047d7566-c676-45e0-82d9-db3a97bda99b");
        intentFilter.addAction("6eee4bc7-fa69-46e9-a2d4-2a85178be895");
        intentFilter.addAction("f5c6afcd-ad13-4376-9161-b4c242040859");
        intentFilter.addAction("f013a576-20ad-471b-85ff-0caee19c7081");
        intentFilter.addAction("21159446-1bc4-4334-9708-a5c89eb34f2c");
        intentFilter.addAction("a5334a3f-4c3f-41da-94b9-43022b475a71");
        intentFilter.addAction("5f8611f6-1284-4a62-95f8-ed4a50bbec68");
        intentFilter.addAction("44ee4cec-0b6e-42b7-9ed6-257e8744673e");
        intentFilter.addAction("1be9c7d5-a7f9-43b0-b6cf-27be94b7c5c2");

        intentFilter.addAction("891926e7-6522-41ef-bb17-2633a3f5f0da");
        intentFilter.addAction("73bdaf4e-6c5d-4b86-a8ce-6fc02d523bd6");
        intentFilter.addAction("28bf50b3-5bf3-4a7f-97ca-128c830804e4");
        intentFilter.addAction("1051a7b6-52e7-4882-934f-523edd54059a");
        intentFilter.addAction("5c3ef9bc-0242-42c3-969f-9cf3ad509c1f");
        intentFilter.addAction("b22acfee-edc6-4bbc-82a7-d031f458b739");
        intentFilter.addAction("348f4da6-4e44-4893-9268-fe1da6e97f67");
        intentFilter.addAction("5ae2492a-3fc1-41aa-bc78-afaed68e155c");
        intentFilter.addAction("2dc19233-078f-4f54-8fda-7559a2cb18a9");
        intentFilter.addAction("a8405c7c-e049-416c-89ae-51c1982b50aa");

        intentFilter.addAction("5aa6b1fa-7604-4ec8-ba36-a54fbd842290");
        intentFilter.addAction("17346cb6-3627-4b28-8a14-0ffbfa1a01e1");
        intentFilter.addAction(LicenseStrings.proCheckResetAction);
        intentFilter.addAction(LicenseStrings.contextAction);
        intentFilter.addAction("fd6db777-2167-4d07-b4b8-8ee5a209e803");

        // Exported, but guarded by the permission from permissionRef, so only senders holding it
        // reach mainReceiver.
        ContextCompat.registerReceiver (getApplicationContext(), mainReceiver, intentFilter, LicenseStrings.permissionRef.get(), null, ContextCompat.RECEIVER_EXPORTED);

        // These two are registered without a permission and depend on their own isNotOwnIntent
        // checks.
        ContextCompat.registerReceiver (getApplicationContext(), toggleReceiver, new IntentFilter("53702d5c-90b2-4770-9156-1b1c19ca77d9"), ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver (getApplicationContext(), wakeUpReceiver, new IntentFilter("2d47be8c-a3a7-4e01-bb48-a3895874ece1"), ContextCompat.RECEIVER_EXPORTED);

        // System broadcasts for the adapter, bonds, ACL links, battery, time and screen all go to
        // deviceStateReceiver.
        IntentFilter bluetoothFilter = new IntentFilter();

        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the threshold check runs right after onCreate.
        bluetoothFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        bluetoothFilter.addAction("c7d3edd7-bc63-4013-88a0-7776b8bd2139");
        bluetoothFilter.addAction (Intent.ACTION_TIMEZONE_CHANGED);
        bluetoothFilter.addAction (Intent.ACTION_TIME_CHANGED);
        bluetoothFilter.addAction (Intent.ACTION_SCREEN_OFF);
        bluetoothFilter.addAction (Intent.ACTION_SCREEN_ON);
        bluetoothFilter.addAction (Intent.ACTION_USER_PRESENT);

        ContextCompat.registerReceiver(getApplicationContext(), deviceStateReceiver, bluetoothFilter, ContextCompat.RECEIVER_EXPORTED);

        // Sent explicitly to SwitchModeWidget with its refresh action, so the widget redraws when
        // the service starts.
        Intent widgetIntent = CommonUtils.createIntentFor(getApplicationContext(), SwitchModeWidget.class);
        widgetIntent.setAction(LicenseStrings.getWidgetRefreshAction());
        CommonUtils.sendAppBroadcast(getApplicationContext(), widgetIntent);
        // Receiver for external commands
        IntentFilter commandFilter = new IntentFilter();
        // These external command actions go to commandReceiver, which handles profile change,
        // pause, force reminders, normal and silent.
        commandFilter.addAction(LicenseStrings.actionProfileChange());
        commandFilter.addAction(LicenseStrings.actionRingerChange());
        commandFilter.addAction(LicenseStrings.actionDndChange());
        commandFilter.addAction(LicenseStrings.actionPause());
        commandFilter.addAction(LicenseStrings.actionSetSilent());
        commandFilter.addAction(LicenseStrings.actionSetNormal());
        commandFilter.addAction(LicenseStrings.actionForceReminders());
        commandFilter.addAction(LicenseStrings.actionDndMode());

        // Interruption filter (Do Not Disturb) changes, Android 6.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The interruption-filter broadcast constant only exists from Android 6.0, so the
            // action is added only there.
            commandFilter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
        }
        ContextCompat.registerReceiver(getApplicationContext(), commandReceiver, commandFilter, ContextCompat.RECEIVER_EXPORTED);
        // Created last, after every receiver has been registered.
        notificationHelper = new AnalyticsTracker(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers were registered on the application context
        getApplicationContext().unregisterReceiver(mainReceiver);
        // Each of the five receivers was registered once in onCreate, so each is unregistered once
        // here.
        getApplicationContext().unregisterReceiver(commandReceiver);
        getApplicationContext().unregisterReceiver(toggleReceiver);
        getApplicationContext().unregisterReceiver(wakeUpReceiver);
        getApplicationContext().unregisterReceiver(deviceStateReceiver);
        // Clearing notifier makes receiver threads still running after destruction skip their
        // controller calls.
        notifier = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        UserPreferences.getInstance(getApplicationContext ());
        // startForeground is called before any other work, since a service started with
        // startForegroundService must enter the foreground soon after it starts; this first
        // notification is built without the controller.
        Notification nt = NotificationHelper.getInstance().createNotification(getApplicationContext(), null, null);
        if (nt != null) startForeground(15, nt);
        else stopForeground (true);

        // The app's locale is applied before the second notification is built with the controller.
        HeadphonesUiUtils.applyLocale(getApplicationContext ());

        int exitAppMode = 0;
        // A null intent, as after a sticky restart, leaves exitAppMode at 0 and skipInit false, so
        // startup runs in full.
        if (intent != null) exitAppMode = intent.getIntExtra("exitAppMode", 0);

        boolean skipInit = false;

        if (intent != null) skipInit = intent.getBooleanExtra ("skipInit", false);
        // skipInit is honoured only after the service has run 10 seconds: one started 3 seconds
        // ago still runs startupTask.
        if (skipInit) {
            if ((System.currentTimeMillis()-startTime) < 10000) skipInit = false;
        }

        // Mode 2 clears the exit request; if one was pending, startup is forced to run again.
        if (exitAppMode == 2) {
            if (ApplicationMC.exitRequested) skipInit = false;
            ApplicationMC.exitRequested = false;
        }

        try {
            // Retries construction if onCreate left notifier null, and swallows a second failure.
            if (notifier == null) notifier = new ServiceController(this);
        } catch (Exception ignored) {
        }

        // While an exit is requested the service does not ask to be restarted and skips the rest
        // of its setup.
        if (ApplicationMC.exitRequested) return START_NOT_STICKY;

        // Checks that NotificationService is running in this process before the startup work
        // begins.
        ensureServiceRunning();

        if (!skipInit) new Thread(startupTask).start();

        // Rebuilt with the controller, so the foreground notification reflects its current state.
        Notification notification = NotificationHelper.getInstance ().createNotification(getApplicationContext(), notifier, null);
        if (notification != null) startForeground(15, notification);
        else stopForeground (true);

        // The running state comes from the extra when the caller supplies it; otherwise it is
        // worked out on a background thread by asking BluetoothHelper about the saved device
        // address.
        if (intent != null && intent.hasExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971"))
            notifier.running = intent.getBooleanExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", false);
        else new Thread(new Runnable() {
            @Override
            public void run() {
                notifier.running = BluetoothHelper.isDeviceConnected(getApplicationContext(), UserPreferences.getInstance(getApplicationContext()).getDeviceAddress());
            }
        }).start();

        // START_STICKY lets the system restart the service with a null intent, a case the checks
        // above handle.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers talk to the service through broadcasts and start
        // intents.
        return null;
    }

    /**
     * Looks through running services for NotificationService in this process and, when it is not
     * found, disables and re-enables its component.
     */
    public final void ensureServiceRunning() {
        ComponentName cn = new ComponentName(this, NotificationService.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return;

        // Newer Android versions return only the caller's own services here, which is all this
        // check needs.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return;

        boolean running = false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (!service.service.equals(cn)) continue;

            // A match counts only when it runs in this process; one with another pid does not.
            if (service.pid == android.os.Process.myPid()) running = true;
        }

        if (!running) toggleNotificationService();
    }

    /**
     * false starts a background check and falls through to true only when the saved device is not
     * connected; true marks the controller not running, stops the foreground state and cancels
     * notification 15 on the main thread.
     */
    public final void setForegroundState(boolean isForeground) {
        if (!isForeground) {
            new Thread(new Runnable() {
                public void run() {
                    if (BluetoothHelper.isDeviceConnected(getApplicationContext(), UserPreferences.getInstance(getApplicationContext()).getDeviceAddress())) {
                        return;
                    }
                    setForegroundState(true);
                }
            }).start();
            return;
        }

        if (notifier != null) notifier.running = false;

        CommonUtils.runOnMainThread(getApplicationContext(), new Runnable() {
            @Override
            public void run() {
                UserPreferences.getInstance(getApplicationContext());
                stopForeground (true);
                NotificationManager nM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                if (nM != null) nM.cancel(15);
            }
        });


    }

    /**
     * Sends without waiting: flag true means dispatchIntentWithReply returns right after the send.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        dispatchIntentSafe(context.getApplicationContext(), intent, true);
    }

    /**
     * Any Throwable from the dispatch is printed and swallowed, so callers never see a failure.
     */
    public static void dispatchIntentSafe(Context context, Intent intent, boolean flag) {
        try {
            dispatchIntentWithReply(context.getApplicationContext(), intent, flag);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns a request code from 1 to 999 for a reminder id, creating it on first use under the
     * map's lock.
     */
    public static Integer getReminderCode(String reminderId) {
        synchronized (reminderCodes) {
            Integer code = (Integer) reminderCodes.get(reminderId);
            if (code == null) {
                // Taken from the id, so a reminder keeps its code after a restart and cancel finds
                // the alarm armed before it.
                code = Math.abs(reminderId.hashCode() % 999) + 1;
                reminderCodes.put(reminderId, code);
            }
            return code;
        }
    }

    /**
     * Request codes land from 7001 to 7999; the id-based data URI and action keep each reminder's
     * PendingIntent distinct even when codes collide.
     */
    public final PendingIntent getReminderIntent(String reminderId) {
        int code = getReminderCode(reminderId).intValue();
        Intent intent = CommonUtils.createIntentFor(getApplicationContext(), RemindReceiver.class);
        intent.putExtra ("type", 7000 + code);
        intent.putExtra ("reminder", reminderId);
        intent.setData (Uri.parse ("custom://"+reminderId));
        intent.setAction ("reminder " + reminderId);

        return PendingIntent.getBroadcast(getApplicationContext(), 7000 + code, intent, CommonUtils.getPendingIntentFlags ());
    }

    /**
     * One fixed PendingIntent, request code 22, so each schedule replaces the last auto-backup
     * alarm and cancel clears it.
     */
    public final PendingIntent getAutoBackupIntent() {
        Intent intent = CommonUtils.createIntentFor(getApplicationContext(), RemindReceiver.class);
        intent.putExtra ("type", 22);
        intent.setAction ("autoBackup");

        return PendingIntent.getBroadcast(getApplicationContext(), 22, intent, CommonUtils.getPendingIntentFlags ());
    }

    /**
     * The repeating flag changes only an extra, which PendingIntent matching ignores, so both
     * variants address one alarm slot under request code 56.
     */
    public final PendingIntent getSnoozeIntent(boolean repeating) {
        Intent intent = CommonUtils.createIntentFor(getApplicationContext(), RemindReceiver.class);
        intent.putExtra ("type", 56);
        intent.putExtra("snoozeMode", repeating);
        intent.setAction ("reminderWakeup");

        return PendingIntent.getBroadcast(getApplicationContext(), 56, intent, CommonUtils.getPendingIntentFlags ());
    }

    /**
     * A null text makes the notification helper build its default content.
     */
    public void refreshNotification() {
        showNotification(null);
    }

    /**
     * Synchronized together with applyLevelsNow, on the service instance.
     */
    public final synchronized void applyLevelsFromText(String text) {
        applyLevelsNow(parseLevels(text));
    }

    /**
     * Removes brackets, splits on commas, pads to an even count, and raises any value under 50 to
     * 50. Entries that fail to parse stay 0. Example: "[30,120,x]" gives [50,120,0,0]; "[30, 120]"
     * gives [50,0] because " 120" fails to parse.
     */
    public static int[] parseLevels(String msg) {
        String settingString = msg.replaceAll("\\[", "").replaceAll("\\]", "");
        String[] sValArray = settingString.split(",");
        int[] itemValues = new int[sValArray.length % 2 != 0 ? sValArray.length + 1 : sValArray.length];
        for (int j = 0; j < sValArray.length; j++) {
            try {
                itemValues[j] = Integer.parseInt(sValArray[j]);
                if (itemValues[j] < 50) {
                    itemValues[j] = 50;
                }
            } catch (Exception ignored) {
            }
        }
        return itemValues;
    }
    /**
     * For each reminder, its alarm is cancelled first, so disabled reminders lose theirs. Enabled
     * ones get a new trigger when the stored one is zero or past, with an optional delay whose
     * change is broadcast, and are re-armed when the trigger is positive.
     */
    public final synchronized void scheduleAllReminders() {

        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        if (prefs == null) return;

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Set<Map.Entry<String, Reminder>> set = prefs.getReminders().entrySet();

        for (Map.Entry<String, Reminder> entry : set) {
            String id = entry.getKey();
            Reminder m = entry.getValue();

            PendingIntent pi = getReminderIntent(id);
            // The cancel happens before the disabled check, so disabling a reminder and
            // rescheduling removes its alarm.
            am.cancel (pi);

            if (m.isDisabled()) continue;

            // Reminders are scheduled when their repeat mode is 1, or when the LookupTables2 value
            // differs from its entry.
            if (m.getRepeatMode2() == 1 || new LookupTables2().resolveValue(this, false) != LookupTables2.lookupC(52)) {
                long trigger = m.getNextTrigger();
                // Example: a trigger stored yesterday is in the past, so it is computed again from
                // now, taking into account whether the reminder was snoozed today.
                if (trigger == 0 || trigger < System.currentTimeMillis()) {
                    trigger = m.computeNextTriggerNow(wasSnoozedToday(m));

                    // A positive delay step pushes the trigger later, and the changed reminder
                    // goes out through sendIntentBroadcast, which does not wait for a reply.
                    if (m.getDelayStep() > 0) {
                        trigger = m.addDelay(getApplicationContext(), trigger);

                        Intent intent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
                        intent.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
                        intent.putExtra("reminderId", m.getName());
                        intent.putExtra("reminder", (Parcelable) m);
                                    sendIntentBroadcast(intent);
                    }
                }

                // A computed trigger of 0 or less arms nothing, so the reminder stays without an
                // alarm until the next reschedule.
                if (trigger > 0) CommonUtils.scheduleAlarm(getApplicationContext(), trigger, pi);
            }
        }
    }

    /**
     * The old wake-up alarm is cancelled before reading the next time, so a stored time of 0
     * leaves no alarm armed.
     */
    public final void scheduleWakeUpAlarm() {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getSnoozeIntent(false);
        am.cancel(pi);
        long wakeUpTime = prefs.getNextWakeUpTime();
        if (wakeUpTime == 0) return;
        // True when the wake-up time is more than 40 minutes away
        boolean farAway = wakeUpTime - System.currentTimeMillis() > 2400000L;
        CommonUtils.scheduleAlarmFlexible(getApplicationContext(), wakeUpTime, pi, farAway);
    }

    // Cancels the pending alarm of a reminder and passes the reminder to the controller.
    public final void cancelReminder(String reminderId, boolean deleteOnce) {
        // The PendingIntent is rebuilt from the id's request code, data and action, so it matches
        // the alarm set by scheduleAllReminders.
        PendingIntent pendingIntent = getReminderIntent(reminderId);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext ());
        Reminder config = (Reminder) prefs.getReminders().get(reminderId);
        // Once the alarm is gone, the reminder and the same PendingIntent go to
        // notifier.scheduleReminder, along with whether it was snoozed today.
        if (config != null) {
            notifier.scheduleReminder(config, deleteOnce, pendingIntent, wasSnoozedToday(config));
        }
    }

    /**
     * The timer is loaded for its id and marked disabled with expiry 0 before its alarm is
     * cancelled.
     */
    public final void cancelTimer(int timerId) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        CountdownTimer timer = CountdownTimer.loadFor(getApplicationContext(), timerId);
        timer.setDisabled(true);
        timer.setExpiryTime(0);
        am.cancel(createTimerIntent(getApplicationContext(), timerId));
    }

    /**
     * A disabled timer is left without an alarm; otherwise its stored expiry is armed as an exact
     * alarm.
     */
    public final void rescheduleTimer(int timerId) {
        CountdownTimer timer = CountdownTimer.loadFor(getApplicationContext(), timerId);
        if (!timer.isDisabled()) CommonUtils.scheduleExactAlarm(getApplicationContext(), timer.getExpiryTime(), createTimerIntent(getApplicationContext(), timerId));
    }

    /**
     * Timer request codes start at 5000 plus the id; the "REMIND_TIMER" action keeps them apart
     * from reminder intents in the 7000 range.
     */
    public static PendingIntent createTimerIntent(Context context, int timerId) {
        Intent intent = CommonUtils.createIntentFor(context, RemindReceiver.class);
        intent.putExtra("type", 5000 + timerId);
        intent.putExtra("timerID", timerId);
        intent.setAction("REMIND_TIMER");
        return PendingIntent.getBroadcast(context, 5000 + timerId, intent, CommonUtils.getPendingIntentFlags());
    }

    public final synchronized void applyLevelsNow(int[] levels) {
        // Hands the levels and the current backupTask to the controller; a null notifier is not
        // checked here.
        notifier.onFutureDone(levels, backupTask);
    }

    // Returns true if the day stored for the reminder in snoozedDays is today.
    public final boolean wasSnoozedToday(Reminder reminder) {
        // A null reminder counts as not snoozed.
        if (reminder == null) return false;

        Long dayStart = (Long)snoozedDays.get(reminder.getName());
        // Example: a snooze recorded at any time today stores today's day start, so the test holds
        // until midnight.
        return dayStart != null && CommonUtils.getDayStartMillis (System.currentTimeMillis()) == dayStart.longValue();
    }

    /**
     * Handles a reminder firing: it informs the controller, may record today's snooze, clears
     * notification 16 and the pending id, then disables a one-shot reminder or re-arms a repeating
     * one, unless the status check shows proOnly.
     */
    public final void fireReminderNow(String reminderId, boolean onlyIfVisible) {
        Reminder config = null;
        if (UserPreferences.getInstance (getApplicationContext ()) != null)
            config = (Reminder) UserPreferences.getInstance (getApplicationContext ()).getReminders().get(reminderId);
        boolean needsAlarmReset = false;

        if (notifier != null) {
            // The controller is called even when the reminder was not found, passing null.
            notifier.scheduleAction(config, false, false);
        }

        // A snooze day is stored only when onlyIfVisible is set and the reminder has a positive
        // interval.
        if (onlyIfVisible && config != null && config.getIntervalSeconds() > 0)
            snoozedDays.put(config.getName(), CommonUtils.getDayStartMillis (System.currentTimeMillis()));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification 16 is cleared before the null check, so an unknown id still removes it.
        if (notificationManager != null)
            notificationManager.cancel(16);
        if (config == null) return;

        // Clearing the pending id keeps retryPendingReminder from firing this reminder a second
        // time.
        pendingReminderId = null;

        // When this status matches, only a proOnly toast is shown and the reminder keeps its alarm
        // state.
        if (new BroadcastSender().checkStatus2(this) == BroadcastSender.readTableD(31)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // Repeat mode 1 means the reminder is disabled after firing; other modes go through
            // cancelReminder, which hands it back to the controller to schedule.
            if (config.getRepeatMode2() == 1) {
                config.setDisabled(true);
                needsAlarmReset = true;
            }
            else {
                cancelReminder(reminderId, false);
            }
        }

        // The disabled reminder is broadcast under the id from getReminderId, followed by a
        // refresh action.
        if (needsAlarmReset) {
            // Broadcast the now disabled reminder
            Intent intent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
            intent.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
            intent.putExtra("reminderId", UserPreferences.getInstance(getApplicationContext()).getReminderId(config));
            intent.putExtra("reminder", (Parcelable) config);
                        sendIntentBroadcast(intent);
            CommonUtils.sendActionBroadcast(getApplicationContext(), "10015");
        }
    }

    /**
     * Arms the reminder's next trigger. The "test" id only clears notification 16 early, and a
     * missing reminder returns after that, informing the controller first when fromNotification is
     * set.
     */
    public final void scheduleReminderAlarm(String reminderId, boolean onlyIfVisible, boolean fromNotification) {
        if ("test".equals(reminderId)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(16);
        }
        Reminder config = null;
        if (UserPreferences.getInstance (getApplicationContext ()) != null)
            config = (Reminder) UserPreferences.getInstance (getApplicationContext ()).getReminders().get(reminderId);

        if (fromNotification && notifier != null) {
            notifier.scheduleAction(config, false, false);
        }

        if (config == null) return;

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel (16);

        // Any existing alarm for the id is cancelled before the next one is computed.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent lookupReminderPi = getReminderIntent(reminderId);
        alarmManager.cancel (lookupReminderPi);

        // When this status matches, only a proOnly toast is shown and nothing is re-armed or
        // broadcast.
        if (new ConfigChecker().resolveState(this, false) == ConfigChecker.lookupSecondary(22)) {
            new Handler (Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // A positive trigger is armed as an exact alarm; a non-positive one disables a mode-1
            // reminder and passes any other to cancelReminder. The reminder is broadcast in both
            // cases.
            long trigger = config.updateNextTrigger();
            if (trigger > 0)
                CommonUtils.scheduleExactAlarm(getApplicationContext(), trigger, lookupReminderPi);
            else {
                if (config.getRepeatMode2() != 1) {
                    cancelReminder(reminderId, false);
                }
                else
                    config.setDisabled(true);
            }

            Intent intent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
            intent.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
            intent.putExtra("reminderId", UserPreferences.getInstance (getApplicationContext()).getReminderId (config));
            intent.putExtra("reminder", (Parcelable) config);
            sendIntentBroadcast (intent);
        }
    }

    /**
     * Shows a due reminder: a disabled one gets at most one "ignored" notice every 20 seconds. An
     * enabled one is broadcast if refreshLastTrigger reports a change, recorded as pending,
     * re-armed when it shows a notification, and then posted.
     */
    public final void showReminder(String reminderId) {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        if (prefs == null) return;
        Reminder config = (Reminder) prefs.getReminders().get(reminderId);
        if (config == null) return;
        // The name is set from the map key, because snoozedDays is keyed by getName.
        config.setName(reminderId);
        if (config.isDisabled()) {
            // Show the notice at most once every 20 seconds
            if ((System.currentTimeMillis() - lastIgnoredNoticeTime) > 20000) {
                CommonUtils.sendInfoMessage(getApplicationContext(), "Ignored reminder disabled");
                lastIgnoredNoticeTime = System.currentTimeMillis();
            }
            return;
        }

        // The update goes out only when refreshLastTrigger returns true.
        if (config.refreshLastTrigger()) {
            Intent intent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
            intent.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
            intent.putExtra ("reminderId", reminderId);
            intent.putExtra ("reminder", (Parcelable) config);
            sendIntentBroadcast (intent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel (16);

        // Recorded before posting, so cancelAllAlarms can still fire it through
        // retryPendingReminder.
        pendingReminderId = reminderId;
        // scheduleReminderAlarm is called with onlyIfVisible true and fromNotification false, so
        // the controller is not informed a second time from there.
        if (config.isShowNotification())
            scheduleReminderAlarm(reminderId, true, false);

        app.headphones.engine.NotificationHelper.getInstance().postNotification(notifier, config);
    }

    /**
     * Disabling and then re-enabling the component, both with DONT_KILL_APP, leaves it enabled
     * while the app process keeps running.
     */
    public final void toggleNotificationService() {
        ComponentName cn = new ComponentName(this, NotificationService.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Posts with normal priority, without the delayed second refresh.
     */
    public void showNotification(String blockedWords) {
        showNotificationAsync(blockedWords, false);
    }

    public void showNotificationAsync(final String blockedWords, final boolean highPriority) {
        // Once an exit is requested nothing is posted, but only while a controller exists.
        if (notifier != null && ApplicationMC.exitRequested) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The notification is built on a worker thread and posted on the main thread under
                // id 15, replacing the foreground notification.
                final Notification n = NotificationHelper.getInstance().createNotification(getApplicationContext(), notifier, blockedWords);
                if (n == null) return;

                new Handler (Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        NotificationManager nM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (nM != null) nM.notify(15, n);
                        // High priority re-posts the default notification 1600 ms later through
                        // refreshNotification.
                        if (highPriority) {
                            new Handler (Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    refreshNotification();
                                }
                            }, 1600);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends an app broadcast, to an action mainReceiver's filter includes, with both force extras
     * set.
     */
    public static void sendForceReminders(Context context) {
        Intent intent = new Intent("5533acf8-a035-45c2-bd70-ed7546552523");
        intent.putExtra("force", true);
        intent.putExtra("forceReminders", true);
        CommonUtils.sendAppBroadcast(context, intent);
    }

    /**
     * Sends the intent to GlobalMainReceiver with a one-time reply action, and registers a
     * receiver for that reply along with a 4-second timeout. When flag is false, the calling
     * thread waits for whichever comes first.
     */
    public static void dispatchIntentWithReply(final Context context, Intent intent, final boolean flag) {
        // When skipSave is set, nothing is sent and no receiver is registered.
        if (UserPreferences.getInstance(context).skipSave) return;
        // A random UUID serves as the reply action, so replies to overlapping calls never reach
        // each other's receivers.
        final UUID uuid = UUID.randomUUID();
        final String action = uuid.toString();
        // The save time before sending; a reply that arrives without a newer save time counts as a
        // failure.
        final long lastBackupTime = UserPreferences.getInstance(context).getLastSaveTime();
        final CountDownLatch latch = new CountDownLatch(1);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);


        // Both the reply and the timeout end here. A timeout, or a reply without a newer save
        // time, restores the last saved preferences; the latch is released only for waiting
        // callers.
        final BiObjectCallback biObjectCallback = new BiObjectCallback() {

            public void onValues(Object o, Object o2) {
                handleReply((Intent) o, (Boolean) o2);
            }

            public void handleReply(Intent intent, Boolean b) {
                if (!b || UserPreferences.getInstance(context).getLastSaveTime() <= lastBackupTime) {
                    try {
                        UserPreferences.restoreLastSaved(context);
                    } catch (Exception ignored) {
                    }
                }
                try {
                    if (!flag && latch.getCount() > 0)
                        latch.countDown();
                } catch (Exception ignored) {
                }

            }
        };
        // A one-element array lets the timeout runnable and the receiver itself refer to the
        // receiver before it is assigned.
        final BroadcastReceiver[] broadcastReceiverArr = new BroadcastReceiver[1];
        final Handler handler = new Handler(context.getMainLooper());
        // The timeout runs on the main looper after 4000 ms; it removes its own callbacks,
        // unregisters the reply receiver and reports failure.
        handler.postDelayed(new Runnable() {
            public void run() {
                handler.removeCallbacksAndMessages(null);
                try {
                    context.unregisterReceiver(broadcastReceiverArr[0]);
                } catch (Exception ignored) {
                }

                biObjectCallback.onValues(new Intent(), Boolean.valueOf(false));
            }
        }, 4000);
        // On a reply it reports success, removes the pending timeout and unregisters itself, so
        // only one of the two paths reaches the callback.
        broadcastReceiverArr[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CommonUtils.isNotOwnIntent(intent)) return;

                biObjectCallback.onValues(intent, Boolean.valueOf(true));
                handler.removeCallbacksAndMessages(null);
                try {
                    context.unregisterReceiver(broadcastReceiverArr[0]);
                } catch (Exception ignored) {
                }
            }
        };
        // The reply receiver is guarded by the same permission as mainReceiver.
        ContextCompat.registerReceiver(context, broadcastReceiverArr[0], intentFilter, LicenseStrings.permissionRef.get(), null, ContextCompat.RECEIVER_EXPORTED);
        // The reply action travels as an extra, and setClass makes the broadcast explicit to
        // GlobalMainReceiver.
        intent.putExtra("8e73ec14-53b0-48ad-8243-5a672a51d269", action);
        intent.setClass(context, GlobalMainReceiver.class);
        CommonUtils.sendAppBroadcast(context, intent);
        // A caller passing false should be off the main thread: the reply receiver and the timeout
        // both run on the main looper, so neither can run while that thread waits; the wait ends
        // after 4 seconds.
        if (!flag) {
            try {
                latch.await(4000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies every file in the given directory whose name contains "btn_a_" into the backup
     * directory, then sends a completion action. The single-thread executor is awaited for up to 4
     * hours, so the caller blocks until the copy ends.
     */
    public static void copyBackupFiles(final Context context, File backupFilesDir, boolean backupNow) {
        List<Future> lst = new LinkedList<Future> ();
        final File backupFilesDir2 = backupFilesDir;
        ExecutorService executor = Executors.newSingleThreadExecutor();

        lst.add(executor.submit(new Runnable() {
            @Override
            public void run() {

                File sfilesDir = backupFilesDir2;
                // listFiles returns null for a directory that can't be read; the copy is then
                // skipped, but the completion action is still sent.
                File files[] = sfilesDir.listFiles();
                if (files != null) {
                    File filesDir = FileUtils.getBackupDir(context);
                    try {
                        // An exception while copying stops the remaining files, and the completion
                        // action still follows.
                        for (File f : files) {
                            if (f.getName().contains("btn_a_")) {
                                FileCopier.copy(f, FileUtils.childFile(filesDir, f.getName()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CommonUtils.sendActionBroadcast(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
            }
        }));
        executor.shutdown();
        try {
            executor.awaitTermination(4, TimeUnit.HOURS);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Returns false when the Bluetooth connect permission is missing on Android 12 and up, or when
     * starting throws. It returns true both after a start and when the context is null or an exit
     * is requested, in which case nothing is started.
     */
    public static boolean startServiceSafely(Context context, Bundle extras) {
        if (context != null && !ApplicationMC.exitRequested) {
            try {
                if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

                Intent backupServiceIntent = CommonUtils.createIntentFor(context, BaseService.class);
                if (extras != null) {
                    backupServiceIntent.putExtras(extras);
                }
                UserPreferences.getInstance (context);
                // From Android 8, startForegroundService is used, which obliges onStartCommand to
                // call startForeground soon afterwards.
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    context.startForegroundService(backupServiceIntent);
                } else {
                    context.startService(backupServiceIntent);
                }
                return true;
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Any pending reminder is fired first, then the auto-backup, snooze, timer-0 and controller
     * reminder alarms are cancelled.
     */
    public final void cancelAllAlarms() {
        retryPendingReminder();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        am.cancel(getAutoBackupIntent());
        am.cancel(getSnoozeIntent(false));
        PendingIntent pi = createTimerIntent(getApplicationContext(), 0);
        am.cancel(pi);
        // The last PendingIntent comes from the controller's worker and context, so it matches
        // whatever alarm the controller set.
        pi = notifier.worker.createRemindIntent(notifier.context);
        am.cancel(pi);
    }

    public final void retryPendingReminder() {
        // Read once into a local, since fireReminderNow clears the field during the call.
        String reminderId = pendingReminderId;
        if (reminderId != null) {
            fireReminderNow(reminderId, false);
        }
    }

    public final void startBackup(boolean skipLoad) {
        // A manual start passes silent false to the Drive upload.
        backupSettingsToDrive(skipLoad, false);
    }

    /**
     * On a new thread it writes the encrypted JSON of the preferences to "settingsv2.bak"; on
     * failure it reschedules the auto-backup and stops. It then sends a database request with mode
     * 3 and a 1800000 ms (30 minute) timeout, whose result records the backup time, schedules the
     * next one and may upload to Google Drive.
     */
    public final void backupSettingsToDrive(boolean skipLoad, final boolean silent) {
        if (!skipLoad)
            UserPreferences.getInstance(getApplicationContext());
        new Thread(new Runnable() {
            public void run() {
                final UserPreferences prefs = UserPreferences.getInstance (getApplicationContext());
                try {
                    EncryptionHelper st3 = new EncryptionHelper();
                    DriveFileResult result = FileUtils.backupFile(getApplicationContext(), "settingsv2.bak");
                    // The whole preferences object is serialized with the app's configured Gson.
                    String s = UserPreferences.buildGson().toJson(prefs);

                    OutputStream opt = getContentResolver().openOutputStream(result.getUri());
                    try {
                        // A null or empty result from the encryption helper writes nothing, but
                        // the stream is still opened and closed.
                        String encrypted = st3.encrypt(new String(s.getBytes()));
                        if (encrypted != null && !encrypted.equals("")) {
                            opt.write(encrypted.getBytes());
                        }
                    } finally {
                        // Closed in finally, so the stream is released even when encryption
                        // throws.
                        opt.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    scheduleAutoBackupAlarm();
                    return;
                }

                Bundle extras = new Bundle();
                extras.putInt("mode", 3);
                DbRequest.sendWithTimeout(getApplicationContext(), "7ab30fc9-8c51-4ce1-9067-d2bd30192053", extras, new DbRequest.ResultCallback() {
                    @Override
                    public void onResult(Bundle extras) {
                        // The stored time is what scheduleAutoBackupAlarm uses, so it is recorded
                        // before the next alarm is computed.
                        BackupPrefs.setLastAutoBackup(getApplicationContext(), System.currentTimeMillis());
                        CommonUtils.sendActionBroadcast(getApplicationContext(), "3d836646-14ce-4ce9-8e09-686f29b997f7");
                        scheduleAutoBackupAlarm();

                        if (prefs.isBackupGDrive()) {
                            // With the Wi-Fi-only option, any failure of the Wi-Fi check,
                            // including a missing Wi-Fi network entry, skips the upload, just as
                            // no Wi-Fi connection does.
                            if (prefs.isBackupGDriveOnlyWifi()) {
                                try {
                                    ConnectivityManager cM = (ConnectivityManager) (getSystemService(Context.CONNECTIVITY_SERVICE));
                                    if (!cM.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) return;
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    return;
                                }
                            }
                            // Without a Drive sign-in, the user gets a toast on the main thread
                            // and nothing is uploaded.
                            if (!DriveBackupManager.getInstance().isSignedIn(getApplicationContext())) {
                                try {
                                    new Handler (Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getApplicationContext (), "Please login to Google Drive or disable auto backup", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                catch (Exception ignored) {
                                }
                            }
                            else {
                                DriveBackupManager.getInstance().uploadBackup(getApplicationContext(), silent);
                            }
                        }
                    }
                }, 1800000);
            }
        }).start();
    }

    /**
     * Arms the next auto-backup two days after the later of the last backup and two days ago,
     * moved to 02:00 when that hour is after 05:00, and pushed one day ahead if the result is
     * already past.
     */
    public final void scheduleAutoBackupAlarm() {

        long twoDays = 172800000L;
        // Example: with no backup in the last two days, last is now minus two days, so the target
        // is now; at 10:00 it moves to 02:00 today, which is past, so it becomes 02:00 tomorrow.
        long last = Math.max(new Date().getTime() - twoDays, BackupPrefs.getLastAutoBackup(getApplicationContext()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(last + twoDays);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Move the backup to 02:00 when the computed hour is after 05:00
        if (hour > 5) {
            calendar.set(Calendar.HOUR_OF_DAY, 2);
            calendar.set(Calendar.MINUTE, 0);
        }
        if (calendar.getTimeInMillis() < new Date().getTime()) {
            // Roll to the next day if the computed target is in the past
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        CommonUtils.scheduleAlarm(getApplicationContext(), calendar.getTimeInMillis(), getAutoBackupIntent());
    }

    public final void sendIntentBroadcast(Intent intent) {
        // Dispatched without waiting, through the static helper that swallows exceptions.
        dispatchIntent(getApplicationContext(), intent);
    }

    // Restores a backup from the Uri in the intent; Google Drive documents are copied
    // to the cache first.
    public final void restoreFromUri(Intent intent) {
        // The same result action is sent on every path; failures add error=true.
        Intent i = CommonUtils.createAppIntent("5af31857-0194-4199-bbf1-40c0318b28a9");

        // A missing Uri reports an error right away.
        Uri uri = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");

        if (uri == null) {
            i.putExtra("error", true);
            CommonUtils.sendAppBroadcast(getApplicationContext(), i);
            return;
        }

        File cacheFile = null;
        // A Google Drive document is first copied to "backupDrive.nak" in the cache and replaced
        // by a FileProvider Uri. If the copy throws, the original Uri is kept; if opening the
        // stream fails, an error is reported.
        if (uri.toString().contains("content://com.google.android.apps.docs.storage/document/")) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                try {
                    cacheFile = FileUtils.childFile(getCacheDir(), "backupDrive.nak");
                    OutputStream out = new FileOutputStream(cacheFile);
                    try {
                        try {
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                        } finally {
                            out.close();
                        }
                        uri = GenericFileProvider.getUriForFile(getApplicationContext(), cacheFile);
                    } catch (Exception runtime) {
                        runtime.printStackTrace();
                    }
                } finally {
                    inputStream.close ();
                }
            } catch (Exception e) {
                i.putExtra("error", true);
                CommonUtils.sendAppBroadcast(getApplicationContext(), i);
                return;
            }
        }

        // An old backup.db left in the cache is removed before unzipping, so a stale file is not
        // taken as part of this backup.
        new File(getCacheDir(), "backup.db").delete();
        boolean result = CommonUtils.unzipFromUri(getApplicationContext(), uri, getCacheDir());
        // After a successful unzip, the Drive copy is deleted and the extracted button files are
        // copied (blocking) before success is reported.
        if (result) {
            if (cacheFile != null) try { cacheFile.delete(); } catch (Exception ignored) {}
            copyBackupFiles(getApplicationContext(), getCacheDir(), false);
            CommonUtils.sendAppBroadcast(getApplicationContext(), i);
        }
        else {
            i.putExtra("error", true);
            CommonUtils.sendAppBroadcast(getApplicationContext(), i);
        }
    }

    // Accessors the command runnables use for the fields above.
    public static ServiceController getNotifier(BaseService service) { return service.notifier; }
    /**
     * setNotifier and setBackupTask replace the objects that other paths check for null or cancel;
     * getters return the current field values.
     */
    public static void setNotifier(BaseService service, ServiceController notifier) { service.notifier = notifier; }
    public static Future getBackupTask(BaseService service) { return service.backupTask; }
    public static void setBackupTask(BaseService service, Future backupTask) { service.backupTask = backupTask; }
    public static long getLastSyncTime(BaseService service) { return service.lastSyncTime; }
    public static void setLastSyncTime(BaseService service, long lastSyncTime) { service.lastSyncTime = lastSyncTime; }
    public static long getLastUpdate(BaseService service) { return service.lastUpdate; }
    public static AnalyticsTracker getNotificationHelper(BaseService service) { return service.notificationHelper; }
    public static CountDownLatch getReadyLatch(BaseService service) { return service.readyLatch; }
    public static void setBatteryHighFlags(BaseService service, boolean[] flags) { service.batteryHighFlags = flags; }
    public static void setBatteryLowFlags(BaseService service, boolean[] flags) { service.batteryLowFlags = flags; }
}

/*
 * Tests BaseService's alarm jobs round trip: the service arms alarms through AlarmManager, the
 * test fires each PendingIntent as the alarm would, and RemindReceiver hands it back to the
 * service. Results show up as broadcasts, active notifications, scheduled alarms, or alerts caught
 * by a RecordingController put in place of the service's notifier. setUp starts each test from a
 * fresh install with the defaults saved and the adapter on; tests that change preferences save
 * them before startService. The work runs on the app's threads, so assertions wait through
 * waitFor, which keeps idling the main looper.
 */
package com.mc.headphones.bluetooth;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.mc.headphones.AppTestSupport.waitFor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.helper.RingtoneService;
import com.mc.headphones.model.CountdownTimer;
import com.mc.headphones.model.Reminder;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.tools.ToolsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import app.util.CommonUtils;
import billing.StoreForTests;

/** The service's alarms: armed by the service, fired through RemindReceiver, handled by the service. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    Application app;
    AlarmManager am;
    BaseService service;
    RecordingController controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // exitRequested is a static and would carry over from an earlier test, so it is reset
        // before anything starts.
        ApplicationMC.exitRequested = false;
        // Drops the database and preferences singletons and saves the default preferences.
        AppTestSupport.firstStart();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Starts the service with the same boolean extra as HeadsetFixture, then swaps in a
     * RecordingController so alerts are caught instead of played, and idles the looper once so the
     * work posted during start runs.
     */
    void startService() {
        Intent intent = new Intent(app, BaseService.class).putExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", true);
        service = Robolectric.buildService(BaseService.class, intent).create().startCommand(0, 1).get();
        controller = new RecordingController(service);
        service.notifier = controller;
        ShadowLooper.idleMainLooper();
    }

    /** The alarm set for the given PendingIntent (null when none). */
    ShadowAlarmManager.ScheduledAlarm alarmFor(PendingIntent pi) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (pi.equals(alarm.operation)) return alarm;
        }
        return null;
    }

    /**
     * Returns the first recorded broadcast with the action, or null; the record covers the whole
     * test, so an earlier broadcast also counts.
     */
    Intent findBroadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    /**
     * Finds a posted notification by id among the manager's active ones, or null.
     */
    Notification active(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (sbn.getId() == id) return sbn.getNotification();
        }
        return null;
    }

    @Test
    public void alarmsAreDispatchedToServiceCommandsByType() throws Exception {
        startService();
        // Each PendingIntent is sent as its alarm would fire; each alarm type must lead to its own
        // broadcast, and the wait covers all three.
        service.getAutoBackupIntent().send();
        BaseService.createTimerIntent(app, 3).send();
        service.getSnoozeIntent(true).send();
        assertTrue(waitFor(() -> findBroadcast("ebf80051-bb70-4fab-b4f8-544cd12f22ef") != null
                && findBroadcast("d96bf359-490b-4034-8d93-4d27a0913ce3") != null
                && findBroadcast("4148cf14-f03e-4f27-916c-9cd4d404ef50") != null, 15000));
        // The id 3 given to createTimerIntent comes back as the timerID extra, so it survives the
        // trip through the receiver.
        assertEquals(3, findBroadcast("d96bf359-490b-4034-8d93-4d27a0913ce3").getIntExtra("timerID", -1));
        // getSnoozeIntent(true) is the one that must come back with snoozeMode set.
        assertTrue(findBroadcast("4148cf14-f03e-4f27-916c-9cd4d404ef50").getBooleanExtra("snoozeMode", false));
    }

    @Test
    public void alarmIntentFromAnotherAppIsIgnored() throws Exception {
        startService();
        // Built without CommonUtils.addAppExtra, so it lacks the app's tag and the receiver drops
        // it.
        Intent foreign = new Intent(app, com.mc.headphones.receiver.RemindReceiver.class).putExtra("type", 22);
        app.sendBroadcast(foreign);
        ShadowLooper.idleMainLooper();
        // The sleep and the second idle give the app's threads time to act before checking that
        // nothing was sent.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(findBroadcast("ebf80051-bb70-4fab-b4f8-544cd12f22ef"));
    }

    @Test
    public void wakeUpAlarmRingsAndSnoozeArmsItAgain() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        Calendar wakeUp = new GregorianCalendar();
        // One minute ahead, so the wake-up lies in the future when it is armed.
        wakeUp.add(Calendar.MINUTE, 1);
        prefs.setWakeUpTime(wakeUp);
        prefs.setWakeUpRingtoneEnabled(true);
        prefs.setSnoozeMinutes(5);
        prefs.savePreferences(app);
        startService();

        // What the wake-up screen sends after saving the alarm.
        CommonUtils.sendActionBroadcast(app, "10661422-608e-4bfb-834b-d81444406c6c");
        assertTrue(waitFor(() -> alarmFor(service.getSnoozeIntent(false)) != null, 15000));
        // The wake-up alarm uses the non-snooze intent and triggers at exactly the saved wake-up
        // time.
        assertEquals(wakeUp.getTimeInMillis(), alarmFor(service.getSnoozeIntent(false)).getTriggerAtMs());

        alarmFor(service.getSnoozeIntent(false)).operation.send();
        // Firing it must post notification 14 and set backupTask; the start of RingtoneService is
        // checked next.
        assertTrue(waitFor(() -> active(14) != null && service.backupTask != null, 15000));
        Intent ringtone = shadowOf(app).getNextStartedService();
        assertEquals(RingtoneService.class.getName(), ringtone.getComponent().getClassName());

        long before = System.currentTimeMillis();
        // Sending the notification's second action must arm the snooze alarm.
        active(14).actions[1].actionIntent.send();
        assertTrue(waitFor(() -> alarmFor(service.getSnoozeIntent(true)) != null, 15000));
        long at = alarmFor(service.getSnoozeIntent(true)).getTriggerAtMs();
        // With 5 snooze minutes the trigger must fall between the time just before the tap plus
        // 300000 ms and now plus 300000 ms, which allows for handling delay.
        assertTrue(at >= before + 5 * 60000 && at <= System.currentTimeMillis() + 5 * 60000);
        assertNotNull(findBroadcast("9f961ec4-c534-406e-9fc4-32c0314ecd96"));
        // Snoozing leaves no running backupTask.
        assertTrue(service.backupTask == null || service.backupTask.isCancelled());
    }

    @Test
    public void removingTheWakeUpDisablesAndSavesIt() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        Calendar wakeUp = new GregorianCalendar();
        wakeUp.add(Calendar.MINUTE, 1);
        prefs.setWakeUpTime(wakeUp);
        prefs.setWakeUpEnabled(true);
        prefs.savePreferences(app);
        startService();

        CommonUtils.sendActionBroadcast(app, "53702d5c-90b2-4770-9156-1b1c19ca77d9");
        // The change must first reach the preferences in memory.
        assertTrue(waitFor(() -> !UserPreferences.getInstance(app).isWakeUpActive(true), 15000));
        // Clearing the singleton makes the next read come from the database, so passing shows the
        // disabled wake-up was also saved.
        UserPreferences.instance = null;
        assertTrue(waitFor(() -> !UserPreferences.getInstance(app).isWakeUpActive(true), 15000));
    }

    @Test
    public void oneShotReminderIsArmedAndAlertsWhenItsAlarmFires() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        final Reminder reminder = new Reminder("com.mc.headphones", "Stretch");
        prefs.getReminders().put("r1", reminder);
        prefs.savePreferences(app);
        startService();

        // After this broadcast the service arms an alarm for r1.
        CommonUtils.sendActionBroadcast(app, "42ab80f8-ab82-48eb-b584-4db2f4f6a3a3");
        assertTrue(waitFor(() -> alarmFor(service.getReminderIntent("r1")) != null, 15000));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(service.getReminderIntent("r1"));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 30);
        // Compared in whole minutes: the reminder, made with only a package and label, is armed 30
        // minutes from now, and dividing by 60000 lets the seconds spent before this check pass.
        assertEquals(start.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);

        alarm.operation.send();
        assertTrue(waitFor(() -> !controller.alerts.isEmpty(), 15000));
        // The controller records the alert, and it carries the reminder's label.
        assertEquals("Stretch", controller.alerts.get(0).getCustomLabel());
    }

    /** Alarms set for the reminder with the given id. */
    int reminderAlarms(String id) {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("reminder"))) count++;
        }
        return count;
    }

    /** After a restart, reminders re-armed in another order replace their alarms instead of adding a second one. */
    @Test
    public void reminderRearmedAfterRestartKeepsOneAlarm() throws Exception {
        // reminderCodes is static, so it is cleared to start without entries from earlier tests.
        BaseService.reminderCodes.clear();
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.getReminders().put("r1", new Reminder("com.mc.headphones", "Stretch"));
        prefs.getReminders().put("r2", new Reminder("com.mc.headphones", "Drink"));
        prefs.savePreferences(app);
        startService();
        CommonUtils.sendActionBroadcast(app, "42ab80f8-ab82-48eb-b584-4db2f4f6a3a3");
        assertTrue(waitFor(() -> reminderAlarms("r1") == 1 && reminderAlarms("r2") == 1, 15000));

        List<String> order = new ArrayList<>(UserPreferences.getInstance(app).getReminders().keySet());
        Collections.reverse(order);
        // Clearing it again stands for a restart; the reminders are then re-armed in reverse
        // order.
        BaseService.reminderCodes.clear();
        for (String id : order) {
            service.cancelReminder(id, false);
        }
        // Still one alarm each: re-arming replaced the earlier alarm rather than adding another.
        assertEquals(1, reminderAlarms("r1"));
        assertEquals(1, reminderAlarms("r2"));
    }

    @Test
    public void timerSwitchIsGatedUnpaidAndArmsAndExpiresWhenPaid() throws Exception {
        startService();
        // While unpaid, switching the timer on must set no alarm; the sleep and the second idle
        // give the app's threads time to act first.
        ToolsFragment.setTimerEnabled(app, true);
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        final PendingIntent timerIntent = BaseService.createTimerIntent(app, 0);
        assertNull(alarmFor(timerIntent));

        // Once the store is paid, the same switch must arm the alarm at the timer's expiry time.
        StoreForTests.makePaid();
        ToolsFragment.setTimerEnabled(app, true);
        assertTrue(waitFor(() -> alarmFor(timerIntent) != null, 15000));
        CountdownTimer timer = UserPreferences.getInstance(app).getTimer(app);
        assertEquals(timer.getExpiryTime(), alarmFor(timerIntent).getTriggerAtMs());

        // Firing it must send the broadcast checked here and hand the CountdownTimer to the
        // controller as an alert.
        alarmFor(timerIntent).operation.send();
        assertTrue(waitFor(() -> findBroadcast("17d98c7f-afaf-422d-95f0-4e25a839980b") != null && !controller.alerts.isEmpty(), 15000));
        assertTrue(controller.alerts.get(0) instanceof CountdownTimer);
        // The expired timer is saved through the app's global receiver, after the refresh may go out.
        assertTrue(waitFor(() -> com.mc.headphones.modelXHelper.ReminderRepository.INSTANCE.getOrCreateCurrent()
                .getPreferences().getTimer(app).getExpiryTime() == 0, 15000));
    }

    @Test
    public void switchingTheTimerOffCancelsItsAlarm() throws Exception {
        startService();
        PendingIntent timerIntent = BaseService.createTimerIntent(app, 0);
        // The alarm is set directly on the manager, not by the service, so switching off must
        // cancel whatever is scheduled for that PendingIntent.
        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, timerIntent);
        ToolsFragment.setTimerEnabled(app, false);
        assertTrue(waitFor(() -> alarmFor(timerIntent) == null, 15000));
    }
}

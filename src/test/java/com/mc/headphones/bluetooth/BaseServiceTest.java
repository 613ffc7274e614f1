/*
 * Robolectric tests that drive BaseService through its start intent, its notification buttons and
 * app broadcasts, then check the foreground notification, the preferences, the ringer mode and the
 * broadcasts the service sends back. setUp clears the exit flag and runs the first-start routine,
 * so each test begins from freshly saved preferences. startService creates and starts the service
 * and drains the main looper, so work posted during start has run before anything is checked.
 * Effects that arrive later are polled with waitFor for up to 15 seconds. The status text is read
 * by inflating a notification's content view, and notifications are looked up by id among the
 * active ones.
 */
package com.mc.headphones.bluetooth;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.mc.headphones.AppTestSupport.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.bluetooth.BluetoothAdapter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.headphones.engine.NotificationHelper;
import app.tables6.ConfigLoader;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;
import billing.StoreForTests;


@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {
    Application app;
    NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The flag is static, so a value left by an earlier test in the same run would otherwise
        // carry into this one.
        ApplicationMC.exitRequested = false;
        // A fresh install: the database of the previous test is let go, the preferences are created
        // and saved as the app's first start does.
        AppTestSupport.firstStart();
    }

    BaseService startService() {
        return startService(new Intent(app, BaseService.class));
    }

    BaseService startService(Intent intent) {
        // startCommand passes flags 0 and start id 1. Idling the main looper afterwards runs the
        // messages posted during onCreate and onStartCommand, so the returned service is settled.
        BaseService service = Robolectric.buildService(BaseService.class, intent).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return service;
    }

    String statusText(Notification n) {
        // Applies the RemoteViews to a throwaway parent so the text can be read as it would be
        // displayed.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.textViewNotificationText)).getText().toString();
    }

    /**
     * Returns null once the notification is cancelled; tests rely on that null to detect removal.
     */
    Notification active(int id) {
        for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (sbn.getId() == id) return sbn.getNotification();
        }
        return null;
    }

    @Test
    public void startRunsInForegroundWithStatusNotification15() {
        UserPreferences prefs = UserPreferences.getInstance(app);
        // The saved device name becomes the status line, so "My Headset" is expected as the
        // notification text of foreground notification 15 on channel "Service".
        prefs.setDevice("00:11:22:33:44:55", "My Headset", true);
        prefs.savePreferences(app);
        BaseService service = startService();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(15, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Service", n.getChannelId());
        assertEquals("My Headset", statusText(n));
    }

    @Test
    public void notificationButtonsModeIsGatedAndExitRemovesTheNotification() throws Exception {
        final BaseService service = startService();
        // Read before the click, so the check after it shows the Mode button left the mode
        // unchanged.
        final int mode = UserPreferences.getInstance(app).getMode();
        Notification n = shadowOf(service).getLastForegroundNotification();
        View v = n.contentView.apply(app, new FrameLayout(app));

        v.findViewById(R.id.notificationBtnMode).performClick();
        // Both conditions must hold: notification 15 must still be shown, and its text must now be
        // the pro-only string rather than the status.
        assertTrue(waitFor(() -> active(15) != null && statusText(active(15)).equals(app.getString(R.string.pro_only)), 15000));
        assertEquals(mode, UserPreferences.getInstance(app).getMode());

        // Exit must both cancel notification 15 and take the service out of the foreground.
        v.findViewById(R.id.notificationBtnExit).performClick();
        assertTrue(waitFor(() -> active(15) == null, 15000));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void statusRequestIsAnsweredAndReloadRestoresSavedPreferences() throws Exception {
        startService();
        // Without a linked headset, the reply is expected to carry connected=false and status 0.
        // The defaults true and -1 make a missing extra fail these checks.
        CommonUtils.sendActionBroadcast(app, "46166f65-e183-4aae-9228-95d93da98722");
        assertTrue(waitFor(() -> findBroadcast("f35750d9-99fa-4dc5-8298-15784aebb6b4") != null, 15000));
        Intent status = findBroadcast("f35750d9-99fa-4dc5-8298-15784aebb6b4");
        assertFalse(status.getBooleanExtra("connected", true));
        assertEquals(0, status.getIntExtra("status", -1));

        // Reload: an unsaved change in memory gives way to the saved preferences.
        UserPreferences.getInstance(app).setMode(2);
        // Mode 0 is the value the first start saved, so reading it again shows the reload replaced
        // the unsaved in-memory 2.
        CommonUtils.sendActionBroadcast(app, "a8405c7c-e049-416c-89ae-51c1982b50aa");
        assertTrue(waitFor(() -> UserPreferences.getInstance(app).getMode() == 0, 15000));
    }

    @Test
    public void ringerCommandsChangeTheRingerMode() throws Exception {
        startService();
        final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal makes the switch to vibrate observable.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Intent set = CommonUtils.createAppIntent("18e6481c-b20e-4979-af0e-dd6d827a8e8e");
        // The extra carries the target ringer mode as an int.
        set.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", AudioManager.RINGER_MODE_VIBRATE);
        CommonUtils.sendAppBroadcast(app, set);
        assertTrue(waitFor(() -> am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE, 15000));

        // Toggle: away from the preferred mode, the preferred one is set after a delay.
        ReflectionHelpers.setField(UserPreferences.getInstance(app), "preferredRingerMode", AudioManager.RINGER_MODE_NORMAL);
        // The ringer is vibrate here and the preferred mode is normal, so the toggle is expected
        // to return it to normal.
        CommonUtils.sendActionBroadcast(app, "3d73c383-023a-448b-a451-30a04647fa2c");
        assertTrue(waitFor(() -> {
            // Each poll moves the main looper clock forward 100 ms, so the delayed switch can come
            // due; without this the clock stands still and the poll times out.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        }, 15000));
    }

    @Test
    public void phoneBatteryLowAlertIsPlayedOnlyWhenPaid() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UserPreferences prefs = UserPreferences.getInstance(app);
        // Saved before the service starts, so the service reads the enabled setting from storage.
        prefs.getLowBatterySettings(app).setDisabled(false);
        prefs.savePreferences(app);
        // Started as the notification listener starts it, telling whether the headset is linked.
        BaseService service = startService(new Intent(app, BaseService.class).putExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", false));
        // Swapping in RecordingController makes any alert the service hands over land in
        // controller.alerts instead of being played.
        RecordingController controller = new RecordingController(service);
        service.notifier = controller;

        // Level 14 of 100, discharging. The wait below sees the low flag set, and the 100 ms pause
        // gives a late alert time to appear before checking that none came while unpaid.
        app.sendBroadcast(battery(14));
        ShadowLooper.idleMainLooper();
        assertTrue(waitFor(() -> service.batteryLowFlags != null && service.batteryLowFlags[0], 15000));
        Thread.sleep(100);
        assertTrue(controller.alerts.isEmpty());

        StoreForTests.makePaid();
        // Once paid, a further drop to 11 gives an alert whose label is "11% " followed by the
        // low-battery title.
        app.sendBroadcast(battery(11));
        assertTrue(waitFor(() -> !controller.alerts.isEmpty(), 15000));
        assertEquals("11% " + app.getString(R.string.tool_phone_battery_low_title), controller.alerts.get(0).getCustomLabel());
    }

    /**
     * Scale 100 makes the level the percentage directly, e.g. battery(11) reads as 11%.
     */
    Intent battery(int level) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        i.putExtra(BatteryManager.EXTRA_LEVEL, level);
        i.putExtra(BatteryManager.EXTRA_SCALE, 100);
        i.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        return i;
    }

    @Test
    public void externalSetSilentIsRefusedUnpaidAndAppliedWhenPaid() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        // Enabled and saved before start, so the only difference between the two sends below is
        // the paid state.
        prefs.setTaskerEnabled(true);
        prefs.savePreferences(app);
        startService();

        app.sendBroadcast(new Intent(LicenseStrings.actionSetSilent()));
        ShadowLooper.idleMainLooper();
        // Unpaid, the mode stays at the first-start value 0. Once paid, the same broadcast sets it
        // to 3.
        assertEquals(0, UserPreferences.getInstance(app).getMode());

        StoreForTests.makePaid();
        app.sendBroadcast(new Intent(LicenseStrings.actionSetSilent()));
        ShadowLooper.idleMainLooper();
        assertEquals(3, UserPreferences.getInstance(app).getMode());
        // Clearing the singleton means the next getInstance does not return the object changed in
        // memory, so seeing 3 again shows the change was saved.
        UserPreferences.instance = null;
        assertTrue(waitFor(() -> UserPreferences.getInstance(app).getMode() == 3, 15000));
    }

    /**
     * Searches every broadcast the application has sent so far; returns the first with the action,
     * or null.
     */
    Intent findBroadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }
}

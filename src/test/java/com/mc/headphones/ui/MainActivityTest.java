/*
 * Opens the main screen under Robolectric on a reset app with a paired headset and drives its
 * controls, checking each result through what the shadows record: started services and activities,
 * broadcasts, dialogs, toasts, snackbars and component states. open() builds the activity through
 * setup and idles 50 ms so posted start-up work has run; ScreenTestSupport supplies the looper
 * idling, the sent actions and the snackbar text. Several tests empty a started-activity queue
 * before clicking, so that the next entry read is the one the click produced.
 */
package com.mc.headphones.ui;

import com.mc.headphones.TestViews;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.settings.SettingsActivity;
import com.mc.headphones.ui.tools.ToolsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import storage.AnalyticsLogger;
import app.lookup.AppsFragment;
import app.util.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the main screen: the app list, tabs, mode card, theme, exit, tests and service messages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test begins from a reset application with a device already saved in the settings.
        app = ScreenTestSupport.resetApp();
        ScreenTestSupport.pairedPreferences(app);
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.idle(50);
        return activity;
    }

    // The app list fills the main frame, the service is started in the foreground with
    // notification 15, and the free licence label shows.
    @Test
    public void openingTheAppStartsTheServiceAndShowsTheAppList() {
        MainActivity activity = open();

        assertTrue(activity.getCurrentFragment() instanceof AppsFragment);
        assertEquals(activity.getString(R.string.version_free),
                ((TextView) activity.findViewById(R.id.textViewLicense2)).getText().toString());
        // The screen only asks for the service and Robolectric does not run it, so the test takes
        // the recorded start intent, which must carry skipInit set, and builds the service from
        // it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("skipInit", false));

        BaseService service = Robolectric.buildService(BaseService.class, start).create().startCommand(0, 1).get();
        ScreenTestSupport.idle(50);
        // Running the start command puts the service in the foreground under notification id 15.
        assertEquals(15, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
    }

    // The drawer's Tools entry swaps the fragment and the status line names the tab.
    @Test
    public void drawerToolsEntryReplacesTheMainFragment() {
        MainActivity activity = open();

        activity.findViewById(R.id.navigationTools).performClick();

        assertTrue(activity.getCurrentFragment() instanceof ToolsFragment);
        assertEquals(activity.getString(R.string.main_tab_tools),
                ((TextView) activity.findViewById(R.id.textViewBottomWarning)).getText().toString());
        // Switching back to Apps shows the drawer swaps the fragment both ways.
        activity.findViewById(R.id.navigationApps).performClick();
        assertTrue(activity.getCurrentFragment() instanceof AppsFragment);
    }

    // The FAB runs the app tab's add action (AddAppActivity, request 10121).
    @Test
    public void fabOpensAddApp() {
        MainActivity activity = open();
        // Empties the queue of activities started so far, so the next entry read is the one the
        // FAB click started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        activity.findViewById(R.id.fabMain).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddAppActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10121, started.requestCode);
    }

    // A non-normal mode turns the status line red with the mode's name.
    @Test
    public void statusLineWarnsWhenModeIsNotNormal() {
        // Mode 3 is set before the screen opens, so the status line is filled from it at start:
        // its text is entry 3 of the switch_mode array and its colour red.
        UserPreferences.getInstance(app).setMode(3);
        MainActivity activity = open();

        TextView status = activity.findViewById(R.id.textViewBottomWarning);
        assertEquals(activity.getResources().getStringArray(R.array.switch_mode)[3], status.getText().toString());
        assertEquals(activity.getColor(R.color.red), status.getCurrentTextColor());
    }

    // Free path: the mode card shows the restricted message and keeps the mode.
    @Test
    public void modeCardOnFreeInstallShowsRestrictedMessage() {
        MainActivity activity = open();

        activity.findViewById(R.id.cardViewSwitchMode).performClick();
        ScreenTestSupport.idle(50);

        assertEquals(activity.getString(R.string.pro_only), ScreenTestSupport.snackbarText(activity));
        // The refused click leaves the switch mode at its default 0 and sends no mode broadcast.
        assertEquals(0, UserPreferences.getInstance(app).getSwitchMode());
        assertFalse(ScreenTestSupport.sentActions().contains("44bab626-d864-4f39-982f-c458fcd3a854"));
    }

    // Past the licence gate: the next mode is saved and sent to the service and the widget.
    @Test
    public void toggleSwitchModeSavesAndBroadcastsTheMode() {
        MainActivity activity = open();

        // Calling toggleSwitchMode directly skips the card's licence check; from the default
        // switch mode 0 the next one is 3, and reload reads it back from storage to show it was
        // saved.
        activity.toggleSwitchMode();

        assertEquals(3, UserPreferences.reload(app).getSwitchMode());
        assertTrue(ScreenTestSupport.sentActions().contains("44bab626-d864-4f39-982f-c458fcd3a854"));
        ScreenTestSupport.idle(50);
        // Once the looper idles, the snackbar shows the text for the new mode.
        assertEquals(activity.getString(R.string.mode_disabledall_toast), ScreenTestSupport.snackbarText(activity));
    }

    // The theme button swaps the enabled launcher component and restarts on the night one.
    @Test
    public void themeButtonSwapsLauncherToNight() {
        MainActivity activity = open();
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        activity.findViewById(R.id.imageViewThemeMode).performClick();
        // 1100 ms of looper time pass before the checks, so work the click posts with a shorter
        // delay has run.
        ScreenTestSupport.idle(1100);

        PackageManager pm = app.getPackageManager();
        // The day MainActivity component ends disabled and MainActivityNight enabled, then the
        // screen finishes and starts the night one.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, MainActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, MainActivityNight.class)));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivityNight.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Confirming Exit tells the service to stop.
    @Test
    public void exitConfirmedSendsStopToService() {
        MainActivity activity = open();

        activity.findViewById(R.id.navigationExit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the exit dialog sends the stop action and shows the loading toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(10);

        assertTrue(ScreenTestSupport.sentActions().contains("5aa6b1fa-7604-4ec8-ba36-a54fbd842290"));
        assertEquals(activity.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
    }

    // The drawer header names the app with its version; "Rate now" opens the store's page.
    @Test
    public void headerShowsVersionAndRateNowOpensTheStore() {
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.app_name_short) + " 1.0",
                ((TextView) activity.findViewById(R.id.textViewAppName)).getText().toString());

        // Clearing earlier starts makes the store intent the next one read after the rate dialog
        // is confirmed.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.navigationLike).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ScreenTestSupport.idle(10);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is a market: URI carrying the app's package id.
        assertEquals("market://details?id=com.mc.headphones", store.getDataString());
    }

    // Test sound goes straight to the service; the test text is sent and remembered.
    @Test
    public void testOutputEntriesReachTheService() {
        MainActivity activity = open();

        activity.findViewById(R.id.navigationTestSound).performClick();
        // Test sound sends its action at once, with no dialog between.
        assertTrue(ScreenTestSupport.sentActions().contains("ff5d27a4-a16d-4c21-aa4a-33b2db33fc74"));

        activity.findViewById(R.id.navigationTestTTS).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = TestViews.findEditText(dialog.getWindow().getDecorView());
        input.setText("Hello headset");
        // The confirmed text travels in the broadcast extra and is also stored by AnalyticsLogger
        // under testDisplayText, as the assertions below check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(10);

        Intent sent = ScreenTestSupport.lastBroadcast("fe869e72-bf00-4250-b387-d140ffaf891f");
        assertEquals("Hello headset", sent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544"));
        assertEquals("Hello headset", AnalyticsLogger.getInstance().getString(app, "testDisplayText"));
    }

    // A snackbar broadcast from the service shows its message.
    @Test
    public void serviceMessageShowsSnackbar() {
        MainActivity activity = open();

        Intent intent = CommonUtils.createAppIntent("712a6a23-f69c-4cf5-8a86-a468d9f4e428");
        intent.putExtra("message", "Headset connected");
        // Sent through CommonUtils so it carries the app's tag; the rules test shows an untagged
        // message is ignored.
        CommonUtils.sendAppBroadcast(app, intent);
        ScreenTestSupport.idle(50);

        assertEquals("Headset connected", ScreenTestSupport.snackbarText(activity));
    }

    // The notification's customize tap opens the settings on the notification tab.
    @Test
    public void notificationTapOpensSettings() {
        Intent tap = CommonUtils.createIntentFor(app, MainActivity.class);
        tap.putExtra("action", "f3463bef-cf86-4132-8957-ab8deff68793");
        // The tap arrives as an action extra in the intent that opens the screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();

        Intent next;
        Intent settings = null;
        // Reads every started activity and keeps the last SettingsActivity start, since other
        // starts may be queued alongside it.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && SettingsActivity.class.getName().equals(next.getComponent().getClassName())) {
                settings = next;
            }
        }
        assertNotNull(settings);
        assertTrue(settings.getBooleanExtra("f3463bef-cf86-4132-8957-ab8deff68793", false));
        // The settings object also records the request in its private settingsActionRequested
        // field, read here by reflection.
        assertTrue(ReflectionHelpers.<Boolean>getField(UserPreferences.getInstance(app), "settingsActionRequested"));
    }

    /**
     * Returns the last shown AlertDialog that is still showing and whose message equals the given
     * string, or null, so a test can pick its prompt among others shown at start.
     */
    private static AlertDialog shownDialog(MainActivity activity, int messageId) {
        AlertDialog found = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (message != null && activity.getString(messageId).equals(message.getText().toString())) {
                    found = (AlertDialog) dialog;
                }
            }
        }
        return found;
    }

    // The start asks for notification access; OK opens the listener settings (request 10048).
    @Test
    public void notificationAccessPromptOpensListenerSettings() {
        MainActivity activity = open();
        AlertDialog access = shownDialog(activity, R.string.please_enable_notification_access);
        assertNotNull(access);
        // Empties queued for-result starts so the next one read comes from the OK click.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }

        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(10);

        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        // OK opens the system notification listener settings for result with request code 10048.
        assertEquals(10048, settings.requestCode);
    }

    // First start without the notification permission: OK on the hint asks the system for it
    // instead of opening the app's settings.
    @Test
    public void firstStartAsksForNotificationPermission() {
        MainActivity activity = open();
        // Robolectric does not grant POST_NOTIFICATIONS by default, so the first start shows this
        // hint.
        AlertDialog hint = shownDialog(activity, R.string.post_notifications_permission_hint);
        assertNotNull(hint);

        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(10);

        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // OK requests the permission itself, and it is the first one in the request.
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
    }

    // One prompt per resume: with notifications and exact alarms allowed, the next resume asks
    // for location and Bluetooth.
    @Test
    public void laterResumeAsksForLocationAndBluetooth() {
        // Granting notifications and allowing exact alarms takes those prompts out of the way, so
        // this start reaches the location and Bluetooth request.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        ScreenTestSupport.idle(50);

        // Dexter asks through its own permission screen.
        boolean asked = false;
        Intent next;
        // Dexter's permission screen is looked for by class name in the application's queue of
        // started activities.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            asked |= next.getComponent() != null && next.getComponent().getClassName().equals("com.karumi.dexter.DexterActivity");
        }
        assertTrue(asked);
        // The screen also marks permissionsRequested once it has asked.
        assertTrue(controller.get().permissionsRequested);
    }

}

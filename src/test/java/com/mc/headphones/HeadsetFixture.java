/*
 * Builds the shared starting state for the engine tests. setUp clears the static state that the
 * app's singletons and audio player keep from one test to the next in the same JVM, builds unsaved
 * preferences with the headset stored, and registers the notification sound with Robolectric's
 * media player. connectHeadset makes the shadow Bluetooth adapter report that device as connected
 * on the HEADSET profile. startService and notification build the service and the
 * StatusBarNotification objects the tests feed in. The tests call setUp, then connectHeadset, and
 * start the service only after that.
 */
package com.mc.headphones;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.helper.TextToSpeechManager;
import com.mc.headphones.model.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;


import app.decode.PlayAudioAction;

/**
 * What the engine tests share: a stored, connected headset, saved preferences, the alert sound
 * known to the media player, and the app's singletons cleared between tests.
 */
public final class HeadsetFixture {

    /**
     * The address that setUp stores as the device and that connectHeadset reports as connected;
     * tests also look the device up by it to broadcast link changes.
     */
    public static final String MAC = "00:11:22:33:44:55";

    /**
     * Only static helpers, so no instances.
     */
    private HeadsetFixture() {
    }

    /** Fresh saved preferences with the headset stored, as the pairing wizard leaves them. */
    public static UserPreferences setUp() {
        Application ctx = RuntimeEnvironment.getApplication();
        // Statics outlive each test under Robolectric, so the database singleton and the
        // text-to-speech engine and ready flag from an earlier test are dropped here; otherwise a
        // later test would start with an earlier test's objects.
        ReflectionHelpers.setStaticField(NotifyDb.class, "instance", null);
        ReflectionHelpers.setField(TextToSpeechManager.getInstance(), "tts", null);
        ReflectionHelpers.setField(TextToSpeechManager.getInstance(), "ready", false);
        // The audio player's static state is reset so getMediaPlayer and getCurrentUri report
        // nothing until a test plays a sound; the dropped-alert test relies on getCurrentUri
        // staying null.
        PlayAudioAction.AudioPlayer.initialized = false;
        PlayAudioAction.AudioPlayer.mediaPlayer = null;
        PlayAudioAction.AudioPlayer.currentUri = null;
        PlayAudioAction.AudioPlayer.pendingTags.clear();
        // Setting lastIgnoredNoticeTime back to 0 and clearing CallNotifier.instance keep one
        // test's timing and notifier out of the next.
        BaseService.lastIgnoredNoticeTime = 0;
        app.tables9.CallNotifier.instance = null;
        UserPreferences.setInstance(null);
        // Granted before any Bluetooth call, so permission checks for BLUETOOTH_CONNECT pass under
        // the shadow.
        shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Built but not saved: tests that start the service call savePreferences themselves, while
        // others install it with UserPreferences.setInstance.
        UserPreferences prefs = new UserPreferences(ctx, false);
        prefs.setDevice(MAC, "Headset", true);
        prefs.setSettingS194(300);
        // Robolectric's media player needs MediaInfo for a data source before it can prepare it;
        // the default notification sound gets a 300 ms duration and no preparation delay, so a
        // played alert can reach STARTED once the main looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        return prefs;
    }

    /** The adapter is on and the stored headset is connected on the HEADSET profile. */
    public static BluetoothHeadset connectHeadset() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        // The shadow-made BluetoothHeadset is the proxy the adapter hands out for the HEADSET
        // profile, and listing the MAC's device on it is what makes the stored headset read as
        // connected.
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice(MAC));
        shadowAdapter.setProfileProxy(BluetoothProfile.HEADSET, headset);
        return headset;
    }

    /** BaseService started as NotificationService starts it when the headset connects. */
    public static BaseService startService() {
        // Carries the same boolean extra that NotificationServiceTest expects on the service
        // started when the headset reconnects.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BaseService.class)
                .putExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", true);
        // create then startCommand(0, 1) runs onCreate and then onStartCommand with no flags and
        // start id 1.
        return Robolectric.buildService(BaseService.class, start).create().startCommand(0, 1).get();
    }

    /**
     * The channel id only satisfies the builder; title and text are left unset when null, so a
     * test can post a notification with neither. Package, id and the current user make up the key
     * the service tracks it by.
     */
    public static StatusBarNotification notification(String pkg, int id, String title, String text) {
        Notification.Builder builder = new Notification.Builder(RuntimeEnvironment.getApplication(), "x")
                .setSmallIcon(android.R.drawable.ic_dialog_info);
        if (title != null) builder.setContentTitle(title);
        if (text != null) builder.setContentText(text);
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, builder.build(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}

/*
 * Drives NotificationService and the playback path end to end under Robolectric. Each test starts
 * from HeadsetFixture's cleared singletons, unsaved preferences and a connected headset, then
 * posts notifications, sends Bluetooth and screen broadcasts, or calls the audio player directly.
 * Much of the work runs on the app's own threads and the main looper, so assertions go through
 * AppTestSupport.waitFor, which keeps idling the looper until a condition holds or the time runs
 * out. The tests read the service's fields directly, such as activeById, idsByKey and the
 * controller's worker, to see its state.
 */
package com.mc.headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import app.decode.PlayAudioAction;
import app.headphones.engine.ServiceController;
import app.util.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * The other app's package: every rule and every notification posted here uses it, so rules
     * match by package.
     */
    static final String PKG = "com.example.chat";

    Context ctx;
    UserPreferences prefs;
    android.bluetooth.BluetoothHeadset headset;

    /**
     * Runs before each test, so every test sees one stored headset connected and preferences held
     * only in memory.
     */
    @Before
    public void setUp() {
        ctx = HeadsetFixture.context();
        prefs = HeadsetFixture.setUp();
        headset = HeadsetFixture.connectHeadset();
    }

    // Another app's notification, matched by its rule, is played on the connected headset
    // (unpaid install: the rule's sound; its custom vibration is a paid feature).
    @Test
    public void postedNotificationPlaysRuleSoundOnHeadset() throws Exception {
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        // The rule's instant flag is set by reflection.
        ReflectionHelpers.setField(rule, "instant", true);
        rule.setSkipWhenUnlocked(true);
        rule.setVibratePattern(new int[]{100, 50, 100});
        prefs.addNotificationRule(rule);
        // Saved before the services start, since setUp only built the preferences in memory.
        prefs.savePreferences(ctx);
        HeadsetFixture.startService();
        NotificationService ns = Robolectric.buildService(NotificationService.class).create().get();
        // The connect callback is called directly, because the listener is built with buildService
        // rather than bound by the system.
        ns.onListenerConnected();

        ns.onNotificationPosted(HeadsetFixture.notification(PKG, 1, "Anna", "Hello there"));

        // The player is created and prepared on the app's threads; waitFor keeps idling the main
        // looper until the shadow reports STARTED and fails after five seconds.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MediaPlayer player = PlayAudioAction.AudioPlayer.getMediaPlayer();
                return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
            }
        }, 5000));
        // The played URI is the default notification sound, the one setUp registered with the
        // media player.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), PlayAudioAction.AudioPlayer.getCurrentUri());
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // A transient gain: focus is asked for only for the length of one alert.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(am).getLastAudioFocusRequest().durationHint);
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        // The headset proxy taken for the connection check is given back.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).hasActiveProfileProxy(android.bluetooth.BluetoothProfile.HEADSET));
    }

    // A player still being prepared is released when another sound replaces it or when focus is
    // lost: only a prepared player is started, and nothing plays once focus has gone.
    @Test
    public void playerStillPreparingIsReleasedWhenReplacedOrFocusIsLost() {
        // Every player created from here on fails the test on a call made in a state MediaPlayer
        // forbids, such as start before prepare, instead of ignoring it.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            }
        });
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PlayAudioAction.AudioPlayer.play(ctx, "first", sound);
        MediaPlayer first = PlayAudioAction.AudioPlayer.getMediaPlayer();
        // Running just one main-looper task leaves the first player still preparing when the
        // second play call replaces it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        PlayAudioAction.AudioPlayer.play(ctx, "second", sound);
        ShadowLooper.idleMainLooper();
        // END is the shadow's state after release, so the replaced player was released, not just
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(PlayAudioAction.AudioPlayer.getMediaPlayer()).getState());

        PlayAudioAction.AudioPlayer.play(ctx, "third", sound);
        MediaPlayer third = PlayAudioAction.AudioPlayer.getMediaPlayer();
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The focus listener passed with the last request is called directly with a transient
        // loss, as the system would call it, while the third player is still preparing.
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
    }

    // A forwarded notification removed by the system is forgotten; the listener query is
    // answered with whether the listener is connected.
    @Test
    public void removalForgetsForwardedNotificationAndListenerQueryIsAnswered() throws Exception {
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        ReflectionHelpers.setField(rule, "instant", true);
        prefs.addNotificationRule(rule);
        prefs.savePreferences(ctx);
        // No BaseService is started here; the listener still tracks the forwarded notification.
        final NotificationService ns = Robolectric.buildService(NotificationService.class).create().get();
        ns.onListenerConnected();
        android.service.notification.StatusBarNotification sbn = HeadsetFixture.notification(PKG, 7, "Anna", "Hello");
        ns.onNotificationPosted(sbn);
        // activeById gains its entry on the app's threads, so the test waits for a size of exactly
        // one.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ns.activeById.size() == 1;
            }
        }, 3000));
        // idsByKey maps the system's notification key to the tracked entry; removal must empty
        // both maps.
        assertNotNull(ns.idsByKey.get(sbn.getKey()));

        ns.onNotificationRemoved(sbn);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ns.activeById.size() == 0;
            }
        }, 3000));
        assertNull(ns.idsByKey.get(sbn.getKey()));

        // The query goes out as an app broadcast; the reply is found among the broadcasts the
        // shadow recorded, and the last matching one is kept.
        CommonUtils.sendActionBroadcast(ctx, "adef7e89-3ced-4877-913c-60ca78202524");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent reply = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("66098c72-321b-46ac-9223-0261aacdaa51".equals(sent.getAction())) reply = sent;
        }
        assertNotNull(reply);
        // True, because onListenerConnected ran above.
        assertTrue(reply.getBooleanExtra("result", false));
    }

    // The stored headset going away stops the alert being played and marks the link down; its
    // coming back starts the service as connected; the screen state is followed.
    @Test
    public void headsetLinkAndScreenStateAreFollowed() throws Exception {
        prefs.savePreferences(ctx);
        BaseService service = HeadsetFixture.startService();
        // The listener service is created but not kept.
        Robolectric.buildService(NotificationService.class).create();
        final ServiceController controller = BaseService.getNotifier(service);
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        // Set through its setter, so this rule differs from the default one.
        rule.setMinInterval(20);
        app.headphones.engine.NotificationHelper.getInstance().postNotification(controller, rule);
        // The alert is taken by the controller's worker; the test waits until the worker holds a
        // listener before cutting the link.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return controller.worker.listener != null;
            }
        }, 3000));
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HeadsetFixture.MAC);

        // The stored headset is sent as EXTRA_DEVICE; the controller must stop running and drop
        // its active task.
        ctx.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !controller.running && controller.worker.activeTask == null;
            }
        }, 3000));

        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing recorded starts makes getNextStartedService return the start caused by the
        // reconnect.
        shadowApp.clearStartedServices();
        ctx.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = shadowApp.getNextStartedService();
        assertEquals(BaseService.class.getName(), started.getComponent().getClassName());
        // The reconnect starts BaseService with the same boolean extra HeadsetFixture.startService
        // sets.
        assertTrue(started.getBooleanExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", false));

        ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // screenState reads 1 once the screen-off broadcast has been handled.
                return BaseService.screenState == 1;
            }
        }, 2000));
    }

    // The rules that decide: a disabled rule ignores the app, and a notification with neither
    // title nor text is passed over; the app's enabled rule takes the notification.
    @Test
    public void disabledRuleAndEmptyNotificationAreNotForwarded() {
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        prefs.addNotificationRule(rule);
        // setInstance puts the in-memory preferences in place, so matchNotification sees the rule
        // without saving it.
        UserPreferences.setInstance(prefs);
        NotificationService ns = Robolectric.buildService(NotificationService.class).create().get();

        // assertSame: the match returns the stored rule object itself.
        assertSame(rule, ns.matchNotification(HeadsetFixture.notification(PKG, 1, "Anna", "Hello")));
        // Same package, but neither title nor text, so no rule is returned.
        assertNull(ns.matchNotification(HeadsetFixture.notification(PKG, 2, null, null)));
        rule.setDisabled(true);
        // The same notification that matched above is now refused, only because the rule is
        // disabled.
        assertNull(ns.matchNotification(HeadsetFixture.notification(PKG, 3, "Anna", "Hello")));
    }

    // An alert taken while the stored headset is not connected is dropped without holding up the
    // queue: once the headset is back, the next alert plays.
    @Test
    public void alertWithoutConnectedHeadsetIsDroppedAndQueueGoesOn() throws Exception {
        prefs.savePreferences(ctx);
        BaseService service = HeadsetFixture.startService();
        ServiceController controller = BaseService.getNotifier(service);
        // Closing the proxy that connectHeadset installed leaves the stored headset no longer
        // reported as connected.
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(android.bluetooth.BluetoothProfile.HEADSET, headset);

        app.headphones.engine.NotificationHelper.getInstance().postNotification(controller, new NotificationRule(PKG, "Chat"));
        Callable<Boolean> played = new Callable<Boolean>() {
            public Boolean call() {
                return PlayAudioAction.AudioPlayer.getCurrentUri() != null;
            }
        };
        // Half a second with no current URI shows the first alert was not played.
        assertFalse(AppTestSupport.waitFor(played, 500));

        // With the headset back, a second alert must play within three seconds, so the dropped one
        // did not hold up the queue.
        HeadsetFixture.connectHeadset();
        app.headphones.engine.NotificationHelper.getInstance().postNotification(controller, new NotificationRule(PKG, "Chat"));
        assertTrue(AppTestSupport.waitFor(played, 3000));
    }
}

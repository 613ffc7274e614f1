/*
 * Robolectric tests of RingtoneService started with a ringtone URI and an optional notification
 * title. setUp registers the tone with ShadowMediaPlayer so the player can prepare it, and sets
 * the music volume to 7, the user's level each test expects back after stopping. The tests advance
 * the main looper clock to step the volume up and to reach the automatic stop. They stop playback
 * through the first action of notification 35, then check that the notification is gone, the
 * volume is restored and the service stopped itself.
 */
package com.mc.headphones.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.mc.headphones.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class RingtoneServiceTest {
    Application app;
    AudioManager audio;
    NotificationManager nm;
    Uri tone = Uri.parse("content://media/internal/audio/media/7");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The chosen ringtone exists on the phone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
    }

    Notification active(int id) {
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (sbn.getId() == id) return sbn.getNotification();
        }
        return null;
    }

    RingtoneService start() {
        Intent intent = new Intent(app, RingtoneService.class);
        intent.putExtra("ringtone", tone.toString());
        intent.putExtra("notificationTitle", app.getString(R.string.wakeup));
        return Robolectric.buildService(RingtoneService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void ringtoneRisesInVolumeAndStopsFromItsNotification() throws Exception {
        RingtoneService service = start();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Playback starts at 20% of the maximum, truncated to an int; with a maximum of 15, for
        // example, 15 × 0.2 gives 3.
        assertEquals((int) (max * 0.2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Notification n = active(35);
        assertEquals(app.getString(R.string.wakeup), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten seconds later it has risen to 40%; with a maximum of 15 that is 6.
        assertEquals((int) (max * 0.4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The first action is the stop action shown on the notification.
        n.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(active(35));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // A second start while the alarm rings replaces the playing ringtone, and stopping still puts
    // back the volume the user had before the first start.
    @Test
    public void secondStartWhileRingingReplacesPlayerAndKeepsUsersVolume() throws Exception {
        Intent intent = new Intent(app, RingtoneService.class).putExtra("ringtone", tone.toString());
        ServiceController<RingtoneService> controller = Robolectric.buildService(RingtoneService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Reads the private mediaPlayer field, so the first player can be checked after the
        // restart.
        MediaPlayer first = ReflectionHelpers.getField(controller.get(), "mediaPlayer");

        // A second start with start id 2; the first player must reach END, meaning it was
        // released.
        controller.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        active(35).actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        // The volume returns to 7, not to the level it had risen to before the second start.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ringtoneStopsByItselfAfterFiveMinutes() {
        RingtoneService service = start();
        // Five minutes of looper time is enough to trigger the stop with no user action.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertNull(active(35));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

package com.mc.headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

import app.decode.PlayAudioAction;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    static final String PKG = "com.example.chat";

    Context ctx;
    UserPreferences prefs;

    @Before
    public void setUp() {
        ctx = HeadsetFixture.context();
        prefs = HeadsetFixture.setUp();
        HeadsetFixture.connectHeadset();
    }

    // J13: another app's notification, matched by its rule, is played on the connected headset
    // (unpaid install: the rule's sound; its custom vibration is a paid feature).
    @Test
    public void postedNotificationPlaysRuleSoundOnHeadset() throws Exception {
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        rule.setInstant(true);
        rule.setSkipWhenUnlocked(true);
        rule.setVibratePattern(new int[]{100, 50, 100});
        prefs.addNotificationRule(rule);
        prefs.savePreferences(ctx);
        HeadsetFixture.startService();
        NotificationService ns = Robolectric.buildService(NotificationService.class).create().get();
        ns.onListenerConnected();

        ns.onNotificationPosted(HeadsetFixture.notification(PKG, 1, "Anna", "Hello there"));

        assertTrue(HeadsetFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MediaPlayer player = PlayAudioAction.AudioPlayer.getMediaPlayer();
                return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
            }
        }, 5000));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), PlayAudioAction.AudioPlayer.getCurrentUri());
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(am).getLastAudioFocusRequest().durationHint);
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}

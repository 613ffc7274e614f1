/*
 * A started service that plays an alarm sound in a loop while it shows a notification that can
 * stop it. onStartCommand reads the sound URI and title, then startRingtone saves the music-stream
 * volume, starts it at 20% and raises it every 10 seconds. It also sets a timeout that ends
 * playback. Playback ends through stopPlayback, which can be reached from the timeout, from a stop
 * broadcast, or from the notification's delete and action intents. stopPlayback clears both
 * handlers, restores the saved volume, removes the notification and stops the service.
 */
package com.mc.headphones.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.tables2.LicenseStrings;

import com.mc.headphones.R;

import app.util.CommonUtils;

public class RingtoneService extends Service {
    private MediaPlayer mediaPlayer;
    /**
     * Non-null means a timeout is scheduled; stopPlayback clears this, and the timeout runnable
     * checks it before acting.
     */
    private Handler timeoutHandler;
    /**
     * Non-null means a ramp is in progress. startRingtone also uses it to decide whether to save
     * previousVolume.
     */
    private Handler rampHandler;
    /**
     * Fraction of the music stream's maximum volume: 0.2 at start, raised by 0.2 per ramp step.
     */
    private float volume;
    /**
     * The music-stream level in place before the first start, written back by stopPlayback.
     */
    private int previousVolume;
    private Uri ringtoneUri;
    private boolean showNotification;

    private String notificationTitle;

    /**
     * These static accessors let the anonymous runnables below read and change this service's
     * fields.
     */
    private static Handler getTimeoutHandler(RingtoneService service) {
        return service.timeoutHandler;
    }

    private static Handler getRampHandler(RingtoneService service) {
        return service.rampHandler;
    }

    private static MediaPlayer getMediaPlayer(RingtoneService service) {
        return service.mediaPlayer;
    }

    private static float getVolume(RingtoneService service) {
        return service.volume;
    }

    private static void setVolume(RingtoneService service, float volume) {
        service.volume = volume;
    }

    private static void stopRingtone(RingtoneService service) {
        service.stopPlayback();
    }

    /**
     * Created as a field so that onCreate can register it and onDestroy can unregister the same
     * instance.
     */
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CommonUtils.isNotOwnIntent(intent))
                return;
            if (intent.getAction().equals("9f961ec4-c534-406e-9fc4-32c0314ecd96")) {
                stopRingtone(RingtoneService.this);
            }
        }
    };


    private void showNotification() {
        Intent stopIntent = CommonUtils.createAppIntent("9f961ec4-c534-406e-9fc4-32c0314ecd96");

        // The same PendingIntent is used for both the delete intent and the action button, so
        // swiping the notification and tapping its button both send the stop broadcast.
        PendingIntent pstopIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 34, stopIntent, CommonUtils.getPendingIntentFlags());

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Ringtone")
                .setContentTitle(notificationTitle)
                .setDeleteIntent(pstopIntent)
                .setSmallIcon(R.drawable.wake_up)
                .addAction(R.drawable.ic_delete_white_24dp, getString(R.string.wakeup_remove), pstopIntent);

        Notification notification = builder.build();

        // On API 26 and above, the channel must exist before notify. Its sound is set to null, so
        // the only sound comes from the player.
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel ID is read from the built notification, which is the "Ringtone" ID given
            // to the builder.
            NotificationChannel channel = new NotificationChannel(notification.getChannelId(), "Ringtone", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);

        }
        notificationManager.notify(35, notification);
    }

    private void cancelNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same ID, 35, that showNotification passes to notify.
        notificationManager.cancel(35);
    }

    private void startRingtone() {
        // When the service is started again while a sound is playing, the old player is stopped
        // and released before a new one is created.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
            }
        }
        showNotification();
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume is saved only when no ramp is running, so a restart during playback keeps the
        // level from before the first start.
        if (rampHandler == null) {
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // With a stream maximum of 15, the starting level is (int)(15 * 0.2) = 3.
        float temp = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = 0.2f;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (temp * volume), 0);


        // MediaPlayer.create returns null when the URI cannot be prepared, which triggers the
        // fallbacks below.
        mediaPlayer = MediaPlayer.create(this, ringtoneUri);

        if (mediaPlayer == null) {
            // Fallback to the default ringtone if the user-selected ringtone cannot be played
            mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }

        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true); // Set to loop continuously
            mediaPlayer.start();
        } else {
            // If neither player can be created, the default notification sound plays once through
            // Ringtone. Because mediaPlayer is then null, the timeout and ramp runnables do
            // nothing.
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (r != null) {
                r.play();
            }
        }
        timeoutHandler = new Handler(getMainLooper());
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only while the handler is still set and the player is playing, so it does
                // nothing once stopPlayback has run.
                if (getTimeoutHandler(RingtoneService.this) != null && getMediaPlayer(RingtoneService.this) != null && getMediaPlayer(RingtoneService.this).isPlaying()) {
                    // Ends the ringtone after five minutes
                    stopRingtone(RingtoneService.this);
                }
            }

        }, 15 * 20 * 1000);
        rampHandler = new Handler(getMainLooper());
        Runnable rampUpRunnable = new Runnable() {
            @Override public void run() {

                if (getRampHandler(RingtoneService.this) != null && getMediaPlayer(RingtoneService.this) != null && getMediaPlayer(RingtoneService.this).isPlaying()) {
                    // With a maximum of 15, successive steps set levels of 6, 9 and 12. Once the
                    // sum reaches about 1, the level is left unchanged, but the runnable keeps
                    // reposting itself while playing.
                    setVolume(RingtoneService.this, getVolume(RingtoneService.this) + 0.2f);

                    if (getVolume(RingtoneService.this) < 1) {
                        float temp;
                        final AudioManager audioManager;
                        audioManager = (AudioManager)
                                getSystemService(Context.AUDIO_SERVICE);
                        temp = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                (int) (temp * getVolume(RingtoneService.this)), 0);
                    }
                    // Schedules itself again every 10 seconds until playback stops or the handler
                    // is cleared.
                    getRampHandler(RingtoneService.this).postDelayed(this, 10000);

                }
            }
        };

        // The first step comes 10 seconds after playback starts.
        rampHandler.postDelayed(rampUpRunnable, 10000);

    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
            }
        }
        if (timeoutHandler != null) {
            // A null token removes every pending runnable, for both the timeout and the ramp.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (rampHandler != null) {
            rampHandler.removeCallbacksAndMessages(null);
            rampHandler = null;
        }
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Restore the volume saved before the ramp-up
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);

        cancelNotification();
        // Stopping the service leads to onDestroy, which unregisters stopReceiver.
        stopSelf();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("9f961ec4-c534-406e-9fc4-32c0314ecd96");
        // The receiver is registered on the application context and exported, but with a
        // permission string, so only senders that hold that permission can deliver the stop
        // action.
        ContextCompat.registerReceiver(getApplicationContext(), stopReceiver, intentFilter, LicenseStrings.broadcastPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);

    }

    @Override
    public void onDestroy() {
        mediaPlayer = null;
        // Pairs with the registration in onCreate, and uses the same context object.
        getApplicationContext().unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The defaults are reset on every start, so values from an earlier start intent do not
        // carry over.
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationTitle = getString(R.string.alarm);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    // If parsing throws, for example because the extra is missing, the default
                    // notification URI is used instead.
                    ringtoneUri = Uri.parse(extras.getString("ringtone"));
                } catch (Exception e) {
                    ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                showNotification = extras.getBoolean("showNotification", true);
                notificationTitle = extras.getString("notificationTitle", getString(R.string.alarm));
            }

        }
        // Every start command restarts playback, including when the intent is null.
        startRingtone();
        // Returns the Service default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Coordinates the service's background work. Construction registers the controller as the static
 * instance and starts a TaskDispatcher on its own thread, and most public methods forward to that
 * dispatcher to queue, cancel, retry or replay action records. enqueueIfAllowed decides whether a
 * record is queued: it lets labels with a test prefix through and rejects repeats of the running
 * track inside a time window. The controller also plays vibration patterns while blocking the
 * caller, changes the ringer mode after a 3 s delay on the main thread, and schedules reminders
 * through exact alarms.
 */
package app.headphones.engine;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Vibrator;

import constants.IntentActions;
import app.decode.VibrateAction;
import app.tables.LookupTables;
import app.util.CommonUtils;

import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.CallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.Reminder;
import com.mc.headphones.model.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ServiceController {

    public final ExecutorService executor;
    /**
     * Moved forward by handleDisconnect at most once a minute.
     */
    public long lastRefreshTime;
    public boolean running;
    /**
     * Wall-clock end of the vibration onFutureDone is waiting on, or 0 when there is none; setting
     * it to 0 from another thread ends that wait early.
     */
    public long pendingTime;
    public long wakeUpStartTime;
    public String device;
    public final TaskDispatcher worker;
    public static ServiceController instance;
    public static String TAG = "a";
    public final WeakReference serviceRef;
    public final Context context;

    public ServiceController(BaseService service) {
        // Each new controller replaces the static instance.
        instance = this;
        this.context = service;
        serviceRef = new WeakReference(service);
        UserPreferences.getInstance(service);
        this.device = UserPreferences.getInstance(service).getDeviceAddress();
        executor = Executors.newSingleThreadExecutor();
        this.worker = new TaskDispatcher(this);
        // The dispatcher runs on its own plain thread, separate from the executor.
        new Thread(worker).start();
    }

    /**
     * Plays the levels once as a vibration pattern (pulse, pause, pulse, ...) and holds the caller
     * until it has run, so a loop calling this repeats the pattern. A cancelled future, an
     * interrupt or pendingTime reset to 0 ends the wait and the vibration early.
     */
    public void onFutureDone(int[] r, Future future) {
        if (r == null || r.length == 0) {
            return;
        }
        long duration = 0;
        // The pattern length is the sum of all entries; for example, {0, 300, 200, 300} lasts 800
        // ms.
        for (int level : r) {
            duration += level;
        }
        pendingTime = System.currentTimeMillis() + duration;
        VibrateAction.ofPattern(0, r).execute(context);
        while (pendingTime > 0 && System.currentTimeMillis() < pendingTime && (future == null || !future.isCancelled())) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Cancels only when the wait ended before the pattern ran out or pendingTime was zeroed; a
        // pattern that finished is left alone.
        if (System.currentTimeMillis() < pendingTime || pendingTime == 0) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
        pendingTime = 0;
    }

    public void refreshPreferences() {
        UserPreferences.getInstance(context);
    }

    public void handleDisconnect() {

        if (System.currentTimeMillis() - lastRefreshTime > 60000) {
            lastRefreshTime = System.currentTimeMillis();
        }
        UserPreferences settings = UserPreferences.getInstance(context);
        try {
            // Running tasks are cancelled on every disconnect; the keep-queue preference only
            // decides whether queued records survive.
            this.worker.cancelTasks(true);
        } catch (Exception th) {
        }
        if (settings.isKeepQueueOnDisconnect()) {
            return;
        }

        if (this.worker != null) {
            this.worker.interruptForCall(null, false, true);
            this.worker.clearQueue();
        }

    }
    public void onBluetoothOff() {
        CommonUtils.logMessage(context, TAG, "bluetoothSwitchedOff");
        this.running = false;
    }

    public void onBluetoothOn() {
        CommonUtils.logMessage(context, TAG, "bluetoothSwitchedOn");
    }

    public void scheduleAction(NotificationRule notificationRule, boolean force, boolean checkRecent) {
        TaskDispatcher serviceHandler = this.worker;
        if (serviceHandler != null) {
            serviceHandler.interruptForCall(notificationRule, force, checkRecent);
        }
    }



    public void stopAll() {
        try {
            this.worker.cancelTasks(false);
        } catch (Exception th) {
        }
    }

    public void reset() {
        stopAll();
    }

    public void update(int i, int i2) {
        isValid(i, i2);
    }

    public void resend() {
        resume();
    }

    public Context getContext() {
        return this.context;
    }

    public int getStatus() {
        // Returns 1 while running and 0 otherwise; onBluetoothOff clears running.
        return isActive() ? 1 : 0;
    }

    public void scheduleReminder(Reminder reminder, boolean isBackground, PendingIntent pendingIntent, boolean fromAlarm) {
        // A trigger time of 0 or less means there is no next occurrence, so nothing is scheduled.
        long triggerTime = reminder.computeNextTriggerNow(fromAlarm);
        if (triggerTime > 0) {
            // With a delay step, the trigger is pushed back and the reminder is also handed to the
            // service as an intent before the alarm is set.
            if (reminder.getDelayStep() > 0) {
                triggerTime = reminder.addDelay(this.context, triggerTime);
                Intent reminderIntent = CommonUtils.createAppIntent(IntentActions.reminderAction);
                reminderIntent.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
                reminderIntent.putExtra("reminderId", reminder.getName());
                reminderIntent.putExtra("reminder", (Parcelable) reminder);
                BaseService.dispatchIntent(this.context, reminderIntent);
            }
            CommonUtils.scheduleExactAlarm(this.context, triggerTime, pendingIntent);
        }
    }

    public boolean isActive() {
        return running;
    }

    public boolean enqueueIfAllowed(ActionRecord actionRecord) {

        // Needs a rule with a non-null custom label; labels starting with "test" in any case skip
        // canRun and the duplicate check.
        if (actionRecord.getTrack().getCustomLabel().toLowerCase().startsWith("test")) {
            this.worker.enqueue(actionRecord, true);
            return true;
        } else if (actionRecord.getTrack().getCustomLabel().toLowerCase().startsWith("tasker")) {
            // The other prefix is queued at once unless the refreshed status equals a table entry;
            // otherwise it falls through to the normal checks.
            String stats = new LookupTables().refreshStatus(context,false);
            if (stats != LookupTables.decodeTable5(67)) {
                this.worker.enqueue(actionRecord, true);
                return true;
            }
        }

        if (this.worker.canRun(this.context, actionRecord)) {
            // calls and reminders skip the duplicate check
            if (!(actionRecord.getTrack() instanceof CallNotification) && !(actionRecord.getTrack() instanceof Reminder)) {
                // Compares against the current task, or against the active one when none is
                // current.
                ActionRecord rec = this.worker.getCurrentTask();
                if (rec == null) {
                    rec = worker.getActiveTask();
                }
                if (rec != null) {
                    String s =  LookupTables.getInstance().fetchStatusWith(context,actionRecord.getTrack().getPackageName());
                    // A repeat is rejected when it has the same track id, its rule notifies on
                    // call, the status check passes and the earlier record is no older than
                    // filterType seconds. For example, filterType 30 rejects a record whose match
                    // was created 20 s ago but queues one whose match was created 40 s ago.
                    if ( s != LookupTables.decodeTable5(51)  && rec.getTrackId().equals(actionRecord.getTrackId()) && actionRecord.getTrack().isNotifyOnCall() && System.currentTimeMillis() - rec.getCreatedTime() <= ((long) (actionRecord.getTrack().getFilterType() * 1000))) {
                       return false;
                    }
                }
            }
            this.worker.enqueue(actionRecord, true);
            return true;
        }
        return false;
    }

    public void resume() {
        this.worker.retryCurrent();
    }

    public void pause() {
        TaskDispatcher serviceHandler = this.worker;
        if (serviceHandler != null) {
            // Pausing is carried out by replaying the dispatcher's fallback record.
            serviceHandler.replayFallback();
        }
    }

    public boolean isValid(int i, int i2) {
        return true;
    }

    public void releaseWorker() {
        try {
            this.worker.cancelDeviceTask();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 900);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadSettings() {
        UserPreferences.getInstance(getContext());
    }

    public void toggleRingerMode() {
        AudioManager myAudioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        if (myAudioManager != null) {
            // After the delay below, sets the preferred mode when the current mode differs from
            // it, and the fallback mode when it already matches.
            setRingerModeDelayed(!(myAudioManager.getRingerMode() == UserPreferences.getInstance(this.context).getPreferredRingerMode()), null);
        }

    }


    public void setRingerModeDelayed(final boolean useDefault,  final Runnable onDone) {
        final AudioManager am = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        if (am != null) {
            // Posted to the main looper after 3000 ms; onDone runs there after the mode is set,
            // and nothing runs when the audio service is unavailable.
            new Handler(this.context.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    UserPreferences prefernces = UserPreferences.getInstance(ServiceController.this.context);
                    if (useDefault) {
                        am.setRingerMode(prefernces.getPreferredRingerMode());
                    } else {
                        am.setRingerMode(prefernces.getFallbackRingerMode());
                    }
                    Runnable runnable = onDone;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }, 3000);
        }
    }
}

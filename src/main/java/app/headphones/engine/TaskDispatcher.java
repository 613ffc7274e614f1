/*
 * Runs a single consumer loop that takes queued ActionRecord tasks, plays their steps one by one
 * and then decides whether to arm a reminder alarm through AlarmManager. Producers call enqueue,
 * which either clears the queue and interrupts the step that is playing, or first screens the task
 * through canRun against ringer, do-not-disturb and sleeping-time preferences. run blocks on the
 * queue forever, so it needs a thread of its own. Other threads stop playback by setting
 * interrupted and calling interrupt on listener, and the cancel methods also drop currentTask and
 * activeTask and cancel the pending reminder. currentTask drives repeat detection, retryCurrent
 * and the reminder path, while secondaryTask holds a fallback that replayFallback can requeue.
 */
package app.headphones.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import app.decode.Action;
import app.decode.NoOpAction;
import app.decode.WaitAction;
import app.settings3.BroadcastHelper;
import app.tracking.UsageTracker;
import app.util.CommonUtils;

import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.CallNotification;
import com.mc.headphones.model.IncomingCallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.Reminder;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.receiver.RemindReceiver;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskDispatcher implements Runnable {
   /**
    * Unbounded queue of ActionRecord tasks; run is its consumer and blocks on take while it is
    * empty.
    */
   public LinkedBlockingQueue taskQueue;
   /**
    * Step that run is executing; other threads call interrupt on it to cut playback short. After a
    * task ends it still points at that task's last step.
    */
   public Action listener;
   /**
    * Checked by run after each step; when true the remaining steps are skipped and no reminder is
    * armed. run resets it before each task and after each loop pass.
    */
   public boolean interrupted;
   public ServiceController service;
   public String tag = this.getClass().getSimpleName();
   public ExecutorService executor;
   /**
    * Fallback of the last remindable task that had one; replayFallback requeues it.
    */
   public ActionRecord secondaryTask;
   /**
    * Fallback kept when the last task failed or the service was inactive after playing; cleared by
    * run at the end of each task and by the cancel methods.
    */
   public ActionRecord chainedTask;
   /**
    * Set by onTaskReady or after a remindable task finishes; enqueue and run compare new tasks
    * against it to spot quick repeats, and retryCurrent replays it.
    */
   public ActionRecord currentTask;
   /**
    * Task taken by run and being played; set to null once it finishes.
    */
   public ActionRecord activeTask;
   /**
    * Last step passed to deliverStep in the task being played; reset to null at the start of each
    * task.
    */
   public Action lastStep;
   /**
    * Apart from the constructor this class only reads quiet and suppressed: when either is true
    * the 200 ms lead-in wait is skipped, the task is not made current before playing, and priority
    * 0 tasks arm no reminder.
    */
   public boolean quiet;
   public boolean suppressed;

   public TaskDispatcher(ServiceController service) {
      this.secondaryTask = null;
      this.chainedTask = null;
      this.currentTask = null;
      this.activeTask = null;
      this.lastStep = null;
      this.quiet = false;
      this.suppressed = false;
      this.service = service;
      this.taskQueue = new LinkedBlockingQueue();
      this.interrupted = false;
      this.executor = Executors.newSingleThreadExecutor();
   }

   /**
    * With interrupt true the queue is cleared before the task is added; with it false the task
    * joins the queue only if canRun allows it, otherwise it is dropped silently.
    */
   public void enqueue(final ActionRecord task, boolean interrupt) {
      if (interrupt) {
         // A repeat of the task that is still current within a second does not interrupt it
         ActionRecord current = this.currentTask;
         // Call tracks always interrupt. Example: a task with the current track id posted 600 ms
         // after the current one was last updated, while that one is not playing, clears the queue
         // without calling interrupt on listener.
         if (current != null && !task.getTrackId().equals("com.mc.miband.incomingCall") && !task.getTrackId().equals("com.mc.miband.missedCall") && current.getTrackId().equals(task.getTrackId()) && (new Date()).getTime() - current.getLastUpdated() <= 1000L && !current.isPlaying()) {
            interrupt = false;
         } else {
            interrupt = true;
         }

         if (interrupt) {
            this.interrupted = true;
            if (this.listener != null) {
               this.listener.interrupt();
            }
         }

         // Runs whether or not the interrupt was kept, so a repeat still replaces everything
         // queued.
         this.taskQueue.clear();
      } else {
         interrupt = this.canRun(this.service.getContext(), task);
         if (!interrupt) {
            return;
         }
      }

      try {
         task.trimTail();
         this.taskQueue.add(task);
      } catch (Exception e) {
         // Any exception from trimTail or add empties the queue, so every
         // pending task and this one are dropped.
         this.taskQueue.clear();
      }

   }

   /**
    * Tests in order the BroadcastHelper status for the track's package, a missing task or track,
    * the three ringer-mode ignore settings, do-not-disturb, weekend sleeping time and weekday
    * sleeping time; the first test that matches decides the answer.
    */
   public boolean canRun(Context context, ActionRecord task) {
      UserPreferences preferences = UserPreferences.getInstance(context);
      String packageName = task != null && task.getTrack() != null ? task.getTrack().getPackageName() : null;

      // A match here lets the task through before any other check, even when the task is null.
      if (BroadcastHelper.getInstance().queryStatusFor(context, packageName) == BroadcastHelper.lookupFirst(15)) {
         return true;
      } else if (task == null || task.getTrack() == null) {
         return true;
      } else if (preferences.isIgnoreRingMode() && CommonUtils.getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL) {
         // Each rejection posts an info message at most once per 20 seconds, timed by the static
         // BaseService.lastIgnoredNoticeTime shared by all reasons, so a ring-mode notice also
         // silences a vibrate-mode notice within that window.
         if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
            CommonUtils.sendInfoMessage(context, "Ignored task - Ring mode");
            BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
         }

         return false;
      } else if (preferences.isIgnoreVibrateMode() && CommonUtils.getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE) {
         if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
            CommonUtils.sendInfoMessage(context, "Ignored task - Vibrate mode");
            BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
         }

         return false;
      } else if (preferences.isIgnoreSilenceMode() && CommonUtils.getRingerMode(context) == AudioManager.RINGER_MODE_SILENT) {
         if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
            CommonUtils.sendInfoMessage(context, "Ignored task - Silence mode");
            BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
         }

         return false;
      } else if (!task.getTrack().isDndEnabled() && preferences.isZenModeEnabled() && preferences.getZenMode() != 0 && CommonUtils.getInterruptionFilter(context, 0) >= preferences.getZenMode()) {
         if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
            CommonUtils.sendInfoMessage(context, "Ignored task - Do not disturb mode");
            BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
         }

         return false;
      } else {
         long now = (new Date()).getTime();
         // A track with isBlockWhenCharging skips the weekend check and, at the next branch, is
         // accepted without the weekday sleeping-time check.
         if (!task.getTrack().isBlockWhenCharging() && preferences.isSleepingTimeWeekendEnabled() && preferences.isInSleepingTimeWeekend(now)) {
            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
               CommonUtils.sendInfoMessage(context, "Ignored task - Sleeping time weekend");
               BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
         } else if (task.getTrack().isBlockWhenCharging()) {
            return true;
         } else if (preferences.isSleepingTimeEnabled() && preferences.isInSleepingTime(now)) {
            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
               CommonUtils.sendInfoMessage(context, "Ignored task - Sleeping time");
               BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Stops playback only when the task being played is an incoming call; queued tasks stay in the
    * queue.
    */
   public void cancelDeviceTask() {
      boolean isDeviceTask;
      if (this.activeTask != null && this.activeTask.getTrack() != null && this.activeTask.getTrack() instanceof IncomingCallNotification) {
         isDeviceTask = true;
      } else {
         isDeviceTask = false;
      }

      if (isDeviceTask) {
         this.interrupted = true;
         if (this.listener != null) {
            this.listener.interrupt();
         }

         this.cancelRecurringAlarm();
         this.currentTask = null;
         this.activeTask = null;
      }

   }

   /**
    * Stops playback when the playing task is a call notification other than the incoming-call
    * track; with activeOnly false the current task is tested the same way. When suppressed is set,
    * the service reloads its settings after the stop.
    */
   public void cancelTasks(boolean activeOnly) {
      boolean activeIsCall;
      if (this.activeTask != null && this.activeTask.getTrack() != null && this.activeTask.getTrack() instanceof CallNotification && !this.activeTask.getTrack().getPackageName().equals("com.mc.miband.incomingCall")) {
         activeIsCall = true;
      } else {
         activeIsCall = false;
      }

      // Each assignment below keeps activeIsCall except the innermost, so the result is
      // activeIsCall or, with activeOnly false, a matching current task.
      boolean shouldCancel = activeIsCall;
      if (!activeOnly) {
         shouldCancel = activeIsCall;
         if (!activeIsCall) {
            shouldCancel = activeIsCall;
            if (this.currentTask != null) {
               shouldCancel = activeIsCall;
               if (this.currentTask.getTrack() != null) {
                  shouldCancel = activeIsCall;
                  if (this.currentTask.getTrack() instanceof CallNotification) {
                     shouldCancel = activeIsCall;
                     if (!this.currentTask.getTrack().getPackageName().equals("com.mc.miband.incomingCall")) {
                        shouldCancel = true;
                     }
                  }
               }
            }
         }
      }

      if (shouldCancel) {
         this.interrupted = true;
         if (this.listener != null) {
            this.listener.interrupt();
         }

         this.cancelRecurringAlarm();
         this.currentTask = null;
         this.activeTask = null;
         this.chainedTask = null;
         if (this.suppressed) {
            ServiceController controller = this.service;
            controller.reloadSettings();
         }

      }
   }

   /**
    * Empties the queue and interrupts the playing step but leaves interrupted unset, so run's
    * after-step check does not skip the remaining steps, and currentTask, activeTask and the alarm
    * are kept.
    */
   public void clearQueue() {
      this.taskQueue.clear();
      if (this.listener != null) {
         this.listener.interrupt();
      }

   }

   /**
    * The task about to play becomes the current one, so a repeat of it posted while it plays is
    * recognised as a repeat by enqueue and run.
    */
   public final void onTaskReady(ActionRecord task) {
      this.currentTask = task;
      task.markUpdated();
   }

   public ActionRecord getActiveTask() {
      return this.activeTask;
   }

   public ActionRecord getCurrentTask() {
      return this.currentTask;
   }

   /**
    * Receiver, action, request code 0 and extra are identical on each call, so the PendingIntent
    * built for cancelRecurringAlarm matches the one scheduleRecurringAlarm armed.
    */
   public PendingIntent createRemindIntent(Context context) {
      StringBuilder message = new StringBuilder();
      message.append("getRecurringRemind = ");
      message.append(CommonUtils.getStackTraceString());
      Intent intent = CommonUtils.createIntentFor(context, RemindReceiver.class);
      intent.putExtra("type", 0);
      intent.setAction("remind");
      return PendingIntent.getBroadcast(context, 0, intent, CommonUtils.getPendingIntentFlags());
   }

   /**
    * run calls this only while the task's paused flag is unset, and setPaused(true) marks it as
    * prepared. Outside quiet and suppressed modes it waits 200 ms and makes a non-call task
    * current; in those modes it waits only for tracks with isSkipWhenUnlocked and does not make
    * the task current.
    */
   public final void prepareTask(ActionRecord task) {
      if (!this.quiet && !this.suppressed) {
         new WaitAction(200L).execute(this.service.getContext());
      }

      task.setPaused(true);
      if (this.quiet || this.suppressed) {
         if (task.getTrack().isSkipWhenUnlocked()) {
            new WaitAction(200L).execute(this.service.getContext());
         }

         if (!(task.getTrack() instanceof IncomingCallNotification)) {
            UserPreferences.getInstance(this.service.getContext());
         }
      } else if (!(task.getTrack() instanceof IncomingCallNotification)) {
         UserPreferences.getInstance(this.service.getContext());
         this.onTaskReady(task);
      }

   }

   /**
    * True for a missing rule or a Reminder that shows its own notification; run then arms no
    * reminder unless the task failed.
    */
   public final boolean isBlockedSource(NotificationRule rule) {
      if (rule == null) {
         return true;
      } else {
         return rule instanceof Reminder && ((Reminder)rule).isShowNotification();
      }
   }

   /**
    * Called after a step has played; it reached the headset only while the service reports the
    * link as up, otherwise the delivery fails and the task counts as failed.
    */
   public final void deliverStep(int index, Action step, ActionRecord task) {
      this.lastStep = step;
      task.markUpdated();
      if (!this.service.isActive()) {
         throw new IllegalStateException("Headset not connected, step " + index);
      }
   }

   /**
    * Null-safe and releases only a lock still held, so a second call does nothing.
    */
   public final void releaseWakeLock(PowerManager.WakeLock lock) {
      if (lock != null && lock.isHeld()) {
         lock.release();
      }

   }

   /**
    * run calls this before each task, so a new task cancels the reminder armed for an earlier one.
    */
   public void cancelRecurringAlarm() {
      Context context = this.service.getContext();
      AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
      if (alarmManager != null) {
         PendingIntent intent = this.createRemindIntent(context);
         if (intent != null) {
            alarmManager.cancel(intent);
         }
      }

   }

   @Override
   public void run() {
      while (true) {
         try {
            ActionRecord task;
            UserPreferences preferences;
            while (true) {
               // Blocks until a task is queued; tasks taken while the headset address from
               // preferences is not connected are dropped, not requeued.
               task = (ActionRecord)this.taskQueue.take();
               if (!BluetoothHelper.isDeviceConnected(this.service.getContext(), UserPreferences.getInstance(this.service.getContext()).getDeviceAddress())) {
                  continue;
               }

               preferences = UserPreferences.getInstance(this.service.getContext());
               String packageName = task != null && task.getTrack() != null ? task.getTrack().getPackageName() : null;
               // Usage is tracked for every connected task, including ones then dropped by the
               // mode filter or as repeats.
               new UsageTracker().trackTask(this.service.device, packageName);
               this.activeTask = task;
               // In mode 3 only tracks with isIgnoreWorkMode are played.
               if (!task.getTrack().isIgnoreWorkMode() && preferences.getMode() == 3) {
                  this.releaseWakeLock(null);
                  continue;
               }

               // A repeat of the current task within 400 ms is skipped
               ActionRecord current = this.currentTask;
               // Played anyway when there is no current task, the task is the current object, it
               // is a call track, it is urgent, its track differs or the current one is playing.
               // Example: the same track 250 ms after the last update is dropped; at 400 ms it
               // plays.
               if (current == null || current == task || task.getTrackId().equals("com.mc.miband.incomingCall") || task.getTrackId().equals("com.mc.miband.missedCall") || task.isUrgent() || !current.getTrackId().equals(task.getTrackId()) || (new Date()).getTime() - current.getLastUpdated() >= 400L || current.isPlaying()) {
                  break;
               }

               this.releaseWakeLock(null);
            }

            this.cancelRecurringAlarm();
            // Screen and lock state are read before playing; the reminder decision below uses
            // these values.
            boolean screenOn = CommonUtils.isScreenOn(this.service.getContext());
            boolean deviceUnlocked = CommonUtils.isDeviceUnlocked(this.service.getContext());
            this.lastStep = null;
            this.interrupted = false;
            // A task that went through prepareTask before keeps its paused flag and is not
            // prepared again.
            if (!task.isPaused()) {
               this.prepareTask(task);
            }

            List steps = task.getItems();
            boolean waited = false;
            boolean failed = false;
            int delivered = 0;
            // Only WaitAction and NoOpAction steps are executed; any other step becomes listener
            // but is passed over.
            for (int index = 0; index < steps.size(); index++) {
               Action step = (Action)steps.get(index);
               // Set before executing so an interrupt from another thread reaches the step in
               // progress.
               this.listener = step;
               if (step instanceof WaitAction) {
                  // Consecutive waits are collapsed into the first one
                  if (!waited && step != this.lastStep) {
                     step.execute(this.service.getContext());
                  }

                  // Example: steps wait, wait, no-op, wait run the first wait, skip the second,
                  // play the no-op and run the last wait, since a delivery resets waited.
                  waited = true;
               } else if (step instanceof NoOpAction) {
                  // A throw from execute marks the task failed but leaves waited, so a wait right
                  // after it is skipped. A throw from deliverStep also marks it failed; delivered
                  // counts only successful deliveries.
                  try {
                     step.execute(this.service.getContext());
                     try {
                        this.deliverStep(delivered, this.listener, task);
                        delivered++;
                        waited = false;
                     } catch (Exception e) {
                        waited = false;
                        failed = true;
                     }
                  } catch (Exception e) {
                     failed = true;
                  }
               }

               // The loop ends only after the current step returns.
               if (this.interrupted) {
                  break;
               }
            }

            this.chainedTask = null;
            // Interrupted or non-remindable tasks end here without becoming current or arming a
            // reminder.
            if (!this.interrupted && task.isRemindable()) {
               this.currentTask = task;
               if (task.hasFallback()) {
                  (this.secondaryTask = task.getFallback()).markUpdated();
                  if (failed || !this.service.isActive()) {
                     this.chainedTask = task.getFallback();
                  }
               }

               this.currentTask.markUpdated();
               task.setFailed(failed);
               // && binds tighter than ||, so a failed task always enters; otherwise all must
               // hold: a reason to remind (screen-on setting, remind-always, screen off and locked
               // before playing, or the own package), an interval above 0 unless own package,
               // priority not 0 when quiet or suppressed, and isBlockedSource false.
               if (failed || (preferences.isRemindScreenOn() || task.getTrack().isRemindAlways() || !screenOn && !deviceUnlocked || task.getTrack().getPackageName().equals("com.mc.headphones")) && (task.getTrack().getPackageName().equals("com.mc.headphones") || task.getRemindInterval() > 0) && (!this.quiet || task.getTrack().getPriority() != 0) && (!this.suppressed || task.getTrack().getPriority() != 0) && !this.isBlockedSource(task.getTrack())) {
                  // The own package with interval 0 in quiet or suppressed mode is replayed
                  // through retryCurrent instead of an alarm.
                  if (!failed && task.getTrack().getPackageName().equals("com.mc.headphones") && task.getRemindInterval() == 0 && (this.quiet || this.suppressed)) {
                     this.retryCurrent();
                  } else {
                     // Example: own package, interval 0, not failed, not quiet: delay seconds
                     // becomes 5 and scheduleRecurringAlarm(0) returns without arming.
                     if (task.getTrack().getPackageName().equals("com.mc.headphones") && task.getRemindInterval() <= 0) {
                        task.getTrack().setDelaySeconds(5);
                     }

                     int interval = task.getRemindInterval();
                     // A failed task with interval 20 is rescheduled at 60 seconds; one with 300
                     // keeps 300.
                     if (failed && task.getRemindInterval() < 60) {
                        interval = 60;
                     }

                     // Packages whose lower-cased name starts with test never arm an alarm.
                     if (!task.getTrack().getPackageName().toLowerCase().startsWith("test")) {
                        this.scheduleRecurringAlarm(interval);
                     }
                  }
               }
            }

            this.activeTask = null;
         } catch (Exception e) {
         }

         // Runs after every pass, including one that threw, so the next task starts with
         // interrupted false.
         this.releaseWakeLock(null);
         this.interrupted = false;
      }
   }

   /**
    * Queues the current task without interrupt, so canRun still applies, and returns true once
    * enqueue is called even if canRun drops it. A task neither repeating nor playing has trimQueue
    * applied first and is not replayed when allowsStart returns true. Nothing is queued while
    * other tasks wait.
    */
   public boolean retryCurrent() {
      ActionRecord task = this.currentTask;
      if (task == null) {
         return false;
      } else {
         if (!task.isRepeating() && !task.isPlaying()) {
            task.trimQueue();
            if (task.allowsStart()) {
               return false;
            }
         }

         if (this.taskQueue.isEmpty()) {
            this.enqueue(task, false);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Clears the fallback's playback state and queues it without interrupt, so canRun can still
    * reject it; returns false only when no fallback is set.
    */
   public boolean replayFallback() {
      if (this.secondaryTask == null) {
         return false;
      } else {
         this.secondaryTask.clearPlayback();
         this.enqueue(this.secondaryTask, false);
         return true;
      }
   }

   /**
    * Stops the playing task unless a rule that is not a call names a package other than the
    * current track id, a null rule meets the incoming-call track playing, or checkRecent finds an
    * active task under 2 s old. force overrides all three; the queue is left as it is.
    */
   public void interruptForCall(NotificationRule rule, boolean force, boolean checkRecent) {
      boolean shouldStop = true;
      if (rule != null) {
         try {
            ActionRecord current = this.currentTask;
            if (current != null && current.getTrack() != null && !(rule instanceof CallNotification) && !this.currentTask.getTrackId().equals(rule.getPackageName())) {
               shouldStop = false;
            }
         } catch (Exception e) {
         }
      }

      if (shouldStop && rule == null) {
         try {
            ActionRecord active = this.activeTask;
            if (active != null && active.getTrack() != null && this.activeTask.getTrack().getPackageName().equals("com.mc.miband.incomingCall")) {
               shouldStop = false;
            }
         } catch (Exception e) {
         }
      }

      // A task started less than two seconds ago is not stopped
      if (checkRecent && this.activeTask != null && System.currentTimeMillis() - this.activeTask.getCreatedTime() < 2000L) {
         shouldStop = false;
      }

      if (force || shouldStop) {
         this.interrupted = true;
         if (this.listener != null) {
            this.listener.interrupt();
         }

         this.cancelRecurringAlarm();
         this.currentTask = null;
         this.activeTask = null;
         this.chainedTask = null;
         (new Thread(new Runnable() {
            @Override
            public void run() {
               try {
                  // After 2 s the reset is repeated if an incoming-call task has become active
                  // meanwhile; this reset skips listener.interrupt, so only run's after-step check
                  // ends that task.
                  Thread.sleep(2000L);
                  if (TaskDispatcher.this.activeTask != null && TaskDispatcher.this.activeTask.getTrack() != null && TaskDispatcher.this.activeTask.getTrack().getPackageName().equals("com.mc.miband.incomingCall")) {
                     TaskDispatcher.this.interrupted = true;
                     TaskDispatcher.this.cancelRecurringAlarm();
                     TaskDispatcher.this.currentTask = null;
                     TaskDispatcher.this.activeTask = null;
                     TaskDispatcher.this.chainedTask = null;
                  }
               } catch (Exception e) {
               }

            }
         })).start();
      }

   }

   /**
    * Arms the reminder the given number of seconds ahead; 0 arms nothing. Delays over 90 seconds
    * go to scheduleAlarm, shorter ones to scheduleAlarmInternal with true: 60 takes the second
    * path, 120 the first.
    */
   public final void scheduleRecurringAlarm(int seconds) {
      Context context = this.service.getContext();
      if (seconds == 0) {
         return;
      }

      long triggerTime = System.currentTimeMillis() + seconds * 1000;
      StringBuilder message = new StringBuilder();
      message.append("setRecurringAlarm ");
      message.append(CommonUtils.formatTimestamp(triggerTime));
      if (seconds > 90) {
         CommonUtils.scheduleAlarm(context, triggerTime, this.createRemindIntent(context));
      } else {
         CommonUtils.scheduleAlarmInternal(context, triggerTime, this.createRemindIntent(context), true);
      }
   }
}

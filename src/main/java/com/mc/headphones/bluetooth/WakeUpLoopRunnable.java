/*
 * Repeats the user's vibrate pattern on the service for the length of a wake-up, holding a partial
 * wake lock that times out after 20 seconds. Afterwards it clears the service's backup task and
 * resets the notifier's wake-up start time to 0.
 */
package com.mc.headphones.bluetooth;

import android.content.Context;
import android.os.PowerManager;

import com.mc.headphones.model.UserPreferences;

import java.util.Date;

// === WakeUpLoopRunnable ===
final class WakeUpLoopRunnable implements Runnable {
  private final ScheduleWakeUpRunnable outer;

  WakeUpLoopRunnable(ScheduleWakeUpRunnable outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    PowerManager.WakeLock wl =
        ((PowerManager)
                outer.outer
                    .service
                    .getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE))
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Notify:WakeUp");
    // Without reference counting, a single release frees the lock. The 20-second timeout also
    // releases it if the loop runs longer than that.
    wl.setReferenceCounted(false);
    wl.acquire(20000);
    int[] levelsArray =
        BaseService.parseLevels(
            UserPreferences.getInstance(outer.outer.service.getApplicationContext())
                .getVibratePattern());
    // The loop measures elapsed time from this stamp. Before 6000 ms it ignores cancellation, and
    // at 240000 ms it ends.
    BaseService.setLastSyncTime(outer.outer.service, new Date().getTime());
    // loop for at least 6 seconds, then until cancelled, interrupted or 4 minutes have passed
    while (new Date().getTime() - BaseService.getLastSyncTime(outer.outer.service) < 6000
        || (!BaseService.getBackupTask(outer.outer.service).isCancelled()
            && !Thread.currentThread().isInterrupted()
            && new Date().getTime() - BaseService.getLastSyncTime(outer.outer.service) < 240000L)) {
      outer.outer.service.applyLevelsNow(levelsArray);
    }
    // Clearing the task after the loop means a later wake-up finds no running task to cancel.
    BaseService.setBackupTask(outer.outer.service, null);

    if (BaseService.getNotifier(outer.outer.service) != null) {
      BaseService.getNotifier(outer.outer.service).wakeUpStartTime = 0;
    }

    if (wl.isHeld()) {
      wl.release();
    }
  }
}

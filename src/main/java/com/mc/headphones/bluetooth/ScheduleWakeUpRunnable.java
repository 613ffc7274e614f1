/*
 * Starts a wake-up. It cancels the pending snooze alarm, checks that wake-up is active for the
 * snooze mode and that a notifier exists, and optionally starts the ringtone service. It then
 * turns Bluetooth on if it is off, stamps the start time, cancels any earlier task and runs
 * WakeUpLoopRunnable on a new single-thread executor. The resulting Future is stored on the
 * service as its backup task, which the loop reads to detect cancellation and clears when it
 * finishes.
 */
package com.mc.headphones.bluetooth;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.mc.headphones.R;
import com.mc.headphones.helper.RingtoneService;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.alarms.WakeUpActivity;

import app.headphones.engine.BluetoothHelper;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.CommonUtils;

// === ScheduleWakeUpRunnable ===
final class ScheduleWakeUpRunnable implements Runnable {
  final CommandReceiver outer;
  private final Intent intent;

  ScheduleWakeUpRunnable(CommandReceiver outer, Intent intent) {
    this.outer = outer;
    this.intent = intent;
  }

  @Override
  public void run() {
    UserPreferences instance = UserPreferences.getInstance(outer.service.getApplicationContext());
    AlarmManager alarmManager =
        (AlarmManager) outer.service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    boolean snooze = intent.getBooleanExtra("snoozeMode", false);
    // The snooze alarm is cancelled before the active check, so it is cancelled even when the
    // method then returns early.
    alarmManager.cancel(outer.service.getSnoozeIntent(snooze));

    if (instance == null || !instance.isWakeUpActive(snooze)) {
      return;
    }

    if (BaseService.getNotifier(outer.service) == null) {
      return;
    }

    if (instance.isWakeUpRingtoneEnabled()) {
      Intent ringtoneServiceIntent =
          CommonUtils.createIntentFor(outer.service, RingtoneService.class);
      ringtoneServiceIntent.putExtra("ringtone", instance.getWakeUpRingtone());
      ringtoneServiceIntent.putExtra("showNotification", false);
      ringtoneServiceIntent.putExtra(
          "notificationTitle",
          outer.service.getString(R.string.wakeup));
      outer.service.startService(ringtoneServiceIntent);
    }

    // When the adapter is off, the thread sleeps 2 seconds after enabling it and another 5
    // seconds, about 7 seconds in all, before stamping the start time. Interruptions during these
    // sleeps are ignored.
    if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
      // enable bluetooth if needed
      if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
        BluetoothHelper.getInstance().enableAdapter();
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          // ignore
        }
      }

      try {
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        // ignore
      }
    }

    BaseService.getNotifier(outer.service).wakeUpStartTime = new Date().getTime();

    if (BaseService.getBackupTask(outer.service) != null) {
      BaseService.getBackupTask(outer.service).cancel(true);
    }
    WakeUpActivity.scheduleNotification(
        outer.service.getApplicationContext(), instance.getWakeUpTime().getTime());
    ExecutorService executor = Executors.newSingleThreadExecutor();
    BaseService.setBackupTask(outer.service,
        executor.submit(new WakeUpLoopRunnable(this)));
    // shutdown lets the submitted loop run to its end while the executor accepts no further tasks.
    executor.shutdown();
  }
}

/*
 * Turns the wake-up preference on and then has the service schedule the wake-up alarm.
 */
package com.mc.headphones.bluetooth;

import com.mc.headphones.model.UserPreferences;

// === EnablePreferenceRunnable ===
final class EnablePreferenceRunnable implements Runnable {
  private final CommandReceiver outer;

  EnablePreferenceRunnable(CommandReceiver outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    UserPreferences instance = UserPreferences.getInstance(outer.service.getApplicationContext());

    // With no preferences instance, the flag is not set and no alarm is scheduled.
    if (instance == null) {
      return;
    }

    instance.setWakeUpEnabled(true);
    outer.service.scheduleWakeUpAlarm();
  }
}

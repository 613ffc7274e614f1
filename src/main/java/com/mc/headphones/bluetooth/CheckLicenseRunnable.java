/*
 * Compares a state value from a new StateDispatcher with a fixed table entry. On a mismatch it
 * shows the pro-only text as a toast and as a notification. On a match it advances the user's
 * mode, broadcasts the new mode and refreshes the notification.
 */
package com.mc.headphones.bluetooth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.tables2.LicenseStrings;

import com.mc.headphones.model.UserPreferences;

import broadcast.StateDispatcher;

import app.util.CommonUtils;

// === CheckLicenseRunnable ===
final class CheckLicenseRunnable implements Runnable {
  final CommandReceiver outer;

  CheckLicenseRunnable(CommandReceiver outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    if (new StateDispatcher().refreshState(outer.service.getApplicationContext(), false)
        != StateDispatcher.lookupFifth(91)) {
      // Posting through a main-looper Handler puts the toast on the main thread, whichever thread
      // runs this method.
      new Handler(Looper.getMainLooper()).post(new ShowCheckFailedToastRunnable(this));
      outer.service.showNotification(LicenseStrings.proOnly);
    } else {
      UserPreferences instance = UserPreferences.getInstance(outer.service.getApplicationContext());
      // The mode is switched before the intent is built, so the "mode" extra carries the new
      // value.
      instance.switchToNextMode();
      Intent intent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
      intent.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
      intent.putExtra("mode", instance.getMode());
      outer.service.sendIntentBroadcast(intent);
      outer.service.refreshNotification();
    }
  }
}

/*
 * Compares a status from BroadcastDispatcher with a fixed table entry. On a mismatch it shows the
 * pro-only text as a main-thread toast and as a notification. On a match it applies profiles
 * through ProfileManager, refreshes the notification and sends an action broadcast.
 */
package com.mc.headphones.bluetooth;

import android.os.Handler;
import android.os.Looper;

import app.tables2.LicenseStrings;

import profiles.ProfileManager;

import util.BroadcastDispatcher;
import app.util.CommonUtils;

// === VerifyLicenseRunnable ===
final class VerifyLicenseRunnable implements Runnable {
  final CommandReceiver outer;

  VerifyLicenseRunnable(CommandReceiver outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    if (BroadcastDispatcher.getInstance().resolveStatus(outer.service.getApplicationContext(), false)
        != BroadcastDispatcher.tableEntry3(41)) {
      // the toast has to be shown on the main thread

      new Handler(Looper.getMainLooper())
          .post(new ShowVerifyFailedToastRunnable(this));
      outer.service.showNotification(LicenseStrings.proOnly);
    } else {
      ProfileManager.apply(outer.service);
      outer.service.refreshNotification();
      CommonUtils.sendActionBroadcast(
          outer.service.getApplicationContext(),
          "26e42805-5660-4f15-921d-f5283773c66e");
    }
  }
}

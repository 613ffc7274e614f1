/*
 * Updates the notification icon bitmap through NotificationHelper, then refreshes the service's
 * notification, in that order.
 */
package com.mc.headphones.bluetooth;

import app.notification.NotificationHelper;

// === ClearStateRunnable ===
final class ClearStateRunnable implements Runnable {
  private final CommandReceiver outer;

  ClearStateRunnable(CommandReceiver outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    NotificationHelper.getInstance().updateIconBitmap(outer.service.getApplicationContext());
    outer.service.refreshNotification();
  }
}

package com.mc.headphones.bluetooth;

import notification.NotificationHelper;

// === ClearStateRunnable ===
final class ClearStateRunnable implements Runnable {
  private final BaseService.CommandHandler outer;

  ClearStateRunnable(BaseService.CommandHandler outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    // The icon bitmap is updated before the service notification is refreshed.
    NotificationHelper.getInstance().updateIconBitmap(outer.service.getApplicationContext());
    outer.service.refreshNotification();
  }
}

/*
 * Reads the "message" string extra from its intent and shows it as a service notification. A
 * missing extra is passed on as null.
 */
package com.mc.headphones.bluetooth;

import android.content.Intent;

// === ShowMessageRunnable ===
final class ShowMessageRunnable implements Runnable {
  private final CommandReceiver outer;
  private final Intent intent;

  ShowMessageRunnable(CommandReceiver outer, Intent intent) {
    this.outer = outer;
    this.intent = intent;
  }

  @Override
  public void run() {
    String message = intent.getStringExtra("message");
    outer.service.showNotification(message);
  }
}

/*
 * Calls stopAll on the service's notifier when one exists and does nothing otherwise.
 */
package com.mc.headphones.bluetooth;

// === StopServiceRunnable ===
final class StopServiceRunnable implements Runnable {
  private final CommandReceiver outer;

  StopServiceRunnable(CommandReceiver outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    if (BaseService.getNotifier(outer.service) != null) {
      BaseService.getNotifier(outer.service).stopAll();
    }
  }
}

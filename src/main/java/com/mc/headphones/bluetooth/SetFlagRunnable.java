/*
 * Sets the service's foreground state to true when run.
 */
package com.mc.headphones.bluetooth;

// === SetFlagRunnable ===
final class SetFlagRunnable implements Runnable {
  private final CommandReceiver outer;

  SetFlagRunnable(CommandReceiver outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    outer.service.setForegroundState(true);
  }
}

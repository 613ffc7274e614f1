package com.mc.headphones.bluetooth;

import app.tables9.WakeLocker;

// === RunThenRefreshRunnable ===
final class RunThenRefreshRunnable implements Runnable {
  private final CommandReceiver outer;
  private final Runnable task;

  RunThenRefreshRunnable(CommandReceiver outer, Runnable task) {
    this.outer = outer;
    this.task = task;
  }

  @Override
  public void run() {
    // The wake lock is released only after the wrapped task returns or throws, so it covers the task's whole
    // run.
    try {
      task.run();
    } finally {
      WakeLocker.releaseWakeLock(outer.service.getApplicationContext());
    }
  }
}

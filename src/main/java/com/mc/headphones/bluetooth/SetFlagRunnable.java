package com.mc.headphones.bluetooth;

// === SetFlagRunnable ===
final class SetFlagRunnable implements Runnable {
  private final BaseService.CommandHandler outer;

  SetFlagRunnable(BaseService.CommandHandler outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    // This command always passes true and never clears the foreground state.
    BaseService.updateForeground(outer.service, true);
  }
}

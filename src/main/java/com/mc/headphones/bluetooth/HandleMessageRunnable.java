package com.mc.headphones.bluetooth;

// === HandleMessageRunnable ===
final class HandleMessageRunnable implements Runnable {
  private final BaseService.CommandHandler outer;
  private final String levels;

  HandleMessageRunnable(BaseService.CommandHandler outer, String levels) {
    this.outer = outer;
    this.levels = levels;
  }

  @Override
  public void run() {
    // The raw levels string is passed on unparsed, and the service interprets it.
    BaseService.applyLevelsFromString(outer.service, levels);
  }
}

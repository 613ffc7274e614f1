package com.mc.headphones.bluetooth;

// === HandleMessageRunnable ===
final class HandleMessageRunnable implements Runnable {
  private final CommandReceiver outer;
  private final String levels;

  HandleMessageRunnable(CommandReceiver outer, String levels) {
    this.outer = outer;
    this.levels = levels;
  }

  @Override
  public void run() {
    // The raw levels string is passed on unparsed, and the service interprets it.
    outer.service.applyLevelsFromText(levels);
  }
}

package com.mc.headphones.bluetooth;

public class LatchCountDownRunnable implements Runnable {
	public final CommandReceiver tasks;

	public LatchCountDownRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		// Tolerates a missing latch; each run releases one count.
		if (BaseService.getReadyLatch(this.tasks.service) != null) {
			BaseService.getReadyLatch(this.tasks.service).countDown();
		}
	}
}

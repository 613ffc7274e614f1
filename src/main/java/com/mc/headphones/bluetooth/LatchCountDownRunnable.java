package com.mc.headphones.bluetooth;

public class LatchCountDownRunnable implements Runnable {
	public final ServiceTasks tasks;

	public LatchCountDownRunnable(ServiceTasks tasks) {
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

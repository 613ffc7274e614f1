package com.mc.headphones.bluetooth;

public class OptionalServiceStopRunnable implements Runnable {
	public final CommandReceiver tasks;

	public OptionalServiceStopRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		// Does nothing when no notifier is set.
		if (BaseService.getNotifier(this.tasks.service) != null) {
			BaseService.getNotifier(this.tasks.service).releaseWorker();
		}
	}
}

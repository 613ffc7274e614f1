package com.mc.headphones.bluetooth;

public class ManagerStopRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ManagerStopRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		// Requires a notifier to be set when this runs.
		BaseService.getNotifier(this.tasks.service).pause();
	}
}

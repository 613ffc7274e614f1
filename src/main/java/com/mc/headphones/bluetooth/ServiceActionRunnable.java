package com.mc.headphones.bluetooth;

public class ServiceActionRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ServiceActionRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		// Requires a notifier to be set; each run toggles the ringer mode again.
		BaseService.getNotifier(this.tasks.service).toggleRingerMode();
	}
}

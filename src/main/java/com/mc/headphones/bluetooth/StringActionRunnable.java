package com.mc.headphones.bluetooth;

public class StringActionRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final String reminderId;

	public StringActionRunnable(CommandReceiver tasks, String reminderId) {
		this.tasks = tasks;
		this.reminderId = reminderId;
	}

	@Override
	public void run() {
		// reminderId is passed through as given, including null; no check happens here.
		this.tasks.service.showReminder(reminderId);
	}
}

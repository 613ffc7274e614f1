package com.mc.headphones.bluetooth;

public class StringActionRunnable implements Runnable {
	public final ServiceTasks tasks;
	public final String reminderId;

	public StringActionRunnable(ServiceTasks tasks, String reminderId) {
		this.tasks = tasks;
		this.reminderId = reminderId;
	}

	@Override
	public void run() {
		// reminderId is passed through as given, including null; no check happens here.
		BaseService.handleReminder(this.tasks.service, reminderId);
	}
}

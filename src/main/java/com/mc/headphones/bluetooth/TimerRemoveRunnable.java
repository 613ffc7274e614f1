package com.mc.headphones.bluetooth;

import android.content.Intent;

public class TimerRemoveRunnable implements Runnable {
	public final ServiceTasks tasks;
	public final Intent intent;

	public TimerRemoveRunnable(ServiceTasks tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// A missing timerID becomes 0 and is still dismissed.
		int tID = intent.getIntExtra("timerID", 0);
		BaseService.dismissReminder(this.tasks.service, tID);
	}
}

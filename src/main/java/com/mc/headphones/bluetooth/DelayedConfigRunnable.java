package com.mc.headphones.bluetooth;

import android.content.Intent;

public class DelayedConfigRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public DelayedConfigRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Defaults are 200 and 400 when the extras are absent; requires a notifier to be set.
		int timeout = intent.getIntExtra("initialDelay", 200);
		int retryDelay = intent.getIntExtra("duration", 400);
		BaseService.getNotifier(this.tasks.service).isValid(timeout, retryDelay);
	}
}

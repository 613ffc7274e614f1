package com.mc.headphones.bluetooth;

import android.content.Intent;

public class PresenceRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public PresenceRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// A missing userPresence extra is passed on as false.
		boolean userExplicit = intent.getBooleanExtra("userPresence", false);
		this.tasks.service.startBackup(userExplicit);
	}
}

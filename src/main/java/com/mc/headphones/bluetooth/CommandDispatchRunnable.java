package com.mc.headphones.bluetooth;

import android.content.Intent;

import app.auth.BackupPrefs;
import app.headphones.engine.ThresholdSettings;

public class CommandDispatchRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public CommandDispatchRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		String request = intent.getStringExtra("commands");
		// Null is treated as empty so the equals checks cannot throw.
		if (request == null) {
			request = "";
		}
		if (request.equals("auto")) {
			this.tasks.service.startBackup(false);
		} else if (request.equals("auto0")) {
			BackupPrefs.setLastAutoBackup(this.tasks.service.getApplicationContext(), 0L);
		} else {
			// Any other text, including empty, goes to ThresholdSettings; its exceptions are
			// printed, not rethrown.
			try {
				ThresholdSettings.getInstance().apply(BaseService.getNotifier(this.tasks.service), request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

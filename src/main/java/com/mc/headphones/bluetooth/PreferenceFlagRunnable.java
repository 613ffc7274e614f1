package com.mc.headphones.bluetooth;

import android.content.Intent;

public class PreferenceFlagRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public PreferenceFlagRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		if (BaseService.getNotifier(this.tasks.service) != null) {
			// An absent extra sets running to false rather than leaving it unchanged; skipped
			// without a notifier.
			BaseService.getNotifier(this.tasks.service).running = intent.getBooleanExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", false);
			// A headset gone stops the alert queue.
			if (!BaseService.getNotifier(this.tasks.service).running) BaseService.getNotifier(this.tasks.service).handleDisconnect();
		}
	}
}

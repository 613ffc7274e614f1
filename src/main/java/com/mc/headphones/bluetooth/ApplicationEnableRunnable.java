package com.mc.headphones.bluetooth;

import com.mc.headphones.ApplicationMC;

public class ApplicationEnableRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ApplicationEnableRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		ApplicationMC.enabled = true;
		// A failure to cancel alarms is ignored so the foreground update still runs.
		try {
			this.tasks.service.cancelAllAlarms();
		} catch (Exception ignored) {
		}
		this.tasks.service.setForegroundState(true);
	}
}

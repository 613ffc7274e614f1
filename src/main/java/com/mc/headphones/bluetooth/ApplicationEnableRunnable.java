package com.mc.headphones.bluetooth;

import com.mc.headphones.ApplicationMC;

public class ApplicationEnableRunnable implements Runnable {
	public final ServiceTasks tasks;

	public ApplicationEnableRunnable(ServiceTasks tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		ApplicationMC.enabled = true;
		// A failure to cancel alarms is ignored so the foreground update still runs.
		try {
			BaseService.cancelAlarms(this.tasks.service);
		} catch (Exception ignored) {
		}
		BaseService.updateForeground(this.tasks.service, true);
	}
}

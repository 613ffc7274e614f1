package com.mc.headphones.bluetooth;

/**
 * Runnable that hands the owning service to BaseService.rescheduleAll when run.
 */
public class ServiceStarter implements Runnable {
	public final CommandReceiver tasks;

	public ServiceStarter(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		tasks.service.scheduleAllReminders();
	}
}

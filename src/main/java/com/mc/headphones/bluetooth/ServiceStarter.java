package com.mc.headphones.bluetooth;

/**
 * Runnable that hands the owning service to BaseService.rescheduleAll when run.
 */
public class ServiceStarter implements Runnable {
	public final ServiceTasks tasks;

	public ServiceStarter(ServiceTasks tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		BaseService.rescheduleAll(tasks.service);
	}
}

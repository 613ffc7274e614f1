package com.mc.headphones.bluetooth;

public class ClearFieldsRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ClearFieldsRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		// Resets both battery flag fields to null in one step.
		BaseService.setBatteryHighFlags(this.tasks.service, null);
		BaseService.setBatteryLowFlags(this.tasks.service, null);
	}
}

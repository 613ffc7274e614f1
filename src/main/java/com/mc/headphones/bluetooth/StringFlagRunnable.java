package com.mc.headphones.bluetooth;

public class StringFlagRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final String reminderId;
	public final boolean flag;

	public StringFlagRunnable(CommandReceiver tasks, String reminderId, boolean flag) {
		this.tasks = tasks;
		this.reminderId = reminderId;
		this.flag = flag;
	}

	@Override
	public void run() {
		// Forwards reminderId and flag to disableReminder unchanged; a null reminderId is not
		// filtered.
		this.tasks.service.cancelReminder(reminderId, flag);
	}
}

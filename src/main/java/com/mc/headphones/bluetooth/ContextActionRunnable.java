package com.mc.headphones.bluetooth;

import app.tables2.LicenseStrings;

import app.util.CommonUtils;

public class ContextActionRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ContextActionRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		// Sends the BROADCAST_ACTION action with no extras, from the application context.
		CommonUtils.sendActionBroadcast(this.tasks.service.getApplicationContext(), LicenseStrings.BROADCAST_ACTION);
	}
}

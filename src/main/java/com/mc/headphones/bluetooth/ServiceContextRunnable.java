package com.mc.headphones.bluetooth;

import android.content.Context;

import app.util.CommonUtils;

public class ServiceContextRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ServiceContextRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		Context ctx = this.tasks.service.getApplicationContext();
		// Posts a no-op to the main thread; the parent reference is kept but never read.
		CommonUtils.runOnMainThread(ctx, new EmptyCallbackRunnable(this));
	}
}

package com.mc.headphones.bluetooth;

import android.content.Context;

import app.util.CommonUtils;

public class ServiceContextRunnable implements Runnable {
	public final ServiceTasks tasks;

	public ServiceContextRunnable(ServiceTasks tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		Context ctx = this.tasks.service.getApplicationContext();
		// Posts a no-op to the main thread; the parent reference is kept but never read.
		CommonUtils.runOnMainThread(ctx, new EmptyCallbackRunnable(this));
	}
}

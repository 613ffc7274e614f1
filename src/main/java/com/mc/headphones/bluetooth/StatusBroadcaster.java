package com.mc.headphones.bluetooth;

import android.content.Context;
import android.content.Intent;

import app.util.CommonUtils;

/**
 * Sends the notifier's active flag and status as one app broadcast.
 */
public class StatusBroadcaster implements Runnable {
	public final CommandReceiver tasks;

	public StatusBroadcaster(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		Intent intent = CommonUtils.createAppIntent("f35750d9-99fa-4dc5-8298-15784aebb6b4");
		// Requires a notifier to be set; connected is true exactly when isActive returns true.
		if (!BaseService.getNotifier(this.tasks.service).isActive()) {
			intent.putExtra("connected", false);
		} else
			intent.putExtra("connected", true);
		intent.putExtra("status", BaseService.getNotifier(this.tasks.service).getStatus());
		Context ctx = this.tasks.service.getApplicationContext();
		CommonUtils.sendAppBroadcast(ctx, intent);
	}
}

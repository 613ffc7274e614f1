package com.mc.headphones.bluetooth;

import android.content.Context;
import android.content.Intent;

import app.util.CommonUtils;

public class StateBroadcastRunnable implements Runnable {
	public final CommandReceiver tasks;

	public StateBroadcastRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		Intent intent = CommonUtils.createAppIntent("daf35101-d28b-4c49-929b-323b933fca60");
		// Sends getLastUpdate as its only extra, under the key also used for text and patterns
		// elsewhere.
		intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", BaseService.getLastUpdate(this.tasks.service));
		Context ctx = this.tasks.service.getApplicationContext();
		CommonUtils.sendAppBroadcast(ctx, intent);
	}
}

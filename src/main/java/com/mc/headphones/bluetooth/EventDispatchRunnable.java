package com.mc.headphones.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class EventDispatchRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public EventDispatchRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Nothing is logged until the notification helper exists.
		if (BaseService.getNotificationHelper(this.tasks.service) == null) {
			return;
		}
		String reqKey = intent.getStringExtra("event");
		Bundle payload = intent.getBundleExtra("bundle");
		// Events without a name are dropped; payload may be null and is passed as is.
		if (!TextUtils.isEmpty(reqKey)) {
			BaseService.getNotificationHelper(this.tasks.service).logEvent(reqKey, payload);
		}
	}
}

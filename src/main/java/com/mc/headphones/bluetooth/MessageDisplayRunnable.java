package com.mc.headphones.bluetooth;

import android.content.Intent;

import app.util.CommonUtils;

public class MessageDisplayRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public MessageDisplayRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		String actionMessage = intent.getStringExtra("message");
		// Missing or empty messages are dropped, so uploadLog only sees non-empty text.
		if ((actionMessage == null) || (actionMessage.isEmpty())) {
			return;
		}
		CommonUtils.uploadLog(actionMessage);
	}
}

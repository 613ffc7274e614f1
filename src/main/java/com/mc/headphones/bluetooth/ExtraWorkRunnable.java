package com.mc.headphones.bluetooth;

import android.content.Context;
import android.content.Intent;

import app.decode.SpeakAction;

public class ExtraWorkRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;
	public final Context context;

	public ExtraWorkRunnable(CommandReceiver tasks, Intent intent, Context context) {
		this.tasks = tasks;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run() {
		// The text extra is passed through as is, null included, with the context given at
		// construction.
		new SpeakAction(null, null, "", intent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544")).execute(context);
	}
}

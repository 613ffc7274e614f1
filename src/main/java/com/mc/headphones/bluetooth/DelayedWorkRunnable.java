package com.mc.headphones.bluetooth;

import android.content.Context;

import app.decode.PlayAudioAction;

public class DelayedWorkRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Context context;

	public DelayedWorkRunnable(CommandReceiver tasks, Context context) {
		this.tasks = tasks;
		this.context = context;
	}

	@Override
	public void run() {
		// Uses the context passed in, not the service's application context.
		new PlayAudioAction(null, null).execute(this.context);
	}
}

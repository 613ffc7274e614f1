package com.mc.headphones.bluetooth;

import android.content.Intent;

import app.decode.VibrateAction;

public class IntArrayDispatchRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public IntArrayDispatchRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		int[] pattern = intent.getIntArrayExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
		// No pattern means no call; an empty array is still passed on.
		if (pattern == null) {
			return;
		}
		// The leading 0 is the same for every pattern.
		VibrateAction.ofPattern(0, pattern).execute(this.tasks.service.getApplicationContext());
	}
}

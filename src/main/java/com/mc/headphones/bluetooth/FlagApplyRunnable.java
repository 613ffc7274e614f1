package com.mc.headphones.bluetooth;

import android.content.Intent;

public class FlagApplyRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public FlagApplyRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Defaults to true when the extra is absent, so a bare intent passes true to
		// updateForeground.
		boolean needsStart = intent.getBooleanExtra("68a55de7-f89d-4598-80f9-d769864599cd", true);
		this.tasks.service.setForegroundState(needsStart);
	}
}

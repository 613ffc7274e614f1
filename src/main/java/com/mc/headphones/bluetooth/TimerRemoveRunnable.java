package com.mc.headphones.bluetooth;

import android.content.Intent;

public class TimerRemoveRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public TimerRemoveRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// A missing timerID becomes 0 and is still dismissed.
		int tID = intent.getIntExtra("timerID", 0);
		this.tasks.service.cancelTimer(tID);
	}
}

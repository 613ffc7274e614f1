package com.mc.headphones.bluetooth;

import android.content.Intent;

public class ThreadStartRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public ThreadStartRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Moves restoreBackup off the calling thread; the thread is not joined.
		Thread work = new Thread(new ThreadWorkerRunnable(this));
		work.start();
	}
}

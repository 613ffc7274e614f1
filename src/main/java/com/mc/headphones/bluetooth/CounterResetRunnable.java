package com.mc.headphones.bluetooth;

import com.mc.headphones.ApplicationMC;

public class CounterResetRunnable implements Runnable {
	public final CommandReceiver tasks;

	public CounterResetRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		// Zeroes the start and elapsed counters together.
		ApplicationMC.startTime = 0L;
		ApplicationMC.elapsedTime = 0L;
	}
}

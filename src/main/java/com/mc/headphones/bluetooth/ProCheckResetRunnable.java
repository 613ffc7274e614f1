package com.mc.headphones.bluetooth;

import com.mc.headphones.license.ApplicationMC;

/**
 * Calls resetProLastCheck on the license-package ApplicationMC, not the root one.
 */
public class ProCheckResetRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ProCheckResetRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		ApplicationMC.resetProLastCheck();
	}
}

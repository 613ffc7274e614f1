package com.mc.headphones.bluetooth;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.model.UserPreferences;

public class ResetStateRunnable implements Runnable {
	public final CommandReceiver tasks;

	public ResetStateRunnable(CommandReceiver tasks) {
		this.tasks = tasks;
	}

	@Override
	public void run() {
		BaseService.lastIgnoredNoticeTime = 0L;
		// The instance returned here is discarded before enabled is cleared.
		UserPreferences.getInstance(this.tasks.service.getApplicationContext());
		ApplicationMC.enabled = false;
	}
}

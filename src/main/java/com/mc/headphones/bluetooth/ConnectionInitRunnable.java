package com.mc.headphones.bluetooth;

import android.content.Intent;

import app.headphones.engine.BluetoothHelper;
import app.headphones.engine.ServiceController;

public class ConnectionInitRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public ConnectionInitRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// These extras are read but their values are not used
		intent.getIntExtra("checkConnected", 0);
		intent.getBooleanExtra("fromAlarm", false);
		intent.getBooleanExtra("completePairingInit", false);

		// Creates the notifier on first use; a failed construction is swallowed and leaves it
		// unset.
		if (BaseService.getNotifier(tasks.service) == null) {
			try {
				BaseService.setNotifier(tasks.service, new ServiceController(tasks.service));
			} catch (Exception ignored) {
			}
		}
		if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
			return;
		}
		boolean beginConnect = intent.getBooleanExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", false);
		// refreshPreferences runs only when the adapter is on and this extra is true.
		if (beginConnect) {
			BaseService.getNotifier(this.tasks.service).refreshPreferences();
		}
	}
}

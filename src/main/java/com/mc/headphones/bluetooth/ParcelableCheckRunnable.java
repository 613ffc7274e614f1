package com.mc.headphones.bluetooth;

import android.content.Intent;

import app.headphones.engine.BluetoothHelper;
import app.navigation.NavigationStep;

import com.mc.headphones.model.UserPreferences;

public class ParcelableCheckRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public ParcelableCheckRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Does nothing while the Bluetooth adapter is off.
		if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
			return;
		}
		// The cast only feeds a null check; the step itself is not used beyond that.
		if ((NavigationStep) intent.getParcelableExtra("data") != null) {
			UserPreferences.getInstance(this.tasks.service.getApplicationContext());
		}
	}
}

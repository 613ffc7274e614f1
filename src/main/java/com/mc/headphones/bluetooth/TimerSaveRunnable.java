package com.mc.headphones.bluetooth;

import android.content.Intent;

import app.tables2.LicenseStrings;

import com.mc.headphones.model.CountdownTimer;

import app.util.CommonUtils;

public class TimerSaveRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public TimerSaveRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Without saveTimer, the timer is only rescheduled.
		boolean shouldSave = intent.getBooleanExtra("saveTimer", false);
		int tID = intent.getIntExtra("timerID", 0);

		if (shouldSave) {
			Intent timerIntent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
			timerIntent.putExtra("type", "772c4923-1234-48a3-8d59-0330163da0ec");
			timerIntent.putExtra("timerID", tID);
			// disabled defaults to true and nextTime to 0, the same defaults applied to the loaded
			// timer below.
			timerIntent.putExtra("disabled", intent.getBooleanExtra("disabled", true));
			timerIntent.putExtra("nextTime", intent.getLongExtra("nextTime", 0L));

			CountdownTimer currentTimer = CountdownTimer.loadFor(tasks.service.getApplicationContext(), tID);
			currentTimer.setDisabled(intent.getBooleanExtra("disabled", true));
			currentTimer.setExpiryTime(intent.getLongExtra("nextTime", 0L));
			this.tasks.service.sendIntentBroadcast(timerIntent);
		}

		// Runs on every call, whether or not the timer was saved.
		this.tasks.service.rescheduleTimer(tID);
	}
}

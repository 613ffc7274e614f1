package com.mc.headphones.bluetooth;

import android.content.Intent;

public class ReminderAlarmRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public ReminderAlarmRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		String alarmID = intent.getStringExtra("reminderID");
		boolean isAuto = intent.getBooleanExtra("autoSet", false);
		// Skipped without a reminderID; autoSet defaults to false and the last argument is always
		// true.
		if (alarmID != null) {
			this.tasks.service.scheduleReminderAlarm(alarmID, isAuto, true);
		}
	}
}

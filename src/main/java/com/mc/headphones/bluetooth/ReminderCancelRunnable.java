package com.mc.headphones.bluetooth;

import android.content.Intent;

public class ReminderCancelRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public ReminderCancelRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		String displayId = intent.getStringExtra("reminderID");
		// A missing reminderID does nothing; fireReminder always gets true as its last argument.
		if (displayId != null) {
			this.tasks.service.fireReminderNow(displayId, true);
		}
	}
}

package com.mc.headphones.bluetooth;

import android.content.Intent;
import android.text.TextUtils;

import com.mc.headphones.R;

/**
 * Builds a reminder notification from a title extra and a text extra.
 */
public class TitledMessageRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public TitledMessageRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		String title = intent.getStringExtra("9491a632-cdaf-43df-a63b-4fa570a886ec");
		String text = intent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
		// A null or empty title falls back to the app name; the text is not checked.
		if (TextUtils.isEmpty(title)) {
			title = this.tasks.service.getString(R.string.app_name);
		}
		this.tasks.service.createReminderNotification(title, text, true);
	}
}

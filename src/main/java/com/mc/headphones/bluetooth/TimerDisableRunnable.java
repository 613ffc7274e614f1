package com.mc.headphones.bluetooth;

import android.content.Context;
import android.content.Intent;

import app.headphones.engine.NotificationHelper;
import app.tables2.LicenseStrings;

import com.mc.headphones.model.CountdownTimer;

import app.util.CommonUtils;

public class TimerDisableRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public TimerDisableRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		// A missing timerID extra defaults to 0 and is looked up like any other id.
		int tID = intent.getIntExtra("timerID", 0);
		Context ctx = this.tasks.service.getApplicationContext();

		CountdownTimer currentTimer = CountdownTimer.loadFor(ctx, tID);
		// Expiry 0 is the cleared state set further down, so such timers are skipped.
		if ((currentTimer == null) || (currentTimer.getExpiryTime() == 0L)) {
			return;
		}
		NotificationHelper.getInstance().postNotification(BaseService.getNotifier(this.tasks.service), currentTimer);
		currentTimer.setDisabled(true);
		currentTimer.setExpiryTime(0L);

		Intent timerIntent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
		timerIntent.putExtra("type", "772c4923-1234-48a3-8d59-0330163da0ec");
		timerIntent.putExtra("timerID", tID);
		timerIntent.putExtra("disabled", true);
		// nextTime is read after the reset above, so it is always 0 here.
		timerIntent.putExtra("nextTime", currentTimer.getExpiryTime());
		this.tasks.service.sendIntentBroadcast(timerIntent);
		// The tools screen redraws its timer switch.
		CommonUtils.sendActionBroadcast(ctx, "17d98c7f-afaf-422d-95f0-4e25a839980b");
	}
}

package com.mc.headphones.bluetooth;

import android.content.Context;
import android.content.Intent;

import com.mc.headphones.model.UserPreferences;

import app.util.CommonUtils;

public class PreferenceBroadcastRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Context context;
	public final Intent intent;

	public PreferenceBroadcastRunnable(CommandReceiver tasks, Context context, Intent intent) {
		this.tasks = tasks;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Reloads preferences on every run, before and regardless of the forward flag.
		UserPreferences.reload(this.context);
		boolean forwardBt = intent.getBooleanExtra("30074a66-5689-4e8f-b787-2196b8962a01", false);
		if (forwardBt) {
			Intent bc = CommonUtils.createAppIntent("f2fdb19c-3f9b-493e-9d3d-7596cb134017");
			// Forwards the same flag ConnectionInitRunnable reads as beginConnect, false when
			// absent.
			bc.putExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", intent.getBooleanExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", false));
			Context ctx = this.tasks.service.getApplicationContext();
			CommonUtils.sendAppBroadcast(ctx, bc);
		}
	}
}

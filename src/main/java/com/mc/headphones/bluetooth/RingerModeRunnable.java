package com.mc.headphones.bluetooth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class RingerModeRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public RingerModeRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		Service svc = this.tasks.service;
		AudioManager audioManager = (AudioManager) svc.getSystemService(Context.AUDIO_SERVICE);
		// Skipped when the audio service is unavailable.
		if (audioManager != null) {
			// A missing extra yields 0, which is AudioManager.RINGER_MODE_SILENT.
			int ringerMode = intent.getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", 0);
			audioManager.setRingerMode(ringerMode);
		}
	}
}

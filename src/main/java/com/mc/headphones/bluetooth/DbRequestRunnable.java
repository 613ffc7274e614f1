package com.mc.headphones.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;

import com.mc.headphones.NotifyDb;

import java.io.File;
import java.util.ArrayList;

import app.util.CommonUtils;
import app.util.FileCopier;
import storage.FileUtils;

/**
 * Answers a DbRequest. Every request leaves a copy of the database as backup.db in the cache
 * (the log report attaches it); "7ab30fc9" also packs that copy and the button images into a
 * backup file: mode 3 is the automatic backup (backupAuto.nak in the backup folder), any other
 * mode the export file (backup.nak in the cache). The reply goes to the action the request
 * names, with the result bundle.
 */
public class DbRequestRunnable implements Runnable {
	public final CommandReceiver tasks;
	public final Intent intent;

	public DbRequestRunnable(CommandReceiver tasks, Intent intent) {
		this.tasks = tasks;
		this.intent = intent;
	}

	@Override
	public void run() {
		Context ctx = this.tasks.service.getApplicationContext();
		String requestCode = intent.getStringExtra("f2a4e808-c6d3-479d-abf7-273db1899b5b");
		Bundle requestExtras = intent.getBundleExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971");
		String resultCode = intent.getStringExtra("8e73ec14-53b0-48ad-8243-5a672a51d269");
		Bundle result = new Bundle();
		boolean success = false;
		try {
			// Moves the write-ahead log into the database file before it is copied.
			Cursor cursor = NotifyDb.getInstance().getOpenHelper().getWritableDatabase().query("PRAGMA wal_checkpoint(FULL)");
			cursor.moveToFirst();
			cursor.close();
			File dbCopy = new File(ctx.getCacheDir(), NotifyDb.BACKUP_DB_NAME);
			FileCopier.copy(ctx.getDatabasePath(NotifyDb.DB_NAME), dbCopy);
			success = true;

			if ("7ab30fc9-8c51-4ce1-9067-d2bd30192053".equals(requestCode)) {
				int mode = requestExtras != null ? requestExtras.getInt("mode", 2) : 2;
				ArrayList<String> inputList = new ArrayList<String>();
				inputList.add(dbCopy.getAbsolutePath());
				File[] files = FileUtils.getBackupDir(ctx).listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.getName().contains("btn_a_")) {
							inputList.add(f.getAbsolutePath());
						}
					}
				}
				DocumentFile target = mode == 3
						? FileUtils.backupFile(ctx, "backupAuto.nak").getDocument()
						: DocumentFile.fromFile(FileUtils.getFile(ctx.getCacheDir(), "backup.nak"));
				success = CommonUtils.zipFiles(ctx, inputList.toArray(new String[0]), target);
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		result.putBoolean("success", success);

		if (resultCode != null) {
			Intent reply = CommonUtils.createAppIntent(resultCode);
			reply.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", result);
			CommonUtils.sendAppBroadcast(ctx, reply);
		}
	}
}

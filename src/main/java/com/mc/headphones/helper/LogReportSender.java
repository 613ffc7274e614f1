/*
 * Two static entry points for log reports, each of which first shows an indeterminate progress
 * dialog. sendLogReport builds a crash report on its own worker thread. It repeats the collection
 * done by LogCollectorTask, but sends to the crash-report address, names the zip crashLog.zip,
 * never adds backup.db or a note, and skips the DbRequest step. sendLogReportWithNote first checks
 * initUserPreferences, then hands the work to a LogCollectorTask on a new thread.
 */
package com.mc.headphones.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import app.licensing.HeadphonesUiUtils;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;
import app.util.FileCopier;

import com.google.gson.Gson;
import com.mc.headphones.GenericFileProvider;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import storage.DriveFileResult;
import storage.FileUtils;

public abstract class LogReportSender {
	public static void sendLogReport(final Activity activity) {

		// ProgressDialog.show already displays the dialog, so the pd.show() call that follows it
		// has no further visible effect.
		final ProgressDialog pd = ProgressDialog.show(activity, "", activity.getString(R.string.send_app_logreport_generating), true);
		pd.show();
		UserPreferences.getInstance(activity);

		// Everything below runs on this worker thread until the final runOnUiThread, because the
		// logcat read and the file I/O block.
		final Thread generatingThread = new Thread(new Runnable() {
			
			@Override
			public void run() {

		StringBuilder log = new StringBuilder();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("logcat -d");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line + "\n");
			}
			// The reader is closed only on the normal path. After an IOException, only the process
			// is destroyed.
			bufferedReader.close();
		} catch (IOException e) {
			// Ignore
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		UserPreferences pref = UserPreferences.getInstance(activity);

		Intent mailAction = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mailAction.setType("message/rfc822");

		// The subject is marked as a crash log and never carries a note.
		String uriSubject = activity.getString(R.string.app_name_short) + " (g) - crash log : my " + pref.getDeviceName()
				+ " is " + pref.getUserId();

        mailAction.putExtra(Intent.EXTRA_EMAIL,
				new String[] { LicenseStrings.getCrashReportEmail() });


		mailAction.putExtra(Intent.EXTRA_SUBJECT,
				uriSubject);

		ArrayList<Uri> attachments = new ArrayList<Uri>();

        try {
			File logFile = FileUtils.getFile(activity.getCacheDir(), "log.txt");
			FileOutputStream fw = new FileOutputStream(logFile);
			fw.write(log.toString().getBytes());
            fw.close();
            attachments.add(GenericFileProvider.getFileUri(activity, logFile));
		} catch (Exception e) {
		}


		try {
            File logFile = FileUtils.getLogFile(activity);
            if (logFile.exists()) {
                attachments.add(GenericFileProvider.getFileUri(activity, logFile));
            }
		} catch (Exception e) {
		}


        try {
            DriveFileResult sf = FileUtils.findFile(activity, "logA.log",true);
            if (sf != null && sf.exists()) {
                attachments.add(GenericFileProvider.getResultUri(activity, sf));
            }
        } catch (Exception e) {
        }


		try {
			String temp = new Gson().toJson(pref);


			File cacheDir = activity.getCacheDir();
			File logFile = new File(cacheDir, "logReport.bak");
			FileOutputStream fw = new FileOutputStream(logFile);
			fw.write(temp.getBytes());
			fw.flush();
			fw.close();

			File logFile1 = new File(activity.getExternalFilesDir(null), "logU.txt");

			File logFile3 = new File(activity.getExternalFilesDir(null), "logR.txt");

            DriveFileResult sf = FileUtils.findFile(activity, "logL.txt",true);


			ArrayList<String> inputList = new ArrayList<String>();

			// Unlike LogCollectorTask, this method adds the prefs file only if it exists.
			if (logFile.exists()) {
				inputList.add(logFile.getAbsolutePath());
			}

			if (logFile1.exists()) {
				inputList.add(logFile1.getAbsolutePath());
			}

            if (logFile3.exists()) {
                inputList.add(logFile3.getAbsolutePath());
            }

            if (sf != null && sf.exists()) {
                File localCache = FileUtils.getFile(activity.getCacheDir(), "logL.txt");
                FileCopier.copy(activity, sf.getSource(), localCache);

                inputList.add(localCache.getAbsolutePath());
            }

			// This zip has a different name from the one LogCollectorTask uses, so the two reports
			// do not overwrite each other's archive.
			File zipToCreate = new File(cacheDir, "crashLog.zip");
			if (zipToCreate.exists()) {
				zipToCreate.delete();
			}
			boolean zipped = CommonUtils.zipFiles(activity,
                    inputList.toArray(new String[inputList.size()]), DocumentFile.fromFile(zipToCreate));

		// On success the prefs file is deleted and the zip attached. Otherwise the unzipped prefs
		// file is attached.
		if (zipped) {
            logFile.delete();
            attachments.add(GenericFileProvider.getFileUri(activity, zipToCreate));
		} else {
            attachments.add(GenericFileProvider.getFileUri(activity, logFile));

		}
		} catch (Exception e) {
		}


        mailAction.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);

        // This code sits outside any try block. If no attachment was collected, get(0) throws on
        // the worker thread and no chooser is shown.
        ClipData clip = ClipData.newRawUri("crashLog", attachments.get(0));

        for (int i = 1; i < attachments.size(); i++) {
            clip.addItem(new ClipData.Item(attachments.get(i)));
        }

        mailAction.setClipData(clip);

		mailAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		   
		   activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// If the activity is finishing or destroyed, the method returns without dismissing
				// the dialog or starting the chooser.
				if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
				if (pd.isShowing()) {
					pd.dismiss();
				}

                Intent chooserIntent = Intent.createChooser(mailAction, activity.getString(R.string.support_write_email));
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(chooserIntent);

			}
		});
			}
		});
		
		generatingThread.start();

	}

	/**
	 * skipBackup and note are passed straight to LogCollectorTask, which uses them for the zip
	 * contents and the subject.
	 */
	public static void sendLogReportWithNote(final Activity activity, final boolean skipBackup, final String note) {

		// If the preferences cannot be initialized, the method returns before any dialog is shown.
		if (!HeadphonesUiUtils.initUserPreferences(activity)) {
			return;
		}

        final ProgressDialog pd = ProgressDialog.show(activity, "", activity.getString(R.string.send_app_logreport_generating), true);
		pd.show();
		UserPreferences.getInstance(activity);

		final Thread generatingThread = new Thread(new LogCollectorTask(activity, note, skipBackup, pd));

		generatingThread.start();

	}

}

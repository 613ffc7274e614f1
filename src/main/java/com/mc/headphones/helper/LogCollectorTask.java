/*
 * Gathers diagnostic data and opens an email chooser with it attached. run() first dumps the
 * logcat buffer into a cache file. It then adds URIs for log files that already exist, and calls
 * DbRequest.send. In that callback it serializes the user preferences with Gson, zips them with
 * further log files (and a backup database unless skipBackup is set), and attaches the zip. The
 * attachments list is filled both before and inside the callback. The progress dialog is dismissed
 * only on the UI thread, just before the chooser starts. sendLogReportWithNote runs this task on a
 * new Thread, because reading logcat blocks.
 */
package com.mc.headphones.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.licensing.HeadphonesUiUtils;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;
import app.util.FileCopier;

import com.google.gson.Gson;
import com.mc.headphones.GenericFileProvider;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.helper.db.DbRequest;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import storage.DriveFileResult;
import storage.FileUtils;

/**
 * Runs once per report, and its fields are fixed at construction. The activity supplies the
 * strings, cache directories and FileProvider URIs and starts the chooser, so it must stay usable
 * until the callback ends.
 */
public class LogCollectorTask implements Runnable {
    private final Activity activity;
    /**
     * An optional note appended to the subject line. If it is null or empty, nothing is appended.
     */
    private final String note;
    /**
     * When true, backup.db is left out of the zip even if it exists.
     */
    private final boolean skipBackup;
    /**
     * The progress dialog is already showing when the task is built. It is dismissed on the UI
     * thread once the chooser is ready.
     */
    private final ProgressDialog dialog;

    public LogCollectorTask(Activity activity, String note, boolean skipBackup, ProgressDialog dialog) {

        this.activity = activity;
        this.note = note;
        this.skipBackup = skipBackup;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        StringBuilder log = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // "logcat -d" dumps the current buffer and exits, so the output stream ends and the
            // read loop below terminates.
            process = Runtime.getRuntime().exec("logcat -d");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line = "";
            // Each line is appended with a newline, because readLine strips line terminators. If
            // any IOException occurs, the log keeps whatever was read so far.
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line + "\n");
            }
        } catch (IOException e) {
            // Ignore
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            // The logcat process is destroyed even after a failed read.
            if (process != null) {
                process.destroy();
            }
        }

        final UserPreferences pref = UserPreferences.getInstance(activity);

        final Intent mailAction = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mailAction.setType("message/rfc822");

        // The subject is built as "<short app name> (g): my <device name> is <user id>". If a note
        // is present, " - <note>" follows it.
        String uriSubject = activity.getString(R.string.app_name_short) + " (g): my " + pref.getDeviceName()
                + " is " + pref.getUserId();

        if (!TextUtils.isEmpty(note)) {
            uriSubject += " - " + note;
        }

        mailAction.putExtra(Intent.EXTRA_EMAIL,
                new String[]{LicenseStrings.getSupportEmail()});


        mailAction.putExtra(Intent.EXTRA_SUBJECT,
                uriSubject);

        // This list is shared with the DbRequest callback, which appends the zip (or the prefs
        // file) and then sends everything. Its order decides which URI becomes the first ClipData
        // item.
        final ArrayList<Uri> attachments = new ArrayList<Uri>();

        try {
            // The logcat text is written to cache/log.txt and attached directly. If writing fails,
            // the failure is swallowed and this attachment is skipped.
            File logFile = FileUtils.getFile(activity.getCacheDir(), "log.txt");
            FileOutputStream fw = new FileOutputStream(logFile);
            fw.write(log.toString().getBytes());
            fw.close();
            attachments.add(GenericFileProvider.getFileUri(activity, logFile));
        } catch (Exception e) {
        }


        try {
            // The app's own log file is attached only if it exists.
            File logFile = FileUtils.getLogFile(activity);
            if (logFile.exists()) {
                attachments.add(GenericFileProvider.getFileUri(activity, logFile));
            }
        } catch (Exception e) {
        }


        try {
            // logA.log is looked up through FileUtils.findFile and attached with getResultUri, not
            // getFileUri. It is added only if found and present.
            DriveFileResult sf = FileUtils.findFile(activity, "logA.log", true);
            if (sf != null && sf.exists()) {
                attachments.add(GenericFileProvider.getResultUri(activity, sf));
            }
        } catch (Exception e) {
        }


        // The Bundle passed to the callback is never read. The zip is built and the chooser is
        // started only inside this callback.
        DbRequest.send(activity, "767b420c-38d0-4809-8a8d-05bb95543fa8" , null, new DbRequest.ResultCallback() {
            @Override
            public void onResult(Bundle result) {
                // The preferences are serialized to JSON, and this file becomes the first entry of
                // the zip.
                final String temp = new Gson().toJson(pref);

                try {

                    File cacheDir = activity.getCacheDir();
                    // logReport.bak is always put into the input list. If writing it throws, the
                    // whole block is skipped and no zip or prefs attachment is added.
                    File logFile = new File(cacheDir, "logReport.bak");
                    FileOutputStream fw = new FileOutputStream(logFile);
                    fw.write(temp.getBytes());
                    fw.flush();
                    fw.close();

                    File logFile1 = new File(activity.getExternalFilesDir(null), "logU.txt");

                    File logFile3 = new File(activity.getExternalFilesDir(null), "logR.txt");

                    // logL.txt can live outside the app's own directories. It is therefore copied
                    // into the cache, and the copy's absolute path is handed to zipFiles, which
                    // takes path strings.
                    DriveFileResult sf = FileUtils.findFile(activity, "logL.txt", true);


                    ArrayList<String> inputList = new ArrayList<String>();

                    inputList.add(logFile.getAbsolutePath());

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

                    // The backup database is added only when skipBackup is false and
                    // cache/backup.db exists.
                    if (!skipBackup) {
                        File backup = new File(cacheDir, "backup.db");
                        if (backup.exists()) {
                            inputList.add(backup.getAbsolutePath());
                        }
                    }

                    // Any earlier logReport.nak is deleted first so that the zip is written fresh.
                    File zipToCreate = new File(cacheDir, "logReport.nak");
                    if (zipToCreate.exists()) {
                        zipToCreate.delete();
                    }
                    boolean zipped = CommonUtils.zipFiles(activity,
                            inputList.toArray(new String[inputList.size()]), DocumentFile.fromFile(zipToCreate));

                    // On success, the raw prefs file is deleted because its content is inside the
                    // zip, and only the zip is attached. On failure, the prefs JSON is attached by
                    // itself.
                    if (zipped) {
                        logFile.delete();
                        attachments.add(GenericFileProvider.getFileUri(activity, zipToCreate));
                    } else {
                        attachments.add(GenericFileProvider.getFileUri(activity, logFile));

                    }
                } catch (Exception e) {
                }


                try {
                    mailAction.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);

                    // ClipData carries every attachment URI, so FLAG_GRANT_READ_URI_PERMISSION
                    // reaches all of them. If the list is empty, get(0) throws, the exception is
                    // only printed, and no chooser appears.
                    ClipData clip = ClipData.newRawUri("logReport", attachments.get(0));

                    for (int i = 1; i < attachments.size(); i++) {
                        clip.addItem(new ClipData.Item(attachments.get(i)));
                    }

                    mailAction.setClipData(clip);

                    mailAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The dialog and startActivity must run on the UI thread. The helper's name
                    // says it skips the call when the activity is no longer alive.
                    HeadphonesUiUtils.runOnUiThreadIfAlive(activity, new Runnable() {

                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            Intent chooserIntent = Intent.createChooser(mailAction, activity.getString(R.string.support_write_email));
                            // NEW_TASK is set on the chooser intent before it is started.
                            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(chooserIntent);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

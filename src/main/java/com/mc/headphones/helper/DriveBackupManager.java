/*
 * Keeps one Drive copy of the local automatic backup in step with it. Callers start sign-in with
 * getSignInIntent and pass the screen's result to handleSignInResult. After that, uploadBackup,
 * downloadBackup and deleteBackups each build a Drive client through getFileManager and give up
 * quietly when no account is signed in. Upload and download both pick their Drive file with
 * findBackupId, so when several files share the backup name, the most recently modified one is the
 * one replaced or read.
 */
package com.mc.headphones.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.auth.BackupPrefs;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.mc.headphones.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import signin.LocalSignIn;

import storage.DriveFileResult;
import storage.FileUtils;

/**
 * Google Drive copy of the automatic backup (backupAuto.nak): sign-in, upload, download and
 * removal. Sign-in goes through the stand-in signin.LocalSignIn (Google sign-in needs Play
 * services); the Drive client's root address is the server_base_url setting. Upload, download
 * and the listing block on the network and run off the main thread.
 */
public class DriveBackupManager {

    public static final String BACKUP_FILE_NAME = "backupAuto.nak";

    /**
     * Created on first use; getInstance is synchronized so two threads can't each create one. The
     * class holds no other fields, so the instance carries no state between calls.
     */
    private static DriveBackupManager instance;

    public static synchronized DriveBackupManager getInstance() {
        if (instance == null) {
            instance = new DriveBackupManager();
        }
        return instance;
    }

    public static Intent getSignInIntent(Activity activity) {
        return LocalSignIn.getSignInIntent(activity);
    }

    /**
     * Handles the result of the sign-in screen. After a sign-in asked for by the backup switch
     * (backupPending) a first backup is uploaded; a failed sign-in turns the switch off again.
     */
    public static void handleSignInResult(final Activity activity, Intent data, final boolean backupPending, final Handler handler) {
        final Context context = activity.getApplicationContext();
        // The toast and the switch change are posted to the caller's handler, so they run on that
        // handler's thread whichever thread the listener is called on.
        LocalSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String account) {
                        if (backupPending) {
                            // The upload gets its own thread because uploadBackup blocks on the
                            // network and on Tasks.await. It is silent, so the only toast is the
                            // sign-in one below, which can appear before the upload ends.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getInstance().uploadBackup(context, true);
                                }
                            }).start();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.done, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only a sign-in started by the backup switch turns the switch
                                // back off. If the view is missing or isn't a CompoundButton, only
                                // the toast shows.
                                if (backupPending) {
                                    View view = activity.findViewById(R.id.switchBackupGDrive);
                                    if (view instanceof CompoundButton) {
                                        ((CompoundButton) view).setChecked(false);
                                    }
                                }
                                Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }

    public boolean isSignedIn(Context context) {
        return LocalSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Returns null when no account is signed in.
     */
    public DriveFileManager getFileManager(Context context) {
        // Nothing is cached: each call looks up the account and builds a new client, so a sign-out
        // or a changed account applies from the next call on.
        String account = LocalSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return null;
        }

        // Requests go to the address in the server_base_url resource followed by "drive/v3/", not
        // to a fixed host. The credential comes from the signed-in account.
        Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), LocalSignIn.getCredential(context, account))
                .setRootUrl(context.getString(R.string.server_base_url))
                .setServicePath("drive/v3/")
                .setApplicationName(context.getString(R.string.app_name))
                .build();
        return new DriveFileManager(drive);
    }

    /**
     * Uploads the local automatic backup over the Drive copy (created on first use) and records
     * the time. Unless silent, the outcome is shown as a toast.
     */
    public boolean uploadBackup(Context context, boolean silent) {
        boolean done = false;
        try {
            // The whole local file is read into memory so its exact length is known before the
            // upload content is built.
            DriveFileResult local = FileUtils.findBackupFile(context, BACKUP_FILE_NAME, true);
            DriveFileManager manager = getFileManager(context);
            if (local != null && local.exists() && manager != null) {
                byte[] bytes = readAll(context.getContentResolver().openInputStream(local.getUri()));

                // An existing Drive copy is reused so repeated uploads replace it instead of
                // adding files. A new file is created only when none carries the name; if creation
                // returns null, nothing is uploaded and the result stays false.
                String fileId = findBackupId(manager);
                if (fileId == null) {
                    fileId = manager.createFile(BACKUP_FILE_NAME);
                }

                if (fileId != null) {
                    SizedStreamContent content = new SizedStreamContent(new ByteArrayInputStream(bytes), bytes.length);
                    content.setType("application/octet-stream");
                    // Tasks.await blocks until the update ends and throws if it failed, which
                    // lands in the catch below. So the last-backup time is stored only after a
                    // successful update. Tasks.await also throws when called on the main thread.
                    Tasks.await(manager.updateFileAsync(fileId, content));
                    BackupPrefs.setLastGDriveBackup(context, System.currentTimeMillis());
                    done = true;
                }
            }
        } catch (Exception e) {
            // Every failure (unreadable file, network error, failed update) ends here and is
            // reported as false, never thrown to the caller.
            e.printStackTrace();
        }

        if (!silent) {
            final Context appContext = context.getApplicationContext();
            final int message = done ? R.string.done : R.string.failed;
            // Posted to the main looper because this method normally runs on a background thread,
            // where a toast can't be shown directly.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return done;
    }

    /**
     * Downloads the newest Drive copy into the cache; null when there is none or it fails.
     */
    public java.io.File downloadBackup(Context context) {
        try {
            DriveFileManager manager = getFileManager(context);
            if (manager == null) {
                return null;
            }

            String fileId = findBackupId(manager);
            if (fileId == null) {
                return null;
            }

            // The old download is deleted first, so a failed or empty download can't be mistaken
            // for a file left over from an earlier run.
            java.io.File target = new java.io.File(context.getCacheDir(), "backupDrive.nak");
            target.delete();
            manager.downloadFile(fileId, target);
            // An empty file counts as no backup, so callers only ever get a file with content or
            // null.
            return target.exists() && target.length() > 0 ? target : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes every Drive copy of the backup, on a background thread.
     */
    public void deleteBackups(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DriveFileManager manager = getFileManager(appContext);
                if (manager == null) {
                    return;
                }

                FileList list = manager.listFiles();
                if (list == null || list.getFiles() == null) {
                    return;
                }

                // Removes every file with the backup name, not only the newest one that
                // findBackupId would pick.
                for (File file : list.getFiles()) {
                    if (BACKUP_FILE_NAME.equals(file.getName())) {
                        manager.deleteFile(file.getId());
                    }
                }
            }
        }).start();
    }

    /**
     * Id of the most recently modified Drive copy, or null.
     */
    private String findBackupId(DriveFileManager manager) {
        FileList list = manager.listFiles();
        if (list == null || list.getFiles() == null) {
            return null;
        }

        File newest = null;
        for (File file : list.getFiles()) {
            if (!BACKUP_FILE_NAME.equals(file.getName())) {
                continue;
            }
            // The strict comparison keeps the first listed file among equal times. A file without
            // a modified time counts as 0, so any dated copy wins over it. Example: times null, 5,
            // 5 select the second file.
            if (newest == null || modified(file) > modified(newest)) {
                newest = file;
            }
        }
        return newest == null ? null : newest.getId();
    }

    private static long modified(File file) {
        return file.getModifiedTime() == null ? 0L : file.getModifiedTime().getValue();
    }

    /**
     * Reads in 8192-byte chunks until end of stream, and the finally block closes the stream even
     * when reading throws.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Where the app keeps its files: backups go to the folder the user picked (a document tree), or
 * to the app's own storage when none is picked; logs go to the app's own storage.
 */
public class FileUtils {
    /**
     * The picked folder's tree uri. DebugMenu's "qqq" command releases the uri grants and removes
     * this entry.
     */
    private static final String PREFS_NAME = "b3234cbd-d8e1-4b8d-aae6-8566b1257a1d";
    private static final String KEY_BACKUP_FOLDER = "35cb511f-ab35-4a3a-8d68-3214df916a13";

    public static File getFile(final File dir, final String name) {
        return new File(dir, name);
    }

    public static File childFile(final File dir, final String name) {
        return getFile(dir, name);
    }

    public static File resolveFile(final File dir, final String name) {
        return getFile(dir, name);
    }

    /**
     * The app's external files directory, or its internal one when no external storage is
     * mounted.
     */
    public static File getStorageDir(final Context context) {
        final File dir = context.getExternalFilesDir(null);
        return (dir != null) ? dir : context.getFilesDir();
    }

    /**
     * The directory whose files (custom button images "btn_a_*") go into a backup and come back
     * on import.
     */
    public static File getBackupDir(final Context context) {
        return context.getFilesDir();
    }

    public static File getLogFile(final Context context) {
        return getFile(getStorageDir(context), "logApp.txt");
    }

    public static File getNotifyLogFile(final Context context) {
        return getFile(getStorageDir(context), "logNotify.txt");
    }

    public static File getCrashLogFile(final Context context) {
        return getFile(getStorageDir(context), "logCrash.txt");
    }

    public static void setBackupFolder(final Context context, final Uri treeUri) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (treeUri == null) {
            editor.remove(KEY_BACKUP_FOLDER);
        } else {
            editor.putString(KEY_BACKUP_FOLDER, treeUri.toString());
        }
        editor.apply();
    }

    public static boolean hasBackupFolder(final Context context) {
        return getBackupFolder(context, true) != null;
    }

    /**
     * The picked folder while it can still be reached. Without one, null when pickedOnly, else
     * the app's own storage.
     */
    public static DriveFileResult getBackupFolder(final Context context, final boolean pickedOnly) {
        final String value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_BACKUP_FOLDER, null);
        if (value != null) {
            try {
                final DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(value));
                if (folder != null && folder.exists() && folder.isDirectory()) {
                    return new DriveFileResult(folder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pickedOnly ? null : new DriveFileResult(getStorageDir(context));
    }

    /**
     * Looks the name up in the picked folder, or in the app's own storage when none is picked.
     * In the folder a missing file is created unless readOnly; null when it is missing or can't be
     * created there. A local result may not exist yet.
     */
    public static DriveFileResult findBackupFile(final Context context, final String name, final boolean readOnly) {
        final DriveFileResult folder = getBackupFolder(context, true);
        if (folder == null) {
            return new DriveFileResult(getFile(getStorageDir(context), name));
        }
        DocumentFile document = folder.getDocument().findFile(name);
        if (document == null && !readOnly) {
            document = folder.getDocument().createFile("application/octet-stream", name);
        }
        return (document == null) ? null : new DriveFileResult(document);
    }

    public static DriveFileResult findFile(final Context context, final String name, final boolean readOnly) {
        return findBackupFile(context, name, readOnly);
    }

    public static DriveFileResult readFile(final Context context, final String name, final boolean readOnly) {
        return findBackupFile(context, name, readOnly);
    }

    public static DriveFileResult getFile(final Context context, final String name, final boolean readOnly) {
        return findBackupFile(context, name, readOnly);
    }

    /**
     * The backup file to write, created when missing.
     */
    public static DriveFileResult backupFile(final Context context, final String name) {
        return findBackupFile(context, name, false);
    }

    /**
     * Removes the button images a previous import left in the cache, so they are not restored
     * again with the next one.
     */
    public static void clearImportFiles(final Context context) {
        final File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (final File f : files) {
            if (f.getName().contains("btn_a_")) {
                f.delete();
            }
        }
    }
}

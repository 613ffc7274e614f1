/*
 * Builds the import-source chooser by filling two parallel lists, sources and labels, in the same
 * order, so the position the user taps leads to its SOURCE_ constant. The caller still shows the
 * builder, and the tap comes back through the callback.
 */
package prefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.ObjectCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.tables2.PlayStoreHelper;
import app.util.CommonUtils;
import storage.DriveFileResult;
import storage.FileUtils;

/**
 * Asks where to import a backup from: Google Drive, the automatic backup, the last exported backup
 * or a file. Only sources that can be used are listed. The callback gets an Integer[] whose first
 * entry is the chosen SOURCE_ constant. The neutral button picks the backup folder (request 10146,
 * after which the caller opens this dialog again).
 */
public class ImportSourceDialog extends AlertDialog.Builder {
    /**
     * These are the values passed to the callback, not list positions. With no Play services and
     * no backups, for example, "file" is the only row, at position 0, yet the callback gets 3.
     */
    public static final int SOURCE_GDRIVE = 0;
    public static final int SOURCE_AUTO_BACKUP = 1;
    public static final int SOURCE_LOCAL_BACKUP = 2;
    public static final int SOURCE_FILE = 3;

    public ImportSourceDialog(final Context context, int themeResId, final ObjectCallback callback) {
        super(context, themeResId);

        final List<Integer> sources = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        if (PlayStoreHelper.isPlayServicesReady(context)) {
            sources.add(SOURCE_GDRIVE);
            labels.add(context.getString(R.string.setting_import_backup_gdrive));
        }

        // The label adds the backup's last-modified time, so the user can tell how old it is.
        DriveFileResult autoBackup = FileUtils.findBackupFile(context, "backupAuto.nak", true);
        if (autoBackup != null && autoBackup.exists()) {
            sources.add(SOURCE_AUTO_BACKUP);
            labels.add(context.getString(R.string.setting_import_backup_auto) + " ("
                    + CommonUtils.formatTimestamp(autoBackup.getDocument().lastModified()) + ")");
        }

        // The last exported backup is looked for in the app's cache directory.
        File localBackup = FileUtils.getFile(context.getCacheDir(), "backup.nak");
        if (localBackup.exists()) {
            sources.add(SOURCE_LOCAL_BACKUP);
            labels.add(context.getString(R.string.setting_import_backup_local) + " ("
                    + CommonUtils.formatTimestamp(localBackup.lastModified()) + ")");
        }

        // Always added, so the list is never empty.
        sources.add(SOURCE_FILE);
        labels.add(context.getString(R.string.setting_import_backup_file));

        setTitle(context.getString(R.string.setting_import_backup));
        setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, used as an index into sources.
                callback.onValue(new Integer[]{sources.get(which)});
            }
        });

        // startActivityForResult needs an Activity, so other contexts get no folder button.
        if (context instanceof Activity) {
            setNeutralButton(context.getString(R.string.settings_backup_folder), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 10146);
                }
            });
        }
        // A null listener only closes the dialog, and the callback is not called.
        setNegativeButton(android.R.string.cancel, null);
    }
}

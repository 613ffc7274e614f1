package com.mc.headphones.modelXHelper;

import app.auth.BackupPrefs;

import com.mc.headphones.ApplicationMC;

/**
 * Time of the last Google Drive backup, as BackupPrefs keeps it; 0 when there was none.
 */
public class BackupSyncState {

    public static final BackupSyncState INSTANCE = new BackupSyncState();

    public long getLastSyncTime() {
        return BackupPrefs.getLastGDriveBackup(ApplicationMC.getContext());
    }
}

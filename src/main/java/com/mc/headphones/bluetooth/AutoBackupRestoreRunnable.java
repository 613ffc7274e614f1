/*
 * Marks the auto-backup preference as checked, then starts a drive backup by one of two routes,
 * chosen by whether a local backup file is present.
 */
package com.mc.headphones.bluetooth;

import storage.DriveFileResult;
import backup.FileUtils;

import com.mc.headphones.helper.DriveBackupManager;
import com.mc.headphones.model.UserPreferences;

// === AutoBackupRestoreRunnable ===
final class AutoBackupRestoreRunnable implements Runnable {
  private final CommandReceiver outer;

  AutoBackupRestoreRunnable(CommandReceiver outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    UserPreferences.getInstance(outer.service.getApplicationContext()).setAutoBackupChecked(true);
    DriveFileResult backupAuto =
        FileUtils.getFile(outer.service.getApplicationContext(), "backupAuto.nak", true);
    // A null result and a result whose file does not exist both take the else branch, so the
    // service builds a fresh settings backup instead.
    if (backupAuto != null && backupAuto.exists()) {
      DriveBackupManager.getInstance().uploadBackup(outer.service.getApplicationContext(), false);
    } else {
      outer.service.backupSettingsToDrive(true, true);
    }
  }
}

/*
 * Reads and writes two backup timestamps as longs in the private "mibandservice" shared
 * preferences file, one under "lastAutoBackup" and one under "lastGDriveBackup".
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BackupPrefs {

    public static void setLastAutoBackup(Context c, long value) {
        SharedPreferences sharedPref = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("lastAutoBackup", value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    public static long getLastAutoBackup(Context c){
        SharedPreferences sharedPref = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        // Returns 0 until setLastAutoBackup has stored a value.
        return sharedPref.getLong("lastAutoBackup", 0);
    }

    public static void setLastGDriveBackup(Context c, long value) {
        SharedPreferences sharedPref = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("lastGDriveBackup", value);
        editor.apply();
    }

    /**
     * Returns 0 when no Google Drive backup time has been stored yet.
     */
    public static long getLastGDriveBackup(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        return sharedPref.getLong("lastGDriveBackup", 0);
    }

}

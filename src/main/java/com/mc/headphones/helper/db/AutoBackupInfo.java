/*
 * Holds counters and a last-run time for automatic backups, stored by Gson under the short keys a,
 * b and c and also Java-serializable, plus a static check for whether an automatic backup file
 * exists on storage.
 */
package com.mc.headphones.helper.db;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import storage.DriveFileResult;
import files.FileUtils;

public class AutoBackupInfo implements Serializable {

    @SerializedName("a")
    int dayCounter = 0;
    @SerializedName("b")
    int recordCounter = 0;
    @SerializedName("c")
    long lastExecuted;

    /**
     * Returns the lastModified value of backupAuto.nxk as read through FileUtils.readFile, or 0
     * when the result is null, the file does not exist or any exception is thrown, so callers can
     * treat 0 as no backup.
     */
    public static long backupAvailable(Context context) {
        try {
            DriveFileResult f = FileUtils.readFile(context, "backupAuto.nxk", true);
            if (f != null && f.exists()) {
                return f.getFile().lastModified();
            }
        } catch (Exception e) {
        }
        return 0;
    }


    public int getDayCounter() {
        return dayCounter;
    }

    public void setDayCounter(int dayCounter) {
        this.dayCounter = dayCounter;
    }

    public int getRecordCounter() {
        return recordCounter;
    }

    public void setRecordCounter(int recordCounter) {
        this.recordCounter = recordCounter;
    }

    public long getLastExecuted() {
        return lastExecuted;
    }

    public void setLastExecuted(long lastExecuted) {
        this.lastExecuted = lastExecuted;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

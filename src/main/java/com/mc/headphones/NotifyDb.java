package com.mc.headphones;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.entities.AppSetting;
import app.entities.BackupProfile;
import app.settings2.AppSettingDao;
import app.settings2.ProfileDao;
import app.tables2.JsonUtils;
import app.util.FileCopier;

import java.io.File;
import java.io.IOException;

/**
 * The app's Room database: the profile rows (each holding one set of preferences) and the
 * appSetting values. Queries run on the calling thread.
 */
@Database(entities = {BackupProfile.class, AppSetting.class}, version = 1, exportSchema = false)
@TypeConverters({JsonUtils.class})
public abstract class NotifyDb extends RoomDatabase {

    public static final String DB_NAME = "notifyDb";

    /**
     * Name of the database copy inside a backup, unpacked into the cache directory on import.
     */
    public static final String BACKUP_DB_NAME = "backup.db";

    private static volatile NotifyDb instance;

    public static NotifyDb getInstance() {
        NotifyDb db = instance;
        if (db == null) {
            synchronized (NotifyDb.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(ApplicationMC.getContext(), NotifyDb.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
                db = instance;
            }
        }
        return db;
    }

    public abstract ProfileDao profileDao();

    public ProfileDao backupProfileDao() {
        return profileDao();
    }

    public abstract AppSettingDao settingDao();

    /**
     * Closes the database and takes an imported copy (backup.db in the cache directory) in its
     * place; the next getInstance() opens it again.
     */
    public void reload() {
        synchronized (NotifyDb.class) {
            Context context = ApplicationMC.getContext();
            close();
            if (instance == this) {
                instance = null;
            }

            File imported = new File(context.getCacheDir(), BACKUP_DB_NAME);
            if (imported.exists()) {
                File target = context.getDatabasePath(DB_NAME);
                File temp = new File(target.getPath() + ".tmp");
                try {
                    FileCopier.copy(imported, temp);
                    new File(target.getPath() + "-wal").delete();
                    new File(target.getPath() + "-shm").delete();
                    if (!temp.renameTo(target)) {
                        throw new IOException("Could not replace " + target);
                    }
                } catch (Exception e) {
                    temp.delete();
                    e.printStackTrace();
                }
            }
        }
    }
}

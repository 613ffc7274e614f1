/*
 * Wraps the backupProfileDao of the NotifyDb singleton for BackupProfile records: finding the
 * active one, listing, searching by name, deleting and saving. Each method fetches the DAO afresh
 * from NotifyDb.getInstance(), so the class keeps no state of its own beyond the shared INSTANCE.
 * Both enable and refresh write through insert, and enable first clears the active flag on every
 * stored profile before marking the given one active.
 */
package com.mc.headphones.modelXHelper;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.NotifyDb;
import com.mc.headphones.model.UserPreferences;

import app.entities.BackupProfile;

import java.util.List;

public class ReminderRepository {

    public static final ReminderRepository INSTANCE = new ReminderRepository();

    /**
     * Returns the active profile, or a new unsaved profile flagged active when none is stored; the
     * caller must persist it, for example through enable or refresh.
     */
    public BackupProfile getOrCreateCurrent(){
        BackupProfile existing = NotifyDb.getInstance().backupProfileDao().findActive();

        if(existing == null) {
            existing = new BackupProfile();
            existing.active = true;
        }

        return existing;
    }

    /**
     * Lists profiles whose watch MAC matches the backup key held in UserPreferences; the raw List
     * comes straight from findByWatchMac.
     */
    public List getAllForUser(){
        UserPreferences mUserPreferences = UserPreferences.getInstance(ApplicationMC.getContext());

        return NotifyDb.getInstance().backupProfileDao().findByWatchMac(mUserPreferences.getBackupKey());
    }

    public BackupProfile findByName(String name){
        return NotifyDb.getInstance().backupProfileDao().findByName(name);
    }

    /**
     * Linear scan over every row; name must be non-null because name.equals is called on it, while
     * a row with a null name simply fails to match.
     */
    public boolean existsByName(String name){
        List<BackupProfile> getAll = NotifyDb.getInstance().backupProfileDao().getAll();

        for(BackupProfile b: getAll){
            if(name.equals(b.name)){
                return true;
            }
        }

        return false;
    }

    public void deleteAll(){
        NotifyDb.getInstance().backupProfileDao().deleteAll();
    }

    /**
     * Order matters: deactivateAll runs before insert, otherwise it would also switch off the
     * profile that was just stored.
     */
    public BackupProfile enable(BackupProfile appSetting){
        NotifyDb.getInstance().backupProfileDao().deactivateAll();
        appSetting.active = true;
        NotifyDb.getInstance().backupProfileDao().insert(appSetting);
        return appSetting;
    }

    public void deleteById(int id){
        BackupProfile delete = NotifyDb.getInstance().backupProfileDao().get(id);

        // Unknown ids are ignored instead of being passed to delete.
        if(delete == null){
            return;
        }

        NotifyDb.getInstance().backupProfileDao().delete(delete);
    }

    /**
     * Copies the backup key and label from the profile's own preferences into watchMAC and
     * watchName before saving, so the stored row matches those preferences.
     */
    public void refresh(BackupProfile backupProfile) {
        backupProfile.watchMAC = backupProfile.getPreferences().getBackupKey();
        backupProfile.watchName = backupProfile.getPreferences().getBackupLabel();
        NotifyDb.getInstance().backupProfileDao().insert(backupProfile);
    }
}

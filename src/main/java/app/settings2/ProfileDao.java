/*
 * BackupProfile storage contract: listing, lookup by id, watch MAC, name or active flag, insert,
 * delete, and bulk deactivate or clear.
 */
package app.settings2;

import app.entities.BackupProfile;

import java.util.List;

public interface ProfileDao {
    List<BackupProfile> getAll();

    BackupProfile get(int id);


    void delete(BackupProfile profile);

    List<BackupProfile> findByWatchMac(String mac);

    BackupProfile findActive();

    BackupProfile findByName(String name);

    void insert(BackupProfile profile);

    void deactivateAll();

    void deleteAll();

}

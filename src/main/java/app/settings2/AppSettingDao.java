/*
 * Contract for fetching one stored AppSetting by its name.
 */
package app.settings2;

import app.entities.AppSetting;

public interface AppSettingDao {
    AppSetting get(String name);
}

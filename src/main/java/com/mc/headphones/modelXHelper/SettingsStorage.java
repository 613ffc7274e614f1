package com.mc.headphones.modelXHelper;

/**
 * The stored settings: all profile rows.
 */
public class SettingsStorage {

    public static final SettingsStorage INSTANCE = new SettingsStorage();

    public void clear() {
        ReminderRepository.INSTANCE.deleteAll();
    }
}

/*
 * Reads long timestamps stored as AppSetting rows through NotifyDb's settingDao, keyed by fixed
 * setting names; the two named getters are shortcuts for particular keys.
 */
package com.mc.headphones.modelXHelper;

import com.mc.headphones.NotifyDb;

import app.entities.AppSetting;

public class TimestampLookup {
    public static final TimestampLookup INSTANCE = new TimestampLookup();

    public static final String TAG = TimestampLookup.class.getSimpleName();

    public long getLastSyncTime(){
        return getTimestamp("3213a468-58c5-499c-a2f6-fb044ba530e3");
    }

    public long getLastUpdateTime(){
        return getTimestamp("43bc0601-ef5c-4e8c-accc-6c017f77d8c8");
    }

    public long getTimestamp(String name){
        AppSetting value = NotifyDb.getInstance().settingDao().get(name);
        // A missing setting reads as 0L, so callers cannot tell a never-set value from a stored
        // zero.
        if(value==null){
            return 0L;
        }

        return value.getLongValue();
    }
}

/*
 * Static, process-wide state: a timestamp and an int-to-long map that gP reads (0 for unknown
 * ids), sP writes and resetProLastCheck empties.
 */
package com.mc.headphones.license;

import android.util.SparseLongArray;

import androidx.annotation.Keep;

@Keep
public class ApplicationMC {

    public static long lastServerLicenseCheck;

    public static final SparseLongArray proLastCheck = new SparseLongArray();


    public static void resetProLastCheck() {
        proLastCheck.clear();
    }

    @Keep
    public static long gP(int id) {
        return proLastCheck.get(id);
    }

    @Keep
    public static void sP(int id, long value) {
        proLastCheck.put(id, value);
    }


}

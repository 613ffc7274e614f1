/*
 * Every accessor opens the same private SharedPreferences file through prefs, so the typed getters
 * and setters share one key space. A key written as one type and read as another can make
 * SharedPreferences throw ClassCastException. Writes go through apply, so a later read in the same
 * process sees the new value at once, while the disk write happens in the background.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small store of one-off flags and values in its own SharedPreferences file. Missing keys read
 * as false, 0 or null.
 */
public class AnalyticsLogger {
    private static final String PREFS_NAME = "flags";
    /**
     * Shared instance; the protected constructor still lets subclasses extend this class.
     */
    private static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    protected AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call rather than kept in a field; the framework hands back one object per
     * file name.
     */
    private SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(final Context context, final String key) {
        return prefs(context).getBoolean(key, false);
    }

    public void putBoolean(final Context context, final String key, final boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public String getString(final Context context, final String key) {
        return prefs(context).getString(key, null);
    }

    public void putString(final Context context, final String key, final String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public int getInt(final Context context, final String key) {
        return prefs(context).getInt(key, 0);
    }

    public void putInt(final Context context, final String key, final int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public long getLong(final Context context, final String key) {
        return prefs(context).getLong(key, 0L);
    }

    public void putLong(final Context context, final String key, final long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * After removal, reads fall back to their defaults; for example, getInt then returns 0 for
     * this key.
     */
    public void reset(final Context context, final String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * getFlag, isFlagSet, isEnabled and isPurchased all read the same boolean, so one key answers
     * each of them.
     */
    public boolean getFlag(final Context context, final String key) {
        return getBoolean(context, key);
    }

    public boolean isFlagSet(final Context context, final String key) {
        return getBoolean(context, key);
    }

    public boolean isEnabled(final Context context, final String key) {
        return getBoolean(context, key);
    }

    public boolean isPurchased(final Context context, final String key) {
        return getBoolean(context, key);
    }

    /**
     * setFlag, log and setProperty all write through putBoolean, so a value stored by log is what
     * isEnabled later reads for that key.
     */
    public void setFlag(final Context context, final String key, final boolean value) {
        putBoolean(context, key, value);
    }

    public void log(final Context context, final String key, final boolean value) {
        putBoolean(context, key, value);
    }

    public void setProperty(final Context context, final String key, final boolean value) {
        putBoolean(context, key, value);
    }
}

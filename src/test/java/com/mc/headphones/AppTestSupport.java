package com.mc.headphones;

import android.content.Intent;

import com.mc.headphones.model.UserPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts each test from a fresh install (each test gets a fresh application and data
 * directory, but statics stay), lists the broadcasts the app sent and waits for the app's threads.
 */
public class AppTestSupport {

    /**
     * A fresh install after its first start: no singletons left from an earlier test, and the
     * default preferences saved as MainActivity saves them when none are stored.
     */
    public static void firstStart() {
        freshInstall();
        new UserPreferences(RuntimeEnvironment.getApplication(), false).savePreferences(RuntimeEnvironment.getApplication());
    }

    /** No database or preferences singleton left from an earlier test. */
    public static void freshInstall() {
        try {
            Field field = NotifyDb.class.getDeclaredField("instance");
            field.setAccessible(true);
            NotifyDb db = (NotifyDb) field.get(null);
            if (db != null) {
                db.close();
            }
            field.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        UserPreferences.instance = null;
    }

    /** The preferences as stored, read back from the database. */
    public static UserPreferences reloadPreferences() {
        UserPreferences.instance = null;
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    public static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** Runs the main looper while the app's worker threads go on, until the condition holds; false after millis. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}

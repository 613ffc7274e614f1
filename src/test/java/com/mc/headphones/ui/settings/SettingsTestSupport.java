package com.mc.headphones.ui.settings;

import com.mc.headphones.AppTestSupport;
import android.content.Context;

import com.mc.headphones.model.UserPreferences;

import java.lang.reflect.Field;

/**
 * Not a test: resets the app's singletons between tests (each test gets a fresh application and
 * data directory).
 */
public class SettingsTestSupport {

    public static void resetStatics() {
        AppTestSupport.freshInstall();
        try {
            // FileProvider keeps the roots of the first test's data directory
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates and saves the default settings, as the app's first start does (MainActivity). */
    public static void firstStart(Context context) {
        new UserPreferences(context, false).savePreferences(context);
    }
}

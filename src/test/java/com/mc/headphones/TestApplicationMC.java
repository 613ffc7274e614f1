package com.mc.headphones;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * The app's Application under the tests (robolectric.properties). AppCompat keeps the activities of
 * earlier tests in one JVM and would recreate them on a theme or locale change of a later test; each
 * test starts without them.
 */
public class TestApplicationMC extends ApplicationMC {

    @Override
    public void onCreate() {
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

/*
 * Drives the Tasker plug-in receiver with FIRE_SETTING broadcasts and checks the settings it
 * leaves behind. setUp drops the database and settings singletons and saves fresh settings with
 * Tasker enabled and the secret "secret", so each test starts at mode 0. fire() delivers the
 * plug-in bundle and runs the main looper so the receiver has finished before any assertion, and
 * sent() scans every broadcast recorded during the test. The tests show a mode change lands only
 * when the install is paid and the bundle carries the stored secret.
 */
package com.mc.headphones.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.extras.SwitchExtras;
import billing.StoreForTests;

@RunWith(RobolectricTestRunner.class)
public class FireReceiverTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Closes and clears NotifyDb's private static instance by reflection, so the settings
        // saved below go into a database opened for this test's application rather than one left
        // open by an earlier test.
        Field db = NotifyDb.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) ((NotifyDb) db.get(null)).close();
        db.set(null, null);
        UserPreferences.instance = null;
        UserPreferences prefs = new UserPreferences(app, false);
        prefs.setTaskerEnabled(true);
        prefs.setTaskerSecret("secret");
        prefs.savePreferences(app);
    }

    /** What Tasker sends when the plug-in action runs, with the bundle the plug-in editor returned. */
    void fire(Bundle bundle) {
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        fire.setClassName(app, FireReceiver.class.getName());
        fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
        app.sendBroadcast(fire);
        ShadowLooper.idleMainLooper();
    }

    boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void switchModeFireIsIgnoredUnpaidAndAppliedWhenPaid() {
        fire(SwitchExtras.buildSwitchBundle(app, "secret", 3));
        assertEquals(0, UserPreferences.getInstance(app).getMode());
        assertFalse(sent("6ac89796-deec-4c45-8cce-0bdbc55e86fe"));

        StoreForTests.makePaid();
        fire(SwitchExtras.buildSwitchBundle(app, "secret", 3));
        assertEquals(3, UserPreferences.getInstance(app).getMode());
        assertTrue(sent("6ac89796-deec-4c45-8cce-0bdbc55e86fe"));
        // Dropping the in-memory settings and reading them again shows mode 3 was written to
        // storage, not only set on the cached object.
        UserPreferences.instance = null;
        assertEquals(3, UserPreferences.getInstance(app).getMode());
    }

    @Test
    public void fireWithAWrongPasswordChangesNothing() {
        // Paid first, so the only difference from the applied case is the password "guess" against
        // the stored "secret".
        StoreForTests.makePaid();
        fire(SwitchExtras.buildSwitchBundle(app, "guess", 3));
        assertEquals(0, UserPreferences.getInstance(app).getMode());
    }
}

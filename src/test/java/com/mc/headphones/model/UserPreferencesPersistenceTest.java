package com.mc.headphones.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.mc.headphones.NotifyDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings survive both copies the app makes of them: the Gson form in the profile row (read back
 * after a restart) and the Parcelable form the settings broadcast carries.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesPersistenceTest {
    private Application app;

    @Before
    public void setUp() {
        UserPreferences.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Closes the database of this test's app.
        NotifyDb.getInstance().reload();
    }

    private static void assertSameSettings(UserPreferences copy) {
        assertEquals(3, copy.getMode());
        assertEquals("s3cret", copy.getTaskerSecret());
        assertTrue(copy.isTaskerEnabled());
        assertEquals("Chat", copy.getNotificationRules().get("org.example.chat").getCustomLabel());
    }

    @Test
    public void valuesSurviveRestartAndParcel() {
        UserPreferences saved = new UserPreferences(app, false);
        saved.setMode(3);
        saved.setTaskerSecret("s3cret");
        saved.setTaskerEnabled(true);
        saved.addNotificationRule(new NotificationRule("org.example.chat", "Chat"));
        assertTrue(saved.savePreferences(app));

        // A new process: nothing held in memory, the settings come from the profile row.
        UserPreferences.instance = null;
        UserPreferences loaded = UserPreferences.getInstance(app);
        assertNotSame(saved, loaded);
        assertFalse(loaded.skipSave);
        assertSameSettings(loaded);

        Parcel parcel = Parcel.obtain();
        loaded.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserPreferences parcelled = UserPreferences.CREATOR.createFromParcel(parcel);
        assertEquals(0, parcel.dataAvail());
        assertSameSettings(parcelled);
    }
}

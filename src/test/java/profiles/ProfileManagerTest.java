/*
 * Tests ProfileManager against the app's database. setUp saves preferences that include a device,
 * and each test names the current profile row "Home" and duplicates it as "Work". The tests then
 * activate, rename or remove profiles. Checks read rows through the backup-profile DAO, count
 * active rows with activeRows, and read each profile's own stored preferences. tearDown calls
 * NotifyDb's reload after every test.
 */
package profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.entities.BackupProfile;
import app.settings2.ProfileDao;

/**
 * Profiles: rows of the Room database, each holding one set of settings; exactly one is active and
 * its settings are the current ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {
    private Application app;
    private ProfileDao dao;

    @Before
    public void setUp() {
        // Clears the cached instance before saving new preferences, so an object left over from a
        // previous test is not returned later.
        UserPreferences.instance = null;
        app = RuntimeEnvironment.getApplication();
        UserPreferences preferences = new UserPreferences(app, false);
        // This device address is expected again after switching back to Home.
        preferences.setDevice("00:11:22:33:44:55", "Headset", true);
        preferences.savePreferences(app);
        dao = NotifyDb.getInstance().backupProfileDao();
    }

    @After
    public void tearDown() {
        NotifyDb.getInstance().reload();
    }

    /**
     * Counts the rows whose active flag is set; the tests expect exactly 1 after each change.
     */
    private int activeRows() {
        int active = 0;
        for (BackupProfile profile : dao.getAll()) {
            if (profile.active) {
                active++;
            }
        }
        return active;
    }

    @Test
    public void activatingProfileSwitchesSettings() {
        UserPreferences preferences = UserPreferences.getInstance(app);
        // Renaming the current row to Home before duplicating it means Work starts as a copy of
        // Home's settings.
        BackupProfile home = ReminderRepository.INSTANCE.getOrCreateCurrent();
        ProfileManager.rename(app, preferences, home, "Home");
        ProfileManager.duplicate(app, preferences, home, "Work");
        assertEquals(1, activeRows());

        // Activation comes before the mode change, so setMode(3) and the save land in Work, while
        // Home keeps mode 0.
        ProfileManager.activate(app, preferences, ProfileManager.findProfile("Work"));
        UserPreferences.getInstance(app).setMode(3);
        UserPreferences.getInstance(app).savePreferences(app);

        assertEquals("Work", dao.findActive().name);
        assertEquals(1, activeRows());
        assertEquals(3, ProfileManager.findProfile("Work").getPreferences().getMode());
        assertEquals(0, ProfileManager.findProfile("Home").getPreferences().getMode());

        // Passes the current getInstance result, not the preferences object taken at the start of
        // the test.
        ProfileManager.activate(app, UserPreferences.getInstance(app), ProfileManager.findProfile("Home"));

        assertEquals("Home", dao.findActive().name);
        assertEquals(0, UserPreferences.getInstance(app).getMode());
        assertEquals("00:11:22:33:44:55", UserPreferences.getInstance(app).getDeviceAddress());
    }

    @Test
    public void renameAndRemoveFreeTheNames() {
        UserPreferences preferences = UserPreferences.getInstance(app);
        BackupProfile home = ReminderRepository.INSTANCE.getOrCreateCurrent();
        ProfileManager.rename(app, preferences, home, "Home");
        ProfileManager.duplicate(app, preferences, home, "Work");

        assertFalse(ProfileManager.nameAvailable(preferences, "Work"));
        // A name made only of spaces is refused, just as a taken name is.
        assertFalse(ProfileManager.nameAvailable(preferences, "  "));

        ProfileManager.rename(app, preferences, ProfileManager.findProfile("Work"), "Office");
        assertNull(ProfileManager.findProfile("Work"));
        assertTrue(ProfileManager.nameAvailable(preferences, "Work"));

        // Removing Office, which is not active, leaves one row, and Home stays the active profile.
        ProfileManager.remove(app, preferences, ProfileManager.findProfile("Office"));
        assertEquals(1, dao.getAll().size());
        assertTrue(ProfileManager.nameAvailable(preferences, "Office"));
        assertEquals("Home", dao.findActive().name);
    }
}

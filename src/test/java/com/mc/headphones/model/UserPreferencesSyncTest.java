package com.mc.headphones.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.bluetooth.BaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.tables2.LicenseStrings;
import app.util.CommonUtils;

/**
 * Settings kept in step between the screens and the service.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesSyncTest {
    private static final String UPDATE_ACTION = "96cee6ec-9615-486f-a1c8-d2c2b91a30a9";
    private static final String PREFS_EXTRA = "52dba2e7-52ff-4cfa-a5ac-e25c554ba544";
    private static final String UPDATED_ACK = "ca75d606-c890-410f-ad36-894502d870bd";

    private Application app;

    @Before
    public void setUp() {
        UserPreferences.instance = null;
        app = RuntimeEnvironment.getApplication();
        // First start, as MainActivity does it: fresh defaults saved.
        new UserPreferences(app, false).savePreferences(app);
        Robolectric.buildService(BaseService.class).create();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Closes the database of this test's app.
        NotifyDb.getInstance().reload();
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** A save on the screen side: the active profile row holds it, and the service takes the copy sent. */
    @Test
    public void saveReachesDatabaseAndService() {
        UserPreferences edited = UserPreferences.getInstance(app).copy();
        edited.setMode(2);
        assertTrue(edited.savePreferences(app));

        assertEquals(2, NotifyDb.getInstance().backupProfileDao().findActive().getPreferences().getMode());

        // The broadcast crosses a process boundary on a device: deliver a parcelled copy of it.
        Intent sent = lastBroadcast(UPDATE_ACTION);
        assertNotNull(sent);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(UserPreferences.class.getClassLoader());
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(received, (String) LicenseStrings.broadcastPermission.get());
        ShadowLooper.idleMainLooper();

        assertNotSame(edited, UserPreferences.instance);
        assertEquals(2, UserPreferences.instance.getMode());
        assertNotNull(lastBroadcast(UPDATED_ACK));
    }

    /** A change made on the service side goes through GlobalMainReceiver, which saves it and replies. */
    @Test
    public void serviceSideChangeIsSavedByGlobalReceiver() {
        Intent intent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
        intent.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
        intent.putExtra("mode", 3);
        BaseService.dispatchIntent(app, intent);
        ShadowLooper.idleMainLooper();

        assertEquals(3, UserPreferences.getInstance(app).getMode());
        assertEquals(3, NotifyDb.getInstance().backupProfileDao().findActive().getPreferences().getMode());
        assertNotNull(lastBroadcast("6ac89796-deec-4c45-8cce-0bdbc55e86fe"));
    }

    /** A profile delete sent through GlobalMainReceiver removes that row and keeps the current settings. */
    @Test
    public void profileDeleteRemovesTheRowOnly() {
        app.entities.BackupProfile work = new app.entities.BackupProfile();
        work.name = "Work";
        work.data = UserPreferences.getInstance(app).copy();
        work.data.setMode(3);
        NotifyDb.getInstance().backupProfileDao().insert(work);
        int id = NotifyDb.getInstance().backupProfileDao().findByName("Work").id;

        Intent intent = CommonUtils.createAppIntent(LicenseStrings.globalAction);
        intent.putExtra("type", "6c676a4a-e565-49cf-b499-53f2e046f5fe");
        intent.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", id);
        BaseService.dispatchIntent(app, intent);
        ShadowLooper.idleMainLooper();

        assertNull(NotifyDb.getInstance().backupProfileDao().get(id));
        assertEquals(0, UserPreferences.getInstance(app).getMode());
        assertEquals(0, NotifyDb.getInstance().backupProfileDao().findActive().getPreferences().getMode());
    }

    /** An update broadcast that lost its copy makes the service read the settings back from the database. */
    @Test
    public void updateWithoutCopyReloadsFromDatabase() {
        UserPreferences.getInstance(app).setMode(1);

        CommonUtils.sendAppBroadcast(app, CommonUtils.createAppIntent(UPDATE_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(0, UserPreferences.getInstance(app).getMode());
        assertNotNull(lastBroadcast(UPDATED_ACK));
    }

    /** A broadcast that is not the app's own (no package tag) changes nothing. */
    @Test
    public void foreignGlobalIntentIsIgnored() {
        Intent intent = new Intent(LicenseStrings.globalAction);
        intent.setClass(app, com.mc.headphones.receiver.GlobalMainReceiver.class);
        intent.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
        intent.putExtra("mode", 3);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();

        assertEquals(0, UserPreferences.getInstance(app).getMode());
        assertEquals(0, NotifyDb.getInstance().backupProfileDao().findActive().getPreferences().getMode());
    }
}

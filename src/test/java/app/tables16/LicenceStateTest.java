/*
 * Checks that an unpaid install is refused at several pro gates and that a purchase held by the
 * store turns it pro. setUp drops the preferences singleton, empties the store and saves a paired
 * device, so each test starts free; tearDown empties the store again and reloads the database so
 * nothing carries into the next test. The gates tried are a main screen menu action, the mode tile
 * and an external broadcast command. The last test uses the tile again to show the same gate
 * opening once the purchase is recorded.
 */
package app.tables16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.tile.SwitchModeTileService;
import com.mc.headphones.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.tables2.LicenseStrings;
import app.util.CommonUtils;
import billing.StoreForTests;

/**
 * The licence state that gates the pro features: an unpaid install gets the free path at gates of
 * different kinds; a purchase the store reports as made turns it to pro through the app's own
 * purchase handling.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceStateTest {
    private Application app;

    @Before
    public void setUp() {
        // Dropping the singleton makes getInstance build a new one from what is saved below
        // instead of reusing one left by an earlier test.
        UserPreferences.instance = null;
        StoreForTests.clear();
        app = RuntimeEnvironment.getApplication();
        UserPreferences preferences = new UserPreferences(app, false);
        preferences.setDevice("00:11:22:33:44:55", "Headset", true);
        preferences.savePreferences(app);
    }

    @After
    public void tearDown() {
        StoreForTests.clear();
        NotifyDb.getInstance().reload();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly;
     * contentEquals compares the whole CharSequence, so styled text matches too.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void addProfileIsRefusedAsProOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counted before the tap so the end can prove no profile was added.
        int profiles = NotifyDb.getInstance().backupProfileDao().getAll().size();

        activity.findViewById(R.id.navigationAddProfileDevice).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first option of the dialog the add button opens.
        dialog.getListView().performItemClick(null, 0, 0);
        // Runs the work the choice posted before the screen is searched for the message.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.pro_only)));
        assertEquals(profiles, NotifyDb.getInstance().backupProfileDao().getAll().size());
    }

    @Test
    public void modeTileTapIsBlocked() {
        SwitchModeTileService tile = Robolectric.buildService(SwitchModeTileService.class).create().get();

        tile.onClick();

        assertEquals(LicenseStrings.proOnly, ShadowToast.getTextOfLatestToast());
        // Mode stays 0 because the refused tap changes nothing.
        assertEquals(0, UserPreferences.getInstance(app).getMode());
    }

    @Test
    public void externalCommandIsRefused() {
        Robolectric.buildService(BaseService.class).create();
        ShadowLooper.idleMainLooper();
        UserPreferences.getInstance(app).setTaskerEnabled(true);
        // The service is created and the looper drained before the flag is set and the broadcast
        // list cleared, so only broadcasts caused by the command are checked below.
        shadowOf(app).clearBroadcastIntents();

        app.sendBroadcast(new Intent(LicenseStrings.actionSetSilent()));
        ShadowLooper.idleMainLooper();

        assertEquals(0, UserPreferences.getInstance(app).getMode());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertTrue(!LicenseStrings.globalAction.equals(sent.getAction()));
        }
    }

    @Test
    public void verifiedPurchaseTurnsInstallPro() {
        // Before the purchase the check reports free, so the pro result below can only come from
        // makePaid.
        assertEquals(LookupTables.STATUS_FREE, new LookupTables().checkState(app, false));
        // Back on the main screen (resumed once the store is connected), it reloads the store's
        // purchases and records a verified one.
        StoreForTests.makePaid();

        assertEquals(LookupTables.STATUS_PRO, new LookupTables().checkState(app, false));
        // The purchase token is kept for restoring the purchase later.
        assertEquals("token-1", CommonUtils.getStringField(UserPreferences.getInstance(app), LicenseStrings.getOwnerKey()));
        // The gate that refused the free install now lets the tap through.
        SwitchModeTileService tile = Robolectric.buildService(SwitchModeTileService.class).create().get();
        tile.onClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The same tap that left mode at 0 on the free path now sets mode 3, with no toast shown.
        assertEquals(3, UserPreferences.getInstance(app).getMode());
    }
}

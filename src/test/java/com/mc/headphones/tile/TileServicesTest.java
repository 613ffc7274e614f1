/*
 * Checks the quick-settings tiles for mode and profile against the licence gate. setUp runs
 * AppTestSupport.firstStart, then creates and starts BaseService in the same process and idles the
 * main looper so its start-up work is done before any tile exists. Each test creates a tile
 * service, calls onStartListening to fill the tile, clicks it, and checks the toast, the stored
 * mode and the broadcasts that sent() finds among all those recorded during the test.
 */
package com.mc.headphones.tile;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import billing.StoreForTests;


@RunWith(RobolectricTestRunner.class)
public class TileServicesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.firstStart();
        // The app's service runs in the same process as the tiles.
        Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void modeTileShowsTheModeAndItsClickIsGatedUntilPaid() {
        ServiceController<SwitchModeTileService> c = Robolectric.buildService(SwitchModeTileService.class).create();
        SwitchModeTileService tile = c.get();
        tile.onStartListening();
        // With the default mode 0 the tile shows the normal-mode label and is active.
        assertEquals(app.getString(R.string.mode_normal), tile.getQsTile().getLabel());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        // On a free install the click only shows the pro-only toast, leaving the mode at 0 and
        // sending nothing.
        tile.onClick();
        assertEquals(app.getString(R.string.pro_only), ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserPreferences.getInstance(app).getMode());
        assertFalse(sent("44bab626-d864-4f39-982f-c458fcd3a854"));

        StoreForTests.makePaid();
        tile.onClick();
        // Idling lets the paid click's mode change reach the tile, whose label then names the
        // silent mode.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.silent_mode_silent), tile.getQsTile().getLabel());
        assertTrue(sent("44bab626-d864-4f39-982f-c458fcd3a854"));
        tile.onStopListening();
    }

    @Test
    public void profileTileClickIsGated() {
        ServiceController<SwitchProfileTileService> c = Robolectric.buildService(SwitchProfileTileService.class).create();
        SwitchProfileTileService tile = c.get();
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        // The profile tile is checked only on the free path: the click is refused the same way and
        // its broadcast is never sent.
        tile.onClick();
        assertEquals(app.getString(R.string.pro_only), ShadowToast.getTextOfLatestToast());
        assertFalse(sent("26e42805-5660-4f15-921d-f5283773c66e"));
        tile.onStopListening();
    }
}

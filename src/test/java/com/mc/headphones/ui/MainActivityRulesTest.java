package com.mc.headphones.ui;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mc.headphones.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules and error paths the main-screen jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRulesTest {

    private static final String NOTICE = "f4f955f2-5ab9-467a-b22a-6c78ffac493d";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ScreenTestSupport.resetApp();
        ScreenTestSupport.pairedPreferences(app);
    }

    // A service notice in mode 7 offers "reconnect", which asks the service to complete pairing;
    // a notice that arrives while the screen is paused is dropped.
    @Test
    public void noticeOffersReconnectAndIsDroppedWhilePaused() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Intent notice = CommonUtils.createAppIntent(NOTICE);
        notice.putExtra("message", "Headset lost");
        notice.putExtra("buttonMode", 7);
        CommonUtils.sendAppBroadcast(app, notice);
        ScreenTestSupport.idle(10);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Headset lost", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.reconnect), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(10);
        assertTrue(ScreenTestSupport.sentActions().contains("f2fdb19c-3f9b-493e-9d3d-7596cb134017"));

        controller.pause();
        Intent late = CommonUtils.createAppIntent(NOTICE);
        late.putExtra("message", "Too late");
        CommonUtils.sendAppBroadcast(app, late);
        ScreenTestSupport.idle(10);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    // A harmless mistake: a message broadcast without the app's tag is ignored.
    @Test
    public void untaggedMessageBroadcastIsIgnored() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.idle(50);
        activity.snackHolder = null;

        Intent untagged = new Intent("712a6a23-f69c-4cf5-8a86-a468d9f4e428");
        untagged.putExtra("message", "From elsewhere");
        LocalBroadcastManager.getInstance(app).sendBroadcast(untagged);
        ScreenTestSupport.idle(50);

        assertNull(ScreenTestSupport.snackbarText(activity));
    }

    // Buy taps less than a second apart open the purchase dialog once.
    @Test
    public void quickSecondBuyTapIsIgnored() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.idle(50);
        // A device has been up for longer than the one-second debounce.
        ScreenTestSupport.idle(1000);
        int before = ShadowDialog.getShownDialogs().size();

        activity.findViewById(R.id.buttonUpgradePRO).performClick();
        ScreenTestSupport.idle(500);
        activity.findViewById(R.id.buttonUpgradePRO).performClick();

        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
    }

    // Back once shows the exit hint; a second Back within six seconds closes the screen, after
    // six seconds it only shows the hint again.
    @Test
    public void backTwiceWithinSixSecondsCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ScreenTestSupport.idle(50);
        assertEquals(activity.getString(R.string.exit_confirmation), ScreenTestSupport.snackbarText(activity));
        ScreenTestSupport.idle(6100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}

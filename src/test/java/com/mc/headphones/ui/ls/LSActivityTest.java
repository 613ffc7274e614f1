/*
 * Tests the licence status screen and its account login screen while the local HTTP server refuses
 * the status request, so each test first waits for the internet warning. What the check button
 * does depends on what the store side reports. With no purchase it shows a no-purchase dialog, a
 * free toast and the not-active icon, and it sends no broadcast. With a purchase supplied through
 * ApplicationMC.appListHost it broadcasts to the service but still says free. Statics are reset
 * and appListHost is cleared around each test because they outlive any activity.
 */
package com.mc.headphones.ui.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.ui.MainActivity;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.settings.SettingsTestSupport;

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

import java.time.Duration;
import java.util.Collections;

import app.licensing.AppListHost;
import app.tables2.LicenseStrings;

@RunWith(RobolectricTestRunner.class)
public class LSActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets shared statics before the first-start setup, so state left by earlier tests does
        // not leak in.
        SettingsTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.firstStart(app);
        server.LocalServer.start();
    }

    @After
    public void tearDown() {
        server.LocalServer.stop();
        // The host is a static weak reference; clearing it keeps one test's purchase host out of
        // the next test.
        ApplicationMC.appListHost = null;
        SettingsTestSupport.resetStatics();
    }

    /**
     * Builds the status screen and waits up to 10 seconds for the internet warning, which shows
     * once the status request has been refused.
     */
    private LSActivity start() throws Exception {
        LSActivity activity = Robolectric.buildActivity(LSActivity.class).setup().get();
        // the licence server stand-in refuses the status request
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.containerInternetWarning).getVisibility() == View.VISIBLE, 10000);
        return activity;
    }

    // Unpaid, "check licence" finds no purchase, says free and shows the licence as not active
    @Test
    public void checkShowsFreePath() throws Exception {
        // the main screen hosts the store connection (billing stand-in: unpaid)
        Robolectric.buildActivity(MainActivity.class).setup();
        LSActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerInternetWarning).getVisibility());

        activity.findViewById(R.id.buttonCheckPRO).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog noLicense = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_purchase_found_play),
                ((TextView) noLicense.findViewById(android.R.id.message)).getText().toString());
        // Idling 4 seconds of looper time runs the delayed steps after the dialog, through to the
        // free toast and the status icons.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.version_free)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewPROLicenseStatusNo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewPROLicenseStatusOk).getVisibility());
        // This action is the broadcast that a found purchase produces; when no purchase is found
        // it must not appear.
        assertTrue(!shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "429bd5f8-16c0-42a0-bbd9-d049bcd83e58".equals(i.getAction())));
    }

    // A store purchase found (given here by the test) is passed to the service; the licence
    // itself stays unconfirmed (the licence server refuses), so the screen still says free
    @Test
    public void foundPurchaseSentToService() throws Exception {
        // The purchase carries the app's own product id, so the check takes it as a purchase of
        // this product.
        final billing.ValueProvider purchase = new billing.ValueProvider() {
            public String getProductId() { return LicenseStrings.getProductId(); }
            public String getOrderId() { return "GPA.0000-test"; }
            public String getToken() { return "token"; }
        };
        final AppListHost host = new AppListHost() {
            public void refreshLicenseText() { }
            public void startActivity(Intent intent) { }
            // showSupportDialog answers at once with a one-item list holding that purchase.
            public void showSupportDialog(ObjectCallback listener) {
                listener.onValue(Collections.singletonList(purchase));
            }
        };
        // A WeakReference does not keep the host alive; the local variable host keeps it reachable
        // for the rest of the test.
        ApplicationMC.appListHost = new java.lang.ref.WeakReference<>(host);
        LSActivity activity = start();

        activity.findViewById(R.id.buttonCheckPRO).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "429bd5f8-16c0-42a0-bbd9-d049bcd83e58".equals(i.getAction())));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.version_free)));
    }

    // The licence account screen opens; a login sends nothing and says it isn't supported
    @Test
    public void accountLoginSendsNothing() throws Exception {
        LSActivity status = start();
        // The account button opens the login screen, and its Intent is used to build that
        // activity.
        status.findViewById(R.id.buttonLicenseAccount).performClick();
        Intent open = shadowOf(status).getNextStartedActivity();
        assertEquals(LLoginActivity.class.getName(), open.getComponent().getClassName());
        LLoginActivity login = Robolectric.buildActivity(LLoginActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        // account type: the one offered here
        login.findViewById(R.id.relativeAccountType).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the first offered type; the login screen must store it as account type 1.
        types.getListView().setItemChecked(0, true);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, login.accountType);

        // Login must show the not-supported message and leave the logout button hidden, so no
        // session has started.
        login.findViewById(R.id.buttonLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.not_supported_contact_support),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.buttonLogout).getVisibility());
    }
}

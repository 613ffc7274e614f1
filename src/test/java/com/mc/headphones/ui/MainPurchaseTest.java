/*
 * Covers the licence and purchase paths of MainActivity on an unpaid install, backed by the
 * StoreForTests billing fake. Each test resets the app statics, empties the fake store and stores
 * a paired headset before opening the screen. Most tests click a drawer entry or dialog button,
 * idle the main looper, and then check the snackbar text, the SKU the billing client last
 * launched, the stored licence fields or the latest dialog's title. The pause/resume tests keep
 * the ActivityController so they can drive the resume-time purchase sync. Because the store is
 * also cleared in tearDown, purchases faked here do not reach later tests.
 */
package com.mc.headphones.ui;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.AnalyticsLogger;
import app.license2.LicenseManager;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;
import billing.StoreForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Licence and purchase jobs of the main screen on an unpaid install: label and ads, buying
 * pro, donations, purchase sync on resume, the licence-required prompt and the hidden debug
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPurchaseTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Order matters: statics are reset first, then the fake store is emptied, then the paired
        // headset is saved into the fresh preferences.
        app = ScreenTestSupport.resetApp();
        StoreForTests.clear();
        ScreenTestSupport.pairedPreferences(app);
    }

    @After
    public void tearDown() {
        StoreForTests.clear();
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.idle(50);
        return activity;
    }

    private static String title(AlertDialog dialog) {
        // Reads AppCompat's title view; returns null when the dialog has none, so a title check
        // fails with a plain mismatch.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    // A free install shows the free label, the buy controls and the bottom banner area.
    @Test
    public void freeInstallShowsFreeLabelBuyControlsAndBanner() {
        MainActivity activity = open();
        // Runs main-looper tasks posted up to 1100 ms ahead before the label, buttons and banner
        // are checked.
        ScreenTestSupport.idle(1100);

        assertEquals(activity.getString(R.string.version_free),
                ((TextView) activity.findViewById(R.id.textViewLicense2)).getText().toString());
        Button pro = activity.findViewById(R.id.buttonUpgradePRO);
        assertEquals(View.VISIBLE, pro.getVisibility());
        assertEquals(activity.getString(R.string.buy_app), pro.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigationBuy).getVisibility());
        // At least one child in the bottom container shows the banner area was filled.
        assertTrue(((ViewGroup) activity.findViewById(R.id.containerBottom)).getChildCount() > 0);
    }

    // Buy shows the purchase dialog; Continue goes to the store, which ends cancelled.
    @Test
    public void buyProEndsCancelledOnUnpaidStore() {
        MainActivity activity = open();
        // A device has been up for longer than the one-second debounce of the buy entries.
        ScreenTestSupport.idle(1000);

        activity.findViewById(R.id.navigationBuy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.buy_license), title(dialog));

        // Continue sits in the dialog's custom layout, so it is found by view id and not through
        // getButton.
        dialog.findViewById(R.id.buttonContinue).performClick();
        ScreenTestSupport.idle(50);

        assertTrue(!dialog.isShowing());
        assertEquals(activity.getString(R.string.inapp_user_canceled), ScreenTestSupport.snackbarText(activity));
        // The billing client keeps the SKU it launched even after the cancel, which is how the
        // test knows the pro product was requested.
        assertEquals(LicenseStrings.getProSku(), activity.billingClient.getCurrentSku());
        assertEquals(activity.getString(R.string.version_free),
                ((TextView) activity.findViewById(R.id.textViewLicense2)).getText().toString());
    }

    // A donation amount launches that donation product, which ends cancelled.
    @Test
    public void donationOfFiveLaunchesItsProduct() {
        MainActivity activity = open();

        activity.findViewById(R.id.navigationMakeDonation).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radioButtonSupport5)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(50);

        // The 5 radio button maps to its own donation SKU, which stays recorded after the
        // cancelled flow.
        assertEquals(LicenseStrings.getSku5(), activity.billingClient.getCurrentSku());
        assertEquals(activity.getString(R.string.inapp_user_canceled), ScreenTestSupport.snackbarText(activity));
    }

    // Resuming with an unpaid store changes nothing; the install stays free.
    @Test
    public void resumeWithUnpaidStoreKeepsFree() {
        // The controller is kept so the test can pause and resume the same activity instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ScreenTestSupport.idle(50);
        // The pause/resume pair triggers the resume-time purchase check against the empty store.
        controller.pause().resume();
        ScreenTestSupport.idle(50);

        UserPreferences preferences = UserPreferences.getInstance(app);
        // The licence key is read by the field name LicenseStrings gives; empty or null both count
        // as unlicensed.
        assertTrue(TextUtils.isEmpty(CommonUtils.getStringField(preferences, LicenseStrings.getLicenseKeyName())));
        assertEquals(controller.get().getString(R.string.version_free),
                ((TextView) controller.get().findViewById(R.id.textViewLicense2)).getText().toString());
    }

    // A refunded pro purchase found on resume clears the stored licence.
    @Test
    public void refundedPurchaseClearsStoredLicence() {
        StoreForTests.makePaid();
        // makePaid stores this order id as the licence key, as checked here before the activity
        // starts.
        assertEquals("GPA.0001", CommonUtils.getStringField(UserPreferences.getInstance(app), LicenseStrings.getLicenseKeyName()));
        // Registers a pro purchase with the same order id as the stored key; its last argument is
        // the same value later expected as the licence state.
        StoreForTests.own(LicenseStrings.getProSku(), "token-1", "GPA.0001", 2);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ScreenTestSupport.idle(50);
        controller.pause().resume();
        ScreenTestSupport.idle(50);

        // reload re-reads preferences from storage, so the assertions see what the resume sync
        // wrote and not the cached object.
        UserPreferences after = UserPreferences.reload(app);
        assertTrue(TextUtils.isEmpty(CommonUtils.getStringField(after, LicenseStrings.getLicenseKeyName())));
        assertEquals(2, after.getLicenseState());
    }

    // The licence-required prompt brings the main screen forward and opens the purchase dialog.
    @Test
    public void licenceRequiredPromptOpensPurchaseDialog() {
        MainActivity activity = open();
        // Empties the queue of started activities, so the next one read is the one the prompt
        // launched.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        LicenseManager.getInstance().showLicenseRequired(activity, 10174, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A longer idle, since the purchase dialog only opens after the main screen is brought
        // forward.
        ScreenTestSupport.idle(250);

        // The prompt restarts MainActivity itself; the latest dialog is then the purchase dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.buy_license), title((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    // A hidden debug command is remembered and sent to the service.
    @Test
    public void debugCommandIsSavedAndSent() {
        MainActivity activity = open();

        activity.findViewById(R.id.navigationTest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The command field is located by walking the dialog's view tree, since the test uses no
        // id for it.
        EditText input = (EditText) findEditText(dialog.getWindow().getDecorView());
        input.setText("status");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle(10);

        // The typed text goes out unchanged in the broadcast's commands extra.
        assertEquals("status", ScreenTestSupport.lastBroadcast("17346cb6-3627-4b28-8a14-0ffbfa1a01e1").getStringExtra("commands"));
        // The same text is stored under this key, so the last command is remembered.
        assertEquals("status", AnalyticsLogger.getInstance().getString(this.app, "uitest2"));
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null when the tree
     * has none.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

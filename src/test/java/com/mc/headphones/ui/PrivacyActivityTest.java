/*
 * Checks PrivacyActivity's two consent checkboxes and its online policy link under Robolectric.
 * The stats consent is toggled directly; the ads consent goes through a dialog form whose negative
 * button records a denial. After each change the test rebuilds UserPreferences, so it sees the
 * stored state, not the cached object.
 */
package com.mc.headphones.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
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

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Statics are reset before and after each test, so preferences cached by one test cannot
        // leak into the next.
        SettingsTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.firstStart(app);
    }

    @After
    public void tearDown() {
        SettingsTestSupport.resetStatics();
    }

    private static UserPreferences saved() {
        // Nulling the cached instance forces getInstance to build a new object, so the assertions
        // read the stored values.
        UserPreferences.instance = null;
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    // Stats consent and ads consent (through the consent form) are saved; the policy opens
    @Test
    public void consentsSavedAndPolicyOpens() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The starting value is read first, so the toggle check holds whatever the first-start
        // default is.
        boolean statsDenied = UserPreferences.getInstance(app).isStatsConsentDenied();

        activity.findViewById(R.id.checkBoxStats).performClick();
        assertEquals(!statsDenied, saved().isStatsConsentDenied());

        activity.findViewById(R.id.checkBoxAdsConsent).performClick();
        // Lets the click's posted work show the consent form before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(saved().isAdsConsentDenied());
        // The checkbox follows the denial and ends unchecked.
        assertFalse(((CompoundButton) activity.findViewById(R.id.checkBoxAdsConsent)).isChecked());

        activity.findViewById(R.id.buttonPrivacyOnline).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme prefix is checked, so both http and https links pass.
        assertTrue(page.getData().getScheme().startsWith("http"));
    }
}

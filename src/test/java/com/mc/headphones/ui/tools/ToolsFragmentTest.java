/*
 * Covers ToolsActivity's tools screen. Clicking the phone-battery-low row stores the setting and
 * reveals its settings button. That button starts BatteryNotificationActivity with level bounds,
 * and a launch extra tints a single row yellow. Each test builds the activity with setup() and
 * idles the main looper, so work posted during creation has run before any view is checked.
 */
package com.mc.headphones.ui.tools;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.customNotification.BatteryNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The tools screen's switches and buttons. */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }

    @Test
    public void batteryAlertSwitchIsSavedAndOpensItsSettings() {
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The settings button starts hidden with the firstStart defaults, so the row click below
        // is what makes it visible.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonPhoneBatteryLowSettings).getVisibility());

        activity.findViewById(R.id.relativePhoneBatteryLow).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPhoneBatteryLowSettings).getVisibility());
        // Dropping the cached instance makes getInstance load again, so isDisabled reflects saved
        // state.
        UserPreferences.instance = null;
        assertFalse(UserPreferences.getInstance(context).getBatteryLowNotification(context).isDisabled());

        activity.findViewById(R.id.buttonPhoneBatteryLowSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatteryNotificationActivity.class.getName(), settings.getComponent().getClassName());
        // Both lookups default to 0, so a missing extra fails each check; the expected bounds are
        // 1 and 50.
        assertEquals(1, settings.getIntExtra("levelMin", 0));
        assertEquals(50, settings.getIntExtra("levelMax", 0));
        boolean sent = false;
        // Scans every broadcast sent so far for the given action; |= keeps sent true after the
        // first match, so neither order nor count matters.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "178f2106-1ffa-11e9-ab14-d663bd873d93".equals(broadcast.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void launchExtraHighlightsTheAskedRowOnly() {
        // The extra's value is 2, and the row expected to turn yellow is relativePhoneBatteryHigh.
        Intent intent = new Intent(context, ToolsActivity.class).putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 2);
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        int yellow = ContextCompat.getColor(context, R.color.weight_result_yellow);
        View high = activity.findViewById(R.id.relativePhoneBatteryHigh);
        assertTrue(high.getBackground() instanceof ColorDrawable);
        assertEquals(yellow, ((ColorDrawable) high.getBackground()).getColor());
        View tasker = activity.findViewById(R.id.relativeHelpTaskerIntegration);
        // The integration row may have any background; the check fails only if that background is
        // a ColorDrawable of the same yellow.
        assertFalse(tasker.getBackground() instanceof ColorDrawable && ((ColorDrawable) tasker.getBackground()).getColor() == yellow);
    }
}

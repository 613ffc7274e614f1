/*
 * Checks that ZenModeHelpActivity ticks the system's current interruption filter and updates the
 * ticks when the filter changes. icon() reads, through the shadow, which drawable resource an
 * ImageView was built from, so the checks compare resource ids, not images. The filter is set on
 * Robolectric's NotificationManager before the activity is built, then changed mid-test and
 * followed by the change broadcast.
 */
package com.mc.headphones.ui.appsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.mc.headphones.R;
import com.mc.headphones.ui.settings.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZenModeHelpActivityTest {

    @Before
    public void setUp() {
        // Clears static state so earlier tests can't affect what this screen shows.
        SettingsTestSupport.resetStatics();
    }

    private static int icon(ZenModeHelpActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // The current interruption filter is ticked, and the ticks follow a change of filter
    @Test
    public void currentModeTickedAndRefreshed() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before the activity is built, so its first render must show Priority ticked.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        ZenModeHelpActivity activity = Robolectric.buildActivity(ZenModeHelpActivity.class).setup().get();

        assertEquals(R.drawable.ok, icon(activity, R.id.imageViewZenModePriority));
        assertEquals(R.drawable.cancel, icon(activity, R.id.imageViewZenModeAll));

        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
        // The change is announced with the system action and the looper is idled, so the
        // activity's receiver has run before the icons are read again.
        app.sendBroadcast(new Intent(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        ShadowLooper.idleMainLooper();

        assertEquals(R.drawable.ok, icon(activity, R.id.imageViewZenModeAlarms));
        assertEquals(R.drawable.cancel, icon(activity, R.id.imageViewZenModePriority));
    }
}

/*
 * Checks that the Google Maps alert settings screen writes each change to UserPreferences as it
 * happens. Switches are toggled, the field chooser is started and answered through Robolectric's
 * activity shadow, and values are read back after the preferences singleton is dropped. A second
 * test steps the main looper's clock to pin when the notification-access warning appears. A third
 * checks that a cancelled chooser leaves the stored text fields alone. The open helper builds
 * GMapsActivity and idles the looper so posted setup work has run before any view is inspected.
 */
package com.mc.headphones.ui.navigation.gmaps;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.navigation.NavigationStep;

/** The Google Maps alert settings are saved as soon as they change. */
@RunWith(RobolectricTestRunner.class)
public class GMapsSettingsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }

    private GMapsActivity open() {
        GMapsActivity activity = Robolectric.buildActivity(GMapsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void switchesAndTitleFieldsAreSavedAtOnce() {
        GMapsActivity activity = open();
        // While alerts are off, the rest of the settings stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.containerMapsSettings).getVisibility());

        activity.findViewById(R.id.relativeEnable).performClick();
        activity.findViewById(R.id.relativeIgnoreOtherNotif).performClick();
        activity.findViewById(R.id.relativeDisplayKeepOn).performClick();
        // Enabling alerts makes the settings container visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerMapsSettings).getVisibility());
        // Keeping the display on hides the remind-distance row.
        assertEquals(View.GONE, activity.findViewById(R.id.relativeRemindMode).getVisibility());

        activity.findViewById(R.id.relativeTitle).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(GMapsFieldsChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The title chooser is seeded with the stored title fields, "3" on a first start.
        assertEquals("3", chooser.getStringExtra("items"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("result", "10,5"));
        // The returned CSV is shown through NavigationStep.formatFieldList, so the label follows
        // the chooser's order, 10 before 5.
        assertEquals(NavigationStep.formatFieldList(context, "10,5"),
                ((TextView) activity.findViewById(R.id.textViewTitleValue)).getText().toString());

        // Read back from storage, as a new process would.
        UserPreferences.instance = null;
        UserPreferences stored = UserPreferences.getInstance(context);
        assertTrue(stored.isGMapsEnabled());
        assertTrue(stored.isGMapsIgnoreOtherNotif());
        assertTrue(stored.isGMapsKeepDisplayOn());
        assertEquals("10,5", stored.getGMapsTitleFields());
    }

    @Test
    public void unansweredAccessQueryShowsTheWarningAfterOneSecond() {
        GMapsActivity activity = open();
        View warning = activity.findViewById(R.id.containerNotificationWarning);
        // At 900 ms the warning is still hidden; another 200 ms, 1100 in total, shows it, so the
        // delay falls between those two points.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, warning.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, warning.getVisibility());

        // The warning's own button hides it again.
        activity.findViewById(R.id.buttonWarningNotificationFailed).performClick();
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void cancelledChooserKeepsTheTextFields() {
        GMapsActivity activity = open();
        activity.findViewById(R.id.relativeText).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A first start seeds the text chooser with these five fields in this order.
        assertEquals("4,10,9,5,6", chooser.getStringExtra("items"));
        // The cancel arrives with null data; the stored fields must stay the same and the screen
        // must stay open.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("4,10,9,5,6", UserPreferences.getInstance(context).getGMapsTextFields());
        assertFalse(activity.isFinishing());
    }
}

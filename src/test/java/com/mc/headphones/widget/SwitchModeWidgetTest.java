/*
 * Places a SwitchModeWidget through the shadow AppWidgetManager and reads its content description,
 * which names the current mode in the form built by modeName. A tap while unpaid must show the
 * pro-only toast and leave the mode at 0. After StoreForTests.makePaid, a tap must move the mode
 * to 3, checked both on the widget and in stored preferences.
 */
package com.mc.headphones.widget;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.mc.headphones.AppTestSupport.waitFor;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import billing.StoreForTests;

@RunWith(RobolectricTestRunner.class)
public class SwitchModeWidgetTest {
    Application app;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.firstStart();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * The expected description is the widget label, then ": ", then the mode's entry in
     * R.array.switch_mode; for mode 3 that is the fourth entry.
     */
    String modeName(int mode) {
        return app.getString(R.string.widget_switch_mode) + ": " + app.getResources().getStringArray(R.array.switch_mode)[mode];
    }

    @Test
    public void updateDrawsTheModeAndTapIsGatedUntilPaid() throws Exception {
        final int id = widgets.createWidget(SwitchModeWidget.class, R.layout.widget_switch_mode);
        // Checked through waitFor with a 15000 limit rather than straight after createWidget.
        assertTrue(waitFor(() -> modeName(0).equals(widgets.getViewFor(id).findViewById(R.id.imageViewRoot).getContentDescription()), 15000));

        View root = widgets.getViewFor(id).findViewById(R.id.imageViewRoot);
        root.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.pro_only), ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserPreferences.getInstance(app).getMode());

        StoreForTests.makePaid();
        // Takes the view again from getViewFor rather than reusing root.
        widgets.getViewFor(id).findViewById(R.id.imageViewRoot).performClick();
        assertTrue(waitFor(() -> modeName(3).equals(widgets.getViewFor(id).findViewById(R.id.imageViewRoot).getContentDescription()), 15000));
        // Clearing the cached instance makes the mode check read what was stored.
        UserPreferences.instance = null;
        assertEquals(3, UserPreferences.getInstance(app).getMode());
    }
}

package com.mc.headphones.widget;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.concurrent.Callable;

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

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    String modeName(int mode) {
        return app.getString(R.string.widget_switch_mode) + ": " + app.getResources().getStringArray(R.array.switch_mode)[mode];
    }

    @Test
    public void updateDrawsTheModeAndTapIsGatedUntilPaid() throws Exception {
        final int id = widgets.createWidget(SwitchModeWidget.class, R.layout.widget_switch_mode);
        waitFor(() -> modeName(0).equals(widgets.getViewFor(id).findViewById(R.id.imageViewRoot).getContentDescription()));

        View root = widgets.getViewFor(id).findViewById(R.id.imageViewRoot);
        root.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.pro_only), ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserPreferences.getInstance(app).getMode());

        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.setLicenseState(1);
        prefs.setLicenseKey("test-licence");
        prefs.savePreferences(app);
        widgets.getViewFor(id).findViewById(R.id.imageViewRoot).performClick();
        waitFor(() -> modeName(3).equals(widgets.getViewFor(id).findViewById(R.id.imageViewRoot).getContentDescription()));
        UserPreferences.instance = null;
        assertEquals(3, UserPreferences.getInstance(app).getMode());
    }
}

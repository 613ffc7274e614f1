package com.mc.headphones.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    private ServiceController<BaseService> service;

    @Before
    public void setUp() {
        SettingsTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.firstStart(app);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        SettingsTestSupport.resetStatics();
    }

    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    // J31: a setting changed on the screen is saved on leaving it; result 10014 and the service told
    @Test
    public void settingsSavedOnExit() {
        SettingsActivity activity = start();
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        boolean alarmMode = UserPreferences.getInstance(app).isAlarmMode();
        activity.findViewById(R.id.relativeAlarmMode).performClick();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(10014, shadowOf(activity).getResultCode());
        UserPreferences.instance = null;
        assertEquals(!alarmMode, UserPreferences.getInstance(app).isAlarmMode());
        List<String> actions = sentActions();
        assertTrue(actions.contains("75785c74-c6d4-44b4-82f1-a70f483fecf6"));
        assertTrue(actions.contains("59f286cc-2d66-4473-b1d0-cd72035631e7"));
        assertTrue(actions.contains("44bab626-d864-4f39-982f-c458fcd3a854"));
    }

    // J32: the notify log opens in a viewer through the app's content uri
    @Test
    public void notifyLogOpens() throws Exception {
        File log = FileUtils.getNotifyLogFile(app);
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("line\n".getBytes());
        }
        SettingsActivity activity = start();
        activity.findViewById(R.id.buttonNotifyLogOpen).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.mc.headphones.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}


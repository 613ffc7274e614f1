package com.mc.headphones.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.NotifyDb;
import com.mc.headphones.model.UserPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.licensing.HeadphonesUiUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the main-screen tests: clears the process-wide state the app keeps in statics
 * (one JVM runs all tests of a class) and stores a paired headset the way the wizard does.
 */
public final class ScreenTestSupport {

    static final String HEADSET_MAC = "AA:BB:CC:DD:EE:01";

    private ScreenTestSupport() {
    }

    public static Application resetApp() throws Exception {
        UserPreferences.instance = null;
        Field db = NotifyDb.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // Dexter keeps a pending permission request of an earlier test and then refuses new ones.
        Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        MainActivity.serviceStarted = false;
        ApplicationMC.exitRequested = false;
        HeadphonesUiUtils.currentTheme = -1;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        return app;
    }

    /** Preferences of an install whose headset was paired by the wizard. */
    public static UserPreferences pairedPreferences(Context context) {
        UserPreferences preferences = new UserPreferences(context, false);
        preferences.setDevice(HEADSET_MAC, "Buds", true);
        preferences.savePreferences(context);
        return preferences;
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Actions of the broadcasts the app sent since the test started. */
    static List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** Text of the main screen's snackbar, or null when none was shown. */
    static String snackbarText(MainActivity activity) {
        if (activity.snackHolder == null) {
            return null;
        }
        View view = activity.snackHolder.snackbar.getView();
        TextView text = view.findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }
}

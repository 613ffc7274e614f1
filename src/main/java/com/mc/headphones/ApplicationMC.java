/*
 * Application subclass that sets up process-wide state when the process starts. It stores itself
 * and the application context, loads the licence texts, and installs CrashLogHandler as the
 * default handler for uncaught exceptions. It also records each resumed activity. Its static
 * fields are read and written from other classes; UsageTracker, for example, keeps its timing
 * counters here.
 */
package com.mc.headphones;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mc.headphones.model.UserPreferences;

import java.lang.ref.WeakReference;

import app.licensing.AppListHost;
import app.tables2.CrashLogHandler;
import app.tables2.LicenseStrings;

// The Application: holds the app context, the run flags shared by the screens and the service, and the
// resumed activity.
public class ApplicationMC extends Application {

    /**
     * Set in onCreate, so getContext() throws a NullPointerException if it is called before the
     * Application has been created.
     */
    public static ApplicationMC instance;

    public static WeakReference<Context> contextRef;

    // The main screen, as the host the licence screen reports back to.
    public static WeakReference<AppListHost> appListHost;

    /**
     * Replaced on every resume and never cleared on pause or destroy, so it can name an activity
     * that is no longer in front. Being weak, it returns null once that activity has been
     * collected.
     */
    public static WeakReference<Activity> currentActivity;

    /**
     * Changed only through activityResumed() and activityPaused(). Screens must call these
     * themselves; the lifecycle callbacks below leave the flag alone.
     */
    public static boolean activityVisible;

    public static long pagingLockTime;

    public static String lastDeviceAddress;

    public static boolean purchaseStarted;

    public static int cachedQueueCounter;

    public static int cachedQueueHint;

    public static int cachedQueueMax;

    public static UserPreferences undoBackup;

    public static boolean rebootPending;

    public static boolean exitRequested;

    public static boolean enabled;

    public static boolean disabled;

    public static boolean ignoreSaveGlobal;

    /**
     * Zero means unset. UsageTracker.trackTask stores the current time here on its first call
     * while it is zero, and then sets elapsedTime to now minus this value; a task 3000 ms later
     * gives 3000.
     */
    public static long startTime;

    public static long elapsedTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        contextRef = new WeakReference<Context>(getApplicationContext());
        // The licence texts (e.g. the pro-only notice) are read by screens that Tasker may open first.
        LicenseStrings.loadStrings(this);
        // Applies to every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(getApplicationContext()));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    // The launcher intent that restarts the app from its first screen.
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start the intent, and CLEAR_TASK removes the
        // existing task so the launcher screen starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    // Whether the car-mode app is installed.
    public static boolean isAndroidAutoEnabled(Context context) {
        try {
            // Only the package's presence is checked. NameNotFoundException is the only exception
            // turned into false.
            context.getPackageManager().getPackageInfo((String) LicenseStrings.carModePackage.get(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

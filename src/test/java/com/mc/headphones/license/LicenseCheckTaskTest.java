package com.mc.headphones.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import app.tables16.LookupTables;

/**
 * The server licence check at start. The stand-in server refuses every licence, so an unpaid
 * install stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTaskTest {
    private final List<Thread> workers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        UserPreferences.instance = null;
        ApplicationMC.lastServerLicenseCheck = 0;
        app = RuntimeEnvironment.getApplication();
        server.LocalServer.start();
        // Background work of AsyncTasks on threads the test can wait for.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                Thread thread = new Thread(command);
                synchronized (workers) {
                    workers.add(thread);
                }
                thread.start();
            }
        });
    }

    @After
    public void tearDown() {
        server.LocalServer.stop();
        NotifyDb.getInstance().reload();
    }

    private void finishBackgroundWork() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            List<Thread> running;
            synchronized (workers) {
                running = new ArrayList<>(workers);
            }
            for (Thread thread : running) {
                thread.join(10000);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private static UserPreferences pairedInstall(Application app) {
        UserPreferences preferences = new UserPreferences(app, false);
        preferences.setDevice("00:11:22:33:44:55", "Headset", true);
        preferences.savePreferences(app);
        return preferences;
    }

    @Test
    public void startupCheckIsRefusedAndChangesNothing() throws Exception {
        pairedInstall(app);
        int reports = new File("target/stub-server/reports").list().length;

        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        finishBackgroundWork();

        // The licence request is no error report: none is stored.
        assertEquals(reports, new File("target/stub-server/reports").list().length);

        // The check was made (its ten-minute stamp is set) ...
        assertNotEquals(0, ApplicationMC.lastServerLicenseCheck);
        // ... and the refusal left the licence as it was: free.
        UserPreferences preferences = UserPreferences.getInstance(app);
        assertEquals(0, preferences.getLicenseState());
        assertEquals("", preferences.getLicenseKey());
        assertEquals(LookupTables.STATUS_FREE, new LookupTables().checkState(app, false));
    }

    /** Whoever waits on the check (a progress dialog) is called back once the refusal is in. */
    @Test
    public void refusedCheckCallsBack() throws Exception {
        UserPreferences preferences = pairedInstall(app);
        final AtomicInteger done = new AtomicInteger();

        new LicenseCheckTask(app, "device", "g", preferences, "apk", new LicenseCheckTask.LicenseCallback() {
            @Override
            public void onDone() {
                done.incrementAndGet();
            }
        }, true).execute();
        finishBackgroundWork();
        // The retry with the second client answers on its own thread.
        for (int i = 0; i < 200 && done.get() == 0; i++) {
            Thread.sleep(50);
        }

        assertEquals(1, done.get());
        assertEquals(0, preferences.getLicenseState());
        assertEquals("", preferences.getLicenseKey());
    }

    /** A check skipped before any request (throttled, or no headset to send) still calls back. */
    @Test
    public void skippedCheckCallsBack() throws Exception {
        final AtomicInteger done = new AtomicInteger();
        LicenseCheckTask.LicenseCallback callback = new LicenseCheckTask.LicenseCallback() {
            @Override
            public void onDone() {
                done.incrementAndGet();
            }
        };
        UserPreferences preferences = pairedInstall(app);
        long stamp = System.currentTimeMillis() - 60000;
        ApplicationMC.lastServerLicenseCheck = stamp;

        new LicenseCheckTask(app, "device", "g", preferences, "apk", callback, false).execute();
        finishBackgroundWork();

        assertEquals(1, done.get());
        assertEquals(stamp, ApplicationMC.lastServerLicenseCheck);

        new LicenseCheckTask(app, "device", "g", new UserPreferences(app, false), "apk", callback, true).execute();
        finishBackgroundWork();

        assertEquals(2, done.get());
        assertEquals(0, ApplicationMC.lastServerLicenseCheck);
    }
}

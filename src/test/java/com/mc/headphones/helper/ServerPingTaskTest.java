/*
 * Robolectric tests of ServerPingTask. One test creates BaseService and sends it a report command
 * broadcast, then waits for a new file in the server's reports folder and checks that the report
 * has fields t and f of at least 32 lowercase hex digits. The other test checks that empty input
 * returns false. setUp clears the preferences singleton and starts the local server; tearDown
 * stops the server and reloads NotifyDb.
 */
package com.mc.headphones.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.CommonUtils;

/**
 * An error report goes out as a form POST to the app's server (the local stand-in here, which
 * keeps each report as a file).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPingTaskTest {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private final File reports = new File("target/stub-server/reports");
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Cleared so the preferences saved in the test, rather than an instance left by another
        // test, are the ones read.
        UserPreferences.instance = null;
        app = RuntimeEnvironment.getApplication();
        server.LocalServer.start();
    }

    @After
    public void tearDown() {
        server.LocalServer.stop();
        NotifyDb.getInstance().reload();
    }

    private int reportCount() {
        String[] names = reports.list();
        // list gives null before the folder exists, which counts as 0 reports.
        return names == null ? 0 : names.length;
    }

    /**
     * With >=, a later file with the same timestamp wins. It is called only after reportCount has
     * risen, so the folder exists.
     */
    private File newestReport() {
        File newest = null;
        for (File file : reports.listFiles()) {
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    @Test
    public void reportCommandPostsReportToServer() throws Exception {
        new UserPreferences(app, false).savePreferences(app);
        Robolectric.buildService(BaseService.class).create();
        ShadowLooper.idleMainLooper();
        // Counting first means reports left by earlier runs are not mistaken for this one.
        int before = reportCount();

        Intent intent = CommonUtils.createAppIntent("2eba594a-4628-4fea-961a-21afcea79e3a");
        intent.putExtra("message", "something failed");
        CommonUtils.sendAppBroadcast(app, intent);
        ShadowLooper.idleMainLooper();

        // Waits at most 200 × 50 ms = 10 s for a new report file.
        for (int i = 0; i < 200 && reportCount() == before; i++) {
            Thread.sleep(50);
        }
        assertTrue(reportCount() > before);
        String report = new String(Files.readAllBytes(newestReport().toPath()), StandardCharsets.UTF_8);
        // (?s) lets .* span lines; each field must sit on its own line, e.g. "\nt=" followed by 32
        // or more hex digits and "\n".
        assertTrue(report, report.matches("(?s).*\nt=[0-9a-f]{32,}\n.*") && report.matches("(?s).*\nf=[0-9a-f]{32,}\n.*"));
    }

    /** Nothing to report: the task ends (false) before it builds or posts anything. */
    @Test
    public void emptyReportIsNotSent() {
        // Covers both an empty string and an empty argument array.
        assertFalse(new ServerPingTask().doInBackground(""));
        assertFalse(new ServerPingTask().doInBackground());
    }
}

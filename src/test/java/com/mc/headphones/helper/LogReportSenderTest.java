/*
 * Robolectric test of the support-contact flow from the help centre. After the click, it loops for
 * up to 10 seconds of real time, advancing the main looper's clock past the database request's
 * timeout on each pass and taking the next started activity until a chooser appears. It then
 * checks that the wrapped intent sends multiple e-mail attachments including logReport.nak, and
 * opens that zip from the cache directory to confirm it holds logReport.bak.
 */
package com.mc.headphones.helper;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mc.headphones.R;
import com.mc.headphones.ui.help.HelpCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/** Contact support zips the logs and preferences and offers them to an e-mail app. */
@RunWith(RobolectricTestRunner.class)
public class LogReportSenderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Creates the saved preferences that the report packs into the zip.
        AppTestSupport.firstStart();
    }

    @Test
    public void contactSupportOpensAnEmailChooserWithTheZippedLogs() throws Exception {
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        activity.findViewById(R.id.buttonContactSupport).performClick();

        Intent chooser = null;
        long end = System.currentTimeMillis() + 10000;
        while (chooser == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // No service answers the database request here, so its 5-minute wait runs out.
            ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
            // Each call consumes one started intent, so intents that are not choosers are passed
            // over on later passes.
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The help centre also starts the permission request screen.
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                chooser = started;
            }
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        boolean zipAttached = false;
        // Matches on the URI's ending, so the content URI's authority and path do not matter.
        for (Uri uri : attachments) {
            zipAttached |= uri.toString().endsWith("logReport.nak");
        }
        assertTrue(attachments.toString(), zipAttached);

        List<String> names = new ArrayList<>();
        // Reads the zip the report left in the cache directory; try-with-resources closes it.
        try (ZipFile zip = new ZipFile(new File(context.getCacheDir(), "logReport.nak"))) {
            names.addAll(Collections.list(zip.entries()).stream().map(e -> e.getName()).collect(java.util.stream.Collectors.toList()));
        }
        assertTrue(names.toString(), names.contains("logReport.bak"));
    }
}

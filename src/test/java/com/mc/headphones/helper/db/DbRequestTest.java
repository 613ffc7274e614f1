/*
 * Robolectric tests that DbRequest requests are answered by BaseService, started in setUp after
 * the first start. request sends with a 60 s timeout, then keeps idling the main looper in 10 ms
 * steps until the callback fires, failing after 15 s of real time. It returns the bundle passed to
 * the callback, which may be null.
 */
package com.mc.headphones.helper.db;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;

import com.mc.headphones.NotifyDb;
import com.mc.headphones.bluetooth.BaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** DbRequest's requests are answered by the running service. */
@RunWith(RobolectricTestRunner.class)
public class DbRequestTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.firstStart();
        Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    Bundle request(String code, Bundle extras) throws Exception {
        final AtomicReference<Bundle> answer = new AtomicReference<>();
        // The flag is separate from the reference, so a null result is still told apart from no
        // answer; the array lets the anonymous callback set it.
        final boolean[] answered = {false};
        DbRequest.sendWithTimeout(app, code, extras, new DbRequest.ResultCallback() {
            @Override
            public void onResult(Bundle result) {
                answer.set(result);
                answered[0] = true;
            }
        }, 60000);
        long end = System.currentTimeMillis() + 15000;
        while (!answered[0]) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            // The answer arrives only as the main looper is idled, so waiting without idling would
            // time out.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer.get();
    }

    // The export asks for the backup file (mode 2)
    @Test
    public void exportRequestIsAnsweredWithTheBackupFile() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("mode", 2);
        Bundle result = request("7ab30fc9-8c51-4ce1-9067-d2bd30192053", extras);
        assertNotNull(result);
        assertTrue(result.getBoolean("success"));
        // The export's answer is checked by its file: a non-empty backup.nak in the cache
        // directory.
        File backup = new File(app.getCacheDir(), "backup.nak");
        assertTrue(backup.length() > 0);
    }

    // The log report asks for a copy of the database
    @Test
    public void logRequestIsAnsweredWithADatabaseCopy() throws Exception {
        // Null extras are accepted for a request that needs no parameters.
        Bundle result = request("767b420c-38d0-4809-8a8d-05bb95543fa8", null);
        assertTrue(result.getBoolean("success"));
        // The copy is named by NotifyDb.BACKUP_DB_NAME in the cache directory.
        assertTrue(new File(app.getCacheDir(), NotifyDb.BACKUP_DB_NAME).length() > 0);
    }
}

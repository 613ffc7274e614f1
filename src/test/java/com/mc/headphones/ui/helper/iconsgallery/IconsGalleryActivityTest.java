/*
 * Checks that the icon search screen fills its results from the local HTTP server, and that
 * tapping a result's image finishes the screen with RESULT_OK, the image address and its type. The
 * server runs only between startServer and stopServer.
 */
package com.mc.headphones.ui.helper.iconsgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.mc.headphones.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.tables2.LicenseStrings;

/** The icon search lists the server's images, and a tap hands back the image and its type. */
@RunWith(RobolectricTestRunner.class)
public class IconsGalleryActivityTest {

    @Before
    public void startServer() throws Exception {
        server.LocalServer.start();
    }

    @After
    public void stopServer() {
        server.LocalServer.stop();
    }

    @Test
    public void pickedIconIsReturnedWithItsType() throws Exception {
        IconsGalleryActivity activity = Robolectric.buildActivity(IconsGalleryActivity.class).setup().get();
        ViewGroup results = (ViewGroup) activity.findViewById(R.id.containerResults);
        // Results arrive asynchronously, so the loop waits at most 100 passes of 50 ms, about 5
        // seconds, and idles the main looper on each pass.
        for (int i = 0; i < 100 && results.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(results.getChildCount() > 0);

        results.getChildAt(0).findViewById(R.id.imageViewItem).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The image must be an address under the licence base URL, and the type extra gives its
        // format, "png" here.
        assertTrue(result.getStringExtra("image").startsWith(LicenseStrings.getBaseUrl()));
        assertEquals("png", result.getStringExtra("imageType"));
    }
}

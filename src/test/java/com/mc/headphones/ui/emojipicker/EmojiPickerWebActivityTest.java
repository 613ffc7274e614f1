/*
 * Drives two in-app web screens under Robolectric: a general browser opened with a title, a mode
 * and an address, and the emoji picker page, whose JavaScript bridge callback must finish the
 * screen with a result. Each test builds the activity from an Intent and checks the address the
 * shadow WebView last loaded. It then acts through a menu item or through the bridge and reads
 * what the shadow activity recorded.
 */
package com.mc.headphones.ui.emojipicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.mc.headphones.R;
import com.mc.headphones.ui.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.tables2.LicenseStrings;
import app.webbridge.EmojiBridge;

/** Web pages inside the app; the emoji picker page hands back the index and the emoji. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPickerWebActivityTest {
    /**
     * Robolectric's application, used as the package context when building the launch Intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void browserScreenShowsTheGivenPage() {
        // MODE_URL makes the browser load EXTRA_URL as an address; the same address is expected in
        // the WebView and later in the external-browser Intent.
        Intent intent = new Intent(context, WebBrowserActivity.class)
                .putExtra(WebBrowserActivity.EXTRA_TITLE, "Help")
                .putExtra(WebBrowserActivity.EXTRA_MODE, WebBrowserActivity.MODE_URL)
                .putExtra(WebBrowserActivity.EXTRA_URL, "http://127.0.0.1:8089/tasker.php?lang=en");
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:8089/tasker.php?lang=en", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Help", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // The external-browser item must pass the current address to the system as an ACTION_VIEW
        // Intent; the shadow records that Intent instead of launching anything.
        shadowOf(activity).clickMenuItem(R.id.action_open_external_browser);
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://127.0.0.1:8089/tasker.php?lang=en", external.getDataString());
    }

    @Test
    public void pickedEmojiIsReturnedWithItsIndex() {
        // The index extra sent in, 3 here, must come back unchanged in the result, so the caller
        // can tell which slot the picked emoji belongs to.
        Intent intent = new Intent(context, EmojiPickerWebActivity.class).putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", 3);
        EmojiPickerWebActivity activity = Robolectric.buildActivity(EmojiPickerWebActivity.class, intent).setup().get();
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(LicenseStrings.getBaseUrl()));

        ((EmojiBridge) shadowOf(activity.webView).getJavascriptInterface("Android")).emojiPicked("\uD83D\uDE00");
        // emojiPicked was called just as the page's script would call it through the interface
        // named "Android"; idling the main looper runs the work it posted to the UI thread before
        // finish and the result are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, result.getIntExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", -1));
        assertEquals("\uD83D\uDE00", result.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544"));
    }
}

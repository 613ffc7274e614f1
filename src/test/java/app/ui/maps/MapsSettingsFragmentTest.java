/*
 * Tests two of the navigation settings screens. The first opens the licensed screen on the free
 * path, checks the licence dialog, follows its positive button back to the launcher and reads the
 * request code from the broadcast sent afterwards. The second switches each setting on the other
 * screen and then reads a freshly loaded preferences instance, to show every change was stored as
 * soon as it was made.
 */
package app.ui.maps;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.TestViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.navigation.komoot.KomootActivity;
import com.mc.headphones.ui.navigation.osm.OSMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import app.licensing.HeadphonesUiUtils;

/** Other navigation apps' settings; the Komoot screen is behind the licence (free path: prompt 10174). */
@RunWith(RobolectricTestRunner.class)
public class MapsSettingsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Prepares the app as on first start before each test builds its screen.
        AppTestSupport.firstStart();
    }


    @Test
    public void komootShowsTheLicencePromptOnTheFreePath() {
        KomootActivity activity = Robolectric.buildActivity(KomootActivity.class).setup().get();
        // Runs work posted while the screen was set up, so the dialog exists before it is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.navigation_license),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // The positive button must both finish the screen and start the launcher activity, whose
        // class is resolved as the app resolves it through HeadphonesUiUtils.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeadphonesUiUtils.getLauncherActivityClass(context).getName(), launcher.getComponent().getClassName());
        // 250 ms of looper time lets a delayed broadcast go out; the loop keeps the int extra of
        // the last matching broadcast, and -1 remains if none was sent.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        int requested = -1;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("44673fa8-b411-4117-9b05-9b3f498d3f30".equals(sent.getAction())) {
                requested = sent.getIntExtra("8aee2812-7784-4094-bf1b-254623c80fe6", -1);
            }
        }
        assertEquals(10174, requested);
    }

    @Test
    public void settingsAreSavedAtOnce() {
        OSMActivity activity = Robolectric.buildActivity(OSMActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Dismisses the dialog this screen shows on opening before its settings are used.
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.relativeEnable).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerMapsSettings).getVisibility());
        // The first switch-on opens the help page once.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), help.getComponent().getClassName());

        activity.findViewById(R.id.relativeTTS).performClick();
        Intent ttsCheck = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, ttsCheck.getAction());
        // Answering the data check with a failure result makes the screen ask for a data install
        // next.
        shadowOf(activity).receiveResult(ttsCheck, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.relativeIgnoreOtherNotif).performClick();
        activity.findViewById(R.id.relativeRemindMode).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // TestViews.findEditText finds the dialog's text field; the 300 typed here is read back
        // both on screen and from storage.
        TestViews.findEditText(input.getWindow().getDecorView()).setText("300");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) activity.findViewById(R.id.textViewRemindModeValue)).getText().toString().contains("300"));

        // Clearing the singleton forces getInstance to reload from storage, so the checks below
        // show the settings were saved without leaving the screen.
        UserPreferences.instance = null;
        UserPreferences stored = UserPreferences.getInstance(context);
        assertTrue(stored.isMapsEnabled());
        assertTrue(stored.isMapsTTS());
        assertTrue(stored.isMapsIgnoreOtherAppNotif());
        assertEquals(300, stored.getMapsRemindDistanceMeters());
    }
}

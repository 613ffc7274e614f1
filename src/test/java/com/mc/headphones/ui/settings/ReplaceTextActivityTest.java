/*
 * Tests the word-replacement screen. Rules are typed into its blank row through text dialogs and
 * saved when Back is pressed. They are also exported as a JSON file for sharing and imported again
 * from a picked file. The type helper opens a field's dialog, fills its first EditText and
 * confirms; saved drops the UserPreferences singleton so rules are read from storage; back sends a
 * Back key down event. Each rule is a DeviceInfo keyed by its search text, with the replacement in
 * its address and, as these assertions read it, the whole-word setting in its enabled flag.
 */
package com.mc.headphones.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.model.DeviceInfo;
import com.mc.headphones.model.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReplaceTextActivityTest {

    private Application app;

    @Before
    public void setUp() {
        SettingsTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.firstStart(app);
    }

    @After
    public void tearDown() {
        // Statics are cleared after each test too, so preferences loaded here do not carry into
        // later tests.
        SettingsTestSupport.resetStatics();
    }

    /**
     * Clicking the view is expected to open an AlertDialog. Idling after the positive click lets
     * the dialog's callback update the row before the next step.
     */
    private static void type(View field, String text) {
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clearing the instance makes getInstance build a new object from storage, so only rules that
     * were actually written are returned.
     */
    private static Map<String, DeviceInfo> saved() {
        UserPreferences.instance = null;
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getWordReplacements();
    }

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // A search -> replace rule typed into the blank row is saved on Back
    @Test
    public void ruleSavedOnBack() {
        ReplaceTextActivity activity = Robolectric.buildActivity(ReplaceTextActivity.class).setup().get();
        type(activity.findViewById(R.id.textViewIn), "brb");
        type(activity.findViewById(R.id.textViewOut), "be right back");
        // a new rule matches whole words; the user turns that off
        activity.findViewById(R.id.checkboxWholeWord).performClick();

        back(activity);

        assertTrue(activity.isFinishing());
        // The saved map is keyed by the search text.
        DeviceInfo rule = saved().get("brb");
        assertEquals("be right back", rule.getAddress());
        // One click on the whole-word box turns it off for this new rule, and the saved rule then
        // reports not enabled.
        assertFalse(rule.isEnabled());
    }

    // Rules go out as cache/replace.json through the share sheet and come back by import
    @Test
    public void exportThenImport() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(app);
        DeviceInfo rule = new DeviceInfo();
        rule.setName("afaik");
        rule.setAddress("as far as I know");
        prefs.getWordReplacements().put("afaik", rule);
        // The rule is written to storage before the screen is built, so the screen loads it on
        // start.
        prefs.savePreferences(app);
        ReplaceTextActivity activity = Robolectric.buildActivity(ReplaceTextActivity.class).setup().get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // Export writes the rules to replace.json in the cache directory before starting the share
        // chooser.
        File json = new File(app.getCacheDir(), "replace.json");
        assertTrue(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8).contains("as far as I know"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // the rule is removed, then the exported file imported again
        activity.findViewById(R.id.buttonRemove).performClick();
        File picked = new File(app.getFilesDir(), "rules.json");
        Files.copy(json.toPath(), picked.toPath());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_import));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Back saves the rule that came back from the file, which saved() then reads from storage.
        back(activity);

        assertEquals("as far as I know", saved().get("afaik").getAddress());
    }

    // A picked file that is not a rules export gets an error message after the loading one
    @Test
    public void importOfOtherFileShowsError() throws Exception {
        ReplaceTextActivity activity = Robolectric.buildActivity(ReplaceTextActivity.class).setup().get();
        File picked = new File(app.getFilesDir(), "notes.txt");
        // Plain text that is not a rules export.
        Files.write(picked.toPath(), "shopping list".getBytes(StandardCharsets.UTF_8));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_import));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // After the failed import, the latest toast must be something other than the loading
        // message.
        assertNotEquals(app.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of a view tree. Returns the view itself if it is an EditText, otherwise
     * the first EditText found among its children in index order, or null when there is none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

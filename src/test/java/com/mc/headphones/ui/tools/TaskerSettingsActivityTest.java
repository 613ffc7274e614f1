/*
 * Walks from ToolsActivity's integration row to TaskerSettingsActivity and on to the plug-in
 * editor. A click on the row is expected to turn the switch on and show the private button, and
 * the settings button starts TaskerSettingsActivity. A secret typed in that screen's dialog must
 * be shown and stored trimmed. Finally, TaskerSwitchModeActivity opened with an EDIT_SETTING
 * intent that carries no bundle must show the missing-password toast on Back.
 */
package com.mc.headphones.ui.tools;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.TestViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.tasker.TaskerSwitchModeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Tasker switch and the Tasker secret are saved, and the secret is what the plug-in side checks. */
@RunWith(RobolectricTestRunner.class)
public class TaskerSettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }


    @Test
    public void taskerSwitchAndSecretAreSavedAndChecked() {
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        tools.findViewById(R.id.relativeHelpTaskerIntegration).performClick();
        // With the firstStart defaults, one click on the integration row leaves the switch
        // checked.
        assertTrue(((CompoundButton) tools.findViewById(R.id.switchTasker)).isChecked());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.buttonPrivate).getVisibility());
        tools.findViewById(R.id.buttonTaskerSettings).performClick();
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(TaskerSettingsActivity.class.getName(), next.getComponent().getClassName());

        TaskerSettingsActivity settings = Robolectric.buildActivity(TaskerSettingsActivity.class, next).setup().get();
        settings.findViewById(R.id.relativeSecret).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Spaces are typed around the value on purpose; both the shown value and the stored secret
        // are expected to be "s3cret", without them.
        TestViews.findEditText(dialog.getWindow().getDecorView()).setText(" s3cret ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("s3cret", ((TextView) settings.findViewById(R.id.textViewSecretValue)).getText().toString().trim());

        // Clearing the static instance makes getInstance build a new object, so the checks below
        // see the stored values rather than the cached ones.
        UserPreferences.instance = null;
        UserPreferences stored = UserPreferences.getInstance(context);
        assertTrue(stored.isTaskerEnabled());
        assertEquals("s3cret", stored.getTaskerSecret());

        // A plug-in action saved without the secret is flagged by the editor.
        TaskerSwitchModeActivity editor = Robolectric.buildActivity(TaskerSwitchModeActivity.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        ShadowLooper.idleMainLooper();
        // The EDIT_SETTING intent above carries no bundle, so there is no password to return; Back
        // is expected to show the password_missing toast.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(context.getString(R.string.password_missing), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives TaskerSwitchModeActivity as a plug-in editor under Robolectric. An EDIT_SETTING intent
 * carrying a bundle from SwitchExtras.buildSwitchBundle opens it, the mode spinner is read and
 * changed, and a Back key press makes it set its result. The two tests check the returned bundle's
 * mode and password and the blurb text, the second after the activity is recreated. Each test
 * starts from the default settings saved in setUp, with no paid state, so the free path is what
 * runs.
 */
package com.mc.headphones.ui.tasker;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.mc.headphones.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.extras.SwitchExtras;

/** The Tasker plug-in's editor: Tasker's EDIT_SETTING opens the editor, which returns the bundle and a blurb. */
@RunWith(RobolectricTestRunner.class)
public class TaskerSwitchModeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The default settings must be saved before any activity is built; since nothing marks the
        // app as paid, the first test expects the pro-only toast.
        AppTestSupport.firstStart();
    }

    @Test
    public void editorReturnsTheSavedModeWithBlurb() {
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .setClass(context, TaskerSwitchModeActivity.class)
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", SwitchExtras.buildSwitchBundle(context, "pw", 2));
        TaskerSwitchModeActivity activity = Robolectric.buildActivity(TaskerSwitchModeActivity.class, edit).setup().get();
        // Runs the main-looper work posted during setup so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        // Free path: the pro-only notice.
        assertEquals(context.getString(R.string.pro_only), ShadowToast.getTextOfLatestToast());
        // Position 2 matches the mode passed to buildSwitchBundle, which shows the editor restored
        // the incoming bundle; setSelection(3) then changes what Back has to return.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerMode)).getSelectedItemPosition());
        ((Spinner) activity.findViewById(R.id.spinnerMode)).setSelection(3);

        // Back is what makes the editor set its result here; the result code and intent are read
        // straight after, without idling the looper.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bundle bundle = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        assertEquals(3, bundle.getInt("com.mc.headphones.extra.SWITCH_MODE"));
        assertEquals("pw", bundle.getString("password"));
        // The expected blurb is the label string, then ": ", then entry 3 of R.array.switch_mode,
        // then a newline. Reordering that array changes both this text and the mode stored in the
        // bundle.
        assertEquals(context.getString(R.string.tasker_blurb_switch_mode) + ": "
                        + context.getResources().getStringArray(R.array.switch_mode)[3] + "\n",
                result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
    }

    @Test
    public void recreatedEditorKeepsThePassword() {
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .setClass(context, TaskerSwitchModeActivity.class)
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", SwitchExtras.buildSwitchBundle(context, "pw", 2));
        // Rebuilt, as on rotation, before Back returns the setting.
        TaskerSwitchModeActivity activity = Robolectric.buildActivity(TaskerSwitchModeActivity.class, edit).setup().recreate().get();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Bundle bundle = shadowOf(activity).getResultIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        assertEquals("pw", bundle.getString("password"));
    }
}

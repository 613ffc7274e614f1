/*
 * Exercises the per-direction settings screen for navigation icons. The first test renames the
 * first direction through a text dialog and sends it through the vibration editor. It then closes
 * the screen and reads the stored entry back before reopening the screen and resetting everything.
 * The second test rebuilds the screen while the vibration editor is open and delivers the editor's
 * result to the new instance. Each read-back clears UserPreferences.instance first, so the values
 * come from storage rather than from the object the screen held.
 */
package com.mc.headphones.ui.navigation.gmaps;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.TestViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.customVibration.CustomVibrationV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.navigation.DeviceProfile;

/** Per-direction name, icon and vibration are kept in UserPreferences when the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class GMapsIconActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.firstStart();
    }


    @Test
    public void renamedDirectionIsSavedOnCloseAndResetClearsIt() {
        ActivityController<GMapsIconActivity> controller = Robolectric.buildActivity(GMapsIconActivity.class).setup();
        GMapsIconActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // Row 0 of the list; its title and vibration containers are the click targets for the rest
        // of this test.
        View firstRow = activity.recyclerView.getChildAt(0);

        firstRow.findViewById(R.id.containerTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // TestViews.findEditText locates the dialog's text field wherever it sits in the dialog's
        // view tree.
        TestViews.findEditText(dialog.getWindow().getDecorView()).setText("Ahead");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The vibration row opens the vibration editor for the same direction.
        firstRow.findViewById(R.id.containerVibration).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomVibrationV2Activity.class.getName(), editor.getComponent().getClassName());
        // An OK result with an empty Intent is enough for the assertion below to see this
        // direction's vibration settings enabled.
        shadowOf(activity).receiveResult(editor, android.app.Activity.RESULT_OK, new Intent());

        // The screen is taken through pause, stop and destroy so that its close path has run
        // before storage is read.
        controller.pause().stop().destroy();

        UserPreferences.instance = null;
        // Stored entry 1 holds what the first adapter row showed, as the rename assertion
        // confirms.
        DeviceProfile stored = (DeviceProfile) UserPreferences.getInstance(context).getNavigationIcons().get(1);
        assertEquals("Ahead", stored.getName());
        assertTrue(stored.getSettings(false).isEnabled());

        ActivityController<GMapsIconActivity> againController = Robolectric.buildActivity(GMapsIconActivity.class).setup();
        GMapsIconActivity again = againController.get();
        // A freshly built screen loads the stored rename into its adapter's first row.
        assertEquals("Ahead", ((DeviceProfile) again.iconAdapter.icons.get(0)).getName());
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the reset dialog finishes the screen; after destroy and a reload, stored
        // entry 1 is null.
        assertTrue(again.isFinishing());
        againController.pause().stop().destroy();
        UserPreferences.instance = null;
        assertNull(UserPreferences.getInstance(context).getNavigationIcons().get(1));
    }

    @Test
    public void vibrationConfirmedAfterRecreationEnablesThatDirection() {
        ActivityController<GMapsIconActivity> controller = Robolectric.buildActivity(GMapsIconActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.get().recyclerView.getChildAt(1).findViewById(R.id.containerVibration).performClick();

        // The screen is rebuilt, as on rotation, while the vibration editor is open.
        GMapsIconActivity again = controller.recreate().get();
        // The result goes to the recreated instance with an empty Intent. Which row to enable must
        // therefore come from state that survived the recreation; the assertion checks it is row
        // 1, the one clicked before.
        again.onActivityResult(10152, android.app.Activity.RESULT_OK, new Intent());

        assertTrue(((DeviceProfile) again.iconAdapter.icons.get(1)).getSettings(false).isEnabled());
    }
}

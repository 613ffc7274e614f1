/*
 * Runs the first-run device wizard under Robolectric with a shadow Bluetooth adapter. setUp resets
 * the app and grants scan, location and notification permissions. The tests then seed bonded
 * devices or the adapter state and advance the main looper's clock to drive the search. The checks
 * cover four things: MainActivity starting WelcomeActivity with request 10003, tapping a bonded
 * device to save its address and move the stepper, a generic entry after an empty minute, and one
 * Bluetooth-enable request. The bonded-device test then hands result 10004 to MainActivity and
 * expects BaseService to start.
 */
package com.mc.headphones.ui.welcome;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;


import com.mc.headphones.NotifyDb;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.MainActivity;
import com.mc.headphones.ui.ScreenTestSupport;
import com.stepstone.stepper.StepperLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run headset wizard, from the main screen to the saved headset. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Permissions are granted on the reset application before any activity runs, so no
        // permission request interrupts the wizard.
        app = ScreenTestSupport.resetApp();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    // First start without a headset: preferences are created and the wizard opens (10003).
    @Test
    public void firstStartCreatesPreferencesAndOpensWizard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // MainActivity may start several activities for result; the loop drains them until it
        // finds the wizard's intent or runs out.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        while (started != null && !WelcomeActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        assertEquals(10003, started.requestCode);
        // firstStart is not called in this class, so a non-null active profile shows that
        // MainActivity created the preferences itself.
        assertNotNull(NotifyDb.getInstance().profileDao().findActive());
    }

    // A bonded headset is listed; tapping it saves it, and Complete ends the wizard with 10004,
    // on which the main screen starts the service.
    @Test
    public void pickingBondedHeadsetSavesItAndCompletes() {
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        shadowOf(headset).setName("Buds Pro");
        // Class of device: audio/video, headphones.
        shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x240418)));
        // The bonded set holds only this device, so the list below is expected to have exactly one
        // row.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(headset));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity wizard = controller.get();
        // Advances the looper clock by 50 ms so the wizard's posted work runs before the list is
        // read.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

        ListView list = wizard.findViewById(R.id.listViewDevices);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the first row straight from the adapter with getView, since the list is read from
        // the adapter rather than from its laid-out children.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Buds Pro", ((TextView) row.findViewById(R.id.textViewDeviceName)).getText().toString());

        // After this click, the saved device address must be the headset's and the stepper must
        // have moved from position 0 to 1.
        row.performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

        assertEquals("11:22:33:44:55:66", UserPreferences.getInstance(app).getDeviceAddress());
        StepperLayout stepper = wizard.findViewById(R.id.stepperLayout);
        assertEquals(1, stepper.getCurrentStepPosition());

        // proceed() on this step is expected to finish the wizard with result code 10004.
        stepper.proceed();
        assertTrue(wizard.isFinishing());
        assertEquals(10004, shadowOf(wizard).getResultCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the services already started by the new MainActivity, so the next read sees only
        // what onActivityResult starts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // Hands request 10003 and result 10004 to MainActivity by hand, the pair the wizard is
        // expected to produce.
        main.onActivityResult(10003, 10004, null);
        assertEquals(BaseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // With nothing found after a minute of searching, a generic entry is offered at the top.
    @Test
    public void genericEntryOfferedWhenNothingIsFound() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WelcomeActivity wizard = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ListView list = wizard.findViewById(R.id.listViewDevices);
        assertEquals(0, list.getAdapter().getCount());

        // 61 seconds is just past the minute of searching with nothing found.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(wizard.getString(R.string.fit_generic), ((TextView) row.findViewById(R.id.textViewDeviceName)).getText().toString());

        // Next searches again; another empty minute adds no second generic entry.
        ((StepperLayout) wizard.findViewById(R.id.stepperLayout)).proceed();
        // After proceed begins another search, a further 61 s still leaves one row, so the generic
        // entry is not added a second time.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(1, list.getAdapter().getCount());
    }

    // With Bluetooth off, the search step asks once to turn it on.
    @Test
    public void bluetoothOffIsAskedForOnce() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        WelcomeActivity wizard = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

        int asks = 0;
        ShadowActivity.IntentForResult next;
        // Counts each intent started for result with action ACTION_REQUEST_ENABLE; exactly one is
        // expected.
        while ((next = shadowOf(wizard).getNextStartedActivityForResult()) != null) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.intent.getAction())) {
                asks++;
            }
        }
        assertEquals(1, asks);
    }
}

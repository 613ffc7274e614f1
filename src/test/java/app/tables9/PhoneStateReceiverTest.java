package app.tables9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.HeadsetFixture;
import com.mc.headphones.R;
import com.mc.headphones.model.ContactCallNotification;
import com.mc.headphones.model.IncomingCallNotification;
import com.mc.headphones.model.MissedCallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.appsettings.AppSettingsPhoneActivity;
import com.mc.headphones.ui.incomingCallSettings.CallsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.decode.PlayAudioAction;
import app.lookup2.AppSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    Context ctx;
    UserPreferences prefs;

    @Before
    public void setUp() {
        ctx = HeadsetFixture.context();
        prefs = HeadsetFixture.setUp();
        HeadsetFixture.connectHeadset();
        PhoneStateReceiver.lastState = TelephonyManager.EXTRA_STATE_IDLE;
    }

    // A ringing phone sends the incoming-call alert to the engine, which plays it on the
    // headset, and a call never answered sends the missed-call alert a second later.
    @Test
    public void incomingAndMissedCallAreAlerted() throws Exception {
        // As the Calls screen leaves the two call rules when first opened, then switched on.
        prefs.getDefaultCallRule().setIgnoreWhenPlaying(true);
        prefs.getSecondaryCallRule().setIgnoreWhenPlaying(true);
        prefs.getDefaultCallRule().setDisabled(false);
        prefs.getSecondaryCallRule().setDisabled(false);
        prefs.savePreferences(ctx);
        HeadsetFixture.startService();
        PhoneStateReceiver receiver = new PhoneStateReceiver();

        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15550100"));
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MediaPlayer player = PlayAudioAction.AudioPlayer.getMediaPlayer();
                return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
            }
        }, 5000));
        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        List<NotificationRule> alerts = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("25e2dc3e-a50e-422d-bd2b-0006e4e5c992".equals(sent.getAction())) alerts.add((NotificationRule) sent.getParcelableExtra("app"));
        }
        assertEquals(2, alerts.size());
        assertTrue(alerts.get(0) instanceof IncomingCallNotification);
        assertEquals("+15550100", alerts.get(0).getBodyText());
        assertTrue(alerts.get(1) instanceof MissedCallNotification);
        // The caller is not written into the stored missed-call rule.
        assertEquals("", UserPreferences.getInstance(ctx).getSecondaryCallRule().getBlockedWords());
    }

    /** The call rings from the number (null: withheld) and is never answered; the alerts sent. */
    private List<Intent> unansweredCall(String number) {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        PhoneStateReceiver receiver = new PhoneStateReceiver();
        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        receiver.onReceive(ctx, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return AppTestSupport.broadcasts("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
    }

    // A call from a contact follows the contact's rule as its editor saved it: switched off, no
    // alert; switched on with a custom vibration, the alert names the caller and carries it. A
    // caller without a rule, and a withheld number, get the general call rules.
    @Test
    public void contactCallRuleDecidesTheContactsCalls() {
        ShadowContentResolver.registerProviderInternal("com.android.contacts", Robolectric.setupContentProvider(CallsActivityTest.Contacts.class));
        prefs.getDefaultCallRule().setIgnoreWhenPlaying(true);
        prefs.getSecondaryCallRule().setIgnoreWhenPlaying(true);
        prefs.getDefaultCallRule().setDisabled(false);
        prefs.getSecondaryCallRule().setDisabled(false);
        prefs.savePreferences(ctx);

        List<Intent> alerts = unansweredCall("+15550107");
        assertEquals(2, alerts.size());
        assertEquals("Ann", ((NotificationRule) alerts.get(0).getParcelableExtra("app")).getBodyText());
        assertEquals(2, unansweredCall(null).size());

        // Ann's rule as the Calls screen makes it when she is picked, switched off in its editor.
        ContactCallNotification ann = new ContactCallNotification("content://com.android.contacts/contacts/7", "7", "Ann");
        ann.setIgnoreWhenPlaying(true);
        AppSettingsPhoneActivity editor = Robolectric.buildActivity(AppSettingsPhoneActivity.class, AppSettingsActivity.createIntent(ctx)
                .putExtra("app", prefs.serializeRule(ann)).putExtra("isNew", true)).setup().get();
        editor.findViewById(R.id.relativeDisabled).performClick();
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(unansweredCall("+15550107").isEmpty());

        // Switched on again, with a custom vibration typed in.
        editor = Robolectric.buildActivity(AppSettingsPhoneActivity.class, AppSettingsActivity.createIntent(ctx)
                .putExtra("app", prefs.serializeRule(ann))).setup().get();
        editor.findViewById(R.id.relativeDisabled).performClick();
        editor.findViewById(R.id.relativeAddCustomVibrationAfter).performClick();
        ((EditText) editor.findViewById(R.id.editTextVibrateCustomPattern)).setText("100,200");
        shadowOf(editor).clickMenuItem(android.R.id.home);
        alerts = unansweredCall("+15550107");
        assertEquals(2, alerts.size());
        NotificationRule incoming = alerts.get(0).getParcelableExtra("app");
        assertEquals("Ann", incoming.getBodyText());
        assertTrue(incoming.isSkipWhenUnlocked());
        assertArrayEquals(new int[]{100, 200}, incoming.getVibratePattern());
        assertFalse(((NotificationRule) unansweredCall(null).get(0).getParcelableExtra("app")).isSkipWhenUnlocked());
    }
}

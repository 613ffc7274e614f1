/*
 * Robolectric tests for NotificationHelper's alert building and text formatting, and for
 * TaskDispatcher's quiet-hours check. Before each test, HeadsetFixture supplies the context and
 * preferences and connects a headset. Paid features are unlocked inside a test with
 * StoreForTests.makePaid, so several tests check the unpaid behaviour first and the paid behaviour
 * afterwards. Speech, vibration and broadcasts are read back through Robolectric shadows.
 */
package app.headphones.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.mc.headphones.AppTestSupport;
import com.mc.headphones.HeadsetFixture;
import com.mc.headphones.NotificationService;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.model.DeviceInfo;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import app.decode.PlayAudioAction;
import billing.StoreForTests;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * The same package is used for the rules and for the posted notification, so the rule applies
     * to that notification.
     */
    static final String PKG = "com.example.chat";

    Context ctx;
    UserPreferences prefs;

    @Before
    public void setUp() {
        ctx = HeadsetFixture.context();
        prefs = HeadsetFixture.setUp();
        HeadsetFixture.connectHeadset();
    }

    // A paid alert: the rule's vibration is played, and the text spoken on the
    // headset is the rule's label and the notification's text with skin tones dropped and the
    // replace-text rules applied (vibration and speech are paid features).
    @Test
    public void paidAlertVibratesAndSpeaksPreparedText() throws Exception {
        UserPreferences.setInstance(prefs);
        StoreForTests.makePaid();
        DeviceInfo replace = new DeviceInfo();
        replace.setName("tmrw");
        replace.setAddress("tomorrow");
        // A DeviceInfo serves as a replacement entry, keyed by the word to find: its name is that
        // word and its address the replacement, so "tmrw" is spoken as "tomorrow".
        prefs.getWordReplacements().put("tmrw", replace);
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        // No setter for this field is used here, so it is set by reflection; the string must match
        // the field's name in NotificationRule.
        ReflectionHelpers.setField(rule, "instant", true);
        rule.setMode("disabled");
        rule.setTtsEnabled(true);
        rule.setSkipWhenUnlocked(true);
        rule.setVibratePattern(new int[]{100, 50, 100});
        prefs.addNotificationRule(rule);
        // The rule and the replacement are saved before the service is started and the listener is
        // built.
        prefs.savePreferences(ctx);
        HeadsetFixture.startService();
        NotificationService ns = Robolectric.buildService(NotificationService.class).create().get();
        // Called by hand, since building the service with Robolectric does not connect it as a
        // notification listener.
        ns.onListenerConnected();

        // Notification id 1 with title "Anna"; the text ends with two surrogate pairs, of which
        // the expected spoken text keeps only the first.
        ns.onNotificationPosted(HeadsetFixture.notification(PKG, 1, "Anna", "See you tmrw \uD83D\uDC4D\uD83C\uDFFD"));

        // The alert is handled asynchronously, so the test polls for up to 5000 ms until a
        // TextToSpeech engine has been created.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowTextToSpeech.getLastTextToSpeechInstance() != null;
            }
        }, 5000));
        final TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never initialises on its own; reporting SUCCESS here lets the pending
        // text be spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(tts).getLastSpokenText() != null;
            }
        }, 3000));
        // Traced: the rule label "Chat", a space, then the text with "tmrw" replaced and the
        // trailing pair dropped; the title "Anna" is not spoken.
        assertEquals("Chat See you tomorrow \uD83D\uDC4D", shadowOf(tts).getLastSpokenText());
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // The rule's pattern {100, 50, 100} is played with a leading 0, the pattern's initial wait
        // before the first vibration.
        assertArrayEquals(new long[]{0, 100, 50, 100}, shadowOf(vibrator).getPattern());
    }

    // The rule's repeat count and custom vibration are paid features: an unpaid install plays the
    // sound once and does not vibrate.
    @Test
    public void repeatCountAndVibrationOnlyForPaidInstall() {
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        rule.setRepeatTimes(3);
        rule.setSkipWhenUnlocked(true);
        rule.setVibratePattern(new int[]{100, 50});

        // Built before makePaid, so this record holds the unpaid expansion: one sound and no
        // vibration.
        ActionRecord free = new ActionRecord(rule, new ArrayList(), false);
        NotificationHelper.getInstance().addNotifications(ctx, prefs, rule, free);
        UserPreferences.setInstance(prefs);
        StoreForTests.makePaid();
        ActionRecord paid = new ActionRecord(rule, new ArrayList(), false);
        NotificationHelper.getInstance().addNotifications(ctx, prefs, rule, paid);

        assertEquals(1, count(free, PlayAudioAction.class));
        assertEquals(0, count(free, app.decode.VibrateAction.class));
        // A repeat count of 3 gives three PlayAudioAction items once the install is paid.
        assertEquals(3, count(paid, PlayAudioAction.class));
        assertEquals(1, count(paid, app.decode.VibrateAction.class));
    }

    // Listed words and quoted phrases are removed from the text, whatever their case.
    @Test
    public void wordFilterRemovesListedWordsAndPhrases() {
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        // Traced: the filter holds the word spam and the quoted phrase good morning, both matched
        // regardless of case; removing them from "Hi Good Morning friend, buy SPAM now" leaves
        // single spaces, giving "Hi friend, buy now".
        assertEquals("Hi friend, buy now",
                NotificationHelper.formatMessage(ctx, "Hi Good Morning friend, buy SPAM now", "spam \"good morning\"", false, "", rule));
    }

    // A title's line breaks become spaces, so words on separate lines are not run together.
    @Test
    public void titleLineBreaksBecomeSpaces() {
        NotificationRule rule = new NotificationRule(PKG, "Chat");
        // Both "\n" and "\r\n" each become one space, so the CRLF does not produce a double space.
        assertEquals("Anna Team chat", NotificationHelper.formatMessage(ctx, "Anna\nTeam\r\nchat", "", true, "", rule));
    }

    // Quiet hours (a paid filter): while the sleeping time covers now, an alert is not played and
    // the user is told why, at most once in 20 s; an unpaid install is not filtered.
    @Test
    public void sleepingTimeRejectsAlertWithInfoMessage() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -1);
        Calendar end = Calendar.getInstance();
        // The window runs from one hour before now to one hour after, so the current time falls
        // inside it.
        end.add(Calendar.HOUR_OF_DAY, 1);
        prefs.setSleepingTimeStart(start);
        prefs.setSleepingTimeEnd(end);
        prefs.setSleepingTimeEnabled(true);
        prefs.setSleepingTimeWeekendEnabled(false);
        UserPreferences.setInstance(prefs);
        BaseService service = HeadsetFixture.startService();
        TaskDispatcher dispatcher = BaseService.getNotifier(service).worker;
        ActionRecord record = new ActionRecord(new NotificationRule(PKG, "Chat"), new ArrayList(), false);

        // Still unpaid here, so the quiet hours do not filter the alert.
        assertTrue(dispatcher.canRun(ctx, record));
        StoreForTests.makePaid();
        assertFalse(dispatcher.canRun(ctx, record));
        // The second rejection comes right after the first, so the single notice counted below
        // shows the 20 s limit.
        assertFalse(dispatcher.canRun(ctx, record));

        int notices = 0;
        // Counts every broadcast the application sent whose "message" extra is the sleeping-time
        // notice.
        for (Intent sent : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("Ignored task - Sleeping time".equals(sent.getStringExtra("message"))) notices++;
        }
        assertEquals(1, notices);
        prefs.setSleepingTimeEnabled(false);
        // With the setting off, the same record runs again, which shows that the rejections came
        // from the sleeping time.
        assertTrue(dispatcher.canRun(ctx, record));
    }

    /**
     * Counts the record's items that are instances of the type, subclasses included.
     */
    static int count(ActionRecord record, Class<?> type) {
        int n = 0;
        for (Object item : record.getItems()) {
            if (type.isInstance(item)) n++;
        }
        return n;
    }
}

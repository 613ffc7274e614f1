/*
 * Exercises the help centre screen against the local HTTP server: its JSON fills the topic tags,
 * the support queue bar and the translator list, and a tag opens its help page in the in-app
 * browser. Other tests cover the vendor help screen's buttons and its saved flag, both outcomes of
 * the notification self-check, and the forum menu link. Queue values kept as statics on
 * ApplicationMC are zeroed before each test, and the server runs only between setUp and tearDown.
 */
package com.mc.headphones.ui.help;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mc.headphones.AppTestSupport.waitFor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.NotificationService;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The help centre from the server's JSON, the notification self-check and the forum link. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.firstStart();
        // The queue values are application statics; zeroing them keeps one test's server answer
        // from showing up in the next test's queue bar.
        ApplicationMC.cachedQueueCounter = 0;
        ApplicationMC.cachedQueueHint = 0;
        ApplicationMC.cachedQueueMax = 0;
        server.LocalServer.start();
    }

    @After
    public void tearDown() {
        server.LocalServer.stop();
    }

    /**
     * Reads a dialog view's text by id; a missing view or a view that is not a TextView throws,
     * which fails the test.
     */
    private static String dialogText(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void serverDataFillsTagsQueueAndTranslators() throws Exception {
        final HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        final ViewGroup tags = activity.findViewById(R.id.containerTags);
        // Tags are added after the background request returns, so waitFor polls for up to 15
        // seconds until the first one appears.
        assertTrue(waitFor(() -> tags.getChildCount() > 0, 15000));

        assertEquals(3, tags.getChildCount());
        assertEquals("• Headphones profile", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contactSupportQueueContainer).getVisibility());
        ProgressBar queue = activity.findViewById(R.id.progressBarContactSupportQueue);
        // Max 11 and progress 3 come from the server's queue figures; the label puts the position
        // "3" into the queue title and adds the first hint on a new line.
        assertEquals(11, queue.getMax());
        assertEquals(3, queue.getProgress());
        assertEquals(String.format(context.getString(R.string.helpcenter_queue_title), "3") + "\n" + context.getString(R.string.helpcenter_queue_hint1),
                ((TextView) activity.findViewById(R.id.textViewContactSupportQueue)).getText().toString());
        ViewGroup translators = activity.findViewById(R.id.containerTranslateContributors);
        assertEquals(2, translators.getChildCount());
        assertEquals("Local translator (it)", ((TextView) translators.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        assertEquals("120", ((TextView) translators.getChildAt(0).findViewById(R.id.textViewCount)).getText().toString());
        // No recent bugs in the answer: their title stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewTitleRecentBugs).getVisibility());

        // Clicking a tag must open the in-app browser on that tag's help page on the local server.
        tags.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/profileHelpHeadphones.php", page.getStringExtra(WebBrowserActivity.EXTRA_URL));
    }

    @Test
    public void vendorHelpOkSavesTheFlag() {
        MIUIHelpActivity activity = Robolectric.buildActivity(MIUIHelpActivity.class).setup().get();
        activity.findViewById(R.id.buttonMIUIHelpStartup).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(WebBrowserActivity.EXTRA_URL).contains("help/notify_miui_startup.php?lang="));
        activity.findViewById(R.id.buttonMIUIHelpOK).performClick();
        assertTrue(activity.isFinishing());
        // Dropping the singleton makes getInstance build a new one from storage, so the flag check
        // shows the value was saved and not only set in memory.
        UserPreferences.instance = null;
        assertTrue(ReflectionHelpers.<Boolean>getField(UserPreferences.getInstance(context), "miuiHelpShown"));
    }

    @Test
    public void selfCheckAnsweredByTheListenerShowsOk() {
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // The self-check posts notification 29 on the "Test" channel; the loop below picks it out
        // of the active notifications by that id.
        activity.findViewById(R.id.buttonNoNotificationsSelfCheck).performClick();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification posted = null;
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            if (sbn.getId() == 29) posted = sbn;
        }
        assertNotNull(posted);
        assertEquals("Test", posted.getNotification().getChannelId());

        // The posted notification is handed straight to a created listener service, as the system
        // would hand it, and idling the looper lets the reply reach the activity.
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(posted);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.help_notification_selfcheck_ok_message), dialogText(dialog, android.R.id.message));
        // A passed check also removes notification 29.
        assertNull(shadowOf(manager).getNotification(29));
    }

    @Test
    public void unansweredSelfCheckOffersTheListenerSettings() throws Exception {
        // The notificationsSelfCheck extra starts the check at launch, with no button press.
        Intent intent = new Intent(context, HelpCenterActivity.class).putExtra("notificationsSelfCheck", true);
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class, intent).setup().get();
        // Idling 400 ms of main-looper time runs the work posted at launch, which posts
        // notification 29; no listener answers, so waitFor then polls for up to 15 seconds for the
        // failure dialog's title.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(29));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && context.getString(R.string.help_notification_selfcheck_failed_title).equals(
                dialogText((AlertDialog) ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle)), 15000));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.help_notification_selfcheck_failed_message), dialogText(dialog, android.R.id.message));
        // The positive button must take the user to the system's notification listener settings,
        // checked by the action string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void forumMenuOpensTheCommunityLink() {
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // The forum item must open a "tg" link that carries the launcher's domain as its domain
        // parameter, and it must close the help centre.
        shadowOf(activity).clickMenuItem(R.id.action_open_forum);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("tg", link.getData().getScheme());
        assertEquals(TelegramLauncher.getTelegramDomain(), link.getData().getQueryParameter("domain"));
        assertTrue(activity.isFinishing());
    }
}

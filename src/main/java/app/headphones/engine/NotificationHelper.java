/*
 * Builds the spoken and displayed text for a notification and the timed list of actions that
 * announce it. postNotificationInBackground does its work on the service's executor. There it
 * creates an ActionRecord, has addNotifications fill the record's item list with waits, vibration,
 * audio and speech actions, and passes the record to dispatch. buildDisplayTexts picks a title and
 * body from the rule's fields, in one of two ways chosen by modes that BroadcastHelper reports. It
 * runs each text through formatMessage and formatText, which remove terms, replace words and tidy
 * whitespace. A cache of contact names, locked by synchronizing on its SparseArray, lets a body be
 * replaced by a contact name it contains.
 */
package app.headphones.engine;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mc.headphones.R;
import com.mc.headphones.model.DeviceInfo;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.Reminder;
import com.mc.headphones.model.UserPreferences;

import app.check2.BroadcastHelper;
import app.decode.DefaultWaitAction;
import app.decode.PlayAudioAction;
import app.decode.SpeakAction;
import app.decode.VibrateAction;
import app.decode.WaitAction;
import app.reflect4.LookupTables;
import app.tables13.ByteTableLookup;
import app.text.ValueProvider;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationHelper {

    /**
     * Shared instance returned by getInstance; the Runnable posted in postNotificationInBackground
     * calls back into this same object.
     */
    public static final NotificationHelper INSTANCE = new NotificationHelper();
    /**
     * Contact display names keyed by consecutive indexes from 0, filled by loadContactNames and
     * read by findContactName, both holding this array's lock.
     */
    public final SparseArray<String> contactNames = new SparseArray<>();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public static String formatMessage(Context context, String bodyText, String notificationText,
                                       boolean swapSenderBody, String replyText, NotificationRule rule) {
        // A null rule gives false here instead of throwing, and the call is then handed to
        // formatText unchanged.
        boolean replaceAvatars = rule != null && rule.isBlockDuringCall();
        return formatText(context, bodyText, notificationText, swapSenderBody, replyText, replaceAvatars, rule);
    }

    public static String formatText(Context context, String bodyText, String notificationText,
                                    boolean swapSenderBody, String replyText,
                                    boolean replaceAvatars, NotificationRule rule) {
        UserPreferences prefs = UserPreferences.getInstance(context);
        // When reload returns non-null the instance is fetched again so the checks below see the
        // reloaded values; when it returns null the first instance is kept.
        prefs = UserPreferences.reload(context) == null ? prefs : UserPreferences.getInstance(context);

        // A null body becomes empty so the indexOf, substring and replace calls below cannot
        // throw.
        if (bodyText == null) {
            bodyText = "";
        }

        boolean hasReply = false;
        if (!TextUtils.isEmpty(replyText)) {
            int replyIndex = bodyText.indexOf(replyText);
            if (replyIndex >= 0) {
                // Drops the reply text plus one separator character, and Math.min keeps the cut in
                // range. For body "Ann: hi" and reply "Ann:" the end is min(5, 7) = 5, leaving
                // "hi". For body "Ann:" the end is min(5, 4) = 4, leaving "".
                int replyEnd = Math.min(replyIndex + replyText.length() + 1, bodyText.length());
                bodyText = bodyText.substring(replyEnd).trim();
                hasReply = true;
            }
        }

        // Map heart emoji variants to a plain heart and drop skin-tone modifiers
        String formatted = bodyText
            .replace("\u2665\uFE0F", "\u2764")
            .replace("\u2665\uFE0F", "\u2764")
            .replace("\u2764\uFE0F", "\u2764")
            .replace("\u2661\uFE0F", "\u2764")
            .replace("\u2765", "\u2764")
            .replace("\uD83D\uDC93\uFE0F", "\u2764")
            .replace("\uD83D\uDC95\uFE0F", "\u2764")
            .replace("\uD83D\uDC96\uFE0F", "\u2764")
            .replace("\uD83D\uDC97\uFE0F", "\u2764")
            .replace("\uD83D\uDC99\uFE0F", "\u2764")
            .replace("\uD83D\uDC9A\uFE0F", "\u2764")
            .replace("\uD83D\uDC9B\uFE0F", "\u2764")
            .replace("\uD83E\uDDE1\uFE0F", "\u2764")
            .replace("\uD83D\uDC9C\uFE0F", "\u2764")
            .replace("\uD83D\uDDA4\uFE0F", "\u2764")
            .replace("\uD83D\uDC9D\uFE0F", "\u2764")
            .replace("\uD83D\uDC9E\uFE0F", "\u2764")
            .replace("\uD83D\uDC9F\uFE0F", "\u2764")
            .replace("\u2763\uFE0F", "\u2764")
            .replace("\uD83C\uDFFB", "")
            .replace("\uD83C\uDFFC", "")
            .replace("\uD83C\uDFFD", "")
            .replace("\uD83C\uDFFE", "")
            .replace("\uD83C\uDFFF", "");

        // Remove every listed term (quoted phrases or single words), case-insensitively
        if (!TextUtils.isEmpty(notificationText)) {
            ArrayList<String> terms = new ArrayList<>();
            // Each match is a double-quoted phrase, a single-quoted phrase or a run of non-space
            // characters, so the input `spam "buy now"` yields the terms spam and buy now.
            Matcher matcher = Pattern.compile("\"([^\"]+)\"|'([^']+)'|\\S+").matcher(notificationText);
            while (matcher.find()) {
                String term = matcher.group();
                // The start and end checks are independent, so a token with a quote at one end
                // only loses that one character.
                if (term.startsWith("\"") || term.startsWith("'")) {
                    term = term.substring(1);
                }
                if (term.endsWith("\"") || term.endsWith("'")) {
                    term = term.substring(0, term.length() - 1);
                }
                terms.add(term);
            }
            for (String term : terms) {
                // Pattern.quote makes regex symbols in a term literal, and (?i) ignores case. The
                // spaces around a removed term stay and are collapsed further down.
                formatted = formatted.replaceAll("(?i)" + Pattern.quote(term), "");
            }
        }

        if (prefs.isReplaceEmoji()) {
            // Only when the emoji preference is set does ValueProvider rewrite the text.
            formatted = ValueProvider.getInstance().apply(context, formatted);
        }

        if (!DeviceDelays.isFeatureEnabled(prefs) && prefs.isCleanUpText()) {
            // NFD splits accented letters into a base letter plus combining marks, and removing
            // \p{M} then turns "é" into "e".
            formatted = Normalizer.normalize(formatted, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        }

        int mode = ByteTableLookup.getInstance().refreshState(context);
        if (mode != ByteTableLookup.readTableValue5(115)) {
            // Padding lets whole-word keys match at the ends too. "hi bob" becomes " hi bob ",
            // which contains " bob ", and trim at the end removes the padding.
            formatted = " " + formatted + " ";
            Iterator<Map.Entry<String, DeviceInfo>> iterator = prefs.getWordReplacements().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DeviceInfo> entry = iterator.next();
                String key = entry.getKey();
                DeviceInfo device = entry.getValue();
                // Enabled entries replace whole space-bounded words only, while other entries
                // replace every occurrence, even inside a word. Entries run in map order, so a
                // later one can rewrite an earlier one's output.
                if (device.isEnabled()) {
                    formatted = formatted.replace(" " + key + " ", " " + device.getAddress() + " ");
                } else {
                    formatted = formatted.replace(key, device.getAddress());
                }
            }
            formatted = formatted.trim();
        }

        // The double-space replacement runs twice, so runs of up to four spaces shrink to one. A
        // run of three becomes two and then one, while a run of five ends as two.
        formatted = formatted.replace("\u2013", "-")
            .replace("  ", " ")
            .replace("  ", " ");

        if (swapSenderBody) {
            // For titles line breaks become spaces, and format characters such as zero-width
            // joiners are removed.
            formatted = formatted.replace("\r\n", " ").replace("\n", " ").replaceAll("\\p{C}", "");
        }
        if (swapSenderBody) {
            formatted = formatted.replace("\r\n", " ").replace("\n", " ");
        }

        // The reply text cut off above is put back in front, separated by one space.
        return hasReply ? replyText + " " + formatted : formatted;
    }

    /**
     * Appends to the record's list in order: an optional opening wait, an optional vibration, then
     * the per-repeat audio and speech steps.
     */
    public void addNotifications(Context context, UserPreferences prefs, NotificationRule rule, ActionRecord record) {
        BroadcastHelper broadcastHelper = new BroadcastHelper();
        List items = record.getItems();
        if (rule.getMinInterval() > 0) {
            // The interval is taken as seconds and turned into milliseconds, so 3 gives a 3000
            // wait.
            items.add(new DefaultWaitAction(rule.getMinInterval() * 1000));
        }

        int repeats = rule.getRepeatTimes();
        if (broadcastHelper.check(context) != BroadcastHelper.lookupF(42)) {
            if (rule.isSkipWhenUnlocked()) {
                // A failure while reading the pattern or building the vibration is printed and
                // skipped, so the audio and speech items are still added.
                try {
                    int[] pattern = rule.getVibratePattern();
                    if (pattern != null && pattern.length > 0) {
                        items.add(VibrateAction.ofPattern(0, pattern));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // In this mode only one pass is made, whatever repeat count the rule holds.
            repeats = 1;
        }

        // The texts are built once and shared by every pass of the loop below.
        String[] texts = buildDisplayTexts(context, rule);
        String displayText = texts[0];
        String displayNotificationText = texts[1];

        // A repeat count of zero or less adds no audio or speech items.
        for (int i = 0; i < repeats; i++) {
            // A fresh id per pass, shared by that pass's actions and their waits.
            String actionId = UUID.randomUUID().toString();

            if (!rule.isModeDisabled()) {
                items.add(new PlayAudioAction(actionId, rule));
                // The wait after the audio lasts as long as the track, and the wait after speech
                // uses the user's speak delay.
                items.add(new WaitAction(actionId, PlayAudioAction.getTrackDuration(context, rule)));
            }

            if (rule.isTtsEnabled() && broadcastHelper.check(context) != BroadcastHelper.lookupF(58)) {
                items.add(new SpeakAction(actionId, rule, displayText, displayNotificationText));
                items.add(new WaitAction(actionId, UserPreferences.getInstance(context).getSpeakDelay()));
            }
        }
    }

    /**
     * Returns the first cached name, in index order, that occurs anywhere in the message, so a
     * short name like "Al" also matches "Alice". It returns null for a null or empty message or
     * when nothing matches.
     */
    public final String findContactName(String message) {
        if (message == null || message.isEmpty()) {
            return null;
        }
        synchronized (contactNames) {
            int count = contactNames.size();
            for (int i = 0; i < count; i++) {
                String name = contactNames.valueAt(i);
                if (name != null && message.contains(name)) {
                    return name;
                }
            }
            return null;
        }
    }

    /**
     * Clearing and refilling under the lock keeps readers from seeing a half-built cache.
     */
    public final void loadContactNames(Context context) {
        synchronized (contactNames) {
            contactNames.clear();
            try {
                // Rows come from phone entries, so a contact with several numbers is added once
                // per number.
                Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    int index = 0;
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("display_name"));
                        contactNames.append(index, name);
                        index++;
                    }
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void postNotification(final ServiceController service, final NotificationRule rule) {
        // Posts with force set to false.
        postNotificationInBackground(service, rule, false);
    }

    public void postNotificationInBackground(final ServiceController service, final NotificationRule rule, final boolean force) {
        // With a null service nothing is posted.
        if (service != null) {
            service.executor.submit(new Runnable() {
                @Override
                public void run() {
                    UserPreferences prefs = UserPreferences.getInstance(service.context);
                    // Test-package rules skip the adapter and running checks, so they are
                    // processed even with Bluetooth off or the service stopped.
                    if (!rule.isTestPackage()) {
                        if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
                            return;
                        }
                        if (!service.running) {
                            return;
                        }
                    }

                    int mode = new LookupTables().resolveState(service.context);
                    if (mode == LookupTables.readTableC(54)) {
                        // This changes the rule object itself, so later readers of the same rule
                        // also see a zero delay.
                        rule.setDelaySeconds(0);
                    }

                    // The record starts with an empty list, which addNotifications must fill
                    // before dispatch runs.
                    ActionRecord record = new ActionRecord(rule, new ArrayList<>(), force);
                    record.setRemaining(rule.getRepeatMode());
                    NotificationHelper.this.addNotifications(service.context, prefs, rule, record);
                    NotificationHelper.this.dispatch(service, record);
                }
            });
        }
    }

    public final void dispatch(ServiceController service, ActionRecord record) {
        // Only records that do not allow resume are enqueued, and an exception from enqueueing is
        // dropped so the background task ends quietly.
        if (!record.allowsResume()) {
            try {
                service.enqueueIfAllowed(record);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns {title, body}. When neither mode condition holds, the raw ticker and body text come
     * back unformatted. When the second condition holds, its results replace those of the first
     * branch.
     */
    public String[] buildDisplayTexts(Context context, NotificationRule rule) {
        String[] result = new String[2];
        BroadcastHelper broadcastHelper = new BroadcastHelper();

        String displayText = rule.getTickerText();
        String displayNotificationText = rule.getBodyText();

        if (broadcastHelper.check(context) != BroadcastHelper.tableValueG(43)) {
            if (rule.isAutoCancel()) {
                displayText = rule.getTickerText();
            }
            if (rule.isPersistent()) {
                displayNotificationText = rule.getBodyText().trim();
            }
            if (rule.isNotifyPhone()) {
                // The sub text is removed from the body, and if nothing is left the full body is
                // restored.
                displayNotificationText = displayNotificationText.replace(rule.getSubText(), "").trim();
                if (TextUtils.isEmpty(displayNotificationText)) {
                    displayNotificationText = rule.getBodyText();
                }
            }
            if (!(rule instanceof Reminder) && rule.isHidePreview()) {
                // For priority 1 the label goes on the title, and otherwise on the body.
                if (rule.getPriority() == 1) {
                    displayText = displayText + " - " + rule.getDisplayLabel(context);
                } else {
                    displayNotificationText = displayNotificationText + " - " + rule.getDisplayLabel(context);
                }
            }
            if (displayText.isEmpty()) {
                displayText = rule.getCustomLabel();
            }
            // An empty body is sent on as "-", so formatting always gets some text.
            String notifText = displayNotificationText.isEmpty() ? "-" : displayNotificationText;
            // The title is formatted with swapSenderBody true, which turns line breaks into
            // spaces, while the body keeps its line breaks.
            displayText = formatMessage(context, displayText, "", true, "", rule);
            displayNotificationText = formatMessage(context, notifText, "", false, "", rule);
        }

        if (broadcastHelper.check(context) == BroadcastHelper.tableValueG(37)) {
            if (rule.isWearSync()) {
                // The reversed text is stored back in the rule, so every later read in this method
                // sees the new line order.
                rule.setBodyText(reverseLines(rule.getBodyText()));
            }

            String title = rule.getTickerText();
            // Fallback chain for the title: the package label, then the heading, then the custom
            // label, and then the reminder string for a Reminder.
            if (rule.isAutoCancel()) {
                title = rule.getPackageLabel();
            }
            if (TextUtils.isEmpty(title)) {
                title = rule.getPackageLabel();
            }
            if (title.isEmpty()) {
                title = rule.getHeading();
            }
            if (title.isEmpty()) {
                title = rule.getCustomLabel();
            }
            if (TextUtils.isEmpty(title) && (rule instanceof Reminder)) {
                title = context.getString(R.string.home_reminder);
            }

            String body = rule.getBodyText();
            if (rule.isAlertOnScreenOn()) {
                // Lines of the body that also appear in the notification text are dropped.
                body = removeDuplicateLines(rule.getBodyText(), rule.getNotificationText(), false);
            }
            if (rule.isNotifyPhone()) {
                body = body.replace(rule.getSubText(), "").trim();
                if (TextUtils.isEmpty(body)) {
                    body = rule.getBodyText();
                }
            }
            if (rule.isSilentOnly()) {
                // This changes the rule's stored body, but not the local body, which was already
                // read above.
                rule.setBodyText("* " + context.getString(R.string.band_display_generic_message));
            }
            if (rule.isPersistent() || TextUtils.isEmpty(body)) {
                body = rule.getSenderName();
            }

            String sender = body.trim();
            if (sender.isEmpty()) {
                sender = "-";
            }

            // Replace the text by the first contact name found in it, which also becomes the title
            if (rule.isDismissable()) {
                if (this.contactNames.size() == 0) {
                    loadContactNames(context);
                }
                // With no match, sender becomes null and the title stays unchanged. formatText
                // then treats the null as an empty body.
                sender = findContactName(sender);
                if (sender != null) {
                    title = sender;
                }
            }

            boolean isReminder = rule instanceof Reminder;
            // A reminder whose title would just repeat the body gets the generic reminder title
            // instead; a null sender never matches.
            if (isReminder && title.equals(sender)) {
                title = context.getString(R.string.home_reminder);
            }

            // The rule's title field is passed as the list of terms removed from both texts.
            String formattedTitle = formatMessage(context, title, rule.getTitle(), true, "", rule);
            String formattedBody = formatMessage(context, sender, rule.getTitle(), false, "", rule);

            if (!isReminder && rule.isHidePreview()) {
                if (rule.getPriority() == 1) {
                    // This branch joins the label with a space, while the first branch uses " - ".
                    formattedTitle = formattedTitle + " " + rule.getDisplayLabel(context);
                } else {
                    formattedBody = formattedBody + " " + rule.getDisplayLabel(context);
                }
            }

            displayText = formattedTitle;
            displayNotificationText = formattedBody;
        }

        result[0] = displayText;
        result[1] = displayNotificationText;
        return result;
    }

    /**
     * Every line gets a trailing newline, so "a\nb" becomes "b\na\n". split drops trailing empty
     * parts, so "a\n" comes back as "a\n".
     */
    public String reverseLines(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String[] parts = text.split("\n");
        for (int i = parts.length - 1; i >= 0; i--) {
            builder.append(parts[i]);
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Keeps a line only if it is not one of the duplicate lines and does not already occur as a
     * substring of the text kept so far. So "hello\nhell" keeps just "hello", and a repeated line
     * is dropped. The inline flag picks a space or a newline as the separator, and trim removes
     * the final one.
     */
    public static String removeDuplicateLines(String text, String duplicateText, boolean inline) {
        List<String> duplicates = Arrays.asList(duplicateText.split("\n"));
        String result = "";
        List<String> lines = Arrays.asList(text.split("\n"));
        for (String line : lines) {
            if (!duplicates.contains(line) && !result.contains(line)) {
                result = result + line + (inline ? " " : "\n");
            }
        }
        return result.trim();
    }
}

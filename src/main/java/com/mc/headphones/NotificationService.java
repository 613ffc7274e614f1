/*
 * Listens to notifications posted and removed on the device and decides, from user preferences and
 * per-app rules, whether each one is forwarded inside the app under a small numeric id. A posted
 * notification is matched on postExecutor by matchNotification. scheduleNotification then queues a
 * delayed task on sendExecutor that runs processNotification. resolveNotification re-reads the
 * package's active notifications, picks one, extracts its texts, applies the rule's filters and
 * repeat checks, and broadcastNotification files the result in activeById and idsByKey. Removals,
 * control broadcasts and takeNotification release those ids again. Text extraction falls back from
 * notification extras to reflection over RemoteViews actions when extras are missing or empty.
 */
package com.mc.headphones;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.broadcast.BroadcastHelper;
import app.headphones.engine.BluetoothHelper;
import media.ContactEntry;
import app.navigation.NavigationStep;
import reflect.ReflectHelper;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;
import util.RecentKeyCache;
import app.reflect.ChecksumVerifier;

import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.helper.NotificationRecord;
import com.mc.headphones.helper.OnceRunnable;
import com.mc.headphones.helper.SleepRunnable;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.SimpleNotification;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The static instance is set in onCreate and onStartCommand and cleared in onDestroy, so
 * getInstance returns null whenever the listener is not alive. The maps below are shared by the
 * two executor threads and by receivers running on the main thread.
 */
public class NotificationService extends NotificationListenerService {

    public static NotificationService instance;
    public final String postedAction = getClass().getSimpleName() + "_posted";
    public final String removedAction = getClass().getSimpleName() + "_removed";
    /**
     * Both executors are single-threaded. Posted and removed events are therefore handled in
     * arrival order on postExecutor, while sleeps and send tasks run strictly one after another on
     * sendExecutor.
     */
    public final ExecutorService postExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds one NotificationRecord per package: its latest texts, its pending send task and its
     * posted and handled times. matchNotification replaces a record once it reports itself
     * expired, and onDestroy clears the whole map.
     */
    public final HashMap<String, NotificationRecord> packageStates = new HashMap<>();
    /**
     * Wall-clock time of the latest post per normalized package name. onNotificationRemoved skips
     * removal handling when the same package posted within the last 1000 ms.
     */
    public final HashMap<String, Long> lastPostedTimes = new HashMap<>();
    /**
     * Maps each id handed out by broadcastNotification to the forwarded rule. SparseArray keeps
     * its keys sorted ascending, which the gap search in nextNotificationId depends on.
     */
    public final SparseArray<NotificationRule> activeById = new SparseArray<>();
    /**
     * Maps a status-bar notification key to every id issued for it, so that removing the
     * notification can drop each of those ids from activeById.
     */
    public final HashMap<String, ArrayList<Integer>> idsByKey = new HashMap<>();
    /**
     * Keys of forwarded notifications, with a capacity of 10 set in onCreate. localReceiver takes
     * the newest one to mark it read and cancel it.
     */
    public RecentKeyCache recentKeys;
    public HashSet<String> seenKeys;
    public long timestampA = 0L;
    public long timestampB = 0L;
    public Pattern notifyTagPattern;
    /**
     * Given the first chance at posted and removed notifications in certain states. When it
     * reports a notification as handled, a metadata-update broadcast is sent and rule matching is
     * skipped.
     */
    public final ContactEntry metadataHandler = new ContactEntry();
    public int counter = 0;
    public long eventTimeA = 0L;
    public long eventTimeB = 0L;
    public PendingIntent pendingIntentFirst;
    public PendingIntent pendingIntentSecond;
    public long lastRemovalTime = 0L;
    public NavigationStep pendingTaskAlt = null;
    public NavigationStep pendingTask = null;
    /**
     * True from onListenerConnected until onListenerDisconnected. While false,
     * getActiveNotificationsSafe returns an empty array and localReceiver does not cancel
     * anything.
     */
    public boolean listenerConnected = false;
    public final HashMap pendingByKey = new HashMap<>();
    /**
     * Static cache for normalizePackage: 0 while undetermined, then 1 or 2 once a matching
     * preference has been found. Because it is static, it survives re-creation of the service
     * within the same process.
     */
    public static int packageVariant;
    /**
     * Treats a notification as a group conversation when its extras carry the platform's
     * group-conversation flag. For messaging apps, a hyphenated tag or a lower-cased channel id
     * containing "group_chat" also counts. A null notification yields false.
     */
    public final boolean isGroupChat(StatusBarNotification sbn) {
        if (sbn == null) return false;
        String packageName = sbn.getPackageName();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sbn.getNotification() != null && sbn.getNotification().extras != null) {
            if (sbn.getNotification().extras.getBoolean("android.isGroupConversation", false)) {
                return true;
            }
        }
        if (NotificationRule.isMessagingApp(packageName)) {
            if (sbn.getTag() != null && sbn.getTag().contains("-") && sbn.getTag().contains("")) {
                return true;
            }
            // Notification channels and getChannelId exist only from Android O, so older devices
            // rely on the extras flag and the tag check.
            if (sdkInt >= Build.VERSION_CODES.O) {
                if (sbn.getNotification() != null && sbn.getNotification().getChannelId() != null) {
                    if (sbn.getNotification().getChannelId().toLowerCase().contains("group_chat")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    // Fires the first action that marks the conversation as read.
    public final boolean tryMarkReadAction(Notification.Action[] actions) {
        // executed guards the loop, so once one action's intent has been sent the remaining
        // actions are ignored. From P on, the semantic action is tried first and the localized
        // label is the fallback; on older versions the label is the only test. A canceled
        // PendingIntent is logged and the search goes on, and a null or empty array returns false.
        boolean executed = false;
        if (actions != null && actions.length > 0) {
            Notification.Action[] actionsList = actions;
            for (Notification.Action action : actionsList) {
                if (!executed) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (action.getSemanticAction() == Notification.Action.SEMANTIC_ACTION_MARK_AS_READ) {
                            try {
                                action.actionIntent.send();
                                executed = true;
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!executed && action.title != null) {
                        String title = action.title.toString();
                        String normalized = title.toLowerCase();
                        String markReadLabel = getString(R.string.android_notification_button_mark_read).toLowerCase();
                        if (normalized.contains(markReadLabel)) {
                            try {
                                action.actionIntent.send();
                                executed = true;
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return executed;
    }
    /**
     * Hands the rule to the same serial sendExecutor that runs the delay and the task chain. It is
     * invoked from the OnceRunnable built in scheduleNotification, so processing is queued behind
     * anything already submitted, including sleeps for other packages.
     */
    public final void queueNotification(final NotificationRule rule) {
        final NotificationService self = this;
        sendExecutor.submit(new Runnable() {
            @Override
            public void run() {
                self.processNotification(rule);
            }
        });
    }
    /**
     * Synchronized on the service, the same monitor as takeNotification and the id cleanup in
     * onNotificationRemoved, so id allocation and both maps change together. The newest
     * messaging-style notification is attached first, then the rule is given the lowest free id
     * and filed under getWearIndex(). That index is appended to the key's list, so a key forwarded
     * three times might hold [1, 4, 5].
     */
    public final synchronized void broadcastNotification(NotificationRule rule) {
        UserPreferences.getInstance(getApplicationContext());
        Intent notifyIntent = CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        notifyIntent.putExtra("app", (Parcelable) rule);
        attachLatestNotification(rule);
        rule.setId(nextNotificationId());
        int idValue = rule.getWearIndex();
        activeById.put(idValue, rule);
        ArrayList<Integer> existing = idsByKey.get(rule.getNotificationKey());
        if (existing == null) {
            existing = new ArrayList<Integer>();
        }
        existing.add(idValue);
        idsByKey.put(rule.getNotificationKey(), existing);
        CommonUtils.sendAppBroadcast(this.getApplicationContext(), notifyIntent);
    }
    /**
     * Resolves with ignoreState false so the handled-time repeat check applies, and a null result
     * means the notification was filtered out and nothing is sent. After sending, the key joins
     * recentKeys. The package record's handled time is set to the chosen notification's when, so a
     * later resolve of a notification no newer than that is rejected. The snapshot then supplies
     * the last texts that the duplicate and count checks compare against.
     */
    public final void processNotification(NotificationRule rule) {
        NotificationRule resolved = resolveNotification(rule, false);
        if (resolved == null) return;
        broadcastNotification(resolved);
        if (resolved.getNotificationKey() != null) {
            recentKeys.add(resolved.getNotificationKey());
        }
        NotificationRecord recordOld = packageStates.get(resolved.getPackageName());
        if (recordOld != null) {
            if (resolved.getStatusBarNotification() != null) {
                recordOld.setPostedWhen(resolved.getStatusBarNotification().getNotification().when);
            }
            // When no notification is attached, handledWhen is copied from the record's existing
            // postedWhen instead of a fresh time.
            recordOld.setHandledWhen(recordOld.getPostedWhen());
        }
        snapshotNotificationState(resolved);
    }
    /**
     * Pulls a count out of text. First it looks for a leading number of one to three digits
     * followed by a space, so "12 new" gives 12. Otherwise it splits on spaces and checks words in
     * pairs from both ends toward the middle. For "You have 5 new" (four words, halfLen 2), round
     * 0 checks "You" and "new" and round 1 checks "have" then "5", returning 5. Values above 999
     * are passed over, and no match or any exception gives 0.
     */
    public final int parseCountPrefix(String text) {
        if (text == null || text.isEmpty()) return 0;
        try {
            if (text.length() >= 2 && Character.isDigit(text.charAt(0)) && text.charAt(1) == ' ') {
                return Integer.parseInt(text.substring(0, 1));
            }
            if (text.length() >= 3 && Character.isDigit(text.charAt(0)) && Character.isDigit(text.charAt(1)) && text.charAt(2) == ' ') {
                return Integer.parseInt(text.substring(0, 2));
            }
            if (text.length() >= 4 && Character.isDigit(text.charAt(0)) && Character.isDigit(text.charAt(1)) && Character.isDigit(text.charAt(2)) && text.charAt(3) == ' ') {
                return Integer.parseInt(text.substring(0, 3));
            }
            String[] parts = text.split(" ");
            int halfLen = parts.length / 2;
            // Rounding up for an odd word count makes sure the middle word is examined. With five
            // words halfLen is 3, and the middle word is checked from both ends in the last round.
            if (parts.length % 2 > 0) halfLen++;
            for (int i = 0; i < halfLen; i++) {
                String first = parts[i];
                if (CommonUtils.isInteger(first)) {
                    int val = Integer.parseInt(first);
                    if (val <= 999) return val;
                }
                String last = parts[parts.length - 1 - i];
                if (CommonUtils.isInteger(last)) {
                    int val = Integer.parseInt(last);
                    if (val <= 999) return val;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
    // Reads the texts set on a RemoteViews through reflection on its pending actions.
    public final String[] extractRemoteViewTexts(RemoteViews views) {
        String title = "";
        String body = "";
        try {
            Class<?> actionClass = Class.forName("android.widget.RemoteViews$Action");
            Field actionsField = RemoteViews.class.getDeclaredField("mActions");
            actionsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            java.util.List<Object> actions = (java.util.List<Object>) actionsField.get(views);
            // With no action list, empty title and body are returned at once.
            if (actions == null) return new String[]{title, body.trim()};
            for (Object action : actions) {
                if (!action.getClass().getName().contains("$ReflectionAction")) continue;
                Field typeField = action.getClass().getDeclaredField("type");
                typeField.setAccessible(true);
                int type = typeField.getInt(action);
                if (type != 9 && type != 10) continue;
                // The view id is read from the base Action class. If that field is absent, the id
                // stays -1 and the text is treated as body rather than title.
                int viewIdValue = -1;
                try {
                    Field viewIdField = actionClass.getDeclaredField("viewId");
                    viewIdField.setAccessible(true);
                    viewIdValue = viewIdField.getInt(action);
                } catch (NoSuchFieldException ignored) {
                }
                Field valueField = action.getClass().getDeclaredField("value");
                valueField.setAccessible(true);
                CharSequence cs = (CharSequence) valueField.get(action);
                // Null values, a literal ellipsis and texts that parse as integers are skipped, so
                // they never reach title or body.
                if (cs == null || cs.equals("...") || CommonUtils.isInteger(cs.toString())) continue;
                // Texts on the title view are concatenated trimmed and without a separator. Every
                // other text becomes a body line ending in a newline, which callers trim. A
                // reflection failure part way through returns whatever was gathered up to that
                // point.
                if (viewIdValue == android.R.id.title) {
                    title += cs.toString().trim();
                } else {
                    body += cs.toString() + "\n";
                }
            }
        } catch (Exception ignored) {
        }
        return new String[]{title, body};
    }
    /**
     * Prefers bigContentView and falls back to contentView. Unlike extractRemoteViewTexts, it
     * reads every action's methodName and value through ReflectHelper without filtering by action
     * class. The first setText value becomes the title and later ones become body lines, so
     * setText values X, Y, Z give title X and body "Y\nZ".
     */
    public String[] extractSetTextValues(Notification notification) {
        RemoteViews views = notification.bigContentView != null ? notification.bigContentView : notification.contentView;
        if (views == null) return new String[]{"", ""};
        String title = "";
        String body = "";
        try {
            Field actionsField = views.getClass().getDeclaredField("mActions");
            actionsField.setAccessible(true);
            // The cast expects an ArrayList. Any other list type throws, the catch swallows it,
            // and empty texts are returned.
            ArrayList<Object> actions = (ArrayList<Object>) actionsField.get(views);
            if (actions == null) return new String[]{title, body.trim()};
            for (Object action : actions) {
                ReflectHelper.FieldReader reader = ReflectHelper.reader;
                Object methodName = reader.read(action, "methodName");
                Object value = reader.read(action, "value");
                if (value != null && methodName instanceof String && methodName.equals("setText")) {
                    if (TextUtils.isEmpty(title)) {
                        title = value.toString();
                    } else {
                        body += value.toString() + "\n";
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return new String[]{title, body.trim()};
    }
    /**
     * Runs on postExecutor for every posted notification. It extracts the texts and updates the
     * package record, then tries the package's custom rules (skipping pick-by-index ones), the app
     * rule and, unless disabled, the default rule. The first rule whose shouldNotify passes is
     * filled with freshly extracted texts and the notification, and is returned. When
     * isWakeOnNotify is set, that rule also needs a clearable notification. Any unexpected
     * exception yields null.
     */
    public NotificationRule matchNotification(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        String title = "";
        String text = "";
        String sub = "";
        String tag = sbn.getTag();
        try {
            try {
                try {
                    boolean block = false;
                    try {
                        String appLabel = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                        String[] texts = extractNotificationTexts(appLabel, sbn, null);
                        title = texts[0];
                        text = texts[1];
                        sub = texts[2];
                        // The fourth extracted value is "1" when title and text stayed empty after
                        // every fallback. Such notifications are dropped here.
                        block = texts[3].equals("1");
                        String channelId = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            channelId = sbn.getNotification().getChannelId();
                        }
                        // One configured package posting on particular channels is not dropped for
                        // empty text. If getChannelId returns null, the contains call throws, the
                        // surrounding catch absorbs it, and the notification continues past this
                        // check.
                        boolean zaloQuiet = channelId.contains("zalo") && channelId.contains("channel") && LicenseStrings.zaloPackage.get().equals(packageName);
                        if (!zaloQuiet && block) return null;
                    } catch (Exception ignored) {
                    }
                    parseCountPrefix(sbn.getNotification().tickerText.toString());
                } catch (Exception ignored) {
                }
                parseCountPrefix(title + " " + text);
                NotificationRecord record = packageStates.get(packageName);
                // A missing or expired record is replaced by a new one built from this
                // notification, with the old record passed to the constructor. A live record only
                // has its texts updated, keeping its task and times.
                if (record == null || record.isExpired()) {
                    record = new NotificationRecord(sbn, title, text, sub, sbn.getNotification().when, record);
                    packageStates.put(packageName, record);
                } else {
                    record.updateTexts(title, text, sub);
                }
            } catch (Exception ignored) {
            }
            if (BroadcastHelper.getInstance().resolveStateKeyed(getApplicationContext(), packageName) != BroadcastHelper.lookupFirstTable(78)) {
                // Custom rules are tried before the app rule, and the first match returns
                // immediately. Custom rules therefore take precedence whenever their conditions
                // hold.
                List<SimpleNotification> candidates = (List<SimpleNotification>) prefs.getCustomRules().get(packageName);
                if (candidates != null) {
                    for (SimpleNotification candidate : candidates) {
                        if (candidate == null || candidate.isPickByIndex()) continue;
                        boolean matchesTagged = candidate.shouldNotify(getApplicationContext(), title, text, sub, tag);
                        boolean needsPresent = candidate.isWakeOnNotify();
                        if (!matchesTagged) continue;
                        if (needsPresent && !sbn.isClearable()) continue;
                        String[] updated = extractNotificationTexts(CommonUtils.getAppLabel(getApplicationContext(), packageName), sbn, candidate);
                        candidate.setTitle(updated[0]);
                        candidate.setBodyText(updated[1]);
                        candidate.setOriginalText(updated[1]);
                        candidate.setSubText(updated[2]);
                        candidate.setStatusBarNotification(sbn);
                        return candidate;
                    }
                }
            }
            NotificationRule preferred = prefs.getAppRule(packageName);
            NotificationRule taggedPref = matchWithPreference(preferred, sbn, title, text, sub, tag);
            if (taggedPref != null) return taggedPref;
            // In this global state the default rule is never consulted, so only custom and app
            // rules can match.
            if (BroadcastHelper.getInstance().resolveState(getApplicationContext()) == BroadcastHelper.lookupFirstTable(83)) {
                return null;
            }
            NotificationRule fallback = prefs.getDefaultRule(getApplicationContext());
            if (!fallback.isDisabled()) {
                NotificationRule taggedFallback = matchWithPreference(fallback, sbn, title, text, sub, tag);
                if (taggedFallback != null) return taggedFallback;
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return null;
    }
    /**
     * Computes the send delay: 0 ms for instant rules and 400 ms otherwise. forceDelay also
     * enables the Bluetooth adapter and sets 60000 ms. Conversation mode then overrides both, so a
     * rule with 5 delay seconds waits 5000 ms even when forceDelay is set.
     */
    public final void scheduleNotification(NotificationRule rule, boolean forceDelay) {
        if (rule == null) return;
        int delayMs = rule.isInstant() ? 0 : 400;
        if (forceDelay) {
            BluetoothHelper.getInstance().enableAdapter();
            delayMs = 60000;
        }
        if (rule.isConversationMode()) {
            delayMs = rule.getDelaySeconds() * 1000;
        }
        UserPreferences.getInstance(getApplicationContext());
        String packageName = rule.getPackageName();
        NotificationRecord record = packageStates.get(packageName);
        // A missing record, or an expired one whose task has been marked cancelled, is replaced by
        // a blank record that carries the old one.
        if (record == null) {
            record = new NotificationRecord(null, "", "", "", 0L, record);
        } else if (record.isExpired()) {
            if (record.getTask() != null) {
                record.getTask().setCancelled(true);
            }
            record = new NotificationRecord(null, "", "", "", 0L, record);
        }
        // The package's previous task is marked cancelled before the new OnceRunnable is
        // installed, so the record only ever references the newest task.
        if (record.getTask() != null) {
            record.getTask().setCancelled(true);
        }
        final NotificationRule pendingRule = rule;
        final NotificationService self = this;
        record.setTask(new OnceRunnable(new Runnable() {
            @Override
            public void run() {
                self.queueNotification(pendingRule);
            }
        }));
        // The delay is a SleepRunnable submitted ahead of the task on the one sendExecutor thread.
        // Whatever time it spends also holds back every task queued after it, for any package.
        if (delayMs > 0) {
            sendExecutor.submit(new SleepRunnable(delayMs));
        }
        sendExecutor.submit(record.getTask());
    }
    /**
     * Re-reads the package's active notifications and picks the one that best represents its
     * current state. It applies the rule's drop conditions and extracts texts, and may switch to a
     * custom or app rule that matches those texts. Include, block and allow filters follow, then
     * repeat, count and handled-time checks, and finally an optional title/body swap. It returns
     * null to drop the event, otherwise the rule to send, which need not be the source object.
     */
    public NotificationRule resolveNotification(final NotificationRule source, boolean ignoreState) {
        NotificationRule notificationRule = source;
        String packageName = source.getPackageName();

        StatusBarNotification preferred = null;
        StatusBarNotification latestMsg = null;
        StatusBarNotification latestBig = null;
        StatusBarNotification latestInbox = null;
        List<StatusBarNotification> matchingNotifications = new ArrayList<StatusBarNotification>();
        // These hold the newest when seen so far. The strict greater-than keeps the first of equal
        // timestamps, and a notification whose when is 0 is never chosen as latest message or big
        // text.
        long longBody = 0L;
        long longText = 0L;
        try {
            StatusBarNotification[] active = getActiveNotificationsSafe();
            for (StatusBarNotification sbn : active) {
                if (!packageName.equals(normalizePackage(sbn.getPackageName()))) continue;
                matchingNotifications.add(sbn);
                if (sbn.getNotification().when > longBody && CommonUtils.isMessagingStyle(sbn)) {
                    longBody = sbn.getNotification().when;
                    latestMsg = sbn;
                }
                if (sbn.getNotification().when > longText && CommonUtils.isBigTextStyle(sbn)) {
                    longText = sbn.getNotification().when;
                    latestBig = sbn;
                }
                // The inbox-style pick has no time comparison; the last one in array order wins.
                if (CommonUtils.isInboxStyle(sbn)) {
                    latestInbox = sbn;
                }
            }
        } catch (Exception ex) {
            // On failure the candidate list stays empty, so no notification is chosen further down
            // and the source rule's existing texts are used.
            CommonUtils.sendInfoMessage(getApplicationContext(), "Failed to retrieve notifications, please check permissions or reboot phone");
        }
        if (BroadcastHelper.getInstance().resolveState(getApplicationContext()) != BroadcastHelper.lookupFirstTable(91)) {
            StatusBarNotification target = latestMsg;
            // Without a messaging-style notification, the second matching notification is used for
            // the drop checks when at least two exist.
            if (target == null && matchingNotifications.size() >= 2) {
                target = matchingNotifications.get(1);
            }
            if (NotificationRule.isMessagingApp(packageName)) {
                if (target != null) {
                    // On O and later, a messaging app's notification on a channel whose id
                    // contains "silent" and carrying exactly one action is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && target.getNotification().getChannelId().contains("silent")
                            && target.getNotification().actions != null
                            && target.getNotification().actions.length == 1) {
                        return null;
                    }
                    // With sendOnLock, two or more notifications from the package drop the event
                    // if any of them is ongoing and not clearable. That list is built from the raw
                    // package name.
                    if (source.isSendOnLock()) {
                        List<StatusBarNotification> groupNotifications = getNotificationsForPackage(packageName);
                        if (groupNotifications.size() >= 2) {
                            for (StatusBarNotification candidate : groupNotifications) {
                                if (candidate.isOngoing() && !candidate.isClearable()) {
                                    return null;
                                }
                            }
                        }
                    }
                    if (source.isClearOnOpen() && isGroupChat(target)) {
                        return null;
                    }
                }
            } else if (target != null) {
                if (source.isClearOnOpen() && isGroupChat(target)) {
                    return null;
                }
            }
        }
        String[] extractedTexts = null;
        // In this state, conversation mode, pick-by-index and inbox-style apps each choose
        // differently. In the other state only pick-by-index and the inbox-only path remain.
        if (BroadcastHelper.getInstance().resolveStateKeyed(getApplicationContext(), packageName) != BroadcastHelper.lookupFirstTable(81)) {
            // Conversation mode prefers the newest messaging-style notification with its full
            // message history. Next comes the newest big-text one, then the first match with its
            // text lines.
            if (source.isConversationMode()) {
                if (latestMsg == null) {
                    if (latestBig != null) {
                        preferred = latestBig;
                        String appLabel = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                        extractedTexts = extractNotificationTexts(appLabel, latestBig, source);
                        String fullText = extractMessagesText(latestBig, extractedTexts[1]);
                        extractedTexts[1] = fullText;
                    } else if (matchingNotifications.size() > 0) {
                        preferred = matchingNotifications.get(0);
                        String appLabelAlt = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                        extractedTexts = extractNotificationTexts(appLabelAlt, preferred, source);
                        CharSequence[] lines = (CharSequence[]) CommonUtils.getStatusBarExtras(preferred).get("android.textLines");
                        if (lines != null) {
                            // Text lines are split into sender and message. Lines "A: hi" and "A:
                            // ok" have one sender, giving title "A" and body "hi\nok". Lines "A:
                            // hi" and "B: yo" keep the app label as title and the raw lines as
                            // body. Either way the empty-text flag is cleared.
                            SenderLines senderLines = new SenderLines(lines, extractedTexts[0]);
                            if (senderLines.hasSingleSender()) {
                                extractedTexts[0] = senderLines.getFirstSender();
                                extractedTexts[1] = senderLines.getMessages();
                                extractedTexts[3] = "0";
                            } else {
                                extractedTexts[0] = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                                extractedTexts[1] = senderLines.getAllLines();
                                extractedTexts[3] = "0";
                            }
                        }
                    }
                } else {
                    preferred = latestMsg;
                    String appLabel = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                    extractedTexts = extractNotificationTexts(appLabel, latestMsg, source);
                    String fullText = extractMessagesText(latestMsg, extractedTexts[1]);
                    extractedTexts[1] = fullText;
                }
            } else if (source.isPickByIndex()) {
                if (latestMsg != null) {
                    preferred = latestMsg;
                } else if (matchingNotifications.size() > 0) {
                    // Skip-first moves the start to index 1 unless only one notification exists.
                    // For one configured package, the newest by when from that start is chosen,
                    // but only with more than two matches; with one or two, nothing is picked.
                    int startIndex = source.isSkipFirst() ? 1 : 0;
                    if (matchingNotifications.size() == 1 && startIndex == 1) startIndex = 0;
                    if (source.getPackageName().equals(LicenseStrings.newestFirstPackage.get())) {
                        if (matchingNotifications.size() > 2) {
                            StatusBarNotification newest = matchingNotifications.get(startIndex);
                            for (int i = startIndex; i < matchingNotifications.size(); i++) {
                                StatusBarNotification candidate = matchingNotifications.get(i);
                                if (newest.getNotification().when < candidate.getNotification().when) {
                                    newest = candidate;
                                }
                            }
                            preferred = newest;
                        }
                    } else if (matchingNotifications.size() > startIndex) {
                        preferred = matchingNotifications.get(startIndex);
                    }
                }
            } else if (NotificationRule.isInboxStyleApp(packageName)) {
                if (latestInbox != null) {
                    preferred = latestInbox;
                    String appLabel = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                    // Inbox-style apps extract in combine mode, which appends text lines in array
                    // order instead of reversed.
                    extractedTexts = extractTextsInternal(appLabel, latestInbox, source, true);
                } else if (latestMsg != null) {
                    preferred = latestMsg;
                    String appLabel = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                    extractedTexts = extractTextsInternal(appLabel, latestMsg, source, true);
                    String fullText = extractMessagesText(latestMsg, extractedTexts[1]);
                    extractedTexts[1] = fullText;
                } else if (latestBig != null) {
                    preferred = latestBig;
                    String appLabel = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                    extractedTexts = extractTextsInternal(appLabel, latestBig, source, true);
                    String fullText = extractMessagesText(latestBig, extractedTexts[1]);
                    extractedTexts[1] = fullText;
                }
            }
        } else {
            if (source.isPickByIndex()) {
                if (latestMsg == null) {
                    if (matchingNotifications.size() > 0) {
                        int startIndex = source.isSkipFirst() ? 1 : 0;
                        if (matchingNotifications.size() == 1 && startIndex == 1) startIndex = 0;
                        if (source.getPackageName().equals(LicenseStrings.newestFirstPackage.get())) {
                            if (matchingNotifications.size() > 2) {
                                StatusBarNotification newest = matchingNotifications.get(startIndex);
                                for (int i = startIndex; i < matchingNotifications.size(); i++) {
                                    StatusBarNotification candidate = matchingNotifications.get(i);
                                    if (newest.getNotification().when < candidate.getNotification().when) {
                                        newest = candidate;
                                    }
                                }
                                preferred = newest;
                            }
                        } else {
                            if (matchingNotifications.size() > startIndex) {
                                preferred = matchingNotifications.get(startIndex);
                            }
                        }
                    }
                } else {
                    preferred = latestMsg;
                }
            } else if (NotificationRule.isInboxStyleApp(packageName)) {
                if (latestInbox != null) {
                    preferred = latestInbox;
                    String appLabel = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                    extractedTexts = extractTextsInternal(appLabel, latestInbox, source, true);
                }
            }
        }
        // Once a notification is chosen it is attached to the source. Texts are extracted in the
        // normal, non-combining way if no branch above produced them.
        if (preferred != null) {
            try {
                source.setStatusBarNotification(preferred);
                refreshPreferences(preferred);
                if (extractedTexts == null) {
                    String appLabelPref = CommonUtils.getAppLabel(getApplicationContext(), packageName);
                    extractedTexts = extractNotificationTexts(appLabelPref, preferred, source);
                }
                String title = extractedTexts[0];
                String body = extractedTexts[1];
                String sub = extractedTexts[2];
                boolean block = extractedTexts[3].equals("1");
                // Inbox-line mode replaces the body with the first or last inbox line and the
                // title with android.title. It clears the subtext and the empty-text flag, so
                // these texts are always applied.
                if (source.isUseInboxLine() && latestInbox != null) {
                    if (latestInbox.getNotification() != null && latestInbox.getNotification().extras != null) {
                        CharSequence[] lines = latestInbox.getNotification().extras.getCharSequenceArray("android.textLines");
                        if (lines != null && lines.length > 0) {
                            String line;
                            if (source.isFirstInboxLine()) {
                                line = lines[0].toString();
                            } else {
                                line = lines[lines.length - 1].toString();
                            }
                            sub = "";
                            body = line != null ? line : "";
                            String extractedTitle = latestInbox.getNotification().extras.getString("android.title");
                            title = extractedTitle != null ? extractedTitle : "";
                            block = false;
                        }
                    }
                }
                // Re-matches custom rules against the chosen texts, where the first match wins and
                // pick-by-index rules are not skipped. The app rule is tried next, but only when
                // the package has a custom list. Without a match, the source rule stays.
                boolean matched = false;
                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                if (BroadcastHelper.getInstance().resolveStateKeyed(getApplicationContext(), packageName) != BroadcastHelper.lookupFirstTable(83)) {
                    List<SimpleNotification> candidates = (List<SimpleNotification>) prefs.getCustomRules().get(packageName);
                    if (candidates != null) {
                        String tag = preferred.getTag();
                        for (SimpleNotification candidate : candidates) {
                            if (matched) continue;
                            if (candidate == null) continue;
                            boolean matchedTagged = candidate.shouldNotify(getApplicationContext(), title, body, sub, tag);
                            boolean needsPresentTagged = candidate.isWakeOnNotify();
                            if (!matchedTagged) continue;
                            if (needsPresentTagged && !preferred.isClearable()) continue;
                            matched = true;
                            notificationRule = candidate;
                        }
                        if (!matched) {
                            NotificationRule preferredNotificationRule = prefs.getAppRule(packageName);
                            if (preferredNotificationRule != null) {
                                boolean matchedPrefTagged = preferredNotificationRule.shouldNotify(getApplicationContext(), title, body, sub, tag);
                                boolean needsPresentPref = preferredNotificationRule.isWakeOnNotify();
                                if (matchedPrefTagged) {
                                    if (!needsPresentPref || preferred.isClearable()) {
                                        notificationRule = preferredNotificationRule;
                                    }
                                }
                            }
                        }
                    }
                }
                // When title and text are both empty, the rule keeps the texts it already had
                // instead of being overwritten with blanks.
                if (!block) {
                    notificationRule.setTitle(title);
                    notificationRule.setBodyText(body);
                    notificationRule.setOriginalText(body);
                    notificationRule.setSubText(sub);
                }
                // All three filters see "title body"; failing any one drops the event. An
                // exception anywhere in this block is swallowed, and the rule continues to the
                // checks below with whatever texts were set before it.
                String contentHead = title + " " + body;
                boolean containsMatch = notificationRule.matchesInclude(contentHead);
                if (!containsMatch) return null;
                boolean removedMatch = notificationRule.isNotBlocked(contentHead);
                if (!removedMatch) return null;
                boolean requestedMatch = notificationRule.matchesAllowList(contentHead);
                if (!requestedMatch) return null;
            } catch (Exception ignored) {
            }
        }
        // Suppresses an unchanged body once both the last and the current texts are non-empty.
        // With interval 0, an identical body is always dropped. With interval 30 the window is
        // 30000 ms: a same body 10 s later is dropped, 40 s later it is sent.
        if (notificationRule.isBypassDnd()) {
            if (!notificationRule.getLastText().isEmpty() && !notificationRule.getLastTitle().isEmpty()) {
                if (!notificationRule.getBodyText().isEmpty() && !notificationRule.getTitle().isEmpty()) {
                    if (notificationRule.getRepeatInterval() == 0) {
                        if (notificationRule.getLastText().equals(notificationRule.getBodyText())) return null;
                    } else {
                        long now = System.currentTimeMillis();
                        long lastAt = notificationRule.getLastNotifyTime();
                        if (now - lastAt < notificationRule.getRepeatInterval() * 1000) {
                            if (notificationRule.getLastText().equals(notificationRule.getBodyText())) return null;
                        }
                    }
                }
            }
        }
        if (BroadcastHelper.getInstance().resolveStateKeyed(getApplicationContext(), packageName) != BroadcastHelper.lookupFirstTable(83)) {
            // The count filter drops the event while offset plus count stays under the limit and
            // the count differs from the last one, recording the texts as last. With offset 0,
            // limit 5, count 2 and last count 1, it is dropped. Count 5, or a count equal to the
            // last, passes.
            if (notificationRule.isCountFilter()) {
                if (!notificationRule.getLastText().isEmpty() && !notificationRule.getLastTitle().isEmpty()) {
                    if (!notificationRule.getBodyText().isEmpty() && !notificationRule.getTitle().isEmpty()) {
                        int count = notificationRule.getCount();
                        if (notificationRule.getCountOffset() + count < notificationRule.getCountLimit() && count != notificationRule.getLastCount()) {
                            notificationRule.setLastTitle(notificationRule.getTitle());
                            notificationRule.setLastText(notificationRule.getBodyText());
                            notificationRule.setLastSubText(notificationRule.getSubText());
                            return null;
                        }
                    }
                }
            }
            // Unless repeats are allowed, a notification whose when is not newer than the record's
            // handled time is dropped. With handled 1000, a when of 1000 is dropped and 1001
            // passes; ignoreState skips this check.
            if (!ignoreState) {
                NotificationRecord record = packageStates.get(packageName);
                if (record != null && !notificationRule.isRepeatAllowed() && notificationRule.getStatusBarNotification() != null && notificationRule.getStatusBarNotification().getNotification().when > 0L) {
                    long captureWhen = notificationRule.getStatusBarNotification().getNotification().when;
                    long recordedWhen = record.getHandledWhen();
                    if (recordedWhen >= captureWhen) {
                        return null;
                    }
                }
            }
        }
        // Swapping runs last, after every filter, so filters and repeat checks see the unswapped
        // title and body.
        if (notificationRule.isSwapTitleText()) {
            String previousText = notificationRule.getTitle();
            notificationRule.setTitle(notificationRule.getBodyText());
            notificationRule.setBodyText(previousText);
        }
        return notificationRule;
    }
    public void refreshPreferences(StatusBarNotification sbn) {
        UserPreferences.getInstance(getApplicationContext());
    }

    /**
     * Returns null for a missing preference, a failed shouldNotify, or a wake-on-notify rule with
     * a non-clearable notification. Otherwise it re-extracts texts with this rule so its options
     * (ignoring summaries, skipping the first line, removing lines) apply. The same preference
     * object is filled and returned.
     */
    public final NotificationRule matchWithPreference(NotificationRule pref, StatusBarNotification sbn, String title, String body, String sub, String tag) {
        if (pref == null) return null;
        boolean matchedTagged = pref.shouldNotify(getApplicationContext(), title, body, sub, tag);
        boolean needsPresentTagged = pref.isWakeOnNotify();
        if (!matchedTagged) return null;
        if (needsPresentTagged && !sbn.isClearable()) return null;
        String[] updated = extractNotificationTexts(CommonUtils.getAppLabel(getApplicationContext(), pref.getPackageName()), sbn, pref);
        pref.setTitle(updated[0]);
        pref.setBodyText(updated[1]);
        pref.setOriginalText(updated[1]);
        pref.setSubText(updated[2]);
        pref.setStatusBarNotification(sbn);
        return pref;
    }

    /**
     * Called after a removal has been broadcast. It marks a still-pending delayed send for the
     * package as cancelled, and does nothing when there is no record or task.
     */
    public final void cancelDelayed(NotificationRule rule) {
        if (rule == null) return;
        String packageName = rule.getPackageName();
        NotificationRecord record = packageStates.get(packageName);
        if (record != null && record.getTask() != null) {
            record.getTask().setCancelled(true);
        }
    }
    /**
     * Picks the newest messaging-style notification whose package equals the rule's package
     * exactly, with no normalizePackage. When none exists, the rule keeps the notification it
     * already carries. Any failure to read active notifications leaves the rule untouched.
     */
    public void attachLatestNotification(NotificationRule rule) {
        String packageName = rule.getPackageName();
        StatusBarNotification[] active = null;
        StatusBarNotification preferred = null;
        try {
            active = getActiveNotificationsSafe();
        } catch (Exception ignored) {
        }
        if (active != null) {
            long latest = 0L;
            for (StatusBarNotification sbn : active) {
                if (!sbn.getPackageName().equals(packageName)) continue;
                if (!CommonUtils.isMessagingStyle(sbn)) continue;
                if (sbn.getNotification().when > latest) {
                    latest = sbn.getNotification().when;
                    preferred = sbn;
                }
            }
            if (preferred != null) {
                rule.setStatusBarNotification(preferred);
                refreshPreferences(preferred);
            }
        }
    }
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    /**
     * Returns the first notification of the package in array order. It returns null when none
     * matches, when disconnected (the array is empty), or on an exception.
     */
    public StatusBarNotification findActiveNotification(String packageName) {
        try {
            StatusBarNotification[] active = getActiveNotificationsSafe();
            for (StatusBarNotification sbn : active) {
                if (packageName.equals(sbn.getPackageName())) return sbn;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * True only when the first active notification of that configured package is ongoing.
     */
    public boolean hasOngoingNotification() {
        StatusBarNotification sbn = findActiveNotification(LicenseStrings.ongoingPackage);
        return sbn != null && sbn.isOngoing();
    }
    /**
     * Stores the current texts and time as the "last" values that resolveNotification compares
     * against for duplicate and count suppression.
     */
    public final void snapshotNotificationState(NotificationRule rule) {
        rule.setLastTitle(rule.getTitle());
        rule.setLastText(rule.getBodyText());
        rule.setLastSubText(rule.getSubText());
        rule.setLastNotifyTime(System.currentTimeMillis());
    }
    // Maps a package that exists under two app ids to the variant the user has configured.
    public String normalizePackage(String packageName) {
        if (packageName == null) return "";
        if (!packageName.toLowerCase().equals("")) return packageName;
        // The preference lookup runs only while packageVariant is 0. Once set to 1 or 2 the answer
        // is cached for the whole process. If neither preference exists, it stays 0 and the lookup
        // repeats on every call.
        if (packageVariant == 0) {
            UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
            if (prefs != null) {
                if (prefs.getAppRule("com.ants360.yicamera.international") != null) {
                    packageVariant = 2;
                } else if (prefs.getAppRule("") != null) {
                    packageVariant = 1;
                }
            }
        }
        if (packageVariant == 2) {
            return "com.ants360.yicamera.international";
        }
        if (packageVariant == 1) {
            return "";
        }
        return packageName;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        notifyTagPattern = Pattern.compile("#notify_(\\S{3,6}+)");
        recentKeys = new RecentKeyCache(10);
        seenKeys = new HashSet<String>();

        if (UserPreferences.getInstance(getApplicationContext()) == null) {
            try {
                UserPreferences.reload(getApplicationContext());
            } catch (Exception ignored) {
            }
        }

        IntentFilter localReceiverFilter = new IntentFilter();
        localReceiverFilter.addAction("");
        localReceiverFilter.addAction("");
        localReceiverFilter.addAction("");
        localReceiverFilter.addAction("");
        localReceiverFilter.addAction("");
        try {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(localReceiver, localReceiverFilter);
        } catch (Exception ignored) {
        }
        IntentFilter controlReceiverFilter = new IntentFilter();
        controlReceiverFilter.addAction("");
        controlReceiverFilter.addAction("adef7e89-3ced-4877-913c-60ca78202524");
        controlReceiverFilter.addAction("");
        controlReceiverFilter.addAction("");
        try {
            ContextCompat.registerReceiver(getApplicationContext(), controlReceiver, controlReceiverFilter, LicenseStrings.receiverPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception ignored) {
        }

        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        try {
            ContextCompat.registerReceiver(getApplicationContext(), bluetoothReceiver, bluetoothFilter, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
        } catch (Exception ignored) {
        }
        try {
            getApplicationContext().unregisterReceiver(controlReceiver);
        } catch (Exception ignored) {
        }
        try {
            getApplicationContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception ignored) {
        }
        packageStates.clear();
        seenKeys = null;
        notifyTagPattern = null;
    }

    @Override
    public void onListenerConnected() {
        listenerConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        listenerConnected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(getApplicationContext(), NotificationService.class));
        }
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification notification) {
        String packageName = normalizePackage(notification.getPackageName());
        lastPostedTimes.put(packageName, System.currentTimeMillis());
        Bundle extras = CommonUtils.getStatusBarExtras(notification);
        if (packageName.equals("com.mc.headphones") && extras.getBoolean("testNotify", false)) {
            CommonUtils.sendActionBroadcast(this.getApplicationContext(), "5e645942-f5af-4d66-a9db-868fa7d7cd3f");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(29);
            }
            return;
        }
        if (ApplicationMC.disabled) return;
        postExecutor.submit(new Runnable() {
            @Override
            public void run() {
                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                // Nothing is matched while the Bluetooth adapter is off or preferences are not
                // loaded.
                if (!BluetoothHelper.getInstance().isAdapterEnabled() || prefs == null) return;
                if (BroadcastHelper.getInstance().resolveState(getApplicationContext()) == BroadcastHelper.lookupFifthTable(36)) {
                    if (metadataHandler.handlePosted(NotificationService.this, notification)) {
                        CommonUtils.sendActionBroadcast(getApplicationContext(), "com.mc.headphones.music.updateMetadata");
                        return;
                    }
                }
                NotificationRule matchRule = matchNotification(notification);
                if (matchRule != null) {
                    refreshPreferences(notification);
                    scheduleNotification(matchRule, false);
                }
                // This return comes after scheduling, so in this state the notification is still
                // sent but the screen is not woken.
                if (BroadcastHelper.getInstance().resolveState(getApplicationContext()) == BroadcastHelper.lookupFirstTable(83)) {
                    return;
                }
                if (matchRule != null && prefs.isTurnScreenOn()) {
                    PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. The
                    // timeout releases it after 1000 ms, and ON_AFTER_RELEASE keeps the screen on
                    // a little longer after that.
                    PowerManager.WakeLock wl = pm.newWakeLock(
                            PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                            "Notify:NotificationScreenOn");
                    wl.acquire(1000L);
                }
            }
        });
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification notification) {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        if (prefs == null || notification == null) return;
        final String packageName = normalizePackage(notification.getPackageName());
        notification.getId();
        postExecutor.submit(new Runnable() {
            @Override
            public void run() {
                UserPreferences currentPrefs = UserPreferences.getInstance(getApplicationContext());
                if (packageName.equals("com.mc.headphones")) return;
                if (ChecksumVerifier.getInstance().checkState(getApplicationContext()) != ChecksumVerifier.getByteF(18)) {
                    if (metadataHandler.handleRemoved(NotificationService.this, notification)) {
                        CommonUtils.sendActionBroadcast(getApplicationContext(), "com.mc.headphones.music.updateMetadata");
                        return;
                    }
                    // For the configured ongoing package, a removal may trigger a broadcast one
                    // second later on the main thread, if by then no ongoing notification remains.
                    // This needs the exit option enabled, more than 60000 ms since
                    // lastRemovalTime, and car mode either not active or not set to be ignored.
                    // Otherwise, a still-present ongoing notification ends handling here.
                    if (packageName.equals(LicenseStrings.ongoingPackage)) {
                        if (currentPrefs.isOngoingExitEnabled() && System.currentTimeMillis() - lastRemovalTime > 60000L
                                && (!currentPrefs.isIgnoreNotifAndroidAuto() || !isCarModeActive())) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!hasOngoingNotification()) {
                                        pendingTask = null;
                                        Intent senderIntent = new Intent("");
                                        senderIntent.putExtra("", packageName);
                                        CommonUtils.sendAppBroadcast(getApplicationContext(), senderIntent);
                                    }
                                }
                            }, 1000L);
                        } else if (hasOngoingNotification()) {
                            return;
                        }
                    }
                }
                // Uses the service monitor shared with broadcastNotification and takeNotification.
                // Every id issued for this key leaves activeById together with the key's list.
                synchronized (NotificationService.this) {
                    ArrayList<Integer> idsToRemove = idsByKey.remove(notification.getKey());
                    if (idsToRemove != null) {
                        for (Integer storedId : idsToRemove) {
                            activeById.remove(storedId);
                        }
                    }
                }
                if (!BluetoothHelper.getInstance().isAdapterEnabled()) return;
                try {
                    // Telecom removals always trigger this broadcast, independent of the
                    // notify-on-removal preference.
                    if (currentPrefs.isNotifyOnRemoval() || packageName.equals("com.android.server.telecom")) {
                        Intent contactNotifyIntent = CommonUtils.createAppIntent("");
                        contactNotifyIntent.putExtra("", true);
                        CommonUtils.sendAppBroadcast(getApplicationContext(), contactNotifyIntent);
                    }
                    Long lastTime = lastPostedTimes.get(packageName);
                    if (lastTime == null) lastTime = 0L;
                    // A removal within 1000 ms of a post from the same package is not treated as a
                    // dismissal. A post at 5000 ms and removal at 5600 ms is skipped; removal at
                    // 6200 ms is handled.
                    if (System.currentTimeMillis() - lastTime > 1000L) {
                        NotificationRule matched = currentPrefs.getAppRule(packageName);
                        // When the app rule does not pass shouldNotify with its own stored texts,
                        // the package's custom rules are tried. With no break, the last passing
                        // one replaces it.
                        if (matched != null
                                && !matched.shouldNotify(getApplicationContext(), matched.getTitle(), matched.getBodyText(), matched.getSubText(), "")
                                && ChecksumVerifier.getInstance().checkStateKeyed(getApplicationContext(), packageName) != ChecksumVerifier.getByteF(13)) {
                            List<SimpleNotification> extra = (List<SimpleNotification>) currentPrefs.getCustomRules().get(packageName);
                            if (extra != null) {
                                for (SimpleNotification candidate : extra) {
                                    if (candidate == null) continue;
                                    boolean candidateMatched = candidate.shouldNotify(getApplicationContext(), candidate.getTitle(), candidate.getBodyText(), candidate.getSubText(), "");
                                    if (candidateMatched) {
                                        matched = candidate;
                                    }
                                }
                            }
                        }
                        // A disabled or missing rule is never announced as removed. Otherwise the
                        // rule is broadcast and any pending delayed send for the package is
                        // cancelled.
                        if (matched == null) return;
                        if (matched.isDisabled()) return;
                        Intent likeIntent = CommonUtils.createAppIntent("5533acf8-a035-45c2-bd70-ed7546552523");
                        likeIntent.putExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590", (Serializable) matched);
                        CommonUtils.sendAppBroadcast(getApplicationContext(), likeIntent);
                        cancelDelayed(matched);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        ApplicationMC app = ApplicationMC.instance;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    public final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Takes the newest forwarded key off recentKeys, even when disconnected, in which case
            // it is discarded. When connected, it fires the notification's mark-read action if the
            // notification is still active, then cancels it by key.
            if (action.equals("") && recentKeys.size() > 0) {
                String recentKey = recentKeys.removeLast();
                if (recentKey != null && listenerConnected) {
                    String[] previousKeys = new String[]{recentKey};
                    StatusBarNotification[] active = getActiveNotifications(previousKeys);
                    if (active != null && active.length > 0) {
                        Notification.Action[] actions = active[0].getNotification().actions;
                        tryMarkReadAction(actions);
                    }
                    cancelNotification(recentKey);
                }
            }
        }
    };
    public final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents rejected by CommonUtils.isNotOwnIntent are ignored, on top of the permission
            // required at registration.
            if (CommonUtils.isNotOwnIntent(intent)) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("")) {
                BaseService.startServiceSafely(getApplicationContext(), null);
                return;
            }
            if (action.equals("adef7e89-3ced-4877-913c-60ca78202524")) {
                Intent result = CommonUtils.createAppIntent("66098c72-321b-46ac-9223-0261aacdaa51");
                // Replies with the listener state: false while disconnected, and true once
                // connected, because the first operand of the condition is then already true.
                if (!listenerConnected) {
                    result.putExtra("result", false);
                } else {
                    result.putExtra("result", listenerConnected || getActiveNotificationsSafe().length > 0);
                }
                CommonUtils.sendAppBroadcast(getApplicationContext(), result);
            } else if (action.equals("")) {
                int idOne = intent.getIntExtra("", 0);
                // Ids of 0 or below are ignored. A positive id leaves activeById, and the whole id
                // list of its notification key is removed from idsByKey.
                if (idOne > 0) {
                    NotificationRule one = activeById.get(idOne);
                    activeById.remove(idOne);
                    if (one != null) {
                        UserPreferences.getInstance(getApplicationContext());
                        idsByKey.remove(one.getNotificationKey());
                    }
                }
            } else if (action.equals("")) {
                // Every live id is collected in ascending key order and broadcast. Both maps are
                // then cleared, so nextNotificationId starts again from 1.
                int[] ids = new int[activeById.size()];
                for (int i = 0; i < activeById.size(); i++) {
                    ids[i] = activeById.keyAt(i);
                }
                Intent removeAllIntent = CommonUtils.createAppIntent("");
                removeAllIntent.putExtra("ids", ids);
                CommonUtils.sendAppBroadcast(getApplicationContext(), removeAllIntent);
                activeById.clear();
                idsByKey.clear();
            }
        }
    };
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                // Acts only for the device whose address equals the saved one, ignoring case. A
                // connection starts the base service with a flag extra, and a disconnection sends
                // a broadcast.
                if (device == null || !prefs.getDeviceAddress().equalsIgnoreCase(device.getAddress())) {
                    return;
                }
                Bundle bluetoothExtras = new Bundle();
                bluetoothExtras.putBoolean("485590f4-5ec0-43e2-bb66-ed3ccb00a971", true);
                BaseService.startServiceSafely(getApplicationContext(), bluetoothExtras);
                return;
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice disconnected = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                if (disconnected == null || !prefs.getDeviceAddress().equalsIgnoreCase(disconnected.getAddress())) {
                    return;
                }
                CommonUtils.sendActionBroadcast(getApplicationContext(), "443f1e10-f085-497e-aa05-ff264ee8c979");
            }
        }
    };
    // Lowest id not yet in use, scanning the sorted keys of activeById.
    public final int nextNotificationId() {
        int expected = 1;
        // Walks the sorted keys until the first gap. Keys {1, 2, 4} give 3, and {1, 2, 3} give 4.
        // The catch absorbs failed reads past the end without advancing, and since at most 256
        // positions are examined the result never exceeds 257.
        for (int offset = 0; offset < 256; offset++) {
            try {
                int key = activeById.keyAt(offset);
                if (key != expected) {
                    return expected;
                }
                ++expected;
            } catch (Exception ignored) {
            }
        }
        return expected;
    }
    /**
     * Compares the raw package name without normalizePackage. It returns an empty list when
     * disconnected or on any error.
     */
    public List getNotificationsForPackage(String packageName) {
        ArrayList<StatusBarNotification> matches = new ArrayList<StatusBarNotification>();
        try {
            StatusBarNotification[] extracted = getActiveNotificationsSafe();
            for (StatusBarNotification sbn : extracted) {
                if (packageName.equals(sbn.getPackageName())) {
                    matches.add(sbn);
                }
            }
        } catch (Exception ignored) {
        }
        return matches;
    }
    /**
     * Avoids calling the platform while unbound by returning an empty array. Errors from the
     * platform call itself propagate to the caller.
     */
    public StatusBarNotification[] getActiveNotificationsSafe() {
        if (listenerConnected) {
            return getActiveNotifications();
        }
        return new StatusBarNotification[0];
    }

    /**
     * Splits each text line at its first ": " into sender and message, storing them at the same
     * index in parallel arrays. "A: see: this" gives sender "A" and message "see: this", while a
     * line without the separator gets the fallback sender and the whole line as message.
     */
    public static class SenderLines {
        public CharSequence[] sequences;
        public String[] senders;
        public String[] messages;
        public SenderLines(CharSequence[] values, String fallbackSender) {
            sequences = new CharSequence[values.length];
            senders = new String[values.length];
            messages = new String[values.length];
            int idx = 0;
            for (CharSequence value : values) {
                sequences[idx] = value;
                String asString = value.toString();
                int separator = asString.indexOf(": ");
                if (separator == -1) {
                    senders[idx] = fallbackSender;
                    messages[idx] = asString;
                } else {
                    senders[idx] = asString.substring(0, separator);
                    messages[idx] = asString.substring(separator + 2, asString.length());
                }
                idx++;
            }
        }
        /**
         * Joins the original lines with newlines and drops the final separator, so two lines give
         * "l1\nl2".
         */
        public String getAllLines() {
            StringBuilder builder = new StringBuilder();
            for (CharSequence sequence : sequences) {
                builder.append(sequence.toString());
                builder.append("\n");
            }
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
            return builder.toString();
        }
        public String getMessages() {
            StringBuilder builder = new StringBuilder();
            for (String message : messages) {
                builder.append(message);
                builder.append("\n");
            }
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
            return builder.toString();
        }
        /**
         * False for no lines or an empty first sender. Otherwise true only when every sender
         * equals the first.
         */
        public boolean hasSingleSender() {
            if (senders.length == 0) {
                return false;
            }
            String firstSender = senders[0];
            if (TextUtils.isEmpty(firstSender)) {
                return false;
            }
            for (String sender : senders) {
                if (!firstSender.contentEquals(sender)) {
                    return false;
                }
            }
            return true;
        }
        public String getFirstSender() {
            if (senders.length == 0) {
                return "";
            }
            return senders[0];
        }
    }
    /**
     * Uses the non-combining mode, in which text lines are appended from last to first.
     */
    public String[] extractNotificationTexts(String appLabel, StatusBarNotification sbn, NotificationRule rule) {
        return extractTextsInternal(appLabel, sbn, rule, false);
    }

    /**
     * Returns title, text, a summary value and a flag that is "1" when title and text were empty
     * after the extras fallbacks. Text is assembled from info text, big text, subtext, text lines,
     * content text and summary, each appended only if not already contained. Without extras,
     * reflection over the content view supplies the texts. Afterwards the app label is cut from
     * the title, an empty text falls back to the RemoteViews body, configured words can remove
     * lines, and some configured packages get their title and text rearranged.
     */
    public final String[] extractTextsInternal(String appLabel, StatusBarNotification sbn, NotificationRule rule, boolean combine) {
        String title = "";
        String text = "";
        String block = "";
        Notification notification = sbn.getNotification();
        String nonEmpty = "0";
        Bundle extras = null;
        try {
            extras = NotificationCompat.getExtras(notification);
            if (extras == null) {
                // No extras: read the texts from the content view instead.
                RemoteViews contentView = notification.contentView;
                // The content view supplies title and body. When its title is empty, the layout is
                // inflated and reapplied to read the title view's text directly.
                if (contentView != null) {
                    String[] fields = extractRemoteViewTexts(contentView);
                    title = fields[0].trim();
                    text = fields[1];
                    boolean titleFallback = TextUtils.isEmpty(title);
                    if (titleFallback) {
                        try {
                            LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
                            ViewGroup content = (ViewGroup) inflater.inflate(contentView.getLayoutId(), null);
                            contentView.reapply(getApplicationContext(), content);
                            TextView titleView = content.findViewById(android.R.id.title);
                            if (titleView != null) {
                                title = title + " " + titleView.getText().toString();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                extras = new Bundle();
            }
        } catch (Exception ex) {
            title = "";
            text = "";
            extras = null;
            nonEmpty = "0";
        }
        if (extras != null) {
            CharSequence titleText = null;
            CharSequence contentText = null;
            CharSequence bigText = null;
            CharSequence infoText = null;
            CharSequence summaryText = null;
            CharSequence subText = null;
            boolean loaded = false;
            try {
                titleText = extras.getCharSequence("android.title");
                contentText = extras.getCharSequence("android.text");
                bigText = extras.getCharSequence("android.bigText");
                infoText = extras.getCharSequence("android.infoText");
                summaryText = extras.getCharSequence("android.summaryText");
                subText = extras.getCharSequence("android.subText");
                // Subtext stands in for a missing summary, which also makes it a candidate for the
                // summary value returned third.
                if (summaryText == null) summaryText = subText;
                boolean blocked = TextUtils.isEmpty(titleText) && TextUtils.isEmpty(contentText);
                nonEmpty = blocked ? "1" : "0";
                loaded = true;
            } catch (Exception ex) {
                nonEmpty = "0";
            }
            if (loaded) {
                try {
                    boolean fallbackNeeded = nonEmpty.equals("1");
                    // When both extras texts are empty and no title was found yet, the setText
                    // values of the RemoteViews are used. The flag is recomputed from them.
                    if (fallbackNeeded) {
                        if (TextUtils.isEmpty(title)) {
                            String[] fields = extractSetTextValues(notification);
                            titleText = fields[0].trim();
                            contentText = fields[1];
                        }
                        boolean fallbackBlocked = TextUtils.isEmpty(titleText) && TextUtils.isEmpty(contentText);
                        nonEmpty = fallbackBlocked ? "1" : "0";
                    }
                    // The extras title is prepended unless already present, so an empty title
                    // becomes "T " and is trimmed at the end.
                    if (!TextUtils.isEmpty(titleText)) {
                        if (!title.contains(titleText)) {
                            title = titleText + " " + title;
                        }
                    }

                    // Info text and subtext honour the rule's ignore-summary option, while big
                    // text is appended regardless.
                    boolean hasInfo = !TextUtils.isEmpty(infoText);
                    if (hasInfo && !text.contains(infoText)) {
                        if (rule == null || !rule.isIgnoreSummary()) {
                            text = text + "\n" + infoText.toString();
                        }
                    }
                    if (!TextUtils.isEmpty(bigText)) {
                        if (!text.contains(bigText)) {
                            text = text + "\n" + bigText.toString();
                        }
                    }
                    boolean hasSubText = !TextUtils.isEmpty(subText);
                    if (hasSubText && !text.contains(subText)) {
                        if (rule == null || !rule.isIgnoreSummary()) {
                            text = text + "\n" + subText.toString();
                        }
                    }
                    // Text lines are used when text is still empty, or when a rule is given that
                    // does not skip the first line. With no rule and non-empty text, they are left
                    // out.
                    boolean lineFallback = false;
                    if (TextUtils.isEmpty(text)) {
                        lineFallback = true;
                    } else {
                        if (rule != null && !rule.isSkipFirst()) {
                            lineFallback = true;
                        }
                    }
                    if (lineFallback) {
                        CharSequence[] lines = extras.getCharSequenceArray("android.textLines");
                        if (lines != null && lines.length > 0) {
                            if (combine) {
                                for (CharSequence line : lines) {
                                    if (TextUtils.isEmpty(line)) continue;
                                    if (!text.contains(line)) {
                                        text = text + "\n" + line;
                                    }
                                }
                            } else {
                                for (int idx = lines.length - 1; idx >= 0; idx--) {
                                    CharSequence line = lines[idx];
                                    if (TextUtils.isEmpty(line)) continue;
                                    if (!text.contains(line)) {
                                        text = text + "\n" + line;
                                    }
                                }
                            }
                        }
                    }
                    // Content text is skipped when already contained. With content "Hi" and big
                    // text "Hi there", the text is just the big text.
                    if (!TextUtils.isEmpty(contentText)) {
                        if (!text.contains(contentText)) {
                            text = text + "\n" + contentText.toString();
                        }
                    }
                    // Without a rule the summary is appended unless already contained. With a rule
                    // it is appended unless ignored, even if repeated. Either way it becomes the
                    // third returned value.
                    if (!TextUtils.isEmpty(summaryText)) {
                        boolean appendSummary;
                        if (rule == null) {
                            appendSummary = !text.contains(summaryText);
                        } else {
                            appendSummary = !rule.isIgnoreSummary();
                        }
                        if (appendSummary) {
                            text = text + "\n" + summaryText.toString();
                        }
                        block = summaryText.toString();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Removes the app label anywhere in the title. Label "Chat" and title "Chat Team" give "
        // Team", trimmed to "Team".
        title = title.replace(appLabel, "");
        if (TextUtils.isEmpty(text)) {
            try {
                text = text + extractBigTextBody(notification);
                // The empty flag is cleared once the fallback produced some text.
                if (nonEmpty.equals("1")) {
                    nonEmpty = !TextUtils.isEmpty(text) ? "0" : "1";
                }
            } catch (Exception ignored) {
            }
        }
        String ruleKey = rule != null ? rule.getPackageName() : null;
        boolean clearFilter = BroadcastHelper.getInstance().resolveStateKeyed(getApplicationContext(), ruleKey) == BroadcastHelper.lookupFirstTable(75);
        if (!clearFilter && rule != null && rule.isRemoveLines()) {
            String ruleText = rule.getRemoveLinesWords(true);
            if (!TextUtils.isEmpty(ruleText)) {
                List<String> tokens = new ArrayList<>();
                Pattern pattern = Pattern.compile("");
                Matcher matcher = pattern.matcher(ruleText);
                while (matcher.find()) {
                    String token = matcher.group();
                    // A token wrapped in quotes loses one leading and one trailing quote, so "'on
                    // sale'" becomes on sale.
                    if (token.startsWith("\"") || token.startsWith("'")) {
                        token = token.substring(1);
                    }
                    if (token.endsWith("\"") || token.endsWith("'")) {
                        token = token.substring(0, token.length() - 1);
                    }
                    tokens.add(token);
                }
                // Drops every line that contains one of the configured words.
                for (String token : tokens) {
                    String[] lines = text.split("\n");
                    StringBuilder builder = new StringBuilder();
                    for (String line : lines) {
                        // The comparison ignores case and empty lines are dropped as well. Each
                        // token pass re-splits the text left by the previous pass.
                        if (!TextUtils.isEmpty(line) && !line.toLowerCase().contains(token.toLowerCase())) {
                            builder.append(line).append("\n");
                        }
                    }
                    if (builder.length() > 0) {
                        builder.setLength(builder.length() - 1);
                    }
                    text = builder.toString();
                }
            }
        }
        if (title == null) title = "";
        if (text == null) text = "";
        if (block == null) block = "";
        // For this configured package, an empty text or one equal to the summary is replaced by
        // the title. The title becomes that package's app label.
        if (LicenseStrings.titleOnlyPackage.get().equals(sbn.getPackageName())
                && (TextUtils.isEmpty(text) || text.equals(block))) {
            text = title;
            title = CommonUtils.getAppLabel(getApplicationContext(), (String) LicenseStrings.titleOnlyPackage.get());
        }

        if (LicenseStrings.stripBytesPackage.get().equals(sbn.getPackageName())) {
            List<byte[]> rawMarkers = new ArrayList<byte[]>();
            rawMarkers.add(new byte[]{});
            rawMarkers.add(new byte[]{});
            rawMarkers.add(new byte[]{});

            // Blanks out the first occurrence of each marker.
            byte[] searchBytes = title.getBytes();
            int idx = 0;
            while (idx < rawMarkers.size()) {
                int position = CommonUtils.indexOfBytes(searchBytes, rawMarkers.get(idx));
                if (position >= 0) {
                    int markerLen = rawMarkers.get(idx).length;
                    for (int step = 0; step < markerLen; step++) {
                        searchBytes[position + step] = ' ';
                    }
                }
                idx++;
            }
            byte[] searchText = text.getBytes();
            for (int markerIdx = 0; markerIdx < rawMarkers.size(); markerIdx++) {
                int pos = CommonUtils.indexOfBytes(searchText, rawMarkers.get(markerIdx));
                if (pos >= 0) {
                    int len = rawMarkers.get(markerIdx).length;
                    for (int clear = 0; clear < len; clear++) {
                        searchText[pos + clear] = ' ';
                    }
                }
            }
            // After stripping, the title slot receives the stripped text, and the text becomes the
            // stripped title, a newline, then the stripped text.
            String strippedTitle = new String(searchBytes).trim();
            String strippedText = new String(searchText).trim();
            title = strippedText;
            text = strippedTitle + "\n" + strippedText;
        }

        return new String[]{title.trim(), text.trim(), block.trim(), nonEmpty};
    }
    /**
     * Returns the body lines of the content view read through reflection, or an empty string when
     * there is no content view.
     */
    public final String extractContentText(Notification notification) {
        RemoteViews contentView = notification.contentView;
        if (contentView == null) return "";
        String[] fields = extractRemoteViewTexts(contentView);
        return fields[1];
    }
    /**
     * Prefers the big content view's body. With no big view, or when reading it throws, the normal
     * content view is read.
     */
    public final String extractBigTextBody(Notification notification) {
        try {
            RemoteViews bigText = notification.bigContentView;
            if (bigText != null) {
                String[] fields = extractRemoteViewTexts(bigText);
                return fields[1];
            }
        } catch (Exception ignored) {
        }
        return extractContentText(notification);
    }
    /**
     * On N and later, the "text" values of the message bundles are joined newest first, so
     * messages m1, m2, m3 give "m3\nm2\nm1". Without usable messages, android.bigText replaces the
     * value. Otherwise the passed-in text comes back unchanged, including for a null notification.
     */
    public final String extractMessagesText(StatusBarNotification sbn, String current) {
        if (sbn == null || sbn.getNotification() == null) return current;
        boolean handled = false;
        String value = current;
        Bundle extras = CommonUtils.getStatusBarExtras(sbn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Parcelable[] parcels = extras.getParcelableArray("android.messages");
            if (parcels != null && parcels.length > 0) {
                StringBuilder builder = new StringBuilder();
                int idx = parcels.length - 1;
                while (idx >= 0) {
                    Parcelable parcel = parcels[idx];
                    if (parcel instanceof Bundle) {
                        Object textValue = ((Bundle) parcel).get("text");
                        if (textValue != null) {
                            builder.append(textValue.toString());
                            builder.append("\n");
                        }
                    }
                    idx--;
                }
                if (builder.length() > 0) {
                    builder.setLength(builder.length() - 1);
                    value = builder.toString();
                    handled = true;
                }
            }
        }
        if (!handled) {
            CharSequence bigText = extras.getCharSequence("android.bigText");
            if (bigText != null) {
                value = bigText.toString();
            }
        }
        return value;
    }
    /**
     * Shares the service monitor with broadcastNotification. With preserve set, the rule is only
     * looked up. Otherwise the id is removed, along with the whole id list of the rule's key.
     */
    public synchronized NotificationRule takeNotification(Integer id, boolean preserve) {
        NotificationRule found;
        if (preserve) {
            found = activeById.get(id.intValue());
        } else {
            found = activeById.get(id.intValue());
            activeById.remove(id);
            if (found != null) {
                idsByKey.remove(found.getNotificationKey());
            }
        }
        return found;
    }
    /**
     * Checks the UiModeManager mode type first. If that does not match, the method is true when a
     * configured package has an ongoing notification.
     */
    public boolean isCarModeActive() {
        UiModeManager uiMode = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiMode != null && uiMode.getCurrentModeType() == 3) {
            return true;
        }
        StatusBarNotification carSbn = findActiveNotification((String) LicenseStrings.carModePackage.get());
        return carSbn != null && carSbn.isOngoing();
    }
    public static NotificationService getInstance() {
        return instance;
    }
}

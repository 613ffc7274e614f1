/*
 * Holds one app's notification forwarding rule together with the content of the latest
 * notification matched to it. Gson stores the object under short keys, and it can also be copied
 * as a Parcel. A rule starts from the no-argument defaults, and applyAppDefaults can adjust it per
 * package. Callers fill the content fields through the setters and setStatusBarNotification, then
 * ask shouldNotify whether a message passes. shouldNotify runs, in order, the global lock and
 * screen filters, the time and day window, three word filters, the ringer and do-not-disturb
 * checks, car mode and per-rule screen checks. Several getters replace a null or zero value with a
 * default and store it, so reading a rule can change it.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.tables2.LicenseStrings;

import app.codec3.BundleDispatcher;
import app.util.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.mc.headphones.ApplicationMC;
import com.mc.headphones.NotificationService;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements both Parcelable and Serializable. Java serialization leaves out the transient fields
 * below, and so does Gson by default, but tag and consumed still travel through the Parcel.
 */
public class NotificationRule implements Parcelable, Serializable {

    /**
     * When true, shouldNotify rejects every message for this rule right after the preferences
     * lookup, before the stage check and every other filter.
     */
    @SerializedName("s101") boolean disabled;
    @SerializedName("a101") String customLabel;
    @SerializedName("a102") String packageName;
    @SerializedName("i101") boolean blockDuringCall;
    @SerializedName("s102") boolean notifyOnCall;
    @SerializedName("s103") int filterType;
    @SerializedName("s104") boolean blockInRingMode;
    @SerializedName("s105") boolean blockInVibrateMode;
    @SerializedName("s106") boolean blockInSilentMode;
    /**
     * Seconds; the no-argument constructor starts it at 30.
     */
    @SerializedName("a103") int delaySeconds;
    @SerializedName("s107") int minInterval;
    @SerializedName("s108") boolean blockWhenUnlocked;
    @SerializedName("s109") boolean blockWhenScreenOn;
    @SerializedName("s110") boolean blockOnCall;
    @SerializedName("s111") boolean blockWhenCharging;
    @SerializedName("s112") boolean wakeOnNotify;
    /**
     * shouldNotify compares this with CommonUtils.getInterruptionFilter; a value of 0 turns that
     * check off even when dndEnabled is set.
     */
    @SerializedName("s113") int dndThreshold;
    @SerializedName("s114") boolean dndEnabled;
    @SerializedName("s115") boolean skipAndroidAuto;
    @SerializedName("s116") boolean wakeOnTimeout;
    @SerializedName("s117") boolean autoClear;
    @SerializedName("s118") String heading;
    @SerializedName("s119") boolean bypassDnd;
    @SerializedName("s120") int repeatInterval;
    @SerializedName("s121") boolean blockWhenQuiet;
    @SerializedName("s122") int replyMode;
    @SerializedName("s123") String title;
    @SerializedName("s124") boolean hideText;
    @SerializedName("s125") boolean alertOnScreenOn;
    @SerializedName("s126") boolean hidePreview;
    @SerializedName("s127") boolean dismissable;
    @SerializedName("s128") boolean showOnLockScreen;
    @SerializedName("s129") boolean soundOnly;
    @SerializedName("s130") boolean ringOnly;
    @SerializedName("s131") boolean wearSync;
    @SerializedName("s132") boolean notifyPhone;
    @SerializedName("s133") boolean headsetOnly;
    /**
     * The no-argument constructor sets enabled. active is set only for call and messaging packages
     * and by some applyAppDefaults branches.
     */
    @SerializedName("s134") boolean enabled;
    @SerializedName("s135") boolean active;
    @SerializedName("s136") boolean autoOpen;
    @SerializedName("s137") boolean quietHours;
    @SerializedName("s138") boolean keepOnTop;
    @SerializedName("s139") boolean silentOnly;
    @SerializedName("s140") int maxRetries;
    @SerializedName("s141") String mode;
    @SerializedName("s142") boolean ttsEnabled;

    @SerializedName("i102") String ttsLanguage;
    @SerializedName("a104") int screenDelay;
    @SerializedName("a105") int repeatMode;
    @SerializedName("v101") boolean skipWhenUnlocked;
    // Content
    @SerializedName("n101") String tickerText;
    @SerializedName("n102") String bodyText;
    @SerializedName("n103") String subText;
    @SerializedName("n104") int notificationId;
    @SerializedName("n105") String notificationKey;
    @SerializedName("n106") int notificationColor;
    @SerializedName("n107") String summaryText;
    @SerializedName("n108") String notificationText;
    @SerializedName("n109") String bigText;
    @SerializedName("n110") long postTime;

    @SerializedName("a106") String packageLabel;
    @SerializedName("a107") String senderName;
    @SerializedName("a108") boolean autoCancel;
    @SerializedName("a109") boolean persistent;
    @SerializedName("a110") int repeatTimes;
    /**
     * Set directly or parsed from text by setVibratePatternText. The Parcel carries it with
     * writeIntArray, so a null array comes back as null.
     */
    @SerializedName("v103") int[] vibratePattern;

    @SerializedName("s144") boolean bypassFilter;
    @SerializedName("s146") boolean blockWhenIdle;
    @SerializedName("s147") boolean clearOnOpen;
    @SerializedName("s148") boolean sendOnLock;
    @SerializedName("s149") boolean allowWordsEnabled;
    /**
     * Holds keywords separated by the literal token ;;;||;;; that matchesAllowList matches as
     * case-insensitive substrings. blockedWords uses the same format for isNotBlocked.
     */
    @SerializedName("s150") String allowedWords;
    @SerializedName("s151") boolean blockWordsEnabled;
    @SerializedName("s152") String blockedWords;
    @SerializedName("s153") boolean keywordFilterEnabled;
    /**
     * Holds space-separated keywords for matchesInclude, which checks them only when
     * keywordFilterEnabled is set.
     */
    @SerializedName("s154") String rawMessage;
    @SerializedName("s155") boolean dismissOnOpen;
    /**
     * Only the hour and minute of startTime and endTime matter, because isInTimeRange reduces both
     * to HH:mm. The date part is whatever instant the Calendar holds.
     */
    @SerializedName("s156") Calendar startTime;
    @SerializedName("s157") Calendar endTime;
    /**
     * When true, isInActiveTime passes at any hour and the stored start and end times are ignored.
     */
    @SerializedName("s158") boolean allDayFilter;
    /**
     * In isActiveToday each weekday flag blocks the rule for that whole day, whatever the time
     * window says.
     */
    @SerializedName("s159") boolean mondayOff;
    @SerializedName("s160") boolean tuesdayOff;
    @SerializedName("s161") boolean wednesdayOff;
    @SerializedName("s162") boolean thursdayOff;
    @SerializedName("s163") boolean fridayOff;
    @SerializedName("s164") boolean saturdayOff;
    @SerializedName("s165") boolean sundayOff;
    @SerializedName("s166") boolean ignoreWhenPlaying;
    /**
     * Private and without accessors in this class; it is only copied through the Parcel and by
     * Gson.
     */
    @SerializedName("s167") private String extraData;
    @SerializedName("s168") int priority;
    @SerializedName("i103") int wearIndex;
    @SerializedName("s169") boolean instant;
    @SerializedName("s170") boolean conversationMode;
    @SerializedName("s171") boolean pickByIndex;
    @SerializedName("s172") boolean skipFirst;
    @SerializedName("s173") boolean useInboxLine;
    @SerializedName("s174") boolean firstInboxLine;
    @SerializedName("s175") boolean countFilter;
    @SerializedName("s176") int countOffset;
    @SerializedName("s177") int countLimit;
    @SerializedName("s178") boolean repeatAllowed;
    @SerializedName("s179") boolean swapTitleText;
    @SerializedName("s180") boolean ignoreSummary;
    @SerializedName("s181") boolean removeLines;
    @SerializedName("s182") String removeLinesWords;
    @SerializedName("s183") boolean ignoreWorkMode;
    @SerializedName("s184") boolean remindAlways;
    @SerializedName("s185") boolean smartHomeApp;
    @SerializedName("s186") int hid;
    @SerializedName("s187") boolean phoneLightOn;
    @SerializedName("s188") boolean doRepeat;

    /**
     * Transient, yet written to and read from the Parcel, so it survives toCompact and toSnapshot
     * but not Gson storage.
     */
    public transient String tag;
    /**
     * Neither the Parcel nor Gson carries this field. setStatusBarNotification copies only the
     * notification's id, key and color into saved fields.
     */
    public transient StatusBarNotification statusBarNotification;
    /**
     * Transient like tag, but still carried in the Parcel.
     */
    public transient boolean consumed;

    /**
     * Notification-service state, not saved: what the last forwarded notification of this rule
     * showed and when, and the message counts compared by the count filter.
     */
    public transient String lastTitle;
    public transient String lastText;
    public transient String lastSubText;
    public transient long lastNotifyTime;
    public transient int count;
    public transient int lastCount;

    public int getDndThreshold() {
        return dndThreshold;
    }

    public boolean isSkipAndroidAuto() {
        return skipAndroidAuto;
    }

    public boolean isBlockOnCall() {
        return blockOnCall;
    }

    public boolean isQuietHours() {
        return quietHours;
    }

    public boolean isSilentOnly() {
        return silentOnly;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public boolean isKeepOnTop() {
        return keepOnTop;
    }

    public boolean isHeadsetOnly() {
        return headsetOnly;
    }

    public boolean isWearSync() {
        return wearSync;
    }

    public int getScreenDelay() {
        return screenDelay;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isSkipWhenUnlocked() {
        return skipWhenUnlocked;
    }

    public boolean isAlertOnScreenOn() {
        return alertOnScreenOn;
    }

    public void setAlertOnScreenOn(boolean alertOnScreenOn) {
        this.alertOnScreenOn = alertOnScreenOn;
    }

    /**
     * Same as getTitle(false), so hideText blanks the result.
     */
    public String getTitle() {
        return getTitle(false);
    }

    /**
     * Stores "" in place of a null title first, so even a hidden-text call leaves title non-null.
     * With raw the stored title is returned whatever hideText says; otherwise hideText turns the
     * result into "".
     */
    public String getTitle(boolean raw) {
        if (title == null) {
            title = "";
        }

        if (raw) {
            return title;
        }

        if (hideText) {
            return "";
        }

        return title;
    }

    public boolean isWakeOnNotify() {
        return wakeOnNotify;
    }

    public boolean isHideText() {
        return hideText;
    }

    public void setHideText(boolean hideText) {
        this.hideText = hideText;
    }

    public boolean isHidePreview() {
        return hidePreview;
    }

    /**
     * Builds on the no-argument defaults, then turns phone notification on. name must not be null,
     * because isCallApp calls equals on it. Packages in the call or messaging lists are made
     * enabled and active; for other packages active stays false.
     */
    public NotificationRule(String name) {
        this();

        packageName = name;
        notifyPhone = true;

        if (isCallApp(name) || isMessagingApp(packageName)) {
            enabled = true;
            active = true;
        }
    }

    public NotificationRule(String name, String customLabel) {
        this(name);
        // The label is set after the package checks, so it has no effect on them.
        this.customLabel = customLabel;
    }

    /**
     * Sets the defaults for every new rule. The all-day window is on, and an 08:00 to 23:00 window
     * is stored on today's date for when all-day is turned off. The delay is 30 seconds, repeat
     * mode is 1, and the rule is enabled with wake on notify. The Parcel constructor does not call
     * this one, so parcelled rules get their values only from the Parcel.
     */
    public NotificationRule() {
        allDayFilter = true;
        delaySeconds = 30;
        disabled = false;
        // A new GregorianCalendar holds the current date and time. Only hour and minute are
        // overwritten below, so seconds and milliseconds stay at their creation values, which the
        // HH:mm comparison drops anyway.
        startTime = new GregorianCalendar();
        endTime = new GregorianCalendar();
        startTime.set(Calendar.HOUR_OF_DAY, 8);
        startTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 0);
        rawMessage = "";
        heading = "";
        screenDelay = 0;
        repeatMode = 1;
        enabled = true;
        wakeOnNotify = true;
    }

    /**
     * True for package names that start with the lowercase prefix test; false for null.
     */
    public boolean isTestPackage() {
        return packageName != null && packageName.startsWith("test");
    }

    /**
     * An unset 0 is replaced by 1 and stored; negative values are returned as they are.
     */
    public int getRepeatInterval() {

        if (repeatInterval == 0) {
            repeatInterval = 1;
        }

        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public boolean isBlockWhenQuiet() {
        return blockWhenQuiet;
    }

    public void setBlockWhenQuiet(boolean blockWhenQuiet) {
        this.blockWhenQuiet = blockWhenQuiet;
    }

    public boolean isFridayOff() {
        return fridayOff;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isTuesdayOff() {
        return tuesdayOff;
    }

    public boolean isWednesdayOff() {
        return wednesdayOff;
    }

    public boolean isThursdayOff() {
        return thursdayOff;
    }

    /**
     * An unset 0 becomes 3 and is stored; one branch of applyAppDefaults also sets 3 explicitly.
     */
    public int getReplyMode() {

        if (replyMode == 0) {
            replyMode = 3;
        }

        return replyMode;
    }

    public void setReplyMode(int replyMode) {
        this.replyMode = replyMode;
    }

    public StatusBarNotification getStatusBarNotification() {
        return statusBarNotification;
    }

    /**
     * A null argument is ignored, and the previous notification and copied fields stay. Otherwise
     * id, key and color are copied into fields the Parcel carries; the notification object itself
     * is not parcelled.
     */
    public void setStatusBarNotification(StatusBarNotification statusBarNotification) {

        if (statusBarNotification != null) {
            this.statusBarNotification = statusBarNotification;

            notificationId = statusBarNotification.getId();
            notificationKey = statusBarNotification.getKey();
            notificationColor = statusBarNotification.getNotification().color;
        }
    }

    public boolean isIgnoreWhenPlaying() {
        return ignoreWhenPlaying;
    }

    public boolean isAutoClear() {
        return autoClear;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isDismissOnOpen() {
        return dismissOnOpen;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    /**
     * Writes this rule into a pooled Parcel, rewinds it and lets the IncomingCallNotification
     * Parcel constructor read it. That constructor therefore receives exactly the field sequence
     * of writeToParcel. The parcel is recycled right after construction, so the new object cannot
     * read from it later.
     */
    public IncomingCallNotification toCompact() {
        Parcel parcel = Parcel.obtain();

        writeToParcel(parcel, 0);
        // Without the rewind, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        IncomingCallNotification compact = new IncomingCallNotification(parcel);
        parcel.recycle();

        return compact;
    }

    /**
     * Same round trip as toCompact, but the SimpleNotification Parcel constructor reads the data.
     */
    public SimpleNotification toSnapshot() {
        Parcel parcel = Parcel.obtain();

        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SimpleNotification compact = new SimpleNotification(parcel);
        parcel.recycle();

        return compact;
    }

    /**
     * Adjusts defaults for known packages. The chain is tested top down and stops at the first
     * equal package name, so a name that appears in two lists takes the earlier branch. Several
     * branches change nothing, and unmatched packages keep their current settings.
     */
    public void applyAppDefaults(Context context) {
        String packMan = getPackageName();
        context.getPackageManager();

        if (packMan.equals("com.facebook.katana") ||
                packMan.equals(LicenseStrings.SOCIAL_APP.get())) {
            // use default settings
        } else if (isCallApp(packMan)) {
            setWakeOnNotify(true);
            setNotifyPhone(true);
        } else if (packMan.equals(LicenseStrings.STANDARD_APP.get())) {
            // use default settings
        } else if (isMessagingApp(packMan)) {
            setNotifyPhone(true);
        } else if (packMan.equals("com.twitter.android")) {
            // use default settings
        } else if (packMan.equals("com.google.android.apps.maps")) {
            setBlockWhenQuiet(true);
            setReplyMode(3);
            setWakeOnNotify(false);
        } else if (packMan.equals(LicenseStrings.VIBER_APP.get())) {
            // don't show viber call notifications
            setBlockWordsEnabled(true);
            setBlockedWords(context.getString(R.string.viber_filter_call));
            setWakeOnNotify(true);
            setEnabled(true);
            setActive(true);
            setNotifyPhone(true);
        } else if (packMan.equals("com.citymapper.app.release")) {
            setWakeOnNotify(false);
        } else if (packMan.equals(LicenseStrings.PRIORITY_APP.get())) {
            setEnabled(true);
            setActive(true);
            setNotifyPhone(true);
            setWakeOnNotify(true);
        } else if (packMan.equals(LicenseStrings.PHONE_NOTIFY_APP.get())) {
            setNotifyPhone(true);
        } else if (packMan.equals(LicenseStrings.UNCHANGED_APP.get())) {
            // use default settings
        }
    }

    public void setQuietHours(boolean quietHours) {
        this.quietHours = quietHours;
    }

    public void setIgnoreWhenPlaying(boolean ignoreWhenPlaying) {
        this.ignoreWhenPlaying = ignoreWhenPlaying;
    }

    /**
     * Null is replaced by "" and stored, as in the other String getters here, so callers can
     * compare or concatenate without null checks.
     */
    public String getCustomLabel() {
        if (customLabel == null) {
            customLabel = "";
        }
        return customLabel;
    }

    public String getPackageName() {
        if (packageName == null) {
            packageName = "";
        }
        return packageName;
    }

    public boolean isNotifyPhone() {
        return notifyPhone;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public boolean isBypassDnd() {
        return bypassDnd;
    }

    public void setBypassDnd(boolean bypassDnd) {
        this.bypassDnd = bypassDnd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScreenDelay(int screenDelay) {
        this.screenDelay = screenDelay;
    }

    public String getMode() {
        return mode;
    }

    public void setVibratePatternText(String pattern) {
        // Keeps only the int array from the DeviceSettings.parsePattern result.
        vibratePattern = DeviceSettings.parsePattern(pattern).getPattern();
    }

    public void setVibratePattern(int[] pattern) {
        vibratePattern = pattern;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int[] getVibratePattern() {
        return vibratePattern;
    }

    public boolean isModeEmpty() {
        return TextUtils.isEmpty(mode);
    }

    public boolean isModeDisabled() {
        // Exact, case-sensitive match; a null mode gives false.
        return "disabled".equals(mode);
    }

    public boolean isDndEnabled() {
        return dndEnabled;
    }

    public String getPackageLabel() {
        if (packageLabel == null) {
            packageLabel = "";
        }
        return packageLabel;
    }

    public void setPackageLabel(String packageLabel) {
        this.packageLabel = packageLabel;
    }

    public void setSkipWhenUnlocked(boolean skipWhenUnlocked) {
        this.skipWhenUnlocked = skipWhenUnlocked;
    }

    public void setDndEnabled(boolean dndEnabled) {
        this.dndEnabled = dndEnabled;
    }

    public String getSummaryText() {
        if (summaryText == null) {
            summaryText = "";
        }
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public boolean isBlockWhenIdle() {
        return blockWhenIdle;
    }

    public void setBlockWhenIdle(boolean blockWhenIdle) {
        this.blockWhenIdle = blockWhenIdle;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isBlockDuringCall() {
        return blockDuringCall;
    }

    public boolean isBlockInRingMode() {
        return blockInRingMode;
    }

    public boolean isWakeOnTimeout() {
        return wakeOnTimeout;
    }

    public int getRepeatTimes() {
        // Values of 0 or below become 1 and are stored, while getRepeatInterval corrects only 0.
        if (repeatTimes <= 0) {
            repeatTimes = 1;
        }
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public boolean isBlockWhenCharging() {
        return blockWhenCharging;
    }

    public boolean isBlockInSilentMode() {
        return blockInSilentMode;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public String getSenderName() {
        if (senderName == null) {
            senderName = "";
        }
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getRawMessage() {
        if (rawMessage == null) {
            rawMessage = "";
        }
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public String getTickerText() {
        if (tickerText == null) {
            tickerText = "";
        }
        return tickerText;
    }

    public void setTicker(String tickerText) {
        this.tickerText = tickerText;
    }

    /**
     * Returns true when any rawMessage keyword appears as a case-insensitive substring of text;
     * the keywords are split on single spaces. Returns true when the filter is off. With an empty
     * rawMessage the only keyword is "", which every text contains, so everything passes. Example:
     * keywords "meeting call" and text "Missed call from home" give true through "call". A null
     * text throws.
     */
    public boolean matchesInclude(String text) {

        if (!keywordFilterEnabled) {
            return true;
        }

        String lower = text.toLowerCase();
        String[] keywords = getRawMessage().toLowerCase().split(" ");

        for (String key : keywords) {
            if (lower.contains(key)) {
                return true;
            }
        }

        return false;
    }

    public String getBodyText() {
        if (bodyText == null) {
            bodyText = "";
        }
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getSubText() {
        if (subText == null) {
            subText = "";
        }
        return subText;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getNotificationKey() {
        return notificationKey;
    }

    public String getNotificationText() {
        if (notificationText == null) {
            notificationText = "";
        }
        return notificationText;
    }

    public String getBlockedWords() {
        if (blockedWords == null) {
            blockedWords = "";
        }
        return blockedWords;
    }

    public void setBlockedWords(String blockedWords) {
        this.blockedWords = blockedWords;
    }

    /**
     * Returns false as soon as any blocked word appears as a case-insensitive substring of text,
     * and true when the blocklist is off. Example: "incoming;;;||;;;missed" against "Missed call"
     * gives false through "missed". It reads the field, not getBlockedWords, so blockedWords must
     * be non-null while the filter is on.
     */
    public boolean isNotBlocked(String text) {

        if (!blockWordsEnabled) {
            return true;
        }

        String lower = text.toLowerCase();
        // Pattern.quote is needed because | is a regex operator; without it split would not treat
        // the separator as literal text.
        String[] keywords = this.blockedWords.toLowerCase().split(Pattern.quote(";;;||;;;"));

        for (String key : keywords) {
            if (lower.contains(key)) {
                return false;
            }
        }

        return true;
    }

    public boolean isAllowWordsEnabled() {
        return allowWordsEnabled;
    }

    /**
     * Mirrors isNotBlocked: true on the first allowed word found, false when none is found, and
     * true when the allowlist is off. allowedWords must be non-null while the filter is on.
     */
    public boolean matchesAllowList(String text) {

        if (!allowWordsEnabled) {
            return true;
        }

        String lower = text.toLowerCase();
        String[] keywords = this.allowedWords.toLowerCase().split(Pattern.quote(";;;||;;;"));

        for (String key : keywords) {
            if (lower.contains(key)) {
                return true;
            }
        }

        return false;
    }

    public boolean isKeywordFilterEnabled() {
        return keywordFilterEnabled;
    }

    public void setKeywordFilterEnabled(boolean keywordFilterEnabled) {
        this.keywordFilterEnabled = keywordFilterEnabled;
    }

    public String getAllowedWords() {
        if (allowedWords == null) {
            allowedWords = "";
        }
        return allowedWords;
    }

    public void setAllowWordsEnabled(boolean allowWordsEnabled) {
        this.allowWordsEnabled = allowWordsEnabled;
    }

    public void setAllowedWords(String allowedWords) {
        this.allowedWords = allowedWords;
    }

    public void setBlockWordsEnabled(boolean blockWordsEnabled) {
        this.blockWordsEnabled = blockWordsEnabled;
    }

    public boolean isBlockWordsEnabled() {
        return blockWordsEnabled;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public boolean isSendOnLock() {
        return sendOnLock;
    }

    public void setSendOnLock(boolean sendOnLock) {
        this.sendOnLock = sendOnLock;
    }

    public boolean isClearOnOpen() {
        return clearOnOpen;
    }

    public void setClearOnOpen(boolean clearOnOpen) {
        this.clearOnOpen = clearOnOpen;
    }

    public void setTtsEnabled(boolean ttsEnabled) {
        this.ttsEnabled = ttsEnabled;
    }

    /**
     * Returns false at the first check that fails. Most failing checks post an info message
     * through CommonUtils.sendInfoMessage. The static BaseService.lastIgnoredNoticeTime limits
     * these messages to one every 20 seconds across all rules. For example, rejections at 0 s, 15
     * s and 25 s post messages only at 0 s and 25 s.
     */
    public boolean shouldNotify(
            Context ctx, String messageTitle, String messageText, String messageSubText, String messageSummary) {


        if (messageTitle == null) {
            messageTitle = "";
        }

        if (messageText == null) {
            messageText = "";
        }

        // The word filters test title and text joined by one space, so an allowed or blocked
        // phrase can span both. Example: the allowed phrase "call me" matches title "Missed call"
        // with text "me back".
        String fullMessage = messageTitle + " " + messageText;

        // Check global status
        final UserPreferences ups = UserPreferences.getInstance(ctx);

        // Without preferences no rule can pass.
        if (ups==null) {
            return false;
        }

        // check per app status
        if (isDisabled()) {
            // The per-rule disable flag wins over the stage and over every filter, and posts no
            // message.
            return false;
        }

        // In this stage only the global lock and screen filters apply
        if (new BundleDispatcher().resolveStage(ctx)
                == BundleDispatcher.readTable1(117)) {

            // Runs only when the stage resolved from the context equals table entry 117; the
            // per-rule filters below are then skipped. With both global filters on, an unlocked
            // device blocks. With only the lock filter on, a lit screen blocks even while the
            // device is locked.
            if (ups.isLockFilterEnabled() && ups.isUnlockFilterEnabled() && CommonUtils.isDeviceUnlocked(ctx)) {

                // Only the notice is throttled, not the decision: within 20 seconds of the last
                // notice the message is still rejected, just without a notice.
                if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                    String msg = "Ignored task - Phone screen is unlocked";
                    CommonUtils.sendInfoMessage(ctx, msg);
                    BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
                }

                return false;
            }

            if (ups.isLockFilterEnabled() && !ups.isUnlockFilterEnabled() && CommonUtils.isScreenOn(ctx)) {

                if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                    String msg = "Ignored task - Phone screen is on";
                    CommonUtils.sendInfoMessage(ctx, msg);
                    BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
                }

                return false;
            }

            // Reached when neither global filter blocks; time, days, words, ringer and
            // do-not-disturb are never checked in this stage.
            return true;
        }

        // per app customizations

        if (!isInActiveTime()) {

            // isInActiveTime is true for all-day rules and otherwise compares the current HH:mm
            // with the stored window.
            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                String msg = "Ignored task - Time filter";
                CommonUtils.sendInfoMessage(ctx, msg);
                BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
        }

        // Weekday flags are checked after the time window, so a day-off rule outside its window
        // reports the time filter instead of the day filter.
        if (!isActiveToday()) {

            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                String msg = "Ignored task - Days filter";
                CommonUtils.sendInfoMessage(ctx, msg);
                BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
        }
        // The three word filters reject without posting a notice. All three must pass: some
        // include keyword, some allowed word and no blocked word.
        if (!matchesInclude(fullMessage)) {
            return false;
        }
        if (!matchesAllowList(fullMessage)) {
            return false;
        }

        if (!isNotBlocked(fullMessage)) {
            return false;
        }

        // Each ringer flag blocks only in its own AudioManager mode. For example,
        // blockInVibrateMode rejects while the phone vibrates, yet passes this check in normal
        // ring mode.
        if (isBlockInRingMode() && CommonUtils.getRingerMode(ctx) ==
                AudioManager.RINGER_MODE_NORMAL) {

            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                String msg = "Ignored task - Ring mode";
                CommonUtils.sendInfoMessage(ctx, msg);
                BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
        }

        if (isBlockInVibrateMode() && CommonUtils.getRingerMode(ctx) ==
                AudioManager.RINGER_MODE_VIBRATE) {

            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                String msg = "Ignored task - Vibrate mode";
                CommonUtils.sendInfoMessage(ctx, msg);
                BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
        }

        if (isBlockInSilentMode() && CommonUtils.getRingerMode(ctx) ==
                AudioManager.RINGER_MODE_SILENT) {

            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                String msg = "Ignored task - Silence mode";
                CommonUtils.sendInfoMessage(ctx, msg);
                BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
        }

        // Blocks when the level that CommonUtils.getInterruptionFilter returns for a second
        // argument of 0 is at or above dndThreshold. For example, threshold 2 blocks on a returned
        // 2 or 3 and passes on 1.
        if (isDndEnabled() && dndThreshold != 0 && CommonUtils.getInterruptionFilter(ctx, 0) >= dndThreshold) {

            if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                String msg = "Ignored task - DND mode";
                CommonUtils.sendInfoMessage(ctx, msg);
                BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
            }

            return false;
        }

        // Instances of Reminder skip the car-mode and per-rule screen checks below and pass once
        // the checks above pass.
        if (!(this instanceof Reminder)) {

            // Car mode blocks only if four things hold: the app-level setting is on, the rule does
            // not opt out through skipAndroidAuto, the user preference is on, and a running
            // NotificationService reports car mode. With no service instance the message goes
            // through.
            if (ApplicationMC.isAndroidAutoEnabled(ctx)
                    && !isSkipAndroidAuto()
                    && ups.isIgnoreNotifAndroidAuto()
                    && NotificationService.getInstance() != null
                    && NotificationService.getInstance().isCarModeActive()) {

                if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                    String msg = "Ignored task - Android Auto running";
                    CommonUtils.sendInfoMessage(ctx, msg);
                    BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
                }

                return false;
            }

            // Each line is one whole alternative, since && binds tighter than ||. A rule without
            // blockWhenUnlocked follows the two global filters on an unlocked device. A rule with
            // blockWhenUnlocked blocks there only when blockOnCall is also set.
            if (!isBlockWhenUnlocked() && ups.isLockFilterEnabled() && ups.isUnlockFilterEnabled() && CommonUtils.isDeviceUnlocked(ctx) ||
                    isBlockWhenUnlocked() && isBlockOnCall() && CommonUtils.isDeviceUnlocked(ctx)) {

                if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                    String msg = "Ignored task - Screen is unlocked";
                    CommonUtils.sendInfoMessage(ctx, msg);
                    BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
                }

                return false;
            }

            // The second half requires isBlockWhenUnlocked(), which already makes the first
            // parenthesis true. The test therefore reduces to this: blockWhenUnlocked and
            // blockWhenScreenOn set, the global screen-on and unlock filters off, and the screen
            // on.
            if ((isBlockWhenUnlocked() || !ups.isLockFilterEnabled() || ups.isUnlockFilterEnabled() || ups.isScreenOnFilterEnabled() || !CommonUtils.isScreenOn(ctx))
                    && isBlockWhenUnlocked() && !ups.isScreenOnFilterEnabled() && !ups.isUnlockFilterEnabled() && isBlockWhenScreenOn() && CommonUtils.isScreenOn(ctx)) {

                if (System.currentTimeMillis() - BaseService.lastIgnoredNoticeTime > 20000L) {
                    String msg = "Ignored task - Screen is on";
                    CommonUtils.sendInfoMessage(ctx, msg);
                    BaseService.lastIgnoredNoticeTime = System.currentTimeMillis();
                }

                return false;
            }
        }
        return true;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setNotifyOnCall(boolean notifyOnCall) {
        this.notifyOnCall = notifyOnCall;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setNotifyPhone(boolean notifyPhone) {
        this.notifyPhone = notifyPhone;
    }

    public void setWearSync(boolean wearSync) {
        this.wearSync = wearSync;
    }

    public static boolean isMessagingApp(String packageName) {
        // Exact, case-sensitive comparison with four LicenseStrings entries; a null name throws
        // NullPointerException.
        return packageName.equals(LicenseStrings.MESSAGING_APP_PRIMARY.get()) ||
                packageName.equals(LicenseStrings.MESSAGING_APP_EXTRA.get()) ||
                packageName.equals(LicenseStrings.MESSAGING_APP_SECONDARY.get()) ||
                packageName.equals(LicenseStrings.MESSAGING_APP_TERTIARY.get()) ;
    }

    public static boolean isCallApp(String packageName) {
        // Exact comparison with three LicenseStrings entries; a null name throws
        // NullPointerException.
        return packageName.equals(LicenseStrings.CALL_APP_PRIMARY.get()) ||
                packageName.equals(LicenseStrings.CALL_APP_SECONDARY.get()) ||
                packageName.equals(LicenseStrings.CALL_APP_TERTIARY.get());
    }

    public void setId(int wearIndex) {
        // The value goes into wearIndex, which getWearIndex returns and the Parcel carries.
        this.wearIndex = wearIndex;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public void setDismissOnOpen(boolean dismissOnOpen) {
        this.dismissOnOpen = dismissOnOpen;
    }

    public void setSilentOnly(boolean silentOnly) {
        this.silentOnly = silentOnly;
    }

    public void setHidePreview(boolean hidePreview) {
        this.hidePreview = hidePreview;
    }

    public void setKeepOnTop(boolean keepOnTop) {
        this.keepOnTop = keepOnTop;
    }

    public boolean isSundayOff() {
        return sundayOff;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSaturdayOff() {
        return saturdayOff;
    }

    public void setMondayOff(boolean mondayOff) {
        this.mondayOff = mondayOff;
    }

    public void setTuesdayOff(boolean tuesdayOff) {
        this.tuesdayOff = tuesdayOff;
    }

    public int getWearIndex() {
        return wearIndex;
    }

    public void setWednesdayOff(boolean wednesdayOff) {
        this.wednesdayOff = wednesdayOff;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setThursdayOff(boolean thursdayOff) {
        this.thursdayOff = thursdayOff;
    }

    public void setFridayOff(boolean fridayOff) {
        this.fridayOff = fridayOff;
    }

    public void setSaturdayOff(boolean saturdayOff) {
        this.saturdayOff = saturdayOff;
    }

    public void setSundayOff(boolean sundayOff) {
        this.sundayOff = sundayOff;
    }

    public String getHeading() {
        if (heading == null) {
            heading = "";
        }
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int countExtraWords() {
        // Splits the ticker text on single spaces and counts each word that
        // CommonUtils.containsElement does not find among the summary words. A word that repeats
        // is counted at each occurrence.
        String[] currWords = getTickerText().split(" ");
        String[] newWords = getSummaryText().split(" ");
        int count = 0;

        for (String word : currWords) {
            if (!CommonUtils.containsElement(newWords, word)) {
                count++;
            }
        }

        return count;
    }

    public void setAllDayFilter(boolean allDayFilter) {
        this.allDayFilter = allDayFilter;
    }

    public boolean isAllDayFilter() {
        return allDayFilter;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public boolean isActiveToday() {

        // Uses the current day in the default time zone. The switch covers all seven Calendar
        // days, and actToday starts true, so a rule with no days off passes.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean actToday = true;

        switch (day) {
            case Calendar.SUNDAY:
                actToday = !isSundayOff();
                break;
            case Calendar.MONDAY:
                actToday = !isMondayOff();
                break;
            case Calendar.TUESDAY:
                actToday = !isTuesdayOff();
                break;
            case Calendar.WEDNESDAY:
                actToday = !isWednesdayOff();
                break;
            case Calendar.THURSDAY:
                actToday = !isThursdayOff();
                break;
            case Calendar.FRIDAY:
                actToday = !isFridayOff();
                break;
            case Calendar.SATURDAY:
                actToday = !isSaturdayOff();
                break;
        }

        return actToday;
    }

    public int countNewWords() {
        // Counts the same way as countExtraWords, comparing bodyText words with notificationText
        // words.
        String[] currWords = getBodyText().split(" ");
        String[] newWords = getNotificationText().split(" ");
        int count = 0;

        for (String word : currWords) {
            if (!CommonUtils.containsElement(newWords, word)) {
                count++;
            }
        }

        return count;
    }

    public int countWords() {
        // Splits on single spaces, so an empty body counts as 1 word and "a  b" with two spaces
        // counts as 3. Trailing spaces add nothing, because split drops trailing empty strings.
        String[] currWords = getBodyText().split(" ");
        return currWords.length;
    }

    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

    public void setOriginalText(String text) {
        this.notificationText = text;
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isMondayOff() {
        return mondayOff;
    }

    public int getFilterType() {
        return filterType;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setBlockWhenCharging(boolean blockWhenCharging) {
        this.blockWhenCharging = blockWhenCharging;
    }

    public Date getStartDate() {
        // Requires a non-null startTime; the constructors and readFromParcel both create one.
        return startTime.getTime();
    }

    public Date getEndDate() {
        return endTime.getTime();
    }

    public boolean isInActiveTime() {

        // Returns true at any hour when allDayFilter is on; otherwise the stored calendars go to
        // isInTimeRange.
        if (allDayFilter) {
            return true;
        }

        Date fromTime = getStartDate();
        Date toTime = getEndDate();

        return isInTimeRange(fromTime, toTime);
    }

    /**
     * Formats each instant to HH:mm and parses it back, so all three become times on one reference
     * day with seconds dropped. They are then compared with both ends inclusive. A stop before
     * start is a window past midnight: 22:00 to 06:00 passes at 23:30 and 05:59 but not at 12:00.
     * Equal start and stop pass only during that one minute. A parse error is printed and gives
     * false.
     */
    public static boolean isInTimeRange(Date fromTime, Date toTime) {

        try {
            // The same formatter, in the default time zone, formats and parses, so the round trip
            // stays consistent.
            DateFormat formatter = new SimpleDateFormat("HH:mm");

            Date now = formatter.parse(formatter.format(new Date()));
            Date startTime = formatter.parse(formatter.format(fromTime));
            Date stopTime = formatter.parse(formatter.format(toTime));

            if (stopTime.before(startTime)) {
                // Wrapping window: now passes if it is at or after start, or at or before stop.
                return now.after(startTime) || now.before(stopTime) || now.equals(startTime) || now.equals(stopTime);
            } else {
                // Plain window: now passes strictly between the ends or equal to either end. With
                // 08:00 to 23:00, 23:00 passes and 23:01 fails.
                return (now.after(startTime) && now.before(stopTime)) || now.equals(startTime) || now.equals(stopTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBlockInRingMode(boolean blockInRingMode) {
        this.blockInRingMode = blockInRingMode;
    }

    public void setBlockOnCall(boolean blockOnCall) {
        this.blockOnCall = blockOnCall;
    }

    public void setWakeOnNotify(boolean wakeOnNotify) {
        this.wakeOnNotify = wakeOnNotify;
    }

    public void setDndThreshold(int dndThreshold) {
        this.dndThreshold = dndThreshold;
    }

    public void setSkipAndroidAuto(boolean skipAndroidAuto) {
        this.skipAndroidAuto = skipAndroidAuto;
    }

    public String getDisplayLabel(Context context) {

        // getCustomLabel never returns null, so the empty test covers both the unset and the blank
        // label.
        String label = getCustomLabel();

        if (TextUtils.isEmpty(label)) {
            // getPackageName has already turned a null package into "", so the lookup receives a
            // non-null string.
            return CommonUtils.getAppLabel(context, getPackageName());
        }

        return label;
    }

    public boolean isBlockWhenUnlocked() {
        return blockWhenUnlocked;
    }

    public void setBlockWhenUnlocked(boolean blockWhenUnlocked) {
        this.blockWhenUnlocked = blockWhenUnlocked;
    }

    public boolean isBlockWhenScreenOn() {
        return blockWhenScreenOn;
    }

    public void setBlockWhenScreenOn(boolean blockWhenScreenOn) {
        this.blockWhenScreenOn = blockWhenScreenOn;
    }

    public boolean isBypassFilter() {
        return bypassFilter;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public boolean isNotifyOnCall() {
        return notifyOnCall;
    }

    public void setBlockInVibrateMode(boolean blockInVibrateMode) {
        this.blockInVibrateMode = blockInVibrateMode;
    }

    public void setBlockInSilentMode(boolean blockInSilentMode) {
        this.blockInSilentMode = blockInSilentMode;
    }

    public void setWakeOnTimeout(boolean wakeOnTimeout) {
        this.wakeOnTimeout = wakeOnTimeout;
    }

    public int getMaxRetries() {

        // An unset 0 becomes 6 and is stored.
        if (maxRetries == 0) {
            maxRetries = 6;
        }

        return maxRetries;
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public void setHeadsetOnly(boolean headsetOnly) {
        this.headsetOnly = headsetOnly;
    }

    public boolean isBlockInVibrateMode() {
        return blockInVibrateMode;
    }

    public boolean isInstant() {
        return instant;
    }

    public boolean isConversationMode() {
        return conversationMode;
    }

    public boolean isPickByIndex() {
        return pickByIndex;
    }

    public boolean isSkipFirst() {
        return skipFirst;
    }

    public boolean isUseInboxLine() {
        return useInboxLine;
    }

    public boolean isFirstInboxLine() {
        return firstInboxLine;
    }

    public boolean isCountFilter() {
        return countFilter;
    }

    public int getCountOffset() {
        return countOffset;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public boolean isRepeatAllowed() {
        return repeatAllowed;
    }

    public boolean isSwapTitleText() {
        return swapTitleText;
    }

    public boolean isIgnoreSummary() {
        return ignoreSummary;
    }

    public boolean isRemoveLines() {
        return removeLines;
    }

    public boolean isIgnoreWorkMode() {
        return ignoreWorkMode;
    }

    public boolean isRemindAlways() {
        return remindAlways;
    }

    public void setSmartHomeApp(boolean smartHomeApp) {
        this.smartHomeApp = smartHomeApp;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public void setphoneLightOn(boolean phoneLightOn) {
        this.phoneLightOn = phoneLightOn;
    }

    public void setDoRepeat(boolean doRepeat) {
        this.doRepeat = doRepeat;
    }

    public String getLastTitle() {
        if (lastTitle == null) {
            lastTitle = "";
        }
        return lastTitle;
    }

    public void setLastTitle(String lastTitle) {
        this.lastTitle = lastTitle;
    }

    public String getLastText() {
        if (lastText == null) {
            lastText = "";
        }
        return lastText;
    }

    public void setLastText(String lastText) {
        this.lastText = lastText;
    }

    public void setLastSubText(String lastSubText) {
        this.lastSubText = lastSubText;
    }

    public long getLastNotifyTime() {
        return lastNotifyTime;
    }

    public void setLastNotifyTime(long lastNotifyTime) {
        this.lastNotifyTime = lastNotifyTime;
    }

    public int getCount() {
        return count;
    }

    public int getLastCount() {
        return lastCount;
    }

    /**
     * With emptyIfNull, a null word list is returned as "" and stored.
     */
    public String getRemoveLinesWords(boolean emptyIfNull) {
        if (emptyIfNull && removeLinesWords == null) {
            removeLinesWords = "";
        }
        return removeLinesWords;
    }

    /**
     * Apps that stack their messages as inbox lines: the messaging apps and Gmail. A null package
     * name throws, as in isMessagingApp.
     */
    public static boolean isInboxStyleApp(String packageName) {
        return isMessagingApp(packageName) || packageName.equals("com.google.android.gm");
    }

    // Parcelable compat

    public static final Creator<NotificationRule> CREATOR
            = new Creator<NotificationRule>() {
        @Override
        public NotificationRule createFromParcel(Parcel in) {
            // Goes through the Parcel constructor, so none of the no-argument defaults apply to
            // rebuilt rules.
            return new NotificationRule(in);
        }

        @Override
        public NotificationRule[] newArray(int size) {
            return new NotificationRule[size];
        }
    };

    public NotificationRule(Parcel in) {
        // Rebuilds only what writeToParcel wrote. Fields that are not parcelled, such as instant,
        // countFilter, removeLinesWords and doRepeat, stay at Java defaults in a copy.
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(customLabel);
        out.writeString(packageName);
        out.writeInt(delaySeconds);
        out.writeIntArray(vibratePattern);
        out.writeByte(disabled ? (byte) 1 : 0);
        out.writeByte(notifyOnCall ? (byte) 1 : 0);
        out.writeInt(filterType);
        out.writeByte(blockInRingMode ? (byte) 1 : 0);
        out.writeByte(blockInVibrateMode ? (byte) 1 : 0);
        out.writeByte(blockInSilentMode ? (byte) 1 : 0);
        out.writeInt(minInterval);
        out.writeInt(dndThreshold);
        out.writeInt(repeatInterval);
        out.writeByte(blockWhenUnlocked ? (byte) 1 : 0);
        out.writeByte(blockWhenScreenOn ? (byte) 1 : 0);
        out.writeByte(blockOnCall ? (byte) 1 : 0);
        out.writeByte(blockWhenCharging ? (byte) 1 : 0);
        out.writeByte(wakeOnNotify ? (byte) 1 : 0);
        out.writeByte(dndEnabled ? (byte) 1 : 0);
        out.writeByte(skipAndroidAuto ? (byte) 1 : 0);
        out.writeByte(wakeOnTimeout ? (byte) 1 : 0);
        out.writeByte(autoClear ? (byte) 1 : 0);
        out.writeByte(bypassDnd ? (byte) 1 : 0);
        out.writeByte(blockWhenIdle ? (byte) 1 : 0);
        out.writeByte(clearOnOpen ? (byte) 1 : 0);
        out.writeByte(allowWordsEnabled ? (byte) 1 : 0);
        out.writeString(allowedWords);
        out.writeByte(blockWordsEnabled ? (byte) 1 : 0);
        out.writeString(blockedWords);
        out.writeByte(keywordFilterEnabled ? (byte) 1 : 0);
        out.writeString(rawMessage);
        out.writeString(heading);
        // A null calendar is written as 0 milliseconds, which readFromParcel turns into a calendar
        // at the epoch, not null.
        if (startTime == null) {
            out.writeLong(0);
        } else {
            out.writeLong(startTime.getTimeInMillis());
        }
        if (endTime == null) {
            out.writeLong(0);
        } else {
            out.writeLong(endTime.getTimeInMillis());
        }
        out.writeByte(allDayFilter ? (byte) 1 : 0);
        out.writeByte(mondayOff ? (byte) 1 : 0);
        out.writeByte(tuesdayOff ? (byte) 1 : 0);
        out.writeByte(wednesdayOff ? (byte) 1 : 0);
        out.writeByte(thursdayOff ? (byte) 1 : 0);
        out.writeByte(fridayOff ? (byte) 1 : 0);
        out.writeByte(saturdayOff ? (byte) 1 : 0);
        out.writeByte(sundayOff ? (byte) 1 : 0);
        out.writeInt(repeatTimes);
        out.writeInt(screenDelay);
        out.writeInt(repeatMode);
        out.writeByte(skipWhenUnlocked ? (byte) 1 : 0);
        out.writeByte(alertOnScreenOn ? (byte) 1 : 0);
        out.writeByte(hidePreview ? (byte) 1 : 0);
        out.writeByte(dismissable ? (byte) 1 : 0);
        out.writeByte(showOnLockScreen ? (byte) 1 : 0);
        out.writeByte(soundOnly ? (byte) 1 : 0);
        out.writeByte(ringOnly ? (byte) 1 : 0);
        out.writeByte(wearSync ? (byte) 1 : 0);
        out.writeByte(notifyPhone ? (byte) 1 : 0);
        out.writeByte(headsetOnly ? (byte) 1 : 0);
        out.writeByte(enabled ? (byte) 1 : 0);
        out.writeByte(active ? (byte) 1 : 0);
        out.writeByte(quietHours ? (byte) 1 : 0);
        out.writeString(title);
        out.writeString(tickerText);
        out.writeString(bodyText);
        out.writeString(subText);
        out.writeString(summaryText);
        out.writeString(notificationText);
        out.writeString(bigText);
        out.writeInt(notificationId);
        out.writeLong(postTime);
        out.writeByte(keepOnTop ? (byte) 1 : 0);
        out.writeInt(maxRetries);
        out.writeByte(blockWhenQuiet ? (byte) 1 : 0);
        out.writeInt(replyMode);
        out.writeByte(ignoreWhenPlaying ? (byte) 1 : 0);
        out.writeByte(blockDuringCall ? (byte) 1 : 0);
        out.writeByte(hideText ? (byte) 1 : 0);
        out.writeString(notificationKey);
        out.writeString(ttsLanguage);
        out.writeInt(wearIndex);
        out.writeByte(autoOpen ? (byte) 1 : 0);
        out.writeByte(silentOnly ? (byte) 1 : 0);
        out.writeByte(sendOnLock ? (byte) 1 : 0);
        out.writeString(extraData);
        out.writeByte(bypassFilter ? (byte) 1 : 0);
        out.writeString(packageLabel);
        out.writeString(senderName);
        out.writeByte(autoCancel ? (byte) 1 : 0);
        out.writeByte(persistent ? (byte) 1 : 0);
        out.writeInt(notificationColor);
        out.writeInt(priority);
        // consumed and tag are transient, yet written here, so they survive a Parcel copy.
        out.writeByte(consumed ? (byte) 1 : 0);
        out.writeByte(dismissOnOpen ? (byte) 1 : 0);
        out.writeString(tag);
        out.writeString(mode);
        out.writeByte(ttsEnabled ? (byte) 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        // Must read in exactly the order of writeToParcel; one mismatch shifts every later field.
        // Strings come back as written, null included.
        customLabel = in.readString();
        packageName = in.readString();
        delaySeconds = in.readInt();
        vibratePattern = in.createIntArray();
        disabled = in.readByte() != 0;
        notifyOnCall = in.readByte() != 0;
        filterType = in.readInt();
        blockInRingMode = in.readByte() != 0;
        blockInVibrateMode = in.readByte() != 0;
        blockInSilentMode = in.readByte() != 0;
        minInterval = in.readInt();
        dndThreshold = in.readInt();
        repeatInterval = in.readInt();
        blockWhenUnlocked = in.readByte() != 0;
        blockWhenScreenOn = in.readByte() != 0;
        blockOnCall = in.readByte() != 0;
        blockWhenCharging = in.readByte() != 0;
        wakeOnNotify = in.readByte() != 0;
        dndEnabled = in.readByte() != 0;
        skipAndroidAuto = in.readByte() != 0;
        wakeOnTimeout = in.readByte() != 0;
        autoClear = in.readByte() != 0;
        bypassDnd = in.readByte() != 0;
        blockWhenIdle = in.readByte() != 0;
        clearOnOpen = in.readByte() != 0;
        allowWordsEnabled = in.readByte() != 0;
        allowedWords = in.readString();
        blockWordsEnabled = in.readByte() != 0;
        blockedWords = in.readString();
        keywordFilterEnabled = in.readByte() != 0;
        rawMessage = in.readString();
        heading = in.readString();
        // Creates fresh calendars each time, so a rule read from a Parcel has non-null start and
        // end times.
        startTime = new GregorianCalendar();
        startTime.setTimeInMillis(in.readLong());
        endTime = new GregorianCalendar();
        endTime.setTimeInMillis(in.readLong());
        allDayFilter = in.readByte() != 0;
        mondayOff = in.readByte() != 0;
        tuesdayOff = in.readByte() != 0;
        wednesdayOff = in.readByte() != 0;
        thursdayOff = in.readByte() != 0;
        fridayOff = in.readByte() != 0;
        saturdayOff = in.readByte() != 0;
        sundayOff = in.readByte() != 0;
        repeatTimes = in.readInt();
        screenDelay = in.readInt();
        repeatMode = in.readInt();
        skipWhenUnlocked = in.readByte() != 0;
        alertOnScreenOn = in.readByte() != 0;
        hidePreview = in.readByte() != 0;
        dismissable = in.readByte() != 0;
        showOnLockScreen = in.readByte() != 0;
        soundOnly = in.readByte() != 0;
        ringOnly = in.readByte() != 0;
        wearSync = in.readByte() != 0;
        notifyPhone = in.readByte() != 0;
        headsetOnly = in.readByte() != 0;
        enabled = in.readByte() != 0;
        active = in.readByte() != 0;
        quietHours = in.readByte() != 0;
        title = in.readString();
        tickerText = in.readString();
        bodyText = in.readString();
        subText = in.readString();
        summaryText = in.readString();
        notificationText = in.readString();
        bigText = in.readString();
        notificationId = in.readInt();
        postTime = in.readLong();
        keepOnTop = in.readByte() != 0;
        maxRetries = in.readInt();
        blockWhenQuiet = in.readByte() != 0;
        replyMode = in.readInt();
        ignoreWhenPlaying = in.readByte() != 0;
        blockDuringCall = in.readByte() != 0;
        hideText = in.readByte() != 0;
        notificationKey = in.readString();
        ttsLanguage = in.readString();
        wearIndex = in.readInt();
        autoOpen = in.readByte() != 0;
        silentOnly = in.readByte() != 0;
        sendOnLock = in.readByte() != 0;
        extraData = in.readString();
        bypassFilter = in.readByte() != 0;
        packageLabel = in.readString();
        senderName = in.readString();
        autoCancel = in.readByte() != 0;
        persistent = in.readByte() != 0;
        notificationColor = in.readInt();
        priority = in.readInt();
        consumed = in.readByte() != 0;
        dismissOnOpen = in.readByte() != 0;
        tag = in.readString();
        mode = in.readString();
        ttsEnabled = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Gson skips the transient fields, including the attached StatusBarNotification and the
        // last-notification state.
        return "Application " + packageName + " - " + new Gson().toJson(this);
    }

    /**
     * Returns a newly built, mutable raw List of 17 package name strings, mixing literal names
     * with LicenseStrings entries.
     */
    public static List getDefaultApps()  {

        List apps = new ArrayList<>();

        apps.add(LicenseStrings.CALL_APP_PRIMARY.get());
        apps.add(LicenseStrings.MESSAGING_APP_PRIMARY.get());
        apps.add(LicenseStrings.VIBER_APP.get());
        apps.add(LicenseStrings.STANDARD_APP.get());
        apps.add("com.kakao.talk");
        apps.add("com.google.android.gm");
        apps.add("com.facebook.katana");
        apps.add("com.twitter.android");
        apps.add(LicenseStrings.SOCIAL_APP.get());
        apps.add(LicenseStrings.PRIORITY_APP.get());
        apps.add("com.skype.raider");
        apps.add("com.instagram.android");
        apps.add("com.ebay.mobile");
        apps.add(LicenseStrings.CALL_APP_SECONDARY.get());
        apps.add(LicenseStrings.CALL_APP_TERTIARY.get());
        apps.add(LicenseStrings.MESSAGING_APP_SECONDARY.get());
        apps.add(LicenseStrings.MESSAGING_APP_TERTIARY.get());

        return apps;
    }
}

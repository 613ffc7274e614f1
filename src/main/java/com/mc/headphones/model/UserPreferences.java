/*
 * Holds the app's user settings in one object that is shared through the static instance field,
 * mapped for Gson under short @SerializedName keys and passed between components as a Parcelable.
 * Loading takes the preferences of ReminderRepository's current BackupProfile, while
 * savePreferences stamps time zone and device details, hands this object to that profile,
 * refreshes it, makes it the shared instance and broadcasts a parcelled copy. The Parcel
 * constructor must read fields in the order writeToParcel writes them; transient fields and the
 * save stamps are not parcelled. Many getters replace a null or zero value with a default and
 * store it, so reads can change state. The remaining logic answers schedule questions from the
 * stored calendars: whether a moment falls in the weekday or weekend quiet windows and when a
 * one-off or weekly wake-up alarm next fires.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import analytics.AnalyticsLogger;
import app.entities.BackupProfile;
import app.tables2.LicenseStrings;
import app.navigation.DeviceProfile;
import app.headphones.engine.DeviceDelays;
import app.notification.NotificationHelper;
import parcel.ParcelHelper;
import app.util.CommonUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.mc.headphones.R;
import com.mc.headphones.modelXHelper.ReminderRepository;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserPreferences implements Serializable, Parcelable {
    /**
     * Log tag, also the prefix of the text toString builds.
     */
    public static final String TAG = "UserPreferences";
    /**
     * Shared current preferences. It is set by restoreLastSaved, applyBackupProfile, setInstance, a
     * successful savePreferences, and the Context constructor when sample is false.
     */
    public static UserPreferences instance;

    /**
     * Device description stamped by each savePreferences call from CommonUtils.getDeviceInfo. Like
     * the other save stamps below, it goes through Gson but not through the Parcel, so a broadcast
     * copy holds null here.
     */
    @SerializedName("a117")
    private String deviceInfo;
    /**
     * Calendar.getInstance() taken at the start of each savePreferences call; its time zone is the
     * source of the three string fields that follow.
     */
    @SerializedName("a118")
    private Calendar savedAt;
    /**
     * TimeZone.getDisplayName() of the default zone at save time, in the default locale's
     * language.
     */
    @SerializedName("a119")
    private String timeZoneName;
    /**
     * Raw UTC offset in milliseconds as text, e.g. "3600000" for a zone one hour ahead of UTC;
     * daylight saving is not included in it.
     */
    @SerializedName("a120")
    private String timeZoneOffset;
    /**
     * Daylight saving amount in milliseconds as text, "0" for a zone without daylight saving.
     */
    @SerializedName("a121")
    private String timeZoneDst;
    /**
     * Value of CommonUtils.getDefaultDimension() at the last save, returned by getVersionInfo;
     * a101 is filled from the same call in the Context constructor. Not parcelled, so it reads 0
     * on parcel copies.
     */
    @SerializedName("a122")
    private int defaultDimension;
    /**
     * Transient, so neither Gson nor Java serialization keeps it. createDefault sets it to true,
     * which turns saveSafe and savePreferences into calls that write nothing yet still report
     * success, so a fallback object cannot replace the stored preferences.
     */
    public transient boolean skipSave = false;
    /**
     * Transient and final, so every constructor, the Parcel one included, creates a fresh
     * single-thread executor for that instance and it is never serialized.
     */
    public final transient ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Per-app rules keyed by package name; addNotificationRule replaces an existing entry for the
     * same package and getAppRule reads it back.
     */
    @SerializedName("a103")
    HashMap<String, NotificationRule> notificationRules;
    /**
     * Ordered custom rules per package name. List order survives the Parcel round trip;
     * moveCustomRuleUp and moveCustomRuleDown reorder within one list.
     */
    @SerializedName("a104")
    HashMap<String, List<SimpleNotification>> ruleLists;
    /**
     * Contact call rules keyed by a string id; getContactNotification searches the values by
     * contact name rather than by key.
     */
    @SerializedName("a105")
    HashMap<String, ContactCallNotification> contacts;
    /**
     * Reminders keyed by random UUID strings when created by addDefaultReminders; getReminderId
     * finds a key from its value.
     */
    @SerializedName("a106")
    HashMap<String, Reminder> reminders;
    /**
     * Device address; setDevice stores it upper-cased, the no-arg constructor and clearPairing set
     * it to "".
     */
    @SerializedName("a114")
    @Keep
    String a114;
    @SerializedName("s152")
    private boolean flagS152;
    /**
     * Map keyed by string, created lazily by getWordReplacements and parcelled as a count plus
     * key/value pairs.
     */
    @SerializedName("s163")
    private HashMap<String, DeviceInfo> deviceInfos;
    /**
     * Default vibration pattern text set by the no-arg constructor; setVibratePattern stores any
     * text as given without parsing it.
     */
    @SerializedName("w103")
    private String vibratePattern;
    /**
     * Transient raw-typed map behind toAppExtra and getSettingByKey. It is neither saved nor
     * parcelled, and the Parcel constructor leaves it null, which those two methods repair on
     * first use.
     */
    public transient HashMap extras;
    /**
     * Rule returned by getFirstAppRule; the Context constructor creates it disabled.
     */
    @SerializedName("a107")
    NotificationRule smsNativeApp;
    /**
     * incomingCall and missedCall are created disabled by the Context constructor; only
     * incomingCall has a lazy fallback, through getIncomingCall.
     */
    @SerializedName("a109")
    IncomingCallNotification incomingCall;
    @SerializedName("a110")
    MissedCallNotification missedCall;
    /**
     * The battery getters give these alerts default content when their content is empty;
     * setBatteryAlertEnabled toggles both at once.
     */
    @SerializedName("a111")
    CustomNotification lowBatteryAlert;
    @SerializedName("a112")
    CustomNotification highBatteryAlert;
    /**
     * Toggled by setConnectionAlertEnabled; it has no lazy default, so it stays null on no-arg
     * objects until a parcel or JSON supplies it.
     */
    @SerializedName("a113")
    CustomNotification minibandAlert;
    /**
     * Start of the weekday sleeping window (getSleepingTimeStart), 22:00 in the Context
     * constructor. Only hour and minute matter to the window checks, which reduce every calendar
     * to HH:mm.
     */
    @SerializedName("s111")
    Calendar morningTime;
    /**
     * Start of the extra weekday quiet window (getAdditionalSilentTimeStart), 18:00 by default.
     */
    @SerializedName("s117")
    Calendar afternoonTime;
    /**
     * Start of the weekend sleeping window (getSleepingTimeStartWeekend), 23:00 by default.
     */
    @SerializedName("s113")
    Calendar nightStartTime;
    /**
     * Start of the extra weekend window (getAdditionalSilentTimeStartWeekend), 19:00 by default.
     */
    @SerializedName("s119")
    Calendar eveningTime;
    /**
     * End of the weekday sleeping window (getSleepingTimeEnd), 08:00 by default.
     */
    @SerializedName("s112")
    Calendar workStartTime;
    /**
     * End of the extra weekday window (getAdditionalSilentTimeEnd), 19:00 by default.
     */
    @SerializedName("s118")
    Calendar workEndTime;
    /**
     * End of the weekend sleeping window (getSleepingTimeEndWeekend), 09:00 by default.
     */
    @SerializedName("s114")
    Calendar morningEndTime;
    /**
     * End of the extra weekend window (getAdditionalSilentTimeEndWeekend), 20:00 by default.
     */
    @SerializedName("s120")
    Calendar nightEndTime;
    /**
     * Wake-up alarm time. A one-off alarm uses this full instant, a repeating one only its hour
     * and minute. The Context constructor sets it to the moment of construction.
     */
    @SerializedName("w102")
    Calendar wakeUpTime;
    /**
     * Created by the Context constructor, or lazily by getTimer when null.
     */
    @SerializedName("t101")
    private CountdownTimer countdownTimer;
    /**
     * Wake-up alarm switch; isWakeUpActive can clear it by itself once a one-off alarm is more
     * than two minutes past.
     */
    @SerializedName("w101")
    private boolean flagW101;
    @SerializedName("s102")
    private boolean flagS102;
    @SerializedName("s103")
    private boolean flagS103;
    /**
     * 30 in the Context constructor; the other constructors leave 0 unless a parcel or JSON
     * supplies a value.
     */
    @SerializedName("s131")
    int volumeLevel;
    /**
     * Read from NotificationHelper.getTopInset at construction and exposed as the notification top
     * padding.
     */
    @SerializedName("s143")
    private int topInset;
    /**
     * Set from NotificationHelper.isXiaomiLegacyDevice at construction; its accessors are named
     * isNotificationBackgroundCustomRom and setNotificationBackgroundCustomRom.
     */
    @SerializedName("s181")
    private boolean xiaomiLegacy;
    @SerializedName("s151")
    private int settingS151;
    /**
     * Device profiles keyed by int, returned by getNavigationIcons, which creates the map when
     * null.
     */
    @SerializedName("m109")
    HashMap<Integer, DeviceProfile> profiles;
    /**
     * Set from CommonUtils.getDefaultDimension() in the Context constructor; it is the first value
     * in the parcel.
     */
    @SerializedName("a101")
    @Keep
    int a101;
    @SerializedName("a115")
    @Keep
    String a115;
    /**
     * Turns on the extra weekday window in isInSleepingTime (isAdditionalSilentTimeEnabled).
     */
    @SerializedName("s115")
    private boolean flagS115;
    /**
     * Turns on the extra weekend window in isInSleepingTimeWeekend
     * (isAdditionalSilentTimeWeekendEnabled).
     */
    @SerializedName("s116")
    private boolean flagS116;
    @SerializedName("s153")
    private boolean flagS153;
    /**
     * Fallback rule created lazily and disabled by getDefaultRule; getAppGroups appends it when
     * the purchase check fails.
     */
    @SerializedName("a108")
    NotificationRule genericApp;
    @SerializedName("s154")
    private boolean flagS154;
    @SerializedName("s130")
    private boolean flagS130;
    @SerializedName("s160")
    private int settingS160;
    @SerializedName("s141")
    private boolean flagS141;
    @SerializedName("s133")
    private boolean flagS133;
    @SerializedName("s157")
    private boolean flagS157;
    @SerializedName("s166")
    private boolean flagS166;
    @SerializedName("m107")
    private boolean flagM107;
    @SerializedName("m102")
    private boolean flagM102;
    @SerializedName("m101")
    private boolean flagM101;
    @SerializedName("m103")
    private boolean flagM103;
    @SerializedName("m106")
    private boolean flagM106;
    /**
     * Backing field of the GMaps remind distance getter and setter; nothing else in this class
     * reads it.
     */
    @SerializedName("m108")
    private int speedLevel;
    /**
     * lightPattern and lightMode back the GMaps text and title field accessors, whose getters fill
     * fixed defaults when null.
     */
    @SerializedName("m105")
    private String lightPattern;
    @SerializedName("m104")
    private String lightMode;
    @SerializedName("m110")
    private boolean flagM110;
    @SerializedName("m111")
    private int settingM111;
    @SerializedName("s107")
    private boolean flagS107;
    @SerializedName("s105")
    private boolean flagS105;
    @SerializedName("s106")
    private boolean flagS106;
    @SerializedName("s123")
    private boolean flagS123;
    @SerializedName("s125")
    private boolean flagS125;
    @SerializedName("s124")
    private boolean flagS124;
    /**
     * Backing field of getUserId and setUserId.
     */
    @SerializedName("i102")
    private String bandId;
    @SerializedName("l101")
    @RuntimeMarker
    @Keep
    String l101;
    @SerializedName("l102")
    @RuntimeMarker
    @Keep
    String l102;
    @SerializedName("l103")
    @RuntimeMarker
    @Keep
    String l103;
    @SerializedName("l104")
    @RuntimeMarker
    @Keep
    String l104;
    @SerializedName("l105")
    @RuntimeMarker
    @Keep
    int l105;
    @SerializedName("l106")
    @RuntimeMarker
    @Keep
    int l106;
    @SerializedName("l107")
    @RuntimeMarker
    @Keep
    String l107;
    @SerializedName("l108")
    @RuntimeMarker
    @Keep
    String l108;
    @SerializedName("l111")
    @RuntimeMarker
    @Keep
    String l111;
    @SerializedName("l112")
    @RuntimeMarker
    @Keep
    int l112;
    @SerializedName("l110")
    @RuntimeMarker
    String languageCode;
    @SerializedName("l109")
    @RuntimeMarker
    String patternText;
    @SerializedName("s162")
    private int settingS162;
    /**
     * Switch mode read by the label methods, which know the values 0 to 3; switchToNextMode moves
     * only between 0 and 3.
     */
    @SerializedName("s101")
    private int mode;
    @SerializedName("s179")
    private int ledMode;
    @SerializedName("s180")
    private int vibrateMode;
    @SerializedName("s185")
    private boolean flagS185;
    @SerializedName("s182")
    private boolean flagS182;
    @SerializedName("s183")
    private boolean flagS183;
    /**
     * Exposed as the notification start padding through getNotificationPaddingStart and its
     * setter.
     */
    @SerializedName("s144")
    private int pairedCount;
    @SerializedName("s145")
    private boolean flagS145;
    @SerializedName("s142")
    private boolean flagS142;
    @SerializedName("s187")
    private boolean flagS187;
    @SerializedName("s178")
    private int settingS178;
    @SerializedName("r101")
    private String textR101;
    @SerializedName("r102")
    private String textR102;
    @SerializedName("r103")
    private String textR103;
    @SerializedName("r104")
    private boolean flagR104;
    @SerializedName("s190")
    private boolean flagS190;
    @SerializedName("s168")
    private boolean flagS168;
    @SerializedName("s189")
    private int settingS189;
    @SerializedName("s104")
    private boolean flagS104;
    @SerializedName("s134")
    boolean flagS134;
    /**
     * Weekday sleeping switch (isSleepingTimeEnabled); isInSleepingTime does not read it, so
     * callers have to check it themselves.
     */
    @SerializedName("s108")
    private boolean flagS108;
    /**
     * Weekend schedule switch; when set, isInSleepingTime returns false on Saturday and Sunday so
     * only the weekend windows apply.
     */
    @SerializedName("s109")
    private boolean flagS109;
    /**
     * Friday rule switch read by isInSleepingTimeWeekend.
     */
    @SerializedName("s110")
    private boolean flagS110;
    @SerializedName("s164")
    private boolean flagS164;
    @SerializedName("s165")
    private String textS165;
    /**
     * Set to the current wall-clock time by updateLastSaveTime after each save that reached the
     * repository without throwing.
     */
    @SerializedName("i101")
    private long lastSaveTime;
    @SerializedName("s135")
    private boolean flagS135;
    @SerializedName("s167")
    private boolean flagS167;
    @SerializedName("s155")
    private boolean flagS155;
    @SerializedName("s156")
    private boolean flagS156;
    @SerializedName("a102")
    private int settingA102;
    /**
     * Reset to 0 by setWakeUpEnabled whenever the alarm switch actually changes value.
     */
    @SerializedName("w115")
    private long lastStateChangeTime;
    /**
     * Marks the wake-up alarm as repeating (exposed as isFlagR1); when false the alarm is one-off.
     */
    @SerializedName("w105")
    private boolean flagW105;
    /**
     * Weekday flags read by getNextWakeUpTime: W106 Monday, W107 Tuesday, W108 Wednesday, W109
     * Thursday, W110 Friday, W111 Saturday, W112 Sunday.
     */
    @SerializedName("w110")
    private boolean flagW110;
    @SerializedName("w106")
    private boolean flagW106;
    @SerializedName("w111")
    private boolean flagW111;
    @SerializedName("w112")
    private boolean flagW112;
    @SerializedName("w109")
    private boolean flagW109;
    @SerializedName("w107")
    private boolean flagW107;
    @SerializedName("w108")
    private boolean flagW108;
    @SerializedName("w113")
    private boolean flagW113;
    /**
     * Wake-up ringtone text; getWakeUpRingtone turns an empty value into null and stores that.
     */
    @SerializedName("w114")
    private String alarmMessage;
    /**
     * Snooze minutes behind getSnoozeMinutes and setSnoozeMinutes.
     */
    @SerializedName("w104")
    private int settingW104;
    @SerializedName("s127")
    private int settingS127;
    @SerializedName("s121")
    private int settingS121;
    @SerializedName("s122")
    private boolean flagS122;
    @SerializedName("s191")
    private boolean flagS191;
    @SerializedName("l113")
    @RuntimeMarker
    @Keep
    String l113;
    @SerializedName("l114")
    @RuntimeMarker
    @Keep
    String l114;
    @SerializedName("l115")
    @RuntimeMarker
    @Keep
    String l115;
    @SerializedName("s192")
    private boolean flagS192;
    @SerializedName("l121")
    @RuntimeMarker
    @Keep
    String l121;
    @SerializedName("l122")
    @RuntimeMarker
    @Keep
    String l122;
    @SerializedName("l123")
    @RuntimeMarker
    @Keep
    String l123;
    @SerializedName("o111")
    private boolean flagO111;
    @SerializedName("o112")
    private boolean flagO112;
    @SerializedName("o114")
    private boolean flagO114;
    @SerializedName("o116")
    private boolean flagO116;
    /**
     * Maps remind distance in meters; getMapsRemindDistanceMeters replaces 0 with 500.
     */
    @SerializedName("o115")
    private int settingO115;
    @SerializedName("o117")
    private int settingO117;
    @SerializedName("k111")
    private boolean flagK111;
    @SerializedName("k112")
    private boolean flagK112;
    @SerializedName("k114")
    private boolean flagK114;
    @SerializedName("k116")
    private boolean flagK116;
    @SerializedName("k115")
    private int settingK115;
    @SerializedName("k117")
    private int settingK117;
    @SerializedName("k113")
    private boolean flagK113;
    @SerializedName("o113")
    private boolean flagO113;
    /**
     * Track duration behind getDefaultTrackDuration, which recomputes it from DeviceDelays when
     * below 100.
     */
    @SerializedName("s194")
    private int settingS194;
    @SerializedName("s195")
    private int settingS195;
    @SerializedName("s196")
    private int brightnessLevel;
    @SerializedName("l131")
    @RuntimeMarker
    @Keep
    int l131;
    @SerializedName("s198")
    private int settingS198;
    @SerializedName("s197")
    private boolean flagS197;
    @SerializedName("u101")
    private int notificationTheme;
    @SerializedName("u102")
    private int notificationBackground;
    @SerializedName("u103")
    private int notificationBackgroundColor;
    @SerializedName("u105")
    private boolean notificationSmallModeS;
    @SerializedName("u106")
    private boolean notificationLargeLayout;
    @SerializedName("u107")
    private boolean notificationRtl;
    @SerializedName("u108")
    private boolean notificationHideMode;
    @SerializedName("u109")
    private boolean notificationBtnProfiles;
    @SerializedName("u110")
    private boolean notificationShowAlways;
    @SerializedName("u111")
    private boolean standardNotification;
    @SerializedName("u112")
    private boolean notificationSettingsChanged;
    @SerializedName("u113")
    private int widgetTheme;
    @SerializedName("u114")
    private int widgetCustomTextColor;
    @SerializedName("u115")
    private int widgetCustomBackgroundColor;
    @SerializedName("u116")
    private boolean autoRefreshWidget;
    @SerializedName("u117")
    private int launcherColorTheme;
    @SerializedName("u118")
    private boolean disableScreenRotation;
    @SerializedName("u119")
    private boolean saveNotifyLog;
    @SerializedName("u120")
    private boolean alarmMode;
    @SerializedName("u121")
    private boolean backupGDrive;
    @SerializedName("u122")
    private boolean backupGDriveOnlyWifi;
    @SerializedName("u123")
    private boolean autoBackupChecked;
    @SerializedName("u124")
    private boolean restoredFlag;
    @SerializedName("u125")
    private boolean restoredExtraFlag;
    @SerializedName("u126")
    private int callerNameField;
    @SerializedName("u127")
    private boolean miuiWorkaroundDisabled;
    @SerializedName("u128")
    private boolean miuiHelpShown;
    @SerializedName("u129")
    private boolean powerSavingHintShown;
    @SerializedName("u130")
    private boolean settingsActionRequested;
    @SerializedName("u131")
    private String pairingCode;
    @SerializedName("u132")
    private String internalValue;
    @SerializedName("u133")
    private boolean zenModeEnabled;
    @SerializedName("u134")
    private int zenMode;
    @SerializedName("u135")
    private boolean ignoreRingMode;
    @SerializedName("u136")
    private boolean ignoreVibrateMode;
    @SerializedName("u137")
    private boolean ignoreSilenceMode;
    @SerializedName("u138")
    private boolean ignoreNotifAndroidAuto;
    @SerializedName("u139")
    private boolean ignoreAllNotificationScreenOn;
    @SerializedName("u140")
    private boolean ignoreAllNotificationScreenUnlocked;
    @SerializedName("u141")
    private boolean screenOnFilterEnabled;
    @SerializedName("u142")
    private boolean remindScreenOn;
    @SerializedName("u143")
    private boolean continueRemindAfterUnlock;
    @SerializedName("u144")
    private int repeatDelay;
    @SerializedName("u145")
    private boolean cleanUpText;
    @SerializedName("u146")
    private boolean replaceEmoji;
    @SerializedName("u147")
    private boolean turnScreenOn;
    @SerializedName("u148")
    private boolean ttsDuck;
    @SerializedName("u149")
    private int ttsSpeed;
    @SerializedName("u150")
    private int speakDelay;
    @SerializedName("u151")
    private boolean resendLastNotifFailed;
    @SerializedName("u152")
    private int resendLastNotifFailedDelay;
    @SerializedName("u153")
    private boolean ongoingExitEnabled;
    @SerializedName("u154")
    private boolean notifyOnRemoval;
    @SerializedName("u155")
    private boolean keepQueueOnDisconnect;
    @SerializedName("u156")
    private int preferredRingerMode;
    @SerializedName("u157")
    private int fallbackRingerMode;
    @SerializedName("u158")
    private boolean taskerEnabled;
    @SerializedName("u159")
    private String taskerSecret;
    @SerializedName("u160")
    private boolean adsConsentDenied;
    @SerializedName("u161")
    private boolean statsConsentDenied;
    /**
     * Set to 1 by markProUnlocked.
     */
    @SerializedName("u162")
    private int licenseState;
    @SerializedName("u163")
    private String licenseKey;
    @SerializedName("u164")
    private int accountType;
    @SerializedName("u165")
    private String loginUsername;
    @SerializedName("u166")
    private String loginPassword;
    /**
     * These three string maps are parcelled with Parcel.writeMap and readHashMap, not with the
     * count-prefixed loops used for the typed maps.
     */
    @SerializedName("u168")
    HashMap<String, String> tags;
    @SerializedName("u169")
    HashMap<String, String> weatherMap;
    @SerializedName("u170")
    HashMap<String, String> settingsMap;
    @SerializedName("u171")
    private boolean notificationCustomizeHidden;
    @SerializedName("u172")
    private boolean quickAccessEnabled;
    // Store tokens of the pro purchase, the pro subscription and the three donations, written and
    // read by reflection under the LicenseStrings field names.
    @SerializedName("u173")
    private String licenseToken;
    @SerializedName("u174")
    private String proToken;
    @SerializedName("u175")
    private String donationToken;
    @SerializedName("u176")
    private String donationToken5;
    @SerializedName("u177")
    private String donationToken10;

    /**
     * Returns the shared instance, loading it from the current backup profile the first time a
     * Context is available; a load failure is only logged. With allowNull false a missing instance
     * is replaced by createDefault's object, which is not stored in instance and cannot be saved,
     * so each such call gets a new object until a load or save succeeds.
     */
    public static UserPreferences loadInstance(Context context, boolean allowNull) {
        // Without a Context no load is tried; a null instance then yields null, or a bare no-arg
        // object when allowNull is false.
        if (instance == null && context != null) {
            try {
                restoreLastSaved(context);
            } catch (Exception e) {
                CommonUtils.logException(context, TAG, e.getMessage(), e);
            }
        }

        UserPreferences userPreferences = instance;
        if (userPreferences == null && !allowNull) {
            new StringBuilder().append("getInstance() = buildNull ").append(CommonUtils.getStackTraceString());
            return createDefault(context);
        }

        return userPreferences;
    }

    /**
     * Makes the preferences of a given backup profile the shared instance without saving them;
     * synchronized on the class, like reload and restoreLastSaved.
     */
    public static synchronized UserPreferences applyBackupProfile(BackupProfile backupProfile) {
        instance = backupProfile.getPreferences();
        return instance;
    }

    public static Gson buildGson() {
        return new GsonBuilder()
                .create();
    }

    /**
     * Replaces the shared instance without locking or saving; passing null makes the next
     * loadInstance call with a Context load from the repository again.
     */
    public static UserPreferences setInstance(UserPreferences preferences) {
        instance = preferences;
        return preferences;
    }

    public static Gson buildGsonExcluding() {
        return new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        return fieldAttributes.getAnnotation(RuntimeMarker.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                })
                .create();
    }

    /**
     * Never returns null, because it is loadInstance with allowNull false.
     */
    public static UserPreferences getInstance(Context context) {
        return loadInstance(context, false);
    }

    /**
     * With a Context the sample constructor fills rules and times but skips PreferenceDefaults,
     * installed apps, default reminders and the instance assignment; without one only the no-arg
     * fields exist. skipSave is set in both cases, so this object is never written over stored
     * preferences.
     */
    public static UserPreferences createDefault(Context appContext) {
        UserPreferences preferences;
        if (appContext == null) {
            preferences = new UserPreferences();
        } else {
            preferences = new UserPreferences(appContext, true);
        }

        preferences.skipSave = true;
        return preferences;
    }

    /**
     * Reloads from the repository and ignores any failure; after a failure the previous instance,
     * possibly null, is returned unchanged.
     */
    public static synchronized UserPreferences reload(Context context) {
        try {
            restoreLastSaved(context);
        } catch (Exception ignore) {

        }

        return instance;
    }

    /**
     * Replaces the shared instance with the preferences of ReminderRepository's current profile;
     * an exception passes to the caller, which loadInstance logs and reload ignores.
     */
    public static synchronized void restoreLastSaved(Context context) {
        instance = ReminderRepository.INSTANCE.getOrCreateCurrent().getPreferences();
    }

    /**
     * Seeds six sample reminders only when the reminder map is empty, so calls after any reminder
     * exists add nothing. The Context is required here for the message strings.
     */
    public static void addDefaultReminders(UserPreferences userPreferences, Context context) {
        if (userPreferences == null) {
            return;
        }

        HashMap<String, Reminder> reminders;
        if ((reminders = userPreferences.getReminders()).size() == 0) {
            Reminder reminder;
            // One calendar on today's date is reset to each reminder's hour and minute before use,
            // so every start and end time is a moment on the day the defaults are created.
            Calendar calendarTime = new GregorianCalendar();
            calendarTime.set(Calendar.HOUR_OF_DAY, 9);
            calendarTime.set(Calendar.MINUTE, 30);
            calendarTime.set(Calendar.SECOND, 0);

            (reminder = new Reminder("com.mc.headphones", context.getString(R.string.reminder_default_drink_water))).setActive2(true);
            // Hourly (3600 s) from 09:30; the end time below reuses the same calendar with only
            // the hour moved to 18, so the minute stays 30 and the window runs 09:30 to 18:30.
            reminder.setIntervalSeconds(3600);
            reminder.setStartTime(calendarTime.getTimeInMillis());
            calendarTime.set(Calendar.HOUR_OF_DAY, 18);
            reminder.setEndTime(calendarTime.getTimeInMillis());
            reminder.setMonday(true);
            reminder.setTuesday(true);
            reminder.setWednesday(true);
            reminder.setThursday(true);
            reminder.setFriday(true);
            reminder.setRepeatMode2(3);
            // Each default is created with setPaused(true); setRemindersEnabled later flips that
            // flag for every reminder at once.
            reminder.setPaused(true);
            reminder.setRawMessage(context.getString(R.string.reminder_default_drink_water));
            // Keys are random UUIDs, so the six entries do not collide, and HashMap iteration
            // order does not follow creation order.
            reminders.put(UUID.randomUUID().toString(), reminder);

            calendarTime.set(Calendar.HOUR_OF_DAY, 10);
            calendarTime.set(Calendar.MINUTE, 30);
            calendarTime.set(Calendar.SECOND, 0);

            (reminder = new Reminder("com.mc.headphones", context.getString(R.string.reminder_default_morning_walk))).setActive2(true);
            // Interval 0 here, unlike the hourly reminders; this reminder and the next one use a
            // single start time on Monday to Friday.
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(calendarTime.getTimeInMillis());
            reminder.setMonday(true);
            reminder.setTuesday(true);
            reminder.setWednesday(true);
            reminder.setThursday(true);
            reminder.setFriday(true);
            reminder.setRepeatMode2(3);
            reminder.setPaused(true);
            reminder.setRawMessage(context.getString(R.string.reminder_default_morning_walk));
            reminders.put(UUID.randomUUID().toString(), reminder);

            calendarTime.set(Calendar.HOUR_OF_DAY, 16);
            calendarTime.set(Calendar.MINUTE, 30);
            calendarTime.set(Calendar.SECOND, 0);

            (reminder = new Reminder("com.mc.headphones", context.getString(R.string.reminder_default_afternoon_walk))).setActive2(true);
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(calendarTime.getTimeInMillis());
            reminder.setMonday(true);
            reminder.setTuesday(true);
            reminder.setWednesday(true);
            reminder.setThursday(true);
            reminder.setFriday(true);
            reminder.setRepeatMode2(3);
            reminder.setPaused(true);
            reminder.setRawMessage(context.getString(R.string.reminder_default_afternoon_walk));
            reminders.put(UUID.randomUUID().toString(), reminder);

            calendarTime.set(Calendar.HOUR_OF_DAY, 10);
            calendarTime.set(Calendar.MINUTE, 0);
            calendarTime.set(Calendar.SECOND, 0);

            (reminder = new Reminder("com.mc.headphones", context.getString(R.string.reminder_default_get_away_pc))).setActive2(true);
            // Hourly from 10:00 on Monday to Friday.
            reminder.setIntervalSeconds(3600);
            reminder.setStartTime(calendarTime.getTimeInMillis());
            reminder.setMonday(true);
            reminder.setTuesday(true);
            reminder.setWednesday(true);
            reminder.setThursday(true);
            reminder.setFriday(true);
            reminder.setRepeatMode2(3);
            reminder.setPaused(true);
            reminder.setRawMessage(context.getString(R.string.reminder_default_get_away_pc));
            reminders.put(UUID.randomUUID().toString(), reminder);

            // The two weekend reminders each set one day, the same vibration pattern text,
            // setSkipWhenUnlocked(true) and a retry count of 10: Saturday at 09:00 here, Sunday at
            // 10:30 below.
            calendarTime.set(Calendar.HOUR_OF_DAY, 9);
            calendarTime.set(Calendar.MINUTE, 0);
            calendarTime.set(Calendar.SECOND, 0);

            (reminder = new Reminder("com.mc.headphones", context.getString(R.string.reminder_default_saturday_wakeup))).setActive2(true);
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(calendarTime.getTimeInMillis());
            reminder.setRepeatMode2(3);
            reminder.setSaturday(true);

            reminder.setVibratePatternText("200,500,200,1000,200,1000");
            reminder.setSkipWhenUnlocked(true);
            reminder.setRetryCount(10);

            reminder.setPaused(true);
            reminder.setRawMessage(context.getString(R.string.reminder_default_saturday_wakeup));
            reminders.put(UUID.randomUUID().toString(), reminder);

            calendarTime.set(Calendar.HOUR_OF_DAY, 10);
            calendarTime.set(Calendar.MINUTE, 30);
            calendarTime.set(Calendar.SECOND, 0);

            (reminder = new Reminder("com.mc.headphones", context.getString(R.string.reminder_default_sunday_wakeup))).setActive2(true);
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(calendarTime.getTimeInMillis());
            reminder.setSunday(true);
            reminder.setRepeatMode2(3);

            reminder.setVibratePatternText("200,500,200,1000,200,1000");
            reminder.setSkipWhenUnlocked(true);
            reminder.setRetryCount(10);

            reminder.setPaused(true);
            reminder.setRawMessage(context.getString(R.string.reminder_default_sunday_wakeup));

            reminders.put(UUID.randomUUID().toString(), reminder);
        }
    }

    /**
     * Parcel factory; createFromParcel delegates to the Parcel constructor, so it depends on the
     * same field order as writeToParcel.
     */
    public static final Creator<UserPreferences> CREATOR = new Creator<UserPreferences>() {
        @Override
        public UserPreferences createFromParcel(Parcel source) {
            return new UserPreferences(source);
        }

        @Override
        public UserPreferences[] newArray(int size) {
            return new UserPreferences[size];
        }
    };

    /**
     * Creates empty maps and string defaults so lookups on a bare object do not meet null maps.
     * Calendars, the timer and the notification objects stay null; some getters create them
     * lazily, but the four sleeping-time calendars and wakeUpTime have no such fallback.
     */
    public UserPreferences() {
        notificationRules = new HashMap<>();
        ruleLists = new HashMap<>();
        contacts = new HashMap<>();
        reminders = new HashMap<>();
        a114 = "";
        flagS152 = false;
        deviceInfos = new HashMap<>();
        vibratePattern = "300,600,300,600,300";
        skipSave = false;
        extras = new HashMap();
    }

    /**
     * Builds a full default set: notification rules created disabled, fixed quiet-window times on
     * today's date, a timer and device-derived values. With sample false it also applies
     * PreferenceDefaults, seeds installed-app rules and default reminders, and becomes the shared
     * instance.
     */
    public UserPreferences(Context appContext, boolean sample) {
        this();
        smsNativeApp = new NotificationRule(LicenseStrings.APP_SMS_NATIVE, appContext.getString(R.string.app_sms_native));
        smsNativeApp.setDisabled(true);
        incomingCall = new IncomingCallNotification(appContext);
        incomingCall.setDisabled(true);
        missedCall = new MissedCallNotification(appContext);
        missedCall.setDisabled(true);

        lowBatteryAlert = new CustomNotification(appContext.getString(R.string.tool_phone_battery_low_title));
        highBatteryAlert = new CustomNotification(appContext.getString(R.string.tool_phone_battery_high_title));
        minibandAlert = new CustomNotification(appContext.getString(R.string.tool_miband_connected_title));

        notificationRules = new HashMap<>();
        contacts = new HashMap<>();
        morningTime = new GregorianCalendar();
        morningTime.set(Calendar.HOUR_OF_DAY, 22);
        morningTime.set(Calendar.MINUTE, 0);
        morningTime.set(Calendar.SECOND, 0);

        afternoonTime = new GregorianCalendar();
        afternoonTime.set(Calendar.HOUR_OF_DAY, 18);
        afternoonTime.set(Calendar.MINUTE, 0);
        afternoonTime.set(Calendar.SECOND, 0);

        nightStartTime = new GregorianCalendar();
        nightStartTime.set(Calendar.HOUR_OF_DAY, 23);
        nightStartTime.set(Calendar.MINUTE, 0);
        nightStartTime.set(Calendar.SECOND, 0);

        eveningTime = new GregorianCalendar();
        eveningTime.set(Calendar.HOUR_OF_DAY, 19);
        eveningTime.set(Calendar.MINUTE, 0);
        eveningTime.set(Calendar.SECOND, 0);

        workStartTime = new GregorianCalendar();
        workStartTime.set(Calendar.HOUR_OF_DAY, 8);
        workStartTime.set(Calendar.MINUTE, 0);
        workStartTime.set(Calendar.SECOND, 0);

        workEndTime = new GregorianCalendar();
        workEndTime.set(Calendar.HOUR_OF_DAY, 19);
        workEndTime.set(Calendar.MINUTE, 0);
        workEndTime.set(Calendar.SECOND, 0);

        morningEndTime = new GregorianCalendar();
        morningEndTime.set(Calendar.HOUR_OF_DAY, 9);
        morningEndTime.set(Calendar.MINUTE, 0);
        morningEndTime.set(Calendar.SECOND, 0);

        nightEndTime = new GregorianCalendar();
        nightEndTime.set(Calendar.HOUR_OF_DAY, 20);
        nightEndTime.set(Calendar.MINUTE, 0);
        nightEndTime.set(Calendar.SECOND, 0);

        // Defaults to the moment of construction, seconds and milliseconds included.
        wakeUpTime = new GregorianCalendar();
        ruleLists = new HashMap<>();
        reminders = new HashMap<>();
        countdownTimer = new CountdownTimer(appContext);
        flagW101 = false;
        flagS102 = true;
        flagS103 = true;

        volumeLevel = 30;
        topInset = NotificationHelper.getTopInset(appContext);
        xiaomiLegacy = NotificationHelper.isXiaomiLegacyDevice();
        settingS151 = 1;
        profiles = new HashMap<>();
        extras = new HashMap();
        a101 = CommonUtils.getDefaultDimension();

        // Only a non-sample object touches shared state, and instance is assigned last, so it is
        // replaced only once the defaults, app rules and reminders are in place.
        if (!sample) {
            PreferenceDefaults.initDefaults(this, appContext);

            try {
                // A failure while scanning installed apps is ignored so construction still
                // completes; rules added before the failure remain.
                addInstalledApps(appContext);
            } catch (Exception ignore) {

            }

            addDefaultReminders(this, appContext);
            instance = this;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving one
     * read without the matching write shifts every later value. The typed maps arrive as a count
     * followed by key/value pairs and are rebuilt non-null, so a map that was null on the sending
     * side becomes empty here.
     */
    public UserPreferences(Parcel in) {
        // savedAt, the time zone strings, deviceInfo and defaultDimension are never parcelled and
        // stay null or 0; extras stays null because this constructor does not call this().
        a101 = in.readInt();
        a114 = in.readString();
        a115 = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        flagS115 = in.readByte() != 0;
        afternoonTime = ParcelHelper.readCalendar(in);
        workEndTime = ParcelHelper.readCalendar(in);
        eveningTime = ParcelHelper.readCalendar(in);
        nightEndTime = ParcelHelper.readCalendar(in);
        flagS116 = in.readByte() != 0;
        flagS153 = in.readByte() != 0;
        incomingCall = in.readParcelable(IncomingCallNotification.class.getClassLoader());
        missedCall = in.readParcelable(MissedCallNotification.class.getClassLoader());
        genericApp = in.readParcelable(NotificationRule.class.getClassLoader());
        smsNativeApp = in.readParcelable(NotificationRule.class.getClassLoader());
        flagS154 = in.readByte() != 0;
        flagS130 = in.readByte() != 0;
        volumeLevel = in.readInt();
        settingS160 = in.readInt();
        flagS141 = in.readByte() != 0;
        flagS103 = in.readByte() != 0;
        flagS133 = in.readByte() != 0;
        flagS157 = in.readByte() != 0;
        flagS166 = in.readByte() != 0;
        flagM107 = in.readByte() != 0;

        // Count, then an int key and a DeviceProfile per entry; a count of 0 gives an empty map.
        int profilesSize = in.readInt();
        this.profiles = new HashMap<>(profilesSize);
        if (profilesSize > 0) {
            for (int i = 0; i < profilesSize; i++) {
                int device = in.readInt();
                DeviceProfile profile = (DeviceProfile) in.readParcelable(DeviceProfile.class.getClassLoader());
                profiles.put(device, profile);
            }
        }

        flagM102 = in.readByte() != 0;
        flagM101 = in.readByte() != 0;
        flagM103 = in.readByte() != 0;
        flagM106 = in.readByte() != 0;
        speedLevel = in.readInt();
        lightPattern = in.readString();
        lightMode = in.readString();
        flagM110 = in.readByte() != 0;
        settingM111 = in.readInt();
        flagS107 = in.readByte() != 0;
        flagS105 = in.readByte() != 0;
        flagS106 = in.readByte() != 0;
        flagS123 = in.readByte() != 0;
        flagS125 = in.readByte() != 0;
        flagS124 = in.readByte() != 0;
        bandId = in.readString();
        l101 = in.readString();
        l102 = in.readString();
        l103 = in.readString();
        l104 = in.readString();
        l105 = in.readInt();
        l106 = in.readInt();
        l107 = in.readString();
        l108 = in.readString();
        l111 = in.readString();
        l112 = in.readInt();
        languageCode = in.readString();
        patternText = in.readString();
        settingS162 = in.readInt();
        settingS151 = in.readInt();

        // Nested layout: package name, list size, then that many SimpleNotification parcelables,
        // read back in list order.
        int ruleListsSize = in.readInt();
        ruleLists = new HashMap<>(ruleListsSize);
        if (ruleListsSize > 0) {
            for (int i = 0; i < ruleListsSize; i++) {
                String packageName = in.readString();
                int listSize = in.readInt();
                List<SimpleNotification> list = new ArrayList<>(listSize);
                for (int j = 0; j < listSize; j++) {
                    SimpleNotification simpleRule = in.readParcelable(SimpleNotification.class.getClassLoader());
                    list.add(simpleRule);
                }
                ruleLists.put(packageName, list);
            }
        }

        int rulesSize = in.readInt();
        notificationRules = new HashMap<>(rulesSize);
        if (rulesSize > 0) {
            for (int i = 0; i < rulesSize; i++) {
                String packageName = in.readString();
                NotificationRule rule = in.readParcelable(NotificationRule.class.getClassLoader());
                notificationRules.put(packageName, rule);
            }
        }

        int contactsSize = in.readInt();
        contacts = new HashMap<>(contactsSize);
        if (contactsSize > 0) {
            for (int i = 0; i < contactsSize; i++) {
                String contactId = in.readString();
                ContactCallNotification call = in.readParcelable(ContactCallNotification.class.getClassLoader());
                contacts.put(contactId, call);
            }
        }

        int remindersSize = in.readInt();
        this.reminders = new HashMap<>(remindersSize);
        if (remindersSize > 0) {
            for (int i = 0; i < remindersSize; i++) {
                String reminderId = in.readString();
                Reminder reminder = in.readParcelable(Reminder.class.getClassLoader());
                reminders.put(reminderId, reminder);
            }
        }

        minibandAlert = in.readParcelable(CustomNotification.class.getClassLoader());
        mode = in.readInt();
        ledMode = in.readInt();
        vibrateMode = in.readInt();
        xiaomiLegacy = in.readByte() != 0;
        flagS185 = in.readByte() != 0;
        flagS182 = in.readByte() != 0;
        flagS183 = in.readByte() != 0;

        topInset = in.readInt();
        pairedCount = in.readInt();
        flagS145 = in.readByte() != 0;
        flagS142 = in.readByte() != 0;
        flagS187 = in.readByte() != 0;
        settingS178 = in.readInt();

        int deviceInfosSize = in.readInt();
        deviceInfos = new HashMap<>(deviceInfosSize);
        if (deviceInfosSize > 0) {
            for (int i = 0; i < deviceInfosSize; i++) {
                String bandMac = in.readString();
                DeviceInfo deviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
                deviceInfos.put(bandMac, deviceInfo);
            }
        }

        highBatteryAlert = in.readParcelable(CustomNotification.class.getClassLoader());
        lowBatteryAlert = in.readParcelable(CustomNotification.class.getClassLoader());
        flagS102 = in.readByte() != 0;
        textR101 = in.readString();
        textR102 = in.readString();
        textR103 = in.readString();
        flagR104 = in.readByte() != 0;
        flagS190 = in.readByte() != 0;
        flagS168 = in.readByte() != 0;
        settingS189 = in.readInt();
        flagS104 = in.readByte() != 0;
        flagS134 = in.readByte() != 0;
        flagS108 = in.readByte() != 0;
        morningTime = ParcelHelper.readCalendar(in);
        workStartTime = ParcelHelper.readCalendar(in);
        nightStartTime = ParcelHelper.readCalendar(in);
        morningEndTime = ParcelHelper.readCalendar(in);
        flagS109 = in.readByte() != 0;
        flagS110 = in.readByte() != 0;
        flagS164 = in.readByte() != 0;
        textS165 = in.readString();
        countdownTimer = in.readParcelable(CountdownTimer.class.getClassLoader());

        lastSaveTime = in.readLong();
        flagS135 = in.readByte() != 0;
        flagS167 = in.readByte() != 0;
        flagS152 = in.readByte() != 0;
        flagS155 = in.readByte() != 0;
        flagS156 = in.readByte() != 0;
        settingA102 = in.readInt();
        vibratePattern = in.readString();
        flagW101 = in.readByte() != 0;
        lastStateChangeTime = in.readLong();
        flagW105 = in.readByte() != 0;
        flagW110 = in.readByte() != 0;
        flagW106 = in.readByte() != 0;
        flagW111 = in.readByte() != 0;
        flagW112 = in.readByte() != 0;
        flagW109 = in.readByte() != 0;
        flagW107 = in.readByte() != 0;
        flagW108 = in.readByte() != 0;
        flagW113 = in.readByte() != 0;
        alarmMessage = in.readString();
        settingW104 = in.readInt();
        wakeUpTime = ParcelHelper.readCalendar(in);
        settingS127 = in.readInt();
        settingS121 = in.readInt();
        flagS122 = in.readByte() != 0;
        flagS191 = in.readByte() != 0;
        l113 = in.readString();
        l114 = in.readString();
        l115 = in.readString();
        flagS192 = in.readByte() != 0;
        l121 = in.readString();
        l122 = in.readString();
        l123 = in.readString();
        flagO111 = in.readByte() != 0;
        flagO112 = in.readByte() != 0;
        flagO114 = in.readByte() != 0;
        flagO116 = in.readByte() != 0;
        settingO115 = in.readInt();
        settingO117 = in.readInt();
        flagK111 = in.readByte() != 0;
        flagK112 = in.readByte() != 0;
        flagK114 = in.readByte() != 0;
        flagK116 = in.readByte() != 0;
        settingK115 = in.readInt();
        settingK117 = in.readInt();
        flagK113 = in.readByte() != 0;
        flagO113 = in.readByte() != 0;
        settingS194 = in.readInt();
        settingS195 = in.readInt();
        brightnessLevel = in.readInt();
        l131 = in.readInt();
        settingS198 = in.readInt();
        flagS197 = in.readByte() != 0;
        notificationTheme = in.readInt();
        notificationBackground = in.readInt();
        notificationBackgroundColor = in.readInt();
        notificationSmallModeS = in.readByte() != 0;
        notificationLargeLayout = in.readByte() != 0;
        notificationRtl = in.readByte() != 0;
        notificationHideMode = in.readByte() != 0;
        notificationBtnProfiles = in.readByte() != 0;
        notificationShowAlways = in.readByte() != 0;
        standardNotification = in.readByte() != 0;
        notificationSettingsChanged = in.readByte() != 0;
        widgetTheme = in.readInt();
        widgetCustomTextColor = in.readInt();
        widgetCustomBackgroundColor = in.readInt();
        autoRefreshWidget = in.readByte() != 0;
        launcherColorTheme = in.readInt();
        disableScreenRotation = in.readByte() != 0;
        saveNotifyLog = in.readByte() != 0;
        alarmMode = in.readByte() != 0;
        backupGDrive = in.readByte() != 0;
        backupGDriveOnlyWifi = in.readByte() != 0;
        autoBackupChecked = in.readByte() != 0;
        restoredFlag = in.readByte() != 0;
        restoredExtraFlag = in.readByte() != 0;
        callerNameField = in.readInt();
        miuiWorkaroundDisabled = in.readByte() != 0;
        miuiHelpShown = in.readByte() != 0;
        powerSavingHintShown = in.readByte() != 0;
        settingsActionRequested = in.readByte() != 0;
        pairingCode = in.readString();
        internalValue = in.readString();
        zenModeEnabled = in.readByte() != 0;
        zenMode = in.readInt();
        ignoreRingMode = in.readByte() != 0;
        ignoreVibrateMode = in.readByte() != 0;
        ignoreSilenceMode = in.readByte() != 0;
        ignoreNotifAndroidAuto = in.readByte() != 0;
        ignoreAllNotificationScreenOn = in.readByte() != 0;
        ignoreAllNotificationScreenUnlocked = in.readByte() != 0;
        screenOnFilterEnabled = in.readByte() != 0;
        remindScreenOn = in.readByte() != 0;
        continueRemindAfterUnlock = in.readByte() != 0;
        repeatDelay = in.readInt();
        cleanUpText = in.readByte() != 0;
        replaceEmoji = in.readByte() != 0;
        turnScreenOn = in.readByte() != 0;
        ttsDuck = in.readByte() != 0;
        ttsSpeed = in.readInt();
        speakDelay = in.readInt();
        resendLastNotifFailed = in.readByte() != 0;
        resendLastNotifFailedDelay = in.readInt();
        ongoingExitEnabled = in.readByte() != 0;
        notifyOnRemoval = in.readByte() != 0;
        keepQueueOnDisconnect = in.readByte() != 0;
        preferredRingerMode = in.readInt();
        fallbackRingerMode = in.readInt();
        taskerEnabled = in.readByte() != 0;
        taskerSecret = in.readString();
        adsConsentDenied = in.readByte() != 0;
        statsConsentDenied = in.readByte() != 0;
        licenseState = in.readInt();
        licenseKey = in.readString();
        accountType = in.readInt();
        loginUsername = in.readString();
        loginPassword = in.readString();
        // A map written as null by writeMap comes back null here, unlike the count-prefixed maps
        // above.
        tags = in.readHashMap(String.class.getClassLoader());
        weatherMap = in.readHashMap(String.class.getClassLoader());
        settingsMap = in.readHashMap(String.class.getClassLoader());
        notificationCustomizeHidden = in.readByte() != 0;
        quickAccessEnabled = in.readByte() != 0;
        licenseToken = in.readString();
        proToken = in.readString();
        donationToken = in.readString();
        donationToken5 = in.readString();
        donationToken10 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each parcelled field in the order the Parcel constructor reads it; keep both in step
     * when adding a field. The flags argument is not passed on, and nested parcelables are written
     * with 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a101);
        dest.writeString(a114);
        dest.writeString(a115);
        dest.writeByte(flagS115 ? (byte) 1 : (byte) 0);
        ParcelHelper.writeCalendar(dest, afternoonTime);
        ParcelHelper.writeCalendar(dest, workEndTime);
        ParcelHelper.writeCalendar(dest, eveningTime);
        ParcelHelper.writeCalendar(dest, nightEndTime);
        dest.writeByte(flagS116 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS153 ? (byte) 1 : (byte) 0);
        dest.writeParcelable(incomingCall, 0);
        dest.writeParcelable(missedCall, 0);
        dest.writeParcelable(genericApp, 0);
        dest.writeParcelable(smsNativeApp, 0);
        dest.writeByte(flagS154 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS130 ? (byte) 1 : (byte) 0);
        dest.writeInt(volumeLevel);
        dest.writeInt(settingS160);
        dest.writeByte(flagS141 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS103 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS133 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS157 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS166 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagM107 ? (byte) 1 : (byte) 0);

        // A null map is written as count 0, so the reader rebuilds an empty map.
        if (profiles == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<Integer, DeviceProfile>> rules = profiles.entrySet();
            dest.writeInt(rules.size());
            for (Map.Entry<Integer, DeviceProfile> rule : rules) {
                dest.writeInt(rule.getKey());
                dest.writeParcelable(rule.getValue(), 0);
            }
        }

        dest.writeByte(flagM102 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagM101 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagM103 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagM106 ? (byte) 1 : (byte) 0);
        dest.writeInt(speedLevel);
        dest.writeString(lightPattern);
        dest.writeString(lightMode);
        dest.writeByte(flagM110 ? (byte) 1 : (byte) 0);
        dest.writeInt(settingM111);
        dest.writeByte(flagS107 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS105 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS106 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS123 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS125 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS124 ? (byte) 1 : (byte) 0);
        dest.writeString(bandId);
        dest.writeString(l101);
        dest.writeString(l102);
        dest.writeString(l103);
        dest.writeString(l104);
        dest.writeInt(l105);
        dest.writeInt(l106);
        dest.writeString(l107);
        dest.writeString(l108);
        dest.writeString(l111);
        dest.writeInt(l112);
        dest.writeString(languageCode);
        dest.writeString(patternText);
        dest.writeInt(settingS162);
        dest.writeInt(settingS151);

        // Per package: key, list size, then the rules in list order.
        if (ruleLists == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, List<SimpleNotification>>> ruleListsItems = ruleLists.entrySet();
            dest.writeInt(ruleListsItems.size());
            for (Map.Entry<String, List<SimpleNotification>> entry : ruleListsItems) {
                dest.writeString(entry.getKey());
                List<SimpleNotification> ruleItems = entry.getValue();
                dest.writeInt(ruleItems.size());
                for (SimpleNotification rule : ruleItems) {
                    dest.writeParcelable(rule, 0);
                }
            }
        }

        if (notificationRules == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, NotificationRule>> ruleItems = notificationRules.entrySet();
            dest.writeInt(ruleItems.size());
            for (Map.Entry<String, NotificationRule> rule : ruleItems) {
                dest.writeString(rule.getKey());
                dest.writeParcelable(rule.getValue(), 0);
            }
        }

        if (contacts == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, ContactCallNotification>> contactItems = contacts.entrySet();
            dest.writeInt(contactItems.size());
            for (Map.Entry<String, ContactCallNotification> contact : contactItems) {
                dest.writeString(contact.getKey());
                dest.writeParcelable(contact.getValue(), 0);
            }
        }

        if (reminders == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, Reminder>> reminderItems = reminders.entrySet();
            dest.writeInt(reminderItems.size());
            for (Map.Entry<String, Reminder> reminder : reminderItems) {
                dest.writeString(reminder.getKey());
                dest.writeParcelable(reminder.getValue(), 0);
            }
        }

        dest.writeParcelable(minibandAlert, 0);
        dest.writeInt(mode);
        dest.writeInt(ledMode);
        dest.writeInt(vibrateMode);
        dest.writeByte(xiaomiLegacy ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS185 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS182 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS183 ? (byte) 1 : (byte) 0);
        dest.writeInt(topInset);
        dest.writeInt(pairedCount);
        dest.writeByte(flagS145 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS142 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS187 ? (byte) 1 : (byte) 0);
        dest.writeInt(settingS178);

        if (deviceInfos == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, DeviceInfo>> deviceInfoItems = deviceInfos.entrySet();
            dest.writeInt(deviceInfoItems.size());
            for (Map.Entry<String, DeviceInfo> deviceInfo : deviceInfoItems) {
                dest.writeString(deviceInfo.getKey());
                dest.writeParcelable(deviceInfo.getValue(), 0);
            }
        }

        dest.writeParcelable(highBatteryAlert, 0);
        dest.writeParcelable(lowBatteryAlert, 0);
        dest.writeByte(flagS102 ? (byte) 1 : (byte) 0);
        dest.writeString(textR101);
        dest.writeString(textR102);
        dest.writeString(textR103);
        dest.writeByte(flagR104 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS190 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS168 ? (byte) 1 : (byte) 0);
        dest.writeInt(settingS189);
        dest.writeByte(flagS104 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS134 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS108 ? (byte) 1 : (byte) 0);
        ParcelHelper.writeCalendar(dest, morningTime);
        ParcelHelper.writeCalendar(dest, workStartTime);
        ParcelHelper.writeCalendar(dest, nightStartTime);
        ParcelHelper.writeCalendar(dest, morningEndTime);
        dest.writeByte(flagS109 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS110 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS164 ? (byte) 1 : (byte) 0);
        dest.writeString(textS165);
        dest.writeParcelable(countdownTimer, 0);
        dest.writeLong(lastSaveTime);
        dest.writeByte(flagS135 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS167 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS152 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS155 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS156 ? (byte) 1 : (byte) 0);
        dest.writeInt(settingA102);
        dest.writeString(vibratePattern);
        dest.writeByte(flagW101 ? (byte) 1 : (byte) 0);
        dest.writeLong(lastStateChangeTime);
        dest.writeByte(flagW105 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW110 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW106 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW111 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW112 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW109 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW107 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW108 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagW113 ? (byte) 1 : (byte) 0);
        dest.writeString(alarmMessage);
        dest.writeInt(settingW104);
        ParcelHelper.writeCalendar(dest, wakeUpTime);
        dest.writeInt(settingS127);
        dest.writeInt(settingS121);
        dest.writeByte(flagS122 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagS191 ? (byte) 1 : (byte) 0);
        dest.writeString(l113);
        dest.writeString(l114);
        dest.writeString(l115);
        dest.writeByte(flagS192 ? (byte) 1 : (byte) 0);
        dest.writeString(l121);
        dest.writeString(l122);
        dest.writeString(l123);
        dest.writeByte(flagO111 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagO112 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagO114 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagO116 ? (byte) 1 : (byte) 0);
        dest.writeInt(settingO115);
        dest.writeInt(settingO117);
        dest.writeByte(flagK111 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagK112 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagK114 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagK116 ? (byte) 1 : (byte) 0);
        dest.writeInt(settingK115);
        dest.writeInt(settingK117);
        dest.writeByte(flagK113 ? (byte) 1 : (byte) 0);
        dest.writeByte(flagO113 ? (byte) 1 : (byte) 0);
        dest.writeInt(settingS194);
        dest.writeInt(settingS195);
        dest.writeInt(brightnessLevel);
        dest.writeInt(l131);
        dest.writeInt(settingS198);
        dest.writeByte(flagS197 ? (byte) 1 : (byte) 0);
        dest.writeInt(notificationTheme);
        dest.writeInt(notificationBackground);
        dest.writeInt(notificationBackgroundColor);
        dest.writeByte(notificationSmallModeS ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationLargeLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationRtl ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationHideMode ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationBtnProfiles ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationShowAlways ? (byte) 1 : (byte) 0);
        dest.writeByte(standardNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationSettingsChanged ? (byte) 1 : (byte) 0);
        dest.writeInt(widgetTheme);
        dest.writeInt(widgetCustomTextColor);
        dest.writeInt(widgetCustomBackgroundColor);
        dest.writeByte(autoRefreshWidget ? (byte) 1 : (byte) 0);
        dest.writeInt(launcherColorTheme);
        dest.writeByte(disableScreenRotation ? (byte) 1 : (byte) 0);
        dest.writeByte(saveNotifyLog ? (byte) 1 : (byte) 0);
        dest.writeByte(alarmMode ? (byte) 1 : (byte) 0);
        dest.writeByte(backupGDrive ? (byte) 1 : (byte) 0);
        dest.writeByte(backupGDriveOnlyWifi ? (byte) 1 : (byte) 0);
        dest.writeByte(autoBackupChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(restoredFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(restoredExtraFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(callerNameField);
        dest.writeByte(miuiWorkaroundDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(miuiHelpShown ? (byte) 1 : (byte) 0);
        dest.writeByte(powerSavingHintShown ? (byte) 1 : (byte) 0);
        dest.writeByte(settingsActionRequested ? (byte) 1 : (byte) 0);
        dest.writeString(pairingCode);
        dest.writeString(internalValue);
        dest.writeByte(zenModeEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(zenMode);
        dest.writeByte(ignoreRingMode ? (byte) 1 : (byte) 0);
        dest.writeByte(ignoreVibrateMode ? (byte) 1 : (byte) 0);
        dest.writeByte(ignoreSilenceMode ? (byte) 1 : (byte) 0);
        dest.writeByte(ignoreNotifAndroidAuto ? (byte) 1 : (byte) 0);
        dest.writeByte(ignoreAllNotificationScreenOn ? (byte) 1 : (byte) 0);
        dest.writeByte(ignoreAllNotificationScreenUnlocked ? (byte) 1 : (byte) 0);
        dest.writeByte(screenOnFilterEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(remindScreenOn ? (byte) 1 : (byte) 0);
        dest.writeByte(continueRemindAfterUnlock ? (byte) 1 : (byte) 0);
        dest.writeInt(repeatDelay);
        dest.writeByte(cleanUpText ? (byte) 1 : (byte) 0);
        dest.writeByte(replaceEmoji ? (byte) 1 : (byte) 0);
        dest.writeByte(turnScreenOn ? (byte) 1 : (byte) 0);
        dest.writeByte(ttsDuck ? (byte) 1 : (byte) 0);
        dest.writeInt(ttsSpeed);
        dest.writeInt(speakDelay);
        dest.writeByte(resendLastNotifFailed ? (byte) 1 : (byte) 0);
        dest.writeInt(resendLastNotifFailedDelay);
        dest.writeByte(ongoingExitEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(notifyOnRemoval ? (byte) 1 : (byte) 0);
        dest.writeByte(keepQueueOnDisconnect ? (byte) 1 : (byte) 0);
        dest.writeInt(preferredRingerMode);
        dest.writeInt(fallbackRingerMode);
        dest.writeByte(taskerEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(taskerSecret);
        dest.writeByte(adsConsentDenied ? (byte) 1 : (byte) 0);
        dest.writeByte(statsConsentDenied ? (byte) 1 : (byte) 0);
        dest.writeInt(licenseState);
        dest.writeString(licenseKey);
        dest.writeInt(accountType);
        dest.writeString(loginUsername);
        dest.writeString(loginPassword);
        // writeMap uses Parcel's generic value format for keys and values, which the readHashMap
        // calls in the constructor expect.
        dest.writeMap(tags);
        dest.writeMap(weatherMap);
        dest.writeMap(settingsMap);
        dest.writeByte(notificationCustomizeHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(quickAccessEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(licenseToken);
        dest.writeString(proToken);
        dest.writeString(donationToken);
        dest.writeString(donationToken5);
        dest.writeString(donationToken10);
    }

    /**
     * Synchronized on this object, so two saveSafe calls on the same preferences do not overlap;
     * sP and direct savePreferences calls do not take this lock. A false return from
     * savePreferences still gives true here; only a thrown Throwable gives false.
     */
    public synchronized boolean saveSafe(Context context) {
        if (skipSave) {
            return true;
        }

        try {
            savePreferences(context);
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Unlocked alias of savePreferences that returns its result.
     */
    public boolean sP(final Context appContext) {
        return savePreferences(appContext);
    }

    /**
     * Saves by handing this object to the repository's current BackupProfile and refreshing it,
     * then makes this the shared instance, stamps lastSaveTime and broadcasts a parcelled copy
     * inside an app Intent.
     */
    @Keep
    public boolean savePreferences(final Context appContext) {
        // Objects with skipSave report success without stamping, writing or broadcasting.
        if (skipSave) {
            return true;
        }

        System.currentTimeMillis();

        try {
            // Stamp fields are filled before the repository call so the object in the profile
            // carries the time, zone and device of this save.
            savedAt = Calendar.getInstance();
            TimeZone timeZone = savedAt.getTimeZone();

            timeZoneName = timeZone.getDisplayName();
            timeZoneOffset = "" + timeZone.getRawOffset();
            timeZoneDst = "" + timeZone.getDSTSavings();
            deviceInfo = CommonUtils.getDeviceInfo();
            defaultDimension = CommonUtils.getDefaultDimension();

            ReminderRepository rh = ReminderRepository.INSTANCE;
            BackupProfile backupProfile = rh.getOrCreateCurrent();
            // The profile receives this very object, not a copy, and is marked active before
            // refresh.
            backupProfile.data = this;
            backupProfile.active = true;

            rh.refresh(backupProfile);
            // Becomes the shared instance only after refresh returned without throwing.
            instance = this;
        } catch (Throwable e) {
            // Any Throwable, an Error included, is reported and ends the save with false before
            // lastSaveTime changes or a broadcast goes out.
            CommonUtils.reportException(e);
            return false;
        }

        // Reached only when the repository step succeeded, so a failed save leaves lastSaveTime as
        // it was.
        updateLastSaveTime();

        // The extra is this object as a Parcelable, so receivers get a copy made by writeToParcel,
        // without the save stamps or extras.
        Intent intent = CommonUtils.createAppIntent("96cee6ec-9615-486f-a1c8-d2c2b91a30a9");
        intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", (Parcelable) this);
        CommonUtils.sendAppBroadcast(appContext, intent);
        return true;
    }

    /**
     * Deep copy through a JSON round trip with buildGson. Transient fields take the no-arg
     * constructor's values, so the copy has a fresh extras map and skipSave false. Gson omits null
     * fields, so the copy keeps the constructor's value there, e.g. a null a114 becomes "".
     */
    public UserPreferences copy() {
        String json = buildGson().toJson(this);
        return buildGson().fromJson(json, UserPreferences.class);
    }

    public void initialize(Context context) {
    }

    /**
     * 3, 2 and 1 each have their own label string; 0 and any unknown value fall through to the
     * normal label.
     */
    public String getSwitchModeLabel(Context context) {
        if (mode == 3) {
            return context.getString(R.string.mode_disabledall);
        }

        if (mode == 2) {
            return context.getString(R.string.mode_leddisabled);
        }

        if (mode == 1) {
            return context.getString(R.string.mode_vibrationdisabled);
        }

        return context.getString(R.string.mode_normal);
    }

    /**
     * Picks entries 0 to 3 of the switch_mode string array by mode; another mode value, a missing
     * resource or a shorter array all give "" instead of an exception.
     */
    public String getMuteLevelName(Context context) {
        String modeName = "";
        try {
            String[] items = context.getResources().getStringArray(R.array.switch_mode);

            if (mode == 0) {
                modeName = items[0];
            } else if (mode == 1) {
                modeName = items[1];
            } else if (mode == 2) {
                modeName = items[2];
            } else if (mode == 3) {
                modeName = items[3];
            }
        } catch (Exception ignore) {

        }

        return modeName;
    }

    /**
     * The local variable shadows the brightnessLevel field, which is not read, so the result is
     * the constant 0; getFixedLevel likewise returns 2.
     */
    public int getDefaultLevel() {
        int brightnessLevel = 0;
        return brightnessLevel;
    }

    public int getFixedLevel() {
        int brightnessLevel = 2;
        return brightnessLevel;
    }

    /**
     * 0 counts as unset and is replaced by 500 in the field itself, so a stored 0 never reaches
     * callers. getSettingK115 and getMapsRemindDistanceMeters (500), getSettingS198 (10) and getSettingS189 (3)
     * follow the same pattern.
     */
    public int getGMapsRemindDistance() {
        if (speedLevel == 0) {
            speedLevel = 500;
        }

        return speedLevel;
    }

    public int getLedMode() {
        return ledMode;
    }

    public int getVibrateMode() {
        return vibrateMode;
    }

    /**
     * Clears the stored device address and name and two flags; rules, reminders and every other
     * setting stay. copyBandFrom copies the same four fields, so keep the two methods alike.
     */
    public void clearPairing(Context context, boolean clearRules) {
        this.a114 = "";
        this.a115 = "";

        this.flagS135 = false;
        this.flagS141 = false;
    }

    public void copyBandFrom(UserPreferences preferences) {
        a114 = preferences.a114;
        a115 = preferences.a115;
        flagS135 = preferences.flagS135;
        flagS141 = preferences.flagS141;
    }

    /**
     * Compares only the language of the default Locale with "zh", so any Chinese region or script
     * variant matches; the Context is not consulted.
     */
    public boolean isChineseLocale(Context context) {
        return Locale.getDefault().getLanguage().equals(new Locale("zh").getLanguage());
    }

    /**
     * Returns "" for a null address and otherwise upper case in the default locale; setDevice
     * already stores it upper-cased, while copyBandFrom copies the raw value.
     */
    public String getDeviceAddress() {
        String bandMac = this.a114;
        if (bandMac == null) {
            return "";
        }

        return bandMac.toUpperCase();
    }

    public String getDeviceName() {
        String bandName = this.a115;
        if (bandName == null) {
            return "";
        }

        return bandName;
    }

    /**
     * Backup entries are keyed by the device address and labelled by the device name.
     */
    public String getBackupKey() {
        return getDeviceAddress();
    }

    public String getBackupLabel() {
        return getDeviceName();
    }

    /**
     * Stored in topInset, the field the Context constructor fills from
     * NotificationHelper.getTopInset.
     */
    public void setNotificationPaddingTop(int topInset) {
        this.topInset = topInset;
    }

    public int getNotificationPaddingTop() {
        return topInset;
    }

    /**
     * Replaces the current rule and its settings with a new Context-built one; unlike the Context
     * constructor, it does not disable the new rule.
     */
    public void resetIncomingCall(Context context) {
        incomingCall = new IncomingCallNotification(context);
    }

    public void resetMissedCall(Context context) {
        missedCall = new MissedCallNotification(context);
    }

    /**
     * A null field is filled through the no-arg constructor; resetIncomingCall builds one from a
     * Context instead.
     */
    public IncomingCallNotification getIncomingCall() {
        if (incomingCall == null) {
            incomingCall = new IncomingCallNotification();
        }

        return incomingCall;
    }

    public void setIncomingCall(IncomingCallNotification incomingCall) {
        this.incomingCall = incomingCall;
    }

    /**
     * No lazy default: returns null when missedCall was never set, as on no-arg objects;
     * setMissedCallAlertEnabled checks for that case.
     */
    public MissedCallNotification getMissedCallRule() {
        return missedCall;
    }

    /**
     * Created once on first use, disabled, then kept; getAppGroups appends this rule to its list.
     */
    public NotificationRule getDefaultRule(Context context) {
        if (genericApp == null) {
            genericApp = new NotificationRule(LicenseStrings.APP_GENERIC, context.getString(R.string.app_generic));
            genericApp.setDisabled(true);
        }

        return genericApp;
    }

    /**
     * A rule created here is not disabled, so it keeps NotificationRule's own default state,
     * whereas the Context constructor disables it.
     */
    public NotificationRule getFirstAppRule(Context context) {
        if (smsNativeApp == null) {
            smsNativeApp = new NotificationRule(LicenseStrings.APP_SMS_NATIVE, context.getString(R.string.app_sms_native));
        }

        return smsNativeApp;
    }

    /**
     * The four sleeping-time getters return their fields as stored, with no lazy default unlike
     * the additional-silent-time getters below, so they can return null on objects not built with
     * a Context.
     */
    public Calendar getSleepingTimeEndWeekend() {
        return morningEndTime;
    }

    public Calendar getSleepingTimeStart() {
        return morningTime;
    }

    public Calendar getSleepingTimeStartWeekend() {
        return nightStartTime;
    }

    /**
     * Lazy default of 19:00, matching the Context constructor. getAdditionalSilentTimeEndWeekend (20:00),
     * getAdditionalSilentTimeEnd (19:00) and getAdditionalSilentTimeStart (18:00) do the same; keep them in step with the
     * constructor.
     */
    public Calendar getAdditionalSilentTimeStartWeekend() {
        if (eveningTime == null) {
            eveningTime = new GregorianCalendar();
            eveningTime.set(Calendar.HOUR_OF_DAY, 19);
            eveningTime.set(Calendar.MINUTE, 0);
            eveningTime.set(Calendar.SECOND, 0);
        }

        return eveningTime;
    }

    public Calendar getAdditionalSilentTimeEndWeekend() {
        if (nightEndTime == null) {
            nightEndTime = new GregorianCalendar();
            nightEndTime.set(Calendar.HOUR_OF_DAY, 20);
            nightEndTime.set(Calendar.MINUTE, 0);
            nightEndTime.set(Calendar.SECOND, 0);
        }

        return nightEndTime;
    }

    public Calendar getAdditionalSilentTimeEnd() {
        if (workEndTime == null) {
            workEndTime = new GregorianCalendar();
            workEndTime.set(Calendar.HOUR_OF_DAY, 19);
            workEndTime.set(Calendar.MINUTE, 0);
            workEndTime.set(Calendar.SECOND, 0);
        }

        return workEndTime;
    }

    public Calendar getAdditionalSilentTimeStart() {
        if (afternoonTime == null) {
            afternoonTime = new GregorianCalendar();
            afternoonTime.set(Calendar.HOUR_OF_DAY, 18);
            afternoonTime.set(Calendar.MINUTE, 0);
            afternoonTime.set(Calendar.SECOND, 0);
        }

        return afternoonTime;
    }

    public Calendar getSleepingTimeEnd() {
        return workStartTime;
    }

    /**
     * Nothing changes when bandMac is null. The name is written when non-null and either force is
     * set or it is non-empty, so only force lets "" clear it; e.g. setDevice("aa:bb", "", false)
     * keeps the old name and stores "AA:BB".
     */
    public void setDevice(String bandMac, String bandName, boolean force) {
        if (bandMac != null) {
            if ((bandName != null) && (force || !bandName.isEmpty())) {
                this.a115 = bandName;
            }

            this.a114 = bandMac.toUpperCase();
        }
    }

    /**
     * Same null, empty and force rule as setDevice, but the name is stored lower-cased, while
     * setDevice stores it as given.
     */
    public void setActiveName(String bandName, boolean force) {
        if ((bandName != null) && (force || !bandName.isEmpty())) {
            new StringBuilder().append("setBandName = ").append(bandName).append(" ").append(CommonUtils.getStackTraceString());

            this.a115 = bandName.toLowerCase();
        }
    }

    /**
     * Stores the value under a new random UUID key in the transient extras map and returns the key
     * for getSettingByKey. A key resolves only on this same in-memory object, since extras is
     * neither saved nor parcelled.
     */
    public String toAppExtra(Object value) {
        String key = UUID.randomUUID().toString();
        if (extras == null) {
            extras = new HashMap();
        }

        extras.put(key, value);
        return key;
    }

    /**
     * An unknown key returns null; a null extras map is replaced by an empty one first.
     */
    public Object getSettingByKey(String key) {
        if (extras == null) {
            extras = new HashMap();
        }

        return extras.get(key);
    }

    /**
     * For a one-off alarm (flagW105 false) and checkAlarmTime false, an alarm time more than two
     * minutes in the past switches the alarm off in this object: 07:00 checked at 07:03 gives
     * 180000 ms, above 120000 ms. Repeating alarms and checkAlarmTime true skip that expiry and
     * just report flagW101.
     */
    public boolean isWakeUpActive(boolean checkAlarmTime) {
        if (!flagW105 && !checkAlarmTime) {
            long difference = new Date().getTime() - wakeUpTime.getTimeInMillis();
            if (difference > 2 * 60 * 1000) { // more than 2 minutes
                flagW101 = false; // turn off
            }
        }

        return flagW101;
    }

    /**
     * Returns 0 when the alarm is off or no weekday is enabled. A one-off alarm returns wakeUpTime
     * as stored, even when it lies in the past.
     */
    public long getNextWakeUpTime() {
        if (!flagW101) {
            return 0L;
        }

        long timeInMillis;
        if (!flagW105) {
            timeInMillis = getWakeUpTime().getTimeInMillis();
        } else {
            // repeating alarm: move to the nearest enabled weekday
            Calendar now = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();
            // Today's date with the alarm's hour and minute and seconds cleared is the candidate
            // for every weekday check below.
            alarmTime.set(Calendar.HOUR_OF_DAY, wakeUpTime.get(Calendar.HOUR_OF_DAY));
            alarmTime.set(Calendar.MINUTE, wakeUpTime.get(Calendar.MINUTE));
            alarmTime.set(Calendar.SECOND, 0);

            // Each enabled weekday gives target minus today, plus 7 when negative, and 7 instead
            // of 0 when today's time has passed; the smallest wins. On Wednesday 08:00 with a
            // 07:00 alarm on Monday and Wednesday: Monday 2 - 4 = -2 becomes 5, Wednesday 0 has
            // passed so 7, result 5 days, next Monday.
            int daysToAdd = Integer.MAX_VALUE;

            // A time counts as passed only when strictly before now, so an alarm equal to the
            // current instant still falls on today.
            if (flagW112) {
                int days = Calendar.SUNDAY - now.get(Calendar.DAY_OF_WEEK);
                if (days < 0) {
                    days += 7;
                } else if (days == 0 && alarmTime.getTimeInMillis() < now.getTimeInMillis()) {
                    days = 7;
                }
                if (daysToAdd > days) {
                    daysToAdd = days;
                }
            }

            if (flagW106) {
                int days = Calendar.MONDAY - now.get(Calendar.DAY_OF_WEEK);
                if (days < 0) {
                    days += 7;
                } else if (days == 0 && alarmTime.getTimeInMillis() < now.getTimeInMillis()) {
                    days = 7;
                }
                if (daysToAdd > days) {
                    daysToAdd = days;
                }
            }

            if (flagW107) {
                int days = Calendar.TUESDAY - now.get(Calendar.DAY_OF_WEEK);
                if (days < 0) {
                    days += 7;
                } else if (days == 0 && alarmTime.getTimeInMillis() < now.getTimeInMillis()) {
                    days = 7;
                }
                if (daysToAdd > days) {
                    daysToAdd = days;
                }
            }

            if (flagW108) {
                int days = Calendar.WEDNESDAY - now.get(Calendar.DAY_OF_WEEK);
                if (days < 0) {
                    days += 7;
                } else if (days == 0 && alarmTime.getTimeInMillis() < now.getTimeInMillis()) {
                    days = 7;
                }
                if (daysToAdd > days) {
                    daysToAdd = days;
                }
            }

            if (flagW109) {
                int days = Calendar.THURSDAY - now.get(Calendar.DAY_OF_WEEK);
                if (days < 0) {
                    days += 7;
                } else if (days == 0 && alarmTime.getTimeInMillis() < now.getTimeInMillis()) {
                    days = 7;
                }
                if (daysToAdd > days) {
                    daysToAdd = days;
                }
            }

            if (flagW110) {
                int days = Calendar.FRIDAY - now.get(Calendar.DAY_OF_WEEK);
                if (days < 0) {
                    days += 7;
                } else if (days == 0 && alarmTime.getTimeInMillis() < now.getTimeInMillis()) {
                    days = 7;
                }
                if (daysToAdd > days) {
                    daysToAdd = days;
                }
            }

            if (flagW111) {
                int days = Calendar.SATURDAY - now.get(Calendar.DAY_OF_WEEK);
                if (days < 0) {
                    days += 7;
                } else if (days == 0 && alarmTime.getTimeInMillis() < now.getTimeInMillis()) {
                    days = 7;
                }
                if (daysToAdd > days) {
                    daysToAdd = days;
                }
            }

            // No weekday enabled: there is no next alarm.
            if (daysToAdd == Integer.MAX_VALUE) {
                return 0L;
            }

            // Moves forward in calendar days, so the wall-clock time holds across clock changes.
            // Zero days leaves today's alarm time.
            alarmTime.add(Calendar.DAY_OF_YEAR, daysToAdd);
            timeInMillis = alarmTime.getTimeInMillis();
        }

        return timeInMillis;
    }

    /**
     * Moves the rule one place toward the front of its package list, stopping at index 0; packages
     * without a list are ignored. E.g. [A,B,C] with C: index 2 becomes 1, removing C gives [A,B],
     * inserting at 1 gives [A,C,B].
     */
    public void moveCustomRuleUp(SimpleNotification rule) {
        List<SimpleNotification> list;

        if ((list = ruleLists.get(rule.getPackageName())) != null) {
            int idx = list.indexOf(rule);

            idx = (idx - 1) < 0 ? 0 : idx - 1;

            // Removing before inserting works because the index was computed on the longer list
            // and never exceeds the shorter list's size.
            list.remove(rule);
            list.add(idx, rule);
        }
    }

    /**
     * Moves one place toward the end, clamped to the last index. E.g. [A,B,C] with A: 0 becomes 1,
     * removal gives [B,C], insertion gives [B,A,C]; C stays last because index 2 is kept and
     * re-inserted after [A,B].
     */
    public void moveCustomRuleDown(SimpleNotification rule) {
        List<SimpleNotification> list;

        if ((list = ruleLists.get(rule.getPackageName())) != null) {
            int idx = list.indexOf(rule);

            idx = (idx + 1) >= list.size() ? list.size() - 1 : idx + 1;

            list.remove(rule);
            list.add(idx, rule);
        }
    }

    /**
     * Toggles between 0 and 3; modes 1 and 2 also go to 0, so this cycle never reaches them.
     */
    public void switchToNextMode() {
        int mode = getMode();

        if (mode == 0) {
            setMode(3);
        } else if (mode == 3) {
            setMode(0);
        } else {
            setMode(0);
        }
    }

    /**
     * false when the package has no custom list; matching goes through equals via indexOf.
     */
    public boolean isFirstCustomRule(SimpleNotification rule) {
        List<SimpleNotification> list = ruleLists.get(rule.getPackageName());
        return (list != null && list.indexOf(rule) == 0);
    }

    public boolean isLastCustomRule(SimpleNotification rule) {
        List<SimpleNotification> list = ruleLists.get(rule.getPackageName());
        return (list != null && (list.indexOf(rule) == (list.size() - 1)));
    }

    /**
     * Seeds rules only when the map is empty, one per default app that CommonUtils.isAppEnabled
     * accepts, each with its app defaults applied; on a filled map it changes nothing.
     */
    public void addInstalledApps(Context context) {
        if (notificationRules.size() == 0) {
            List<String> allApps = NotificationRule.getDefaultApps();

            for (String thePackage : allApps) {
                if (CommonUtils.isAppEnabled(context, thePackage)) {
                    NotificationRule rule = new NotificationRule(thePackage);
                    rule.applyAppDefaults(context);
                    notificationRules.put(thePackage, rule);
                }
            }
        }
    }

    public void setWakeUpTime(Calendar wakeUpTime) {
        new StringBuilder().append("setWakeUpTime = ").append(CommonUtils.formatTimestamp(wakeUpTime.getTimeInMillis()));

        // Keeps the caller's Calendar object itself, so changing that object afterwards moves the
        // alarm too.
        this.wakeUpTime = wakeUpTime;
    }

    public Calendar getWakeUpTime() {
        return wakeUpTime;
    }

    public NotificationRule getAppRule(String packageName) {
        return notificationRules.get(packageName);
    }

    /**
     * Created from the Context on first use, then reused.
     */
    public CountdownTimer getTimer(Context context) {
        if (countdownTimer == null) {
            this.countdownTimer = new CountdownTimer(context);
        }

        return countdownTimer;
    }

    public void setCountdownTimer(CountdownTimer countdownTimer) {
        this.countdownTimer = countdownTimer;
    }

    /**
     * ignoreWeekend false: on Saturday and Sunday with the weekend schedule on, the weekday
     * windows are not applied and the answer is false.
     */
    public boolean isInSleepingTime(long dateInMillis) {
        return isInSleepingTime(dateInMillis, false);
    }

    /**
     * inverted true: weekdays are answered false apart from the Friday rule.
     */
    public boolean isInSleepingTimeWeekend(long dateInMillis) {
        return isInSleepingTimeWeekend(dateInMillis, true);
    }

    /**
     * Checks the weekday sleeping window morningTime to workStartTime and, when flagS115 is set,
     * the extra window afternoonTime to workEndTime. isSleepingTimeEnabled is not consulted here.
     */
    public boolean isInSleepingTime(long dateInMillis, boolean ignoreWeekend) {
        Calendar dateToCheck = Calendar.getInstance();
        dateToCheck.setTimeInMillis(dateInMillis);

        if (!ignoreWeekend && isSleepingTimeWeekendEnabled() && (dateToCheck.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || dateToCheck.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
            return false;
        }

        boolean firstWindow = false;
        boolean secondWindow = false;

        try {
            // Formatting to HH:mm and parsing back puts every time on the same epoch day, so only
            // hour and minute are compared and seconds drop out.
            DateFormat format = new SimpleDateFormat("HH:mm");
            Date currentDate = format.parse(format.format(dateToCheck.getTime()));
            Date startDate = format.parse(format.format(morningTime.getTime()));
            Date endDate = format.parse(format.format(workStartTime.getTime()));

            // An end before the start means the window crosses midnight: with 22:00 to 08:00,
            // 23:15 (after the start) and 07:59 (before the end) are both inside, while 12:00 is
            // not. Both end points count as inside.
            if (endDate.before(startDate)) {
                // window wraps past midnight
                firstWindow = currentDate.after(startDate) || currentDate.before(endDate) || currentDate.equals(startDate) ||
                        currentDate.equals(endDate);
            } else {
                // When start equals end only that exact minute matches, e.g. 08:00 to 08:00 covers
                // 08:00 alone.
                firstWindow = (currentDate.after(startDate) && currentDate.before(endDate)) || currentDate.equals(startDate) ||
                        currentDate.equals(endDate);
            }

            // getAdditionalSilentTimeStart and getAdditionalSilentTimeEnd fill in 18:00 and 19:00 when those fields are
            // null.
            if (isAdditionalSilentTimeEnabled()) {
                Date secondStartDate = format.parse(format.format(getAdditionalSilentTimeStart().getTime()));
                Date secondEndDate = format.parse(format.format(getAdditionalSilentTimeEnd().getTime()));

                if (secondEndDate.before(secondStartDate)) {
                    // window wraps past midnight
                    secondWindow = currentDate.after(secondStartDate) || currentDate.before(secondEndDate) || currentDate.equals(secondStartDate) ||
                            currentDate.equals(secondEndDate);
                } else {
                    secondWindow = (currentDate.after(secondStartDate) && currentDate.before(secondEndDate)) || currentDate.equals(secondStartDate) ||
                            currentDate.equals(secondEndDate);
                }
            }
        } catch (Exception e) {
            // A parse failure or a null calendar ends the checks; any window not decided by then
            // counts as false.
            e.printStackTrace();
        }

        return firstWindow || secondWindow;
    }

    /**
     * With inverted false, every day is checked against nightStartTime–morningEndTime and, when
     * flagS116 is set, against eveningTime–nightEndTime. Both use the same inclusive time-of-day
     * rules as isInSleepingTime. With inverted true, Monday to Friday return false, apart from the
     * Friday rule below.
     */
    public boolean isInSleepingTimeWeekend(long dateInMillis, boolean inverted) {
        Calendar dateToCheck = Calendar.getInstance();
        dateToCheck.setTimeInMillis(dateInMillis);

        // Friday rule: with flagS110 on, Friday counts once the time is past the weekend start,
        // provided that start hour is later than the end hour. With a 23:00 to 09:00 weekend,
        // Friday 23:30 is true but Friday 23:00 exactly is false because the minute test is
        // strict. The same test then runs against the extra weekend window.
        if (inverted && flagS110 && dateToCheck.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            if ((nightStartTime.get(Calendar.HOUR_OF_DAY) > morningEndTime.get(Calendar.HOUR_OF_DAY)) &&
                (((dateToCheck.get(Calendar.HOUR_OF_DAY) > nightStartTime.get(Calendar.HOUR_OF_DAY))) ||
                    (dateToCheck.get(Calendar.HOUR_OF_DAY) == nightStartTime.get(Calendar.HOUR_OF_DAY)) &&
                        (dateToCheck.get(Calendar.MINUTE) > nightStartTime.get(Calendar.MINUTE)))) {
                return true;
            } else if ((getAdditionalSilentTimeStartWeekend().get(Calendar.HOUR_OF_DAY) > getAdditionalSilentTimeEndWeekend().get(Calendar.HOUR_OF_DAY)) &&
                (((dateToCheck.get(Calendar.HOUR_OF_DAY) > getAdditionalSilentTimeStartWeekend().get(Calendar.HOUR_OF_DAY))) ||
                    (dateToCheck.get(Calendar.HOUR_OF_DAY) == getAdditionalSilentTimeStartWeekend().get(Calendar.HOUR_OF_DAY)) &&
                        (dateToCheck.get(Calendar.MINUTE) > getAdditionalSilentTimeStartWeekend().get(Calendar.MINUTE)))) {
                return true;
            }
        }

        // With inverted true, Monday to Friday stop here as false unless the Friday rule returned
        // above.
        if (inverted && ((dateToCheck.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (dateToCheck.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY))) {
            return false;
        }

        boolean morningWindow = false;
        boolean eveningWindow = false;

        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date currentDate = format.parse(format.format(dateToCheck.getTime()));
            Date nightStartTimeDate = format.parse(format.format(nightStartTime.getTime()));
            Date morningEndTimeDate = format.parse(format.format(morningEndTime.getTime()));

            // Same HH:mm reduction and inclusive, midnight-aware window rule as isInSleepingTime,
            // here for nightStartTime to morningEndTime.
            if (morningEndTimeDate.before(nightStartTimeDate)) {
                // window wraps past midnight
                morningWindow = ((currentDate.after(nightStartTimeDate)) || currentDate.before(morningEndTimeDate)) || (currentDate.equals(nightStartTimeDate)) ||
                        (currentDate.equals(morningEndTimeDate));
            } else {
                morningWindow = ((currentDate.after(nightStartTimeDate)) && currentDate.before(morningEndTimeDate)) || (currentDate.equals(nightStartTimeDate)) ||
                        (currentDate.equals(morningEndTimeDate));
            }

            // The extra weekend window goes through the lazy getters, so null fields become 19:00
            // and 20:00 here.
            if (isAdditionalSilentTimeWeekendEnabled()) {
                Date eveningTimeDate = format.parse(format.format(getAdditionalSilentTimeStartWeekend().getTime()));
                Date nightEndTimeDate = format.parse(format.format(getAdditionalSilentTimeEndWeekend().getTime()));

                if (nightEndTimeDate.before(eveningTimeDate)) {
                    // window wraps past midnight
                    eveningWindow = ((currentDate.after(eveningTimeDate)) || currentDate.before(nightEndTimeDate)) || (currentDate.equals(eveningTimeDate)) ||
                            (currentDate.equals(nightEndTimeDate));
                } else {
                    eveningWindow = ((currentDate.after(eveningTimeDate)) && currentDate.before(nightEndTimeDate)) || (currentDate.equals(eveningTimeDate)) ||
                            (currentDate.equals(nightEndTimeDate));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return morningWindow || eveningWindow;
    }

    /**
     * Returns the live device profile map keyed by int, creating it when null.
     */
    public HashMap getNavigationIcons() {
        if (profiles == null) {
            profiles = new HashMap<>();
        }

        return profiles;
    }

    public long updateLastSaveTime() {
        lastSaveTime = new Date().getTime();
        return lastSaveTime;
    }

    /**
     * Copies the contact rules into a new list and sorts by custom label, case-sensitively, so "B"
     * sorts before "a". A pair that is not two NotificationRule instances compares equal and keeps
     * the map's iteration order, since Collections.sort is stable.
     */
    public List getContactCallRules() {
        List list = new ArrayList<>();

        for (ContactCallNotification contact : contacts.values()) {
            list.add(contact);
        }

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 != null && o2 != null && o1 instanceof NotificationRule && o2 instanceof NotificationRule) {
                    return ((NotificationRule) o1).getCustomLabel().compareTo(((NotificationRule) o2).getCustomLabel());
                } else {
                    return 0;
                }
            }
        });

        return list;
    }

    /**
     * Lists the app rules whose packages PackageManager still finds, labelled with the current app
     * label and sorted case-insensitively. Rules for missing packages are left out of the list but
     * stay in notificationRules.
     */
    public List getAppGroups(Context appContext) {
        List list = new ArrayList<>();

        PackageManager packageManager = appContext.getPackageManager();

        for (NotificationRule notificationRule : notificationRules.values()) {
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(notificationRule.getPackageName(), PackageManager.GET_META_DATA);
                String label = packageManager.getApplicationLabel(appInfo).toString();

                // The label is written into the stored rule itself, not only into the returned
                // list.
                notificationRule.setCustomLabel(label);
                list.add(notificationRule);
            } catch (PackageManager.NameNotFoundException ignore) {

            }
        }

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 != null && o2 != null && o1 instanceof NotificationRule && o2 instanceof NotificationRule) {
                    return ((NotificationRule) o1).getCustomLabel().toLowerCase().compareTo(((NotificationRule) o2).getCustomLabel().toLowerCase());
                } else {
                    return 0;
                }
            }
        });

        // Appended after sorting, so when the purchase check fails the generic rule comes last.
        if (!AnalyticsLogger.getInstance().isPurchased(appContext, "e8337c54-edb1-4faa-93e5-78c6639323f8")) {
            list.add(getDefaultRule(appContext));
        }

        return list;
    }

    /**
     * A SimpleNotification found in its package list is removed from that list only; any other
     * rule removes both the package's NotificationRule and its whole custom list.
     */
    public void removeApp(NotificationRule rule) {
        if (rule instanceof SimpleNotification && ruleLists.get(rule.getPackageName()) != null && ruleLists.get(rule.getPackageName()).indexOf(rule) >= 0) {
            ruleLists.get(rule.getPackageName()).remove(rule);
        } else {
            notificationRules.remove(rule.getPackageName());
            ruleLists.remove(rule.getPackageName());
        }
    }

    /**
     * Replaces an earlier rule stored for the same package.
     */
    public void addNotificationRule(NotificationRule rule) {
        notificationRules.put(rule.getPackageName(), rule);
    }

    /**
     * Creates the package's list on first use. Rules keep insertion order until moveCustomRuleUp or
     * moveCustomRuleDown changes it.
     */
    public void addSimpleNotification(SimpleNotification rule) {
        if (ruleLists.get(rule.getPackageName()) == null) {
            ArrayList<SimpleNotification> list = new ArrayList<>();
            list.add(rule);
            this.ruleLists.put(rule.getPackageName(), list);
        } else {
            ruleLists.get(rule.getPackageName()).add(rule);
        }
    }

    public String getReminderId(Reminder reminder) {
        return (String) CommonUtils.findKeyByValue(reminders, reminder);
    }

    /**
     * The key is looked up before removal so it can still be returned; null input returns null
     * without touching the map.
     */
    public String removeReminder(Reminder reminder) {
        if (reminder == null) {
            return null;
        }

        String key;
        key = getReminderId(reminder);

        reminders.values().remove(reminder);
        reminders.remove(key);
        return key;
    }

    public void removeContactRule(String contactId) {
        contacts.remove(contactId);
    }

    public void setUserId(String bandId) {
        this.bandId = bandId;
    }

    /**
     * Case-insensitive match on contact name; the first match in HashMap order wins and null means
     * no match.
     */
    public ContactCallNotification getContactNotification(String contactName) {
        Iterator<Map.Entry<String, ContactCallNotification>> iterator = contacts.entrySet().iterator();

        while (iterator.hasNext()) {
            ContactCallNotification contact = iterator.next().getValue();

            if (contactName.equalsIgnoreCase(contact.getContactName())) {
                return contact;
            }
        }

        return null;
    }

    public void setWakeUpRingtone(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    /**
     * Empty text is turned into null and stored, so callers only need a null check.
     */
    public String getWakeUpRingtone() {
        if (alarmMessage != null && alarmMessage.isEmpty()) {
            alarmMessage = null;
        }

        return alarmMessage;
    }

    public void setGMapsTextFields(String lightPattern) {
        this.lightPattern = lightPattern;
    }

    public void setGMapsTitleFields(String lightMode) {
        this.lightMode = lightMode;
    }

    /**
     * The title and text field getters write a fixed default string back when null, so the first
     * read also changes stored state.
     */
    public String getGMapsTitleFields() {
        if (lightMode == null) {
            lightMode = String.valueOf(3);
        }

        return lightMode;
    }

    public String getGMapsTextFields() {
        if (lightPattern == null) {
            lightPattern = "4,10,9,5,6";
        }

        return lightPattern;
    }

    /**
     * Null is stored back as ""; getPatternText, getTaskerSecret, getLicenseKey and the login
     * getters follow the same rule.
     */
    public String getLanguageCode() {
        if (languageCode == null) {
            languageCode = "";
        }

        return languageCode;
    }

    public String getPatternText() {
        if (patternText == null) {
            patternText = "";
        }

        return patternText;
    }

    public int getL112() {
        return l112;
    }

    /**
     * Returns the live map itself, so changes made by callers are saved with this object.
     */
    public HashMap<String, NotificationRule> getNotificationRules() {
        return notificationRules;
    }

    public HashMap getCustomRules() {
        return ruleLists;
    }

    public HashMap getContactCallNotifications() {
        return contacts;
    }

    public HashMap getReminders() {
        return reminders;
    }

    public long getLastSaveTime() {
        return lastSaveTime;
    }

    public void setLastStateChangeTime(long lastStateChangeTime) {
        this.lastStateChangeTime = lastStateChangeTime;
    }

    public String getVibratePattern() {
        return vibratePattern;
    }

    public void setVibratePattern(String vibratePattern) {
        this.vibratePattern = vibratePattern;
    }

    /**
     * Returns the deviceInfos map, created when null.
     */
    public HashMap<String, DeviceInfo> getWordReplacements() {
        if (deviceInfos == null) {
            deviceInfos = new HashMap<>();
        }

        return deviceInfos;
    }

    /**
     * Creates a missing alert and fills empty content: a new alert, or one whose content is null
     * or "", gets "100,95,90", while non-empty content is kept. The low-battery getter below does
     * the same with "15,12,9,6".
     */
    public CustomNotification getBatteryHighNotification(Context context) {
        if (highBatteryAlert == null) {
            highBatteryAlert = new CustomNotification(context.getString(R.string.tool_phone_battery_high_title));
        }

        if (TextUtils.isEmpty(highBatteryAlert.getContent())) {
            highBatteryAlert.setContent("100,95,90");
        }

        return highBatteryAlert;
    }

    public CustomNotification getBatteryLowNotification(Context context) {
        if (lowBatteryAlert == null) {
            lowBatteryAlert = new CustomNotification(context.getString(R.string.tool_phone_battery_low_title));
        }

        if (TextUtils.isEmpty(lowBatteryAlert.getContent())) {
            lowBatteryAlert.setContent("15,12,9,6");
        }

        return lowBatteryAlert;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setVibrateMode(int vibrateMode) {
        this.vibrateMode = vibrateMode;
    }

    public void setLedMode(int ledMode) {
        this.ledMode = ledMode;
    }

    public void setGMapsRemindDistance(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    public void setTextS165(String textS165) {
        this.textS165 = textS165;
    }

    public String getTextS165() {
        return textS165;
    }

    /**
     * lastStateChangeTime is reset only on an actual change; setting the current value again keeps
     * it.
     */
    public void setWakeUpEnabled(boolean flagW101) {
        if (this.flagW101 != flagW101) {
            lastStateChangeTime = 0L;
        }

        this.flagW101 = flagW101;
    }

    /**
     * The calendar setters keep the caller's object, not a copy.
     */
    public void setAdditionalSilentTimeEnd(Calendar workEndTime) {
        this.workEndTime = workEndTime;
    }

    public void setAdditionalSilentTimeEndWeekend(Calendar nightEndTime) {
        this.nightEndTime = nightEndTime;
    }

    public void setAdditionalSilentTimeStart(Calendar afternoonTime) {
        this.afternoonTime = afternoonTime;
    }

    public void setAdditionalSilentTimeStartWeekend(Calendar eveningTime) {
        this.eveningTime = eveningTime;
    }

    public void setSleepingTimeEnd(Calendar workStartTime) {
        this.workStartTime = workStartTime;
    }

    public void setSleepingTimeEndWeekend(Calendar morningEndTime) {
        this.morningEndTime = morningEndTime;
    }

    public void setSleepingTimeStart(Calendar morningTime) {
        this.morningTime = morningTime;
    }

    public void setSleepingTimeStartWeekend(Calendar nightStartTime) {
        this.nightStartTime = nightStartTime;
    }

    public int getSnoozeMinutes() {
        return settingW104;
    }

    public void setSnoozeMinutes(int settingW104) {
        this.settingW104 = settingW104;
    }

    public int getSettingS127() {
        return settingS127;
    }

    public void setSettingS127(int settingS127) {
        this.settingS127 = settingS127;
    }

    public int getBrightnessLevel() {
        return brightnessLevel;
    }

    public void setBrightnessLevel(int brightnessLevel) {
        this.brightnessLevel = brightnessLevel;
    }

    public int getSettingS195() {
        return settingS195;
    }

    public void setSettingS195(int settingS195) {
        this.settingS195 = settingS195;
    }

    public int getSettingS121() {
        return settingS121;
    }

    public void setSettingS121(int settingS121) {
        this.settingS121 = settingS121;
    }

    public int getSettingK115() {
        if (settingK115 == 0) {
            settingK115 = 500;
        }

        return settingK115;
    }

    public void setSettingK115(int settingK115) {
        this.settingK115 = settingK115;
    }

    public int getMapsRemindDistanceMeters() {
        if (settingO115 == 0) {
            settingO115 = 500;
        }

        return settingO115;
    }

    public void setMapsRemindDistanceMeters(int settingO115) {
        this.settingO115 = settingO115;
    }

    public int getSettingS151() {
        return settingS151;
    }

    public void setSettingS151(int settingS151) {
        this.settingS151 = settingS151;
    }

    /**
     * Backed by pairedCount.
     */
    public int getNotificationPaddingStart() {
        return pairedCount;
    }

    public void setNotificationPaddingStart(int pairedCount) {
        this.pairedCount = pairedCount;
    }

    public int getSettingS198() {
        if (settingS198 == 0) {
            settingS198 = 10;
        }

        return settingS198;
    }

    public void setSettingS198(int settingS198) {
        this.settingS198 = settingS198;
    }

    public int getSettingS178() {
        return settingS178;
    }

    public void setSettingS178(int settingS178) {
        this.settingS178 = settingS178;
    }

    /**
     * Any value below 100 counts as unset and is replaced by DeviceDelays.getDelayForDevice(this), which
     * is written back.
     */
    public int getDefaultTrackDuration() {
        // A 0 on a fresh object or 99 both trigger the lookup and are overwritten; 100 or more is
        // returned unchanged.
        if (settingS194 < 100) {
            settingS194 = DeviceDelays.getDelayForDevice(this);
        }

        return settingS194;
    }

    public void setSettingS194(int settingS194) {
        this.settingS194 = settingS194;
    }

    public int getSettingS189() {
        if (settingS189 == 0) {
            settingS189 = 3;
        }

        return settingS189;
    }

    public void setSettingS189(int settingS189) {
        this.settingS189 = settingS189;
    }

    public int getSettingS160() {
        return settingS160;
    }

    public void setSettingS160(int settingS160) {
        this.settingS160 = settingS160;
    }

    public boolean isNotificationBackgroundCustomRom() {
        return xiaomiLegacy;
    }

    public void setNotificationBackgroundCustomRom(boolean xiaomiLegacy) {
        this.xiaomiLegacy = xiaomiLegacy;
    }

    public boolean isFlagK111() {
        return flagK111;
    }

    public void setFlagK111(boolean flagK111) {
        this.flagK111 = flagK111;
    }

    public boolean isFlagK112() {
        return flagK112;
    }

    public void setFlagK112(boolean flagK112) {
        this.flagK112 = flagK112;
    }

    public boolean isFlagK113() {
        return flagK113;
    }

    public void setFlagK113(boolean flagK113) {
        this.flagK113 = flagK113;
    }

    public boolean isFlagK114() {
        return flagK114;
    }

    public void setFlagK114(boolean flagK114) {
        this.flagK114 = flagK114;
    }

    public boolean isMapsEnabled() {
        return flagO111;
    }

    public void setMapsEnabled(boolean flagO111) {
        this.flagO111 = flagO111;
    }

    public boolean isMapsIgnoreOtherAppNotif() {
        return flagO112;
    }

    public void setMapsIgnoreOtherAppNotif(boolean flagO112) {
        this.flagO112 = flagO112;
    }

    public boolean isMapsTTS() {
        return flagO113;
    }

    public void setMapsTTS(boolean flagO113) {
        this.flagO113 = flagO113;
    }

    public boolean isMapsKeepDisplayOn() {
        return flagO114;
    }

    public void setMapsKeepDisplayOn(boolean flagO114) {
        this.flagO114 = flagO114;
    }

    public boolean isFlagS185() {
        return flagS185;
    }

    public void setFlagS185(boolean flagS185) {
        this.flagS185 = flagS185;
    }

    public boolean isFlagS182() {
        return flagS182;
    }

    public void setFlagS182(boolean flagS182) {
        this.flagS182 = flagS182;
    }

    public boolean isFlagS183() {
        return flagS183;
    }

    public void setFlagS183(boolean flagS183) {
        this.flagS183 = flagS183;
    }

    public boolean isFlagS145() {
        return flagS145;
    }

    public void setFlagS145(boolean flagS145) {
        this.flagS145 = flagS145;
    }

    public boolean isFlagS142() {
        return flagS142;
    }

    public void setFlagS142(boolean flagS142) {
        this.flagS142 = flagS142;
    }

    public boolean isFlagS187() {
        return flagS187;
    }

    public void setFlagS187(boolean flagS187) {
        this.flagS187 = flagS187;
    }

    public boolean isFlagS192() {
        return flagS192;
    }

    public void setFlagS192(boolean flagS192) {
        this.flagS192 = flagS192;
    }

    public boolean isFlagS197() {
        return flagS197;
    }

    public void setFlagS197(boolean flagS197) {
        this.flagS197 = flagS197;
    }

    /**
     * Read by isInSleepingTime for the extra weekday window.
     */
    public boolean isAdditionalSilentTimeEnabled() {
        return flagS115;
    }

    public void setAdditionalSilentTimeEnabled(boolean flagS115) {
        this.flagS115 = flagS115;
    }

    public boolean isAdditionalSilentTimeWeekendEnabled() {
        return flagS116;
    }

    public void setAdditionalSilentTimeWeekendEnabled(boolean flagS116) {
        this.flagS116 = flagS116;
    }

    public boolean isFlagS153() {
        return flagS153;
    }

    public void setFlagS153(boolean flagS153) {
        this.flagS153 = flagS153;
    }

    public boolean isFlagS154() {
        return flagS154;
    }

    public void setFlagS154(boolean flagS154) {
        this.flagS154 = flagS154;
    }

    public boolean isFlagS130() {
        return flagS130;
    }

    public void setFlagS130(boolean flagS130) {
        this.flagS130 = flagS130;
    }

    public boolean isFlagS102() {
        return flagS102;
    }

    public void setFlagS102(boolean flagS102) {
        this.flagS102 = flagS102;
    }

    public boolean isFlagS191() {
        return flagS191;
    }

    public void setFlagS191(boolean flagS191) {
        this.flagS191 = flagS191;
    }

    public boolean isFlagS190() {
        return flagS190;
    }

    public void setFlagS190(boolean flagS190) {
        this.flagS190 = flagS190;
    }

    public boolean isFlagS168() {
        return flagS168;
    }

    public void setFlagS168(boolean flagS168) {
        this.flagS168 = flagS168;
    }

    public boolean isFlagS141() {
        return flagS141;
    }

    public void setFlagS141(boolean flagS141) {
        this.flagS141 = flagS141;
    }

    public boolean isFlagS134() {
        return flagS134;
    }

    public void setFlagS134(boolean flagS134) {
        this.flagS134 = flagS134;
    }

    public boolean isFlagS103() {
        return flagS103;
    }

    public void setFlagS103(boolean flagS103) {
        this.flagS103 = flagS103;
    }

    /**
     * Not read by the window checks in this class.
     */
    public boolean isSleepingTimeEnabled() {
        return flagS108;
    }

    public void setSleepingTimeEnabled(boolean flagS108) {
        this.flagS108 = flagS108;
    }

    public boolean isFlagS133() {
        return flagS133;
    }

    public void setFlagS133(boolean flagS133) {
        this.flagS133 = flagS133;
    }

    public boolean isFlagS157() {
        return flagS157;
    }

    public void setFlagS157(boolean flagS157) {
        this.flagS157 = flagS157;
    }

    public boolean isFlagS166() {
        return flagS166;
    }

    public void setFlagS166(boolean flagS166) {
        this.flagS166 = flagS166;
    }

    public boolean isGMapsIgnoreOtherNotif() {
        return flagM102;
    }

    public void setGMapsIgnoreOtherNotif(boolean flagM102) {
        this.flagM102 = flagM102;
    }

    public boolean isGMapsEnabled() {
        return flagM101;
    }

    public void setGMapsEnabled(boolean flagM101) {
        this.flagM101 = flagM101;
    }

    public boolean isGMapsKeepDisplayOn() {
        return flagM103;
    }

    public void setGMapsKeepDisplayOn(boolean flagM103) {
        this.flagM103 = flagM103;
    }

    /**
     * When true, isInSleepingTime answers false on weekends so only the weekend windows apply.
     */
    public boolean isSleepingTimeWeekendEnabled() {
        return flagS109;
    }

    public void setSleepingTimeWeekendEnabled(boolean flagS109) {
        this.flagS109 = flagS109;
    }

    /**
     * Enables the Friday rule in isInSleepingTimeWeekend.
     */
    public boolean isSleepingTimeWeekendFriday() {
        return flagS110;
    }

    public void setSleepingTimeWeekendFriday(boolean flagS110) {
        this.flagS110 = flagS110;
    }

    public boolean isFlagS164() {
        return flagS164;
    }

    public void setFlagS164(boolean flagS164) {
        this.flagS164 = flagS164;
    }

    public boolean isFlagS107() {
        return flagS107;
    }

    public void setFlagS107(boolean flagS107) {
        this.flagS107 = flagS107;
    }

    public boolean isFlagS105() {
        return flagS105;
    }

    public void setFlagS105(boolean flagS105) {
        this.flagS105 = flagS105;
    }

    public boolean isFlagS106() {
        return flagS106;
    }

    public void setFlagS106(boolean flagS106) {
        this.flagS106 = flagS106;
    }

    public boolean isFlagS123() {
        return flagS123;
    }

    public void setFlagS123(boolean flagS123) {
        this.flagS123 = flagS123;
    }

    public boolean isFlagS125() {
        return flagS125;
    }

    public void setFlagS125(boolean flagS125) {
        this.flagS125 = flagS125;
    }

    public boolean isFlagS124() {
        return flagS124;
    }

    public void setFlagS124(boolean flagS124) {
        this.flagS124 = flagS124;
    }

    public boolean isFlagS135() {
        return flagS135;
    }

    public boolean isFlagS167() {
        return flagS167;
    }

    public void setFlagS167(boolean flagS167) {
        this.flagS167 = flagS167;
    }

    public void setFlagS155(boolean flagS155) {
        this.flagS155 = flagS155;
    }

    public boolean isFlagS156() {
        return flagS156;
    }

    public void setFlagS156(boolean flagS156) {
        this.flagS156 = flagS156;
    }

    public boolean isFlagS122() {
        return flagS122;
    }

    public void setFlagS122(boolean flagS122) {
        this.flagS122 = flagS122;
    }

    /**
     * Returns flagW105, the repeating-alarm flag read by isWakeUpActive and getNextWakeUpTime.
     */
    public boolean isFlagR1() {
        return flagW105;
    }

    public void setFlagW105(boolean flagW105) {
        this.flagW105 = flagW105;
    }

    public boolean isFlagW106() {
        return flagW106;
    }

    public void setFlagW106(boolean flagW106) {
        this.flagW106 = flagW106;
    }

    public boolean isFlagW107() {
        return flagW107;
    }

    public void setFlagW107(boolean flagW107) {
        this.flagW107 = flagW107;
    }

    public boolean isFlagW108() {
        return flagW108;
    }

    public void setFlagW108(boolean flagW108) {
        this.flagW108 = flagW108;
    }

    public boolean isFlagW109() {
        return flagW109;
    }

    public void setFlagW109(boolean flagW109) {
        this.flagW109 = flagW109;
    }

    public boolean isFlagW110() {
        return flagW110;
    }

    public void setFlagW110(boolean flagW110) {
        this.flagW110 = flagW110;
    }

    public boolean isFlagW111() {
        return flagW111;
    }

    public void setFlagW111(boolean flagW111) {
        this.flagW111 = flagW111;
    }

    public boolean isFlagW112() {
        return flagW112;
    }

    public void setFlagW112(boolean flagW112) {
        this.flagW112 = flagW112;
    }

    public boolean isWakeUpRingtoneEnabled() {
        return flagW113;
    }

    public void setWakeUpRingtoneEnabled(boolean flagW113) {
        this.flagW113 = flagW113;
    }

    public int getNotificationTheme() {
        return notificationTheme;
    }

    public void setNotificationTheme(int notificationTheme) {
        this.notificationTheme = notificationTheme;
    }

    public int getNotificationBackground() {
        return notificationBackground;
    }

    public void setNotificationBackground(int notificationBackground) {
        this.notificationBackground = notificationBackground;
    }

    public int getNotificationBackgroundColor() {
        return notificationBackgroundColor;
    }

    public void setNotificationBackgroundColor(int notificationBackgroundColor) {
        this.notificationBackgroundColor = notificationBackgroundColor;
    }

    public boolean isNotificationSmallModeS() {
        return notificationSmallModeS;
    }

    public void setNotificationSmallModeS(boolean notificationSmallModeS) {
        this.notificationSmallModeS = notificationSmallModeS;
    }

    public boolean isNotificationLargeLayout() {
        return notificationLargeLayout;
    }

    public boolean isNotificationRtl() {
        return notificationRtl;
    }

    public void setNotificationRtl(boolean notificationRtl) {
        this.notificationRtl = notificationRtl;
    }

    public boolean isNotificationHideMode() {
        return notificationHideMode;
    }

    public void setNotificationHideMode(boolean notificationHideMode) {
        this.notificationHideMode = notificationHideMode;
    }

    public boolean isNotificationBtnProfiles() {
        return notificationBtnProfiles;
    }

    public void setNotificationBtnProfiles(boolean notificationBtnProfiles) {
        this.notificationBtnProfiles = notificationBtnProfiles;
    }

    public boolean isNotificationShowAlways() {
        return notificationShowAlways;
    }

    public void setNotificationShowAlways(boolean notificationShowAlways) {
        this.notificationShowAlways = notificationShowAlways;
    }

    public boolean isStandardNotification() {
        return standardNotification;
    }

    public void setStandardNotification(boolean standardNotification) {
        this.standardNotification = standardNotification;
    }

    public boolean isNotificationSettingsChanged() {
        return notificationSettingsChanged;
    }

    public void setNotificationSettingsChanged(boolean notificationSettingsChanged) {
        this.notificationSettingsChanged = notificationSettingsChanged;
    }

    public int getWidgetTheme() {
        return widgetTheme;
    }

    public void setWidgetTheme(int widgetTheme) {
        this.widgetTheme = widgetTheme;
    }

    public int getWidgetCustomTextColor() {
        return widgetCustomTextColor;
    }

    public void setWidgetCustomTextColor(int widgetCustomTextColor) {
        this.widgetCustomTextColor = widgetCustomTextColor;
    }

    public int getWidgetCustomBackgroundColor() {
        return widgetCustomBackgroundColor;
    }

    public void setWidgetCustomBackgroundColor(int widgetCustomBackgroundColor) {
        this.widgetCustomBackgroundColor = widgetCustomBackgroundColor;
    }

    public boolean isAutoRefreshWidget() {
        return autoRefreshWidget;
    }

    public void setAutoRefreshWidget(boolean autoRefreshWidget) {
        this.autoRefreshWidget = autoRefreshWidget;
    }

    public int getLauncherColorTheme() {
        return launcherColorTheme;
    }

    public void setLauncherColorTheme(int launcherColorTheme) {
        this.launcherColorTheme = launcherColorTheme;
    }

    public boolean isDisableScreenRotation() {
        return disableScreenRotation;
    }

    public void setDisableScreenRotation(boolean disableScreenRotation) {
        this.disableScreenRotation = disableScreenRotation;
    }

    public boolean isSaveNotifyLog() {
        return saveNotifyLog;
    }

    public void setSaveNotifyLog(boolean saveNotifyLog) {
        this.saveNotifyLog = saveNotifyLog;
    }

    public boolean isAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public boolean isBackupGDrive() {
        return backupGDrive;
    }

    public void setBackupGDrive(boolean backupGDrive) {
        this.backupGDrive = backupGDrive;
    }

    public boolean isBackupGDriveOnlyWifi() {
        return backupGDriveOnlyWifi;
    }

    public void setBackupGDriveOnlyWifi(boolean backupGDriveOnlyWifi) {
        this.backupGDriveOnlyWifi = backupGDriveOnlyWifi;
    }

    public void setAutoBackupChecked(boolean autoBackupChecked) {
        this.autoBackupChecked = autoBackupChecked;
    }

    public void setRestoredFlag(boolean restoredFlag) {
        this.restoredFlag = restoredFlag;
    }

    public void setRestoredExtraFlag(boolean restoredExtraFlag) {
        this.restoredExtraFlag = restoredExtraFlag;
    }

    public int getCallerNameField() {
        return callerNameField;
    }

    public void setCallerNameField(int callerNameField) {
        this.callerNameField = callerNameField;
    }

    public boolean isMiuiWorkaroundDisabled() {
        return miuiWorkaroundDisabled;
    }

    public void setMIUIHelpShown(boolean miuiHelpShown) {
        this.miuiHelpShown = miuiHelpShown;
    }

    public boolean isPowerSavingHintShown() {
        return powerSavingHintShown;
    }

    public void setPowerSavingHintShown(boolean powerSavingHintShown) {
        this.powerSavingHintShown = powerSavingHintShown;
    }

    public void setSettingsActionRequested(boolean settingsActionRequested) {
        this.settingsActionRequested = settingsActionRequested;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    public void setInternalValue(String internalValue) {
        this.internalValue = internalValue;
    }

    public boolean isZenModeEnabled() {
        return zenModeEnabled;
    }

    public void setZenModeEnabled(boolean zenModeEnabled) {
        this.zenModeEnabled = zenModeEnabled;
    }

    public int getZenMode() {
        return zenMode;
    }

    public void setZenMode(int zenMode) {
        this.zenMode = zenMode;
    }

    public boolean isIgnoreRingMode() {
        return ignoreRingMode;
    }

    public void setIgnoreRingMode(boolean ignoreRingMode) {
        this.ignoreRingMode = ignoreRingMode;
    }

    public boolean isIgnoreVibrateMode() {
        return ignoreVibrateMode;
    }

    public void setIgnoreVibrateMode(boolean ignoreVibrateMode) {
        this.ignoreVibrateMode = ignoreVibrateMode;
    }

    public boolean isIgnoreSilenceMode() {
        return ignoreSilenceMode;
    }

    public void setIgnoreSilenceMode(boolean ignoreSilenceMode) {
        this.ignoreSilenceMode = ignoreSilenceMode;
    }

    public boolean isIgnoreNotifAndroidAuto() {
        return ignoreNotifAndroidAuto;
    }

    public void setIgnoreNotifAndroidAuto(boolean ignoreNotifAndroidAuto) {
        this.ignoreNotifAndroidAuto = ignoreNotifAndroidAuto;
    }

    public boolean isIgnoreAllNotificationScreenOn() {
        return ignoreAllNotificationScreenOn;
    }

    public void setIgnoreAllNotificationScreenOn(boolean ignoreAllNotificationScreenOn) {
        this.ignoreAllNotificationScreenOn = ignoreAllNotificationScreenOn;
    }

    public boolean isIgnoreAllNotificationScreenUnlocked() {
        return ignoreAllNotificationScreenUnlocked;
    }

    public void setIgnoreAllNotificationScreenUnlocked(boolean ignoreAllNotificationScreenUnlocked) {
        this.ignoreAllNotificationScreenUnlocked = ignoreAllNotificationScreenUnlocked;
    }

    public boolean isScreenOnFilterEnabled() {
        return screenOnFilterEnabled;
    }

    public boolean isRemindScreenOn() {
        return remindScreenOn;
    }

    public void setRemindScreenOn(boolean remindScreenOn) {
        this.remindScreenOn = remindScreenOn;
    }

    public boolean isContinueRemindAfterUnlock() {
        return continueRemindAfterUnlock;
    }

    public void setContinueRemindAfterUnlock(boolean continueRemindAfterUnlock) {
        this.continueRemindAfterUnlock = continueRemindAfterUnlock;
    }

    public int getRepeatDelay() {
        return repeatDelay;
    }

    public void setRepeatDelay(int repeatDelay) {
        this.repeatDelay = repeatDelay;
    }

    public boolean isCleanUpText() {
        return cleanUpText;
    }

    public void setCleanUpText(boolean cleanUpText) {
        this.cleanUpText = cleanUpText;
    }

    public boolean isReplaceEmoji() {
        return replaceEmoji;
    }

    public void setReplaceEmoji(boolean replaceEmoji) {
        this.replaceEmoji = replaceEmoji;
    }

    public boolean isTurnScreenOn() {
        return turnScreenOn;
    }

    public void setTurnScreenOn(boolean turnScreenOn) {
        this.turnScreenOn = turnScreenOn;
    }

    public boolean isTTSDuck() {
        return ttsDuck;
    }

    public void setTTSDuck(boolean ttsDuck) {
        this.ttsDuck = ttsDuck;
    }

    public int getTTSSpeed() {
        return ttsSpeed;
    }

    public void setTTSSpeed(int ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
    }

    public int getSpeakDelay() {
        return speakDelay;
    }

    public boolean isResendLastNotifFailed() {
        return resendLastNotifFailed;
    }

    public void setResendLastNotifFailed(boolean resendLastNotifFailed) {
        this.resendLastNotifFailed = resendLastNotifFailed;
    }

    public int getResendLastNotifFailedDelay() {
        return resendLastNotifFailedDelay;
    }

    public void setResendLastNotifFailedDelay(int resendLastNotifFailedDelay) {
        this.resendLastNotifFailedDelay = resendLastNotifFailedDelay;
    }

    public boolean isOngoingExitEnabled() {
        return ongoingExitEnabled;
    }

    public boolean isNotifyOnRemoval() {
        return notifyOnRemoval;
    }

    public boolean isKeepQueueOnDisconnect() {
        return keepQueueOnDisconnect;
    }

    public int getPreferredRingerMode() {
        return preferredRingerMode;
    }

    public int getFallbackRingerMode() {
        return fallbackRingerMode;
    }

    public boolean isTaskerEnabled() {
        return taskerEnabled;
    }

    public void setTaskerEnabled(boolean taskerEnabled) {
        this.taskerEnabled = taskerEnabled;
    }

    public String getTaskerSecret() {
        if (taskerSecret == null) {
            taskerSecret = "";
        }

        return taskerSecret;
    }

    public void setTaskerSecret(String taskerSecret) {
        this.taskerSecret = taskerSecret;
    }

    public boolean isAdsConsentDenied() {
        return adsConsentDenied;
    }

    public void setAdsConsentDenied(boolean adsConsentDenied) {
        this.adsConsentDenied = adsConsentDenied;
    }

    public boolean isStatsConsentDenied() {
        return statsConsentDenied;
    }

    public void setStatsConsentDenied(boolean statsConsentDenied) {
        this.statsConsentDenied = statsConsentDenied;
    }

    public int getLicenseState() {
        return licenseState;
    }

    public String getLicenseKey() {
        if (licenseKey == null) {
            licenseKey = "";
        }

        return licenseKey;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getLoginUsername() {
        if (loginUsername == null) {
            loginUsername = "";
        }

        return loginUsername;
    }

    public String getLoginPassword() {
        if (loginPassword == null) {
            loginPassword = "";
        }

        return loginPassword;
    }

    /**
     * One-line aliases kept for the many callers that use these names.
     */
    public int getSwitchMode() {
        return getMode();
    }

    public CustomNotification getLowBatterySettings(Context context) {
        return getBatteryLowNotification(context);
    }

    public CustomNotification getHighBatterySettings(Context context) {
        return getBatteryHighNotification(context);
    }

    public IncomingCallNotification getIncomingCallRule() {
        return getIncomingCall();
    }

    public IncomingCallNotification getDefaultCallRule() {
        return getIncomingCall();
    }

    public MissedCallNotification getSecondaryCallRule() {
        return getMissedCallRule();
    }

    /**
     * Each call stores the value under a new key, like toAppExtra, and returns that key; serialize
     * and serializeRule behave the same.
     */
    public String getAppExtra(Object value) {
        return toAppExtra(value);
    }

    public String serialize(Object value) {
        return toAppExtra(value);
    }

    public int getNotificationBackgroundMode() {
        return getNotificationBackground();
    }

    public boolean isProfilesEnabled() {
        return isNotificationBtnProfiles();
    }

    /**
     * Returns ignoreAllNotificationScreenOn; isUnlockFilterEnabled returns
     * ignoreAllNotificationScreenUnlocked.
     */
    public boolean isLockFilterEnabled() {
        return isIgnoreAllNotificationScreenOn();
    }

    public boolean isUnlockFilterEnabled() {
        return isIgnoreAllNotificationScreenUnlocked();
    }

    public String getMacAddress() {
        return getDeviceAddress();
    }

    public String serializeRule(Object value) {
        return toAppExtra(value);
    }

    public boolean isNotificationCustomizeHidden() {
        return notificationCustomizeHidden;
    }

    public boolean isQuickAccessEnabled() {
        return quickAccessEnabled;
    }

    public String getTaskerPassword() {
        return getTaskerSecret();
    }

    /**
     * The id is made once, on first read, and kept with the rest of the preferences.
     */
    public String getUserId() {
        // TextUtils.isEmpty treats "" like null, so an empty id set through setUserId is replaced
        // on the next read.
        if (TextUtils.isEmpty(bandId)) {
            bandId = UUID.randomUUID().toString();
        }

        return bandId;
    }

    /**
     * The app version stamped by the last save.
     */
    public int getVersionInfo() {
        return defaultDimension;
    }

    /**
     * Records that the store confirmed the purchase; the licence key stays as the licence check
     * left it.
     */
    public void markProUnlocked(Context context) {
        licenseState = 1;
    }

    /**
     * Goes through getIncomingCall, so a missing rule is created first; the toggles below skip a
     * null rule instead.
     */
    public void setCallAlertEnabled(boolean enabled) {
        getIncomingCall().setDisabled(!enabled);
    }

    public void setMissedCallAlertEnabled(boolean enabled) {
        if (missedCall != null) {
            missedCall.setDisabled(!enabled);
        }
    }

    public void setSmsAlertEnabled(boolean enabled) {
        if (smsNativeApp != null) {
            smsNativeApp.setDisabled(!enabled);
        }
    }

    /**
     * Pauses or resumes every reminder in the map; an empty map changes nothing.
     */
    public void setRemindersEnabled(boolean enabled) {
        for (Reminder reminder : reminders.values()) {
            reminder.setPaused(!enabled);
        }
    }

    /**
     * Sets both battery alerts, each only when present.
     */
    public void setBatteryAlertEnabled(boolean enabled) {
        if (lowBatteryAlert != null) {
            lowBatteryAlert.setDisabled(!enabled);
        }

        if (highBatteryAlert != null) {
            highBatteryAlert.setDisabled(!enabled);
        }
    }

    public void setConnectionAlertEnabled(boolean enabled) {
        if (minibandAlert != null) {
            minibandAlert.setDisabled(!enabled);
        }
    }

    /**
     * Holds only the device address and name, e.g. UserPreferences{bandMAC=AA:BB,bandName=x}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG);
        builder.append("{");
        builder.append("bandMAC=" + a114);
        builder.append(",bandName=" + a115);
        builder.append("}");

        return builder.toString();
    }
}

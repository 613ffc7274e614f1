/*
 * Turns call events into app notification broadcasts and keeps the timing state that links them.
 * handleIncomingCall stamps lastHandledTime, merges any per-contact rule into a copy of the
 * incoming-call rule, and broadcasts it if it may show now. Within 70 seconds of that stamp,
 * cancelPendingIntent sends the notification service's first pending intent and records
 * lastPendingSend. handleMissedCall clears the stamp. If a pending intent went out under 4 seconds
 * earlier, or suppressMissedCall is set, it schedules a ringer-mode restore instead of notifying;
 * otherwise it sends the missed-call rule one second later. findNotificationTitle and isKnownLabel
 * pick a caller title out of another notification's RemoteViews by matching a cached set of
 * labels.
 */
package app.tables9;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.tables12.BroadcastSender;
import app.tables2.LicenseStrings;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mc.headphones.NotificationService;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.model.CallNotification;
import com.mc.headphones.model.ContactCallNotification;
import com.mc.headphones.model.IncomingCallNotification;
import com.mc.headphones.model.MissedCallNotification;

import app.headphones.engine.BluetoothHelper;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.CommonUtils;

public class CallNotifier {

    /**
     * Sentinel meaning no ringer mode is saved. restoreRingerMode skips setRingerMode while the
     * field holds this value.
     */
    private static final int UNKNOWN_RINGER_MODE = -4000;

    /**
     * Created on the first getInstance call. Contexts passed in later calls are ignored.
     */
    public static CallNotifier instance = null;
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public long lastUpdateTime = 0;
    /**
     * When true, the next handleMissedCall shows nothing, restores the ringer mode and clears this
     * flag.
     */
    public boolean suppressMissedCall = false;
    public int savedRingerMode = UNKNOWN_RINGER_MODE;
    /**
     * Millisecond stamp written by handleIncomingCall. handleMissedCall resets it to 0, which
     * makes isRecentlyHandled false, since the delta then equals the current epoch time.
     */
    public long lastHandledTime = 0;
    /**
     * Static cache shared by all instances. isKnownLabel fills it lazily and rebuilds it whenever
     * it is null or empty.
     */
    public static ArrayList knownLabels;
    /**
     * Time of the last pending intent that sent without an exception. It starts at 0, so the
     * 4-second check in handleMissedCall fails until a send happens.
     */
    public long lastPendingSend;

    public CallNotifier(Context context) {
        // An Activity is swapped for its application context. Any other context is kept as given.
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

    /**
     * Returns true at once when the context is null or the permission is already granted.
     * Otherwise it starts an asynchronous Dexter request and returns false without waiting. The
     * report is ignored, so a caller learns of a grant only by calling again later.
     */
    public static boolean requestContactsPermission(Context context) {
        if (context == null) {
            return true;
        }
        int readPhoneStatePerm;
        readPhoneStatePerm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (readPhoneStatePerm == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Dexter.withContext(context)
                .withPermissions(Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the request go on to the system dialog instead of stopping at the
                        // rationale step.
                        token.continuePermissionRequest();
                    }
                }).check();
        return false;
    }

    public static CallNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new CallNotifier(context);
        }
        return instance;
    }

    /**
     * A fixed display string. From API 26 up the list is longer and carries no asterisk marks.
     */
    public static String getMessagingAppsList() {
        if (Build.VERSION.SDK_INT >= 26) {
            return "Whatsapp, Telegram, Signal, Messenger, Viber, Hangouts, Line, Zalo, Google Duo, Whatsapp Business, Microsoft Teams, Zoiper";
        }
        return "Whatsapp, Telegram*, Signal*, Messenger, Viber, Hangouts, Line, Whatsapp Business";
    }

       /**
        * Same idea as getMessagingAppsList, with a shorter list. Both variants keep one asterisk
        * entry.
        */
       public static String getMessagingAppsListShort() {
        if (Build.VERSION.SDK_INT >= 26) {
            return "Whatsapp, Telegram, Signal, Viber, Hangouts*, Line, Zalo, Google Duo, Whatsapp Business, Microsoft Teams, Zoiper";
        }
        return "Whatsapp, Telegram, Signal, Viber, Hangouts*, Line, Whatsapp Business";
    }

    @SuppressWarnings("EmptyCatchBlock")
    public static String findNotificationTitle(Context context, RemoteViews remoteViews) {

        if (remoteViews == null) {
            return null;
        }

        // The field name is built at run time from the bytes assembled in toString.
        final String REMOTE_VIEWS_FIELD = new Object() {
            public int baseline;

            @Override
            public String toString() {
                byte[] buffer = new byte[8];
                buffer[0] = (byte) (-1148249676 >>> 2);
                buffer[1] = (byte) (1510624637 >>> 19);
                buffer[2] = (byte) (-853337785 >>> 11);
                buffer[3] = (byte) (119349167 >>> 14);
                buffer[4] = (byte) (1102932267 >>> 8);
                buffer[5] = (byte) (-1896605964 >>> 4);
                buffer[6] = (byte) (2109061762 >>> 10);
                baseline = 196727791;
                buffer[7] = (byte) (196727791 >>> 15);
                return new String(buffer);
            }
        }.toString();

        boolean ok = false;
        String title7 = null;

        try {
            // getDeclaredField looks only at the runtime class itself. If the field is missing,
            // the outer catch prints the error and the method returns null, because ok stays
            // false.
            Field actions = remoteViews.getClass().getDeclaredField(REMOTE_VIEWS_FIELD);
            actions.setAccessible(true);

            @SuppressWarnings("unchecked")
            ArrayList<Object> actionList = (ArrayList<Object>) actions.get(remoteViews);
            if (actionList != null) {
                for (Object action : actionList) {
                    try {
                        // A second field name, built the same way, is rebuilt for every action.
                        final String ACTION_FIELD = new Object() {
                            public int baseline;

                            @Override
                            public String toString() {
                                byte[] buffer = new byte[10];
                                buffer[0] = (byte) (1048108001 >>> 9);
                                buffer[1] = (byte) (-795246675 >>> 14);
                                buffer[2] = (byte) (-420001414 >>> 12);
                                buffer[3] = (byte) (-1449022194 >>> 5);
                                buffer[4] = (byte) (-972104737 >>> 6);
                                buffer[5] = (byte) (-614544970 >>> 9);
                                buffer[6] = (byte) (69851476 >>> 13);
                                buffer[7] = (byte) (1863459207 >>> 2);
                                buffer[8] = (byte) (-556962444 >>> 8);
                                baseline = -324675523;
                                buffer[9] = (byte) (-324675523 >>> 21);
                                return new String(buffer);
                            }
                        }.toString();

                        // Action classes that lack either field throw here. The inner catch skips
                        // just that action and the loop moves on.
                        Field method = action.getClass().getDeclaredField(ACTION_FIELD);
                        method.setAccessible(true);

                        Field value = action.getClass().getDeclaredField("value");
                        value.setAccessible(true);
                        final String methodName = (String) method.get(action);
                        // A non-String value throws ClassCastException, which is caught, so that
                        // action is skipped too.
                        final String titleText = (String) value.get(action);

                        if (methodName != null && methodName.equals("setText")) {
                            if (!TextUtils.isEmpty(titleText)) {
                                if (isKnownLabel(context, titleText)) {
                                    ok = true;
                                }
                                // Only the first unknown text is kept. Later unknown texts never
                                // replace it.
                                if (!isKnownLabel(context, titleText) && title7 == null) {
                                    title7 = titleText;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a known label in the view, any captured text is discarded.
        if (!ok) {
            return null;
        }

        return title7;
    }

    /**
     * Exact, case-sensitive match against the cached labels. The cache holds two string resources
     * from the package named by LicenseStrings.RESOURCE_PACKAGE, plus the entries of a Base64
     * list. The package name is read on every call, even when the cache is already filled.
     */
    public static boolean isKnownLabel(Context context, String name) {

        final String resPackage = (String) LicenseStrings.RESOURCE_PACKAGE.get();

        if (knownLabels == null || knownLabels.size() == 0) {

            knownLabels = new ArrayList();

            // The two resource names are built at run time from byte arrays, the same way as the
            // field names above.
            final String titleId5 = new Object() {
                public int baseline;

                @Override
                public String toString() {
                    byte[] buffer = new byte[24];
                    buffer[0] = (byte) (1169264087 >>> 15);
                    buffer[1] = (byte) (1815569891 >>> 21);
                    buffer[2] = (byte) (-455587674 >>> 17);
                    buffer[3] = (byte) (-1553853395 >>> 19);
                    buffer[4] = (byte) (-659568128 >>> 15);
                    buffer[5] = (byte) (462604100 >>> 22);
                    buffer[6] = (byte) (-1874552388 >>> 2);
                    buffer[7] = (byte) (-829802098 >>> 21);
                    buffer[8] = (byte) (1259415250 >>> 1);
                    buffer[9] = (byte) (-1347114011 >>> 5);
                    buffer[10] = (byte) (2069974437 >>> 16);
                    buffer[11] = (byte) (1122636161 >>> 17);
                    buffer[12] = (byte) (373646329 >>> 20);
                    buffer[13] = (byte) (-1823836714 >>> 19);
                    buffer[14] = (byte) (-969002785 >>> 1);
                    buffer[15] = (byte) (1276739515 >>> 10);
                    buffer[16] = (byte) (-333485790 >>> 8);
                    buffer[17] = (byte) (462843532 >>> 8);
                    buffer[18] = (byte) (2099824299 >>> 9);
                    buffer[19] = (byte) (466640912 >>> 22);
                    buffer[20] = (byte) (1829343639 >>> 24);
                    buffer[21] = (byte) (1515009245 >>> 22);
                    buffer[22] = (byte) (1601419029 >>> 7);
                    baseline = 1296287354;
                    buffer[23] = (byte) (1296287354 >>> 4);
                    return new String(buffer);
                }
            }.toString();

            final String titleId8 = new Object() {
                public int baseline;

                @Override
                public String toString() {
                    byte[] buffer = new byte[24];
                    buffer[0] = (byte) (119071469 >>> 14);
                    buffer[1] = (byte) (-45774872 >>> 10);
                    buffer[2] = (byte) (-997037047 >>> 8);
                    buffer[3] = (byte) (-1489671008 >>> 8);
                    buffer[4] = (byte) (-1816035688 >>> 10);
                    buffer[5] = (byte) (1236842319 >>> 18);
                    buffer[6] = (byte) (792943582 >>> 6);
                    buffer[7] = (byte) (1305858745 >>> 10);
                    buffer[8] = (byte) (1642286543 >>> 11);
                    buffer[9] = (byte) (-1225844355 >>> 2);
                    buffer[10] = (byte) (1980672177 >>> 24);
                    buffer[11] = (byte) (-442147608 >>> 18);
                    buffer[12] = (byte) (1694421246 >>> 24);
                    buffer[13] = (byte) (-1880313250 >>> 13);
                    buffer[14] = (byte) (-512280690 >>> 7);
                    buffer[15] = (byte) (1948016441 >>> 8);
                    buffer[16] = (byte) (591246581 >>> 7);
                    buffer[17] = (byte) (-23352516 >>> 14);
                    buffer[18] = (byte) (-1313806806 >>> 23);
                    buffer[19] = (byte) (-612699910 >>> 19);
                    buffer[20] = (byte) (1816451688 >>> 9);
                    buffer[21] = (byte) (1799954516 >>> 19);
                    buffer[22] = (byte) (464257624 >>> 22);
                    baseline = 1672279615;
                    buffer[23] = (byte) (1672279615 >>> 13);
                    return new String(buffer);
                }
            }.toString();

            try {
                final Resources resources = context.getPackageManager().getResourcesForApplication(resPackage);
                // getIdentifier returns 0 when a name is absent, and getString(0) then throws. If
                // the first lookup fails, the second label is skipped as well, though the Base64
                // entries are still added below.
                int id = resources.getIdentifier(titleId5, "string", resPackage);
                int id8 = resources.getIdentifier(titleId8, "string", resPackage);
                knownLabels.add(resources.getString(id));
                knownLabels.add(resources.getString(id8));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            final String encodedList = "xJBhbmcgZ+G7jWkgxJHhur9uX0luY29taW5nIHZvaWNlIGNhbGxf4YCh4YCd4YCE4YC54YCX4YC84YCu4YCS4YCu4YCa4YCt4YCv4YCW4YCv4YCU4YC54YC44YCx4YCB4YGa4YCG4YCt4YCv4YCZ4YKIX8SQYW5nIGfhu41pIHZpZGVvIMSR4bq/bl9JbmNvbWluZyB2aWRlbyBjYWxsX+GAoeGAneGAhOGAueGAl+GAvOGAruGAkuGAruGAmuGAreGAr+GAluGAr+GAlOGAueGAuOGAseGAgeGBmuGAhuGAreGAr+GAmeGCiA==";

            final String decodedList = CommonUtils.decodeBase64(encodedList);

            // Each underscore-separated piece of the decoded text becomes one label.
            String[] namesArray = decodedList.split("_");
            knownLabels.addAll(Arrays.asList(namesArray));
        }

        return knownLabels.contains(name);
    }

    /**
     * True within 70,000 ms of the last incoming call. Example: handled at t, checked at t+69,999
     * gives true; at t+70,000 it gives false.
     */
    public boolean isRecentlyHandled() {
        long timeNow = System.currentTimeMillis();
        long delta = timeNow - lastHandledTime;
        return delta < 70000;
    }

    /**
     * Returns quietly when the notification is null or the Bluetooth adapter is off. Otherwise it
     * broadcasts the notification as the Parcelable extra "app" on the fixed app intent, but only
     * if shouldNotify passes with all filters null. Any exception is swallowed, including a failed
     * Parcelable cast.
     */
    public final void sendIncomingIntent(final CallNotification notification, final Context context, final String intentToSend) {

        if (notification == null) {
            return;
        }

        if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
            return;
        }

        UserPreferences.getInstance(context);

        try {
            if (notification.shouldNotify(context, null, null, null, null)) {

                Intent newIntent = CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");

                newIntent.putExtra("app", (Parcelable) notification);

                CommonUtils.sendAppBroadcast(this.context, newIntent);
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Records the time first, which opens the window read by isRecentlyHandled and
     * cancelPendingIntent. Per-contact settings adjust the default incoming notification. Returns
     * whether it was broadcast.
     * The contact's rule is found by contactId; caller is the name shown.
     */
    public boolean handleIncomingCall(Context context, final String caller, final String contactId, final String intentToSend) {

        // Stamped before any checks, so the 70-second window opens even when no notification is
        // shown.
        lastHandledTime = System.currentTimeMillis();

        BroadcastSender.getInstance().getCurrentStatus(context);
        BroadcastSender.notifyEvent(90);
        final UserPreferences userPreferences = UserPreferences.getInstance(context);

        // Taken from a copy of the preferences, so that neither the caller nor a contact's settings
        // are written into the stored incoming-call rule.
        IncomingCallNotification notification = userPreferences.copy().getIncomingCall();
        // Blink is switched off for the merge and forced back on before broadcasting, so a value
        // taken from the contact rule never survives.
        notification.setBlink(false);

        ContactCallNotification contactNotification = userPreferences.getContactNotification(contactId);

        // With a contact rule, an enabled copied rule takes only the contact's disable, DND,
        // charging and car settings. A disabled one is replaced by a rule built from the contact.
        // Either way, vibration and ignore-while-playing are forced on afterwards.
        if (contactNotification != null) {
            notification.setEnabled2(true);
            notification.setMinInterval(contactNotification.getMinInterval());

            if (notification.getEnabled()) {
                notification.setDisabled(contactNotification.isDisabled());
                notification.setDndThreshold(contactNotification.getDndThreshold());
                notification.setDndEnabled(contactNotification.isDndEnabled());
                notification.setBlockWhenCharging(contactNotification.isBlockWhenCharging());
                notification.setSkipAndroidAuto(contactNotification.isSkipAndroidAuto());
            } else {
                notification = IncomingCallNotification.fromContactCall(this.context, notification, contactNotification);
            }

            notification.setIgnoreWhenPlaying(true);

            notification.setVibrate(true);

            notification.setSkipWhenUnlocked(contactNotification.isSkipWhenUnlocked());

            // Cloning keeps the stored contact's array from being shared with the broadcast
            // notification. The pattern must be non-null, or this line throws out of the method.
            int[] copyPattern = contactNotification.getVibratePattern().clone();
            notification.setVibratePattern(copyPattern);
        }

        notification.setTitle2(caller);

        notification.setBlink(true);
        notification.setBodyText(caller);
        notification.setTitle2(caller);
        // The label comes from intentToSend, while caller fills both the title and the body.
        notification.setCustomLabel(CommonUtils.getAppLabel(context, intentToSend));
        // canShowNow decides both the broadcast and the return value.
        boolean thisResult = notification.canShowNow(context, true);
        if (thisResult) {
            Intent newIntent = CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
            newIntent.putExtra("app", (Parcelable) notification);

            CommonUtils.sendAppBroadcast(this.context, newIntent);
        }

        return thisResult;
    }

    /**
     * Shows the missed call notification for the caller, unless a pending intent
     * was sent less than 4 seconds ago; in that case the ringer mode is restored.
     * The contact's rule is found by contactId; caller is the name shown.
     *
     * @return whether the notification can be shown
     */
    public boolean handleMissedCall(Context context, final String caller, final String contactId, String intentToSend) {
        // With the stamp cleared, cancelPendingIntent stops sending until the next incoming call.
        lastHandledTime = 0; //reset

        // Example: a pending intent sent at t and a missed call at t+3,000 ms is suppressed; at
        // t+5,000 ms it is notified. Both markers are reset, so only one missed call is suppressed
        // per send.
        if (suppressMissedCall ||
                (System.currentTimeMillis() - lastPendingSend < 4000)) {
            suppressMissedCall = false;
            lastPendingSend = 0;
            // The restore runs on the main looper 2,000 ms later and uses the stored application
            // context.
            new Handler(this.context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreRingerMode(CallNotifier.this.context);
                }
            }, 2000);
            return false;
        }
        final UserPreferences userPreferences = UserPreferences.getInstance(this.context);
        if (userPreferences == null) {
            return false;
        }

        BroadcastSender.getInstance().getCurrentStatus(context);
        BroadcastSender.notifyEvent(62);

        // A contact rule replaces the whole copied missed-call rule instead of being merged into
        // it.
        MissedCallNotification missedCallNotification = userPreferences.copy().getMissedCallRule();
        ContactCallNotification contactNotification = userPreferences.getContactNotification(contactId);
        if (contactNotification != null) {
            missedCallNotification = MissedCallNotification.fromContactCall(CallNotifier.this.context, contactNotification);
        }

        missedCallNotification.setTitle(caller);
        missedCallNotification.setBodyText(context.getString(R.string.app_missed_call));
        missedCallNotification.setCustomLabel(CommonUtils.getAppLabel(context, intentToSend));
        boolean thisResult = missedCallNotification.canShowNow(context, true);


        final MissedCallNotification notification = missedCallNotification;

        // The delayed send goes through sendIncomingIntent, so the Bluetooth and shouldNotify
        // checks run again one second later. The return value reflects only canShowNow.
        if (thisResult) {
            //Send 1 second after
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendIncomingIntent(notification, CallNotifier.this.context, caller);
                }

            }, 1000);
        }

        return thisResult;
    }

    /**
     * The sentinel is set again even when nothing was restored, so a saved mode is applied at most
     * once.
     */
    public final void restoreRingerMode(final Context context) {
        if (savedRingerMode != UNKNOWN_RINGER_MODE) {
            final AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(savedRingerMode);
            }
        }
        savedRingerMode = UNKNOWN_RINGER_MODE;
    }

    /**
     * Does nothing unless an incoming call was handled within 70 seconds and the service instance
     * exists. The service's first pending intent is cleared after one attempt, whether or not the
     * send succeeded, while lastPendingSend is updated only on success.
     */
    public void cancelPendingIntent(Context context, final boolean logIfFailed) {

        final NotificationService notificationService = NotificationService.getInstance();
        if (!isRecentlyHandled()) {
            return;
        }
        if (notificationService == null) {
            return;
        }
        final PendingIntent firstIntent = notificationService.pendingIntentFirst;

        if (firstIntent != null) {
            try {
                firstIntent.send();
                lastPendingSend = System.currentTimeMillis();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            notificationService.pendingIntentFirst = null;
        }
    }
}

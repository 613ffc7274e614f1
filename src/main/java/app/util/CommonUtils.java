/*
 * Static helpers for an Android app covering broadcasts between app components, alarm scheduling,
 * reflection-based field access, searches through view trees, zip import and export, date and time
 * formatting, and queries about the device, permissions and installed packages. Outgoing
 * broadcasts go through sendAppBroadcast, which tags each intent with addAppExtra. isNotOwnIntent
 * checks that tag on received intents, and sendBroadcastWithCallback joins both: it registers a
 * receiver for a reply, sends, and unregisters on reply or timeout. The class keeps no state of
 * its own but reads the UserPreferences and ConfigHelper singletons, LicenseStrings values and
 * BaseService.screenState. Many small methods are thin wrappers that pick defaults for a more
 * general one, such as the message, logging and alarm helpers.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mc.headphones.GenericFileProvider;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.helper.ServerPingTask;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.BiObjectCallback;
import com.mc.headphones.ui.helper.LinearLayoutMore;
import com.mc.headphones.widget.WidgetReceiver;

import config.ConfigHelper;

import app.tables2.LicenseStrings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.documentfile.provider.DocumentFile;

import app.license2.LocaleUtils;

import com.mc.headphones.ui.WebBrowserActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Holds only static helpers and no instance state; being abstract, it cannot be instantiated
 * directly, so every member is reached through the class name.
 */
public abstract class CommonUtils {

    /**
     * Shared charset constant for callers that encode or decode text; decodeBase64 below does not
     * use it and builds its string with the platform default charset.
     */
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Renders a drawable into a new ARGB_8888 bitmap at its intrinsic size by stretching its
     * bounds over the whole canvas. A drawable without an intrinsic size reports -1, and
     * Bitmap.createBitmap then throws; scaleDrawable relies on its own catch for that case.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        final Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
        );
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Two calendars fall on the same day when both YEAR and DAY_OF_YEAR match, each read in its
     * own calendar's time zone. The same date a year apart differs only in YEAR and is still
     * rejected.
     */
    public static boolean isSameDay(Calendar now, Calendar calendar) {
        final boolean sameDate = (
                now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)
        );
        return sameDate;
    }

    /**
     * Returns the contact's photo decoded as a bitmap, or null when the contact has none, cannot
     * be resolved or any step throws, since every exception is swallowed.
     */
    public static Bitmap loadContactPhoto(final Context context, Uri contactUri) {
        Bitmap bitmap = null;
        try {
            // Lookup-style URIs are first resolved to a plain contact URI before the photo stream
            // is opened; an unresolvable lookup ends with null.
            if (contactUri.toString().contains("contacts/lookup/") || contactUri.toString().contains("phone_lookup/")) {
                contactUri = ContactsContract.Contacts.lookupContact(context.getContentResolver(), contactUri);
                if (contactUri == null) {
                    return null;
                }
            }
            final InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                    context.getContentResolver(), contactUri
            );
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            // The stream is closed only when decoding returns normally; an exception from
            // decodeStream skips the close and falls into the empty catch.
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {}
        return bitmap;
    }

    /**
     * Answers whether the given permission is granted, defaulting to true below API 23, where
     * install-time grants apply, and also when any check throws.
     */
    public static boolean hasPermission(final Context context, final String permission) {
        boolean sdk23 = false;
        int targetSdkVersion = 0;
        try {
            // The app's target SDK decides which check is used; if the lookup fails it stays 0 and
            // the PermissionChecker path is taken on API 23 and later.
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {}
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    // Apps targeting API 23 or later use the runtime check directly; apps with an
                    // older target go through PermissionChecker, which also consults the app-op
                    // state the user can change in settings.
                    hasPermission = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                } else {
                    sdk23 = (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                    hasPermission = sdk23;
                }
            }
        } catch (Exception e) {}
        return hasPermission;
    }

    /**
     * Returns the application context when isReceiverContext judges the context, by its class
     * name, to belong to a receiver, and the context itself otherwise. The context must not be
     * null, since its class is read first.
     */
    public static Context getSafeContext(final Context context) {
        Context res;
        if (isReceiverContext(context)) {
            res = context.getApplicationContext();
        }
        else {
            res = context;
        }
        return res;
    }

    /**
     * Sends an intent after tagging it with addAppExtra. The intent must not be null, because the
     * tag is added before the try block and a null would throw to the caller. Any failure while
     * sending is caught and only printed.
     */
    public static void sendAppBroadcast(final Context context, final Intent intent) {
        addAppExtra(intent);
        try {
            if (context != null) {
                // Actions listed in LicenseStrings.broadcastActions go out without a permission,
                // and only when the configured mode equals ConfigHelper.modeOf(5) and quick access
                // is enabled in UserPreferences; in every other case such actions are not sent
                // here. Other actions are sent restricted to receivers holding
                // LicenseStrings.broadcastPermission.
                if (LicenseStrings.broadcastActions.contains(intent.getAction())) {
                    if (ConfigHelper.getInstance().getMode(context, false) == ConfigHelper.modeOf(5) && UserPreferences.getInstance(context).isQuickAccessEnabled()) {
                        context.sendBroadcast(intent);
                    }
                }
                else {
                    context.sendBroadcast(intent, LicenseStrings.broadcastPermission.get());
                }
                // Switch-mode actions are also sent as an explicit broadcast to WidgetReceiver.
                // setClass changes the caller's intent, so it carries that component afterwards.
                if (WidgetReceiver.isSwitchModeAction(intent.getAction())) {
                    intent.setClass(context, WidgetReceiver.class);
                    context.sendBroadcast(intent);
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the activities that can open a browsable http VIEW intent and keeps only those
     * whose package also answers the custom tabs service action. The result is a raw list of
     * ResolveInfo; an empty list means no custom-tab capable browser, which hasBrowserApps turns
     * into false.
     */
    public static ArrayList queryCustomTabApps(final Context context) {
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(new Intent()
                .setAction("android.intent.action.VIEW")
                .addCategory("android.intent.category.BROWSABLE")
                .setData(Uri.fromParts("http", "", null)), 0);
        final ArrayList browsers = new ArrayList();
        for (final ResolveInfo info : activityList) {
            final Intent intent = new Intent();
            intent.setAction("android.support.customtabs.action.CustomTabsService");
            intent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(intent, 0) != null) {
                browsers.add(info);
            }
        }
        return browsers;
    }

    /**
     * Wraps a bare action in a new intent; sendAppBroadcast adds the app tag and applies its
     * action-based routing.
     */
    public static void sendActionBroadcast(final Context context, final String action) {
        sendAppBroadcast(context, new Intent(action));
    }

    /**
     * Start of the local day containing millis, computed in the default time zone through
     * getStartOfDayMillis.
     */
    public static long getDayStartMillis(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getStartOfDayMillis(calendar);
    }

    /**
     * Opens a chooser for an email to the support address, with a subject built from the short app
     * name, the stored device name and the user id. A null context does nothing;
     * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a service or application context too.
     */
    public static void contactSupport(final Context context, final String errorMessage) {
        if (context == null) {
            return;
        }
        final Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{ LicenseStrings.getSupportEmail() });
        emailIntent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name_short) + " (g) - error: my " + UserPreferences.getInstance(context).getDeviceName() + " is " + UserPreferences.getInstance(context).getUserId());
        emailIntent.putExtra("android.intent.extra.TEXT", "Error occurred:\r\n" + errorMessage);
        final Intent chooser = Intent.createChooser(emailIntent, context.getString(R.string.support_write_email));
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Moves the given calendar, in place, to midnight of its day with the millisecond field set to
     * 1, so the caller's calendar is left changed. For example 14:37:12.500 becomes 00:00:00.001
     * of the same day, and that instant is returned.
     */
    public static long getStartOfDayMillis(final Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Schedules an alarm whose time the system may defer or batch: setAndAllowWhileIdle on API 23
     * and later, which can still fire in Doze, or plain set before. Times more than an hour in the
     * past are ignored: with now at 10:00, 09:30 is still scheduled but 08:59 is dropped.
     */
    public static void scheduleAlarm(final Context context, final long millis, final PendingIntent pendingIntent) {
        if (context == null) {
            return;
        }
        if (millis < System.currentTimeMillis() - 3600000L) {
            return;
        }
        UserPreferences.getInstance(context);
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Cancelling first removes any alarm already pending for the same PendingIntent before the
        // new time is set; scheduling errors are swallowed.
        alarmManager.cancel(pendingIntent);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
            }
        } catch (Exception e) {}
    }

    /**
     * Names a weekday given as a Calendar DAY_OF_WEEK constant (SUNDAY is 1, SATURDAY is 7) by
     * moving today's date to that day of the current week and formatting it with formatDayName.
     */
    public static String getDayName(final int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, day);
        return formatDayName(calendar.getTimeInMillis());
    }

    /**
     * Exact counterpart of scheduleAlarm, routed through scheduleAlarmInternal.
     */
    public static void scheduleExactAlarm(final Context context, final long millis, final PendingIntent pendingIntent) {
        scheduleAlarmInternal(context, millis, pendingIntent, false);
    }

    /**
     * An inexact alarm when inexact is true (the time is still far away), otherwise an exact one.
     */
    public static void scheduleAlarmFlexible(final Context context, final long millis, final PendingIntent pendingIntent, final boolean inexact) {
        if (inexact) {
            scheduleAlarm(context, millis, pendingIntent);
        } else {
            scheduleExactAlarm(context, millis, pendingIntent);
        }
    }

    /**
     * Formats the weekday of the instant with the "EEEEE" pattern in the default locale and time
     * zone.
     */
    public static String formatDayName(final long millis) {
        final Calendar now = Calendar.getInstance();
        now.setTimeInMillis(millis);
        final SimpleDateFormat df = new SimpleDateFormat("EEEEE");
        return df.format(now.getTimeInMillis());
    }

    /**
     * Schedules an exact alarm with the same null-context and one-hour-past guards as
     * scheduleAlarm. When alarm mode is enabled in UserPreferences it uses setAlarmClock, passing
     * the same PendingIntent as the show intent, so the system treats it as a user-visible alarm;
     * otherwise it uses setExactAndAllowWhileIdle on API 23 and later, or setExact before.
     */
    public static void scheduleAlarmInternal(final Context context, final long millis, final PendingIntent pendingIntent, final boolean showIntent) {
        if (context == null) {
            return;
        }
        if (millis < System.currentTimeMillis() - 3600000L) {
            return;
        }
        final UserPreferences prefs = UserPreferences.getInstance(context);
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        try {
            final int sdk = Build.VERSION.SDK_INT;
            if (prefs.isAlarmMode()) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(millis, pendingIntent), pendingIntent);
            } else if (sdk >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
            }
        } catch (Exception e) {}
    }

    /**
     * Builds a multi-line diagnostic text from system properties and Build fields, each on its own
     * line after a leading space. BASE_OS is read only on API 23 and later, where it exists; any
     * Throwable while gathering gives an empty string rather than partial text.
     */
    public static String getDeviceInfo() {
        try {
            String info = "Device-info:";
            info = info + "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
            info = info + "\n OS CodeName: " + Build.VERSION.CODENAME;
            info = info + "\n OS Release: " + Build.VERSION.RELEASE;
            final int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.M) {
                info = info + "\n OS Base OS: " + Build.VERSION.BASE_OS;
            }
            info = info + "\n OS API Level: " + sdkVersion;
            info = info + "\n Device: " + Build.DEVICE;
            info = info + "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
            info = info + "\n RELEASE: " + Build.VERSION.RELEASE;
            info = info + "\n BRAND: " + Build.BRAND;
            info = info + "\n DISPLAY: " + Build.DISPLAY;
            info = info + "\n BOARD: " + Build.BOARD;
            info = info + "\n UNKNOWN: " + "unknown";
            info = info + "\n HARDWARE: " + Build.HARDWARE;
            info = info + "\n Build ID: " + Build.ID;
            info = info + "\n MANUFACTURER: " + Build.MANUFACTURER;
            info = info + "\n SERIAL: " + Build.SERIAL;
            info = info + "\n USER: " + Build.USER;
            info = info + "\n HOST: " + Build.HOST;
            return info;
        }
        catch (Throwable error) {
            return "";
        }
    }

    /**
     * Writes an int into a field declared on the object's own runtime class after lifting access
     * checks. getDeclaredField does not search superclasses, so inherited fields are not found. A
     * missing field, a wrong type and a null object all fail silently.
     */
    public static void setIntField(final Object object, final String fieldName, final int value) {
        try {
            final Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {}
    }

    /**
     * Searches the declared fields of the class, then of each superclass in turn, and returns the
     * first match, or null once the chain ends past Object. The field comes back without
     * setAccessible, so callers must lift access themselves before reading a private one.
     */
    public static Field findField(Class type, String fieldName) {
        do {
            try {
                return type.getDeclaredField(fieldName);
            } catch (Exception e) {
                type = type.getSuperclass();
            }
        } while (type != null);
        return null;
    }

    /**
     * String counterpart of setIntField, with the same own-class-only lookup and silent failure.
     */
    public static void setStringField(final Object object, final String fieldName, final String value) {
        try {
            final Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {}
    }

    /**
     * Returns the first key the object's iterator yields, or null for a null object. An empty
     * object has no next key, so the iterator throws NoSuchElementException to the caller.
     */
    public static String getFirstKey(final JSONObject json) {
        if (json == null) {
            return null;
        }
        return json.keys().next();
    }

    /**
     * Applies the darkened status bar color that applyStatusBarColor uses when forceColor is
     * false.
     */
    public static void setStatusBarColor(final Window window, final int color) {
        applyStatusBarColor(window, color, false);
    }

    /**
     * Parses every string to an Integer and sorts numerically, ascending or descending. For {"3",
     * "10", "2"}, ascending gives [2, 3, 10], not the text order [10, 2, 3]. A value that is not
     * an integer makes parseInt throw NumberFormatException out of the method.
     */
    public static Integer[] parseIntArray(final String[] data, final boolean asc) {
        final Integer[] ret = new Integer[data.length];
        int idx = 0;
        for (final String value : data) {
            ret[idx++] = Integer.parseInt(value);
        }
        if (asc) {
            Arrays.sort(ret);
        } else {
            Arrays.sort(ret, Collections.reverseOrder());
        }
        return ret;
    }

    /**
     * Sets the status bar to the color darkened to 80% per channel through darkenColor, unless
     * forceColor asks for the exact color.
     */
    public static void applyStatusBarColor(final Window window, final int color, final boolean forceColor) {
        if (window == null) {
            return;
        }
        int resColor = forceColor ? color : CommonUtils.darkenColor(color, 0.8f);
        if (Build.VERSION.SDK_INT >= 23) {
            final Context context = window.getContext();
            final int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // In day mode on API 23 and later, the light toolbar-tab color is kept undarkened even
            // without forceColor, so a bar matching that resource shows exactly the given color.
            if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
                if (color == ContextCompat.getColor(context, R.color.toolbarTab_light)) {
                    resColor = color;
                }
            }
        }
        // The system paints the status bar color only when the window draws its own system bar
        // backgrounds, so this flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(resColor);
    }

    /**
     * Reverse lookup that returns the key of the first entry, in the map's iteration order, whose
     * value equals the given one, or null when none does. The value must not be null, because
     * equals is called on it; with duplicate values, the key returned depends on the map's
     * ordering.
     */
    public static Object findKeyByValue(final Map map, final Object value) {
        for (final Map.Entry entry : ((Map<?, ?>)map).entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Shares a file through a chooser, using a content URI from GenericFileProvider. The MIME type
     * comes from the content resolver and falls back to mimeType only when that lookup throws.
     */
    public static void shareFile(final Context context, final File file, final String clipTitle, final String mimeType) {
        final Uri uri = GenericFileProvider.getUri(context, file);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        } catch (Exception e) {
            intent.setType(mimeType);
        }
        // The URI is set both as the stream extra and as ClipData, and both the share intent and
        // the chooser carry FLAG_GRANT_READ_URI_PERMISSION. This grants the app picked in the
        // chooser read access to the content URI.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(clipTitle, uri));
        final Intent chooser = Intent.createChooser(intent, context.getString(R.string.export_csv_title_hint));
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooser);
    }

    /**
     * ISO language code of the default locale, such as "en".
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The page followed by the device language as the lang query, for example "?lang=it" for "".
     */
    public static String getLanguageSuffix(final String page) {
        return page + "?lang=" + getDeviceLanguage();
    }

    /**
     * Opens the in-app browser at the address built by LocaleUtils.buildPrefix.
     */
    public static void openTutorial(final Activity activity) {
        WebBrowserActivity.open(activity, LocaleUtils.buildPrefix());
    }

    /**
     * Sends a message broadcast with -1 as the button mode through sendMessageWithButtons.
     */
    public static void sendMessage(final Context context, final String message) {
        sendMessageWithButtons(context, message, -1);
    }

    /**
     * Collects every LinearLayoutMore below group, depth-first. A child's descendants are added
     * before the child itself, so a LinearLayoutMore A containing another LinearLayoutMore B
     * yields [B, A]. A null group gives an empty list.
     */
    public static ArrayList<LinearLayoutMore> findLinearLayoutMores(final ViewGroup group) {
        final ArrayList<LinearLayoutMore> res = new ArrayList<LinearLayoutMore>();
        if (group == null) {
            return res;
        }
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            final View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                res.addAll(findLinearLayoutMores((ViewGroup)view));
            }
            if (view instanceof LinearLayoutMore) {
                res.add((LinearLayoutMore)view);
            }
        }
        return res;
    }

    /**
     * Broadcasts a message and a button mode under a fixed action string through sendAppBroadcast,
     * so the intent gains the app tag and that method's routing; a null context sends nothing.
     */
    public static void sendMessageWithButtons(final Context context, final String message, final int buttonType) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent("f4f955f2-5ab9-467a-b22a-6c78ffac493d");
        intent.putExtra("message", message);
        intent.putExtra("buttonMode", buttonType);
        sendAppBroadcast(context, intent);
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties class. A value
     * starting with "v" becomes a number that is returned when it is at least 9; everything else
     * gives 0. Any failure, including a missing property, also returns 0.
     */
    public static int getMiuiVersion() {
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method get = c.getMethod("get", String.class);
            String version = (String)get.invoke(c, "ro.miui.ui.version.name");
            // Lowercasing and removing every "v" turns "V12.5" into "12.5". When the first two
            // characters are digits they form the number, so "12.5" gives 12. "9.1" fails the
            // two-digit test and only its first digit is read, giving 9, while a single "8" gives
            // 8, which is below 9 and is reported as 0.
            version = version.toLowerCase();
            if (version.startsWith("v")) {
                version = version.replace("v", "");
                int ver = 0;
                if (version.length() > 1 && TextUtils.isDigitsOnly(version.substring(0, 2))) {
                    ver = Integer.parseInt(version.substring(0, 2));
                } else {
                    ver = Integer.parseInt(version.charAt(0) + "");
                }
                return ver >= 9 ? ver : 0;
            }
        }
        catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Sends a typed message with type 0 through sendTypedMessage.
     */
    public static void sendInfoMessage(final Context context, final String message) {
        sendTypedMessage(context, message, 0);
    }

    /**
     * Returns the notification's extras, or an empty Bundle when there are none, so the style
     * checks below can call getString without a null check.
     */
    public static Bundle getNotificationExtras(final Notification notification) {
        final Bundle res = NotificationCompat.getExtras(notification);
        return (res == null) ? new Bundle() : res;
    }

    /**
     * Same pattern as sendMessageWithButtons under its own fixed action string, carrying an int
     * type instead of a button mode; a null context sends nothing.
     */
    public static void sendTypedMessage(final Context context, final String message, final int type) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent("712a6a23-f69c-4cf5-8a86-a468d9f4e428");
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        sendAppBroadcast(context, intent);
    }

    public static Bundle getStatusBarExtras(final StatusBarNotification sb) {
        return getNotificationExtras(sb.getNotification());
    }

    /**
     * Starts a new ServerPingTask with the text; any exception thrown while starting it is
     * swallowed.
     */
    public static void uploadLog(final String data) {
        try {
            new ServerPingTask().execute(data);
        } catch (Exception e) {}
    }

    /**
     * Always returns 318, the larger of the two constants.
     */
    public static int getDefaultDimension() {
        return Math.max(112, 318);
    }

    /**
     * Renders the throwable's full stack trace into a string and sends it through a new
     * ServerPingTask. Failures while doing so are swallowed, so reporting never throws.
     */
    public static void reportException(final Throwable e) {
        try {
            final StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            new ServerPingTask().execute(writer.toString());
        } catch (Exception e1) {}
    }

    /**
     * FLAG_UPDATE_CURRENT lets a new PendingIntent replace the extras of an existing matching one.
     * On API 31 (S) and later, mutability must be declared explicitly, so FLAG_IMMUTABLE is added
     * there.
     */
    public static int getPendingIntentFlags() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Returns only the frames of the filtered classes; see getCallStackTrace.
     */
    public static String getStackTraceString() {
        return getCallStackTrace(false);
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. It returns an
     * empty string when no entry matches or the lookup throws, for example when the list is null.
     */
    public static String getCurrentProcessName(final Context context) {
        try {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            final int pid = android.os.Process.myPid();

            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        catch (final Exception e) {}
        return "";
    }

    /**
     * Formats each frame of the current thread's stack as class.method:line followed by the thread
     * id, indented by six spaces, one frame per line. Unless includeAll is set, it keeps only
     * frames whose text contains BLEManager, BaseService or BLECommands. The match runs on the
     * whole formatted string, so a method name containing one of these also counts.
     */
    public static String getCallStackTrace(final boolean includeAll) {
        final StringBuilder builder = new StringBuilder();
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTraceElements.length; i++) {
            final StackTraceElement element = stackTraceElements[i];
            final String functionName = element.getMethodName();
            final String elementName =
                    String.format(Locale.US, "%s.%s:%s %s", element.getClassName(), functionName, element.getLineNumber(), Thread.currentThread().getId());
            if (includeAll || elementName.contains("BLEManager") || elementName.contains("BaseService") || elementName.contains("BLECommands")) {
                builder.append("      ").append(elementName).append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * Looks up a string resource by its entry name in the app package. getIdentifier returns 0 for
     * an unknown name, getString then throws, and the name itself is returned instead; a null
     * context gives an empty string.
     */
    public static String getStringByName(final Context context, final String name) {
        if (context == null) {
            return "";
        }
        String conn;
        try {
            conn = context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            conn = name;
        }
        return conn;
    }

    /**
     * Starts the intent for a result when the context is an Activity, so the code reaches its
     * onActivityResult. Any other context starts the intent plainly, and the request code is
     * ignored.
     */
    public static void startActivityCompat(final Context context, final Intent intent, final int code) {
        final Activity activity = (context instanceof Activity) ? ((Activity)context) : null;
        if (activity != null) {
            activity.startActivityForResult(intent, code);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same lookup as getStringByName after Base64-decoding the name, and the fallback returns the
     * decoded name. If the name is not valid Base64, decoding fails again inside the catch, and
     * that exception reaches the caller.
     */
    public static String getStringByEncodedName(final Context context, final String encodedName) {
        if (context == null) {
            return "";
        }
        String conn;
        try {
            conn = context.getString(context.getResources().getIdentifier(decodeBase64(encodedName), "string", context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            conn = decodeBase64(encodedName);
        }
        return conn;
    }

    /**
     * Extracts a zip read from a content URI into targetDirectory, creating the directory first.
     * It returns false if the stream cannot be opened or any entry fails, and true after all
     * entries are read. Entries already written stay on disk after a failure.
     */
    public static boolean unzipFromUri(final Context context, final Uri uri, final File targetDirectory) {
        if (!targetDirectory.isDirectory()) {
            targetDirectory.mkdirs();
        }
        final ZipInputStream zis;
        try {
            zis = new ZipInputStream(context.getContentResolver().openInputStream(uri));
        } catch (Exception e) {
            return false;
        }
        try {
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[1024];
                while ((ze = zis.getNextEntry()) != null) {
                    final File file = new File(targetDirectory, ze.getName());
                    final String canonicalPath = file.getCanonicalPath();
                    final String validDirectoryPath = targetDirectory.getCanonicalPath();
                    // Skip entries that would be written outside the target directory
                    if (!canonicalPath.startsWith(validDirectoryPath + File.separator)) {
                        continue;
                    }

                    // An entry name containing a dot is written as a file; any other name is
                    // created as a directory, so "docs/a.txt" becomes a file and "docs/" becomes a
                    // directory. A file's parent is not created here, so it must already exist
                    // from an earlier directory entry, or FileOutputStream throws and the method
                    // returns false.
                    if (ze.getName().contains(".")) {
                        FileOutputStream fout = new FileOutputStream(file, false);
                        try {
                            // Reading zis until -1 copies only the current entry, because the
                            // stream reports end of data at each entry boundary. Existing files
                            // are overwritten, not appended to.
                            while ((count = zis.read(buffer)) != -1) {
                                fout.write(buffer, 0, count);
                            }
                            zis.closeEntry();
                        } finally {
                            fout.close();
                        }
                    }
                    else {
                        if (!file.isDirectory()) {
                            file.mkdirs();
                        }
                    }
                }
            } finally {
                zis.close();
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the field's String value, or an empty string; see getStringFieldOrDefault.
     */
    public static String getStringField(final Object object, final String fieldName) {
        return getStringFieldOrDefault(object, fieldName, "");
    }

    /**
     * Writes each listed file into a zip at the document's URI, using only the part after the last
     * slash as the entry name. A file that cannot be read, or whose name repeats an earlier entry,
     * is skipped after its exception is printed, and the rest are still written. Returns whether
     * the document exists afterwards; opening the output can throw IOException to the caller.
     */
    public static boolean zipFiles(final Context context, final String[] filenames, final DocumentFile zipFilePath) throws IOException {
        if (context == null) {
            return false;
        }
        final ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(context.getContentResolver().openOutputStream(zipFilePath.getUri())));
        try {
            final byte[] data = new byte[2048];
            for (int i = 0; i < filenames.length; i++) {
                try {
                    final FileInputStream fi = new FileInputStream(filenames[i]);
                    final BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                    try {
                        String currentFile = filenames[i];
                        int lastSlash = currentFile.lastIndexOf("/");
                        String currentFilename = currentFile.substring(lastSlash + 1);
                        final ZipEntry entry = new ZipEntry(currentFilename);
                        out.putNextEntry(entry);
                        int count;
                        while ((count = origin.read(data, 0, 2048)) != -1) {
                            out.write(data, 0, count);
                        }
                    } finally {
                        origin.close();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finally {
            out.close();
        }
        final boolean res = zipFilePath.exists();
        return res;
    }

    /**
     * Reads a field declared on the object's own class by reflection and returns it only when it
     * holds a String. A null value, a non-String value, a missing field or any other failure gives
     * defValue.
     */
    public static String getStringFieldOrDefault(final Object object, final String fieldName, final String defValue) {
        try {
            final Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            final Object value = field.get(object);
            if (value instanceof String) {
                return (String)value;
            }
        } catch (Exception e) {}
        return defValue;
    }

    /**
     * Maps the current do-not-disturb filter to 1 (all), 2 (priority), 3 (none) or 4 (alarms). It
     * returns filterType unchanged when the state matches none of these or reading it throws.
     */
    public static int getInterruptionFilter(final Context context, final int filterType) {
        int resFilter = filterType;
        try {
            final int sdk = Build.VERSION.SDK_INT;
            // API 23 and later asks NotificationManager. Older systems read the global zen_mode
            // setting, where 0 to 3 map to 1 to 4 in order, and a missing setting reads as -1 and
            // keeps filterType.
            if (sdk >= Build.VERSION_CODES.M) {
                final int filter = ((NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).getCurrentInterruptionFilter();
                if (filter == NotificationManager.INTERRUPTION_FILTER_ALL) {
                    resFilter = 1;
                } else if (filter == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                    resFilter = 2;
                } else if (filter == NotificationManager.INTERRUPTION_FILTER_NONE) {
                    resFilter = 3;
                } else if (filter == NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                    resFilter = 4;
                }
            }
            if (sdk < Build.VERSION_CODES.M) {
                // Older systems expose the zen mode only through global settings
                final int zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode", -1);
                if (zenMode == 0) {
                    resFilter = 1;
                } else if (zenMode == 1) {
                    resFilter = 2;
                } else if (zenMode == 2) {
                    resFilter = 3;
                } else if (zenMode == 3) {
                    resFilter = 4;
                }
            }
        } catch (Exception e) {}
        return resFilter;
    }

    /**
     * Scales each color channel by fraction and truncates, keeping alpha. For 0xFF804020 and 0.8,
     * red 128 gives 102, green 64 gives 51 and blue 32 gives 25, so the result is 0xFF663319.
     */
    public static int darkenColor(final int color, final float fraction) {
        final int red = (int)(Color.red(color) * fraction);
        final int green = (int)(Color.green(color) * fraction);
        final int blue = (int)(Color.blue(color) * fraction);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Time format that follows the device's 12/24-hour setting; see getTimeFormatter.
     */
    public static DateFormat getTimeFormat(final Context context, final int timeStyle) {
        return getTimeFormatter(context, timeStyle, false);
    }

    /**
     * Reports whether the package is installed and enabled. If the package info lookup fails, a
     * launch intent that resolves to at least one activity counts as enabled. Otherwise, and for a
     * null context, the result is false.
     */
    public static boolean isAppEnabled(final Context context, final String who) {
        if (context == null) {
            return false;
        }
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo info = pm.getPackageInfo(who, PackageManager.GET_ACTIVITIES);
            return info.applicationInfo.enabled;
        }
        catch (final Exception e) {
            try {
                final Intent open = pm.getLaunchIntentForPackage(who);
                return open != null && pm.queryIntentActivities(open, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            } catch (final Exception e2) {}
        }
        return false;
    }

    /**
     * Takes the locale's time pattern for timeStyle and rewrites it for the 24-hour or 12-hour
     * clock, with force24Hour overriding the device setting. A null context always gives the
     * 12-hour form, even with force24Hour.
     */
    public static DateFormat getTimeFormatter(final Context context, final int timeStyle, final boolean force24Hour) {
        boolean is24HourFormat = false;
        if (context != null) {
            is24HourFormat = (force24Hour || android.text.format.DateFormat.is24HourFormat(context));
        }
        String timeFormat;
        final SimpleDateFormat timeFormatter = (SimpleDateFormat)DateFormat.getTimeInstance(timeStyle);
        timeFormat = timeFormatter.toPattern();
        // For 24 hours, hh becomes HH, h: becomes H: and every a is removed, so "h:mm a" turns
        // into "H:mm " with its trailing space kept. For 12 hours, HH and H: become hh and h:, and
        // " a" is appended when there is no marker, so "HH:mm" becomes "hh:mm a".
        if (is24HourFormat) {
            timeFormat = timeFormat.replace("hh", "HH").replace("h:", "H:").replace("a", "");
        } else {
            timeFormat = timeFormat.replace("HH", "hh").replace("H:", "h:");
            if (!timeFormat.toLowerCase().contains("a")) {
                timeFormat += " a";
            }
        }
        return new SimpleDateFormat(timeFormat);
    }

    public static void logMessage(final Context context, final String tag, final String message) {
        logMessageWithFlag(context, tag, message, false);
    }

    /**
     * Version name from the package manager, or an empty string when the lookup fails.
     */
    public static String getAppVersionName(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final Exception e) {
            return "";
        }
    }

    public static void logException(final Context context, final String tag, final String message, final Throwable exception) {
        logMessageInternal(context, tag, message, false, exception);
    }

    /**
     * Version code of this app, through getVersionCode.
     */
    public static int getAppVersionCode(final Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static void logMessageWithFlag(final Context context, final String tag, final String message, boolean showToast) {
        logMessageInternal(context, tag, message, showToast, null);
    }

    /**
     * Reads the long version code through PackageInfoCompat and casts it to int, which keeps only
     * its low 32 bits. An unknown package or any failure gives 0.
     */
    public static int getVersionCode(final Context context, final String who) {
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(who, 0);
            return (int)PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (final Exception e) {
            return 0;
        }
    }

    public static void logMessageInternal(final Context context, final String tag, final String message, boolean showToast, final Throwable exception) {
        if (exception != null) {
            new StringBuilder().append(message).append(exception.getMessage());
        }
    }

    /**
     * Collects views whose resource entry name contains resName, ignoring case, depth-first with a
     * child's descendants before the child. For resName "button", entries such as "okButton" and
     * "button_cancel" match.
     */
    public static ArrayList<View> findViewsByResourceName(final Context context, final ViewGroup root, final String resName) {
        final String lowerCaseResName = resName.toLowerCase();
        final ArrayList<View> res = new ArrayList<View>();
        if (root == null) {
            return res;
        }
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            final View view = root.getChildAt(i);
            if (view instanceof ViewGroup) {
                res.addAll(findViewsByResourceName(context, (ViewGroup)view, lowerCaseResName));
            }
            // Views with id -1 (View.NO_ID) are skipped. An id without a resource entry makes
            // getResourceEntryName throw; the exception is caught and that view is left out.
            if (view.getId() != -1) {
                try {
                    final String viewResName = context.getResources().getResourceEntryName(view.getId());
                    if (viewResName != null) {
                        if (viewResName.toLowerCase().contains(lowerCaseResName)) {
                            res.add(view);
                        }
                    }
                } catch (final Exception e) {}
            }
        }
        return res;
    }

    /**
     * Copies the list into a new array whose runtime component type is type, so the result can be
     * cast to String[] when type is String.class. An element that is not assignable to type makes
     * the store throw ArrayStoreException. A primitive type makes the cast to Object[] fail.
     */
    public static Object[] toArray(final List input, final Class type) {
        final Object[] res = (Object[])Array.newInstance(type, input.size());
        for (int i = 0; i < input.size(); i++) {
            res[i] = input.get(i);
        }
        return res;
    }

    /**
     * Depth-first search for views whose tag's toString equals tag exactly. A root that is not a
     * ViewGroup, including null, gives an empty list, and the root itself is never tested.
     */
    public static ArrayList<View> findViewsByTag(final View root, final String tag) {
        final ArrayList<View> res = new ArrayList<View>();
        if (!(root instanceof ViewGroup)) return res;
        final ViewGroup vg = (ViewGroup)root;
        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            final View view = vg.getChildAt(i);
            if (view instanceof ViewGroup) {
                res.addAll(findViewsByTag((ViewGroup)view, tag));
            }
            final Object viewTag = view.getTag();
            if (viewTag != null) {
                if (viewTag.toString().equals(tag)) {
                    res.add(view);
                }
            }
        }
        return res;
    }

    /**
     * Unboxes a list that must hold only Integers; a null element throws NullPointerException, and
     * any other type throws ClassCastException.
     */
    public static int[] toIntArray(final List input) {
        final int[] res = new int[input.size()];
        for (int i = 0; i < input.size(); i++) {
            res[i] = ((Integer)input.get(i)).intValue();
        }
        return res;
    }

    /**
     * Like findViewsByTag, but matches any tag whose text contains tag, so "row" finds "row_1" and
     * "header_row"; a null root gives an empty list.
     */
    public static ArrayList<View> findViewsByTagContaining(final ViewGroup root, final String tag) {
        final ArrayList<View> res = new ArrayList<View>();
        if (root == null) {
            return res;
        }
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            final View view = root.getChildAt(i);
            if (view instanceof ViewGroup) {
                res.addAll(findViewsByTagContaining((ViewGroup)view, tag));
            }
            final Object viewTag = view.getTag();
            if (viewTag != null) {
                if (viewTag.toString().contains(tag)) {
                    res.add(view);
                }
            }
        }
        return res;
    }

    /**
     * Boxes each int into a raw ArrayList in order, the inverse of toIntArray.
     */
    public static List toIntList(final int[] input) {
        final List res = new ArrayList();
        for (final int i : input) {
            res.add(Integer.valueOf(i));
        }
        return res;
    }

    /**
     * True when at least one browser supporting custom tabs is installed, according to
     * queryCustomTabApps.
     */
    public static boolean hasBrowserApps(final Context context) {
        final ArrayList browsers = queryCustomTabApps(context);
        return browsers.size() > 0;
    }

    /**
     * Unboxes a list that must hold only Longs; an Integer element throws ClassCastException
     * instead of being widened.
     */
    public static long[] toLongArray(final List input) {
        final long[] res = new long[input.size()];
        int idx = 0;
        for (final Object value : input) {
            res[idx++] = (Long)value;
        }
        return res;
    }

    /**
     * Brute-force search for the first offset where search occurs in data. Null or empty data
     * gives -1, a null search gives -1, and an empty search gives 0 for non-empty data.
     */
    public static int indexOfBytes(final byte[] data, final byte[] search) {
        if (data == null || data.length == 0) {
            return -1;
        }
        if (search == null) {
            return -1;
        }
        if (search.length == 0) {
            return 0;
        }
        int s = 0;
        // Only offsets up to data.length minus search.length are tried, so reads never run past
        // the end. With data {1, 2, 3, 4} and search {3, 4}, offsets 0 to 2 are tried and 2 is
        // returned.
        while (s < data.length - search.length + 1) {
            boolean found = true;
            for (int i = 0; i < search.length; ++i) {
                if (data[s + i] != search[i]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return s;
            }
            s++;
        }
        return -1;
    }

    /**
     * Returns whether fine location was already granted and, if not, requests it with request code
     * 10034, which the activity receives in onRequestPermissionsResult. Below API 23 a toast is
     * shown instead. The return value reflects the state before the request, not its outcome.
     */
    public static boolean requestLocationPermission(final Activity activity) {
        final boolean hasLocationPermission = hasPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasLocationPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 10034);
            }
            else {
                Toast.makeText(activity, R.string.permission_location_warning, Toast.LENGTH_LONG).show();
            }
        }
        return hasLocationPermission;
    }

    /**
     * Treats a device as audio when its class is headphones, wearable headset or hands-free, or
     * when its major class is audio/video; a null device is not audio.
     */
    public static boolean isAudioDevice(final BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES) {
            return true;
        }
        if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
            return true;
        }
        if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
            return true;
        }
        final int major = device.getBluetoothClass().getMajorDeviceClass();
        return major == BluetoothClass.Device.Major.AUDIO_VIDEO;
    }

    /**
     * Linear membership test: a null value matches a null element, and any other value matches by
     * identity or equals. A null array throws on iteration.
     */
    public static boolean containsElement(final Object[] array, final Object value) {
        if (value == null) {
            for (final Object item : array) {
                if (item == null) {
                    return true;
                }
            }
        } else {
            for (final Object item : array) {
                if (item == value || value.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Class-name test: any context whose runtime class name contains "receiver", ignoring case,
     * counts as a receiver context.
     */
    public static boolean isReceiverContext(final Context context) {
        return context.getClass().getName().toLowerCase().contains("receiver");
    }

    /**
     * The template extra holds the notification style's class name, which is matched by substring,
     * ignoring case. A missing template gives false.
     */
    public static boolean isBigTextStyle(final StatusBarNotification sb) {
        final String template = CommonUtils.getStatusBarExtras(sb).getString(Notification.EXTRA_TEMPLATE);
        return (template != null && template.toLowerCase().contains("bigtextstyle"));
    }

    /**
     * An intent counts as the app's own only when its app extra equals the package literal that
     * addAppExtra and createAppIntent put there. A null intent, a missing extra, or an extra that
     * cannot be read as a string all count as not own.
     */
    public static boolean isNotOwnIntent(final Intent intent) {
        if (intent == null) {
            return true;
        }
        try {
            final String packageName = intent.getStringExtra(LicenseStrings.appExtraKey);
            return packageName == null || !packageName.equals("com.mc.headphones");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Same template check for the inbox style.
     */
    public static boolean isInboxStyle(final StatusBarNotification sb) {
        final String template = CommonUtils.getStatusBarExtras(sb).getString(Notification.EXTRA_TEMPLATE);
        return (template != null && template.toLowerCase().contains("inboxstyle"));
    }

    /**
     * Tests whether the text parses as a 32-bit decimal int: "12" and "-7" pass, while "1.5",
     * "3000000000" (which overflows) and null fail.
     */
    public static boolean isInteger(final String value) {
        try {
            Integer.parseInt(value);
            return true;
        }
        catch (final Exception e) {
            return false;
        }
    }

    public static boolean isMessagingStyle(final StatusBarNotification sb) {
        final String template = CommonUtils.getStatusBarExtras(sb).getString(Notification.EXTRA_TEMPLATE);
        return (template != null && template.toLowerCase().contains("messagingstyle"));
    }

    /**
     * Attempts a DNS resolution of a public host name; failure to resolve, including having no
     * network, returns false. This is network I/O and blocks the calling thread.
     */
    public static boolean isNetworkAvailable() {
        try {
            final InetAddress ipAddress = InetAddress.getByName("google.com");
            return !ipAddress.equals("");
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Converts dp to pixels with the display density, rounding positive values to the nearest
     * pixel: 16 dp at density 2.75 gives 44.5 before truncation, so 44. Without a context, the dp
     * value is returned truncated, as if density were 1.
     */
    public static int dpToPx(final Context context, float dp) {
        if (context == null) {
            return (int)dp;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * Requires the brand check and either the build host check or a positive getMiuiVersion; the
     * system property is read only when the host check fails.
     */
    public static boolean isXiaomiMiui() {
        return Build.BRAND.toLowerCase().contains("xiaomi") && (Build.HOST.toLowerCase().contains("miui") || getMiuiVersion() > 0);
    }

    /**
     * True on a vendor skin (MIUI or any maker other than Google), whose notification background
     * may differ from stock Android.
     */
    public static boolean isCustomRom() {
        return isXiaomiMiui() || !"google".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Decodes standard Base64 and builds the text with the platform default charset; malformed
     * input makes Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(final String orig) {
        return new String(Base64.decode(orig, Base64.DEFAULT));
    }

    /**
     * Reads the secure setting that lists enabled notification listeners as flattened component
     * names separated by colons. It reports whether any of them belongs to packageName; an empty
     * or missing setting gives false, and unparsable entries are skipped.
     */
    public static boolean isNotificationListenerEnabled(final Context context, final String packageName) {
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (final String name : names) {
                final ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null) {
                    if (TextUtils.equals(packageName, componentName.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decodes like decodeBase64 and returns the second underscore-separated piece, so decoded text
     * "a_b_c" yields "b". Decoded text without an underscore throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decodeBase64Part(final String orig) {
        return new String(Base64.decode(orig, Base64.DEFAULT)).split("_")[1];
    }

    public static boolean isOwnNotificationListenerEnabled(final Context context) {
        return isNotificationListenerEnabled(context, context.getPackageName());
    }

    /**
     * Formats an epoch timestamp as day/month/year with 24-hour time in the default time zone. A
     * value in seconds, such as 1600000000, is below the threshold and multiplied by 1000; a
     * millisecond value, such as 1600000000000, is used as is.
     */
    public static String formatTimestamp(long value) {
        // Values below this threshold are treated as seconds
        final boolean is13BNumber = value < 150000000000L;
        if (is13BNumber) {
            value = value * 1000L;
        }
        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        final String stamp = formatter.format(value);
        return stamp;
    }

    /**
     * Reports the screen as on when any display is in a state other than STATE_OFF, so dozing and
     * unknown states also count as on.
     */
    public static boolean isScreenOn(final Context context) {
        final DisplayManager dm = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        boolean hasOnState = false;
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                hasOnState = true;
            }
        }
        return hasOnState;
    }

    /**
     * Formats a timestamp with the device's 12/24-hour preference; a null context gives an empty
     * string.
     */
    public static String formatTime(final Context context, final long timestamp, final int timeStyle) {
        if (context == null) {
            return "";
        }
        return getTimeFormat(context, timeStyle).format(timestamp);
    }

    /**
     * Prefers the screen state kept by BaseService: any non-zero value decides, and only 2 counts
     * as unlocked. Only when that state is 0 is the keyguard asked, and a device outside
     * restricted input mode counts as unlocked.
     */
    public static boolean isDeviceUnlocked(final Context context) {
        boolean unlocked = false;
        if (BaseService.screenState != 0) {
            unlocked = (BaseService.screenState == 2);
        } else {
            final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            unlocked = !keyguardManager.inKeyguardRestrictedInputMode();
        }
        return unlocked;
    }

    /**
     * Explicit intent for the class, tagged with the context's package name under the app extra
     * key. isNotOwnIntent accepts such an intent only when that name equals the literal used by
     * addAppExtra. A null context gives an empty intent.
     */
    public static Intent createIntentFor(final Context context, final Class activityClass) {
        if (context == null) {
            return new Intent();
        }
        final Intent intent = new Intent(context, activityClass);
        intent.putExtra(LicenseStrings.appExtraKey, context.getPackageName());
        return intent;
    }

    /**
     * Returns Integer.MIN_VALUE for text that does not parse, which callers cannot tell apart from
     * a genuine "-2147483648".
     */
    public static int parseIntSafe(final String value) {
        try {
            return Integer.parseInt(value);
        } catch (final Exception e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Tags the intent in place and returns the same instance for inline use; isNotOwnIntent checks
     * this tag on the receiving side.
     */
    public static Intent addAppExtra(final Intent source) {
        source.putExtra(LicenseStrings.appExtraKey, "com.mc.headphones");
        return source;
    }

    /**
     * Registers a one-shot receiver for outputIntentName, sends intent through sendAppBroadcast,
     * and reports through callback either the reply with true or an empty intent with false.
     * Without a callback nothing happens; a null context reports false at once.
     */
    public static void sendBroadcastWithCallback(final Context context, final Intent intent, final String outputIntentName, final BiObjectCallback callback, final int timeout) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onValues(new Intent(), false);
            return;
        }
        final IntentFilter broadcastFilterCall = new IntentFilter();
        broadcastFilterCall.addAction(outputIntentName);
        // A one-element array lets the timer runnables, which are created before the receiver
        // exists, reach the receiver assigned later.
        final BroadcastReceiver[] receivers = { null };
        final Handler handler = new Handler(context.getMainLooper());
        // With a non-negative timeout, a cleanup unregisters the receiver after the larger of 10
        // seconds and timeout plus 2 seconds, without calling back: timeout 5000 gives 10000 ms,
        // and timeout 20000 gives 22000 ms. A negative timeout leaves the receiver registered
        // until a reply comes.
        if (timeout >= 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        context.unregisterReceiver(receivers[0]);
                    } catch (final Exception e) {}
                }
            }, Math.max(1000 * 10, timeout + 1000 * 2));
        }

        // Only a positive timeout reports failure. At that delay, all pending work on this
        // handler, including the cleanup, is removed, the receiver is dropped, and callback gets
        // an empty intent with false. With timeout 0 no failure is ever reported, and only the
        // silent cleanup runs.
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacksAndMessages(null);
                    try {
                        context.unregisterReceiver(receivers[0]);
                    } catch (final Exception e) {}
                    callback.onValues(new Intent(), false);
                }
            }, timeout);
        }
        receivers[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context2, final Intent intent) {
                // Replies without the app tag are ignored, and the receiver stays registered,
                // waiting for a tagged reply or a timer.
                if (isNotOwnIntent(intent)) {
                    return;
                }
                // After a reply the timers are cancelled, so the timeout path cannot call back a
                // second time.
                callback.onValues(intent, true);
                handler.removeCallbacksAndMessages(null);
                try {
                    context2.unregisterReceiver(receivers[0]);
                } catch (final Exception e) {}
            }
        };
        // The receiver is registered before sending, so a reply cannot arrive while no receiver is
        // listening. It is exported but accepts only broadcasts from senders holding
        // LicenseStrings.broadcastPermission. With no scheduler handler, its onReceive runs on the
        // main thread, the same thread the timer handler uses.
        ContextCompat.registerReceiver(context, receivers[0], broadcastFilterCall, LicenseStrings.broadcastPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);
        sendAppBroadcast(context, intent);
    }

    /**
     * New intent for the action, already tagged with the app extra, the same as addAppExtra
     * applied to a fresh intent.
     */
    public static Intent createAppIntent(final String action) {
        Intent intent = new Intent(action);
        intent.putExtra(LicenseStrings.appExtraKey, "com.mc.headphones");
        return intent;
    }

    public static void sendActionBroadcastWithCallback(final Context context, final String action, final String outputIntentName, final BiObjectCallback callback, final int timeout) {
        sendBroadcastWithCallback(context, createAppIntent(action), outputIntentName, callback, timeout);
    }

    /**
     * Label of the package, falling back to the package name itself.
     */
    public static String getAppLabel(final Context context, final String packageName) {
        return getAppLabelOrDefault(context, packageName, packageName);
    }

    /**
     * Rasterises the drawable and scales it, without filtering, to the given size in dp converted
     * to pixels. If anything fails, such as a drawable without an intrinsic size, the original
     * drawable is returned unchanged.
     */
    public static Drawable scaleDrawable(final Context context, Drawable drawable, final int widthDP, final int heightDP) {
        try {
            final Bitmap bitmap = drawableToBitmap(drawable);
            final Bitmap resizedIcon = Bitmap.createScaledBitmap(bitmap, CommonUtils.dpToPx(context, widthDP),
                    CommonUtils.dpToPx(context, heightDP), false);
            drawable = new BitmapDrawable(context.getResources(), resizedIcon);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Resolves an app's display label, giving defValue for a null package or one that is not
     * installed. Two reserved pseudo-package names map to the incoming and missed call strings.
     * They are checked before the null-context test, so they need a non-null context.
     */
    public static String getAppLabelOrDefault(final Context context, final String appPackage, final String defValue) {
        if (appPackage == null) {
            return defValue;
        }
        if (appPackage.equals("com.mc.miband.incomingCall")) {
            return context.getString(R.string.app_incoming_call);
        }
        if (appPackage.equals("com.mc.miband.missedCall")) {
            return context.getString(R.string.app_missed_call);
        }
        if (context == null) {
            return defValue;
        }
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(appPackage, 0);
        } catch (final Exception e) {
            ai = null;
        }
        return (ai != null) ? pm.getApplicationLabel(ai).toString() : defValue;
    }

    /**
     * Runs code at once when already on the context's main thread, or when context is null, in
     * which case it runs on the caller's thread. Otherwise it is posted to the main looper and
     * runs later, after this method returns.
     */
    public static void runOnMainThread(final Context context, final Runnable code) {
        if (context == null || (Looper.myLooper() == context.getMainLooper())) {
            code.run();
        } else {
            final Handler handler = new Handler(context.getMainLooper());
            handler.post(code);
        }
    }

    /**
     * Current ringer mode from AudioManager: normal, vibrate or silent.
     */
    public static int getRingerMode(final Context context) {
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    /**
     * Compares two epoch millisecond values by calendar day in the default time zone through
     * isSameDay; 23:59 and 00:01 the next day are different days even though they are two minutes
     * apart.
     */
    public static boolean isSameDayMillis(final long time1, final long time2) {
        final Calendar now = Calendar.getInstance();
        final Calendar calendar = Calendar.getInstance();
        now.setTimeInMillis(time1);
        calendar.setTimeInMillis(time2);
        return CommonUtils.isSameDay(now, calendar);
    }

}

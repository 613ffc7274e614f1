/*
 * Builds the foreground-service notification around the app's own custom layout and falls back to
 * a plain title-and-text notification if that layout cannot be built. buildNotification works out
 * the text colour from the theme preference, makes the launch and colour-customize PendingIntents,
 * and picks the status text. It then gets the layout from createRemoteViews, which
 * NotificationHelper.bindRemoteViews fills with buttons, padding and colours. It reads, and may
 * refresh, the helper's shared iconBitmap. The result is a two-slot array, [0] Notification and
 * [1] RemoteViews, each possibly null, which NotificationHelper.createNotification uses to load
 * the profile icon afterwards.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.licensing.HeadphonesUiUtils;
import app.headphones.engine.ServiceController;
import app.util.CommonUtils;

public class CustomNotificationBuilder {
    /**
     * Gives access to the shared iconBitmap; channel creation and view binding go through
     * NotificationHelper.getInstance() instead.
     */
    public final NotificationHelper helper;

    public CustomNotificationBuilder(final NotificationHelper helper) {
        this.helper = helper;
    }

    public Object[] buildNotification(final Context context, final ServiceController controller, final String text) {
        final Object[] result = new Object[2];
        // Filled lazily, but updateIconBitmap leaves it null when the background mode is 0, so in
        // that case it is recomputed on every call.
        if (helper.iconBitmap == null) {
            helper.updateIconBitmap(context);
        }
        // Runs before any string resource below is read.
        HeadphonesUiUtils.applyLocale(context);
        final UserPreferences instance = UserPreferences.getInstance(context);
        // Theme 0 follows the system, 1 forces dark text, 2 forces light text
        boolean blackText = false;
        // At most one of whiteText and blackText ends up true. For example, theme 1 gives black,
        // theme 2 gives white, and theme 0 gives white only when the workaround check says so. Any
        // other theme value gives neither, so the layout's default colours remain.
        boolean whiteText;
        if (instance.getNotificationTheme() == 0) {
            whiteText = HeadphonesUiUtils.needsFirmwareWorkaround(context);
        }
        else if (instance.getNotificationTheme() == 1) {
            whiteText = false;
            blackText = true;
        }
        else {
            whiteText = instance.getNotificationTheme() == 2;
        }
        final Class<?> launcherActivityClass = HeadphonesUiUtils.getLauncherActivityClass(context);
        final Intent launchIntent = CommonUtils.createIntentFor(context, launcherActivityClass);
        launchIntent.setAction("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        // PendingIntent matching ignores extras and flags, so the request code (26 here, 27 below)
        // is what keeps the launch and customize intents apart.
        final PendingIntent activity = PendingIntent.getActivity(context, 26, launchIntent, CommonUtils.getPendingIntentFlags());
        // Brings the launcher activity to front with an action extra for the color customization button
        final Intent customizeIntent = CommonUtils.createIntentFor(context, launcherActivityClass);
        customizeIntent.setAction("android.intent.action.MAIN");
        customizeIntent.addCategory("android.intent.category.LAUNCHER");
        // If the launcher activity is already on top, it receives the intent through onNewIntent
        // instead of a new instance being started.
        customizeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        customizeIntent.putExtra("action", "f3463bef-cf86-4132-8957-ab8deff68793");
        final PendingIntent customizeActivity = PendingIntent.getActivity(context, 27, customizeIntent, CommonUtils.getPendingIntentFlags());
        // Priority order is switch mode 3 first, even without a controller, then the profile name,
        // then the connection status. A status other than 0, 1 or 2, or a null controller, keeps
        // the short app name.
        String statusText = context.getString(R.string.app_name_short);
        if (instance.getSwitchMode() == 3) {
            final String[] stringArray = context.getResources().getStringArray(R.array.switch_mode);
            // Guards index 3; if the array is shorter, the short app name stays.
            if (stringArray.length >= 4) {
                statusText = stringArray[3];
            }
        }
        else if (controller != null) {
            if (instance.isProfilesEnabled()) {
                statusText = ReminderRepository.INSTANCE.getOrCreateCurrent().getName();
            }
            else if (controller.getStatus() == 1) {
                statusText = context.getString(R.string.notification_status_connected);
            }
            else if (controller.getStatus() == 2) {
                statusText = context.getString(R.string.notification_status_connecting);
            }
            else if (controller.getStatus() == 0) {
                statusText = context.getString(R.string.notification_status_disconnected);
            }
        }
        RemoteViews remoteViews;
        try {
            // Any exception here sends control to the fallback below with remoteViews null.
            // Because the text override sits in the same try, the caller's text is shown only when
            // the custom view succeeds.
            remoteViews = (RemoteViews)this.createRemoteViews(context, controller, instance, launcherActivityClass, whiteText, blackText)[0];
            if (text != null && !text.isEmpty()) {
                statusText = text;
            }
        }
        catch (final Exception ex) {
            remoteViews = null;
        }
        Notification notification = null;
        boolean built = false;
        if (remoteViews != null) {
            try {
                remoteViews.setTextViewText(R.id.textViewNotificationText, statusText);
                // The title colour is forced only for an explicit theme; otherwise the layout's
                // colour is kept.
                if (whiteText) {
                    remoteViews.setTextColor(com.karumi.dexter.R.id.title, ContextCompat.getColor(context, R.color.white));
                }
                else if (blackText) {
                    remoteViews.setTextColor(com.karumi.dexter.R.id.title, ContextCompat.getColor(context, R.color.black));
                }
                remoteViews.setOnClickPendingIntent(com.karumi.dexter.R.id.icon, activity);
                remoteViews.setOnClickPendingIntent(R.id.containerCenter, activity);
                // The customize-colour button stays only when it is not hidden and both theme and
                // background mode are 0; any forced theme or background removes it.
                if (instance.isNotificationCustomizeHidden() || instance.getNotificationTheme() > 0 || instance.getNotificationBackgroundMode() > 0) {
                    remoteViews.setViewVisibility(R.id.containerNotificationCustomizeColor, View.GONE);
                }
                else {
                    remoteViews.setOnClickPendingIntent(R.id.containerNotificationCustomizeColor, customizeActivity);
                }
                // Only background mode 1 with an existing bitmap paints the 1x1 solid-colour
                // bitmap; every other case clears the image.
                if (instance.getNotificationBackgroundMode() != 1 || helper.iconBitmap == null) {
                    remoteViews.setImageViewBitmap(R.id.notificationContainer, (Bitmap)null);
                }
                else {
                    remoteViews.setImageViewBitmap(R.id.notificationContainer, helper.iconBitmap);
                }
                // On API 26+ the channel has to exist before the notification built for it is
                // posted.
                NotificationHelper.getInstance().createNotificationChannel(context, instance);
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Service").setContent(remoteViews).setSmallIcon(R.drawable.ic_launcher_small);
                // These are the NotificationCompat constants for default priority, public
                // visibility and immediate foreground-service display.
                builder.setPriority(0);
                builder.setVisibility(1);
                builder.setForegroundServiceBehavior(1);
                notification = builder.build();
                // Set only after build() returns, so any exception inside this block leaves it
                // false and triggers the fallback.
                built = true;
            }
            catch (final Exception ex) {}
        }
        if (!built) {
            NotificationHelper.getInstance().createNotificationChannel(context, instance);
            final NotificationCompat.Builder fallbackBuilder = new NotificationCompat.Builder(context, "Service").setContentTitle(context.getString(com.karumi.dexter.R.string.app_name)).setSmallIcon(R.drawable.ic_launcher_small).setContentIntent(activity).setContentText(statusText).setSmallIcon(R.drawable.ic_launcher_small);
            fallbackBuilder.setPriority(0);
            fallbackBuilder.setVisibility(1);
            fallbackBuilder.setForegroundServiceBehavior(1);
            // If the fallback build also throws, slot 0 of the result stays null.
            notification = null;
            try {
                notification = fallbackBuilder.build();
            }
            catch (final Exception ex) {}
        }
        result[0] = notification;
        result[1] = remoteViews;
        return result;
    }

    /**
     * Only slot 0 is filled. Start padding is made of spaces: a preference of 3 writes "   " into
     * initialMargin, and 0 or a negative value writes an empty string.
     */
    public final Object[] createRemoteViews(final Context context, final ServiceController serviceController, final UserPreferences userPreferences, final Class<?> clazz, final boolean whiteText, final boolean blackText) {
        final Object[] result = new Object[3];
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userPreferences.getNotificationPaddingStart(); ++i) {
            sb.append(" ");
        }
        remoteViews.setTextViewText(R.id.initialMargin, sb.toString());
        // Adds the button icons, broadcast click intents, padding and text colour shared with the
        // decorated layout.
        NotificationHelper.getInstance().bindRemoteViews(remoteViews, context, serviceController, userPreferences, clazz, whiteText, blackText);
        result[0] = remoteViews;
        return result;
    }
}

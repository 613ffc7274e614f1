/*
 * Builds the foreground-service notification from the decorated custom layout, with optional
 * expanded view and colourised background. NotificationHelper.createNotification picks it on API
 * 31+, or on API 29+ with background mode 1. buildNotification chooses forced text colours and
 * status text, binds the layout through NotificationHelper.bindRemoteViews, and configures the
 * NotificationCompat builder by API level and preferences. On any failure it builds a minimal
 * title-and-text notification. It returns [0] Notification and [1] RemoteViews, either of which
 * may be null.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.licensing.HeadphonesUiUtils;
import app.headphones.engine.ServiceController;
import app.util.CommonUtils;

public class DecoratedNotificationBuilder {
    public final NotificationHelper helper;

    public DecoratedNotificationBuilder(final NotificationHelper helper) {
        this.helper = helper;
    }

    public Object[] buildNotification(final Context context, final ServiceController controller, final String text) {
        final Object[] result = new Object[2];
        HeadphonesUiUtils.applyLocale(context);
        final UserPreferences instance = UserPreferences.getInstance(context);
        // Unlike the custom builder, theme 0 makes no workaround check, so only themes 1 and 2
        // force a colour.
        final boolean blackText = instance.getNotificationTheme() == 1;
        final boolean whiteText = instance.getNotificationTheme() == 2;
        final Class<?> launcherActivityClass = HeadphonesUiUtils.getLauncherActivityClass(context);
        final Intent launchIntent = CommonUtils.createIntentFor(context, launcherActivityClass);
        launchIntent.setAction("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        final PendingIntent activity = PendingIntent.getActivity(context, 26, launchIntent, CommonUtils.getPendingIntentFlags());
        // Stays empty when the controller is null and the switch mode is not 3. Otherwise it shows
        // the device name rather than the connection status.
        String statusText = "";
        if (instance.getSwitchMode() == 3) {
            final String[] stringArray = context.getResources().getStringArray(R.array.switch_mode);
            if (stringArray.length >= 4) {
                statusText = stringArray[3];
            }
        }
        else if (controller != null) {
            if (instance.isProfilesEnabled()) {
                statusText = ReminderRepository.INSTANCE.getOrCreateCurrent().getName();
            }
            else {
                statusText = instance.getDeviceName();
            }
        }
        Notification notification = null;
        RemoteViews remoteViews = null;
        // A single try covers layout, setters and build(), so any exception goes to the minimal
        // fallback. remoteViews may already be set and is still returned.
        try {
            remoteViews = (RemoteViews)this.createRemoteViews(context, controller, instance, launcherActivityClass, whiteText, blackText)[0];
            // Reached only if createRemoteViews succeeded, so the fallback shows the computed
            // status instead of the caller's text.
            if (text != null && !text.isEmpty()) {
                statusText = text;
            }
            if (instance.isNotificationLargeLayout()) {
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title becomes 16sp.
                remoteViews.setTextViewTextSize(com.karumi.dexter.R.id.title, 2, 16.0f);
            }
            if (whiteText) {
                remoteViews.setTextColor(com.karumi.dexter.R.id.title, ContextCompat.getColor(context, R.color.white));
            }
            else if (blackText) {
                remoteViews.setTextColor(com.karumi.dexter.R.id.title, ContextCompat.getColor(context, R.color.black));
            }
            remoteViews.setOnClickPendingIntent(com.karumi.dexter.R.id.icon, activity);
            remoteViews.setOnClickPendingIntent(R.id.containerCenter, activity);
            remoteViews.setTextViewText(R.id.textViewNotificationText, statusText);
            NotificationHelper.getInstance().createNotificationChannel(context, instance);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Service").setCustomContentView(remoteViews);
            // The system decoration is dropped only on API 31+ with the large layout. On API 30
            // with the large layout, the decorated style and the big content view are both
            // applied.
            if (Build.VERSION.SDK_INT < 31 || !instance.isNotificationLargeLayout()) {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            if (instance.isNotificationLargeLayout()) {
                builder.setCustomBigContentView(remoteViews);
            }
            if (Build.VERSION.SDK_INT >= 31) {
                // Later rebuilds of the same notification then update it without alerting again.
                builder.setOnlyAlertOnce(true);
            }
            // Only background mode 1 colourises the notification, using the stored colour.
            if (instance.getNotificationBackgroundMode() == 1) {
                builder.setColor(instance.getNotificationBackgroundColor());
                builder.setColorized(true);
            }
            builder.setSmallIcon(R.drawable.ic_launcher_small);
            builder.setPriority(0);
            builder.setVisibility(1);
            builder.setForegroundServiceBehavior(1);
            notification = builder.build();
        }
        catch (final Exception ex) {
            NotificationHelper.getInstance().createNotificationChannel(context, instance);
            final NotificationCompat.Builder fallbackBuilder = new NotificationCompat.Builder(context, "Service").setContentTitle(context.getString(com.karumi.dexter.R.string.app_name)).setSmallIcon(R.drawable.ic_launcher_small).setContentIntent(activity).setContentText(statusText).setSmallIcon(R.drawable.ic_launcher_small);
            // Unlike the main path, the fallback uses minimum priority (-2) and sets no
            // visibility.
            fallbackBuilder.setPriority(-2);
            fallbackBuilder.setForegroundServiceBehavior(1);
            try {
                notification = fallbackBuilder.build();
            }
            catch (final Exception ex2) {}
        }
        result[0] = notification;
        result[1] = remoteViews;
        return result;
    }

    public final Object[] createRemoteViews(final Context context, final ServiceController serviceController, final UserPreferences userPreferences, final Class<?> clazz, final boolean whiteText, final boolean blackText) {
        final Object[] result = new Object[3];
        // Unlike the custom layout, no start padding is written here.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_decorated);
        NotificationHelper.getInstance().bindRemoteViews(remoteViews, context, serviceController, userPreferences, clazz, whiteText, blackText);
        result[0] = remoteViews;
        return result;
    }
}

/*
 * Holds the shared helper that produces the foreground-service notification on the "Service"
 * channel. createNotification picks the path. With the standard-notification preference it builds
 * a plain notification with action buttons. On API 31+, or API 29+ with background mode 1, it uses
 * the decorated builder; otherwise it uses the custom builder, each with fallbacks. After a
 * builder succeeds, loadHeadphonesIcon loads the current profile's icon into the returned views in
 * the background. bindRemoteViews is shared by both builders, createNotificationChannel runs
 * before every build, and iconBitmap carries the 1x1 background-colour bitmap read by
 * CustomNotificationBuilder.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;

import app.entities.BackupProfile;

import app.licensing.HeadphonesUiUtils;
import app.headphones.engine.ServiceController;
import app.util.CommonUtils;

public class NotificationHelper {
    /**
     * Created once when the class loads and returned by getInstance; both builders call the
     * channel and binding methods through it.
     */
    public static NotificationHelper sharedInstance;
    /**
     * Null until updateIconBitmap runs, and null again whenever the background mode is 0.
     */
    public Bitmap iconBitmap;

    static {
        NotificationHelper.sharedInstance = new NotificationHelper();
    }

    /**
     * Returns 0 when the CommonUtils device check is true, otherwise 18.
     */
    public static int getTopInset(final Context context) {
        int inset;
        if (CommonUtils.isXiaomiMiui()) {
            inset = 0;
        }
        else {
            inset = 18;
        }
        return inset;
    }

    public static Bitmap createSolidBitmap(final int width, final int height, final int color) {
        // ARGB_8888 keeps the colour's alpha, and the rectangle covers the whole bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0.0f, 0.0f, (float)width, (float)height, paint);
        return bitmap;
    }

    public static NotificationHelper getInstance() {
        return NotificationHelper.sharedInstance;
    }

    /**
     * Returns false below API 29, or when the product is null. A null manufacturer is treated as
     * an empty string and so never matches. All comparisons are lower-cased substring checks, and
     * the manufacturer plus one of four product strings must both match.
     */
    public static boolean isXiaomiLegacyDevice() {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        final String product = Build.PRODUCT;
        final String manufacturer = Build.MANUFACTURER;
        return product != null && (manufacturer != null ? manufacturer : "").toLowerCase().contains("xiaomi") && (product.toLowerCase().contains("daisy") || product.toLowerCase().contains("jasmine") || product.toLowerCase().contains("tissot") || product.toLowerCase().contains("bamboo"));
    }

    /**
     * Picks one drawable set from the same colour flags as the text. Each branch maps switch mode
     * 1, 2 and 3 to their own mode icon, and any other mode to the normal-mode icon. For example,
     * whiteText with mode 2 gives the white disableled drawable.
     */
    public void bindRemoteViews(final RemoteViews remoteViews, final Context context, final ServiceController serviceController, final UserPreferences userPreferences, final Class<?> clazz, final boolean whiteText, final boolean blackText) {
        if (whiteText) {
            remoteViews.setImageViewResource(R.id.notificationBtnProfile, R.drawable.notif_btn_profiles_white);
            final int mode = userPreferences.getSwitchMode();
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_normal_mode_white);
                    }
                    else {
                        remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_silence_mode_white);
                    }
                }
                else {
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_disableled_mode_white);
                }
            }
            else {
                remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_vibration_enabled_white);
            }
            try {
                // These setInt calls invoke ImageView methods by name; failures are swallowed,
                // leaving the layout's tint and alpha.
                remoteViews.setInt(R.id.notificationBtnExit, "setColorFilter", Color.parseColor("#FFFFFF"));
                remoteViews.setInt(R.id.notificationBtnProfile, "setAlpha", 255);
                remoteViews.setInt(R.id.notificationBtnExit, "setAlpha", 255);
                remoteViews.setInt(R.id.notificationBtnMode, "setAlpha", 255);
            }
            catch (final Exception ex) {}
        }
        else if (blackText) {
            remoteViews.setImageViewResource(R.id.notificationBtnProfile, R.drawable.notif_btn_profiles);
            final int mode = userPreferences.getSwitchMode();
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_normal_mode);
                    }
                    else {
                        remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_silence_mode);
                    }
                }
                else {
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_disableled_mode);
                }
            }
            else {
                remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_vibration_disabled);
            }
            try {
                remoteViews.setInt(R.id.notificationBtnExit, "setColorFilter", Color.parseColor("#000000"));
                // An alpha of 160 out of 255 draws the dark icons at about 63% opacity.
                remoteViews.setInt(R.id.notificationBtnProfile, "setAlpha", 160);
                remoteViews.setInt(R.id.notificationBtnExit, "setAlpha", 160);
                remoteViews.setInt(R.id.notificationBtnMode, "setAlpha", 160);
            }
            catch (final Exception ex) {}
        }
        else {
            remoteViews.setImageViewResource(R.id.notificationBtnProfile, R.drawable.notif_btn_profiles_grey);
            final int mode = userPreferences.getSwitchMode();
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_normal_mode_grey);
                    }
                    else {
                        remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_silence_mode_grey);
                    }
                }
                else {
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_disableled_mode_grey);
                }
            }
            else {
                remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_vibration_disabled_grey);
            }
            try {
                // The grey variant tints only the exit button and leaves alpha unchanged.
                remoteViews.setInt(R.id.notificationBtnExit, "setColorFilter", Color.parseColor("#69696A"));
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        // createFallbackNotification uses the same action strings and request codes 24, 59 and 53,
        // so both paths map to the same three broadcast PendingIntents.
        final PendingIntent modeBroadcast = PendingIntent.getBroadcast(context, 24, CommonUtils.createAppIntent("a13743ed-3bed-4dc0-b8b1-6eba038f4606"), CommonUtils.getPendingIntentFlags());
        final PendingIntent exitBroadcast = PendingIntent.getBroadcast(context, 59, CommonUtils.createAppIntent("8d055475-0959-4f27-9b1d-3539a2313c64"), CommonUtils.getPendingIntentFlags());
        final PendingIntent profileBroadcast = PendingIntent.getBroadcast(context, 53, CommonUtils.createAppIntent("5e99213c-085d-4359-bc2a-9337d6820748"), CommonUtils.getPendingIntentFlags());
        remoteViews.setOnClickPendingIntent(R.id.notificationBtnMode, modeBroadcast);
        remoteViews.setOnClickPendingIntent(R.id.notificationBtnExit, exitBroadcast);
        remoteViews.setOnClickPendingIntent(R.id.notificationBtnProfile, profileBroadcast);
        // Width in dp reserved for the visible buttons
        int buttonsWidth;
        int topPadding = 0;
        // Exit alone reserves 40dp, the mode button adds 40 and the profile button adds 40. For
        // example, mode hidden with profiles on gives 80, and both shown gives 120.
        if (userPreferences.isNotificationHideMode()) {
            remoteViews.setViewVisibility(R.id.notificationBtnMode, View.GONE);
            buttonsWidth = 40;
        }
        else {
            remoteViews.setViewVisibility(R.id.notificationBtnMode, View.VISIBLE);
            buttonsWidth = 80;
        }
        if (userPreferences.isProfilesEnabled()) {
            remoteViews.setViewVisibility(R.id.notificationBtnProfile, View.VISIBLE);
            buttonsWidth += 40;
        }
        else {
            remoteViews.setViewVisibility(R.id.notificationBtnProfile, View.GONE);
        }
        // Top padding from preferences applies only below API 31; from API 31 it stays 0.
        if (Build.VERSION.SDK_INT < 31) {
            topPadding = userPreferences.getNotificationPaddingTop();
        }
        // RTL reserves the button width on the left edge of the centre container, otherwise on the
        // right.
        if (userPreferences.isNotificationRtl()) {
            remoteViews.setViewPadding(R.id.containerCenter, CommonUtils.dpToPx(context, buttonsWidth), CommonUtils.dpToPx(context, topPadding), 0, 0);
        }
        else {
            remoteViews.setViewPadding(R.id.containerCenter, 0, CommonUtils.dpToPx(context, topPadding), CommonUtils.dpToPx(context, buttonsWidth), 0);
        }
        // Without a forced colour, the notification text keeps the layout's default colour.
        if (whiteText) {
            remoteViews.setTextColor(R.id.textViewNotificationText, ContextCompat.getColor(context, R.color.white));
        }
        else if (blackText) {
            remoteViews.setTextColor(R.id.textViewNotificationText, ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * The standard preference can only be honoured when preferences are non-null. On API 30,
     * background mode 1 goes to the decorated path while mode 2 goes to the custom path. A builder
     * that returns a null notification is passed through unchanged. Any exception escaping the
     * inner handlers, including from the fallback, makes this return null.
     */
    public Notification createNotification(final Context context, final ServiceController serviceController, final String text) {
        final UserPreferences instance = UserPreferences.getInstance(context);
        try {
            if (instance != null && instance.isStandardNotification()) {
                return this.createFallbackNotification(context, serviceController, text);
            }
            if (Build.VERSION.SDK_INT >= 31 || (Build.VERSION.SDK_INT >= 29 && instance != null && instance.getNotificationBackgroundMode() == 1)) {
                try {
                    final DecoratedNotificationBuilder decoratedNotificationBuilder = new DecoratedNotificationBuilder(this);
                    final Object[] built = decoratedNotificationBuilder.buildNotification(context, serviceController, text);
                    final Notification notification = (Notification)built[0];
                    // Gets the same views and notification objects so the image load can update
                    // this exact notification when it finishes.
                    this.loadHeadphonesIcon(context, instance, (RemoteViews)built[1], notification);
                    return notification;
                }
                catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                final CustomNotificationBuilder customNotificationBuilder = new CustomNotificationBuilder(this);
                final Object[] built = customNotificationBuilder.buildNotification(context, serviceController, text);
                final Notification notification = (Notification)built[0];
                this.loadHeadphonesIcon(context, instance, (RemoteViews)built[1], notification);
                return notification;
            }
            catch (final Exception ex) {
                ex.printStackTrace();
                // Exceptions thrown by the custom path itself reach this handler. The builder
                // catches its own build failures internally and returns a fallback or null
                // instead.
                return this.createFallbackNotification(context, serviceController, text);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a plain notification whose buttons are notification actions instead of a custom
     * layout. It calls methods on the preferences without a null check, so they must exist.
     */
    public final Notification createFallbackNotification(final Context context, final ServiceController serviceController, final String text) {
        HeadphonesUiUtils.applyLocale(context);
        final UserPreferences instance = UserPreferences.getInstance(context);
        this.createNotificationChannel(context, instance);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Service");
        final Intent launchIntent = CommonUtils.createIntentFor(context, HeadphonesUiUtils.getLauncherActivityClass(context));
        launchIntent.setAction("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        final PendingIntent activity = PendingIntent.getActivity(context, 26, launchIntent, CommonUtils.getPendingIntentFlags());
        builder.setSmallIcon(R.drawable.ic_launcher_small);
        String defaultText = context.getString(R.string.app_name_short);
        if (instance.getSwitchMode() == 3) {
            final String[] stringArray = context.getResources().getStringArray(R.array.switch_mode);
            if (stringArray.length >= 4) {
                defaultText = stringArray[3];
            }
        }
        else if (serviceController != null) {
            if (instance.isProfilesEnabled()) {
                defaultText = ReminderRepository.INSTANCE.getOrCreateCurrent().getName();
            }
            else {
                defaultText = instance.getDeviceName();
            }
        }
        String contentText;
        // Null or empty text falls back to the computed default.
        if ((contentText = text) == null) {
            contentText = defaultText;
        }
        if (contentText.isEmpty()) {
            contentText = defaultText;
        }
        final PendingIntent modeBroadcast = PendingIntent.getBroadcast(context, 24, CommonUtils.createAppIntent("a13743ed-3bed-4dc0-b8b1-6eba038f4606"), CommonUtils.getPendingIntentFlags());
        final PendingIntent exitBroadcast = PendingIntent.getBroadcast(context, 59, CommonUtils.createAppIntent("8d055475-0959-4f27-9b1d-3539a2313c64"), CommonUtils.getPendingIntentFlags());
        final PendingIntent profileBroadcast = PendingIntent.getBroadcast(context, 53, CommonUtils.createAppIntent("5e99213c-085d-4359-bc2a-9337d6820748"), CommonUtils.getPendingIntentFlags());
        try {
            // Actions are added in the order profile, mode and then exit. If one throws, the ones
            // already added are kept.
            if (instance.isProfilesEnabled()) {
                builder.addAction(new NotificationCompat.Action(R.drawable.notif_button_drawable, context.getString(R.string.switch_profile), profileBroadcast));
            }
            if (!instance.isNotificationHideMode()) {
                builder.addAction(new NotificationCompat.Action(R.drawable.notif_button_drawable, instance.getSwitchModeLabel(context), modeBroadcast));
            }
            builder.addAction(new NotificationCompat.Action(R.drawable.notif_button_drawable, context.getString(R.string.menu_exit), exitBroadcast));
        }
        catch (final Exception ex) {}
        builder.setContentTitle(context.getString(com.karumi.dexter.R.string.app_name));
        builder.setContentText(contentText);
        builder.setContentIntent(activity);
        builder.setPriority(0);
        builder.setVisibility(1);
        builder.setForegroundServiceBehavior(1);
        return builder.build();
    }

    public void updateIconBitmap(final Context context) {
        final UserPreferences instance = UserPreferences.getInstance(context);
        // Cleared first so that turning the background off drops an old bitmap. Any mode above 0
        // then gets a 1x1 bitmap of the stored colour.
        this.iconBitmap = null;
        if (instance != null && instance.getNotificationBackgroundMode() > 0) {
            this.iconBitmap = NotificationHelper.createSolidBitmap(1, 1, instance.getNotificationBackgroundColor());
        }
    }

    public final void loadHeadphonesIcon(final Context context, final UserPreferences userPreferences, final RemoteViews remoteViews, final Notification notification) {
        // Does nothing when views or notification are missing, when profiles are off, or when the
        // current profile has no icon.
        if (remoteViews == null || notification == null) {
            return;
        }
        final BackupProfile profile = ReminderRepository.INSTANCE.getOrCreateCurrent();
        if (userPreferences != null && userPreferences.isProfilesEnabled() && profile.hasIcon()) {
            // Glide's NotificationTarget re-posts the notification under id 15 once the bitmap
            // arrives, so that must be the id the notification is shown with.
            final NotificationTarget notificationTarget = new NotificationTarget(context, R.id.notificationBtnProfile, remoteViews, notification, 15);
            // The headphones drawable appears while loading and on failure.
            final RequestOptions imageRequestOptions = new RequestOptions().placeholder(R.drawable.baseline_headphones_24).error(R.drawable.baseline_headphones_24);
            final String iconPath = profile.icon;
            try {
                // The image load has to start on the main thread
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The application context ties the request to the app's lifecycle
                            // rather than an activity's.
                            Glide.with(context.getApplicationContext()).asBitmap().load(iconPath).apply(imageRequestOptions).into(notificationTarget);
                        }
                        catch (final Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            }
            catch (final Exception ex) {}
        }
    }

    /**
     * Every builder posts to the "Service" channel id, so each build path calls this first.
     */
    public void createNotificationChannel(final Context context, final UserPreferences userPreferences) {
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Importance is 3 (default) when shown always, else 2 (low). After a channel
                // exists, the system does not raise its importance on re-creation, so later
                // switching to show-always may not take effect.
                final NotificationChannel channel = new NotificationChannel("Service", "Service", userPreferences.isNotificationShowAlways() ? 3 : 2);
                channel.setSound(null, null);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                if (userPreferences.isNotificationShowAlways()) {
                    // Lock-screen visibility is 1 (public) for show-always and -1 (secret)
                    // otherwise.
                    channel.setLockscreenVisibility(1);
                }
                else {
                    channel.setLockscreenVisibility(-1);
                }
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}

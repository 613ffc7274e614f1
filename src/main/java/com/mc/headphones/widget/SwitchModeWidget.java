/*
 * Provides a home-screen widget that advances the mode stored in UserPreferences on each tap and
 * shows the current mode as an icon. A tap broadcasts the switch action back to this provider,
 * which advances and saves the mode, announces the change and redraws. Redraws inflate a layout,
 * theme it from the widget theme preference, render it to a bitmap and push that through
 * RemoteViews. Views are built on background threads, and the final updateAppWidget calls are
 * posted to the main looper. That happens either for all instances at once or per widget id
 * through WidgetUpdateTask and WidgetViewUpdater.
 */
package com.mc.headphones.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import androidx.core.content.ContextCompat;

import app.tables11.ByteLookupTables;

import theme.AppEntry;

public class SwitchModeWidget extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so the standard widget broadcasts still reach onUpdate, onEnabled and
        // onDisabled.
        super.onReceive(context, intent);

        if ("com.mc.miband.switchMode".equals(intent.getAction())) {
            // When the value resolved from ByteLookupTables equals lookupByte(11), the tap only
            // shows the pro-only message and the mode stays unchanged.
            if ((ByteLookupTables.getInstance()).resolveValue(context) == ByteLookupTables.lookupByte(11)) {
                Toast.makeText(context, context.getString(R.string.pro_only), Toast.LENGTH_SHORT).show();
                return;
            }
            // If no preferences are loaded, one restore attempt is made. If the restore fails, the
            // mode stays as it was, but the widgets are still redrawn below.
            if (UserPreferences.getInstance(context) == null) {
                try {
                    UserPreferences.restoreLastSaved(context);
                } catch (Exception ex2) {

                }
            }

            if (UserPreferences.getInstance(context) != null) {
                UserPreferences.getInstance(context).switchToNextMode();
                UserPreferences.getInstance(context).savePreferences(context);
                // Announces the change with the action string WidgetReceiver listens for, which
                // redraws every instance of this widget from another thread.
                CommonUtils.sendActionBroadcast(context, "6ac89796-deec-4c45-8cce-0bdbc55e86fe");
            }

            // Also redraws directly through onUpdate, so instances refresh even when
            // WidgetReceiver's status check drops the broadcast.
            refreshWidgets(context);

        } else if (LicenseStrings.getWidgetRefreshAction().equals(intent.getAction())) {
            refreshWidgets(context);
        }
    }


    @Override
    public void onEnabled(Context context) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // Sets a plain layout with no click handler or bitmap; the tappable, rendered views
            // come later from buildRemoteViews. Throwables are only printed.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_switch_mode);
            widgetManager.updateAppWidget(new ComponentName(context.getPackageName(), SwitchModeWidget.class.getName()), rv);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDisabled(Context context) {

    }

/**
 * Wires the whole widget image to a broadcast PendingIntent carrying the switch action aimed at
 * this provider, then draws the current state into the same RemoteViews. The fixed request code
 * means every build reuses the same PendingIntent.
 */
public static RemoteViews buildRemoteViews(Context context){
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_switch_mode);
    Intent intentService = CommonUtils.createIntentFor(context, SwitchModeWidget.class);
    intentService.setAction("com.mc.miband.switchMode");
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0x64, intentService, CommonUtils.getPendingIntentFlags());
    views.setOnClickPendingIntent(R.id.imageViewRoot, pendingIntent);
    // Passing false keeps the mode toasts from appearing on ordinary redraws.
    updateViews(context,views, false);

    return views;
}


    /**
     * Renders the widget offscreen and stores the result as the bitmap of imageViewRoot. If
     * preferences can't be restored, no inflater is available, or any Throwable occurs, views is
     * left without a new bitmap instead of failing.
     */
    public static void updateViews(Context context, RemoteViews views, boolean isRetry) {
        try {
            UserPreferences preferences = UserPreferences.getInstance(context);
            if (preferences == null) {
                try {
                    UserPreferences.restoreLastSaved(context);
                    preferences = UserPreferences.getInstance(context);
                } catch (Exception ex2) {

                }
            }

            if (preferences == null) {
                return;
            }

            int theme = UserPreferences.getInstance(context).getWidgetTheme();
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            View v = inflater.inflate(R.layout.widget_render_switch_mode, null);
            ImageView imageViewSwitchMode = (ImageView) v.findViewById(R.id.imageViewSwitchMode);

            // Themes 0, 1 and 2 paint the rounded background white, black or transparent, and
            // theme 3 delegates to AppEntry; other values keep the layout's own background.
            if (theme == 0) {
                ((GradientDrawable) v.getBackground()).setColor(ContextCompat.getColor(context, R.color.white));
            }
            else if (theme == 1) {
                ((GradientDrawable) v.getBackground()).setColor(ContextCompat.getColor(context, R.color.black));
            }
            else if (theme == 2) {
                ((GradientDrawable) v.getBackground()).setColor(Color.TRANSPARENT);
            }
            else if (theme == 3) {
                AppEntry.getInstance().applyBackground(context, (GradientDrawable) v.getBackground());
            }

            // Modes 2, 1, 3 and 0 pick the LED-disabled, vibration-disabled, silence and normal
            // icons, and with isRetry set each also shows a matching toast. Other values keep the
            // icon from the layout.
            int muteLevel = UserPreferences.getInstance(context).getMode();
            switch(muteLevel)
            {
                case 2:{
                    imageViewSwitchMode.setImageResource(R.drawable.disableled_mode);
                    if (isRetry) {
                        Toast.makeText(context,context.getString(R.string.mode_leddisabled_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 1:{
                    imageViewSwitchMode.setImageResource(R.drawable.vibration_disabled);
                    if (isRetry) {
                        Toast.makeText(context,context.getString(R.string.mode_vibrationdisabled_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 3:{
                    imageViewSwitchMode.setImageResource(R.drawable.silence_mode);
                    if (isRetry) {
                        Toast.makeText(context,context.getString(R.string.mode_disabledall_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 0:{
                    imageViewSwitchMode.setImageResource(R.drawable.normal_mode);
                    if (isRetry) {
                        Toast.makeText(context,context.getString(R.string.mode_normal_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            // The icon tint contrasts with the background: black on white or transparent themes,
            // white on black and on any unknown theme, and AppEntry's tint for theme 3.
            if (theme == 0 || theme == 2) {
                imageViewSwitchMode.setColorFilter(ContextCompat.getColor(context, R.color.black));
            } else if (theme == 1) {
                imageViewSwitchMode.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }
            else if (theme == 3) {
                AppEntry.getInstance().applyTint(context, imageViewSwitchMode);
            }
            else{
                imageViewSwitchMode.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }

            // The view is never attached to a window, so it is measured and laid out by hand at
            // exactly 90dp square before drawing; without this it would have zero size and draw
            // nothing.
            int widgetSize = CommonUtils.dpToPx(context,90);
            v.measure(View.MeasureSpec.makeMeasureSpec(widgetSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(widgetSize, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, widgetSize, widgetSize);


            // ARGB_8888 keeps the alpha channel, which the transparent theme depends on.
            Bitmap bitmap = Bitmap.createBitmap(widgetSize, widgetSize, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(bitmap);
            v.draw(c);
            views.setImageViewBitmap(R.id.imageViewRoot, bitmap);
            // The content description names the current mode so accessibility services can read
            // the image.
            views.setContentDescription(R.id.imageViewRoot, context.getString(R.string.widget_switch_mode) + ": " + preferences.getMuteLevelName(context));
        }
        catch(Throwable ex){

        }

    }

    public static RemoteViews buildViews(Context context){
        return buildRemoteViews(context);
    }

    /**
     * Builds one set of views on a new thread, since inflating and drawing the bitmap can be slow,
     * then applies it to every instance by component name on the main looper. Returns early when
     * no instance is placed, and swallows all exceptions.
     */
    public static void refreshAllWidgets(Context context){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppWidgetManager manager = AppWidgetManager.getInstance(context);

                    int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, SwitchModeWidget.class));
                    if (widgetIds == null || widgetIds.length == 0) {
                        return;
                    }
                    final RemoteViews views = SwitchModeWidget.buildViews(context);

                        Handler mainThread = new Handler(context.getMainLooper());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ComponentName componentName = new ComponentName(context, SwitchModeWidget.class);
                                    AppWidgetManager watchAppManager = AppWidgetManager.getInstance(context);
                                    watchAppManager.updateAppWidget(componentName, views);
                                } catch (Exception ex2) {

                                }
                            }
                        });
                }
                catch(Exception ex){

                }
            }
        });

        thread.start();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each widget id gets its own thread and its own rendered views through WidgetUpdateTask.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager,
                    widgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager manager, int widgetId) {
        Thread thread = new Thread(new WidgetUpdateTask(context, manager, widgetId));

        thread.start();
    }


    /**
     * Redraws every instance of this provider class by handing all of its widget ids to onUpdate.
     */
    public final void refreshWidgets(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), getClass().getName());
        onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(componentName));
    }
}

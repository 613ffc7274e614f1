/*
 * Runs on a worker thread to rebuild the switch-mode widget's views, then hands them with this
 * task to WidgetViewUpdater on the main looper, which applies them to widgetId. The manager and
 * widgetId fields are read back by that updater. Run looks up its own AppWidgetManager only to
 * check that some instance exists; with none, or on any exception, nothing is posted.
 */
package com.mc.headphones.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.widget.RemoteViews;

public class WidgetUpdateTask implements Runnable {
    public final Context context;
    public final AppWidgetManager manager;
    public final int widgetId;

    public WidgetUpdateTask(Context context, AppWidgetManager manager, int widgetId){
        this.context = context;
        this.manager = manager;
        this.widgetId = widgetId;
    }

    @Override
    public void run() {
        try
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, SwitchModeWidget.class);
            int[] ids = appWidgetManager.getAppWidgetIds(componentName);

            if (ids == null || ids.length == 0) {
                return;
            }

            final RemoteViews views = SwitchModeWidget.buildViews(context);

            Handler mainThread = new Handler(context.getMainLooper());
            mainThread.post(new WidgetViewUpdater(this, views));
        }
        catch(Exception ex2){

        }
    }
}

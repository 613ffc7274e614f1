/*
 * Runs on the main looper to apply views already built by a WidgetUpdateTask to that task's single
 * widget id, using the task's manager; exceptions are swallowed.
 */
package com.mc.headphones.widget;

import android.widget.RemoteViews;

public class WidgetViewUpdater implements Runnable {
    public final WidgetUpdateTask task;
    public final RemoteViews views;

    public WidgetViewUpdater(WidgetUpdateTask task, RemoteViews views){
        this.task = task;
        this.views = views;
    }

    @Override
    public void run() {
        try
        {
            this.task.manager.updateAppWidget(this.task.widgetId,views);
        }
        catch(Exception ex){

        }
    }
}

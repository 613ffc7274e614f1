/*
 * Handles alarm broadcasts carrying an integer 'type' request code and forwards each to another
 * in-app action. onReceive takes a wake lock with a 1000L argument, then runs the dispatch on a
 * new thread that releases the lock when done. Codes are tested in a fixed order: exact values 56,
 * 41, 22, 58, 59 and 0, plus ranges 7000–7999 for alarms, 5000–5099 for timers, 9000–9999 for
 * tasks and 8000–8999 for reminders. Other non-negative codes fall into a generic action, and
 * negative ones send nothing.
 */
package com.mc.headphones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tables2.LicenseStrings;

import app.tables9.CallNotifier;
import app.tables9.WakeLocker;

import app.util.CommonUtils;

public class RemindReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, final Intent incoming) {
        // Captured so the anonymous Runnable can call the static range helpers, which take the
        // receiver as a parameter.
        final RemindReceiver receiver = this;
        if(CommonUtils.isNotOwnIntent(incoming)){
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // -100 marks a missing extra; being negative it lands in the final branch and
                // triggers nothing.
                int requestType = incoming.getIntExtra("type", -100);

                if(requestType == 56){
                    // Only the snoozeMode flag is forwarded, defaulting to false.
                    Intent intent = CommonUtils.createAppIntent("4148cf14-f03e-4f27-916c-9cd4d404ef50");
                    intent.putExtra("snoozeMode", incoming.getBooleanExtra("snoozeMode", false));
                    CommonUtils.sendAppBroadcast(context, intent);

                } else if(isAlarmRequest(receiver, requestType)) {
                    Intent intent1 = CommonUtils.createAppIntent("377ac2ff-1a6d-4d00-a78e-f3742684f03b");
                    // Forwards the incoming 'reminder' string extra under the key 'name'.
                    intent1.putExtra("name", incoming.getStringExtra("reminder"));
                    CommonUtils.sendAppBroadcast(context, intent1);

                } else if(requestType == 41){
                    CommonUtils.sendActionBroadcast(context, LicenseStrings.getWidgetRefreshAction());

                } else if(isTimerRequest(receiver, requestType)) {
                    Intent intent1 = CommonUtils.createAppIntent("d96bf359-490b-4034-8d93-4d27a0913ce3");
                    // Timer id defaults to 0 when absent.
                    intent1.putExtra("timerID", incoming.getIntExtra("timerID", 0));
                    CommonUtils.sendAppBroadcast(context, intent1);

                } else if(requestType == 22){
                    CommonUtils.sendActionBroadcast(context, "ebf80051-bb70-4fab-b4f8-544cd12f22ef");

                } else if(isTaskRequest(receiver, requestType)) {
                    Intent intent1 = CommonUtils.createAppIntent("97a6410c-8769-4915-89dc-728bf7cd50ef");
                    // The task id is forwarded as a string together with the autoSet flag.
                    intent1.putExtra("reminderID", incoming.getStringExtra("reminderID"));
                    intent1.putExtra("autoSet", incoming.getBooleanExtra("autoSet", false));
                    CommonUtils.sendAppBroadcast(context, intent1);

                } else if(isReminderRequest(receiver, requestType)) {
                    Intent intent1 = CommonUtils.createAppIntent("7d4b8f65-0f13-40c9-a358-4b5022ee24c4");
                    intent1.putExtra("reminderID", incoming.getStringExtra("reminderID"));
                    CommonUtils.sendAppBroadcast(context, intent1);

                } else if(requestType == 58){
                    // Handled in place by calling cancelPendingIntent on the CallNotifier instance
                    // instead of sending a broadcast.
                    CallNotifier.getInstance(context).cancelPendingIntent(context, false);

                } else if(requestType == 59){
                    CommonUtils.sendActionBroadcast(context, "12513efb-6845-48f8-96b0-40bcef730544");

                } else if(requestType == 0){
                    // TaskDispatcher's recurring remind alarm: the service sends the pending alert
                    // again.
                    Intent intent1 = CommonUtils.createAppIntent("5533acf8-a035-45c2-bd70-ed7546552523");
                    intent1.putExtra("52c7a3e3-620c-4eef-9d83-ad98b4422924", true);
                    CommonUtils.sendAppBroadcast(context, intent1);

                } else {
                    // Example: type 1234 is non-negative and matches no earlier branch, so the
                    // generic action goes out; type -5 sends nothing.
                    if(requestType >= 0){
                        CommonUtils.sendActionBroadcast(context, "48719a3b-c475-45d0-b9f0-608369ff9891");
                    }
                }

                // Runs after whichever branch fired, pairing with the acquire in onReceive.
                WakeLocker.releaseWakeLock(context);
            }
        };

        // Taken before the thread starts so the device stays awake while work is handed off;
        // onReceive returns right after start.
        WakeLocker.acquireWakeLock(context, 1000L);

        Thread task = new Thread(runnable);
        task.start();
    }

    /**
     * The static wrappers delegate to the instance range checks; each range is half-open, so 7000
     * matches an alarm and 8000 does not.
     */
    public static boolean isAlarmRequest(RemindReceiver receiver, int requestCode) {
        return receiver.isAlarmCode(requestCode);
    }

    public final boolean isAlarmCode(int requestCode){
        return requestCode >= 7000 && requestCode < 8000;
    }

    public static boolean isTaskRequest(RemindReceiver receiver, int requestCode) {
        return receiver.isTaskCode(requestCode);
    }

    public final boolean isTaskCode(int requestCode){
        return requestCode >= 9000 && requestCode < 10000;
    }

    public static boolean isReminderRequest(RemindReceiver receiver, int requestCode) {
        return receiver.isReminderCode(requestCode);
    }

    /**
     * Covers 8000 to 8999, sitting between the alarm and task ranges without overlap.
     */
    public final boolean isReminderCode(int requestCode){
        return requestCode >= 8000 && requestCode < 9000;
    }

    public static boolean isTimerRequest(RemindReceiver receiver, int requestCode) {
        return receiver.isTimerCode(requestCode);
    }

    public final boolean isTimerCode(int requestCode){
        // The timer range spans only 100 codes, 5000 to 5099; 5100 and above fall through to later
        // branches.
        return requestCode >= 5000 && requestCode < 5100;
    }

}

/*
 * Holds the texts and timing data for one StatusBarNotification, plus an optional OnceRunnable to
 * run later. A record can inherit its last-handled time from a previous record, its handled time
 * only moves forward, and its texts are only replaced by longer or equal ones. The getter and
 * setter names map onto differently named fields: PostedWhen reads and writes expiry, HandledWhen
 * reads and writes lastShown, and Task reads and writes pendingAction.
 */
package com.mc.headphones.helper;

import android.service.notification.StatusBarNotification;

public class NotificationRecord {

    public StatusBarNotification notification;
    public String title;
    public String text;
    public String subText;
    public long expiry;
    public long createdAt;
    public long lastShown;
    public OnceRunnable pendingAction;


    /**
     * Only lastShown is copied from the previous record. createdAt is reset to the current time,
     * so isExpired counts from this construction.
     */
    public NotificationRecord(StatusBarNotification notification, String title, String text, String subText, long expiry, NotificationRecord previous) {
        this.createdAt = System.currentTimeMillis();
        this.notification = notification;
        this.title = title;
        this.text = text;
        this.subText = subText;
        this.expiry = expiry;
        if (previous != null) {
            lastShown = previous.lastShown;
        }
    }

    public long getPostedWhen() {
        return expiry;
    }

    public long getHandledWhen() {
        return lastShown;
    }

    public OnceRunnable getTask() {
        return pendingAction;
    }

    /**
     * A record is treated as expired once more than 200 ms have passed since construction.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > 200;
    }

    public void setPostedWhen(long newExpiry) {
        expiry = newExpiry;
    }

    public void setHandledWhen(long value) {
        // Math.max keeps the value monotonic. For example, with lastShown at 500,
        // setHandledWhen(300) leaves it at 500.
        lastShown = Math.max(value, lastShown);
    }

    public void setTask(OnceRunnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * Each field is replaced only by a non-null value at least as long as the current one. For
     * example, "Hi" becomes "Hello", but "Hello" then stays when "Hi" arrives. A null field always
     * accepts a non-null value.
     */
    public void updateTexts(String title, String text, String subText) {
        if (title != null && (this.title == null || this.title.length() <= title.length())) {
            this.title = title;
        }
        if (text != null && (this.text == null || this.text.length() <= text.length())) {
            this.text = text;
        }
        if (subText != null && (this.subText == null || this.subText.length() <= subText.length())) {
            this.subText = subText;
        }
    }
}

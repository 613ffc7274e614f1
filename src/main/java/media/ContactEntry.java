package media;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

/**
 * Keeps the metadata of the playing media notification (a music player's): media notifications
 * are taken here instead of being forwarded as alerts.
 */
public class ContactEntry {

    public String packageName;
    public String title;
    public String artist;

    /**
     * A media notification updates the stored title and artist and returns true; any other
     * notification returns false.
     */
    public boolean handlePosted(Context context, StatusBarNotification sbn) {
        if (!isMedia(sbn)) {
            return false;
        }
        Bundle extras = sbn.getNotification().extras;
        packageName = sbn.getPackageName();
        CharSequence titleText = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence artistText = extras.getCharSequence(Notification.EXTRA_TEXT);
        title = titleText != null ? titleText.toString() : "";
        artist = artistText != null ? artistText.toString() : "";
        return true;
    }

    /**
     * Removing the stored media notification clears its metadata. Returns true for any media
     * notification.
     */
    public boolean handleRemoved(Context context, StatusBarNotification sbn) {
        if (!isMedia(sbn)) {
            return false;
        }
        if (sbn.getPackageName().equals(packageName)) {
            packageName = null;
            title = null;
            artist = null;
        }
        return true;
    }

    public boolean isMedia(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return false;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        return (extras != null && extras.containsKey(Notification.EXTRA_MEDIA_SESSION))
                || Notification.CATEGORY_TRANSPORT.equals(notification.category);
    }
}

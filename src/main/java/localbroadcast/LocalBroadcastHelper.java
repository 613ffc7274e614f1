package localbroadcast;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts: the callers' name for LocalBroadcastManager.
 */
public class LocalBroadcastHelper {

    public static LocalBroadcastManager getInstance(final Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}

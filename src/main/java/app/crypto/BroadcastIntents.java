package app.crypto;

import android.content.Context;
import android.content.Intent;

import app.util.CommonUtils;

/**
 * Sends the app's own broadcast for an action, with one text value.
 */
public class BroadcastIntents {

    public static final String EXTRA_VALUE = "value";

    public static void sendAction(Context context, String action, String value) {
        Intent intent = CommonUtils.createAppIntent(action);
        intent.putExtra(EXTRA_VALUE, value);
        CommonUtils.sendAppBroadcast(context, intent);
    }
}

package app.tables9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Turns the phone state into CallNotifier calls: ringing is an incoming call, and going back to
 * idle straight from ringing (never answered) is a missed call. The state is kept statically
 * because the system creates a new receiver for each broadcast.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    public static String lastCaller = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state == null || state.equals(lastState)) {
            return;
        }
        CallNotifier notifier = CallNotifier.getInstance(context.getApplicationContext());
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            lastCaller = findCaller(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            notifier.handleIncomingCall(context, lastCaller, "com.mc.miband.incomingCall");
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
            notifier.handleMissedCall(context, lastCaller, "com.mc.miband.missedCall");
        }
        lastState = state;
    }

    /**
     * The contact's display name for the number, else the number itself; empty when the number
     * is not given.
     */
    public static String findCaller(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(0);
                        if (!TextUtils.isEmpty(name)) {
                            return name;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
        }
        return number;
    }
}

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
    public static String lastContactId = "";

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
            findCaller(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            notifier.handleIncomingCall(context, lastCaller, lastContactId, "com.mc.miband.incomingCall");
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
            notifier.handleMissedCall(context, lastCaller, lastContactId, "com.mc.miband.missedCall");
        }
        lastState = state;
    }

    /**
     * Keeps the caller that the alert names, the contact's display name for the number or else the
     * number itself, and the contact's id, which keys the contact's call rule (empty for a number
     * of no contact). Both are empty when the number is not given.
     */
    public static void findCaller(Context context, String number) {
        lastCaller = number == null ? "" : number;
        lastContactId = "";
        if (TextUtils.isEmpty(number)) {
            return;
        }
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        if (!TextUtils.isEmpty(name)) {
                            lastCaller = name;
                        }
                        lastContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
        }
    }
}

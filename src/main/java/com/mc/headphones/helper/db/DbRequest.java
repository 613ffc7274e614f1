/*
 * Sends a request to another part of the app by broadcast and routes the single reply back to a
 * callback. sendWithTimeout registers a one-off receiver on a fresh random action, broadcasts the
 * request code, extras and that action, and arms timers on the main looper. Whichever comes first,
 * the reply or the timeout, clears all pending timers and unregisters the receiver. ResultCallback
 * receives the answer on a new thread in every path. send is sendWithTimeout with a five-minute
 * limit.
 */
package com.mc.headphones.helper.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.util.UUID;

import keys.Strings;
import app.util.CommonUtils;

public abstract class DbRequest extends BroadcastReceiver {

    /**
     * enabled only gates deliverEmpty; deliverAsync calls onResult regardless, so a disabled
     * callback still gets real replies but never the null result of a timeout or missing context.
     */
    public static abstract class ResultCallback {
        public final boolean enabled;

        public ResultCallback() {
            this(true);
        }

        public ResultCallback(boolean enabled) {
            this.enabled = enabled;
        }

        public abstract void onResult(Bundle extras);

        public static void deliverEmptyAsync(final ResultCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.deliverEmpty();
                }
            }).start();
        }

        public static void deliverAsync(final ResultCallback callback, final Bundle extras) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(extras);
                }
            }).start();
        }

        public void deliverEmpty() {
            if (enabled) {
                onResult(null);
            }
        }
    }


    /**
     * 5 * 60 * 1000 = 300000 ms, so the backstop unregister below lands at 302000 ms.
     */
    public static void send(final Context context, final String requestCode, Bundle requestExtras, final ResultCallback callback) {
        sendWithTimeout(context, requestCode, requestExtras, callback, 5 * 60 * 1000);
    }

    // Broadcasts a request and hands the reply bundle to the callback on a background thread;
    // on timeout the callback gets an empty result.
    public static void sendWithTimeout(final Context context, final String requestCode, Bundle requestExtras, final ResultCallback callback, int timeOutMs) {
        if (callback == null) {
            return;
        }
        // Nothing can be registered without a context, so the caller still gets a null result,
        // delivered asynchronously like a reply.
        if (context == null) {
            ResultCallback.deliverEmptyAsync(callback);
            return;
        }
        final Context c = CommonUtils.getSafeContext(context);
        // A random action per call keeps concurrent requests from picking up each other's replies.
        final String resultCode = "DB_" + UUID.randomUUID().toString();

        BroadcastReceiver receiver;
        // The timer runnables are built before the receiver exists, so they reach it through this
        // effectively final one-element array.
        final BroadcastReceiver[] receivers = new BroadcastReceiver[1];
        IntentFilter filter = new IntentFilter();
        filter.addAction(resultCode);

        final Handler h = new Handler(c.getMainLooper());
        // Backstop unregister at max(10000, timeOutMs + 2000): 0 gives 10000 ms and 300000 gives
        // 302000 ms. With timeOutMs 0 this is the only timer, so an unanswered request gets no
        // callback; a negative value arms nothing and the receiver stays until a reply comes.
        if (timeOutMs >= 0) {
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        c.unregisterReceiver(receivers[0]);
                    } catch (Exception e) {
                    }
                }
            }, Math.max(10000, timeOutMs + 2000));
        }

        // Clearing every handler message also cancels the backstop above before the receiver is
        // dropped and the callback gets null.
        if (timeOutMs > 0) {
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    h.removeCallbacksAndMessages(null);
                    try {
                        c.unregisterReceiver(receivers[0]);
                    } catch (Exception e) {
                    }
                    ResultCallback.deliverEmptyAsync(callback);
                }
            }, timeOutMs);
        }
        receivers[0] = receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents rejected by CommonUtils.isNotOwnIntent are ignored and leave the timers
                // running.
                if (CommonUtils.isNotOwnIntent(intent)) {
                    return;
                }
                Bundle data = intent.getBundleExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                ResultCallback.deliverAsync(callback, data);
                // The handler and a receiver registered with a null scheduler both run on the main
                // thread, so reply and timeout cannot interleave; clearing the handler here stops
                // the timeout from also delivering null.
                h.removeCallbacksAndMessages(null);
                try {
                    context.unregisterReceiver(receivers[0]);
                } catch (Exception e) {
                }


            }
        };
        // The receiver is exported, and only broadcasts from holders of the permission named by
        // Strings.controlResKey are delivered to it.
        ContextCompat.registerReceiver(c, receiver, filter, (String) Strings.controlResKey.get(), null, ContextCompat.RECEIVER_EXPORTED);

        Intent intent = CommonUtils.createAppIntent("fd6db777-2167-4d07-b4b8-8ee5a209e803");

        // The reply action travels with the request; onReceive later reads the answer from a
        // single bundle extra on an intent with that action.
        intent.putExtra("f2a4e808-c6d3-479d-abf7-273db1899b5b", requestCode);
        intent.putExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", requestExtras);
        intent.putExtra("8e73ec14-53b0-48ad-8243-5a672a51d269", resultCode);
        CommonUtils.sendAppBroadcast(c, intent);
    }
}

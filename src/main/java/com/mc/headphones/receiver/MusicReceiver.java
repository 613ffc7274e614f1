/*
 * Receiver whose onReceive is empty, so every broadcast delivered to it is accepted and ignored.
 */
package com.mc.headphones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MusicReceiver extends BroadcastReceiver {
    public MusicReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

/*
 * Runs once the user confirms a language choice. It stores the adapter's language code for the
 * chosen position in the activity's language field, then asks PlayStoreHelper to download that
 * language, showing a long toast with the exception message if the request throws.
 */
package com.mc.headphones.ui.settings;

import android.widget.Toast;

import app.tables2.PlayStoreHelper;

public class LanguageApplyRunnable implements Runnable {
    public final LanguageSpinnerListener listener;
    public final int position;

    public LanguageApplyRunnable(LanguageSpinnerListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        SettingsActivity.setLanguage(listener.activity, listener.adapter.getLanguageCode(position));

        try {
            PlayStoreHelper.downloadLanguage(listener.activity, SettingsActivity.getLanguage(listener.activity));
        } catch (Exception e) {
            Toast.makeText(listener.activity, "Unable download missing language\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Reacts to a language spinner selection by opening a confirmation dialog titled with the language
 * setting string, passing a LanguageApplyRunnable for the chosen position as the dialog's action.
 * The activity's language field is not touched here, and clearing the selection does nothing.
 */
package com.mc.headphones.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import prefs.LanguageAdapter;

public class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SettingsActivity activity;
    public final LanguageAdapter adapter;

    public LanguageSpinnerListener(SettingsActivity activity, LanguageAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        ViewDialogHelper.getInstance().showConfirmDialog(activity, activity.getString(R.string.settings_language), new LanguageApplyRunnable(this, position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

/*
 * Edits one notification rule looked up by the "customNotification" intent extra, filling the form
 * in setupSavedState and copying it back in saveSettings. Subclasses add their own fields by
 * overriding both methods and calling super first. saveAndFinish saves and then closes the screen.
 * Some form fields are stored in rule properties with other names: the vibration switch goes to
 * skipWhenUnlocked, and the display text goes to both sender name and body text.
 */
package com.mc.headphones.ui.customNotification;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.mc.headphones.R;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.ViewDialogHelper;

public class CustomNotificationActivity extends app.config.CustomNotificationActivity {

    /**
     * Set in setupSavedState. saveSettings reads it without a null check, so it relies on setup
     * having found the rule.
     */
    public NotificationRule settings;


    @Override
    public void saveAndFinish() {

        saveSettings();
        finish();
    }

    @Override
    public void setupSavedState(Bundle savedInstanceState) {

        settings = (NotificationRule) UserPreferences.getInstance(getApplicationContext())
                .getSettingByKey(getIntent().getStringExtra("customNotification"));
        // A missing extra or unknown key yields null. The screen then shows a toast and finishes,
        // and the return skips all view binding.
        if(settings == null) {
            Toast.makeText(this, "Unable get application. Please retry.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        UserPreferences.getInstance(getApplicationContext());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.custom_notification));
        }

        // The switch starts from the rule's TTS flag, and each toggle reruns
        // updateDisplayTextVisibility. The call just below applies that visibility once for the
        // initial state.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeTTS), findViewById(R.id.switchTTS), settings.isTtsEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateDisplayTextVisibility();
                    }
                });
        updateDisplayTextVisibility();

        EditText editTextRepeat = (EditText) findViewById(R.id.editTextIconRepeat);
        editTextRepeat.setText(String.valueOf(settings.getRepeatTimes()));

        View viewDisplayText = findViewById(R.id.editTextDisplayText);
        if(viewDisplayText != null) {
            ((EditText) viewDisplayText).setText(String.valueOf(settings.getSenderName()));
        }


        CompoundButton add = (CompoundButton) findViewById(R.id.switchAddCustomVibration);
        add.setChecked(settings.isSkipWhenUnlocked());
        updateCustomVibrationVisibility();
        // vibrationPattern and selectedSound are inherited fields that the update methods display
        // and saveSettings reads back.
        vibrationPattern = settings.getVibratePattern();
        updateVibrationPatternText();
        selectedSound = settings.getMode();
        updateSoundText();
    }

    public void saveSettings() {

        int repeat = 0;
        try {
            // "3" parses to 3. Empty text or "abc" throws NumberFormatException, which is caught,
            // so repeat stays 0.
            repeat = Integer.parseInt(((EditText) findViewById(R.id.editTextIconRepeat)).getText().toString());
        } catch (Exception e) {
            // invalid input keeps 0
        }

        String displayText = ((EditText) findViewById(R.id.editTextDisplayText)).getText().toString();

        CompoundButton add = (CompoundButton) findViewById(R.id.switchAddCustomVibration);
        boolean addCustomVibration = add.isChecked();

        CompoundButton ttsSwitch = (CompoundButton) findViewById(R.id.switchTTS);

        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        // Delay and screen delay are fixed at 0 and persistence at true, whatever the form holds.
        settings.setDelaySeconds(0);
        settings.setPersistent(true);
        settings.setSenderName(displayText);
        settings.setBodyText(displayText);
        settings.setScreenDelay(0);
        settings.setSkipWhenUnlocked(addCustomVibration);
        settings.setVibratePattern(vibrationPattern);
        settings.setRepeatTimes(repeat);
        settings.setMode(selectedSound);

        settings.setTtsEnabled(ttsSwitch.isChecked());

        // Persists the whole preference set after the rule's fields have been updated.
        preferences.savePreferences(getApplicationContext());
    }
}

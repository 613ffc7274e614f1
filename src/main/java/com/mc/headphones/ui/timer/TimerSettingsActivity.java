/*
 * Lets the user edit one countdown timer. onCreate looks the timer up in UserPreferences by the
 * "timer" intent extra, or creates and registers a new one, then copies its values into the
 * editing fields and binds each layout row to them. Listeners, the time picker dialog and activity
 * results update those fields and refresh the matching labels and visibility. saveSettings writes
 * the fields and the current widget state back into the timer, persists preferences, sets a result
 * and finishes; the back key and the toolbar home button both run it. sendTestAlarm builds a
 * separate timer from the same inputs and broadcasts it without storing it.
 */
package com.mc.headphones.ui.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import app.tables2.LicenseStrings;
import app.codec4.LookupTables;
import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.helper.RingtoneUtils;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.model.CountdownTimer;
import com.mc.headphones.ui.customVibration.CustomVibrationBuilderActivity;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.ViewDialogHelper;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.timepickermc.TimePickerDialog2;
import com.mc.headphones.ui.timepickermc.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class TimerSettingsActivity extends AppCompatActivity {
    public final String tag = getClass().getSimpleName();
    public CountdownTimer timer;
    public androidx.appcompat.app.AlertDialog dialog;

    // Editing members
    public boolean enabled = true;
    public boolean shortcut;

    /**
     * Read from the "forceEnable" extra; it picks the result code that saveSettings returns, 10032
     * when set and 10031 otherwise.
     */
    public boolean forceEnable;
    /**
     * Settings object handed to the custom vibration builder; it is kept across recreation through
     * onSaveInstanceState and restored by key in onCreate.
     */
    public DeviceSettings customVibration;
    /**
     * The pattern text field is what gets parsed into this value, in saveSettings and
     * sendTestAlarm; after the builder returns, the value is taken from customVibration instead.
     */
    public int[] vibrationPattern;
    /**
     * Timer length in seconds as set by the time picker; this value, not the typed text, is what
     * gets passed to setDurationMinutes.
     */
    public int timerSeconds;
    public int repeatCount;
    /**
     * Null shows the default label, "disabled" shows the disabled label, and any other value is
     * looked up as a ringtone string.
     */
    public String soundUri;

    /**
     * Applies the edits to the timer, saves preferences and closes the activity. If the
     * preferences lookup or the first timer setters throw, it returns early and the activity stays
     * open; a later exception is caught after whatever setters already ran, and finish is then not
     * reached.
     */
    public final void saveSettings() {
        int seconds = 0;
        try {
            // Parses the typed time as colon-separated base-60 parts: "1:30:05" gives 1, then
            // 1*60+30=90, then 90*60+5=5405. A non-numeric part stops the loop and keeps the
            // partial total, so "1:x" yields 1.
            for (String part : ((EditText) this.findViewById(R.id.editTextTimerTime)).getText().toString().split(":")) seconds = seconds * 60 + Integer.parseInt(part.trim());
        } catch (Exception ignored) {
        }
        UserPreferences preferences;
        CountdownTimer currentTimer;
        try {
            preferences = UserPreferences.getInstance(this.getApplicationContext());
            currentTimer = this.timer;
            currentTimer.setTimeValue(seconds);
            currentTimer.setEnabled(true);

        } catch (Exception e) {
            e.toString();
            return;
        }

        try {
            // Parsing the text into the timer and then reading the pattern back keeps
            // vibrationPattern in line with what was typed; on a parse error the previous pattern
            // is kept.
            currentTimer.setVibratePatternText(((EditText)this.findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
            vibrationPattern = currentTimer.getVibratePattern();
        } catch (Exception ignored) {

        }


        // Options this screen does not expose are set to fixed values on every save, whatever the
        // timer held before.
        try {
            timer.setCompactMode(false);
            timer.setStartDelay(0);
            timer.setDelayEnabled(false);
            timer.setDelayRepeat(0);
            timer.setIconFlash(false);
            timer.setIconCustom(false);
            timer.setCustomLabel(getString(R.string.timer));

            timer.setDurationMinutes(timerSeconds);
            final String displayTextReminderStr = ((EditText)this.findViewById(R.id.editTextDisplayText)).getText().toString();
            // An empty display text falls back to the localized "timer" string.
            final String displayText = TextUtils.isEmpty(displayTextReminderStr) ? getString(R.string.timer) : displayTextReminderStr;
            final boolean repeatCustomVibration = ((CompoundButton)this.findViewById(R.id.switchAddCustomVibration)).isChecked();
            boolean ttsWhenActive = ((CompoundButton)this.findViewById(R.id.switchTTS)).isChecked();
            timer.setVibrateDelay(0);
            timer.setVibrateRepeat(1);
            timer.setRepeatTimes(repeatCount);
            timer.setSenderName(displayText);
            timer.setPersistent(true);
            // The state of the add-custom-vibration switch is stored through setSkipWhenUnlocked,
            // and onCreate reads it back through isSkipWhenUnlocked.
            timer.setSkipWhenUnlocked( repeatCustomVibration);
            timer.setVibratePattern(vibrationPattern);
            timer.setMode(soundUri);
            timer.setTtsEnabled(ttsWhenActive);
            // Persisting comes after all the setters, so the saved preferences include every edit
            // above.
            preferences.savePreferences(getApplicationContext());

            final Intent resultIntent = new Intent();
            resultIntent.putExtra("shortcut", shortcut);
            // The result is set before finish() so the caller receives it; "shortcut" echoes the
            // flag from the launching intent.
            if (forceEnable) setResult(10032, resultIntent);
            else setResult(10031, resultIntent);
            finish();
        } catch (Exception ex) {
            ex.toString();
        }

    }

    /**
     * Renders vibrationPattern back into its editable text form with DeviceSettings.formatPattern.
     */
    public final void updateVibrationPatternText() {
        ((EditText)this.findViewById(R.id.editTextVibrateCustomPattern)).setText(DeviceSettings.formatPattern(vibrationPattern));
    }

    /**
     * Builds a one-off timer from the current screen inputs, marks it as a test and broadcasts it
     * without adding it to UserPreferences. The id includes the current time in milliseconds, so
     * each tap yields a distinct id.
     */
    public final void sendTestAlarm() {
        UserPreferences.getInstance(this.getApplicationContext());
        CountdownTimer thisTimer = new CountdownTimer(this);
        thisTimer.setId("test" + new Date().getTime());
        thisTimer.setCustomLabel("Test");

        // Unlike saveSettings, the typed time text is not parsed here; the time value is fixed at
        // 0.
        thisTimer.setTimeValue(0);
        try {
            thisTimer.setVibratePatternText(((EditText)this.findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
            // This also updates the activity's vibrationPattern field from the text, just as
            // saveSettings does.
            vibrationPattern = thisTimer.getVibratePattern();
        } catch (Exception ignored) {
        }

        // The picker's seconds value goes to setDurationMinutes, the same as in saveSettings.
        thisTimer.setDurationMinutes(timerSeconds);
        thisTimer.setTest(true);

        final String displayTextReminderStr = ((EditText)this.findViewById(R.id.editTextDisplayText)).getText().toString();
        final String displayText = TextUtils.isEmpty(displayTextReminderStr) ? getString(R.string.timer) : displayTextReminderStr;
        final boolean repeatCustomVibration = ((CompoundButton)this.findViewById(R.id.switchAddCustomVibration)).isChecked();
        boolean ttsWhenActive = ((CompoundButton)this.findViewById(R.id.switchTTS)).isChecked();
        thisTimer.setVibrateDelay(0);
        thisTimer.setVibrateRepeat(1);
        thisTimer.setRepeatTimes(repeatCount);
        thisTimer.setSenderName(displayText);
        thisTimer.setPersistent(true);
        thisTimer.setSkipWhenUnlocked( repeatCustomVibration);
        thisTimer.setVibratePattern(vibrationPattern);
        thisTimer.setMode(soundUri);
        thisTimer.setTtsEnabled(ttsWhenActive);

        // The timer is sent as a Parcelable under the "app" extra of an app broadcast built by
        // CommonUtils.
        CommonUtils.sendAppBroadcast(getApplicationContext(), CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992").putExtra("app", (Parcelable) thisTimer));
    }

    public final View.OnClickListener testClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTestClicked(TimerSettingsActivity.this);
        }
    };

    public static int getRepeatCount(TimerSettingsActivity activity) {
        return activity.repeatCount;
    }

    /**
     * Results are handled by request code: 10084 is the custom vibration builder launched from the
     * picker button, and 10063 is a ringtone pick that carries
     * RingtoneManager.EXTRA_RINGTONE_PICKED_URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10084 && resultCode == Activity.RESULT_OK) {
            // Takes the pattern from the customVibration object held by this activity and rewrites
            // the text field, so a later save or test parses the new pattern.
            vibrationPattern = customVibration.getPattern();
            updateVibrationPatternText();
        }

        if(requestCode == 10063 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null URI leaves soundUri unchanged, but the label is still refreshed.
            if(uri != null) soundUri = uri.toString();
            updateSoundLabel();
        }
    }

    /**
     * Shows the custom pattern row only while the add-custom-vibration switch is checked; it does
     * nothing if the switch is not in the layout.
     */
    public final void updateCustomVibrationVisibility() {
        View v = findViewById(R.id.switchAddCustomVibration);
        if (v == null) return;
        if (((CompoundButton)v).isChecked())
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
        else
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.GONE);
    }

    /**
     * Drops a leading "00:" and then a single leading zero: "00:05:30" becomes "5:30", "01:00:00"
     * becomes "1:00:00", and "00:00:09" becomes "0:09".
     */
    public static String trimTimeText(String initialValue) {
        String text = initialValue;
        if (text.startsWith("00:")) text = text.substring(3);
        if (text.startsWith("0")) text = text.substring(1);
        return text;
    }

    public final void updateSoundLabel() {
        TextView sound = findViewById(R.id.textViewSoundValue);
        if (soundUri == null) sound.setText(getString(R.string.caller_name_field_default));
        else if ("disabled".equals(soundUri)) sound.setText(getString(R.string.disabled));
        else sound.setText(RingtoneUtils.getRingtoneTitleFromString(getApplicationContext(), soundUri));
    }

    /**
     * The display text row is visible only while the TTS switch is checked.
     */
    public final void updateTtsVisibility() {
        if (((CompoundButton)findViewById(R.id.switchTTS)).isChecked())
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeDisplayTextReminder), View.VISIBLE);
        else
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeDisplayTextReminder), View.GONE);
    }

    /**
     * Formats timerSeconds as a time of day in GMT, so no zone offset is added: 3725 seconds
     * becomes "01:02:05" and is shown as "1:02:05".
     */
    public void updateTimeText() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        ((EditText) findViewById(R.id.editTextTimerTime)).setText(trimTimeText(sdf.format(timerSeconds * 1000)));
    }

    /**
     * The setup order matters: the timer is resolved before any row reads it, and timerSeconds is
     * set before updateTimeText formats it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though it has editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        HeadphonesUiUtils.applyLocale(this);


        setContentView(R.layout.activity_timer_settings_v2);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setTitle(getString(R.string.timer_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When the lookup returns null, a fresh timer is created and registered so that
        // saveSettings has an object to write to.
        timer = (CountdownTimer) UserPreferences.getInstance(getApplicationContext()).getSettingByKey(getIntent().getStringExtra("timer"));
        if (timer == null) {
            timer = new CountdownTimer();
            UserPreferences.getInstance(getApplicationContext()).setCountdownTimer(timer);
        }

        forceEnable = getIntent().getBooleanExtra("forceEnable", false);
        shortcut = getIntent().getBooleanExtra("shortcut", false);

        View vibrationCustomText = findViewById(R.id.textViewCustomPatternHint);
        // The custom pattern hint is shown with commas in place of "/" and ";".
        if (vibrationCustomText != null) {
            ((TextView)vibrationCustomText).setText(
                    getString(R.string.wakeup_vibration_pattern_hint)
                            .replace("/", ",")
                            .replace(";", ",")
            );
        }

        ViewDialogHelper.getInstance().bindSwitch(
                findViewById(R.id.relativeAddCustomVibrationAfter),
                findViewById(R.id.switchAddCustomVibration),
                timer.isSkipWhenUnlocked(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onCustomVibrationToggled(TimerSettingsActivity.this);
                    }
                });
        updateCustomVibrationVisibility();

        // Vibration pattern
        vibrationPattern = timer.getVibratePattern();
        updateVibrationPatternText();

        // Custom vibration
        if (savedInstanceState != null) {
            // Restores the builder's settings object saved under "customVibration", so a 10084
            // result after recreation still has an object to read.
            customVibration = (DeviceSettings) UserPreferences.getInstance(getApplicationContext()).getSettingByKey(savedInstanceState.getString("customVibration"));
        }
        (this.findViewById(R.id.buttonCustomVibrationPicker)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rebuilds customVibration from the current text before launching, so the builder
                // starts from what was typed; the object is passed serialized with toAppExtra.
                setCustomVibration(TimerSettingsActivity.this, DeviceSettings.parsePattern(((EditText)TimerSettingsActivity.this.findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()));
                final Intent intent = CommonUtils.createIntentFor(TimerSettingsActivity.this, CustomVibrationBuilderActivity.class);
                intent.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).toAppExtra(getCustomVibration(TimerSettingsActivity.this)));
                TimerSettingsActivity.this.startActivityForResult(intent, 10084);
            }
        });

        // Time picker
        DateFormat.is24HourFormat(this);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // This must be set before updateTimeText, which formats this field.
        timerSeconds = timer.getDurationMinutes();
        EditText timeText = findViewById(R.id.editTextTimerTime);
        updateTimeText();
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // Splits timerSeconds into hour, minute and second for the picker: 3725 gives
                // initH=1 and rest=125, so minutes are 125/60=2 and seconds are 3725-3600-120=5.
                int initH = timerSeconds / 3600;
                int rest = timerSeconds - initH * 3600;
                TimePickerDialog2 tpd = new TimePickerDialog2(TimerSettingsActivity.this, new TimePickerDialog2.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        // Recombines the picked values into seconds, so 1 h 2 m 5 s gives 3725,
                        // and redisplays the time.
                        timerSeconds = hourOfDay * 60 * 60 + minute * 60 + seconds;
                        updateTimeText();
                    }
                }, initH, rest / 60, timerSeconds - initH * 3600 - (rest / 60) * 60, true);
                tpd.show();
            }
        });

        // Test
        this.findViewById(R.id.relativeTest).setOnClickListener(this.testClickListener);

        // Sound
        soundUri = timer.getMode();
        findViewById(R.id.relativeSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser reports through a callback; the value is cast to String, stored as
                // soundUri, and then the label is refreshed.
                RingtoneUtils.showRingtoneChooser(TimerSettingsActivity.this, new ObjectCallback() {
                    @Override
                    public void onValue(Object value) {
                        soundUri = (String) value;
                        onSoundChanged(TimerSettingsActivity.this);
                    }
                });
            }
        });
        updateSoundLabel();

        // TTS
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeTTS),
                findViewById(R.id.switchTTS),
                timer.isTtsEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onTtsToggled(TimerSettingsActivity.this);
                    }
                });
        updateTtsVisibility();


        // Repeat
        repeatCount = timer.getRepeatTimes();
        // The number input row reads and writes repeatCount through the static accessors, and
        // saveSettings copies that count into setRepeatTimes.
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.relativeIconRepeat),
                TimerSettingsActivity.this,
                getString(R.string.times),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        return getRepeatCount(TimerSettingsActivity.this);
                    }
                },
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        setRepeatCount(TimerSettingsActivity.this, value);
                    }
                },
                findViewById(R.id.textViewIconRepeatValue),
                getString(R.string.times));

        // Display text
        ((EditText) this.findViewById(R.id.editTextDisplayText)).setText(String.valueOf(timer.getSenderName()));

        // Add custom vibration
        final CompoundButton triggerCustomVibrationSwitch = this.findViewById(R.id.switchAddCustomVibration);
        // The switch is set from the timer again and given its listener directly, in addition to
        // the earlier bindSwitch call; both paths end in the same visibility update.
        triggerCustomVibrationSwitch.setChecked(timer.isSkipWhenUnlocked());
        triggerCustomVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCustomVibrationToggled(TimerSettingsActivity.this);
            }
        });

        // When the state reported by LookupTables equals the table value at index 82, every view
        // under rootView that carries the hiddenViewsTag tag is hidden.
        if (new LookupTables().queryState(this) == LookupTables.tableByteL(82)) {
            for (View d : (ArrayList<View>) CommonUtils.findViewsByTag(findViewById(R.id.rootView), LicenseStrings.hiddenViewsTag)) {
                d.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null object is written; if nothing is written, onCreate finds no key and
        // leaves customVibration null.
        if (customVibration != null) {
            outState.putString("customVibration", UserPreferences.getInstance(getApplicationContext()).toAppExtra(customVibration));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs saveSettings instead of the default handling. Because super is not called for
        // this key, closing depends on finish() inside saveSettings, and an early return there
        // keeps the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void onTestClicked(TimerSettingsActivity a) {
        a.sendTestAlarm();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The menu's test action does the same as tapping the test row.
            case R.id.action_app_test: {
                sendTestAlarm();
                return true;
            }
            // The toolbar up arrow saves and closes the same way as the back key.
            case android.R.id.home: {
                saveSettings();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * These static accessors give the anonymous listeners above access to the activity's fields.
     */
    public static DeviceSettings getCustomVibration(TimerSettingsActivity activity) {
        return activity.customVibration;
    }

    public static void onCustomVibrationToggled(TimerSettingsActivity a) {
        a.updateCustomVibrationVisibility();
    }

    public static void setRepeatCount(TimerSettingsActivity timerSettingsActivity, int value) {
        timerSettingsActivity.repeatCount = value;
    }

    public static void setCustomVibration(TimerSettingsActivity timerSettingsActivity, DeviceSettings customVibration) {
        timerSettingsActivity.customVibration = customVibration;
    }

    public static void setSoundUri(TimerSettingsActivity timerSettingsActivity, String newValue) {
        timerSettingsActivity.soundUri = newValue;
    }

    public static void onSoundChanged(TimerSettingsActivity t) {
        t.updateSoundLabel();
    }

    public static void onTtsToggled(TimerSettingsActivity timerSettingsActivity) {
        timerSettingsActivity.updateTtsVisibility();
    }
}

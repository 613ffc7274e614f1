/*
 * Shows and edits the app-wide settings stored in the UserPreferences singleton. These include
 * speech ducking and speed, sleeping and additional silent time windows, zen mode, ring-mode and
 * screen-state filters, repeat delay and text clean-up. onCreate inflates the layout, styles the
 * toolbar and calls bindSettingViews. That method seeds each control from the stored value and
 * attaches a listener that writes the new value back and saves it at once. Switches that gate
 * other sections also re-run the update*Visibility methods through the static refresh* helpers.
 * Edits to sleeping-time fields re-run a check that warns when 03:00 today does not count as
 * inside the configured window.
 */
package com.mc.headphones.ui.appsettings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.tables2.LicenseStrings;

import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;
import app.tables7.LookupTables;
import app.tables9.BlockTables;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.analytics.AnalyticsLogger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.model.PreferenceReset;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;
import com.mc.headphones.ui.settings.ReplaceTextActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AppGeneralSettingsActivity extends AppCompatActivity {
    /**
     * Turns a position in the zen mode choice list into the stored mode. Positions 1 to 4 pass
     * through unchanged, and every other value becomes 0, including 0 itself, negatives and 5 or
     * more. For example, 3 gives 3 and 7 gives 0. The computeInt switch in bindSettingViews does
     * the reverse, so list position and stored mode are the same number for 0 to 4.
     */
    public int mapZenModeIndex(int index) {
        if (index == 1) return 1;
        if (index == 2) return 2;
        if (index == 3) return 3;
        if (index == 4) return 4;
        return 0;
    }

    /**
     * Does nothing unless weekday sleeping time is enabled. Otherwise it builds a probe moment of
     * today at 03:00:00 and asks UserPreferences whether that moment falls inside the sleeping
     * window. If it does not, a warning dialog is shown. Nothing is changed or saved here, so the
     * entered times stay as they are even when the warning appears.
     */
    public final void validateSleepingTime() {
        UserPreferences pref = UserPreferences.getInstance(getApplicationContext());
        if (pref.isSleepingTimeEnabled()) {
            // Calendar.getInstance starts at the current date and time. Only hour, minute and
            // second are replaced, so the date stays today and the milliseconds stay those of the
            // current moment.
            final Calendar cc = Calendar.getInstance();
            cc.set(Calendar.HOUR_OF_DAY, 3);
            cc.set(Calendar.MINUTE, 0);
            cc.set(Calendar.SECOND, 0);

            // The second argument passed to the preference check here is true. The weekend variant
            // below passes false.
            if (!pref.isInSleepingTime(cc.getTimeInMillis(), true)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.notice_alert_title))
                        .setMessage(getString(R.string.settings_sleepingtime_wrong_warning))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            // OK only dismisses the dialog; the user is left to correct the times.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }
    }

    /**
     * Same check as validateSleepingTime, using the weekend enable flag and
     * isInSleepingTimeWeekend with the same 03:00:00 probe for today.
     */
    public final void validateSleepingTimeWeekend() {
        UserPreferences pref = UserPreferences.getInstance(getApplicationContext());
        if (pref.isSleepingTimeWeekendEnabled()) {
            final Calendar cc = Calendar.getInstance();
            cc.set(Calendar.HOUR_OF_DAY, 3);
            cc.set(Calendar.MINUTE, 0);
            cc.set(Calendar.SECOND, 0);

            if (!pref.isInSleepingTimeWeekend(cc.getTimeInMillis(), false)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.notice_alert_title))
                        .setMessage(getString(R.string.settings_sleepingtime_wrong_warning))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }
    }
    /**
     * Wires every control on the screen in one pass. Each control is seeded from prf, and each
     * listener fetches the singleton again, sets one value and calls savePreferences, so every
     * change is stored immediately rather than on leaving the screen. onCreate calls this inside a
     * try block. If any step throws, the controls after it are left unbound.
     */
    public final void bindSettingViews() {
        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());

        // The row and switch views are handed to ViewDialogHelper together with the stored value
        // and the listener that persists changes.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeTTSDuck), findViewById(R.id.switchTTSDuck), prf.isTTSDuck(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setTTSDuck(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });

        // Progress is set before the listener is attached, so seeding the bar does not trigger a
        // save.
        final SeekBar seekBarTTSSpeed = (SeekBar) findViewById(R.id.seekBarTTSSpeed);
        seekBarTTSSpeed.setProgress(prf.getTTSSpeed());
        seekBarTTSSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every progress step, whether or not it came from the user, because
                // fromUser is not checked.
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setTTSSpeed(progress);
                prf.savePreferences(getApplicationContext());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Shows the released position as a speed factor of progress divided by ten. For
                // example, progress 15 shows "1.5x" and progress 10 shows "1.0x".
                Toast.makeText(AppGeneralSettingsActivity.this, Float.toString(seekBar.getProgress() / 10.0f) + "x", Toast.LENGTH_SHORT).show();
            }
        });

        // Resetting the app list needs confirmation; the reset work only happens in the positive
        // button handler.
        findViewById(R.id.relativeResetAppList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AppGeneralSettingsActivity.this, R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.notice_alert_title))
                        .setMessage(getString(R.string.app_list_reset_default_hint))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Clears two stored analytics flags to false before the user data
                                // is reset.
                                AnalyticsLogger.getInstance().putBoolean(getApplicationContext(), "e8337c54-edb1-4faa-93e5-78c6639323f8", false);
                                AnalyticsLogger.getInstance().putBoolean(getApplicationContext(), "2ce7f641-6071-46d7-9f80-becc7b16470e", false);

                                // Resets the stored user data, then sends a local broadcast built
                                // from "10001" so listeners in this process can react. It then
                                // closes the screen, whose controls still show the values read
                                // before the reset.
                                PreferenceReset.resetUserData(getApplicationContext());
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(CommonUtils.createAppIntent("10001"));

                                finish();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            // Cancel leaves everything unchanged.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

        // The switch is bound and saves like the others.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeResendLastNotifFailed), findViewById(R.id.switchResendLastNotifFailed), prf.isResendLastNotifFailed(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setResendLastNotifFailed(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        // Hides the row together with its divider, so the binding above stays in place but the row
        // is not shown.
        ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeResendLastNotifFailed), View.GONE);
        // Binds the delay in seconds. The getter reads the stored delay each time the helper asks
        // for it, and the callback stores the entered number as given, with no range check here.
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.textViewResendLastNotifFailedDelayValue), this, getString(R.string.seconds),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        return prf.getResendLastNotifFailedDelay();
                    }
                }
                ,
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setResendLastNotifFailedDelay(value);
                        prf.savePreferences(getApplicationContext());
                    }
                },
                findViewById(R.id.textViewResendLastNotifFailedDelayValue), getString(R.string.seconds));

        // After saving, visibility is refreshed so the time container and the additional silent
        // time row follow this switch.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeSleepingTime), findViewById(R.id.switchSleepingTime), prf.isSleepingTimeEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setSleepingTimeEnabled(isChecked);
                prf.savePreferences(getApplicationContext());
                refreshSleepingTimeVisibility(AppGeneralSettingsActivity.this);
            }
        });
        // This first call reads the weekday switch just bound. The weekend switch is not bound
        // yet, so its part reflects the layout default until the second call further down.
        updateSleepingTimeVisibility();

        // Toggling refreshes the additional silent containers so they follow their own switches.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeAdditionalSilentTime), findViewById(R.id.switchAdditionalSilentTime), prf.isAdditionalSilentTimeEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setAdditionalSilentTimeEnabled(isChecked);
                prf.savePreferences(getApplicationContext());
                refreshAdditionalSilentVisibility(AppGeneralSettingsActivity.this);
            }
        });
        // Initial pass for the additional silent containers. The weekend switch is bound later, so
        // this is repeated after it is.
        updateAdditionalSilentVisibility();

        // is24 follows the device's 12/24-hour setting and is passed to every time picker. The
        // formatter renders the eight time fields in short style.
        final boolean is24 = android.text.format.DateFormat.is24HourFormat(this);
        final java.text.DateFormat formatter = CommonUtils.getTimeFormat(this, java.text.DateFormat.SHORT);
        ((EditText) findViewById(R.id.editTextSleepingTimeStart)).setText(formatter.format(prf.getSleepingTimeStart().getTime()));
        ((EditText) findViewById(R.id.editTextSleepingTimeEnd)).setText(formatter.format(prf.getSleepingTimeEnd().getTime()));
        ((EditText) findViewById(R.id.editTextSleepingTimeStartWeekend)).setText(formatter.format(prf.getSleepingTimeStartWeekend().getTime()));
        ((EditText) findViewById(R.id.editTextSleepingTimeEndWeekend)).setText(formatter.format(prf.getSleepingTimeEndWeekend().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeStart)).setText(formatter.format(prf.getAdditionalSilentTimeStart().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeEnd)).setText(formatter.format(prf.getAdditionalSilentTimeEnd().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeStartWeekend)).setText(formatter.format(prf.getAdditionalSilentTimeStartWeekend().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeEndWeekend)).setText(formatter.format(prf.getAdditionalSilentTimeEndWeekend().getTime()));

        // Each time field opens a TimePickerDialog seeded with the stored hour and minute. On
        // confirm, the chosen time is shown, stored and saved. For example, picking 22:30 stores
        // today at 22:30:00, displayed as the short format renders it.
        findViewById(R.id.editTextSleepingTimeStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        // A new GregorianCalendar holds the current date and time. Only hour,
                        // minute and second are overwritten, so the stored value carries today's
                        // date and current milliseconds.
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextSleepingTimeStart)).setText(formatter.format(cc.getTime()));
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setSleepingTimeStart(cc);
                        prf.savePreferences(getApplicationContext());
                        // Runs after saving so the check sees the new start time.
                        revalidateSleepingTime(AppGeneralSettingsActivity.this);
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getSleepingTimeStart().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getSleepingTimeStart().get(Calendar.MINUTE),
                        is24).show();
            }
        });
        // Same flow for the weekday end time, again followed by the weekday sleeping-time check.
        findViewById(R.id.editTextSleepingTimeEnd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextSleepingTimeEnd)).setText(formatter.format(cc.getTime()));

                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setSleepingTimeEnd(cc);
                        prf.savePreferences(getApplicationContext());
                        // Runs after saving so the check sees the new end time.
                        revalidateSleepingTime(AppGeneralSettingsActivity.this);
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getSleepingTimeEnd().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getSleepingTimeEnd().get(Calendar.MINUTE),
                        is24).show();
            }
        });

        // Weekend start time: same picker flow, then the weekend sleeping-time check.
        findViewById(R.id.editTextSleepingTimeStartWeekend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextSleepingTimeStartWeekend)).setText(formatter.format(cc.getTime()));
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setSleepingTimeStartWeekend(cc);
                        prf.savePreferences(getApplicationContext());
                        // The weekend check only warns when weekend sleeping time is enabled.
                        revalidateSleepingTimeWeekend(AppGeneralSettingsActivity.this);
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getSleepingTimeStartWeekend().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getSleepingTimeStartWeekend().get(Calendar.MINUTE),
                        is24).show();
            }
        });

        // Weekend end time: same picker flow, then the weekend sleeping-time check.
        findViewById(R.id.editTextSleepingTimeEndWeekend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextSleepingTimeEndWeekend)).setText(formatter.format(cc.getTime()));
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setSleepingTimeEndWeekend(cc);
                        prf.savePreferences(getApplicationContext());
                        revalidateSleepingTimeWeekend(AppGeneralSettingsActivity.this);
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getSleepingTimeEndWeekend().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getSleepingTimeEndWeekend().get(Calendar.MINUTE),
                        is24).show();
            }
        });

        // Additional silent time start is stored and saved without running either sleeping-time
        // check.
        findViewById(R.id.editTextAdditionalSilentTimeStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeStart)).setText(formatter.format(cc.getTime()));
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setAdditionalSilentTimeStart(cc);
                        prf.savePreferences(getApplicationContext());
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeStart().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeStart().get(Calendar.MINUTE),
                        is24).show();
            }
        });
        // Additional silent time end is stored and saved without running either sleeping-time
        // check.
        findViewById(R.id.editTextAdditionalSilentTimeEnd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeEnd)).setText(formatter.format(cc.getTime()));
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setAdditionalSilentTimeEnd(cc);
                        prf.savePreferences(getApplicationContext());
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeEnd().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeEnd().get(Calendar.MINUTE),
                        is24).show();
            }
        });

        // Weekend additional silent start is stored and saved without a check.
        findViewById(R.id.editTextAdditionalSilentTimeStartWeekend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeStartWeekend)).setText(formatter.format(cc.getTime()));
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setAdditionalSilentTimeStartWeekend(cc);
                        prf.savePreferences(getApplicationContext());
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeStartWeekend().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeStartWeekend().get(Calendar.MINUTE),
                        is24).show();
            }
        });

        // Weekend additional silent end: after saving, this runs the weekend sleeping-time check,
        // which only shows a warning when weekend sleeping time is enabled.
        findViewById(R.id.editTextAdditionalSilentTimeEndWeekend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                        final Calendar cc = new GregorianCalendar();
                        cc.set(Calendar.HOUR_OF_DAY, hour);
                        cc.set(Calendar.MINUTE, minutes);
                        cc.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeEndWeekend)).setText(formatter.format(cc.getTime()));
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setAdditionalSilentTimeEndWeekend(cc);
                        prf.savePreferences(getApplicationContext());
                        revalidateSleepingTimeWeekend(AppGeneralSettingsActivity.this);
                    }
                }, UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeEndWeekend().get(Calendar.HOUR_OF_DAY),
                        UserPreferences.getInstance(getApplicationContext()).getAdditionalSilentTimeEndWeekend().get(Calendar.MINUTE),
                        is24).show();
            }
        });

        // The checkbox is seeded before its listener is attached, so seeding does not save.
        final CompoundButton tb = (CompoundButton) findViewById(R.id.checkboxSleepingTimeWeekendFriday);
        tb.setChecked(prf.isSleepingTimeWeekendFriday());
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setSleepingTimeWeekendFriday(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        // Toggling refreshes the same visibility method as the weekday switch; it handles both
        // switches together.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeSleepingTimeWeekend), findViewById(R.id.switchSleepingTimeWeekend), prf.isSleepingTimeWeekendEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setSleepingTimeWeekendEnabled(isChecked);
                prf.savePreferences(getApplicationContext());
                refreshSleepingTimeVisibility(AppGeneralSettingsActivity.this);
            }
        });
        // Second pass now that the weekend switch holds its stored state, so both sleeping
        // containers and both additional silent rows match storage.
        updateSleepingTimeVisibility();

        // Toggling refreshes both additional silent containers.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeAdditionalSilentTimeWeekend), findViewById(R.id.switchAdditionalSilentTimeWeekend), prf.isAdditionalSilentTimeWeekendEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setAdditionalSilentTimeWeekendEnabled(isChecked);
                prf.savePreferences(getApplicationContext());
                refreshAdditionalSilentVisibility(AppGeneralSettingsActivity.this);
            }
        });
        // Second pass for the additional silent containers, now with the weekend switch seeded.
        updateAdditionalSilentVisibility();

        // The zen mode switch is seeded before its listener, so seeding does not save.
        final CompoundButton st = (CompoundButton) findViewById(R.id.switchZenMode);
        st.setChecked(prf.isZenModeEnabled());
        st.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setZenModeEnabled(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        // Takes the resource array and inserts the "all" label at position 1, shifting the array's
        // later items up by one. With a four-item array, the list has positions 0 to 4, which are
        // exactly the values computeInt and mapZenModeIndex handle.
        final ArrayList<String> choices = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.zenmode_array)));
        choices.add(1, getString(R.string.zenmode_all));
        ViewDialogHelper.getInstance().bindArrayChoiceWithOptions(this, findViewById(R.id.relativeZenMode),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());

                        int index;
                        // Turns the stored mode into the list position shown as selected. Stored
                        // values 1 to 4 keep their number, and anything else selects position 0.
                        switch (prf.getZenMode()) {
                            case 1:
                                index = 1;
                                break;
                            case 2:
                                index = 2;
                                break;
                            case 3:
                                index = 3;
                                break;
                            case 4:
                                index = 4;
                                break;
                            default:
                                index = 0;
                        }
                        return index;
                    }
                }, choices.toArray(new String[0]), 0, findViewById(R.id.textViewZenModeValue),
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());

                        // The chosen position goes through mapZenModeIndex before it is stored, so
                        // an out-of-range position is saved as 0.
                        prf.setZenMode(mapZenModeIndex(value));
                        prf.savePreferences(getApplicationContext());
                    }
                }, false, getString(R.string.help), new Runnable() {
                    // Runs when the help option in the choice dialog is picked, and opens the zen
                    // mode help screen.
                    @Override
                    public void run() {
                        startActivity(new Intent(AppGeneralSettingsActivity.this, ZenModeHelpActivity.class));
                    }
                }
        );
        // Ring, vibrate and silence filters are three independent flags, each saved on toggle.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreRingMode), findViewById(R.id.switchIgnoreRingMode), prf.isIgnoreRingMode(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setIgnoreRingMode(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreVibrateMode), findViewById(R.id.switchIgnoreVibrateMode), prf.isIgnoreVibrateMode(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setIgnoreVibrateMode(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreSilenceMode), findViewById(R.id.switchIgnoreSilenceMode), prf.isIgnoreSilenceMode(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setIgnoreSilenceMode(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        // The Android Auto checkbox uses the helper that sets the checked state and attaches the
        // listener in one call.
        ViewDialogHelper.getInstance().setCheckedStateWithListener(findViewById(R.id.checkBoxIgnoreNotifAndroidAuto),
                prf.isIgnoreNotifAndroidAuto(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        prf.setIgnoreNotifAndroidAuto(isChecked);
                        prf.savePreferences(getApplicationContext());
                    }
                });
        // Toggling shows or hides the screen-unlocked checkbox, which only applies while this
        // switch is on.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreAllNotificationScreenOn), findViewById(R.id.switchIgnoreAllNotificationScreenOn), prf.isIgnoreAllNotificationScreenOn(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setIgnoreAllNotificationScreenOn(isChecked);
                prf.savePreferences(getApplicationContext());
                refreshScreenUnlockedVisibility(AppGeneralSettingsActivity.this);
            }
        });
        // Initial pass so the unlocked checkbox matches the stored screen-on flag when the screen
        // opens.
        updateScreenUnlockedVisibility();
        // Seeded before its listener, so seeding does not save.
        final CompoundButton tempScreen = (CompoundButton) findViewById(R.id.checkIgnoreAllNotificationScreenUnlocked);
        tempScreen.setChecked(prf.isIgnoreAllNotificationScreenUnlocked());
        tempScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setIgnoreAllNotificationScreenUnlocked(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        // The two reminder flags are stored independently of each other.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeRemindScreenOn), findViewById(R.id.switchRemindScreenOn), prf.isRemindScreenOn(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setRemindScreenOn(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeContinueRemindAfterUnlock), findViewById(R.id.switchContinueRemindAfterUnlock), prf.isContinueRemindAfterUnlock(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setContinueRemindAfterUnlock(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });
        // Binds the repeat delay in milliseconds, with the stored value supplied on demand by the
        // getter.
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.relativeRepeatDelay), this, getString(R.string.msec),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        return prf.getRepeatDelay();
                    }
                }
                ,
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                        // Values below 1000 show a notice and are not stored; 1000 and above are
                        // saved. For example, 500 leaves the stored delay unchanged, while 1500
                        // replaces it.
                        if (value < 1000) {
                            ViewDialogHelper.getInstance().showNotice(AppGeneralSettingsActivity.this, getString(R.string.clean_up_values_hint));
                        } else {
                            prf.setRepeatDelay(value);
                            prf.savePreferences(getApplicationContext());
                        }
                    }
                },
                findViewById(R.id.textViewRepeatDelayValue), getString(R.string.msec));

        // The clean-up text flag is saved on toggle.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeCleanUpText), findViewById(R.id.switchCleanUpText), prf.isCleanUpText(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setCleanUpText(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });

        // The emoji replacement flag is saved on toggle.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeReplaceEmoji), findViewById(R.id.switchReplaceEmoji), prf.isReplaceEmoji(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());
                prf.setReplaceEmoji(isChecked);
                prf.savePreferences(getApplicationContext());
            }
        });

        // The replace-text row only opens the separate ReplaceTextActivity; nothing is stored
        // here.
        findViewById(R.id.relativeReplaceText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppGeneralSettingsActivity.this, ReplaceTextActivity.class));
            }
        });

        // The turn-screen-on flag is saved on toggle, subject to the status check below.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeTurnScreenOnNotification), findViewById(R.id.switchTurnScreenOn), prf.isTurnScreenOn(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final UserPreferences prf = UserPreferences.getInstance(getApplicationContext());

                // The option stays off when the status check matches the blocked entry
                if (new LookupTables().getStatusFor(getApplicationContext()) != (LookupTables.getEntryA(125))) {
                    // The check did not match, so the switch state is stored as toggled.
                    prf.setTurnScreenOn(isChecked);
                } else {
                    // Only the stored value is forced to false here; the listener does not change
                    // the switch view.
                    prf.setTurnScreenOn(false);
                }

                // Saved in both branches.
                prf.savePreferences(getApplicationContext());
            }
        });
    }

    /**
     * Static forwarders used from the anonymous listeners. Each one calls the matching instance
     * method on the given activity.
     */
    public static void revalidateSleepingTime(AppGeneralSettingsActivity a) {
        a.validateSleepingTime();
    }

    public static void revalidateSleepingTimeWeekend(AppGeneralSettingsActivity a) {
        a.validateSleepingTimeWeekend();
    }

    public static void refreshAdditionalSilentVisibility(AppGeneralSettingsActivity a) {
        a.updateAdditionalSilentVisibility();
    }

    public static void refreshScreenUnlockedVisibility(AppGeneralSettingsActivity a) {
        a.updateScreenUnlockedVisibility();
    }

    public static void refreshSleepingTimeVisibility(AppGeneralSettingsActivity a) {
        a.updateSleepingTimeVisibility();
    }

    public static void showTodoToast(Context context) {
        Toast.makeText(context, "TODO", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each additional silent container is visible exactly while its own switch is checked, and it
     * is removed from layout (GONE) otherwise.
     */
    public final void updateAdditionalSilentVisibility() {
        final CompoundButton b1 = (CompoundButton) findViewById(R.id.switchAdditionalSilentTime),
                b2 = (CompoundButton) findViewById(R.id.switchAdditionalSilentTimeWeekend);
        findViewById(R.id.relativeAdditionalSilentTimeContainer).setVisibility(b1.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.relativeAdditionalSilentTimeWeekendContainer).setVisibility(b2.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The unlocked checkbox is visible only while the screen-on switch is checked.
     */
    public final void updateScreenUnlockedVisibility() {
        final CompoundButton b1 = (CompoundButton) findViewById(R.id.switchIgnoreAllNotificationScreenOn),
                b2 = (CompoundButton) findViewById(R.id.checkIgnoreAllNotificationScreenUnlocked);
        b2.setVisibility(b1.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads both sleeping switches from the views, not from storage, so it reflects whatever state
     * they hold at the moment of the call.
     */
    public final void updateSleepingTimeVisibility() {
        final CompoundButton b1 = (CompoundButton) findViewById(R.id.switchSleepingTime),
                b2 = (CompoundButton) findViewById(R.id.switchSleepingTimeWeekend);
        findViewById(R.id.relativeSleepingTimeContainer).setVisibility(b1.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.relativeSleepingTimeWeekendContainer).setVisibility(b2.isChecked() ? View.VISIBLE : View.GONE);

        // The additional silent rows, with their dividers, follow the matching sleeping-time
        // switch. They are hidden whenever that sleeping window is off.
        ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeAdditionalSilentTime), b1.isChecked() ? View.VISIBLE : View.GONE);
        ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeAdditionalSilentTimeWeekend), b2.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets up the screen, binds all controls, then applies view hiding and the optional highlight
     * requested by the launching intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated.
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_app_general_settings);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar is used on the
        // next lines, or that call has no bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.main_notif_global_settings_title));

        // One color is used for both the status bar and the toolbar.
        int toolbarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), toolbarColor);
        toolbar.setBackgroundColor(toolbarColor);

        View rootView = findViewById(R.id.rootView);

        // A failure while binding is only printed, so the screen still opens with whatever
        // controls were bound before the failure.
        try {
            bindSettingViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the restricted views when the check matches the blocked entry
        if (new BlockTables().resolveWithoutForce(getApplicationContext()) == BlockTables.readBlock(0)) {
            // When the check above matches, every view whose resource name matches the key is
            // hidden.
            for (View e : CommonUtils.findViewsByResourceName(this, (ViewGroup) rootView, LicenseStrings.RESTRICTED_VIEW_KEY)) {
                e.setVisibility(View.GONE);
            }
            // Every view whose tag contains the same key is hidden as well, covering views found
            // by tag rather than by resource name.
            for (View e : CommonUtils.findViewsByTagContaining((ViewGroup) rootView, LicenseStrings.RESTRICTED_VIEW_KEY)) {
                e.setVisibility(View.GONE);
            }
        }

        if (getIntent() != null) {
            // The extra defaults to -1 when absent. Only the value 5 triggers an action.
            int scrollPosition = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
            switch (scrollPosition) {
                case 5: {
                    // Posting defers the highlight to a later turn of the UI thread, after
                    // onCreate has returned and the views have been set up.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            HeadphonesUiUtils.highlightViews(AppGeneralSettingsActivity.this, R.id.relativeSleepingTime, R.id.relativeIgnoreAllNotificationScreenOn);
                        }
                    });
                }
                break;
            }
            // Clears the intent on this instance, so later getIntent calls here return null and
            // the extra is not acted on again.
            this.setIntent(null);
        }
    }

    /**
     * The toolbar's up arrow sets RESULT_OK and closes the screen; every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

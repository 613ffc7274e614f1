/*
 * Lets the user edit a wake-up alarm and stores it in the shared UserPreferences instance. The
 * alarm covers its time, repeat days, snooze minutes, custom vibration pattern, phone ringtone and
 * smart-alarm minutes. onCreate loads the repeat flags into fields, binds the pattern field, then
 * calls initViews, which normalizes the stored time and wires each row to a dialog or child
 * activity. Dialog listeners and onActivityResult update the fields, and the matching refresh
 * method redraws that row's label. saveAlarm is the only method here that calls savePreferences;
 * it runs from the home button or the exit dialog's yes choice, and may post a status notification
 * through scheduleNotification.
 */
package com.mc.headphones.ui.alarms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import checks.BroadcastChecker;
import app.licensing.HeadphonesUiUtils;
import app.tables2.LicenseStrings;
import app.tables4.ContextVerifier;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public class WakeUpActivity extends AppCompatActivity {

    public final String tag = this.getClass().getSimpleName();


    /**
     * Read from the system clock setting in onCreate and passed to the TimePickerDialog so the
     * picker uses the same 12/24-hour style as the device.
     */
    public boolean is24HourFormat;
    /**
     * Assigned in onCreate before initViews, which fills it with the stored pattern; saveAlarm and
     * sendTestIntent both read its current text.
     */
    public EditText customPatternInput;
    /**
     * Working copy of the alarm as a full date and time, kept by initViews and the time picker so
     * it lies between now and 24 hours from now.
     */
    public GregorianCalendar wakeUpTime;
    /**
     * Short time format used only by refreshWakeUpValue, so the label shows the hour and minute
     * but not the date.
     */
    public DateFormat timeFormat;
    /**
     * The weekday flags are loaded in onCreate, replaced by the AlarmRepeatActivity result and
     * written back by saveAlarm.
     */
    public boolean repeatMonday;
    public boolean repeatTuesday;
    public boolean repeatWednesday;
    public boolean repeatThursday;
    public boolean repeatFriday;
    public boolean repeatSaturday;
    public boolean repeatSunday;

    /**
     * Starts at 0 and is read and written only through the getter and callback given to
     * bindNumberInput in initViews.
     */
    public int smartAlarmMinutes;
    /**
     * Forced to false whenever no weekday flag is set, both when AlarmRepeatActivity returns and
     * in saveAlarm.
     */
    public boolean repeat;
    /**
     * Loaded in initViews, where a stored 0 is treated as unset and replaced by 5.
     */
    public int snoozeMinutes;

    /**
     * Posts a notification that shows the wake-up time and has remove and snooze actions, each a
     * broadcast PendingIntent; the remove intent also fires when the user dismisses it, because it
     * is the delete intent.
     */
    public static void scheduleNotification(Context context, Date date) {
        final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        // Request codes 14 and 15 keep the two broadcasts from being matched as the same
        // PendingIntent.
        PendingIntent removeIntent = PendingIntent.getBroadcast(context, 14, CommonUtils.createAppIntent("53702d5c-90b2-4770-9156-1b1c19ca77d9"), CommonUtils.getPendingIntentFlags());
        PendingIntent snoozeIntent = PendingIntent.getBroadcast(context, 15, CommonUtils.createAppIntent("2d47be8c-a3a7-4e01-bb48-a3895874ece1"), CommonUtils.getPendingIntentFlags());

        Notification notification = new NotificationCompat.Builder(context, "Wakeup")
                .setContentTitle(context.getString(R.string.wakeup_running))
                .setContentText(context.getString(R.string.wakeup_notification_title).replace("\"", "") + " " + timeFormat.format(date))
                .setSmallIcon(R.drawable.wake_up_notif)
                .setAutoCancel(false)
                .setDeleteIntent(removeIntent)
                .addAction(2131231828, context.getString(R.string.wakeup_remove), removeIntent)
                .addAction(2131231829, context.getString(R.string.wakeup_snooze), snoozeIntent)
                .build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If the service lookup returns null, nothing is posted.
        if (mNotificationManager != null) {
            // From API 26 a notification needs an existing channel to appear, so the channel named
            // in the builder is created first; creating it again on later calls does not reset it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(notification.getChannelId(), "Wakeup", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // Id 14 is fixed, so each call replaces the previous wake-up notification instead of
            // adding another.
            mNotificationManager.notify(14, notification);
        }
    }

    /**
     * Shown in place of the default back behaviour. Both buttons set result 10007 and finish, but
     * only yes saves first; cancelling the dialog just closes it and leaves the activity open,
     * unsaved.
     */
    public final void showExitDialog() {
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.alert_enable_wakeup))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAlarm();
                        setResult(10007);
                        finish();
                    }
                }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(10007);
                finish();

            }})
                .show();
    }

    /**
     * Copies the on-screen state into preferences, rolls a passed one-shot time forward, saves,
     * broadcasts, and posts the notification when isFlagR1 is false.
     */
    public final void saveAlarm() {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        // When this check matches, the method returns before any preference is written or any
        // broadcast is sent; callers still finish the activity.
        if (new ContextVerifier().refreshState(this) == ContextVerifier.decodeByteH(82))
            return;

        Spinner vibrationSpinner = (Spinner) findViewById(R.id.spinnerVibrationPattern);
        int vibrationSelectedItem = vibrationSpinner.getSelectedItemPosition();
        CompoundButton switchWakeUpSteps = (CompoundButton) findViewById(R.id.switchWakeUpSteps);
        CompoundButton switchWakeUpRing = (CompoundButton) findViewById(R.id.switchWakeUpRing);
        CheckBox checkboxWakeUpSmartAlarmRing = (CheckBox) findViewById(R.id.checkboxWakeUpSmartAlarmRing);
        CompoundButton switchSmartAlarmManual = (CompoundButton) findViewById(R.id.switchSmartAlarmManual);
        CompoundButton switchSmartAlarmButtonDisable = (CompoundButton) findViewById(R.id.switchSmartAlarmButtonDisable);
        CompoundButton switchSmartAlarmButtonSnooze = (CompoundButton) findViewById(R.id.switchSmartAlarmButtonSnooze);

        prefs.setWakeUpTime(wakeUpTime);
        // The ring switch was seeded from preferences by bindSwitch in initViews, so an untouched
        // switch keeps the stored value.
        prefs.setWakeUpRingtoneEnabled(switchWakeUpRing.isChecked());
        // Every save marks the wake-up as enabled, whichever path led here.
        prefs.setWakeUpEnabled(true);
        prefs.setVibratePattern(this.customPatternInput.getText().toString());
        prefs.setSnoozeMinutes(this.snoozeMinutes);

        // A repeat with no day selected is stored as a one-shot alarm.
        if (!this.repeatMonday && !this.repeatTuesday &&
                !this.repeatWednesday && !this.repeatThursday && !this.repeatFriday &&
                !this.repeatSaturday && !this.repeatSunday) {
            this.repeat = false;
        }

        // W105 holds the repeat flag and W106 through W112 hold Monday through Sunday in that
        // order; onCreate reads the days back from the same W106 to W112 keys.
        prefs.setFlagW105(this.repeat);
        prefs.setFlagW106(this.repeatMonday);
        prefs.setFlagW107(this.repeatTuesday);
        prefs.setFlagW108(this.repeatWednesday);
        prefs.setFlagW109(this.repeatThursday);
        prefs.setFlagW110(this.repeatFriday);
        prefs.setFlagW111(this.repeatSaturday);
        prefs.setFlagW112(this.repeatSunday);

        // For a one-shot alarm whose stored time has passed, the time is moved to today's date at
        // the same hour and minute, or to tomorrow if that is also past. Example: at 08:00 on the
        // 10th with 07:30 stored for the 9th, 07:30 on the 10th is earlier than now, so 07:30 on
        // the 11th is stored.
        if (!this.repeat) {
            Calendar cNow = Calendar.getInstance();
            Date now = new Date();
            Calendar wakeUpTime = prefs.getWakeUpTime();
            if (now.getTime() > wakeUpTime.getTimeInMillis()) {
                Calendar cT = Calendar.getInstance();

                cT.set(Calendar.HOUR_OF_DAY, wakeUpTime.get(Calendar.HOUR_OF_DAY));
                cT.set(Calendar.MINUTE, wakeUpTime.get(Calendar.MINUTE));
                cT.set(Calendar.SECOND, 0);
                if (cT.getTimeInMillis() < cNow.getTimeInMillis())
                    cT.add(Calendar.DAY_OF_YEAR, 1);
                prefs.setWakeUpTime(cT);
            }
        }

        // Reset to 0 on every save.
        prefs.setLastStateChangeTime(0L);

        prefs.savePreferences(getApplicationContext());
        // Sent only after savePreferences, so the saved values are already in place when the
        // broadcast goes out.
        CommonUtils.sendActionBroadcast(getApplicationContext(), "10661422-608e-4bfb-834b-d81444406c6c");

        if (!UserPreferences.getInstance(getApplicationContext()).isFlagR1()) {
            // Reads the time back from preferences, so the notification shows the rolled-forward
            // time when the block above changed it.
            scheduleNotification(getApplicationContext(), UserPreferences.getInstance(getApplicationContext()).getWakeUpTime().getTime());
        }
    }

    /**
     * Normalizes the stored time, then binds each settings row and sets its first label; it needs
     * timeFormat, is24HourFormat and customPatternInput already set.
     */
    public final void initViews() {
        UserPreferences prefs = UserPreferences.getInstance(this.getApplicationContext());
        GregorianCalendar c = new GregorianCalendar();
        this.wakeUpTime = (GregorianCalendar) prefs.getWakeUpTime();
        // The stored hour and minute are kept, but the date becomes today's. Example: 06:00
        // stored, now 22:00 on the 10th, gives 06:00 on the 10th, which is in the past, so the
        // check below moves it to 06:00 on the 11th.
        this.wakeUpTime.set(Calendar.YEAR, c.get(Calendar.YEAR));
        this.wakeUpTime.set(Calendar.MONTH, c.get(Calendar.MONTH));
        this.wakeUpTime.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
        // These two steps keep the time from being more than a day ahead or earlier than now.
        if (wakeUpTime.getTimeInMillis() - 24 * 60 * 60 * 1000 > c.getTimeInMillis()) {
            this.wakeUpTime.add(Calendar.DAY_OF_YEAR, -1);
        }
        if (wakeUpTime.getTimeInMillis() < c.getTimeInMillis()) {
            this.wakeUpTime.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The normalized time goes back into the preferences object, although only saveAlarm
        // persists it.
        prefs.setWakeUpTime(this.wakeUpTime);

        // wakeup time
        this.findViewById(R.id.relativeWakeUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current hour and minute. Its listener applies the same
                // two-step day correction against the moment of choice, and then only updates the
                // label.
                new TimePickerDialog(WakeUpActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar c = Calendar.getInstance();
                        wakeUpTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        wakeUpTime.set(Calendar.MINUTE, minute);
                        wakeUpTime.set(Calendar.SECOND, 0);

                        if (wakeUpTime.getTimeInMillis() - 24 * 60 * 60 * 1000 > c.getTimeInMillis()) {
                            wakeUpTime.add(Calendar.DAY_OF_YEAR, -1);
                        }

                        if (wakeUpTime.getTimeInMillis() < c.getTimeInMillis()) {
                            wakeUpTime.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        refreshWakeUpValue();
                    }
                }, wakeUpTime.get(Calendar.HOUR_OF_DAY), wakeUpTime.get(Calendar.MINUTE), is24HourFormat).show();

            }
        });
        refreshWakeUpValue();

        // repeat
        this.findViewById(R.id.relativeRepeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flags go to AlarmRepeatActivity under the same extra keys it
                // returns. The reply arrives in onActivityResult with request code 10050.
                Intent i = new Intent(WakeUpActivity.this, AlarmRepeatActivity.class);
                i.putExtra("repeat", repeat);
                i.putExtra("repeatMonday", repeatMonday);
                i.putExtra("repeatTuesday", repeatTuesday);
                i.putExtra("repeatWednesday", repeatWednesday);
                i.putExtra("repeatThursday", repeatThursday);
                i.putExtra("repeatFriday", repeatFriday);
                i.putExtra("repeatSaturday", repeatSaturday);
                i.putExtra("repeatSunday", repeatSunday);

                startActivityForResult(i, 10050);

            }
        });
        refreshRepeatValue();

        // snooze
        this.snoozeMinutes = prefs.getSnoozeMinutes();
        if (this.snoozeMinutes == 0)
            this.snoozeMinutes = 5;

        findViewById(R.id.relativeWakeUpSnooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current value. Its callback changes only the field
                // and the label; the value is stored when saveAlarm runs.
                ViewDialogHelper.getInstance().showNumberInputDialog(WakeUpActivity.this,
                        getString(R.string.wakeup_snooze),
                        getString(R.string.minutes),
                        snoozeMinutes, new IntCallback() {
                            @Override
                            public void onIntValue(int newValue) {
                                snoozeMinutes = newValue;
                                refreshSnoozeValue();
                            }
                        });
            }
        });
        refreshSnoozeValue();

        // vibration pattern
        TextView textViewWakeUpCustomHint = (TextView) findViewById(R.id.textViewWakeUpCustomHint);
        String cap = getString(R.string.wakeup_vibration_pattern_hint);
        // The separators "/" and ";" in the hint text are shown as commas.
        cap = cap.replace("/", ",");
        cap = cap.replace(";", ",");
        textViewWakeUpCustomHint.setText(cap);
        // Shows the stored pattern; saveAlarm writes back whatever text the field then holds,
        // unchecked.
        this.customPatternInput.setText(String.valueOf(prefs.getVibratePattern()));

        // phone ring
        ViewDialogHelper.getInstance().bindSwitch(
                this.findViewById(R.id.relativeWakeUpPhoneRing),
                this.findViewById(R.id.switchWakeUpRing),
                prefs.isWakeUpRingtoneEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Shows or hides the ringtone chooser button as the ring switch changes.
                        updateRingButtonVisibility();
                    }
                });
        // Called once directly so the button's visibility matches the switch's starting state.
        updateRingButtonVisibility();

        Button ringtoneButton = (Button) findViewById(R.id.buttonWakeUpRing);
        ringtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                // The picker opens on the stored ringtone under request code 10040, and its choice
                // is handled in onActivityResult.
                HeadphonesUiUtils.launchRingtonePicker(WakeUpActivity.this, 10040, prefs.getWakeUpRingtone());
            }
        });
        this.refreshRingtoneName();

        // smartalarm minutes
        ViewDialogHelper.getInstance().bindNumberInput(
                this.findViewById(R.id.textViewSmartAlarmMinutes),
                this,
                getString(R.string.minutes),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        return smartAlarmMinutes;
                    }
                },
                new IntCallback() {
                    @Override
                    public void onIntValue(int newValue) {
                        smartAlarmMinutes = newValue;
                    }
                },
                findViewById(R.id.textViewSmartAlarmMinutes), getString(R.string.minutes));

        // colors
        int color = ContextCompat.getColor(this, R.color.toolbarTab);
        // The status bar and the toolbar get the same colour.
        CommonUtils.setStatusBarColor(getWindow(), color);
        findViewById(R.id.toolbar).setBackgroundColor(color);

        // hide the tagged views when the check matches
        if (new BroadcastChecker().checkCode(this) == BroadcastChecker.expectedCode(41)) {
            final Collection<View> planStatus = CommonUtils.findViewsByTag((ViewGroup) findViewById(R.id.scrollViewMain), LicenseStrings.viewTag);
            for (View v : planStatus) {
                v.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a picker keeps the previous
        // values.
        if (resultCode == RESULT_OK) {
            UserPreferences prefs = UserPreferences.getInstance(this.getApplicationContext());
            if (requestCode == 10040) {
                Uri item = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                try {
                    // A null picked URI makes toString throw; the catch then stores null. The
                    // choice is set on the preferences object, which is saved later by saveAlarm.
                    prefs.setWakeUpRingtone(item.toString());
                } catch (Exception e) {
                    prefs.setWakeUpRingtone(null);
                }
                refreshRingtoneName();
            } else if (requestCode == 10050) {
                // A missing extra reads as false.
                this.repeat = data.getBooleanExtra("repeat", false);
                this.repeatSunday = data.getBooleanExtra("repeatSunday", false);
                this.repeatSaturday = data.getBooleanExtra("repeatSaturday", false);
                this.repeatFriday = data.getBooleanExtra("repeatFriday", false);
                this.repeatThursday = data.getBooleanExtra("repeatThursday", false);
                this.repeatWednesday = data.getBooleanExtra("repeatWednesday", false);
                this.repeatTuesday = data.getBooleanExtra("repeatTuesday", false);
                this.repeatMonday = data.getBooleanExtra("repeatMonday", false);
                // Same rule as in saveAlarm: with no day selected, repeat is cleared before the
                // label is redrawn.
                if (!this.repeatMonday && !this.repeatTuesday &&
                        !this.repeatWednesday && !this.repeatThursday && !this.repeatFriday &&
                        !this.repeatSaturday && !this.repeatSunday) {
                    this.repeat = false;
                }
                refreshRepeatValue();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on entry even though the layout contains the pattern
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Applied before setContentView, so the layout is inflated after the locale change.
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_wakeup);

        EventLogger.logItemView(this, EventLogger.getKeyE());
        this.timeFormat = CommonUtils.getTimeFormat(this, DateFormat.SHORT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.wakeup));

        UserPreferences prefs = UserPreferences.getInstance(this.getApplicationContext());

        CommonUtils.sendActionBroadcast(this.getApplicationContext(), "0e5c18cd-4802-44e1-a493-a52fe814f6e6");
        this.is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
        this.customPatternInput = (EditText) findViewById(R.id.editTextWakeUpCustom);

        // Repeat comes from isFlagR1, the same flag saveAlarm checks before posting the
        // notification; the days come from W106 to W112.
        this.repeat = prefs.isFlagR1();
        this.repeatMonday = prefs.isFlagW106();
        this.repeatTuesday = prefs.isFlagW107();
        this.repeatWednesday = prefs.isFlagW108();
        this.repeatThursday = prefs.isFlagW109();
        this.repeatFriday = prefs.isFlagW110();
        this.repeatSaturday = prefs.isFlagW111();
        this.repeatSunday = prefs.isFlagW112();

        // Must run last, because initViews reads the fields assigned above.
        this.initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Tests the pattern now in the field without saving it.
            case R.id.action_app_test:
                sendTestIntent();
                return true;
            case android.R.id.home:
                // Home saves and finishes with the same 10007 result as the dialog's yes choice.
                this.saveAlarm();
                this.setResult(10007);
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the button text to the title of the stored ringtone, so it reflects a choice made in
     * onActivityResult.
     */
    public final void refreshRingtoneName() {
        UserPreferences prefs = UserPreferences.getInstance(this.getApplicationContext());
        final Button ringtoneButton = (Button) findViewById(R.id.buttonWakeUpRing);
        final String title = HeadphonesUiUtils.getRingtoneTitle(this.getApplicationContext(), prefs.getWakeUpRingtone());
        ringtoneButton.setText(title);
    }

    /**
     * The ringtone button shows only while the ring switch is on.
     */
    public final void updateRingButtonVisibility() {
        final CompoundButton switchWakeUpRing = (CompoundButton) findViewById(R.id.switchWakeUpRing);
        if (switchWakeUpRing.isChecked()) {
            this.findViewById(R.id.buttonWakeUpRing).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.buttonWakeUpRing).setVisibility(View.GONE);
        }
    }

    public final void sendTestIntent() {
        Intent testIntent = CommonUtils.createAppIntent("c8de6438-206e-4dc7-83ba-e402c7a1d2b4");
        // Sends the unsaved text from the field, so a pattern can be tried before it is stored.
        testIntent.putExtra("pattern", this.customPatternInput.getText().toString());
        CommonUtils.sendAppBroadcast(this.getApplicationContext(), testIntent);
    }

    public final void refreshRepeatValue() {
        TextView repeatValueText = (TextView) this.findViewById(R.id.textViewRepeatValue);
        // AlarmRepeatActivity builds the summary as HTML from the current flags.
        String repeatValueHtml = AlarmRepeatActivity.buildRepeatSummary(
                this,
                this.repeat,
                this.repeatMonday,
                this.repeatTuesday,
                this.repeatWednesday,
                this.repeatThursday,
                this.repeatFriday,
                this.repeatSaturday,
                this.repeatSunday
        );
        // From API 24 the form of fromHtml that takes a mode flag is used; older devices only have
        // the one-argument form.
        Spanned replacement = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? Html.fromHtml(repeatValueHtml, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(repeatValueHtml);
        repeatValueText.setText(replacement, TextView.BufferType.SPANNABLE);
    }

    public final void refreshSnoozeValue() {
        TextView snoozeValue = (TextView) findViewById(R.id.textViewWakeUpSnoozeValue);
        // Shows the number alone; the unit comes from the layout, not from here.
        snoozeValue.setText(String.valueOf(snoozeMinutes));
    }

    public final void refreshWakeUpValue() {
        TextView value = (TextView) findViewById(R.id.textViewWakeUpValue);
        // Only the time of day is shown, not the date that the normalization chose.
        value.setText(this.timeFormat.format(this.wakeUpTime.getTime()));
    }

}

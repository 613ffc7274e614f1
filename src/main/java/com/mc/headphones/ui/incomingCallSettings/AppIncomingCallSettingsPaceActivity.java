/*
 * Edits the single incoming-call notification rule kept in UserPreferences. onCreate loads that
 * rule, or creates and registers a default one, then binds switches, two time fields, a
 * do-not-disturb choice and a delay input to it. Time picks are written straight into the rule,
 * while the DND level and the delay are held in fields until saveSettings copies them back along
 * with every switch state. saveSettings then saves the preferences and finishes with RESULT_OK,
 * and both the back key and the home button go through it. The two tip buttons instead finish with
 * their own result codes without saving, and sendTestCall broadcasts a separate test notification.
 */
package com.mc.headphones.ui.incomingCallSettings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.tables5.BaseVoipActivity;
import app.tables9.CallNotifier;
import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.IncomingCallNotification;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.appsettings.ZenModeHelpActivity;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AppIncomingCallSettingsPaceActivity extends BaseVoipActivity {

    private final String tag2 = getClass().getSimpleName();

    /**
     * The settings being edited.
     */
    private IncomingCallNotification settings;

    private boolean active = true;

    /**
     * Base colour for the icon backgrounds, set to -1 just before applyThemeColors reads it.
     */
    private int baseColor;
    /**
     * Never assigned in this class, so it is 0 when copied into both the saved rule and the test
     * notification.
     */
    private int reminderCount;
    /**
     * Formats the start and end times shown in the two time fields.
     */
    private DateFormat timeFormat;

    /**
     * Delay in seconds, edited through the number input and copied to minInterval on save and in
     * the test call.
     */
    private int initialDelay;

    /**
     * DND threshold as stored in the rule, 1..4, or 0 for a list position outside 0..3; written
     * back only in saveSettings.
     */
    private int zenMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadphonesUiUtils.applyLocale(this);
        // Keeps the soft keyboard hidden when the screen opens, although the time fields are
        // EditTexts.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_app_incoming_call_settings_pace);

        EventLogger.logItemView(this, EventLogger.getCurrentKey());

        timeFormat = CommonUtils.getTimeFormat(this, 3);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        // With no stored rule, a default one is created and registered at once, so the later
        // savePreferences writes this same object.
        settings = preferences.getIncomingCall();
        if (settings == null) {
            settings = new IncomingCallNotification(getApplicationContext());
            preferences.setIncomingCall(settings);
        }

        // The rule's icon is scaled to 32 by 32 before it is set as the action bar icon.
        Drawable scaledDrawable = CommonUtils.scaleDrawable(this, settings.getIcon(this), 32, 32);
        getSupportActionBar().setIcon(scaledDrawable);

        getSupportActionBar().setTitle(settings.getDisplayLabel(this));

        {
            // The VoIP switch shows isIgnoreWhenPlaying, and saveSettings writes switchVoipCalls
            // back through setIgnoreWhenPlaying.
            ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeVoipCalls), findViewById(R.id.switchVoipCalls),
                    settings.isIgnoreWhenPlaying());

            TextView textViewVoipAppList = (TextView)findViewById(R.id.textViewVoipCallsAppList);
            // The list of messaging apps is filled in only when the layout contains this text
            // view.
            if (textViewVoipAppList != null) {
                String packs = CallNotifier.getMessagingAppsList();
                textViewVoipAppList.setText(packs);
            }
        }

        // Toggling remind-always shows or hides the start/end range row.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeRemindAlways), findViewById(R.id.switchRemindAlways), settings.isAllDayFilter(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateRemindBetweenVisibility();
                    }
                });
        // Run once directly so the range row matches the loaded state before any toggle happens.
        updateRemindBetweenVisibility();

        // -1 converts to HSV hue 0, saturation 0 and value 1; because the value exceeds 0.85,
        // applyThemeColors clamps both saturation and value to 0.85.
        baseColor = -1;
        applyThemeColors();

        new android.text.format.DateFormat();

        // Both time pickers follow the device's 12- or 24-hour setting.
        boolean format24 = android.text.format.DateFormat.is24HourFormat(this);

        ((EditText) findViewById(R.id.startTimeTextField)).setText(timeFormat.format(settings.getStartDate()));
        ((EditText) findViewById(R.id.endTimeTextField)).setText(timeFormat.format(settings.getEndDate()));

        // The picker opens at the stored start hour and minute.
        findViewById(R.id.startTimeTextField).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog = new TimePickerDialog(AppIncomingCallSettingsPaceActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Builds today's date at the picked hour and minute with seconds zeroed,
                        // then shows the time and stores it in the rule at once, not on save.
                        Calendar cal = new GregorianCalendar();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        cal.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.startTimeTextField)).setText(timeFormat.format(cal.getTime()));
                        settings.setStartTime(cal);
                    }
                }, settings.getStartTime().get(Calendar.HOUR_OF_DAY), settings.getStartTime().get(Calendar.MINUTE), format24);
                dialog.show();
            }
        });

        findViewById(R.id.endTimeTextField).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog = new TimePickerDialog(AppIncomingCallSettingsPaceActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar cal = new GregorianCalendar();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        cal.set(Calendar.SECOND, 0);

                        ((EditText) findViewById(R.id.endTimeTextField)).setText(timeFormat.format(cal.getTime()));
                        settings.setEndTime(cal);
                    }
                }, settings.getEndTime().get(Calendar.HOUR_OF_DAY), settings.getEndTime().get(Calendar.MINUTE), format24);
                dialog.show();
            }
        });

        // Each switch below is read back by id in saveSettings and written through the setter
        // matching the getter used here.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisabled), findViewById(R.id.switchDisabled), settings.isDisabled());

        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreRingMode), findViewById(R.id.switchIgnoreRingMode), settings.isBlockInRingMode());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreVibrateMode), findViewById(R.id.switchIgnoreVibrateMode), settings.isBlockInVibrateMode());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreSilenceMode), findViewById(R.id.switchIgnoreSilenceMode), settings.isBlockInSilentMode());

        ((CompoundButton) findViewById(R.id.switchZenMode)).setChecked(settings.isDndEnabled());
        // Copied so list picks change only this field until saveSettings stores it through
        // setDndThreshold.
        zenMode = settings.getDndThreshold();

        // zen mode values 1..4 map to list positions 0..3
        ViewDialogHelper.getInstance().bindArrayChoiceWithOptions(this, findViewById(R.id.relativeZenMode), new SafeIntGetter() {
            // Any stored value outside 1..4, such as 0, preselects position 0.
            @Override public int computeInt() {
                switch (zenMode)
                {
                    case 1: return 0;
                    case 2: return 1;
                    case 3: return 2;
                    case 4: return 3;
                    default: return 0;
                }
            }
        }, getResources().getStringArray(R.array.zenmode_array), 0, findViewById(R.id.textViewZenModeValue), new IntCallback() {
            // Inverse of computeInt: for example position 2 stores 3, and any position outside
            // 0..3 stores 0.
            @Override public void onIntValue(int val) {
                if (val == 0) zenMode = 1;
                else if (val == 1) zenMode = 2;
                else if (val == 2) zenMode = 3;
                else if (val == 3) zenMode = 4;
                else zenMode = 0;
            }}, false,
                getString(R.string.help), new Runnable() {
                    // The help action opens ZenModeHelpActivity.
                    @Override public void run() {
                        Intent intent = new Intent(AppIncomingCallSettingsPaceActivity.this, ZenModeHelpActivity.class);
                        startActivity(intent);
                    }
                });

        // By this code, the sleeping-time switch shows isBlockWhenCharging and the silence-notify
        // switch shows isSkipAndroidAuto, and saveSettings writes each switch back through the
        // matching setter.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreSleepingTime), findViewById(R.id.switchIgnoreSleepingTime), settings.isBlockWhenCharging());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreSilenceModeNotify), findViewById(R.id.switchIgnoreSilenceModeNotify), settings.isSkipAndroidAuto());

        // The getter reads this field, so the input dialog opens at the latest entered value
        // rather than the stored one.
        initialDelay = settings.getMinInterval();
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.relativeInitialDelay), this, getString(R.string.seconds), new SafeIntGetter() {
            @Override
            public int computeInt() {
                return initialDelay;
            }
        }, new IntCallback() {
            @Override
            public void onIntValue(int val) {
                initialDelay = val;
            }
        }, findViewById(R.id.textViewInitialDelayLabelValue), getString(R.string.seconds));

        {
            // The tip button finishes with result 10085 and an intent built from the same string,
            // without calling saveSettings, so unsaved edits are dropped.
            Button buttonTipsAddCall = (Button) findViewById(R.id.buttonTipsAddCustomCallContact);
            if (buttonTipsAddCall != null) {
                ViewDialogHelper.getInstance().decorateWithTipIcon(this, buttonTipsAddCall);
                buttonTipsAddCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CommonUtils.createAppIntent("10085");
                        setResult(10085, intent);
                        finish();
                    }
                });
            }
        }

        {
            // Same pattern as the previous tip button, using code 10060.
            Button buttonTipsDisableCall = (Button) findViewById(R.id.buttonTipsDisableCallContact);
            if (buttonTipsDisableCall != null) {
                ViewDialogHelper.getInstance().decorateWithTipIcon(this, buttonTipsDisableCall);
                buttonTipsDisableCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CommonUtils.createAppIntent("10060");
                        setResult(10060, intent);
                        finish();
                    }
                });
            }
        }

        onActivityCreated();
    }

    /**
     * Applies the toolbar color and the icon background color.
     */
    private void applyThemeColors() {
        // These starting values are overwritten by colorToHSV on the next lines.
        float[] hsv = new float[] { 0, 0, 1 };
        Paint p1 = new Paint();
        Color.colorToHSV(baseColor, hsv);
        // If either saturation or value is above 0.85, both are set to 0.85 and the hue is kept; a
        // colour with both at or below 0.85 passes through unchanged.
        if (hsv[1] > 0.85f || hsv[2] > 0.85f) {
            hsv[1] = 0.85f;
            hsv[2] = 0.85f;
        }
        int hsvColor = Color.HSVToColor(hsv);

        // The toolbar and the status bar use a fixed resource colour that does not depend on
        // baseColor.
        int toolbarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), toolbarColor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);

        // tint the backgrounds of the views tagged "IconBack"
        ViewGroup scrollViewMain = (ViewGroup) findViewById(R.id.scrollViewMain);
        ArrayList<View> imageIcons = CommonUtils.findViewsByTagContaining(scrollViewMain, "IconBack");

        // Each view tagged "IconBack" gets the clamped colour as its background.
        for (View imageIcon : imageIcons) {
            imageIcon.setBackgroundColor(hsvColor);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app, menu);

        // The test action is hidden, so the menu shows no test entry on this screen.
        MenuItem menuItemStart = menu.findItem(R.id.action_app_test);
        menuItemStart.setVisible(false);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and finishes, and the default back handling in super is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // saveSettings finishes the activity itself, so home needs no extra finish.
            case android.R.id.home:
                saveSettings();
                return true;
            case R.id.action_app_test:
                sendTestCall();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves the settings for this application away for later use.
     */
    private void saveSettings() {
        // If any lookup or setter throws, the catch ends the method, so nothing is saved and the
        // activity stays open.
        try {
            boolean switchRemindAlways = ((CompoundButton) findViewById(R.id.switchRemindAlways)).isChecked();
            boolean Disabled = ((CompoundButton) findViewById(R.id.switchDisabled)).isChecked();

            // Defaults:
            int RemindValue = 0;
            boolean RemindAlwaysOn = false;
            int DismissType = 1;
            boolean DotsPattern = false;

            boolean IgnoreSilenseMode = ((CompoundButton) findViewById(R.id.switchIgnoreSilenceMode)).isChecked();
            boolean IgnoreVibrateMode = ((CompoundButton) findViewById(R.id.switchIgnoreVibrateMode)).isChecked();
            boolean IgnoreRingMode = ((CompoundButton) findViewById(R.id.switchIgnoreRingMode)).isChecked();
            boolean IgnoreSleepingTime = ((CompoundButton) findViewById(R.id.switchIgnoreSleepingTime)).isChecked();
            boolean IgnoreSilenceModeNotify = ((CompoundButton) findViewById(R.id.switchIgnoreSilenceModeNotify)).isChecked();

            boolean ZenMode = ((CompoundButton) findViewById(R.id.switchZenMode)).isChecked();
            boolean VoipCalls = ((CompoundButton) findViewById(R.id.switchVoipCalls)).isChecked();

            UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

            // The fixed defaults above overwrite whatever the rule held for remind value, dismiss
            // type, remind-always and dots pattern.
            settings.setAllDayFilter(switchRemindAlways);
            settings.setRemindValue(RemindValue);
            settings.setDisabled(Disabled);
            settings.setDismissType(DismissType);
            settings.setBlockInRingMode(IgnoreRingMode);
            settings.setBlockInVibrateMode(IgnoreVibrateMode);
            settings.setBlockInSilentMode(IgnoreSilenseMode);
            settings.setBlockWhenCharging(IgnoreSleepingTime);
            settings.setSkipAndroidAuto(IgnoreSilenceModeNotify);
            settings.setReminderCount(reminderCount);
            settings.setRemindAlwaysOn(RemindAlwaysOn);
            // Every save marks the rule enabled and configured, whatever its earlier state.
            settings.setEnabled2(true);
            settings.setDotsPattern(DotsPattern);
            settings.setConfigured(true);
            // The field values for delay and DND level are written here, not the ones loaded in
            // onCreate.
            settings.setMinInterval(initialDelay);
            settings.setDndEnabled(ZenMode);
            settings.setDndThreshold(zenMode);
            settings.setIgnoreWhenPlaying(VoipCalls);

            // Persists the whole preferences object, which has held this rule since onCreate.
            preferences.savePreferences(getApplicationContext());

            setResult(RESULT_OK);

            finish();

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Hides the range row with GONE, which also frees its space, whenever remind-always is
     * checked.
     */
    private void updateRemindBetweenVisibility() {
        if (((CompoundButton) findViewById(R.id.switchRemindAlways)).isChecked()) {
            findViewById(R.id.relativeRemindBetween).setVisibility(View.GONE);
        } else {
            findViewById(R.id.relativeRemindBetween).setVisibility(View.VISIBLE);
        }
    }

    /*
     * Send a test incoming call
     */
    private void sendTestCall() {
        // Builds a fresh notification instead of using the edited rule, so only reminderCount and
        // initialDelay carry over from this screen.
        IncomingCallNotification testIncomingCall = new IncomingCallNotification(getApplicationContext());

        // The current time in milliseconds gives each test a new notification id,
        // "incomingCallTest" followed by that number.
        long id = (new Date()).getTime();

        testIncomingCall.setNotificationId("incomingCallTest" + id);
        testIncomingCall.setPackageName("incomingCallTest");

        testIncomingCall.setRemindValue(0);

        testIncomingCall.setDismissType(1);
        testIncomingCall.setReminderCount(reminderCount);
        testIncomingCall.setRemindAlwaysOn(false);

        testIncomingCall.setEnabled2(true);
        testIncomingCall.setTestCall(true);
        testIncomingCall.setCallerNumber("123");
        testIncomingCall.setCallerName(getString(R.string.test_notify_button));

        testIncomingCall.setMinInterval(initialDelay);

        // The test notification travels as a Parcelable extra named "app" in an app broadcast.
        Intent intent = CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        intent.putExtra("app", (Parcelable) testIncomingCall);

        CommonUtils.sendAppBroadcast(getApplicationContext(), intent);
    }
}

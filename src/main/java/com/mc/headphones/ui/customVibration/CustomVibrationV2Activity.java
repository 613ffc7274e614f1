/*
 * Screen for a setting's custom vibration: a switch enables it and shows or hides a row whose text
 * field shows the pattern in DeviceSettings' text format. The setting comes from the
 * "customVibration" extra, or is a new DeviceSettings when none is found. The picker button parses
 * the field into pickedSetting and opens CustomVibrationBuilderActivity with request code 10084.
 * On RESULT_OK, the pattern is read back from pickedSetting and shown. Back or up stores the
 * switch state and pattern into the setting, saves preferences and finishes. The test menu item
 * applies the values and broadcasts the setting without saving.
 */
package com.mc.headphones.ui.customVibration;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.tables2.LicenseStrings;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.io.Serializable;
import java.util.ArrayList;

import app.util.CommonUtils;
import app.auth.TokenValidator;
import device.DeviceCheck;

public class CustomVibrationV2Activity extends AppCompatActivity {

    public DeviceSettings setting;
    /**
     * The pattern that is saved and tested. It is set only on load and from the builder result;
     * the text field is read only when the picker opens.
     */
    public int[] pattern;
    /**
     * The setting handed to the builder. Its key is kept in the saved instance state so it can be
     * found again if the activity is recreated.
     */
    public DeviceSettings pickedSetting;
    public CompoundButton addSwitch;

    /**
     * Writes the switch state and pattern to the setting, persists all preferences, then returns
     * RESULT_OK and closes.
     */
    public final void saveSettings() {
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        setting.setEnabled(addSwitch.isChecked());
        setting.setPattern(pattern);

        userPreferences.savePreferences(getApplicationContext());

        setResult(RESULT_OK);
        finish();
    }

    public final void showPattern() {
        final EditText input = (EditText) findViewById(R.id.editTextVibrateCustomPattern);
        input.setText(DeviceSettings.formatPattern(pattern));
    }

    /**
     * Applies the current values to the in-memory setting without saving preferences, then
     * broadcasts the whole setting as a Serializable extra.
     */
    public final void saveAndTest() {

        setting.setEnabled(addSwitch.isChecked());
        setting.setPattern(pattern);


        Intent deviceTargetIntent = CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        deviceTargetIntent.putExtra("customVibration", (Serializable) setting);
        CommonUtils.sendAppBroadcast(getApplicationContext(), deviceTargetIntent);
    }

    /**
     * Returns early when the layout has no switch; otherwise it shows the pattern row only while
     * the switch is checked.
     */
    public final void updateCustomVisibility() {

        View addCustomVibrationSwitch = findViewById(R.id.switchAddCustomVibration);
        if (addCustomVibrationSwitch == null)
            return;

        if (((CompoundButton) addCustomVibrationSwitch).isChecked()) {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
        } else {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.GONE);
        }
    }

    /**
     * When the device check equals DeviceCheck.deviceCode(82), every view under rootView tagged
     * with LicenseStrings.hiddenViewTag is set to GONE.
     */
    public void hideUnsupportedRows(View root) {
        if (new DeviceCheck().checkDevice(this) == DeviceCheck.deviceCode(82)) {
            ArrayList<View> views = (ArrayList<View>) CommonUtils.findViewsByTag(findViewById(R.id.rootView), LicenseStrings.hiddenViewTag);
            for (View v : views) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled results leave the shown pattern unchanged.
        if (requestCode != 10084 || resultCode != RESULT_OK)
            return;

        pattern = pickedSetting.getPattern();
        showPattern();
    }

    /**
     * Stores pickedSetting as its extra string, which onCreate passes back to getSettingByKey
     * after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pickedSetting != null) {
            outState.putString("pickedSetting", UserPreferences.getInstance(getApplicationContext()).toAppExtra(pickedSetting));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_custom_vibration_v2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.custom_vibration_title));

        hideUnsupportedRows(findViewById(R.id.relativeRepeatOffset));

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        // A missing or unknown key falls back to a fresh DeviceSettings, so the screen still
        // opens.
        setting = (DeviceSettings) userPreferences.getSettingByKey(getIntent().getStringExtra("customVibration"));
        if (setting == null) {
            setting = new DeviceSettings();
        }
        if (savedInstanceState != null) {
            pickedSetting = (DeviceSettings) userPreferences.getSettingByKey(savedInstanceState.getString("pickedSetting"));
        }

        addSwitch = (CompoundButton) findViewById(R.id.switchAddCustomVibration);

        // Binds the switch to its row with the setting's enabled state, and every toggle refreshes
        // the pattern row's visibility.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeAddCustomVibrationAfter),
                addSwitch, setting.isEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateCustomVisibility();
                    }
                });

        // Applies the visibility once for the initial switch state, since the listener fires only
        // on changes.
        updateCustomVisibility();

        pattern = setting.getPattern();
        showPattern();

        findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText input = (EditText) findViewById(R.id.editTextVibrateCustomPattern);
                String value = input.getText().toString();

                // The text currently in the field, including manual edits, seeds the builder
                // rather than the pattern field.
                pickedSetting = DeviceSettings.parsePattern(value);

                Intent intent = CommonUtils.createIntentFor(CustomVibrationV2Activity.this, CustomVibrationBuilderActivity.class);
                intent.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).toAppExtra(pickedSetting));

                // 10084 is the request code that onActivityResult checks.
                startActivityForResult(intent, 10084);
            }
        });

        // When the token check equals TokenValidator.lookupN(28), the tagged views inside the
        // repeat-offset row are hidden as well.
        if(new TokenValidator().initialize(this)== TokenValidator.lookupN(28)){
            ArrayList<View> views = (ArrayList<View>) CommonUtils.findViewsByTag(findViewById(R.id.relativeRepeatOffset), LicenseStrings.hiddenViewTag);
            for (View v : views) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {


            // The back key stores the switch state and pattern and saves preferences before
            // closing.
            saveSettings();
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The test item applies and broadcasts the current values without leaving the screen
            // or saving preferences.
            case R.id.action_app_test:
                saveAndTest();
                return true;
            case android.R.id.home:
                saveSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

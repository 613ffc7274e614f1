/*
 * A base screen for editing a custom notification. Subclasses fill in and save the form through
 * setupSavedState and saveAndFinish. This class wires the toolbar, the sound chooser, the
 * custom-vibration switch and the pattern builder, and it can broadcast a test notification built
 * from the current form. The public fields hold the state the screen shares: vibrationPattern and
 * selectedSound feed both their text views and the test notification, and customVibration carries
 * a pattern to and from the builder activity and across instance-state saves. In onCreate, views
 * are bound and customVibration is restored before setupSavedState runs, and both the back key and
 * the Up button go through saveAndFinish.
 */
package app.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.extras.LocaleIntentHelper;
import app.licensing.HeadphonesUiUtils;
import app.tables18.BroadcastHelper;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.helper.RingtoneUtils;
import com.mc.headphones.model.CustomNotification;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.customVibration.CustomVibrationBuilderActivity;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.ArrayList;

public abstract class CustomNotificationActivity extends androidx.appcompat.app.AppCompatActivity {


    /**
     * Parsed from the pattern field when the picker opens, restored in onCreate from saved state,
     * and read in onActivityResult. It stays null until one of those happens, and
     * onSaveInstanceState skips it while null.
     */
    public DeviceSettings customVibration;

    /**
     * Within this class it is assigned only in onActivityResult. Until then it holds whatever a
     * subclass set, or null.
     */
    public int[] vibrationPattern;

    /**
     * Ringtone key from the chooser. updateSoundText treats null and the literal "disabled" as
     * special cases, and the test notification passes the value to setMode.
     */
    public String selectedSound;
    public Menu optionsMenu;
    /**
     * Called from onCreate after the views are bound and customVibration is restored, with the
     * same bundle, which is null on a fresh start.
     */
    public abstract void setupSavedState(Bundle savedInstanceState);
    /**
     * Rewrites the pattern field from vibrationPattern through DeviceSettings.formatPattern, so
     * any text typed there is replaced.
     */
    public void updateVibrationPatternText()
    {
        EditText edittext = (EditText)this.findViewById(R.id.editTextVibrateCustomPattern);
        edittext.setText(DeviceSettings.formatPattern(vibrationPattern));
    }



    /**
     * Builds a one-off CustomNotification from the form fields and vibrationPattern, then
     * broadcasts it under the extra "app" on the intent from createAppIntent. Nothing is saved.
     */
    public final void sendTestNotification()
    {

        int customRepeatValue = 0;
        // Any parse failure, such as an empty field, non-digits or a number beyond int range,
        // leaves the repeat count at 0; "3" gives 3.
        try {
            customRepeatValue=Integer.parseInt(((EditText)this.findViewById(R.id.editTextIconRepeat)).getText().toString());
        } catch (Exception e) {
        }
        String customDisplayText = ((EditText)this.findViewById(R.id.editTextDisplayText)).getText().toString();
        boolean skipWhenUnlocked = ((CompoundButton)this.findViewById(R.id.switchAddCustomVibration)).isChecked();
        boolean ttsEnabled = ((CompoundButton)this.findViewById(R.id.switchTTS)).isChecked();

        UserPreferences.getInstance(this.getApplicationContext());
        // Delay and screen delay are both 0, and the same display text is used for the sender name
        // and the body.
        final NotificationRule notification = new CustomNotification("test");
        notification.setDelaySeconds(0);
        notification.setPersistent(true);
        notification.setSenderName(customDisplayText);
        notification.setBodyText(customDisplayText);
        notification.setScreenDelay(0);
        notification.setSkipWhenUnlocked(skipWhenUnlocked);
        notification.setVibratePattern(vibrationPattern);
        notification.setRepeatTimes(customRepeatValue);
        notification.setMode(selectedSound);
        notification.setTtsEnabled(ttsEnabled);

        Intent serviceIntent =CommonUtils.createAppIntent( "25e2dc3e-a50e-422d-bd2b-0006e4e5c992" );
        // The rule is cast to Parcelable for the extra, so this throws ClassCastException unless
        // CustomNotification implements it.
        serviceIntent.putExtra("app", (Parcelable) notification);
        CommonUtils.sendAppBroadcast(getApplicationContext(), serviceIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back saves through saveAndFinish, calls finish, and returns without reaching
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up saves the same way as Back. Help is consumed without any action.
            case android.R.id.home:
                saveAndFinish();
                return true;
            case R.id.action_app_test:
                sendTestNotification();
                return true;
            case R.id.action_help:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public abstract void saveAndFinish();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10084 matches the request code used by the pattern picker button. The new pattern is
        // read from customVibration, not from data, so customVibration must already be set when
        // the builder returns.
        if (requestCode == 10084 && resultCode == Activity.RESULT_OK) {

            this.vibrationPattern = customVibration.getPattern();
            this.updateVibrationPatternText();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as the string from toAppExtra under "customVibration". onCreate reads the same
        // key back through getSettingByKey.
        if (customVibration != null) {
            outState.putString("customVibration", UserPreferences.getInstance(getApplicationContext()).toAppExtra(customVibration));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getIntent();
        // The locale is applied before setContentView, so the inflated layout picks it up.
        HeadphonesUiUtils.applyLocale(this);


        // Both the intent and the bundle extra under that key go through LocaleIntentHelper checks
        // before any view is created.
        LocaleIntentHelper.checkIntent(getIntent());
        Bundle condition =  getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        LocaleIntentHelper.checkBundle(condition);

        setContentView(R.layout.activity_custom_notification);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.custom_notification));
        int tabColor = androidx.core.content.ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(this.getWindow(), tabColor);
        myToolbar.setBackgroundColor(tabColor);

        findViewById(R.id.relativeSound).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser result arrives as an Object, is cast to String, and is stored in
                // selectedSound before the label refreshes.
                RingtoneUtils.showRingtoneChooser(CustomNotificationActivity.this, new ObjectCallback() {
                    @Override
                    public void onValue(Object o) {
                        onSoundSelected((String)o);
                    }

                    public void onSoundSelected(String soundKey) {
                        selectedSound = soundKey;
                        updateSoundText();
                    }
                });
            }
        });
        // Shows the initial sound label. selectedSound is null here unless it was set earlier, so
        // the default text appears.
        updateSoundText();

        // Toggling the switch shows or hides the pattern row through
        // updateCustomVibrationVisibility.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeAddCustomVibrationAfter), findViewById(R.id.switchAddCustomVibration), false, new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCustomVibrationVisibility();
            }
        });
        findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field text is parsed first, so the builder opens with what the user typed
                // and onActivityResult has an object to read back.
                customVibration = DeviceSettings.parsePattern(
                        ((EditText)findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()
                );

                Intent vibrationBuilderIntent = CommonUtils.createIntentFor(CustomNotificationActivity.this, CustomVibrationBuilderActivity.class);

                vibrationBuilderIntent.putExtra("customVibration",
                        UserPreferences.getInstance(CustomNotificationActivity.this.getApplicationContext()).toAppExtra(customVibration));
                startActivityForResult(vibrationBuilderIntent, 10084);
            }
        });




        // Restores customVibration before setupSavedState so the subclass sees it. On a fresh
        // start the field keeps its current value.
        if (savedInstanceState != null) {
            customVibration = (DeviceSettings) UserPreferences.getInstance(getApplicationContext()).getSettingByKey(savedInstanceState.getString("customVibration"));
        }

        setupSavedState(savedInstanceState);




        // When the two BroadcastHelper values match, every view under scrollViewMain tagged with
        // LicenseStrings.scrollableTag is set to GONE, so it also takes no layout space.
        if (new BroadcastHelper().fetchValue(this) == BroadcastHelper.expectedValue(70)) {
            final View scrollView = findViewById(R.id.scrollViewMain);
            ArrayList<View> scrollables = CommonUtils.findViewsByTag(scrollView, LicenseStrings.scrollableTag);

            for(View scrollable : scrollables) {
                scrollable.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_custom_notification, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        UserPreferences.getInstance(this.getApplicationContext());
        // Keeps the menu in optionsMenu for later access. Returning true lets the menu show.
        this.optionsMenu = menu;
        return true;
    }
    /**
     * Shows the pattern row only while the switch is on. It does nothing if the layout has no such
     * switch.
     */
    public void updateCustomVibrationVisibility() {
        View vibrationSwitch = findViewById(R.id.switchAddCustomVibration);
        if(vibrationSwitch != null) {
            if (((CompoundButton) vibrationSwitch).isChecked()) {
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
            } else {
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.GONE);
            }

        }
    }

    /**
     * For example, null shows the caller_name_field_default string, "disabled" shows the disabled
     * label, and any other key shows the ringtone title that RingtoneUtils looks up.
     */
    public void updateSoundText() {
        TextView soundText = (TextView)findViewById(R.id.textViewSoundValue);
        if(this.selectedSound == null) {
            soundText.setText(this.getString(R.string.caller_name_field_default));
        } else if("disabled".equals(this.selectedSound)) {
            soundText.setText(this.getString(R.string.disabled));
        } else {
            soundText.setText(RingtoneUtils.getRingtoneTitleFromString(this.getApplicationContext(), this.selectedSound));
        }
    }
    /**
     * Shows the display-text row only while TTS is on. There is no null check, so the layout must
     * contain switchTTS or this throws.
     */
    public void updateDisplayTextVisibility() {
        CompoundButton tts = (CompoundButton) findViewById(R.id.switchTTS);


        if (tts.isChecked()) {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeDisplayText), View.VISIBLE);
        } else {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeDisplayText), View.GONE);
        }
    }




}

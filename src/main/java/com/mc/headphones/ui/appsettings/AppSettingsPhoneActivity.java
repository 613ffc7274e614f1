/*
 * Edits one notification rule on a settings screen. onCreate copies the inherited rule's values
 * into switches, text fields and the int and String fields below, and the overrides
 * applyRuleChanges and prepareTestRule write the screen state back into a rule. Values edited
 * through dialogs (repeat counts, remind mode, bulk delay, app-name type, ringtone) live in
 * fields, while switch and text values are read straight from the views when a rule is written.
 * Switch listeners call the update* methods, through the static refresh* wrappers, to show or hide
 * dependent rows, and onCreate runs each update* once after its binding so the first layout
 * matches the rule. A custom vibration goes to CustomVibrationBuilderActivity and comes back
 * through onActivityResult, and that DeviceSettings object is serialized across instance-state
 * saves.
 */
package com.mc.headphones.ui.appsettings;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.lookup2.AppSettingsActivity;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.helper.RingtoneUtils;
import com.mc.headphones.model.CallNotification;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.SimpleNotification;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.customVibration.CustomVibrationBuilderActivity;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.ItemCallback;
import com.mc.headphones.ui.helper.ListItem;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.SimpleItem;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsPhoneActivity extends AppSettingsActivity {

    /**
     * Bulk delay in seconds (its row's unit label is R.string.seconds), set from the number dialog
     * and stored in the rule through setMaxRetries, then read back from getMaxRetries.
     */
    public int bulkNotificationDelay;
    /**
     * Pattern shown in the custom-pattern field, loaded from rule.getVibratePattern and replaced
     * by the builder's pattern when that activity returns RESULT_OK.
     */
    public int[] vibratePattern;
    /**
     * Vibration object passed to the builder, built from the pattern field's text when the builder
     * button is pressed and kept across recreation through onSaveInstanceState.
     */
    public DeviceSettings customVibration;
    /**
     * Sound choice stored in the rule through setMode. A null value shows the default label,
     * "disabled" shows the disabled label, and any other value is shown as a ringtone title.
     */
    public String ringtoneUri;
    /**
     * Repeat count from the icon-repeat number dialog, stored through setRepeatTimes.
     */
    public int iconRepeat;
    /**
     * Count from the fixed-remind number dialog, stored through setRepeatMode. Its row shows only
     * while remindMode is 2.
     */
    public int remindFixed;
    /**
     * Index chosen from the repeat-modes array, stored through setScreenDelay. Values 0, 1 and 2
     * decide which remind rows updateRemindViews shows.
     */
    public int remindMode;
    /**
     * 1 selects the notification-title label and any other value the notification-text label.
     * Stored through setPriority.
     */
    public int showAppNameType;

    /**
     * Copies the current screen into the given rule: dialog-backed values come from fields, the
     * rest from live view state. Each setter pairs with the getter that onCreate reads, for
     * example setSkipWhenUnlocked with isSkipWhenUnlocked for the custom-vibration switch. Keep
     * both sides in step when adding a setting. The order matters at the end, where the
     * keep-on-top check overrides the enabled flag that was set earlier.
     */
    @Override
    public void applyRuleChanges(NotificationRule rule) {

        UserPreferences.getInstance(getApplicationContext());
        boolean isCustomVibrationChecked = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();

        View swDisplayLastNotification = findViewById(R.id.switchDisplayLastNotification);
        View swDisplayBulkNotification = findViewById(R.id.switchDisplayBulkNotification);
        View swDisplayContentPrivacy = findViewById(R.id.switchDisplayContentPrivacy);
        View chLastNotificationGrouped = findViewById(R.id.checkboxLastNotificationGrouped);
        View chLastNotificationAlternative = findViewById(R.id.checkboxLastNotificationAlternative);

        View swDisplayTitle = findViewById(R.id.switchDisplayTitle);
        String displayTitle = ((EditText) findViewById(R.id.editTextDisplayTitle)).getText().toString();

        View swDisplayText = findViewById(R.id.switchDisplayText);
        String displayText = ((EditText) findViewById(R.id.editTextDisplayText)).getText().toString();

        View swDisplayShowAppName = findViewById(R.id.switchDisplayShowAppName);

        View swDisplaySmart = findViewById(R.id.switchDisplayNotificationSmartText);
        View swDisplayHideSummary = findViewById(R.id.switchDisplayNotificationHideSummaryText);
        View swDisplayInvert = findViewById(R.id.switchDisplayNotificationInvertTitleText);
        View swNotificationReverseStringsOrder = findViewById(R.id.switchNotificationReverseStringsOrder);

        View swDisplayTextIgnoreWords = findViewById(R.id.editTextDisplayTextIgnoreWords);
        View swDisplayTextIgnoreWordsLine = findViewById(R.id.checkBoxDisplayTextIgnoreWordsLine);

        View swNotificationCompactMode = findViewById(R.id.switchNotificationCompactText);

        CompoundButton swTTS = (CompoundButton) findViewById(R.id.switchTTS);

        // These three come from fields, not views, because number and choice dialogs edit them
        // without a backing widget.
        rule.setRepeatTimes(iconRepeat);
        rule.setScreenDelay(remindMode);
        rule.setRepeatMode(remindFixed);

        // The custom-vibration switch state is kept in the rule's skip-when-unlocked flag, and
        // onCreate binds the switch from isSkipWhenUnlocked.
        rule.setSkipWhenUnlocked(isCustomVibrationChecked);
        rule.setAutoCancel(((CompoundButton) swDisplayTitle).isChecked());
        // The text is stored untrimmed, unlike in prepareTestRule, so surrounding spaces are kept
        // in the saved rule.
        rule.setPackageLabel(displayTitle);
        rule.setPersistent(((CompoundButton) swDisplayText).isChecked());
        rule.setSenderName(displayText);

        rule.setKeepOnTop(((CompoundButton) swDisplayBulkNotification).isChecked());
        rule.setSilentOnly(((CompoundButton) swDisplayContentPrivacy).isChecked());
        
        // The bulk delay is stored in the max-retries slot, and onCreate loads it back from
        // getMaxRetries into bulkNotificationDelay.
        rule.setMaxRetries(this.bulkNotificationDelay);
        rule.setEnabled(((CompoundButton) swDisplayLastNotification).isChecked());
        rule.setActive(((CheckBox) chLastNotificationGrouped).isChecked());
        rule.setAutoOpen(((CheckBox) chLastNotificationAlternative).isChecked());
        // The ignore-words text is stored through setTitle, and onCreate fills the field from
        // getTitle(true).
        rule.setTitle(((EditText) swDisplayTextIgnoreWords).getText().toString());
        rule.setHideText(((CompoundButton) swDisplayTextIgnoreWordsLine).isChecked());
        rule.setHidePreview(((CompoundButton) swDisplayShowAppName).isChecked());
        rule.setPriority(showAppNameType);
        rule.setAlertOnScreenOn(((CompoundButton) swDisplaySmart).isChecked());
        rule.setNotifyPhone(((CompoundButton) swDisplayHideSummary).isChecked());
        rule.setQuietHours(((CompoundButton) swDisplayInvert).isChecked());
        rule.setWearSync(((CompoundButton) swNotificationReverseStringsOrder).isChecked());
        rule.setHeadsetOnly(((CompoundButton) swNotificationCompactMode).isChecked());
        rule.setMode(ringtoneUri);
        // The pattern field shows vibratePattern and takes typed edits; an empty field gives an
        // empty pattern, never null.
        rule.setVibratePatternText(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());

        // Bulk mode wins over last-notification mode. If both switches were on, enabled was just
        // set true above and is cleared here, so the saved rule never has both keep-on-top and
        // enabled set.
        if (rule.isKeepOnTop()) {
            rule.setEnabled(false);
        }
        rule.setTtsEnabled(swTTS.isChecked());
    }

    /**
     * Fills a rule with only the values a test needs: remind, repeat, vibration, sound, app name,
     * title, text and TTS. The bulk, last-notification, privacy and display-tweak switches are not
     * copied. The title and text are trimmed, and fixed sample strings are added at the end.
     */
    @Override
    public void prepareTestRule(NotificationRule rule) {

        boolean isCustomVibrationChecked = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();

        CompoundButton swTTS = (CompoundButton) findViewById(R.id.switchTTS);
        View swDisplayShowAppName = findViewById(R.id.switchDisplayShowAppName);

        // Placeholder text so an enabled but empty field still shows something in the test
        View swDisplayTitle = findViewById(R.id.switchDisplayTitle);
        // Trimming means a field holding only spaces counts as empty and gets the placeholder when
        // its switch is on.
        String displayTitle = ((EditText) findViewById(R.id.editTextDisplayTitle)).getText().toString()
                .trim();
        if (displayTitle.isEmpty() && ((CompoundButton) swDisplayTitle).isChecked()) {
            displayTitle = "abc";
        }

        View swDisplayText = findViewById(R.id.switchDisplayText);
        String displayText = ((EditText) findViewById(R.id.editTextDisplayText)).getText().toString()
                .trim();
        if (displayText.isEmpty() && ((CompoundButton) swDisplayText).isChecked()) {
            displayText = "abc";
        }

        rule.setScreenDelay(remindMode);
        rule.setRepeatMode(remindFixed);

        rule.setSkipWhenUnlocked(isCustomVibrationChecked);
        rule.setRepeatTimes(iconRepeat);
        rule.setHidePreview(((CompoundButton) swDisplayShowAppName).isChecked());

        rule.setPriority(showAppNameType);
        // This reads the activity's own rule field, not the parameter. For a CallNotification
        // whose raw message is non-empty, that message is the sender name, so "Bob" would be used
        // even if the text field holds "abc". Otherwise, or when the raw message is null or empty,
        // the edited display text is used.
        rule.setSenderName((this.rule instanceof CallNotification && this.rule.getRawMessage() != null &&
                        !this.rule.getRawMessage().isEmpty()) ? this.rule.getRawMessage() : displayText);
        rule.setPersistent(((CompoundButton) swDisplayText).isChecked());
        rule.setPackageLabel(displayTitle);

        rule.setAutoCancel(((CompoundButton) swDisplayTitle).isChecked());

        rule.setMode(ringtoneUri);
        rule.setVibratePatternText(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());

        // Fixed sample strings fill the blocked-words and body text so the test has content,
        // whatever the user typed.
        rule.setBlockedWords("Title");
        rule.setBodyText("Text");
        rule.setTtsEnabled(swTTS.isChecked());
    }

    /**
     * Supplies the layout that all findViewById calls in this class resolve against.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_app_settings_phone);
    }

    /**
     * Two results are handled, and any other request code or result only reaches super. RESULT_OK
     * with code 10063 carries a picked ringtone URI. RESULT_OK with code 10084 is the return from
     * the vibration builder started by the picker button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10063 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null URI keeps the previous ringtoneUri, but the label is still refreshed below.
            if (uri != null) {
                this.ringtoneUri = uri.toString();
            }
            updateSoundValue();
        } else if (requestCode == 10084 && resultCode == RESULT_OK) {
            // The pattern is taken from the customVibration field, not from the result intent.
            // That field was set before the builder started, or restored in onCreate after
            // recreation. The pattern field is then rewritten, replacing any typed text.
            vibratePattern = customVibration.getPattern();
            updateVibratePatternField();

        }
    }

    /**
     * Keeps the in-progress vibration object so a recreated activity can still read its pattern in
     * onActivityResult. Nothing is stored while it is null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (customVibration != null) {
            outState.putString("customVibration", UserPreferences.getInstance(getApplicationContext()).serialize(customVibration));
        }
    }
    
    /**
     * Every dialog-backed field is loaded from the rule before its binding, so each SafeIntGetter
     * returns the rule's value on first display. Each switch binding is followed by the matching
     * update* call, because the listener alone does not set the dependent views' first state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a rule there is nothing to edit. Returning before any view work also means no
        // listener or field is set up.
        if (rule == null) {
            finish();
            return;
        }

        // The key matches the one written in onSaveInstanceState, so the builder's object survives
        // recreation.
        if (savedInstanceState != null) {
            customVibration = (DeviceSettings) UserPreferences.getInstance(getApplicationContext()).getSettingByKey(savedInstanceState.getString("customVibration"));
        }

        UserPreferences.getInstance(getApplicationContext());

        ViewDialogHelper.getInstance().bindExpandToggle(this, 
                findViewById(R.id.relativeBasicsShowMore), 
                findViewById(R.id.containerBasics));

        ViewDialogHelper.getInstance().bindExpandToggle(this, 
                findViewById(R.id.relativeDisplayShowMore), 
                findViewById(R.id.containerDisplay));

        // Expanding the advanced section also reveals containerBoxTime, which is hidden just
        // below. The time box therefore appears only after that section has been opened.
        ViewDialogHelper.getInstance().bindExpandToggleWithCallback(this, 
                findViewById(R.id.relativeAdvancedShowMore), 
                findViewById(R.id.containerAdvanced), 
                new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.containerBoxTime).setVisibility(View.VISIBLE);
                    }
                });

        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.containerBoxTime), View.GONE);
        // Guarded so a layout without the quick-tips row does not throw.
        if (findViewById(R.id.relativeTimeQuickTips) != null) {
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeTimeQuickTips), View.GONE);
        }

        this.remindFixed = (rule.getRepeatMode());
        ViewDialogHelper.getInstance().bindNumberInput(
                    findViewById(R.id.relativeRemindFixed), this, getString(R.string.times),
                    new SafeIntGetter() {
                        @Override
                        public int computeInt() {
                            return remindFixed;
                        }
                    }, new IntCallback() {
                        @Override
                        public void onIntValue(int value) {
                            remindFixed = (value);
                        }
                    },
                    findViewById(R.id.textViewRepeatVibrationForValue), getString(R.string.times)
            );

        this.ringtoneUri = (rule.getMode());
        // The chooser's callback stores the chosen value as a String in ringtoneUri and refreshes
        // the label. It goes through the static wrappers because it runs inside an anonymous
        // class.
        findViewById(R.id.relativeSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtoneUtils.showRingtoneChooser(AppSettingsPhoneActivity.this, new ObjectCallback() {
                    @Override
                    public void onValue(Object value) {
                        this.applyRingtone((String)value);
                    }

                    public void applyRingtone (String ringtoneUri) {

                        setRingtoneUri(AppSettingsPhoneActivity.this, ringtoneUri);
                        refreshSoundValue(AppSettingsPhoneActivity.this);
                    }
                });
            }
        });
        // Shows the rule's current sound before the user picks anything.
        updateSoundValue();

        // The TTS switch listener only toggles the display box. The switch value itself is read
        // when a rule is written.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeTTS),
                findViewById(R.id.switchTTS), rule.isTtsEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshTtsVisibility(AppSettingsPhoneActivity.this);
                    }
                });
        updateTtsVisibility();

        this.iconRepeat = (rule.getRepeatTimes());
        ViewDialogHelper.getInstance().bindNumberInput(
                    findViewById(R.id.relativeIconRepeat), this, getString(R.string.times),
                    new SafeIntGetter() {
                        @Override
                        public int computeInt() {
                            return AppSettingsPhoneActivity.this.iconRepeat;
                        }
                    }, new IntCallback() {
                        @Override
                        public void onIntValue(int value) {
                            iconRepeat = (value);
                        }
                    }, findViewById(R.id.textViewIconRepeatValue), getString(R.string.times)
            );

        this.remindMode = (rule.getScreenDelay());
        // The first option's label is replaced with R.string.main_screen_app_repeat. The index the
        // user picks is stored unchanged in remindMode.
        String[] modes = getResources().getStringArray(R.array.v2_repeat_modes_array);
        modes[0] = getString(R.string.main_screen_app_repeat);
        ViewDialogHelper.getInstance().bindArrayChoiceSimple(this,
                findViewById(R.id.relativeRemindMode),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        return remindMode;
                    }
                },
                modes,
                findViewById(R.id.textViewRemindModeValue), new IntCallback() {
                        @Override
                        public void onIntValue(int value) {
                            // Choosing a mode updates the dependent rows at once. For example,
                            // picking index 2 shows both the remind-every row and the fixed-count
                            // row.
                            remindMode = (value);
                            updateRemindViews();
                        }
                });
        // Sets the remind rows for the rule's saved mode on first display.
        updateRemindViews();

        View wakeupCustomPatternExample = findViewById(R.id.textViewCustomPatternHint);
        if (wakeupCustomPatternExample != null) {
            TextView tv = (TextView) wakeupCustomPatternExample;
            // The hint is shown with both '/' and ';' turned into ',' so its separators appear as
            // commas.
            tv.setText(getString(R.string.wakeup_vibration_pattern_hint)
                    .replace("/", ",")
                    .replace(";", ","));
        }

        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeAddCustomVibrationAfter),
                findViewById(R.id.switchAddCustomVibration), rule.isSkipWhenUnlocked(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshCustomVibrationVisibility(AppSettingsPhoneActivity.this);
                    }
                });

        updateCustomVibrationVisibility();

        this.vibratePattern = (rule.getVibratePattern());
        updateVibratePatternField();
        findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field text, including typed edits, is parsed into customVibration
                // before it is serialized into the intent. The builder therefore starts from what
                // the field shows, and onActivityResult reads the same field under code 10084.
                setCustomVibration(AppSettingsPhoneActivity.this,
                        DeviceSettings.parsePattern(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).
                        getText().toString()));

                Intent intent = CommonUtils.createIntentFor(AppSettingsPhoneActivity.this, CustomVibrationBuilderActivity.class);
                intent.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).
                        serialize(customVibration));
                startActivityForResult(intent, 10084);
            }
        });

        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeDisplayTitle),
                findViewById(R.id.switchDisplayTitle), rule.isAutoCancel(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshDisplayTitleVisibility(AppSettingsPhoneActivity.this);
                    }
                });
        updateDisplayTitleVisibility();

        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeDisplayText),
                findViewById(R.id.switchDisplayText), rule.isPersistent(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshDisplayTextVisibility(AppSettingsPhoneActivity.this);
                    }
                });
        updateDisplayTextVisibility();

        // Turning bulk on turns last-notification off. That setChecked(false) fires the other
        // switch's listener, which refreshes its checkboxes and then does nothing more, because
        // its own switch is now unchecked, so the two listeners do not loop.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeDisplayBulkNotification),
                findViewById(R.id.switchDisplayBulkNotification), rule.isKeepOnTop(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshBulkDelayVisibility(AppSettingsPhoneActivity.this);
                        // Bulk and last-notification modes exclude each other
                        CompoundButton swLast = findViewById(R.id.switchDisplayLastNotification);
                        if (buttonView.isChecked() && swLast.isChecked()) {
                            swLast.setChecked(false);
                        }
                    }
                });
        updateBulkDelayVisibility();

        // Loaded after the bulk switch is bound. The number dialog reads this field whenever it
        // opens.
        this.bulkNotificationDelay = rule.getMaxRetries();
        ViewDialogHelper.getInstance().bindNumberInput(
                    findViewById(R.id.containerNotificationBulkDelay), this,
                        getString(R.string.app_settings_display_bulk_notification_title),
                    new SafeIntGetter() {
                        @Override
                        public int computeInt() {
                            return AppSettingsPhoneActivity.this.bulkNotificationDelay;
                        }
                    }, new IntCallback() {
                        @Override
                        public void onIntValue(int value) {
                            bulkNotificationDelay = (value);
                        }
                    }, findViewById(R.id.textViewNotificationBulkDelayValue), getString(R.string.seconds)
            );

        // These switches are bound to their rule values without a listener. Their state is read
        // only when applyRuleChanges runs.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisplayContentPrivacy),
                findViewById(R.id.switchDisplayContentPrivacy), rule.isSilentOnly());

        // Mirror of the bulk switch. Turning last-notification on clears bulk, and the same
        // unchecked-state check stops the listeners from bouncing back.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeDisplayLastNotification),
                findViewById(R.id.switchDisplayLastNotification), rule.isEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshLastNotificationVisibility(AppSettingsPhoneActivity.this);
                        CompoundButton swBulk = findViewById(R.id.switchDisplayBulkNotification);
                        if (buttonView.isChecked() && swBulk.isChecked()) {
                            swBulk.setChecked(false);
                        }
                    }
                });
        updateLastNotificationVisibility();

        ((CompoundButton) findViewById(R.id.checkboxLastNotificationGrouped)).setChecked(rule.isActive());
        ((CompoundButton) findViewById(R.id.checkboxLastNotificationAlternative)).setChecked(rule.isAutoOpen());

        this.showAppNameType = (rule.getPriority());
        // Turning the switch on opens a two-option dialog: 0 for notification text and 1 for
        // notification title. Turning it off leaves showAppNameType as it was, and that value is
        // still written through setPriority.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeDisplayShowAppName),
                findViewById(R.id.switchDisplayShowAppName), rule.isHidePreview(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            List<ListItem> optionsList = new ArrayList<>();
                            optionsList.add(new SimpleItem(getString(R.string.notification_text), 0));
                            optionsList.add(new SimpleItem(getString(R.string.notification_title), 1));
                            ViewDialogHelper.getInstance().showChoiceDialog(AppSettingsPhoneActivity.this, new SafeIntGetter() {
                                        @Override
                                        public int computeInt() {
                                            return AppSettingsPhoneActivity.this.showAppNameType;
                                        }
                                    }, getString(R.string.choose),
                                optionsList,
                                new ItemCallback() {
                                    @Override
                                    public void onItemSelected(ListItem item) {
                                        showAppNameType = (item.getType());
                                        refreshShowAppNameText(AppSettingsPhoneActivity.this);
                                    }
                                });
                        }
                    }
                });
        // Shows the label for the rule's saved type before any dialog is opened.
        updateShowAppNameText();

        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisplayNotificationSmartText),
                findViewById(R.id.switchDisplayNotificationSmartText), rule.isAlertOnScreenOn());

        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisplayNotificationHideSummaryText),
                findViewById(R.id.switchDisplayNotificationHideSummaryText), rule.isNotifyPhone());

        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisplayInvertNotificationTitleText),
                findViewById(R.id.switchDisplayNotificationInvertTitleText), rule.isQuietHours());

        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeNotificationReverseStringsOrder),
                findViewById(R.id.switchNotificationReverseStringsOrder), rule.isWearSync());

        // String.valueOf turns the getter result into text. A null sender name or package label
        // would show as the four characters null.
        View displayText = findViewById(R.id.editTextDisplayText);
        if (displayText != null) {
            ((EditText) displayText).setText(String.valueOf(rule.getSenderName()));
        }

        displayText = findViewById(R.id.editTextDisplayTitle);
        if (displayText != null) {
            ((EditText) displayText).setText(String.valueOf(rule.getPackageLabel()));
        }

        displayText = findViewById(R.id.editTextDisplayTextIgnoreWords);
        if (displayText != null) {
            ((EditText) displayText).setText(rule.getTitle(true));
        }

        // The ignore-words checkbox is restored from isHideText, the pair of setHideText in
        // applyRuleChanges.
        displayText = findViewById(R.id.checkBoxDisplayTextIgnoreWordsLine);
        if (displayText != null) {
            ((CompoundButton) displayText).setChecked(rule.isHideText());
        }

        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeNotificationCompactText),
                findViewById(R.id.switchNotificationCompactText), rule.isHeadsetOnly());

        // Call notifications hide the whole filters box.
        if (rule instanceof CallNotification) {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.containerBoxFilters), View.GONE);
        }
    }

    /**
     * Builds the menu from the rule's type. Call notifications get items 201 and 202. Other rules
     * get 101 to 103, plus 100 for call apps. Rules from LicenseStrings.PACKAGE_NAME and
     * SimpleNotification rules get no extra items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // onCreate finishes the activity when the rule is null, but the menu can still be created,
        // so return before any rule access.
        if (rule == null) {
            return true;
        }

        if (rule instanceof CallNotification) {
            menu.add(Menu.NONE, 201, 0, getString(R.string.main_add_custom_contact));
            menu.add(Menu.NONE, 202, 0, getString(R.string.app_disable_custom_contact));
        } else {
            if (!LicenseStrings.PACKAGE_NAME.equals(rule.getPackageName()) &&
                    !(rule instanceof SimpleNotification)) {

                if (NotificationRule.isCallApp(rule.getPackageName())) {
                    menu.add(Menu.NONE, 100, 0, getString(R.string.app_tips_mute_groups));
                }

                menu.add(Menu.NONE, 101, 0, getString(R.string.main_add_custom_contact));
                menu.add(Menu.NONE, 102, 0, getString(R.string.app_add_custom_weekend));
                menu.add(Menu.NONE, 103, 0, getString(R.string.app_system_info));
            }
        }
        return true;
    }

    /**
     * Item ids match those added in onCreateOptionsMenu. Unmatched ids, including ones added by
     * the base class, go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 100:
                resetFilterViews();
                return true;
            case 101:
                startAddCustomContact();
                return true;
            case 102:
                // The inherited weekend listener is invoked directly with a null view, so it must
                // not use its view argument.
                addWeekendListener.onClick(null);
                return true;
            case 103:
                // Shows the package name, then opens the system app-details screen for it. Any
                // failure to start that screen is caught and printed so the menu action cannot
                // crash the activity.
                Toast.makeText(this, rule.getPackageName(), Toast.LENGTH_LONG).show();
                try {
                    Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                    myAppSettings.setData(Uri.parse("package:" + rule.getPackageName()));
                    startActivity(myAppSettings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 201:
                // Sets result code 10085 with a matching intent and closes, leaving the caller to
                // act on the code. Item 202 does the same with 10060.
                setResult(10085, CommonUtils.createAppIntent("10085"));
                finish();
                return true;
            case 202:
                setResult(10060, CommonUtils.createAppIntent("10060"));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes vibratePattern in DeviceSettings' text format into the editable field, overwriting
     * anything typed there.
     */
    public final void updateVibratePatternField() {
        ((EditText) findViewById(R.id.editTextVibrateCustomPattern)).setText(DeviceSettings.formatPattern(this.vibratePattern));
    }

    /**
     * Shows or hides the remind rows by mode: 0 hides both, 1 shows only remind-every, 2 shows
     * both. Any other value leaves the rows as they are. It returns early when the layout has no
     * fixed-remind row.
     */
    public final void updateRemindViews() {
        if (findViewById(R.id.relativeRemindFixed) == null) {
            return;
        }

        UserPreferences.getInstance(getApplicationContext());

        switch (remindMode) {
            case 0: {
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeRemindEvery), View.GONE);
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeRemindFixed), View.GONE);
                break;
            }
            case 1: {
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeRemindEvery), View.VISIBLE);
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeRemindFixed), View.GONE);
                break;
            }
            case 2: {
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeRemindEvery), View.VISIBLE);
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeRemindFixed), View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The custom-pattern row is visible only while the custom-vibration switch is on. Nothing
     * changes if the switch is absent.
     */
    public final void updateCustomVibrationVisibility() {
        View ctrl = findViewById(R.id.switchAddCustomVibration);
        if (ctrl != null) {
            if (((CompoundButton) ctrl).isChecked()) {
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
            } else {
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeCustomVibratePattern), View.GONE);
            }
        }
    }

    /**
     * The bulk-delay container follows the bulk switch, and nothing changes unless both views
     * exist.
     */
    public final void updateBulkDelayVisibility() {
        View sw = findViewById(R.id.switchDisplayBulkNotification);
        View container = findViewById(R.id.containerNotificationBulkDelay);
        if (container != null && sw != null) {
            if (((CompoundButton) sw).isChecked()) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both last-notification checkboxes follow the switch together. Their checked state is kept
     * while hidden and is still saved by applyRuleChanges.
     */
    public final void updateLastNotificationVisibility() {
        View sw = findViewById(R.id.switchDisplayLastNotification);
        if (sw != null) {
            findViewById(R.id.checkboxLastNotificationGrouped).setVisibility(((CompoundButton) sw).isChecked() ? View.VISIBLE : View.GONE);
            findViewById(R.id.checkboxLastNotificationAlternative).setVisibility(((CompoundButton) sw).isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only type 1 picks the title label, so 0 or any unexpected value shows the text label.
     */
    public final void updateShowAppNameText() {
        View textView = findViewById(R.id.textViewDisplayShowAppNameFieldValue);
        if (showAppNameType == 1) {
            ((TextView) textView).setText(getString(R.string.notification_title));
        } else {
            ((TextView) textView).setText(getString(R.string.notification_text));
        }
    }

    /**
     * The text field is hidden, not cleared, when the switch is off, and its content is still
     * saved.
     */
    public final void updateDisplayTextVisibility() {
        if (((CompoundButton) findViewById(R.id.switchDisplayText)).isChecked()) {
            findViewById(R.id.editTextDisplayText).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.editTextDisplayText).setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the title field: hidden while off, but its content is kept and saved.
     */
    public final void updateDisplayTitleVisibility() {
        if (((CompoundButton) findViewById(R.id.switchDisplayTitle)).isChecked()) {
            findViewById(R.id.editTextDisplayTitle).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.editTextDisplayTitle).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the label in order: null gives the default name, the literal "disabled" gives the
     * disabled label, and any other string is resolved to a ringtone title by RingtoneUtils.
     */
    public final void updateSoundValue() {
        TextView soundView = (TextView) findViewById(R.id.textViewSoundValue);
        if (this.ringtoneUri == null) {
            soundView.setText(getString(R.string.caller_name_field_default));
        } else if ("disabled".equals(this.ringtoneUri)) {
            soundView.setText(getString(R.string.disabled));
        } else {
            soundView.setText(RingtoneUtils.getRingtoneTitleFromString(getApplicationContext(), this.ringtoneUri));
        }
    }

    /**
     * Gives the status bar and the toolbar, if present, the same background color.
     */
    @Override
    public void setupRows() {

        int statusBgColor = ContextCompat.getColor(this, R.color.backgroundStartupScreen);
        CommonUtils.applyStatusBarColor(getWindow(), statusBgColor, true);

        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            Toolbar tb = (Toolbar) toolbar;
            tb.setBackgroundColor(statusBgColor);
        }
    }

    /**
     * The display box is shown only while TTS is on.
     */
    public final void updateTtsVisibility() {
        if (((CompoundButton) findViewById(R.id.switchTTS)).isChecked()) {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.containerBoxDisplay), View.VISIBLE);
        } else {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.containerBoxDisplay), View.GONE);
        }
    }

    /**
     * Static accessors let the anonymous listeners and callbacks read and write the activity's
     * fields through an explicit instance.
     */
    public static int getBulkNotificationDelay(AppSettingsPhoneActivity activity) {
        return activity.bulkNotificationDelay;
    }

    public static DeviceSettings getCustomVibration(AppSettingsPhoneActivity activity) {
        return activity.customVibration;
    }

    public static int getIconRepeat(AppSettingsPhoneActivity activity) {
        return activity.iconRepeat;
    }

    public static int getRemindFixed(AppSettingsPhoneActivity activity) {
        return activity.remindFixed;
    }

    public static int getRemindMode(AppSettingsPhoneActivity activity) {
        return activity.remindMode;
    }

    public static int getShowAppNameType(AppSettingsPhoneActivity activity) {
        return activity.showAppNameType;
    }

    public static void setBulkNotificationDelay(AppSettingsPhoneActivity activity, int value) {
        activity.bulkNotificationDelay = value;
    }

    public static void setCustomVibration(AppSettingsPhoneActivity activity, DeviceSettings value) {
        activity.customVibration = value;
    }

    public static void setIconRepeat(AppSettingsPhoneActivity activity, int value) {
        activity.iconRepeat = value;
    }

    public static void setRemindFixed(AppSettingsPhoneActivity activity, int value) {
        activity.remindFixed = value;
    }

    public static void setRemindMode(AppSettingsPhoneActivity activity, int value) {
        activity.remindMode = value;
    }

    public static void setRingtoneUri(AppSettingsPhoneActivity activity, String value) {
        activity.ringtoneUri = value;
    }

    public static void setShowAppNameType(AppSettingsPhoneActivity activity, int value) {
        activity.showAppNameType = value;
    }

    /**
     * Static wrappers used by the listeners in onCreate to re-run the matching update method on
     * the given activity.
     */
    public static void refreshRemindViews(AppSettingsPhoneActivity activity) {
        activity.updateRemindViews();
    }

    public static void refreshCustomVibrationVisibility(AppSettingsPhoneActivity activity) {
        activity.updateCustomVibrationVisibility();
    }

    public static void refreshBulkDelayVisibility(AppSettingsPhoneActivity activity) {
        activity.updateBulkDelayVisibility();
    }

    public static void refreshLastNotificationVisibility(AppSettingsPhoneActivity activity) {
        activity.updateLastNotificationVisibility();
    }

    public static void refreshShowAppNameText(AppSettingsPhoneActivity activity) {
        activity.updateShowAppNameText();
    }

    public static void refreshDisplayTextVisibility(AppSettingsPhoneActivity activity) {
        activity.updateDisplayTextVisibility();
    }

    public static void refreshDisplayTitleVisibility(AppSettingsPhoneActivity activity) {
        activity.updateDisplayTitleVisibility();
    }

    public static void refreshSoundValue(AppSettingsPhoneActivity activity) {
        activity.updateSoundValue();
    }

    public static void refreshTtsVisibility(AppSettingsPhoneActivity activity) {
        activity.updateTtsVisibility();
    }

}

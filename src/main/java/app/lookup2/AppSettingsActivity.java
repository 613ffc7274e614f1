/*
 * Edits one notification rule: onCreate loads the rule named by the "app" intent extra from
 * UserPreferences and copies its values into switches, number inputs, time pickers and word-filter
 * rows. saveSettings reads every control back into the rule, registers the rule if it is new,
 * persists preferences and finishes. Numeric values live in the activity's int fields while the
 * screen is open and reach the rule only in saveSettings, but start and end times are written to
 * the rule as soon as a picker closes. Subclasses supply the layout through initLayout before any
 * view lookup, plus hooks for extra rows, last changes before saving and changes to a test rule
 * before it is broadcast. Back, the home button and the weekend and custom-contact flows all go
 * through saveSettings; the last two then open a fresh settings screen for a copy of the rule.
 */
package app.lookup2;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.licensing.HeadphonesUiUtils;
import app.tables14.ByteTables;
import app.tables2.LicenseStrings;
import app.tables9.CallNotifier;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.CallNotification;
import com.mc.headphones.model.ContactCallNotification;
import com.mc.headphones.model.MissedCallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.SimpleNotification;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.appsettings.AppSettingsPhoneActivity;
import com.mc.headphones.ui.appsettings.ZenModeHelpActivity;
import com.mc.headphones.ui.helper.SafeStringGetter;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.Date;
import java.util.List;

/**
 * Settings screen for a single notification rule: content filters, reminders,
 * time window, weekdays and ringer-mode options.
 */
public abstract class AppSettingsActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Simple class name of the concrete subclass, resolved at runtime, so each subclass gets its
     * own tag.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Rule being edited, set in onCreate from UserPreferences.getSettingByKey; every other method
     * assumes it is non-null, which holds because onCreate finishes early when the lookup returns
     * null.
     */
    public NotificationRule rule;
    /**
     * Read from the "isNew" intent extra; when true, saveSettings adds the rule to UserPreferences
     * before saving instead of only saving.
     */
    public boolean isNewRule;
    /**
     * Display label of the rule's app, used as the base of the toolbar title; it stays "" when the
     * package lookup in onCreate fails, so titles then start with " - ".
     */
    public String appLabel = "";
    /**
     * Working copy of the rule heading, edited through the rule-name row and written back by
     * saveSettings; a non-empty value takes priority over every other title in updateTitle.
     */
    public String ruleName;

	/**
	 * Working copies of numeric rule values: onCreate fills them from the rule, the number-input
	 * bindings change them through lambdas, and saveSettings writes them back, so edits are lost
	 * if the screen closes without saving.
	 */
	public int remindSeconds;
	public int initialDelay;
	public int smartChangeWords;
	public int ignoreSameSeconds;
	public int repeatIgnoreSeconds;
	public int zenMode;
	public final long createdAt = System.currentTimeMillis();

    /**
     * Opens the system contact picker; the chosen contact comes back in onActivityResult under
     * request code 10018.
     */
    public final View.OnClickListener pickContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the permission helper returns false nothing is launched, so a second tap is
            // needed after permission is granted.
            if (!CallNotifier.requestContactsPermission(AppSettingsActivity.this)) {
                return;
            }
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactIntent, 10018);
        }
    };

    /**
     * Always targets AppSettingsPhoneActivity, whatever subclass is running; the weekend and
     * custom-contact flows use it to open a second settings screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AppSettingsPhoneActivity.class);
    }

    /**
     * Reads every control into the rule, lets the subclass add its own values, registers a new
     * rule by its type, persists preferences, sets a result and finishes. Any exception in the
     * outer block is swallowed, in which case nothing after the failing step runs and the screen
     * stays open.
     */
    public final void saveSettings() {
        try {
            boolean isCustomVacation = false;
            boolean isDisabled = false;
            boolean isUseSmartCharge = false;
            boolean isHasRepeatIgnore = false;
            boolean isSmartFilter = false;
            boolean isIgnoreChatGroups = false;
            boolean isIgnoreChatViaWeb = false;
            boolean isIncludeWords = false;
            // A switch that cannot be read leaves itself and all following ones off
            try {
                isCustomVacation = ((android.widget.CompoundButton) this.findViewById(R.id.switchRemindAlways)).isChecked();
                isDisabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchDisabled)).isChecked();
                isUseSmartCharge = ((android.widget.CompoundButton) this.findViewById(R.id.switchNotificationSmartChangeText)).isChecked();
                isHasRepeatIgnore = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreSameNotification)).isChecked();
                isSmartFilter = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterContentSmart)).isChecked();
                isIgnoreChatGroups = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterContentIgnoreChatGroups)).isChecked();
                isIgnoreChatViaWeb = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterContentIgnoreWeb)).isChecked();
                isIncludeWords = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterContentInclusive)).isChecked();
            } catch (Exception e) {
            }

            // Filter rows are joined with ";;;||;;;", the delimiter restoreInclusiveFilters splits
            // on. The separator is added only once the text so far is non-empty, so rows "a", "b"
            // give "a;;;||;;;b", while rows "", "b" give just "b".
            String filterContentWords = "";
            if (isIncludeWords) {
                List<View> filterEditViews = CommonUtils.findViewsByTag((LinearLayout) findViewById(R.id.filterInclusiveContainer), "filterEdit");
                for (View v : filterEditViews) {
                    // An empty first row therefore adds no separator, and empty rows after the
                    // first add a separator with no word, e.g. "a", "" gives "a;;;||;;;".
                    if (!filterContentWords.equals("")) {
                        filterContentWords += ";;;||;;;";
                    }
                    EditText et = (EditText) v;
                    filterContentWords += et.getText().toString();
                }
            }
            // Same join as the inclusive words, into filterContentExcludedWords, which
            // restoreExclusiveFilters later splits again.
            boolean isBlockOnContent = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterContentExclusive)).isChecked();
            String filterContentExcludedWords = "";
            if (isBlockOnContent) {
                List<View> filterEditViews = CommonUtils.findViewsByTag((LinearLayout) findViewById(R.id.filterExclusiveContainer), "filterEdit");
                for (View v : filterEditViews) {
                    if (!filterContentExcludedWords.equals("")) {
                        filterContentExcludedWords += ";;;||;;;";
                    }
                    EditText et = (EditText) v;
                    filterContentExcludedWords += et.getText().toString();
                }
            }
            // This switch is shown as the inverse of isDismissOnOpen, so it is inverted again when
            // written back below.
            boolean isDismissOnOpen = ((android.widget.CompoundButton) this.findViewById(R.id.switchNotificationRecentOnly)).isChecked();
            // Derived from the number input rather than a switch: 0 seconds gives false, any other
            // value, e.g. 30, gives true for setNotifyOnCall.
            boolean isHasRepeatWords = repeatIgnoreSeconds != 0;
            boolean isIgnoreSilenceInCar = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreSilenceMode)).isChecked();
            boolean isIgnoreVibrateInCar = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreVibrateMode)).isChecked();
            boolean isIgnoreDefaultInCar = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreRingMode)).isChecked();
            boolean isScreenOn = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreAllNotificationScreenUnlockedForce)).isChecked();
            boolean isScreenNotActive = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreAllNotificationScreenUnlocked)).isChecked();
            boolean isCarInForeground = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreAllNotificationScreenOn)).isChecked();
            // The two dependent switches sit inside a wrapper that updateScreenUnlockedVisibility
            // hides while the force switch is off, so they are cleared here to keep hidden
            // settings from being saved.
            if (!isScreenOn) {
                isCarInForeground = false;
                isScreenNotActive = false;
            }
            boolean isIgnoreCharging = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreSleepingTime)).isChecked();
            boolean isIgnoreSilenceMode = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreSilenceModeNotify)).isChecked();
            boolean isIgnoreUnknown = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreUnknownNumbers)).isChecked();
            boolean isShowContactName = ((android.widget.CompoundButton) this.findViewById(R.id.switchDisplayUnknownNumbers)).isChecked();
            boolean isDynamicTitle = ((android.widget.CompoundButton) this.findViewById(R.id.switchContactName)).isChecked();
            boolean isMondayEnabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterMonday)).isChecked();
            boolean isTuesdayEnabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterTuesday)).isChecked();
            boolean isWednesdayEnabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterWednesday)).isChecked();
            boolean isThursdayEnabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterThursday)).isChecked();
            boolean isFridayEnabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterFriday)).isChecked();
            boolean isSaturdayEnabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterSaturday)).isChecked();
            boolean isSundayEnabled = ((android.widget.CompoundButton) this.findViewById(R.id.switchFilterSunday)).isChecked();
            boolean isHasZenDnd = ((android.widget.CompoundButton) this.findViewById(R.id.switchZenMode)).isChecked();
            // This switch exists only in some layouts; when it is missing the value saves as
            // false.
            boolean isDetectVoip = (findViewById(R.id.switchVoipCalls) != null) ? ((android.widget.CompoundButton) findViewById(R.id.switchVoipCalls)).isChecked() : false;

            // Shared preferences object; the rule is added to it below for new rules and saved
            // through it.
            UserPreferences circleAppsController = UserPreferences.getInstance(getApplicationContext());
            // From here each control is copied into the rule; the setter names do not match the
            // switch ids one to one, so change a pairing here and in the matching bind call in
            // onCreate together.
            rule.setDelaySeconds(remindSeconds);
            rule.setAllDayFilter(isCustomVacation);
            rule.setDisabled(isDisabled);
            rule.setMinInterval(initialDelay);
            rule.setNotifyOnCall(isHasRepeatWords);
            rule.setFilterType(repeatIgnoreSeconds);
            // Stored inverted: the switch is on when the rule does not block when idle, matching
            // the negated value bound in onCreate.
            rule.setBlockWhenIdle(!isSmartFilter);
            rule.setClearOnOpen(isIgnoreChatGroups);
            rule.setSendOnLock(isIgnoreChatViaWeb);
            rule.setAllowWordsEnabled(isIncludeWords);
            rule.setAllowedWords(filterContentWords);
            rule.setBlockWordsEnabled(isBlockOnContent);
            rule.setBlockedWords(filterContentExcludedWords);

            // The contact-name keyword text applies only to SimpleNotification rules; other types
            // always save the keyword filter off and keep their raw message.
            if (rule instanceof com.mc.headphones.model.SimpleNotification) {
                rule.setKeywordFilterEnabled(isDynamicTitle);
                rule.setRawMessage(((EditText) this.findViewById(R.id.editTextContactName)).getText().toString());
            } else {
                rule.setKeywordFilterEnabled(false);
            }

            rule.setBlockInRingMode(isIgnoreDefaultInCar);
            rule.setBlockInVibrateMode(isIgnoreVibrateInCar);
            rule.setBlockInSilentMode(isIgnoreSilenceInCar);
            rule.setSkipAndroidAuto(isIgnoreSilenceMode);
            rule.setWakeOnTimeout(isIgnoreUnknown);
            rule.setAutoClear(isShowContactName);
            rule.setBlockWhenUnlocked(isScreenOn);
            rule.setBlockWhenScreenOn(isCarInForeground);
            rule.setBlockOnCall(isScreenNotActive);
            rule.setBlockWhenCharging(isIgnoreCharging);
            // Day switches mean "active on this day", the rule stores "off" flags, so each is
            // negated; onCreate negates them back when binding.
            rule.setMondayOff(!isMondayEnabled);
            rule.setTuesdayOff(!isTuesdayEnabled);
            rule.setWednesdayOff(!isWednesdayEnabled);
            rule.setThursdayOff(!isThursdayEnabled);
            rule.setFridayOff(!isFridayEnabled);
            rule.setSaturdayOff(!isSaturdayEnabled);
            rule.setSundayOff(!isSundayEnabled);
            // Read directly because it has no local variable above.
            rule.setWakeOnNotify((((android.widget.CompoundButton) this.findViewById(R.id.switchClearable)).isChecked()));
            rule.setDndEnabled(isHasZenDnd);
            rule.setDndThreshold(zenMode);

            // ruleName stays null for CallNotification rules, because onCreate sets it only for
            // other types, so those rules are saved with a null heading.
            rule.setHeading(ruleName);

            // Inverted back from the switch; see the note above isDismissOnOpen.
            rule.setDismissOnOpen(!isDismissOnOpen);
            rule.setBlockWhenQuiet(isUseSmartCharge);
            rule.setReplyMode(smartChangeWords);
            rule.setBypassDnd(isHasRepeatIgnore);
            rule.setRepeatInterval(ignoreSameSeconds);
            rule.setIgnoreWhenPlaying(isDetectVoip);
            // Subclass hook that runs after all common fields are copied, so its values override
            // any of the common ones it touches.
            applyRuleChanges(rule);
            // Existing rules are only saved; new ones are first registered in the collection
            // matching their type, checked in this order.
            if (isNewRule) {
                if (rule instanceof SimpleNotification) {
                    circleAppsController.addSimpleNotification((SimpleNotification) rule);
                } else if (rule instanceof ContactCallNotification) {
                    // Keyed by contact name, so a new rule for a name already present replaces the
                    // earlier entry.
                    circleAppsController.getContactCallNotifications().put(((ContactCallNotification) rule).getContactName(), (ContactCallNotification) rule);
                } else {
                    circleAppsController.addNotificationRule(rule);
                }
            }
            // Persists every rule in UserPreferences, not just this one.
            circleAppsController.savePreferences(getApplicationContext());
            // Callers can tell call rules from other rules by the result code: RESULT_OK for
            // CallNotification, 10001 otherwise.
            if (rule instanceof CallNotification) {
                setResult(RESULT_OK);
            } else {
                setResult(10001);
            }
            // Closing the screen is part of saving; callers such as addWeekendListener keep
            // running after this returns.
            finish();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Rebuilds one exclusive filter row per stored word and always leaves at least one row for
     * typing.
     */
    public final void restoreExclusiveFilters() {
        String filterContent = rule.getBlockedWords();
        String[] chunks = new String[0];
        // A null value keeps the empty array, which the length check below turns into one empty
        // row.
        if (filterContent != null) {
            final String delim = ";;;||;;;";
            // Pattern.quote keeps the "|" in the delimiter literal; String.split drops trailing
            // empty strings, so "a;;;||;;;" restores as the single row "a".
            chunks = filterContent.split(java.util.regex.Pattern.quote(delim));
        }

        // Reached for null and for a value made only of delimiters, e.g. ";;;||;;;", which split
        // turns into an empty array; a plain "" already splits to one empty element.
        if (chunks.length == 0) {
            chunks = new String[1];
            chunks[0] = "";
        }

        // Rows are appended in stored order after any rows already present, so callers clear the
        // container first when rebuilding.
        for (int i = 0, n = chunks.length; i < n; i++) {
            addExclusiveFilterRow(chunks[i]);
        }
    }

    /**
     * Mirror of restoreExclusiveFilters for the allowed words and the inclusive container, with
     * the same null, empty and trailing-delimiter handling.
     */
    public final void restoreInclusiveFilters() {
        String filterContent = rule.getAllowedWords();
        String[] chunks = new String[0];
        if (filterContent != null) {
            final String delim = ";;;||;;;";
            chunks = filterContent.split(java.util.regex.Pattern.quote(delim));
        }

        if (chunks.length == 0) {
            chunks = new String[1];
            chunks[0] = "";
        }

        for (int i = 0, n = chunks.length; i < n; i++) {
            addInclusiveFilterRow(chunks[i]);
        }
    }

    /**
     * Seeds default exclusive words when none are stored, then rebuilds the exclusive rows and
     * scrolls to them.
     */
    public void resetFilterViews() {
        // Shows the pro_only toast when the value loaded by ByteTables equals decodeKey128(39);
        // the reset below runs either way.
        if (new ByteTables().loadWithDefaults(getApplicationContext()) == ByteTables.decodeKey128(39)) {
            Toast.makeText(AppSettingsActivity.this, getString(R.string.pro_only), Toast.LENGTH_SHORT).show();
        }
        // Reads the stored words rather than the current rows, so unsaved row edits do not affect
        // whether defaults are seeded.
        String filterContent0 = rule.getBlockedWords();
        // Only an empty list gets the three defaults "groupName 1", "groupName 2" and "@", and the
        // exclusive switch is turned on so they are shown and saved.
        if (filterContent0.isEmpty()) {
            rule.setBlockedWords("groupName 1" + ";;;||;;;" + "groupName 2" + ";;;||;;;" + "@");
            android.widget.CompoundButton block = (android.widget.CompoundButton) findViewById(R.id.switchFilterContentExclusive);
            block.setChecked(true);

        }
        // Runs after the switch may have been turned on so the container becomes visible before
        // rows are rebuilt.
        updateExclusiveContainerVisibility();
        ViewGroup filterExclusiveContainer = (ViewGroup) findViewById(R.id.filterExclusiveContainer);
        // Cleared first because restoreExclusiveFilters only appends rows.
        filterExclusiveContainer.removeAllViews();
        restoreExclusiveFilters();
        // Scrolls so the rebuilt rows are in view; the scroll view and anchor row are optional in
        // layouts, so the method simply stops when either is missing.
        View scrollView = findViewById(R.id.scrollViewMain);
        View lastItem = findViewById(R.id.relativeFilterContentIgnoreChatGroups);
        if (scrollView == null || lastItem == null) return;
        ((ScrollView) scrollView).scrollTo(0, lastItem.getBottom());
    }

    /**
     * Hides the weekend row where it does not apply and wires the add-weekend button; any
     * exception is swallowed, leaving later steps undone.
     */
    public final void setupWeekendControls() {
        try {
            // Call rules never get the weekend row or its listener.
            if (rule instanceof com.mc.headphones.model.CallNotification) {
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativePowerNapSilence), View.GONE);
                return;
            }

            // Weekdays all off with Saturday and Sunday on is the day pattern addWeekendListener
            // gives its copy, so that copy does not offer to split off another weekend rule.
            if (rule instanceof SimpleNotification &&
                    !rule.isSaturdayOff() && !rule.isSundayOff() &&
                    (rule.isMondayOff() && rule.isTuesdayOff() &&
                            rule.isWednesdayOff() && rule.isThursdayOff() &&
                            rule.isFridayOff())) {
                ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativePowerNapSilence), View.GONE);
            }

            // The button is optional in layouts; without it no listener is set.
            View addCustomWeekend = findViewById(R.id.buttonTimeAddCustomWeekend);
            if (addCustomWeekend == null) return;
            ((Button) addCustomWeekend).setOnClickListener(addWeekendListener);

        } catch (Exception e) {

        }
    }

    /**
     * Removes one exclusive row unless it is the only one left.
     */
    public final void removeExclusiveFilterRow(View v) {
        List<View> filterEditViews = CommonUtils.findViewsByTag((LinearLayout) findViewById(R.id.filterExclusiveContainer), "filterEdit");
        // The last remaining row is kept
        if (filterEditViews.size() > 1) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /**
     * Removes one inclusive row unless it is the only one left.
     */
    public final void removeInclusiveFilterRow(View v) {
        List<View> filterEditViews = CommonUtils.findViewsByTag((LinearLayout) findViewById(R.id.filterInclusiveContainer), "filterEdit");
        // The last remaining row is kept
        if (filterEditViews.size() > 1) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /**
     * Broadcasts a throwaway rule built from the current screen so the user can preview it;
     * nothing is added to UserPreferences.
     */
    public final void sendTestRule() {
        boolean isIgnoreSleeping = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreSleepingTime)).isChecked();
        boolean isIgnoreSilence = ((android.widget.CompoundButton) this.findViewById(R.id.switchIgnoreSilenceModeNotify)).isChecked();
        UserPreferences circleAppsController = UserPreferences.getInstance(getApplicationContext());
        // The id is "test" plus the current time in milliseconds, so two taps give different ids.
        NotificationRule testRule = new NotificationRule("test" + new Date().getTime());
        testRule.setCustomLabel(CommonUtils.getAppLabel(getApplicationContext(), rule.getPackageName()));
        testRule.setDelaySeconds(0);
        testRule.setHeading(this.ruleName);
        testRule.setConsumed(true);
        // Subclass hook runs after the common test values are set and can override them.
        prepareTestRule(testRule);
        // The rule travels in the "app" extra of this broadcast intent as a Parcelable.
        Intent intent = CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        intent.putExtra("app", (Parcelable) testRule);
        CommonUtils.sendAppBroadcast(getApplicationContext(), intent);
    }

    /**
     * Shows the two dependent screen-state switches only while the force switch is on;
     * saveSettings clears them when it is off.
     */
    public final void updateScreenUnlockedVisibility() {
        View wrapper = findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedWrapper);
        if (wrapper == null) return;
        View switchView = findViewById(R.id.switchIgnoreAllNotificationScreenUnlockedForce);
        if (switchView != null && ((android.widget.CompoundButton) switchView).isChecked()) {
            findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedWrapper).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedWrapper).setVisibility(View.GONE);
        }
    }

    /**
     * The contact-name field is editable only while its switch is on; both views are optional in
     * layouts.
     */
    public final void updateContactNameField() {
        View editView = findViewById(R.id.editTextContactName);
        if (editView == null) return;
        CompoundButton filterBySender = (CompoundButton) findViewById(R.id.switchContactName);
        if (filterBySender != null && filterBySender.isChecked()) {
            findViewById(R.id.editTextContactName).setEnabled(true);
        } else {
            findViewById(R.id.editTextContactName).setEnabled(false);
        }
    }

    /**
     * Shows the word-count value only while its switch is on.
     */
    public final void updateSmartChangeVisibility() {
        CompoundButton smartChange = (CompoundButton) findViewById(R.id.switchNotificationSmartChangeText);
        if (smartChange == null) return;
        View valueView = findViewById(R.id.textViewNotificationSmartChangeValue);
        valueView.setVisibility(smartChange.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the exclusive word rows only while their switch is on; saveSettings likewise stores
     * the words only in that case.
     */
    public final void updateExclusiveContainerVisibility() {

        if (((android.widget.CompoundButton) this.findViewById(R.id.switchFilterContentExclusive)).isChecked()) {
            findViewById(R.id.filterExclusiveContainer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.filterExclusiveContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the inclusive word rows only while their switch is on; the null guards cover layouts
     * without these views.
     */
    public final void updateInclusiveContainerVisibility() {
        View filterWrapper = findViewById(R.id.filterInclusiveContainer);
        if (filterWrapper == null) return;
        View switchView = findViewById(R.id.switchFilterContentInclusive);
        if (switchView != null && ((android.widget.CompoundButton) switchView).isChecked()) {
            findViewById(R.id.filterInclusiveContainer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.filterInclusiveContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the seconds value only while its switch is on.
     */
    public final void updateIgnoreSameVisibility() {
        CompoundButton ignoreSwitch = (CompoundButton) findViewById(R.id.switchIgnoreSameNotification);
        if (ignoreSwitch == null) return;
        View valueView = findViewById(R.id.textViewIgnoreSameNotificationValue);
        valueView.setVisibility(ignoreSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The time-window row is hidden while the switch for the all-day case is on and shown
     * otherwise.
     */
    public final void updateRemindBetweenVisibility() {
        View vacationSwitch = findViewById(R.id.switchRemindAlways);
        View vacationBetween = findViewById(R.id.relativeRemindBetween);
        if (vacationSwitch == null || vacationBetween == null) return;
        if (((CompoundButton) vacationSwitch).isChecked()) {
            vacationBetween.setVisibility(View.GONE);
        } else {
            vacationBetween.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the toolbar title: a non-empty ruleName wins; for SimpleNotification rules the contact
     * text, the weekend title or the custom title is appended to appLabel; other rules show
     * appLabel alone. With appLabel "Chat", no name and the contact switch on with text "Team",
     * the title is "Chat - Team".
     */
    public final void updateTitle() {
        CompoundButton dynamicTitle = (CompoundButton) findViewById(R.id.switchContactName);
        String titleString = appLabel;
        // Checked first, so a user-set name hides every derived title.
        if (ruleName != null && !ruleName.isEmpty()) {
            titleString = ruleName;
        } else if (rule instanceof SimpleNotification) {
            // The contact switch beats the day pattern, so a weekend rule with a contact filter is
            // titled by the contact.
            if (dynamicTitle.isChecked()) {
                titleString = appLabel + " - " + ((EditText) findViewById(R.id.editTextContactName)).getText().toString();
            } else if (!rule.isSaturdayOff() && !rule.isSundayOff() &&
                    (rule.isMondayOff() && rule.isTuesdayOff() &&
                            rule.isWednesdayOff() && rule.isThursdayOff() &&
                            rule.isFridayOff())) {
                titleString = appLabel + " - " + getString(R.string.app_custom_weekend_title);
            } else {
                titleString = appLabel + " - " + getString(R.string.app_custom_title);
            }
        }
        // Requires the toolbar installed as the action bar in onCreate.
        getSupportActionBar().setTitle(titleString);
    }

    /**
     * Splits the rule in two: the current rule keeps Monday to Friday, and a snapshot with only
     * Saturday and Sunday opens in a new settings screen as a new rule.
     */
    public View.OnClickListener addWeekendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stores the current control values first, because the snapshot below is taken from
            // the rule object.
            saveSettings();

            // These day changes go straight into the rule after saving, then preferences are saved
            // again so they are written too.
            rule.setMondayOff(false);
            rule.setTuesdayOff(false);
            rule.setWednesdayOff(false);
            rule.setThursdayOff(false);
            rule.setFridayOff(false);
            rule.setSaturdayOff(true);
            rule.setSundayOff(true);
            UserPreferences circleAppsController = UserPreferences.getInstance(getApplicationContext());
            circleAppsController.savePreferences(getApplicationContext());

            // Copy for the weekend screen, given the opposite day flags.
            NotificationRule weekendApp = rule.toSnapshot();
            weekendApp.setMondayOff(true);
            weekendApp.setTuesdayOff(true);
            weekendApp.setWednesdayOff(true);
            weekendApp.setThursdayOff(true);
            weekendApp.setFridayOff(true);
            weekendApp.setSaturdayOff(false);
            weekendApp.setSundayOff(false);
            // "isNew" makes the new screen register the copy on save; "customizeWeekend" makes it
            // refresh its title once laid out.
            Intent updateIntent = createIntent(getApplicationContext());
            updateIntent.putExtra("isNew", true);
            updateIntent.putExtra("app", UserPreferences.getInstance(getApplicationContext()).serializeRule(weekendApp));
            updateIntent.putExtra("customizeWeekend", true);
            startActivityForResult(updateIntent, 10001);

        }
    };

    /**
     * Loads the rule, fills every control from it, then hands over to the subclass through
     * setupRows; the order matters because later steps read switches that earlier steps set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens even though it contains text fields.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        HeadphonesUiUtils.applyLocale(this);
        // Must set the content view before any findViewById below; every lookup depends on the
        // subclass layout.
        initLayout();
        Toolbar myToolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When the intent carries this parcelable extra, the rule is chosen from the stored rules
        // instead of the caller, and written into the "app" extra read below.
        if (getIntent() != null && getIntent().getParcelableExtra("99fdc503-93dd-480e-9b3a-cde48108e6bc") != null) {
            UserPreferences circleAppsController = UserPreferences.getInstance(getApplicationContext());
            // Prefers the rule under the selected key; when it is absent, the first key of the
            // rules map is used, and with no rules at all "app" is left as the caller set it.
            NotificationRule circlePublicAppModel = circleAppsController.getNotificationRules().get(LicenseStrings.SELECTED_RULE_KEY.get());
            if (circlePublicAppModel == null && circleAppsController.getNotificationRules().keySet().size() > 0) {
                circlePublicAppModel = circleAppsController.getNotificationRules().get(circleAppsController.getNotificationRules().keySet().toArray()[0]);
            }
            if (circlePublicAppModel != null) {
                getIntent().putExtra("app", circleAppsController.serializeRule(circlePublicAppModel));
            }
        }
        UserPreferences circleAppsController = UserPreferences.getInstance(getApplicationContext());
        // The "app" extra is a serialized rule key; a missing or unknown value makes the lookup
        // return null and closes the screen below.
        Object modelAudit = rule = (NotificationRule) circleAppsController.getSettingByKey(getIntent().getStringExtra("app"));
        // Stops before any view binding, since every later step dereferences rule.
        if (modelAudit == null) {
            Toast.makeText(this, "Unable get application. Please retry.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Tapping the toolbar forwards to the rule-name row, which opens the name editor, only
        // while that row is visible.
        myToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.relativeRuleName) != null && findViewById(R.id.relativeRuleName).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.relativeRuleName).callOnClick();
                }
            }
        });
        circleAppsController = UserPreferences.getInstance(getApplicationContext());
        // Read after the rule loads; saveSettings uses it to decide whether to register the rule.
        isNewRule = getIntent().getBooleanExtra("isNew", false);

        if (rule instanceof CallNotification) {
            EventLogger.logItemView(this, EventLogger.getCallSettingsKey());
        } else {
            EventLogger.logItemView(this, EventLogger.getAppSettingsKey());
        }

        // The icon and label come from the rule type first, then from two fixed package names, and
        // last from the installed package; icons are scaled to 32 by 32.
        String pkgName = rule.getPackageName();
        int w = 32;
        int h = 32;
        PackageManager pm = getPackageManager();
        // Hidden by default and shown again only for the two call-notification branches below.
        ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeVoipCalls), View.GONE);
        // Call rules use the rule's own icon and custom label and leave appLabel empty.
        if (rule instanceof MissedCallNotification) {
            Drawable appIcon = CommonUtils.scaleDrawable(this, ((MissedCallNotification) rule).getIcon(this), w, h);
            getSupportActionBar().setIcon(appIcon);
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeVoipCalls), View.VISIBLE);
            getSupportActionBar().setTitle(rule.getCustomLabel());
        } else if (rule instanceof ContactCallNotification) {
            Drawable appIcon = CommonUtils.scaleDrawable(this, ((ContactCallNotification) rule).getIcon(this), w, h);
            if (appIcon != null && ((BitmapDrawable) appIcon).getBitmap() != null) {
                getSupportActionBar().setIcon(appIcon);
            }
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeVoipCalls), View.VISIBLE);
            getSupportActionBar().setTitle(rule.getCustomLabel());
        } else if (rule.getPackageName().equals(LicenseStrings.SMS_NATIVE_PACKAGE)) {
            Drawable appIcon = CommonUtils.scaleDrawable(this, androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_sms_native), w, h);
            if (appIcon != null && ((BitmapDrawable) appIcon).getBitmap() != null) {
                getSupportActionBar().setIcon(appIcon);
            }
            appLabel = getString(R.string.app_sms_native);
            getSupportActionBar().setTitle(appLabel);
        } else if (rule.getPackageName().equals(LicenseStrings.GENERIC_APP_PACKAGE)) {
            Drawable appIcon = CommonUtils.scaleDrawable(this, androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_app_generic), w, h);
            if (appIcon != null && ((BitmapDrawable) appIcon).getBitmap() != null) {
                getSupportActionBar().setIcon(appIcon);
            }
            appLabel = getString(R.string.app_generic);
            getSupportActionBar().setTitle(appLabel);
        } else {
            // Reads the installed app's icon and label; if the package cannot be found, the
            // exception is ignored, leaving no icon and appLabel "".
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                Drawable appIcon = pm.getApplicationIcon(appInfo);
                appIcon = CommonUtils.scaleDrawable(this, appIcon, w, h);
                getSupportActionBar().setIcon(appIcon);
                String appName = pm.getApplicationLabel(appInfo).toString();
                appLabel = appName;
            } catch (Exception e) {
            }
        }

        // Binds the row to the switch with the stored value, whether or not the row was shown
        // above.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeVoipCalls), findViewById(R.id.switchVoipCalls), rule.isIgnoreWhenPlaying());
        View voipAppList = findViewById(R.id.textViewVoipCallsAppList);
        if (voipAppList != null) {
            ((TextView) voipAppList).setText(CallNotifier.getMessagingAppsListShort());
        }
        // Numeric inputs follow one pattern: copy the rule value into a field, bind it with a
        // getter and setter lambda, and let saveSettings write the field back.
        remindSeconds = rule.getDelaySeconds();
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.relativeRemindEvery), this, getString(R.string.app_remind_sec),
                () -> remindSeconds, value -> remindSeconds = value,
                findViewById(R.id.textViewRemindValue), getString(R.string.app_remind_sec));

        // Only non-call rules have an editable name; for call rules the name row and its divider
        // line are hidden.
        if (!(rule instanceof CallNotification)) {
            ruleName = rule.getHeading();
            // The name row shows ruleName or, when it is empty, the rule label in parentheses,
            // e.g. "(Chat - custom title)" for a SimpleNotification rule.
            ViewDialogHelper.getInstance().bindTextInputWithHint(findViewById(R.id.relativeRuleName), this, getString(R.string.rule_name),
                    new SafeStringGetter() {
                        // Set once the parenthesized fallback has been produced; reported through
                        // isAvailable.
                        public boolean usingDefault;

                        @Override
                        public boolean isAvailable() {
                            return usingDefault;
                        }

                        @Override
                        public String computeString() {
                            // Assumes ruleName is non-null, which depends on getHeading never
                            // returning null for these rules.
                            String value = ruleName;
                            if (value.isEmpty()) {
                                String fallback = rule.getCustomLabel();
                                if (rule instanceof com.mc.headphones.model.SimpleNotification) {
                                    fallback += " - " + getString(R.string.app_custom_title);
                                }
                                fallback = "(" + fallback + ")";
                                value = fallback;
                                usingDefault = true;
                            }
                            return value;
                        }
                    }, value -> {
                ruleName = value;
                updateTitle();
            }, findViewById(R.id.textViewRuleNameValue), "");
        } else {
            // The divider line is hidden together with the row.
            if (findViewById(R.id.relativeRuleName) != null) {
                findViewById(R.id.relativeRuleName).setVisibility(View.GONE);
                findViewById(R.id.lineRuleName).setVisibility(View.GONE);
            }
        }

        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisabled), findViewById(R.id.switchDisabled), rule.isDisabled());
        // Bound to the repeated-notification input; saveSettings stores it as the filter type and
        // derives setNotifyOnCall from whether it is non-zero.
        repeatIgnoreSeconds = rule.getFilterType();
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.relativeIgnoreRepeatedNotification), this, getString(R.string.seconds),
                () -> repeatIgnoreSeconds, value -> repeatIgnoreSeconds = value,
                findViewById(R.id.textViewIgnoreRepeatedNotificationValue), getString(R.string.seconds));

        // Bound inverted, and saveSettings inverts it back.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeNotificationRecentOnly), findViewById(R.id.switchNotificationRecentOnly), !rule.isDismissOnOpen());
        // Each switch that controls a value view re-runs its visibility update on change, and the
        // update is also called once right after binding to match the initial state.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeNotificationSmartChangeText), findViewById(R.id.switchNotificationSmartChangeText), rule.isBlockWhenQuiet(),
                (buttonView, isChecked) -> updateSmartChangeVisibility());
        updateSmartChangeVisibility();
        // The value view opens its own number input, so it serves as both the tap target and the
        // text to update.
        smartChangeWords = rule.getReplyMode();
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.textViewNotificationSmartChangeValue), this, getString(R.string.words),
                () -> smartChangeWords, value -> smartChangeWords = value,
                findViewById(R.id.textViewNotificationSmartChangeValue), getString(R.string.words));


        // Same show-on-check pattern for the ignore-same seconds value.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreSameNotification), findViewById(R.id.switchIgnoreSameNotification), rule.isBypassDnd(),
                (buttonView, isChecked) -> updateIgnoreSameVisibility());
        updateIgnoreSameVisibility();
        // This input also shows the "always" string as its hint text.
        ignoreSameSeconds = rule.getRepeatInterval();
        ViewDialogHelper.getInstance().bindNumberInputWithHint(findViewById(R.id.textViewIgnoreSameNotificationValue), this, getString(R.string.seconds),
                () -> ignoreSameSeconds, value -> ignoreSameSeconds = value,
                findViewById(R.id.textViewIgnoreSameNotificationValue), getString(R.string.seconds),
                getString(R.string.always));

        // This switch is not read back by saveSettings, so changes to it are not stored by this
        // screen.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeForceNotifications), findViewById(R.id.switchForceNotifications), rule.isPersistent());

        // Written back through setMinInterval in saveSettings.
        initialDelay = rule.getMinInterval();
        ViewDialogHelper.getInstance().bindNumberInput(findViewById(R.id.relativeInitialDelay), this, getString(R.string.seconds),
                () -> initialDelay, value -> initialDelay = value,
                findViewById(R.id.textViewInitialDelayLabelValue), getString(R.string.seconds));

        // Hides the time-window row while the switch is on; see updateRemindBetweenVisibility.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeRemindAlways), findViewById(R.id.switchRemindAlways), rule.isAllDayFilter(),
                (buttonView, isChecked) -> updateRemindBetweenVisibility());
        updateRemindBetweenVisibility();
        // Pickers follow the device's 12 or 24 hour setting, and the fields use the short time
        // format returned by CommonUtils.
        boolean is24HourTime = DateFormat.is24HourFormat(this);
        int k_sql = java.text.DateFormat.SHORT;
        // Effectively final, so the picker callbacks below reuse this formatter.
        java.text.DateFormat k_df = CommonUtils.getTimeFormat(this, k_sql);
        View startTimeTextField = this.findViewById(R.id.startTimeTextField);
        View endTimeTextField = this.findViewById(R.id.endTimeTextField);

        // The time fields are optional in layouts; without them the time window cannot be edited
        // here.
        if (startTimeTextField != null) {
            ((EditText) startTimeTextField).setText(k_df.format(rule.getStartDate()));
            startTimeTextField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialog mTimePicker;
                    // Opens preset to the rule's current start hour and minute.
                    mTimePicker = new TimePickerDialog(AppSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            // The chosen time is placed on today's date with seconds zeroed and
                            // stored in the rule at once, not through saveSettings.
                            java.util.Calendar cal = new java.util.GregorianCalendar();
                            cal.set(java.util.Calendar.HOUR_OF_DAY, selectedHour);
                            cal.set(java.util.Calendar.MINUTE, selectedMinute);
                            cal.set(java.util.Calendar.SECOND, 0);
                            ((EditText) findViewById(R.id.startTimeTextField)).setText(k_df.format(cal.getTime()));
                            rule.setStartTime(cal);
                        }
                    }, rule.getStartTime().get(java.util.Calendar.HOUR_OF_DAY), rule.getStartTime().get(java.util.Calendar.MINUTE), is24HourTime);
                    mTimePicker.show();
                }
            });
        }
        // Same picker flow for the end time, stored through setEndTime.
        if (endTimeTextField != null) {
            ((EditText) endTimeTextField).setText(k_df.format(rule.getEndDate()));
            endTimeTextField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(AppSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            java.util.Calendar cal = new java.util.GregorianCalendar();
                            cal.set(java.util.Calendar.HOUR_OF_DAY, selectedHour);
                            cal.set(java.util.Calendar.MINUTE, selectedMinute);
                            cal.set(java.util.Calendar.SECOND, 0);
                            ((EditText) findViewById(R.id.endTimeTextField)).setText(k_df.format(cal.getTime()));
                            rule.setEndTime(cal);
                        }
                    }, rule.getEndTime().get(java.util.Calendar.HOUR_OF_DAY), rule.getEndTime().get(java.util.Calendar.MINUTE), is24HourTime);
                    mTimePicker.show();
                }
            });
        }
        // Ringer-mode switches; saveSettings reads them into the three block-in-mode setters and
        // setSkipAndroidAuto.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreRingMode), findViewById(R.id.switchIgnoreRingMode), rule.isBlockInRingMode());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreVibrateMode), findViewById(R.id.switchIgnoreVibrateMode), rule.isBlockInVibrateMode());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreSilenceMode), findViewById(R.id.switchIgnoreSilenceMode), rule.isBlockInSilentMode());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreSilenceModeNotify), findViewById(R.id.switchIgnoreSilenceModeNotify), rule.isSkipAndroidAuto());

        // Both unknown-number switches are bound here and set again below when their listeners are
        // attached.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisplayUnknownNumbers), findViewById(R.id.switchDisplayUnknownNumbers), rule.isAutoClear());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreUnknownNumbers), findViewById(R.id.switchIgnoreUnknownNumbers), rule.isWakeOnTimeout());

        // Showing and ignoring unknown numbers exclude each other
        android.widget.CompoundButton showForPrivate = (android.widget.CompoundButton) findViewById(R.id.switchDisplayUnknownNumbers);
        android.widget.CompoundButton ignoreIfPrivate = (android.widget.CompoundButton) findViewById(R.id.switchIgnoreUnknownNumbers);
        if (ignoreIfPrivate != null) {
            ignoreIfPrivate.setChecked(rule.isWakeOnTimeout());
            ignoreIfPrivate.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) showForPrivate.setChecked(false);
                }
            });
        }
        if (showForPrivate != null) {
            showForPrivate.setChecked(rule.isAutoClear());
            showForPrivate.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) ignoreIfPrivate.setChecked(false);
                }
            });
        }

        // The two unknown-number rows are shown only for MissedCallNotification rules;
        // saveSettings still writes their values for every rule type.
        if (rule instanceof com.mc.headphones.model.MissedCallNotification) {
            findViewById(R.id.relativeIgnoreUnknownNumbers).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeDisplayUnknownNumbers).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.relativeIgnoreUnknownNumbers).setVisibility(View.GONE);
            findViewById(R.id.relativeDisplayUnknownNumbers).setVisibility(View.GONE);
        }
        // The force switch controls whether the two dependent switches below are visible.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedForce), findViewById(R.id.switchIgnoreAllNotificationScreenUnlockedForce), rule.isBlockWhenUnlocked(),
                (buttonView, isChecked) -> updateScreenUnlockedVisibility());
        updateScreenUnlockedVisibility();
        // These two are set without their rows being bound, as they sit inside the wrapper shown
        // by the force switch.
        ViewDialogHelper.getInstance().setCheckedState(findViewById(R.id.switchIgnoreAllNotificationScreenUnlocked), rule.isBlockOnCall());
        ViewDialogHelper.getInstance().setCheckedState(findViewById(R.id.switchIgnoreAllNotificationScreenOn), rule.isBlockWhenScreenOn());

        // The contact-name row and its divider apply only to SimpleNotification rules, matching
        // the check in saveSettings.
        if (!(rule instanceof com.mc.headphones.model.SimpleNotification)) {
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeContactName), View.GONE);
        }

        // Turning this switch on or off enables or disables the contact-name field.
        View switchContactName = findViewById(R.id.switchContactName);
        if (switchContactName != null) {
            CompoundButton dynamicTitle = (CompoundButton) switchContactName;
            dynamicTitle.setChecked(rule.isKeywordFilterEnabled());
            dynamicTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateContactNameField();
                }
            });
        }

        // Losing focus refreshes the title, since the typed contact text can be part of it.
        findViewById(R.id.editTextContactName).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateTitle();
                }
            }
        });
        ((EditText) findViewById(R.id.editTextContactName)).setText("" + rule.getRawMessage());
        // Run after the text is set so the field's enabled state matches the switch from the
        // start.
        updateContactNameField();
        // The pick button uses the same listener as the deferred flow triggered by
        // "addCustomContact".
        findViewById(R.id.buttonPickContactName).setOnClickListener(pickContactListener);

        // Saved through setBlockWhenCharging.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeIgnoreSleepingTime), findViewById(R.id.switchIgnoreSleepingTime), rule.isBlockWhenCharging());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeClearable), findViewById(R.id.switchClearable), rule.isWakeOnNotify());
        ((CompoundButton) findViewById(R.id.switchZenMode)).setChecked(rule.isDndEnabled());
        // Example: a stored 0 shows the first list entry; it stays 0 on save unless an entry is
        // picked, and picking the first entry stores 1.
        zenMode = rule.getDndThreshold();

        // Zen mode values 1..4 map to list positions 0..3
        ViewDialogHelper.getInstance().bindArrayChoiceWithOptions(this, findViewById(R.id.relativeZenMode), () -> {
            if (zenMode == 1) return 0;
            else if (zenMode == 2) return 1;
            else if (zenMode == 3) return 2;
            else if (zenMode == 4) return 3;
            return 0;
        }, getResources().getStringArray(R.array.zenmode_array), 0, findViewById(R.id.textViewZenModeValue), selected -> {
            // Any position outside 0 to 3 stores 0.
            if (selected == 0) zenMode = 1;
            else if (selected == 1) zenMode = 2;
            else if (selected == 2) zenMode = 3;
            else if (selected == 3) zenMode = 4;
            else zenMode = 0;
        }, false, getString(R.string.help), () -> startActivity(new Intent(AppSettingsActivity.this, ZenModeHelpActivity.class)));

        // Shown inverted, matching the negated setBlockWhenIdle in saveSettings.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeFilterContentSmart), findViewById(R.id.switchFilterContentSmart), !rule.isBlockWhenIdle());
        // Turning this switch on for a package that isCallApp rejects shows a warning dialog; the
        // switch stays on either way.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeFilterContentIgnoreChatGroups), findViewById(R.id.switchFilterContentIgnoreChatGroups), rule.isClearOnOpen(), (buttonView, isChecked) -> {
            if (isChecked) {
                if (!com.mc.headphones.model.NotificationRule.isCallApp(rule.getPackageName())) {
                    new androidx.appcompat.app.AlertDialog.Builder(AppSettingsActivity.this, R.style.MyAlertDialogStyle)
                            .setMessage(getString(R.string.app_filter_ignore_chat_groups_warning))
                            .setTitle(getString(R.string.notice_alert_title))
                            .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> { /* User clicked OK button */ })
                            .show();
                }
            }
        });
        // The matching row is hidden for packages isCallApp rejects, but the switch value is still
        // saved.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeFilterContentIgnoreWeb), findViewById(R.id.switchFilterContentIgnoreWeb), rule.isSendOnLock());
        if (!com.mc.headphones.model.NotificationRule.isCallApp(rule.getPackageName())) {
            ViewDialogHelper.getInstance().setVisibilityWithDivider(findViewById(R.id.relativeFilterContentIgnoreWeb), View.GONE);
        }
        // The switch must be bound before the visibility update reads it, and rows are rebuilt
        // only after that.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeFilterContentInclusive), findViewById(R.id.switchFilterContentInclusive), rule.isAllowWordsEnabled(),
                (buttonView, isChecked) -> updateInclusiveContainerVisibility());


        updateInclusiveContainerVisibility();
        // Rows are added even while the container is hidden, so they appear as soon as the switch
        // is turned on.
        restoreInclusiveFilters();

        // Same bind, show and restore order for the exclusive words.
        ViewDialogHelper.getInstance().bindSwitch(findViewById(R.id.relativeFilterContentExclusive), findViewById(R.id.switchFilterContentExclusive), rule.isBlockWordsEnabled(),
                (buttonView, isChecked) -> updateExclusiveContainerVisibility());
        updateExclusiveContainerVisibility();
        restoreExclusiveFilters();
        // Each day switch shows the negated off flag: on means the rule is active that day.
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeRemindMonday), findViewById(R.id.switchFilterMonday), !rule.isMondayOff());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeRemindTuesday), findViewById(R.id.switchFilterTuesday), !rule.isTuesdayOff());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeRemindWednesday), findViewById(R.id.switchFilterWednesday), !rule.isWednesdayOff());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeRemindThursday), findViewById(R.id.switchFilterThursday), !rule.isThursdayOff());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeRemindFriday), findViewById(R.id.switchFilterFriday), !rule.isFridayOff());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeRemindSaturday), findViewById(R.id.switchFilterSaturday), !rule.isSaturdayOff());
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeRemindSunday), findViewById(R.id.switchFilterSunday), !rule.isSundayOff());
        // The test row sends a preview broadcast through sendTestRule.
        findViewById(R.id.relativeTest).setOnClickListener(testListener);
        // Runs after the day switches are bound; it reads the day flags from the rule itself.
        setupWeekendControls();

        // Call rules keep the title set from their custom label above.
        if (!(rule instanceof CallNotification)) {
            updateTitle();
        }

        // Subclass rows are set up after all common bindings, so they can rely on the shared
        // controls being ready.
        setupRows();

        // When the value loaded by ByteTables equals lookupTableValue(13), every view under the
        // root tagged with either LicenseStrings tag is hidden.
        if (new ByteTables().loadWithDefaults(this) == ByteTables.lookupTableValue(13)) {
            List<View> firstTagViews = CommonUtils.findViewsByTag((ViewGroup) findViewById(R.id.appSettingsActivity), LicenseStrings.LICENCEMAGIC1);
            for (View v : firstTagViews) {
                v.setVisibility(View.GONE);
            }
            List<View> secondTagViews = CommonUtils.findViewsByTag((ViewGroup) findViewById(R.id.appSettingsActivity), LicenseStrings.LICENCEMAGIC2);
            for (View v : secondTagViews) {
                v.setVisibility(View.GONE);
            }
        }
        // Flags set by startAddCustomContact and addWeekendListener on the screen they open.
        if (getIntent() != null) {
            // Posted so the highlight and contact picker run after onCreate returns and the view
            // tree is in place.
            if (getIntent().getBooleanExtra("addCustomContact", false)) {
                findViewById(R.id.appSettingsActivity).post(new Runnable() {
                    @Override
                    public void run() {

                        HeadphonesUiUtils.highlightView(AppSettingsActivity.this, R.id.relativeContactName);
                        pickContactListener.onClick(findViewById(R.id.buttonPickContactName));
                    }
                });
            } else if (getIntent().getBooleanExtra("customizeWeekend", false)) {
                // Refreshes the title after layout; the weekend copy's day pattern selects the
                // weekend title.
                findViewById(R.id.appSettingsActivity).post(new Runnable() {
                    @Override
                    public void run() {

                        updateTitle();
                    }
                });
            }
        }
    }

    /**
     * The menu supplies the test action handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Back saves the rule before closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always triggers a save, so there is no discard-changes path from the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            // saveSettings finishes only when it gets that far, so finishing here closes the
            // screen even when saving stops early.
            finish();
            // Returning false without calling super means the default back handling is not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared listener for the test row; the menu's test action calls sendTestRule directly.
     */
    public View.OnClickListener testListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            sendTestRule();
        }
    };

    /**
     * Home saves and relies on saveSettings to close the screen; if saving stops early the screen
     * stays open.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_app_test: {
                sendTestRule();
                return true;
            }
            case android.R.id.home: {
                saveSettings();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Must set the content view with every view id used here; onCreate calls it before any lookup.
     */
    public abstract void initLayout();

    /**
     * Saves this rule, then opens a new settings screen for a snapshot of it flagged
     * "addCustomContact", which highlights the contact row and opens the contact picker there.
     */
    public void startAddCustomContact() {
        saveSettings();
        // Only the snapshot goes to the new screen, where "isNew" registers it on save; this rule
        // keeps its saved values.
        SimpleNotification customRule = rule.toSnapshot();

        Intent updateIntent = createIntent(getApplicationContext());
        updateIntent.putExtra("isNew", true);
        updateIntent.putExtra("app", UserPreferences.getInstance(getApplicationContext()).serializeRule(customRule));
        updateIntent.putExtra("addCustomContact", true);
        startActivityForResult(updateIntent, 10001);
    }

    /**
     * Handles the contact picked through pickContactListener; other request codes go only to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 10018:
                // A cancelled pick leaves the field and switch unchanged.
                if (resultCode == RESULT_OK) {
                    Uri contactData = intent.getData();
                    String lastPart = contactData.getLastPathSegment();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    // Only the first row of the returned contact is read, for its display name.
                    if (c != null && c.moveToFirst()) {
                        int columnIndex = c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                        String contactName = c.getString(columnIndex);
                        c.close();
                        ((EditText) findViewById(R.id.editTextContactName)).setText(String.valueOf(contactName));
                        ((android.widget.CompoundButton) findViewById(R.id.switchContactName)).setChecked(true);
                        // Turning the switch on and then updating enables the field and puts the
                        // contact name into the title.
                        updateContactNameField();
                        updateTitle();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Appends one editable exclusive word row; a null text adds nothing.
     */
    public final void addExclusiveFilterRow(final String text) {
        if (text == null) return;
        final View filterExclusiveContainer = findViewById(R.id.filterExclusiveContainer);
        LayoutInflater lInflater = LayoutInflater.from(this);
        // Inflated without attaching so the row gets the container's layout params, then added at
        // the end below.
        final View row = lInflater.inflate(R.layout.app_settings_filter_row, (ViewGroup) filterExclusiveContainer, false);

        EditText textField = (EditText) row.findViewById(R.id.editTextFilterContentWord);
        textField.setText(text);
        // Each row's add button appends an empty row to the end of the same container, not after
        // this row.
        row.findViewById(R.id.buttonFilterAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExclusiveFilterRow("");
            }
        });
        // Removal goes through removeExclusiveFilterRow, which keeps the last row.
        row.findViewById(R.id.buttonFilterRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeExclusiveFilterRow(row);
            }
        });
        // Each row's proBand is hidden unless the value loaded by ByteTables equals
        // decodeKey128(20).
        if (new ByteTables().loadWithDefaults(this) != ByteTables.decodeKey128(20)) {
            row.findViewById(R.id.proBand).setVisibility(View.GONE);
        }

        ((ViewGroup) filterExclusiveContainer).addView(row);
    }

    /**
     * Appends one editable inclusive word row with the same layout, buttons and null rule as
     * addExclusiveFilterRow.
     */
    public final void addInclusiveFilterRow(final String text) {
        if (text == null) return;
        final View filterInclusiveContainer = findViewById(R.id.filterInclusiveContainer);
        LayoutInflater lInflater = LayoutInflater.from(this);
        final View row = lInflater.inflate(R.layout.app_settings_filter_row, (ViewGroup) filterInclusiveContainer, false);

        EditText textField = (EditText) row.findViewById(R.id.editTextFilterContentWord);
        textField.setText(text);

        row.findViewById(R.id.buttonFilterAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInclusiveFilterRow("");
            }
        });
        row.findViewById(R.id.buttonFilterRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeInclusiveFilterRow(row);
            }
        });
        // Here the band stays only when the loaded value equals decodeKey128(100).
        if (new ByteTables().loadWithDefaults(this) != ByteTables.decodeKey128(100)) {
            row.findViewById(R.id.proBand).setVisibility(View.GONE);
        }

        ((ViewGroup) filterInclusiveContainer).addView(row);
    }

    /**
     * Called by saveSettings after the common fields are copied and before the rule is registered
     * and saved.
     */
    public abstract void applyRuleChanges(NotificationRule rule);

    /**
     * Called by sendTestRule after the common test fields are set and before the broadcast.
     */
    public abstract void prepareTestRule(NotificationRule rule);

    /**
     * Called near the end of onCreate, after the common bindings and before the license-tag hiding
     * and the deferred intent flows.
     */
    public abstract void setupRows();


}

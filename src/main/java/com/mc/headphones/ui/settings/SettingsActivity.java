/*
 * Runs the app's settings screen: four tabbed pages of rows bound to UserPreferences, plus export,
 * import, deletion and reset of backups. Some choices are written to UserPreferences as soon as
 * they are picked, while switches, seek bars, the language and the theme and widget fields are
 * written only by savePreferencesFromUi when the user leaves by the home button or back key.
 * Export and import run on worker threads, reach other components through broadcasts or DbRequest,
 * and return to the UI thread through runOnUiThread. progressReceiver, registered from onResume to
 * onPause, drives the shared progressDialog, and onActivityResult completes file picks, Drive
 * sign-in and backup-folder choices.
 */
package com.mc.headphones.ui.settings;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import colorpicker.ColorPicker;

import androidx.core.content.ContextCompat;

import app.tables2.LicenseStrings;
import app.tables2.PlayStoreHelper;

import com.google.android.material.tabs.TabLayout;
import com.mc.headphones.ApplicationMC;
import com.mc.headphones.GenericFileProvider;
import com.mc.headphones.NotifyDb;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.helper.DriveBackupManager;
import com.mc.headphones.helper.db.DbRequest;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.BackupSyncState;
import com.mc.headphones.modelXHelper.SettingsStorage;
import com.mc.headphones.ui.CustomViewPager;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.help.HelpCenterActivity;
import com.mc.headphones.ui.helper.ActivityHost;
import com.mc.headphones.ui.helper.BiObjectCallback;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.ItemCallback;
import com.mc.headphones.ui.helper.ListItem;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import androidx.documentfile.provider.DocumentFile;

import edition.AppEdition;

import java.io.File;
import java.util.Iterator;

import prefs.CallerNameFields;
import prefs.ImportSourceDialog;
import prefs.LanguageAdapter;
import prefs.PreferencesSnapshot;

import storage.AnalyticsLogger;
import storage.DriveFileResult;
import storage.FileUtils;

import app.licensing.HeadphonesUiUtils;
import uikit.PageInfo;
import app.licensing.PagePagerAdapter;

import app.util.CommonUtils;
import app.util.FileCopier;

/**
 * Theme, launcher, widget and language choices are held in fields instead of being written at
 * once; the static getters and setters at the end let the anonymous listeners and
 * LanguageApplyRunnable read and change them, and savePreferencesFromUi persists them together on
 * exit.
 */
public class SettingsActivity extends AppCompatActivity implements ActivityHost {

    /**
     * GENERAL
     **/
    public final String simpleClassName = getClass().getSimpleName();

    /**
     * Sent back to the caller as the "needThemeRefresh" extra of the result intent; set when the
     * app theme changes or when shortcuts are restored.
     */
    public boolean needThemeRefresh = false;

    public boolean needHomeRefresh = false;

    /**
     * Set by the widget theme and widget color callbacks; on exit it causes the widget refresh
     * broadcast to be sent.
     */
    public boolean needRestart = false;

    /**
     * Working copies of the widget's custom colors, changed through the color pickers, shown in
     * the two preview swatches and written to UserPreferences only on exit.
     */
    public int customBackgroundColor;
    public int customTextColor;

    /**
     * Index into the app theme list built in setupThemeSettings, where 0 and 1 are the first two
     * widget theme labels and 2 is auto; on exit it goes to HeadphonesUiUtils.setThemeMode.
     */
    public int themeColor;
    /**
     * Set from the "welcome" extra before the import chooser opens and read much later in the
     * import result handler, where it selects clearing the welcome fields instead of restoring the
     * pre-import snapshot.
     */
    public boolean welcomeImport;

    /**
     * Index into a list ordered differently from the app theme list: here 0 is auto and 1 and 2
     * are the first two widget theme labels, so the same number means different things in the two
     * fields.
     */
    public int launcherColorTheme;
    /**
     * Index 0 to 3 into the widget theme list; 3 is the custom entry, which makes the custom color
     * controls visible.
     */
    public int widgetTheme;

    /**
     * Shared by the Drive download, importBackup and progressReceiver; importBackup dismisses and
     * replaces whatever dialog is stored here, and the receiver updates it only when it is
     * non-null.
     */
    public ProgressDialog progressDialog;

    /**
     * Set to true before a sign-in started by the Drive backup switch and to false before one
     * started by the import chooser, then passed to DriveBackupManager.handleSignInResult with the
     * sign-in result.
     */
    public boolean driveLoginPending = false;

    /**
     * Language code loaded from the "settings" shared preferences, replaced by
     * LanguageApplyRunnable after confirmation, and written back only in savePreferencesFromUi.
     */
    public String language;

    /**
     * Holds the last import-source dialog so that the 10146 result can dismiss it before reopening
     * the chooser.
     */
    public AlertDialog alertDialog;

    /**
     * When true on exit, the background service is started through BaseService.startServiceSafely.
     */
    public boolean needServiceRestart = false;

    /**
     * END GENERAL
     **/

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Clearing the flags at creation means the result sent on exit reports only changes made
        // during this instance.
        needThemeRefresh = false;
        needHomeRefresh = false;
        needRestart = false;

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Called before setContentView, so the layout is inflated after the night mode has been
        // applied.
        HeadphonesUiUtils.applyNightMode(this);

        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));

        // One color is used for both the status bar and the toolbar background, set a few lines
        // below.
        int statusBarColor = ContextCompat.getColor(this, R.color.toolbarTab);

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        // Theme and widget values are copied into fields here; the dialogs below edit these copies
        // and savePreferencesFromUi writes them back.
        themeColor = HeadphonesUiUtils.getAppTheme(getApplicationContext());
        launcherColorTheme = userPreferences.getLauncherColorTheme();

        widgetTheme = userPreferences.getWidgetTheme();
        customTextColor = userPreferences.getWidgetCustomTextColor();
        // A stored text color of 0 (fully transparent black) is treated as unset and replaced by
        // light gray; the background color gets no such fallback, so a 0 background stays
        // transparent.
        if (customTextColor == 0)
            customTextColor = Color.LTGRAY;
        customBackgroundColor = userPreferences.getWidgetCustomBackgroundColor();

        CommonUtils.setStatusBarColor(getWindow(), statusBarColor);
        toolbar.setBackgroundColor(statusBarColor);

        // Each PageInfo pairs a tab title with the id of a page's scroll view; the array order
        // gives the page indexes 0 to 3 used by setCurrentItem(3) and setCurrentItem(2) below.
        PageInfo[] PPInfo = {
                new PageInfo(getString(R.string.app_preference_tab_basics), R.id.scrollViewBasics),
                new PageInfo(getString(R.string.settings_ui), R.id.scrollViewUI),
                new PageInfo(getString(R.string.settings_notification), R.id.scrollViewNotification),
                new PageInfo(getString(R.string.app_preference_tab_advanced), R.id.scrollViewAdvanced)
        };

        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.container);
        // With a limit of 4, all four pages stay within the kept range, so none is destroyed while
        // swiping between tabs.
        viewPager.setOffscreenPageLimit(4);
        PagePagerAdapter feeder = new PagePagerAdapter(PPInfo, false);
        viewPager.setAdapter(feeder);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // One second after creation the tab strip scrolls fully right, and half a second later it
        // scrolls back fully left.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                tabLayout.fullScroll(TabLayout.FOCUS_RIGHT);

                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.fullScroll(TabLayout.FOCUS_LEFT);

                    }
                }, 500L);
            }
        }, 1000L);

        // When the intent carries this exact extra value, the pager opens on page 3 (advanced) and
        // the alarm mode row is highlighted.
        if (getIntent() != null && "56154657-358e-40a5-94a2-2b559cdb533b".equals(getIntent().getStringExtra("4436627f-408a-43f1-a12b-983c5b501c01"))) {
            viewPager.setCurrentItem(3);
            HeadphonesUiUtils.highlightView(this, R.id.relativeAlarmMode);
        }

        // All rows are bound before the intent extras are handled, so the import and export
        // actions started below find their views set up.
        setupBasicSettings();

        setupThemeSettings();

        setupNotificationSettings();

        setupAlarmAndCallerSettings();

        // These visibility calls run after the setup methods, so during creation they are applied
        // last and override any visibility set while binding.
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeAutoUpdateWidget), View.GONE);

        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationTheme), View.GONE);
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationBackground), View.GONE);
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationPaddingTop), View.GONE);
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationPaddingStart), View.GONE);

        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationRTL), View.GONE);
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationHideMode), View.GONE);

        // Intent extras can start an action right away: export, import from the chooser, import of
        // the auto backup, or a jump to the notification page.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // exportClickListener and importClickListener are field initializers, so they exist
            // before onCreate; their onClick does not use the view, which is why null is passed.
            if (extras.getBoolean("callExport"))
                exportClickListener.onClick(null);
            if (extras.getBoolean("callImport")) {
                // welcomeImport must be set before the chooser opens because the import result
                // handler reads it after the backup has been processed.
                welcomeImport = extras.getBoolean("welcome");
                importClickListener.onClick(null);
            }
            if (extras.getBoolean("callImportAutoBackup"))
                importAutoBackup();
            // The page change is posted to the pager's queue, so it runs after onCreate returns
            // instead of immediately.
            if (extras.getBoolean("f3463bef-cf86-4132-8957-ab8deff68793")) {
                // Intent to notifications
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(2);
                    }
                });
            }
        }
    }

    /**
     * BASIC
     */

    public final void setupBasicSettings() {

        // Binds the basics page: MAC and device name display, notification settings shortcuts,
        // screen rotation switch, backup import, export, reset and deletion, widget theme and
        // colors, language, and the Drive backup switch.
        final UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        // MAC
        String strMac = userPreferences.getMacAddress();
        // The label shows the MAC read at setup, but a click copies the value read again from
        // UserPreferences at click time.
        TextView textMacValue = (TextView) findViewById(R.id.textViewMACValue);
        textMacValue.setText(strMac);
        textMacValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreferences userPreferences1 = UserPreferences.getInstance(getApplicationContext());

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.MAC_address), userPreferences1.getMacAddress());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(SettingsActivity.this, getString(R.string.mac_copied), Toast.LENGTH_SHORT).show();

            }
        });

        // BAND NAME

        String strBandNameValue = userPreferences.getDeviceName();
        TextView textBandNameValue = (TextView) findViewById(R.id.textViewBandNameValue);
        textBandNameValue.setText(strBandNameValue);


        // notification

        findViewById(R.id.buttonNotificationNotifySettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel settings screen exists only from Android 8 (API 26, O), so below
                // that the click does nothing and the row is hidden further down.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The first attempt opens the settings of the "Service" channel; if starting
                    // it throws, the app-level notification settings page is opened instead.
                    try {
                        // Open the specific App Info page:
                        Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "Service").putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);

                    } catch (Exception e) {
                        // Open the generic Apps page:
                        Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    }
                }
            }
        });
        findViewById(R.id.buttonNotificationNotifyTutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app browser with a title, the int 2 and the help URL followed by
                // the language suffix that CommonUtils returns for an empty argument.
                Intent intentWeb = new Intent(SettingsActivity.this, WebBrowserActivity.class);
                intentWeb.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intentWeb.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intentWeb.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getHelpUrl() + CommonUtils.getLanguageSuffix(""));
                startActivity(intentWeb);
            }
        });

        // Hidden below Android 8 because the settings button above has no action on those
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotifyAndroidBar), View.GONE);

        // AUTO ORIENTATION
        ViewDialogHelper.getInstance().bindSwitchState(findViewById(R.id.relativeDisableScreenRotation), findViewById(R.id.switchDisableScreenRotation), userPreferences.isDisableScreenRotation());


        // IMPORT/EXPORT

        findViewById(R.id.relativeExportBackup).setOnClickListener(exportClickListener);

        // Both rows share the field listeners that onCreate also calls directly from intent
        // extras.
        findViewById(R.id.relativeImportBackup).setOnClickListener(importClickListener);


        // RESET PREFERENCES
        findViewById(R.id.buttonButtonResetAppDataAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After confirmation the preferences are reset and the app is relaunched; cancel
                // or dismiss leaves everything unchanged.
                new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(SettingsActivity.this.getString(R.string.setting_reset_app_settings_all_confirm))
                        .setTitle(SettingsActivity.this.getString(R.string.confirm))
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Reset must finish before restartApplication, since the relaunch
                                // finishes this activity and starts the app from its launch
                                // intent.
                                resetPreferences();

                                // and reboot the app
                                restartApplication();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
            }
        });

        // DELETE BACKUPS

        findViewById(R.id.buttonButtonDeleteBackupsAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(SettingsActivity.this.getString(R.string.setting_delete_all_backups_confirm))
                        .setTitle(SettingsActivity.this.getString(R.string.confirm))
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Deletes the local backup in the cache directory first, then the
                                // files in the backup folder, then the Drive backups when Drive
                                // backup is on, and finally closes the screen.
                                File file = new File(getCacheDir(), "backup.nak");
                                file.delete();

                                DriveFileResult driveFile = FileUtils.getBackupFolder(getContext(), false);
                                // Only a backup folder that exists and is a directory is scanned;
                                // the lookup with false and the lookups with true below are
                                // separate FileUtils calls.
                                if (driveFile != null && driveFile.exists() && driveFile.getDocument().isDirectory()) {
                                    DocumentFile[] files = driveFile.getDocument().listFiles();
                                    for (DocumentFile f : files) {
                                        if (f != null) {
                                            // Names are lower-cased before matching, so
                                            // "BackupAuto_1.NAK" becomes "backupauto_1.nak",
                                            // contains both "backupauto" and ".nak", and is
                                            // deleted; "settingsv2.bak" matches neither rule and
                                            // is removed by its own lookup below.
                                            String lower = f.getName().toLowerCase();
                                            if (lower.contains("backupauto") && lower.contains(".nak"))
                                                f.delete();
                                            else if (lower.contains("backupinfo") && lower.contains(".dat"))
                                                f.delete();
                                        }
                                    }
                                }


                                // Each named file is looked up separately and deleted only if the
                                // lookup returns one that exists.
                                driveFile = FileUtils.findBackupFile(SettingsActivity.this.getContext(), "backup.nak", true);
                                if (driveFile != null && driveFile.exists()) {
                                    driveFile.delete(); // delete it
                                }

                                driveFile = FileUtils.findBackupFile(SettingsActivity.this.getContext(), "backupInfo.dat", true);
                                if (driveFile != null && driveFile.exists()) {
                                    driveFile.delete(); // delete it
                                }
                                driveFile = FileUtils.findBackupFile(SettingsActivity.this.getContext(), "settingsv2.bak", true);
                                if (driveFile != null && driveFile.exists()) {
                                    driveFile.delete(); // delete it
                                }

                                // Drive backups are removed only when the Drive backup preference
                                // is on.
                                if (UserPreferences.getInstance(getApplicationContext()).isBackupGDrive()) {
                                    DriveBackupManager.getInstance().deleteBackups(SettingsActivity.this);
                                }

                                // The screen closes without calling savePreferencesFromUi, so
                                // unsaved switch changes on the other pages are dropped.
                                SettingsActivity.this.finish();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
            }
        });

        // WIDGET THEME

        String[] widgetThemeArray = new String[4];
        // The first three entries come from the resource array; if it has fewer than three, the
        // exception is caught and the missing slots stay null.
        try {
            String[] array = getResources().getStringArray(R.array.widget_themes_array);
            widgetThemeArray[0] = array[0];
            widgetThemeArray[1] = array[1];
            widgetThemeArray[2] = array[2];
        } catch (Exception ignored) {

        }
        // Index 3 is the custom entry, matching the check in updateWidgetThemeCustomVisibility.
        widgetThemeArray[3] = getString(R.string.app_custom_title);
        // The getter and callback work on the widgetTheme field, not on UserPreferences, so the
        // pick is stored only on exit.
        ViewDialogHelper.getInstance().bindArrayChoiceSimple(
                this,
                findViewById(R.id.relativeWidgetTheme),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        return getWidgetTheme(SettingsActivity.this);
                    }
                },
                widgetThemeArray,
                findViewById(R.id.textViewWidgetThemeValue),
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        // needRestart is set before the field changes, and the custom color block
                        // is shown or hidden for the new value at once.
                        setNeedRestart(SettingsActivity.this, true);
                        setWidgetTheme(SettingsActivity.this, value);
                        updateWidgetThemeCustomVisibility();
                    }
                }
        );

        ViewDialogHelper.getInstance().setOnClickRunnable(
                findViewById(R.id.containerWidgetThemeCustomBackground),
                new Runnable() {
                    @Override
                    public void run() {
                        // The picker starts from the working background color; a picked color
                        // updates the field, marks needRestart and repaints the swatches.
                        ColorPicker.pickCustom(SettingsActivity.this, getCustomBackgroundColor(SettingsActivity.this), new ColorPicker.ColorListener() {
                            @Override
                            public void onColor(int color) {
                                setCustomBackgroundColor(SettingsActivity.this, color);
                                setNeedRestart(SettingsActivity.this, true);
                                updateWidgetThemeCustomVisibility();
                            }
                        }, true);
                    }
                }
        );

        ViewDialogHelper.getInstance().setOnClickRunnable(
                findViewById(R.id.containerWidgetThemeCustomText),
                new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as the background picker but for the text color, with false as
                        // the picker's last argument.
                        ColorPicker.pickCustom(SettingsActivity.this, getCustomTextColor(SettingsActivity.this), new ColorPicker.ColorListener() {
                            @Override
                            public void onColor(int color) {
                                setCustomTextColor(SettingsActivity.this, color);
                                setNeedRestart(SettingsActivity.this, true);
                                updateWidgetThemeCustomVisibility();
                            }
                        }, false);
                    }
                }
        );

        // Run once at setup so the custom block and swatches match the values loaded in onCreate.
        updateWidgetThemeCustomVisibility();

        // The language lives in its own "settings" preferences file under "language", not in
        // UserPreferences; an empty string is the default when nothing is stored.
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        language = preferences.getString("language", "");

        // LANGUAGE

        LanguageAdapter languageAdapter = new LanguageAdapter(this, getResources().getStringArray(R.array.languages));
        Spinner languageSpinner = (Spinner) findViewById(R.id.spinnerLanguage);
        languageSpinner.setAdapter(languageAdapter);

        // The spinner is positioned without animation before the listener is attached.
        languageSpinner.setSelection(languageAdapter.getPosition(language), false);

        // A selection opens a confirmation dialog; the confirmed language updates the field and is
        // saved only on exit.
        HeadphonesUiUtils.setOnItemSelectedListener(languageSpinner, new LanguageSpinnerListener(this, languageAdapter));

        findViewById(R.id.buttonLanguageContributors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(getApplicationContext(), HelpCenterActivity.class);
                startIntent.putExtra("translateContributors", true);
                startActivity(startIntent);
            }
        });

        // A change refreshes the last-sync label, checks Google Play services, and on enable
        // starts Drive sign-in.
        ViewDialogHelper.getInstance().bindSwitch(
                (View) findViewById(R.id.relativeBackupGDrive),
                findViewById(R.id.switchBackupGDrive),
                userPreferences.isBackupGDrive(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

                        updateBackupDateLabel();

                        // Without Play services, the user is pointed at the store page for Google
                        // Play services and the switch is reset to off.
                        if (!PlayStoreHelper.isPlayServicesReady(SettingsActivity.this)) {
                            // Gdrive not accessible

                            new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                                    .setMessage(SettingsActivity.this.getString(R.string.google_play_services_needed))
                                    .setTitle(SettingsActivity.this.getString(R.string.notice_alert_title))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // The market URI needs a store app; if no activity
                                            // handles it, the same page is opened over https
                                            // instead.
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://" + "play.google.com/store/apps/details?id=com.google.android.gms")));
                                            } catch (ActivityNotFoundException exception) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://" + "play.google.com/store/apps/details?id=com.google.android.gms")));
                                            }
                                        }
                                    })
                                    .show();

                            arg0.setChecked(false);

                            return;
                        }

                        if (isChecked) {

                            // The pending flag is set before sign-in starts, so the 10049 result
                            // handler receives true for a sign-in that came from this switch.
                            setDriveLoginPending(SettingsActivity.this, true);

                            startActivityForResult(DriveBackupManager.getSignInIntent(SettingsActivity.this), 10049);


                        }
                    }
                }
        );

        ((CompoundButton) findViewById(R.id.checkBoxBackupGDriveOnlyWifi)).setChecked(userPreferences.isBackupGDriveOnlyWifi());
        ((CompoundButton) findViewById(R.id.switchAutoRefreshWidget)).setChecked(userPreferences.isAutoRefreshWidget());

        // Called after the switch is bound so the last-sync container matches the switch's initial
        // state.
        updateBackupDateLabel();

        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeBackupGDrive), View.GONE);

        // When the current edition equals AppEdition.of(42), every view under settingsRoot
        // carrying LicenseStrings.hiddenViewTag is hidden.
        if (new AppEdition().current(this) == AppEdition.of(42)) {
            // hide it

            Iterator iterator = CommonUtils.findViewsByTag((ViewGroup) findViewById(R.id.settingsRoot), LicenseStrings.hiddenViewTag).iterator();
            while (iterator.hasNext())
                ((View) iterator.next()).setVisibility(View.GONE);

        }
    }

    /**
     * END BASIC
     */

    /**
     * ALARM / CALLER ID
     */

    public final void setupAlarmAndCallerSettings() {

        // Binds the advanced page: the notifier log switch and viewer, the alarm mode switch and
        // the caller name field; the switches are saved on exit, the caller field immediately.
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        // Write notifier logs

        ViewDialogHelper.getInstance().bindSwitchState(
                (View) findViewById(R.id.relativeSaveNotifyLog),
                findViewById(R.id.switchSaveNotifyLog),
                userPreferences.isSaveNotifyLog()
        );
        findViewById(R.id.buttonNotifyLogOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log file is shared through a GenericFileProvider content URI with a read
                // grant and the MIME type reported by the content resolver; any failure, including
                // no app to open it, shows a long toast with the message.
                File file = FileUtils.getNotifyLogFile(getApplicationContext());
                try {
                    Uri uri = GenericFileProvider.getFileUri(SettingsActivity.this, file);

                    String mime = getContentResolver().getType(uri);

                    // Open file with user selected app
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, mime);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // ALARM MODE
        ViewDialogHelper.getInstance().bindSwitchState(
                (View) findViewById(R.id.relativeAlarmMode),
                findViewById(R.id.switchAlarmMode),
                userPreferences.isAlarmMode()
        );

        // Unlike the switches, the caller name field is written to UserPreferences as soon as an
        // item is chosen, using the item's type as the stored value.
        ViewDialogHelper.getInstance().bindDefaultChoice(
                this,
                findViewById(R.id.relativeCallerNameField),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        return UserPreferences.getInstance(getApplicationContext()).getCallerNameField();
                    }
                },
                CallerNameFields.getItems(getApplicationContext()),
                findViewById(R.id.textViewCallerNameFieldValue),
                new ItemCallback() {
                    @Override
                    public void onItemSelected(ListItem item) {
                        UserPreferences.getInstance(getApplicationContext()).setCallerNameField(item.getType());
                    }
                }
        );
    }

    /**
     * END ALARM / CALLER ID
     */

    /**
     * NOTIFICATION SETTINGS
     */
    public final void setupNotificationSettings() {
        // Binds the notification page; the theme, background and color choices are written to
        // UserPreferences immediately, while the seek bars, switches and custom ROM checkbox are
        // read back on exit.
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        // NOTIFICATION THEME
        ViewDialogHelper.getInstance().bindArrayChoiceSimple(
                this,
                findViewById(R.id.relativeNotificationTheme),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        // The getter reads UserPreferences on each call, so the displayed choice
                        // follows the stored value.
                        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                        return userPreferences.getNotificationTheme();
                    }
                },
                getResources().getStringArray(R.array.notification_theme_array),
                (View) findViewById(R.id.textViewNotificationThemeValue),
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                        userPreferences.setNotificationTheme(value);
                    }
                }
        );
        // NOTIFICATION BACKGROUND
        ViewDialogHelper.getInstance().bindArrayChoiceSimple(
                this,
                findViewById(R.id.relativeNotificationBackground),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        return UserPreferences.getInstance(getApplicationContext()).getNotificationBackground();
                    }
                },
                getResources().getStringArray(R.array.notification_background_array),
                (View) findViewById(R.id.textViewNotificationBackgroundValue),
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        // After a background choice is stored, the color swatch visibility is
                        // refreshed to match it.
                        UserPreferences.getInstance(getApplicationContext()).setNotificationBackground(value);
                        refreshBackgroundColorVisibility();
                    }
                }
        );
        refreshBackgroundColorVisibility();


        // The custom ROM checkbox is hidden by default and shown only on Android 10 (API 29, Q) or
        // later when CommonUtils reports a custom ROM.
        CompoundButton checkBoxNotificationBackgroundCustom = (CompoundButton) findViewById(R.id.checkBoxNotificationBackgroundCustomROM);
        checkBoxNotificationBackgroundCustom.setChecked(userPreferences.isNotificationBackgroundCustomRom());
        checkBoxNotificationBackgroundCustom.setVisibility(android.view.View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (CommonUtils.isCustomRom()) {
                checkBoxNotificationBackgroundCustom.setVisibility(android.view.View.VISIBLE);
            }
        }

        // The swatch is both the preview and the button that opens the color picker.
        findViewById(R.id.notificationBackgroundColor).setOnClickListener(backgroundColorClickListener);
        updateNotificationColorPreview();

        // Seek bars are loaded from UserPreferences but saved only on exit; releasing one shows
        // its value as a short toast.
        SeekBar seekStart = (SeekBar) findViewById(R.id.seekBarNotificationPaddingStart);
        seekStart.setProgress(userPreferences.getNotificationPaddingStart());
        seekStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarTracks, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarTracks) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarTracks) {
                // Shows the progress value as a toast when the user lifts the finger; nothing is
                // stored at this point.
                Toast.makeText(SettingsActivity.this, String.valueOf(seekBarTracks.getProgress()), Toast.LENGTH_SHORT).show();
            }
        });

        SeekBar seekTop = (SeekBar) findViewById(R.id.seekBarNotificationPaddingTop);
        seekTop.setProgress(userPreferences.getNotificationPaddingTop());
        seekTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarTracks, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarTracks) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarTracks) {
                Toast.makeText(SettingsActivity.this, String.valueOf(seekBarTracks.getProgress()), Toast.LENGTH_SHORT).show();
            }
        });

        ViewDialogHelper.getInstance().bindSwitchState(
                (View) findViewById(R.id.relativeNotificationRTL),
                findViewById(R.id.switchNotificationRTL),
                userPreferences.isNotificationRtl()
        );
        ViewDialogHelper.getInstance().bindSwitchState(
                (View) findViewById(R.id.relativeNotificationHideMode),
                findViewById(R.id.switchNotificationHideMode),
                userPreferences.isNotificationHideMode()
        );
        ViewDialogHelper.getInstance().bindSwitchState(
                (View) findViewById(R.id.relativeNotificationBtnProfiles),
                findViewById(R.id.switchNotificationBtnProfiles),
                userPreferences.isNotificationBtnProfiles()
        );
        ViewDialogHelper.getInstance().bindSwitchState(
                (View) findViewById(R.id.relativeNotificationShowAlways),
                findViewById(R.id.switchNotificationShowAlways),
                userPreferences.isNotificationShowAlways()
        );


        // Toggling the standard notification switch shows or hides the custom layout rows right
        // away; the switch value itself is saved on exit.
        ViewDialogHelper.getInstance().bindSwitch(
                (View) findViewById(R.id.relativeStandardNotification),
                findViewById(R.id.switchStandardNotification),
                userPreferences.isStandardNotification(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                        updateStandardNotificationVisibility();
                    }
                }
        );
        // Called once after binding so the rows match the switch's initial state.
        updateStandardNotificationVisibility();

        ViewDialogHelper.getInstance().bindSwitchState(
                (View) findViewById(R.id.relativeNotificationSmallModeS),
                findViewById(R.id.switchNotificationSmallModeS),
                userPreferences.isNotificationSmallModeS()
        );
    }

    /**
     * Opens a color picker seeded with the stored notification background color, stores the picked
     * color at once and redraws the preview.
     */
    public View.OnClickListener backgroundColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ColorPicker.pick(
                    SettingsActivity.this,
                    UserPreferences.getInstance(getApplicationContext()).getNotificationBackgroundColor(),
                    new ColorPicker.ColorListener() {
                        @Override
                        public void onColor(int color) {
                            UserPreferences.getInstance(getApplicationContext()).setNotificationBackgroundColor(color);

                            updateNotificationColorPreview();
                        }

                    }
            );
        }
    };


    /**
     * Draws the preview as a 50 dp bitmap with a filled circle of radius 23 dp centered at 25 dp,
     * outlined by a 4 px stroke in the high-contrast text color, and sets it as the swatch image.
     */
    public final void updateNotificationColorPreview() {
        ImageView colorNotify = (ImageView) SettingsActivity.this.findViewById(R.id.notificationBackgroundColor);
        colorNotify.setBackgroundColor(Color.TRANSPARENT);
        float[] hsv = new float[3];
        hsv[0] = 0.0f;
        hsv[1] = 0.0f;
        hsv[2] = 1.0f;
        Paint paintCircle;
        paintCircle = new Paint();
        // The HSV round trip drops alpha because HSVToColor returns an opaque color: a stored
        // 0x80FF0000 becomes hsv (0, 1, 1) and is drawn as 0xFFFF0000.
        Color.colorToHSV(UserPreferences.getInstance(getApplicationContext()).getNotificationBackgroundColor(), hsv);
        paintCircle.setColor(Color.HSVToColor(hsv));
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setAntiAlias(true);
        // At density 2, dpToPx gives a 100 by 100 pixel bitmap with a 46 pixel radius around the
        // point (50, 50).
        Bitmap bitmapBack = Bitmap.createBitmap(CommonUtils.dpToPx(
                SettingsActivity.this, 50.0F),
                CommonUtils.dpToPx(SettingsActivity.this, 50.0F),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvasBack = new Canvas(bitmapBack);
        canvasBack.drawCircle(
                CommonUtils.dpToPx(SettingsActivity.this, 25.0F),
                CommonUtils.dpToPx(SettingsActivity.this, 25.0F),
                CommonUtils.dpToPx(SettingsActivity.this, 23.0F),
                paintCircle
        );

        // The outline keeps the swatch visible when the chosen color matches the page background.
        Paint paintLine = new Paint();
        paintLine.setColor(ContextCompat.getColor(this, R.color.primaryTextHighContrastColor));
        paintLine.setStrokeWidth(4.0F);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setAntiAlias(true);
        canvasBack.drawCircle(CommonUtils.dpToPx(
                SettingsActivity.this, 25.0F),
                CommonUtils.dpToPx(SettingsActivity.this, 25.0F),
                CommonUtils.dpToPx(SettingsActivity.this, 23.0F),
                paintLine
        );

        BitmapDrawable bmDrawableBack = new BitmapDrawable(
                SettingsActivity.this.getResources(), bitmapBack
        );
        colorNotify.setImageDrawable(bmDrawableBack);
    }

    /**
     * Binds the app theme and launcher theme choices to the working fields, and the restore
     * shortcuts row, which resets five AnalyticsLogger keys.
     */
    public final void setupThemeSettings() {

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        // APP THEME
        String[] colorThemes = new String[3];
        // If either lookup throws, both entries are replaced by the literal fallbacks, so the list
        // never mixes a resource label with a fallback.
        try {
            colorThemes[0] = getResources().getStringArray(R.array.widget_themes_array)[0];
            colorThemes[1] = getResources().getStringArray(R.array.widget_themes_array)[1];
        } catch (Exception ignored) {
            colorThemes[0] = "Light";
            colorThemes[1] = "Dark";
        }
        colorThemes[2] = getString(R.string.app_theme_auto);
        ViewDialogHelper.getInstance().bindArrayChoiceSimple(
                this,
                findViewById(R.id.relativeAppColorTheme),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        // The app theme choice updates only the themeColor field and marks
                        // needThemeRefresh; it is applied on exit.
                        return getThemeColor(SettingsActivity.this);
                    }
                },
                colorThemes,
                findViewById(R.id.textViewAppColorThemeValue),
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        setThemeColor(SettingsActivity.this, value);
                        setNeedThemeRefresh(SettingsActivity.this, true);
                    }
                }
        );

        // The launcher list puts auto first, so a stored launcher value of 0 means auto while an
        // app theme value of 0 means the first widget theme label.
        String[] colorThemes2 = new String[3];
        colorThemes2[0] = getString(R.string.app_theme_auto);
        try {
            colorThemes2[1] = getResources().getStringArray(R.array.widget_themes_array)[0];
            colorThemes2[2] = getResources().getStringArray(R.array.widget_themes_array)[1];
        } catch (Exception ignored) {
            colorThemes2[1] = "Light";
            colorThemes2[2] = "Dark";
        }
        ViewDialogHelper.getInstance().bindArrayChoiceSimple(
                this,
                findViewById(R.id.relativeLauncherColorTheme),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        return getLauncherColorTheme(SettingsActivity.this);
                    }
                },
                colorThemes2,
                findViewById(R.id.textViewLauncherColorThemeValue),
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        setLauncherColorTheme(SettingsActivity.this, value);
                    }
                }
        );


        // RESTORE SHORTCUTS
        findViewById(R.id.relativeRestoreShortcutsLite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five AnalyticsLogger keys are reset, then needThemeRefresh is set so the caller
                // is told to refresh when the screen returns.
                AnalyticsLogger.getInstance().reset(getContext(), "eb8e2365-4296-41eb-9e7f-92cc6095bcc0");
                AnalyticsLogger.getInstance().reset(getContext(), "6f3c7359-df4e-4291-a910-43c932fa910b");
                AnalyticsLogger.getInstance().reset(getContext(), "b1b24f47-1905-4ea8-9459-4346e0af9711");
                AnalyticsLogger.getInstance().reset(getContext(), "e7be7d26-df80-4b32-856b-5e50e92d419f");
                AnalyticsLogger.getInstance().reset(getContext(), "268520a1-6c3a-40aa-b76e-cbfbe70f466a");

                Toast.makeText(getContext(), R.string.done, Toast.LENGTH_SHORT).show();

                setNeedThemeRefresh(SettingsActivity.this, true);
            }
        });

    }

    /**
     * END THEME
     */

    public final void resetPreferences() {
        // Clears SettingsStorage, saves a fresh UserPreferences built with false, then saves the
        // singleton; any exception is swallowed and the app restart that follows still runs.
        try {
            UserPreferences.getInstance(getApplicationContext());

            SettingsStorage.INSTANCE.clear();

            UserPreferences userPreferences2 = new UserPreferences(getApplicationContext(), false);
            userPreferences2.savePreferences(getApplicationContext());

            UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the last-sync text and shows its container only while the Drive switch is checked;
     * progressReceiver also calls this when a backup-state broadcast arrives.
     */
    public final void updateBackupDateLabel() {


        TextView textViewImportGDriveLastDateTime = (TextView) SettingsActivity.this.findViewById(R.id.textViewImportGDriveLastDateTime);
        long lastUpdateTime = BackupSyncState.INSTANCE.getLastSyncTime();
        // A last sync time of 0 means no sync has been recorded, so the "none" text is shown
        // instead of a formatted timestamp.
        if (lastUpdateTime == 0)
            textViewImportGDriveLastDateTime.setText(getString(R.string.setting_import_backup_auto_last_data) + " " +
                    getString(R.string.setting_import_backup_auto_none));
        else
            textViewImportGDriveLastDateTime.setText(getString(R.string.setting_import_backup_auto_last_data) + " " + CommonUtils.formatTimestamp(lastUpdateTime));

        CompoundButton switchBackupGDrive = (CompoundButton) SettingsActivity.this.findViewById(R.id.switchBackupGDrive);

        SettingsActivity.this.findViewById(R.id.containerBackupGDriveLastSyncDate).setVisibility(switchBackupGDrive.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the app's launch intent and finishes this activity; nothing is saved first.
     */
    public final void restartApplication() {
        Intent intent = ApplicationMC.getLaunchIntent(SettingsActivity.this);
        SettingsActivity.this.startActivity(intent);
        SettingsActivity.this.finish();
    }

    /**
     * Imports the auto backup file found by FileUtils as an auto-backup import, or shows a long
     * toast when none exists.
     */
    public final void importAutoBackup() {
        // check if auto backup file exists

        DriveFileResult driveFile = FileUtils.findBackupFile(getApplicationContext(), "backupAuto.nak", true);
        if (driveFile != null && driveFile.exists())
            importBackup(driveFile.getUri(), true);
        else
            Toast.makeText(SettingsActivity.this, getString(R.string.sleep_missing_v2_title), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a progress dialog, then on a worker thread hands the backup URI to another component
     * by broadcast and waits for a callback; on success it reloads preferences, applies the
     * welcome or snapshot rules, saves, broadcasts a reload and relaunches the app.
     */
    public final void importBackup(final Uri uri, final boolean fromAutoBackup) {

        // A finishing or destroyed activity cannot show dialogs, so the import is not started at
        // all.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (uri == null)
            return;

        // A dialog left over from a previous step, such as the Drive download spinner, is
        // dismissed before the field is overwritten.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);

        progressDialog.setTitle(getString(R.string.setting_import_backup));
        progressDialog.setMessage(getString(R.string.settings_import_progress_message));
        // The horizontal bar runs from 0 to 100; progressReceiver adds 20 per increment broadcast,
        // so five increments fill it, and another action sets it back to 0.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler(Looper.getMainLooper());
        // Captured on the UI thread before the worker starts, so the snapshot holds the
        // preferences as they were before the import.
        final PreferencesSnapshot backupSettings = new PreferencesSnapshot(UserPreferences.getInstance(getApplicationContext()));
        final String mac = UserPreferences.getInstance(getApplicationContext()).getMacAddress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Old import files are cleared only for manual imports; an auto-backup import
                // keeps them.
                if (!fromAutoBackup) {

                    // clear old files
                    try {
                        FileUtils.clearImportFiles(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The URI travels as an extra of an app broadcast, and
                    // sendBroadcastWithCallback hands back a result intent and a Boolean success
                    // flag to onValues, which casts them for handleResult.
                    Intent intent = CommonUtils.createAppIntent("ce35fc4d-b361-4c67-8e0a-0f0957414070");
                    intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", uri);
                    CommonUtils.sendBroadcastWithCallback(
                            SettingsActivity.this,
                            intent,
                            "5af31857-0194-4199-bbf1-40c0318b28a9",
                            new BiObjectCallback() {
                                @Override
                                public void onValues(Object object1, Object object2) {
                                    handleResult((Intent) object1, (Boolean) object2);

                                }

                                public void handleResult(Intent result2, Boolean success) {

                                    try {
                                        if (success) {
                                            // The import counts as done only when success is true
                                            // and the result intent is present without a true
                                            // "error" extra; every other outcome falls through to
                                            // the failure toast below.
                                            if (result2 != null && !result2.getBooleanExtra("error", false)) {
                                                // The notification database and the preferences
                                                // singleton are reloaded before the singleton is
                                                // read again, so the edits below apply to the
                                                // imported values.
                                                NotifyDb.getInstance().reload();
                                                UserPreferences.reload(SettingsActivity.this.getContext());

                                                final UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

                                                // A welcome import clears three string fields named
                                                // by LicenseStrings; other imports reset the
                                                // restored flags and reapply the pre-import snapshot
                                                // instead.
                                                if (SettingsActivity.this.welcomeImport) {
                                                    CommonUtils.setStringField(userPreferences, LicenseStrings.getWelcomeClearFieldFirst(), null);
                                                    CommonUtils.setStringField(userPreferences, LicenseStrings.getWelcomeClearFieldSecond(), null);
                                                    CommonUtils.setStringField(userPreferences, LicenseStrings.getWelcomeClearFieldThird(), null);

                                                } else {

                                                    // reset some properties
                                                    userPreferences.setRestoredFlag(false);
                                                    userPreferences.setRestoredExtraFlag(false);

                                                    // Whatever PreferencesSnapshot captured before the
                                                    // import is written back over the imported values.
                                                    backupSettings.applyTo(userPreferences);
                                                }

                                                try {
                                                    // Drive backup is switched off when no account is
                                                    // signed in; if the check throws, the imported value
                                                    // stays.
                                                    if (!DriveBackupManager.getInstance().isSignedIn(SettingsActivity.this)) {

                                                        userPreferences.setBackupGDrive(false);
                                                    }
                                                } catch (Exception e) {
                                                }

                                                // Saved before the reload broadcast so receivers of
                                                // that broadcast read the final values.
                                                userPreferences.savePreferences(getApplicationContext());

                                                Intent reloadIntent = CommonUtils.createAppIntent("a8405c7c-e049-416c-89ae-51c1982b50aa");
                                                reloadIntent.putExtra("30074a66-5689-4e8f-b787-2196b8962a01", false);
                                                reloadIntent.putExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", false);
                                                CommonUtils.sendAppBroadcast(getApplicationContext(), reloadIntent);


                                                // The UI steps run on the main thread and stop early
                                                // if the activity is already going away.
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        if (isDestroyed() || isFinishing()) {
                                                            return;
                                                        }

                                                        if (getProgressDialog(SettingsActivity.this) != null && getProgressDialog(SettingsActivity.this).isShowing()) {
                                                            try {
                                                                getProgressDialog(SettingsActivity.this).dismiss();
                                                            } catch (Exception meLocOverlay) {
                                                            }
                                                        }

                                                        // reset the server license check
                                                        com.mc.headphones.license.ApplicationMC.lastServerLicenseCheck = 0L;

                                                        // and reboot the app
                                                        Intent intent = ApplicationMC.getLaunchIntent(SettingsActivity.this);
                                                        SettingsActivity.this.startActivity(intent);
                                                        Toast.makeText(getApplicationContext(), R.string.settings_import_done_reopenapp, Toast.LENGTH_LONG).show();
                                                        SettingsActivity.this.finish();
                                                    }
                                                });

                                                // Returning here keeps the success path from also
                                                // posting the failure toast below.
                                                return;
                                            }
                                        }

                                        // Reached when the callback reports failure, the result is
                                        // null or the error extra is set; the dialog is dismissed
                                        // and a long toast is shown.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (isDestroyed() || isFinishing()) {
                                                    return;
                                                }

                                                if (getProgressDialog(SettingsActivity.this) != null && getProgressDialog(SettingsActivity.this).isShowing())
                                                    getProgressDialog(SettingsActivity.this).dismiss();

                                                // something went wrong
                                                Toast.makeText(getApplicationContext(), "Unable to load settings. " +
                                                        "Be sure the backup file is correct and not damaged", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            -1);
                } catch (final Exception e) {
                    // An exception while starting the broadcast leads to the error dialog, which
                    // offers to contact support with the exception message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (isDestroyed() || isFinishing()) {
                                return;
                            }

                            if (getProgressDialog(SettingsActivity.this) != null && getProgressDialog(SettingsActivity.this).isShowing())
                                getProgressDialog(SettingsActivity.this).dismiss();

                            showImportErrorDialog(e.getMessage());
                        }
                    });
                }
            }

        }).start();
    }

    /**
     * The contact button forwards the message to support; if building or showing the dialog
     * throws, the message is forwarded directly instead.
     */
    public final void showImportErrorDialog(final String message) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

            builder.setTitle(getString(R.string.settings_import_error_title))
                    .setMessage(getString(R.string.settings_import_error_hint))
                    .setNegativeButton(getString(R.string.contact_me), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            CommonUtils.contactSupport(getApplicationContext(), message);
                        }
                    });

            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            builder.show();
        } catch (Exception ei) {
            CommonUtils.contactSupport(getApplicationContext(), message);
        }
    }


    /**
     * Opens ImportSourceDialog and routes the chosen source: Drive download, the auto backup, the
     * local cache backup, or a document picked by the user.
     */
    public final View.OnClickListener importClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(SettingsActivity.this, getString(R.string.loading), Toast.LENGTH_LONG).show();
            ImportSourceDialog alertDialogBuilder = new ImportSourceDialog(
                    SettingsActivity.this,
                    R.style.MyAlertDialogStyle,
                    new ObjectCallback() {
                        @Override
                        public void onValue(Object object) {
                            handleSelected((Integer[]) object);
                        }

                        public void handleSelected(Integer[] which) {
                            // The dialog returns an Integer array whose first element is the
                            // selected source constant.
                            if (which[0] == ImportSourceDialog.SOURCE_GDRIVE) {

                                // check if it's logged in

                                if (!DriveBackupManager.getInstance().isSignedIn(getApplicationContext())) {
                                    // Sign-in comes first when no Drive account is connected; the
                                    // pending flag is false here, and the import is not resumed by
                                    // this method.
                                    setDriveLoginPending(SettingsActivity.this, false);

                                    startActivityForResult(DriveBackupManager.getSignInIntent(SettingsActivity.this), 10049);
                                    return;
                                }

                                // The spinner dialog goes into the shared field, so importBackup
                                // later dismisses it when it shows its own progress dialog.
                                setProgressDialog(SettingsActivity.this, new ProgressDialog(SettingsActivity.this));
                                getProgressDialog(SettingsActivity.this).setTitle(getString(R.string.setting_import_backup));
                                getProgressDialog(SettingsActivity.this).setMessage(getString(R.string.new_app_downloading));
                                getProgressDialog(SettingsActivity.this).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                getProgressDialog(SettingsActivity.this).setCancelable(true);
                                getProgressDialog(SettingsActivity.this).show();

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The download blocks, so it runs on a worker thread; a
                                        // null file means it failed, and the result is handled
                                        // back on the main looper.
                                        final File file = DriveBackupManager.getInstance().downloadBackup(SettingsActivity.this);


                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            public void run() {


                                                // A downloaded file is imported as a manual import,
                                                // which clears old import files first.
                                                if (file != null)
                                                    importBackup(GenericFileProvider.getFileUri(getApplicationContext(), file), false);
                                                else
                                                    Toast.makeText(SettingsActivity.this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }).start();
                            } else if (which[0] == ImportSourceDialog.SOURCE_AUTO_BACKUP) {
                                // The auto backup and the local cache backup are imported only
                                // when the file exists; otherwise the choice does nothing.
                                DriveFileResult driveFile = FileUtils.findBackupFile(getApplicationContext(), "backupAuto.nak", true);
                                if (driveFile != null && driveFile.exists()) {
                                    importBackup(driveFile.getUri(), true);
                                }
                            } else if (which[0] == ImportSourceDialog.SOURCE_LOCAL_BACKUP) {
                                DocumentFile file = DocumentFile.fromFile(FileUtils.getFile(getCacheDir(), "backup.nak"));
                                if (file != null && file.exists()) {
                                    importBackup(file.getUri(), false);
                                }
                            } else if (which[0] == ImportSourceDialog.SOURCE_FILE) {
                                // Any openable document may be picked; the result comes back in
                                // onActivityResult with request code 10012.
                                Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                getIntent.setType("*/*");
                                getIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(getIntent, 10012);
                            }
                        }
                    }
            );

            // The shown dialog is kept so the 10146 result can dismiss it before reopening the
            // chooser.
            setAlertDialog(SettingsActivity.this, alertDialogBuilder.show());
        }
    };

    /**
     * Shows a progress dialog, asks the database side by DbRequest with mode 2 on a worker thread,
     * then shares the cache file backup.nak and copies it into the backup folder when one is set.
     */
    public final View.OnClickListener exportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final ProgressDialog porgressDialog = ViewDialogHelper.getInstance().showProgress(
                    SettingsActivity.this,
                    String.valueOf(SettingsActivity.this.getString(R.string.notice_alert_title)),
                    String.valueOf(SettingsActivity.this.getString(R.string.settings_exporting_alert))
            );

            new Thread(new Runnable() {
                @Override
                public void run() {

                    final Bundle params = new Bundle();
                    // The callback bundle is not read; the export is taken from the file
                    // getCacheDir()/backup.nak after the callback runs.
                    params.putInt("mode", 2);
                    DbRequest.sendWithTimeout(getApplicationContext(), "7ab30fc9-8c51-4ce1-9067-d2bd30192053", params, new DbRequest.ResultCallback() {
                        @Override
                        public void onResult(Bundle bundle) {

                            try {
                                // create the file and launch sharing intent

                                final File toSave = FileUtils.getFile(getCacheDir(), "backup.nak");


                                if (FileUtils.hasBackupFolder(getApplicationContext())) {
                                    try {
                                        // The copy into the configured backup folder is best
                                        // effort; a failure is only printed and sharing still goes
                                        // ahead.
                                        FileCopier.copy(getApplicationContext(), toSave, FileUtils.findBackupFile(getApplicationContext(), "backup.nak", false).getDocument());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // will be call from a thread, we must call this in our main thread
                                        if (isDestroyed() || isFinishing()) {
                                            return;
                                        }
                                        // The dialog is dismissed only if still showing, since the
                                        // user may have left the screen meanwhile.
                                        if (porgressDialog.isShowing())
                                            porgressDialog.dismiss();

                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("application/octet-stream");
                                        intent.putExtra(Intent.EXTRA_SUBJECT, toSave.getName());

                                        // The share intent carries a GenericFileProvider content
                                        // URI as EXTRA_STREAM and as ClipData, plus a read grant;
                                        // a missing or unreadable file gives a short toast
                                        // instead.
                                        if (toSave.exists() && toSave.canRead()) {

                                            Uri contentUri = GenericFileProvider.getFileUri(getApplicationContext(), toSave);
                                            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            intent.setClipData(ClipData.newRawUri(toSave.getName(), contentUri));
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(Intent.createChooser(intent, "Share your " + getString(R.string.app_name_short) + " backup file on DropBox, Google Drive, GMail, ..."));
                                        } else
                                            Toast.makeText(getApplicationContext(), "Attachment Error", Toast.LENGTH_SHORT).show();


                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // will be call from a thread, we must call this in our main thread
                                        if (isDestroyed() || isFinishing()) {
                                            return;
                                        }
                                        if (porgressDialog.isShowing())
                                            porgressDialog.dismiss();

                                        // An exception while preparing the share sends its message
                                        // to support after closing the dialog.
                                        CommonUtils.contactSupport(getApplicationContext(), e.getMessage());
                                    }
                                });
                            }

                        }
                    }, 1800000);


                }

            }).start();
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10012 is the document picked from the import chooser; it is imported as a manual import,
        // so old import files are cleared first.
        if (requestCode == 10012 && data != null)//mime types
        {
            Uri uri = data.getData();
            if (uri == null)
                return;

            importBackup(uri, false);
        } else if (requestCode == 10049 && resultCode == -1) {

            // -1 is Activity.RESULT_OK; the sign-in result is passed on together with
            // driveLoginPending as set before the launch.
            DriveBackupManager.handleSignInResult(this, data, driveLoginPending, new Handler(Looper.getMainLooper()));

        } else if (requestCode == 10131) {
            // A folder tree pick: read and write access is made persistable so the folder stays
            // reachable after restarts, and the URI is stored as the backup folder.
            if (resultCode == -1 && data != null) {
                Uri uri = data.getData();
                if (uri == null)
                    return;

                final DocumentFile folder = DocumentFile.fromTreeUri(getApplicationContext(), uri);

                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );

                FileUtils.setBackupFolder(getApplicationContext(), uri);

                UserPreferences.getInstance(getContext());

                // step: check if it's a slow drive

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The folder is listed on a worker thread; 21 or more entries bring up the
                        // slow-folder hint, as a dialog while the activity is alive or through
                        // CommonUtils.sendMessage once it is finishing or destroyed.
                        if (folder.listFiles().length > 20) {

                            final String message = SettingsActivity.this.getString(R.string.settings_backup_folder_slow_hint);


                            if (isFinishing() || isDestroyed())
                                CommonUtils.sendMessage(getApplicationContext(), message);
                            else
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewDialogHelper.getInstance().showNotice(SettingsActivity.this, message);
                                    }
                                });
                        }
                    }
                }).start();
            }
        } else if (requestCode == 10146 && resultCode == -1) {

            // 10146 stores the picked folder like 10131 but without the size check, then closes
            // any import dialog still showing and reopens the import chooser.
            if (isDestroyed() || isFinishing()) {
                return;
            }

            if (data != null) {
                Uri uri2 = data.getData();
                if (uri2 == null)
                    return;

                DocumentFile.fromTreeUri(getApplicationContext(), uri2);

                grantUriPermission(getPackageName(), uri2, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(
                        uri2, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );
                FileUtils.setBackupFolder(getApplicationContext(), uri2);
            }

            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            importClickListener.onClick(null);
        }
        // Every result, handled or not, is also passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow saves and closes through prepareExit; other items go to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            prepareExit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves all settings held in views and fields and finishes the activity through
     * savePreferencesFromUi.
     */
    public final void prepareExit() {

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        savePreferencesFromUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the call is wrapped and any exception is dropped.
            unregisterReceiver(progressReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
        localIntentFilter.addAction("");
        localIntentFilter.addAction("bdaab7e0-0b2b-401c-a798-606f93e5ebf6");
        localIntentFilter.addAction("b66965d0-1f8a-4447-93b4-2678b1b49a6d");
        localIntentFilter.addAction("99234cec-9c3b-40cf-8a0d-cfcead985043");
        // Registered on every resume, paired with the unregister in onPause; broadcasts must come
        // from senders holding LicenseStrings' receiver permission, and RECEIVER_EXPORTED lets
        // them come from other apps that hold it.
        ContextCompat.registerReceiver(this, progressReceiver, localIntentFilter, LicenseStrings.receiverPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Turns progress broadcasts into UI changes: one action adds 20 to the dialog, one sets it to
     * 0, one refreshes the backup date label, one replaces the dialog message, and the last
     * dismisses the dialog with an optional toast.
     */
    public final BroadcastReceiver progressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            // Intents rejected by CommonUtils.isNotOwnIntent are dropped before the action is
            // read.
            if (CommonUtils.isNotOwnIntent(intent))
                return;

            String action = intent.getAction();
            // Each branch changes the UI only inside runOnUiThread, and the dialog branches check
            // for null because no dialog may exist yet.
            if ("aa56e35a-422a-403a-9c64-c24eb6dcbcf5".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getProgressDialog(SettingsActivity.this) != null)
                            getProgressDialog(SettingsActivity.this).incrementProgressBy(20);
                    }
                });
            } else if ("".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getProgressDialog(SettingsActivity.this) != null)
                            getProgressDialog(SettingsActivity.this).setProgress(0);
                    }
                });
            } else if ("bdaab7e0-0b2b-401c-a798-606f93e5ebf6".equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBackupDateLabel();
                    }
                });
            } else if ("b66965d0-1f8a-4447-93b4-2678b1b49a6d".equals(action)) {
                // A message update needs the text extra; without it the broadcast is ignored.
                final String message = intent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                if (message == null)
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getProgressDialog(SettingsActivity.this) != null)
                            getProgressDialog(SettingsActivity.this).setMessage(message);
                    }
                });
            } else if ("99234cec-9c3b-40cf-8a0d-cfcead985043".equals(action)) {
                // This action dismisses a showing dialog even when no message arrives; the long
                // toast appears only for a non-null message.
                final String message = intent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (getProgressDialog(SettingsActivity.this) != null && getProgressDialog(SettingsActivity.this).isShowing())
                            getProgressDialog(SettingsActivity.this).dismiss();

                        if (message != null)
                            Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    };

    /**
     * Language is written first with apply(), which saves asynchronously, and outside the try, so
     * it is kept even if a later step throws.
     */
    public final void savePreferencesFromUi() {

        // save language
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor changeSetting = settings.edit();
        changeSetting.putString("language", language);
        changeSetting.apply();

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        // From here on, an exception from any view lookup or setter skips the remaining saves, the
        // broadcasts, setResult and finish, and the activity stays open.
        try {

            CompoundButton switchAutoRefreshWidget = (CompoundButton) this.findViewById(R.id.switchAutoRefreshWidget);
            CompoundButton switchDisableScreenRotation = (CompoundButton) this.findViewById(R.id.switchDisableScreenRotation);
            CompoundButton switchSaveNotifyLog = (CompoundButton) this.findViewById(R.id.switchSaveNotifyLog);
            CompoundButton chkBackupGDriveOnlyWifi = (CompoundButton) this.findViewById(R.id.checkBoxBackupGDriveOnlyWifi);

            CompoundButton switchAlarmMode = (CompoundButton) this.findViewById(R.id.switchAlarmMode);
            CompoundButton switchBackupGDrive = (CompoundButton) this.findViewById(R.id.switchBackupGDrive);

            // save
            userPreferences.setAutoRefreshWidget(switchAutoRefreshWidget.isChecked());
            userPreferences.setDisableScreenRotation(switchDisableScreenRotation.isChecked());
            userPreferences.setSaveNotifyLog(switchSaveNotifyLog.isChecked());

            userPreferences.setBackupGDrive(switchBackupGDrive.isChecked());
            userPreferences.setBackupGDriveOnlyWifi(chkBackupGDriveOnlyWifi.isChecked());

            userPreferences.setAlarmMode(switchAlarmMode.isChecked());

            // notification handling
            SeekBar seekBarNotificationPaddingStart = (SeekBar) this.findViewById(R.id.seekBarNotificationPaddingStart);
            SeekBar seekBarNotificationPaddingTop = (SeekBar) this.findViewById(R.id.seekBarNotificationPaddingTop);

            CompoundButton switchNotificationSmallModeS = (CompoundButton) this.findViewById(R.id.switchNotificationSmallModeS);
            CompoundButton switchNotificationRTL = (CompoundButton) this.findViewById(R.id.switchNotificationRTL);
            CompoundButton switchNotificationHideMode = (CompoundButton) this.findViewById(R.id.switchNotificationHideMode);
            CompoundButton switchNotificationBtnProfiles = (CompoundButton) this.findViewById(R.id.switchNotificationBtnProfiles);
            CompoundButton switchNotificationShowAlways = (CompoundButton) this.findViewById(R.id.switchNotificationShowAlways);
            CompoundButton switchStandardNotification = (CompoundButton) this.findViewById(R.id.switchStandardNotification);
            CompoundButton checkBoxNotificationBackgroundCustomROM = (CompoundButton) this.findViewById(R.id.checkBoxNotificationBackgroundCustomROM);

            // Theme and widget values come from the working fields, not from views, so dialog
            // choices reach storage only at this point.
            userPreferences.setWidgetTheme(widgetTheme);
            userPreferences.setWidgetCustomBackgroundColor(customBackgroundColor);
            userPreferences.setWidgetCustomTextColor(customTextColor);

            userPreferences.setLauncherColorTheme(launcherColorTheme);
            // The app theme goes to HeadphonesUiUtils.setThemeMode rather than to a
            // UserPreferences setter.
            HeadphonesUiUtils.setThemeMode(getApplicationContext(), themeColor);

            userPreferences.setNotificationPaddingStart(seekBarNotificationPaddingStart.getProgress());
            userPreferences.setNotificationPaddingTop(seekBarNotificationPaddingTop.getProgress());

            // The small-mode-S switch counts only on Android 12 (API 31, S) and later; older
            // versions store false whatever the switch shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                userPreferences.setNotificationSmallModeS(switchNotificationSmallModeS.isChecked());
            else
                userPreferences.setNotificationSmallModeS(false);

            userPreferences.setNotificationRtl(switchNotificationRTL.isChecked());
            userPreferences.setNotificationShowAlways(switchNotificationShowAlways.isChecked());
            userPreferences.setNotificationHideMode(switchNotificationHideMode.isChecked());
            userPreferences.setNotificationBackgroundCustomRom(checkBoxNotificationBackgroundCustomROM.isChecked());
            userPreferences.setNotificationBtnProfiles(switchNotificationBtnProfiles.isChecked());
            userPreferences.setStandardNotification(switchStandardNotification.isChecked());

            // The notification-changed flag is set just before saving, and the check after the
            // save decides whether the notification broadcast is sent.
            userPreferences.setNotificationSettingsChanged(true);

            userPreferences.savePreferences(this.getApplicationContext());

            if (userPreferences.isNotificationSettingsChanged()) {
                CommonUtils.sendActionBroadcast(this.getApplicationContext(), "75785c74-c6d4-44b4-82f1-a70f483fecf6");
            }

            CommonUtils.sendActionBroadcast(this.getApplicationContext(), "59f286cc-2d66-4473-b1d0-cd72035631e7");
            CommonUtils.sendActionBroadcast(this.getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");

            // needRestart leads to the widget refresh broadcast from LicenseStrings, not to a
            // restart of the app.
            if (needRestart) {
                CommonUtils.sendActionBroadcast(this.getApplicationContext(), LicenseStrings.getWidgetRefreshAction());
            }

            if (needServiceRestart) {
                BaseService.startServiceSafely(getApplicationContext(), null);
            }

            // The caller receives result code 10014 with both refresh flags, then the activity
            // finishes.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("needThemeRefresh", needThemeRefresh);
            resultIntent.putExtra("needHomeRefresh", needHomeRefresh);
            setResult(10014, resultIntent);

            SettingsActivity.this.finish();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Back saves through prepareExit and then calls finish, so the screen also closes when the
     * save step threw before reaching its own finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            prepareExit();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These static accessors let the anonymous listeners and LanguageApplyRunnable reach the
     * working fields; each one only reads or assigns a field and stores nothing.
     */
    public static int getThemeColor(SettingsActivity settingsActivity) {
        return settingsActivity.themeColor;
    }

    public static void setThemeColor(SettingsActivity settingsActivity, int value) {
        settingsActivity.themeColor = value;
    }

    public static ProgressDialog getProgressDialog(SettingsActivity settingsActivity) {
        return settingsActivity.progressDialog;
    }

    public static void setProgressDialog(SettingsActivity settingsActivity, ProgressDialog progressDialog) {
        settingsActivity.progressDialog = progressDialog;
    }

    public static void setDriveLoginPending(SettingsActivity settingsActivity, boolean driveLoginPending) {
        settingsActivity.driveLoginPending = driveLoginPending;
    }

    public static String getLanguage(SettingsActivity settingsActivity) {
        return settingsActivity.language;
    }

    public static void setAlertDialog(SettingsActivity settingsActivity, AlertDialog alertDialog) {
        settingsActivity.alertDialog = alertDialog;
    }

    public static void setLanguage(SettingsActivity settingsActivity, String language) {
        settingsActivity.language = language;
    }

    public static int getLauncherColorTheme(SettingsActivity settingsActivity) {
        return settingsActivity.launcherColorTheme;
    }

    public static void setLauncherColorTheme(SettingsActivity settingsActivity, int value) {
        settingsActivity.launcherColorTheme = value;
    }

    public static void setNeedThemeRefresh(SettingsActivity settingsActivity, boolean b) {
        settingsActivity.needThemeRefresh = b;
    }

    public static void setNeedRestart(SettingsActivity settingsActivity, boolean b) {
        settingsActivity.needRestart = b;
    }

    public static int getWidgetTheme(SettingsActivity settingsActivity) {
        return settingsActivity.widgetTheme;
    }

    public static void setWidgetTheme(SettingsActivity settingsActivity, int value) {
        settingsActivity.widgetTheme = value;
    }

    public static int getCustomBackgroundColor(SettingsActivity settingsActivity) {
        return settingsActivity.customBackgroundColor;
    }

    public static int getCustomTextColor(SettingsActivity settingsActivity) {
        return settingsActivity.customTextColor;
    }

    public static void setCustomBackgroundColor(SettingsActivity settingsActivity, int value) {
        settingsActivity.customBackgroundColor = value;
    }

    public static void setCustomTextColor(SettingsActivity settingsActivity, int value) {
        settingsActivity.customTextColor = value;
    }

    /**
     * THEMING
     */

    public final void refreshBackgroundColorVisibility() {

        // The color swatch is shown only when the stored notification background choice is 1; it
        // is called after each background choice and once during setup.
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        if (userPreferences.getNotificationBackground() == 1)
            findViewById(R.id.notificationBackgroundColor).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.notificationBackgroundColor).setVisibility(View.GONE);

    }

    /**
     * With the standard notification switch on, all five custom-notification rows are hidden. With
     * it off, four are shown and one more is hidden by version: the background row on API 31 (S)
     * and above, the small-mode-S row below it.
     */
    public final void updateStandardNotificationVisibility() {

        if (((CompoundButton) findViewById(R.id.switchStandardNotification)).isChecked()) {

            findViewById(R.id.relativeNotificationTheme).setVisibility(View.GONE);
            findViewById(R.id.relativeNotificationBackground).setVisibility(View.GONE);
            findViewById(R.id.relativeNotificationPaddingStart).setVisibility(View.GONE);
            findViewById(R.id.relativeNotificationPaddingTop).setVisibility(View.GONE);
            findViewById(R.id.relativeNotificationSmallModeS).setVisibility(View.GONE);

        } else {

            findViewById(R.id.relativeNotificationTheme).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeNotificationBackground).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeNotificationPaddingStart).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeNotificationPaddingTop).setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationBackground), View.GONE);
            else
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.relativeNotificationSmallModeS), View.GONE);


        }
    }

    /**
     * The custom color block shows only for widget theme 3, the custom entry added last to the
     * list, and both swatches are repainted from the working color fields on every call.
     */
    public final void updateWidgetThemeCustomVisibility() {
        findViewById(R.id.containerWidgetThemeCustom).setVisibility(widgetTheme == 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.viewWidgetThemeCustomBackgroundColor).setBackgroundColor(customBackgroundColor);
        findViewById(R.id.viewWidgetThemeCustomTextColor).setBackgroundColor(customTextColor);
    }

    /**
     * Satisfies ActivityHost by returning the activity itself, which the backup and analytics
     * calls in this class receive as their context.
     */
    @Override
    public Context getContext() {
        return this;
    }
    /**
     * END THEMING
     */
}

/*
 * Edits a vibration pattern held as a list of millisecond durations, where even indices are
 * vibrations and odd indices are pauses. The pattern is loaded from the setting named by the
 * "customVibration" extra. Every change (adding, presets, random generation, disabling, and row
 * edits through EntryClickListener) mutates the shared pattern list and then calls refreshViews to
 * redraw the preview bar and the row list. The up button, the back key and restore default write
 * the list back into the setting and return RESULT_OK. Nothing here saves preferences itself.
 */
package com.mc.headphones.ui.customVibration;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.ui.helper.ItemCallback;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.ListItem;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.SimpleItem;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.CommonUtils;
import app.licensing.HeadphonesUiUtils;

public class CustomVibrationBuilderActivity extends AppCompatActivity {

    public Button addButton;
    public DeviceSettings setting;
    public CustomVibrationBar previewBar;
    /**
     * Mutable list of Integer durations, shared with EntryClickListener and its dialog listeners,
     * which read, replace and remove entries by index.
     */
    public List pattern;
    /**
     * The same orange and blue that CustomVibrationBar uses, so row icons match the preview
     * segments.
     */
    public int pauseColor = Color.parseColor("#ff5900");
    public int vibrateColor = Color.parseColor("#0088ff");

    /**
     * Appends one duration only if it lies within 0–6000 ms and silently drops anything else.
     * Whether it becomes a vibration or a pause depends only on the list's current length parity.
     */
    public final void addValue(int value) {
        if (value < 0 || value > 6000)
            return;

        pattern.add(value);
        refreshViews();
    }

    /**
     * Offers the string-array presets as choices whose type is their index in the array.
     * DeviceSettings.patternForType maps the chosen type to a comma-separated pattern.
     */
    public final void showPresets() {
        List presets = new ArrayList<>();

        String[] items = getResources().getStringArray(R.array.vibration_patterns_array);

        int id = 0;
        for (String s : items) {
            presets.add(new SimpleItem(s, id));
            id++;
        }
        ViewDialogHelper.getInstance().showChoiceDialog(CustomVibrationBuilderActivity.this, new SafeIntGetter() {
            @Override
            public int computeInt() {
                // The choice dialog always reports index 0 as the current selection.
                return 0;
            }
        }, getString(R.string.wakeup_vibration_pattern), presets, new ItemCallback() {
            @Override
            public void onItemSelected(ListItem listItem) {
                String[] values = DeviceSettings.patternForType(listItem.getType()).split(",");
                // A preset with one value or fewer is ignored, leaving the current list intact.
                if (values.length <= 1)
                    return;

                pattern.clear();
                for (String valueString : values) {
                    pattern.add(Integer.parseInt(valueString));
                }
                refreshViews();
            }
        });
    }

    /**
     * Copies the list into the in-memory setting as an int array, then closes with RESULT_OK.
     */
    public final void saveAndFinish() {
        setting.setPattern(CommonUtils.toIntArray(pattern));

        setResult(RESULT_OK);
        finish();

    }

    /**
     * Asks for confirmation before overwriting a non-empty pattern; an empty one is replaced
     * immediately.
     */
    public final void randomizeLong() {
        if (pattern.size() > 0) {
            ViewDialogHelper.getInstance().showConfirmDialog(CustomVibrationBuilderActivity.this,
                    getString(R.string.notice_alert_title), getString(R.string.custom_vibration_generate_random), new Runnable() {
                        @Override
                        public void run() {
                            generateLongPattern();
                        }
                    });

        } else {
            generateLongPattern();
        }
    }

    /**
     * Builds a random pattern totalling at least 8000 ms. Each value is 10 to 1209 ms, rounded
     * down to a multiple of 10, so 10 to 1200 (e.g. 547 becomes 540).
     */
    public void generateLongPattern() {
        pattern.clear();
        int newValue;
        int totalTime = 0;

        Random r = new Random();
        int i = 0;
        // Keep adding until the total length is reached and the pattern ends with a pause
        while (true) {
            // Stops only when the total has reached 8000 and an even number of values has been
            // added, so the list always ends with a pause; e.g. if 8000 is crossed after the 7th
            // value, one more pause is appended.
            if (!(totalTime < 8000 || i % 2 == 1))
                break;

            newValue = 10 + r.nextInt(1200);
            newValue = newValue - newValue % 10;

            pattern.add(newValue);
            totalTime += newValue;
            i++;

        }

        refreshViews();
    }

    /**
     * Asks for confirmation before overwriting a non-empty pattern; an empty one is replaced
     * immediately.
     */
    public final void randomizeShort() {
        if (pattern.size() > 0) {
            ViewDialogHelper.getInstance().showConfirmDialog(CustomVibrationBuilderActivity.this,
                    getString(R.string.notice_alert_title), getString(R.string.custom_vibration_generate_random), new Runnable() {
                        @Override
                        public void run() {
                            generateShortPattern();
                        }
                    });

        } else {
            generateShortPattern();
        }
    }

    /**
     * Follows the same scheme as generateLongPattern but aims for at least 2000 ms, with values of
     * 10 to 800 ms after rounding down to a multiple of 10.
     */
    public void generateShortPattern() {
        pattern.clear();
        int newValue;
        int totalTime = 0;

        Random r = new Random();
        int i = 0;
        // Keep adding until the total length is reached and the pattern ends with a pause
        while (true) {
            // As in the long generator, the loop ends only after an even count, so the last entry
            // is a pause.
            if (!(totalTime < 2000 || i % 2 == 1))
                break;

            newValue = 10 + r.nextInt(800);
            newValue = newValue - newValue % 10;

            pattern.add(newValue);
            totalTime += newValue;
            i++;

        }

        refreshViews();
    }


    public final void updatePreview() {
        previewBar.setVibratePattern(pattern);
    }

    /**
     * Discards all rows and inflates one per entry on every refresh, so each row's listener
     * captures the index that entry has now.
     */
    public final void rebuildPatternRows() {
        ViewGroup containerInfo = (ViewGroup) findViewById(R.id.containerInfo);
        containerInfo.removeAllViews();

        int position = 0;
        String title;
        for (int pl : ((List<Integer>) pattern)) {

            View relativeRow = LayoutInflater.from(this).inflate(R.layout.custom_vibration2_row, containerInfo, false);
            final View imageViewIcon = relativeRow.findViewById(R.id.imageViewIcon);
            final View textViewTitle = relativeRow.findViewById(R.id.textViewTitle);
            final TextView textViewValue = (TextView) relativeRow.findViewById(R.id.textViewValue);

            textViewValue.setText("" + pl + " " + getString(R.string.msec));
            // Even positions get the vibrate title, icon and blue tint; odd positions get the
            // pause title, icon and orange tint, matching the preview bar.
            if (position % 2 == 0) {
                title = getString(R.string.vibrate_for_title);

                // Icon loading through Glide is skipped once the activity is no longer alive, but
                // the colour filter is still set.
                if (HeadphonesUiUtils.isActivityAlive(this)) {
                    com.bumptech.glide.Glide.with(this).load(R.drawable.app_vibrationmode).into(((ImageView) imageViewIcon));
                }

                ((ImageView) imageViewIcon).setColorFilter(vibrateColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                title = getString(R.string.pause_for_title);
                if (HeadphonesUiUtils.isActivityAlive(this)) {
                    com.bumptech.glide.Glide.with(this).load(R.drawable.time_duration).into(((ImageView) imageViewIcon));
                }
                ((ImageView) imageViewIcon).setColorFilter(pauseColor, PorterDuff.Mode.SRC_ATOP);
            }

            ((TextView) textViewTitle).setText(title);


            // A click opens the edit dialog for this index, using the vibrate or pause title
            // chosen above.
            relativeRow.setOnClickListener(new EntryClickListener(this, position, title));

            containerInfo.addView(relativeRow);
            position++;
        }

    }

    /**
     * Sets the add button label by parity: an even-length list needs a vibration next and an
     * odd-length list a pause; e.g. 3 entries show the add-pause label.
     */
    public final void refreshViews() {
        updatePreview();
        rebuildPatternRows();
        if (pattern.size() % 2 == 0) {
            addButton.setText(getString(R.string.add_new_vibration));
        } else {
            addButton.setText(getString(R.string.add_new_pause));
        }
    }

    /**
     * After confirmation, clears the list and saves the empty pattern through saveAndFinish, which
     * closes the screen.
     */
    public final void confirmRestoreDefault() {
        ViewDialogHelper.getInstance().showConfirmDialog(CustomVibrationBuilderActivity.this,
                getString(R.string.notice_alert_title), getString(R.string.vibration_restore_default_hint), new Runnable() {
                    @Override
                    public void run() {
                        pattern.clear();
                        saveAndFinish();
                    }
                });
    }

    /**
     * Replaces the pattern with a single 10 ms vibration and stays on screen.
     */
    public void disableVibration() {
        pattern.clear();
        pattern.add(10);
        refreshViews();
    }

    /**
     * Broadcasts a copy of the pattern as an int array. An odd-length copy gets a trailing 0 ms
     * pause so the data is whole vibration/pause pairs, e.g. 200,100,300 becomes 200,100,300,0.
     * The editing list is not changed.
     */
    public void testVibration() {
        List<Integer> testPattern = new ArrayList<>(pattern);

        if (testPattern.size() % 2 != 0) {
            testPattern.add(0);
        }

        Intent targetIntent = CommonUtils.createAppIntent("e2cadd4c-959a-4a1b-914c-2a69aeb1bda7");
        targetIntent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", CommonUtils.toIntArray(testPattern));
        CommonUtils.sendAppBroadcast(this, targetIntent);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_custom_vibration_mi_band4);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        EventLogger.logItemView(this, EventLogger.getKeyN());


        // With no intent, or no setting for the key, there is nothing to edit, so the activity
        // closes before any view is used.
        if (getIntent() == null) {
            finish();
            return;
        }

        setting = (DeviceSettings) UserPreferences.getInstance(getApplicationContext()).getSettingByKey(getIntent().getStringExtra("customVibration"));
        if (setting == null) {
            finish();
            return;
        }

        // Converts the stored int array into the mutable list that every editing method works on.
        pattern = CommonUtils.toIntList(setting.getPattern());

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.custom_vibration_title));

        int toolbarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), toolbarColor);
        toolbar.setBackgroundColor(toolbarColor);

        addButton = (Button) findViewById(R.id.buttonAdd);
        previewBar = (CustomVibrationBar) findViewById(R.id.previewBar);

        // Must run after addButton and previewBar are looked up, because refreshViews uses both.
        refreshViews();

        findViewById(R.id.buttonAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = (pattern.size() % 2 == 0) ?
                        getString(R.string.add_new_vibration)
                        :
                        getString(R.string.add_new_pause);
                // The number dialog starts at 0. addValue drops values outside 0–6000, and any
                // exception from it is ignored.
                ViewDialogHelper.getInstance().showNumberInputDialog(CustomVibrationBuilderActivity.this, title,
                        getString(R.string.msec), 0, new IntCallback() {
                            @Override
                            public void onIntValue(int value) {
                                try {
                                    addValue(value);
                                } catch (Exception e) {
                                }
                            }
                        });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customvibration_mb4, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_restore_default_vibration) {
            confirmRestoreDefault();
            return true;
        } else if (id == R.id.action_disable) {
            disableVibration();
            return true;
        } else if (id == R.id.action_random_long) {
            randomizeLong();
            return true;
        } else if (id == R.id.action_random_short) {
            randomizeShort();
            return true;
        } else if (id == R.id.action_preset_picker) {
            showPresets();
            return true;
        } else if (id == R.id.action_app_test) {
            testVibration();
            return true;
        }

        // The up button saves and closes, the same as the back key.
        if (id == android.R.id.home) {

            saveAndFinish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key writes the edited pattern into the setting and closes the screen.
            saveAndFinish();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Adds a battery-level picker to the custom notification editor. The chosen levels are held in
 * batteryLevels as comma-separated numbers. They are loaded from the rule's content in
 * setupSavedState, edited in a multi-choice dialog over a range from the optional levelMin and
 * levelMax extras (0 to 100 by default), shown in a text view, and written back into the rule's
 * content on save.
 */
package com.mc.headphones.ui.customNotification;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.model.CustomNotification;
import com.mc.headphones.model.UserPreferences;

import java.util.Arrays;
import java.util.List;

public class BatteryNotificationActivity extends CustomNotificationActivity {

    /**
     * Comma-separated level numbers such as "20,50"; an empty string means no level is selected.
     */
    public String batteryLevels = "";

    @Override
    public void setupSavedState(Bundle savedInstanceState) {

        super.setupSavedState(savedInstanceState);

        // settings is set by super.setupSavedState. The instanceof test is false when no rule was
        // found, so batteryLevels then stays empty.
        if(settings instanceof CustomNotification) {
            batteryLevels = ((CustomNotification) settings).getContent();
        }

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.containerMain);

        View view = this.getLayoutInflater().inflate(R.layout.content_battery_notification, null, false);
        // Index 0 puts the battery section at the top of containerMain.
        viewGroup.addView(view, 0);

        findViewById(R.id.relativeBatteryLevels).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is re-parsed on each click so the dialog reflects the latest choice. An
                // empty batteryLevels splits to a single "", which matches no level.
                final List<String> localSelected = Arrays.asList(batteryLevels.split(","));
                int levelMin = 0;
                int levelMax = 100;
                if(getIntent() != null) {
                    levelMin = getIntent().getIntExtra("levelMin", levelMin);
                    levelMax = getIntent().getIntExtra("levelMax", levelMax);
                }
                // The inclusive range size: with the defaults 0 and 100 this gives 101 entries,
                // labelled "0" to "100".
                final CharSequence[] items = new CharSequence[levelMax - levelMin + 1];
                final boolean[] locCheckedItems = new boolean[levelMax - levelMin + 1];

                for(int i = 0; i <= levelMax - levelMin; i ++ ) {
                    items[i] = String.valueOf(levelMin + i);

                    // Matching uses exact strings, so a saved "05" or " 5" would not check level
                    // 5.
                    if (localSelected.contains(items[i])) {
                        locCheckedItems[i] = true;
                    } else {
                        locCheckedItems[i] = false;
                    }
                }

                new AlertDialog.Builder(BatteryNotificationActivity.this)
                        .setTitle(getString(R.string.battery_levels))
                        .setMultiChoiceItems(items, locCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                // Only the local array changes here; batteryLevels stays untouched
                                // until OK, so dismissing the dialog discards the edits.
                                locCheckedItems[which] = isChecked;
                            }
                        })
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                StringBuilder foundSelected = new StringBuilder();
                                for(int i = 0; i < locCheckedItems.length; i ++) {
                                    if(locCheckedItems[i]) {
                                        foundSelected.append(items[i]).append(",");
                                    }
                                }
                                // With levels 20 and 50 checked, the builder holds "20,50,", and
                                // the substring drops the trailing comma to give "20,50". With
                                // nothing checked the result stays "".
                                batteryLevels = foundSelected.toString();
                                if(batteryLevels.length() > 0) {
                                    batteryLevels = batteryLevels.substring(0, batteryLevels.length() - 1);
                                }
                                notifyBatteryLevelsChanged();
                            }
                        })
                        .show();
            }
        });

        updateBatteryLevelsView();
    }

    @Override
    public void saveSettings() {

        super.saveSettings();

        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        if(settings instanceof CustomNotification) {
            ((CustomNotification) settings).setContent(batteryLevels);
        }

        // This is a second save, because super.saveSettings() has already saved before the content
        // was set on the rule.
        preferences.savePreferences(getApplicationContext());
    }

    private void notifyBatteryLevelsChanged() {

        updateBatteryLevelsView();
    }

    public final void updateBatteryLevelsView() {

        TextView textViewBatteryLevelsValue = (TextView) findViewById(R.id.textViewBatteryLevelsValue);
        // Shows the raw comma-separated list, or blank when no level is selected.
        textViewBatteryLevelsValue.setText(batteryLevels);
    }
}

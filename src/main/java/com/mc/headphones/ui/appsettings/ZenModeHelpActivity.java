/*
 * Shows a help screen for the four do-not-disturb levels and marks the active one, using ok and
 * cancel icons. The level titles come from a string array. The icons refresh on every resume and
 * whenever the system broadcasts an interruption-filter change, through a receiver registered in
 * onCreate and unregistered in onDestroy. Both the back key and the toolbar's up arrow just finish
 * the activity.
 */
package com.mc.headphones.ui.appsettings;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mc.headphones.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.util.CommonUtils;

public class ZenModeHelpActivity extends AppCompatActivity {

    /**
     * A single final instance, so onDestroy unregisters the same object that onCreate registered.
     */
    public final BroadcastReceiver filterChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(intent.getAction())) {
                onInterruptionFilterChanged(ZenModeHelpActivity.this);
            }
        }
    };

    public static void onInterruptionFilterChanged(ZenModeHelpActivity activity) {
        activity.updateZenModeIcons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zen_mode_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.zenmode_app));

        int color = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        String[] items = getResources().getStringArray(R.array.zenmode_array);
        ((TextView) findViewById(R.id.textViewZenModeAllTitle)).setText(getString(R.string.zenmode_all));
        TextView tv = (TextView) findViewById(R.id.textViewZenModePriorityTitle);
        // Index 0 of the array is not used here, because the "all" title comes from its own
        // string. Each length check keeps a short array from throwing and leaves the layout's own
        // text in place.
        if(items.length > 1) {
            tv.setText(items[1]);
        }
        tv = (TextView) findViewById(R.id.textViewZenModeNoneTitle);
        if(items.length > 2) {
            tv.setText(items[2]);
        }
        tv = (TextView) findViewById(R.id.textViewZenModeAlarmsTitle);
        if(items.length > 3) {
            tv.setText(items[3]);
        }

        IntentFilter filter = new IntentFilter();
        // Below API 23 the filter has no action, so the receiver is registered but never matches,
        // and the icons then update only on resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
        } else {
            Toast.makeText(ZenModeHelpActivity.this, getString(R.string.not_supported_contact_support),
                    Toast.LENGTH_LONG).show();
        }

        ContextCompat.registerReceiver(this, filterChangedReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            closeHelp();
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                closeHelp();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void closeHelp() {
        finish();
    }

    public final void updateZenModeIcons() {
        // All four icons are first reset to cancel, so at most one of them ends up showing ok.
        ImageView iv = (ImageView) findViewById(R.id.imageViewZenModeAll);
        iv.setImageResource(R.drawable.cancel);
        iv = (ImageView) findViewById(R.id.imageViewZenModePriority);
        iv.setImageResource(R.drawable.cancel);
        iv = (ImageView) findViewById(R.id.imageViewZenModeNone);
        iv.setImageResource(R.drawable.cancel);
        iv = (ImageView) findViewById(R.id.imageViewZenModeAlarms);
        iv.setImageResource(R.drawable.cancel);

        // With the SDK values ALL=1, PRIORITY=2, NONE=3 and ALARMS=4, the >= chain picks the
        // highest level reached. For example, 3 fails >=4 and passes >=3, which marks None. A
        // result of 0 matches no branch and leaves every icon on cancel.
        int filter = CommonUtils.getInterruptionFilter(this, 0);
        if (filter >= NotificationManager.INTERRUPTION_FILTER_ALARMS) {
            // iv still refers to the alarms view from the reset above.
            iv.setImageResource(R.drawable.ok);
        } else if (filter >= NotificationManager.INTERRUPTION_FILTER_NONE) {
            iv = (ImageView) findViewById(R.id.imageViewZenModeNone);
            iv.setImageResource(R.drawable.ok);
        } else if (filter >= NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
            iv = (ImageView) findViewById(R.id.imageViewZenModePriority);
            iv.setImageResource(R.drawable.ok);
        } else if (filter >= NotificationManager.INTERRUPTION_FILTER_ALL) {
            iv = (ImageView) findViewById(R.id.imageViewZenModeAll);
            iv.setImageResource(R.drawable.ok);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up changes made while the screen was not visible, and it is the
        // only update path below API 23.
        updateZenModeIcons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception is ignored so that destroy completes.
        try {
            unregisterReceiver(filterChangedReceiver);
        } catch (Exception ignored) {
        }
    }
}

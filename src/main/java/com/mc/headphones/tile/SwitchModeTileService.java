/*
 * Quick Settings tile that cycles the mode stored in UserPreferences and shows the current mode. A
 * click advances and saves the mode unless the integrity check blocks it, then broadcasts two
 * actions. The first of these is the same action this tile's receiver waits for. The receiver is
 * registered in onStartListening and unregistered in onStopListening, so those two calls must stay
 * paired. refreshTile reads the mode back from UserPreferences and maps values 0 to 3 to a state,
 * icon and label.
 */
package com.mc.headphones.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import app.tables2.LicenseStrings;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import androidx.core.content.ContextCompat;

import app.verify.IntegrityChecker;

import app.util.CommonUtils;

public class SwitchModeTileService extends TileService {

    public static final String TAG = SwitchModeTileService.class.getSimpleName();

    /**
     * Broadcast receiver to detect if the switch is toggled
     * from another point so we need to refresh the state
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that CommonUtils judges not to be this app's own are dropped before the
            // action is read.
            if (CommonUtils.isNotOwnIntent(intent)) return;

            String action = intent.getAction();
            // Only the mode-change action redraws the tile; any other action is ignored.
            if ("6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action)) {
                refreshFromReceiver(SwitchModeTileService.this);
            }
        }
    };

    @Override
    public void onClick() {
        super.onClick();

        // When the IntegrityChecker state equals the looked-up value, the click only shows the
        // pro-only toast and returns, leaving the mode and the saved preferences untouched.
        if (new IntegrityChecker().refreshState(getApplicationContext()) == IntegrityChecker.lookupValue(67)) {
            try {
                Toast.makeText(getApplicationContext(), LicenseStrings.proOnly, Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        // The mode is advanced and then saved, so both broadcasts below go out after the new mode
        // is stored.
        UserPreferences.getInstance(getApplicationContext()).switchToNextMode();
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());

        // send notification
        CommonUtils.sendActionBroadcast(getApplicationContext(), "6ac89796-deec-4c45-8cce-0bdbc55e86fe");
        // The profile tile sends this same second action after it changes a profile.
        CommonUtils.sendActionBroadcast(getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");
    }

    @Override
    public void onStartListening() {
        super.onStartListening();

        IntentFilter filter = new IntentFilter();
        filter.addAction("6ac89796-deec-4c45-8cce-0bdbc55e86fe");
        // 2 = RECEIVER_EXPORTED
        ContextCompat.registerReceiver(getApplicationContext(), receiver, filter, LicenseStrings.broadcastPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);

        // Mode changes made while the receiver was unregistered were never seen here, so the tile
        // is drawn from the stored mode right away.
        refreshTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // this relies on onStartListening having run first.
        getApplicationContext().unregisterReceiver(receiver);
    }

    // Tile controller implementation

    /**
     * Refresh the tile when the receiver is notified of a state change
     *
     * @param tileService Instance to the current tile
     */
    public static void refreshFromReceiver(SwitchModeTileService tileService) {
        tileService.refreshTile();
    }

    /**
     * Refresh the current tile
     */
    public final void refreshTile() {
        Tile tile = getQsTile();
        // getQsTile returns null when no tile is bound, and then there is nothing to update.
        if (tile == null) {
            return;
        }

        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        int mode = preferences.getMode();
        // Mode 0 is the only active state; 1, 2 and 3 show the tile inactive, each with its own
        // icon and label. Any other value leaves the tile's previous state, icon and label in
        // place.
        switch (mode) {
            case 0:
                tile.setState(Tile.STATE_ACTIVE);
                tile.setIcon(Icon.createWithResource(this, R.drawable.normal_mode));
                tile.setLabel(getString(R.string.mode_normal));
                break;
            case 2:
                tile.setState(Tile.STATE_INACTIVE);
                tile.setIcon(Icon.createWithResource(this, R.drawable.disableled_mode));
                tile.setLabel(getString(R.string.mode_leddisabled));
                break;
            case 1:
                tile.setState(Tile.STATE_INACTIVE);
                tile.setIcon(Icon.createWithResource(this, R.drawable.vibration_disabled));
                tile.setLabel(getString(R.string.mode_vibrationdisabled));
                break;
            case 3:
                tile.setState(Tile.STATE_INACTIVE);
                tile.setIcon(Icon.createWithResource(this, R.drawable.silence_mode));
                tile.setLabel(getString(R.string.silent_mode_silent));
                break;
        }

        // The content description is the same for every mode; only the state, icon and label vary.
        tile.setContentDescription(getString(R.string.tasker_activity_switch_mode_title));
        // Update tile
        tile.updateTile();
    }
}

/*
 * Quick Settings tile that moves to the next profile through ProfileManager and shows the current
 * profile's name as its label. A click switches the profile unless the lookup-table check blocks
 * it. It then redraws the tile at once and broadcasts two actions, the first being the one this
 * tile's receiver listens for. The receiver exists only between onStartListening and
 * onStopListening, which must stay paired.
 */
package com.mc.headphones.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import app.tables2.LicenseStrings;

import app.check.ByteLookupTables;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;

import profiles.ProfileManager;

import app.util.CommonUtils;

import androidx.core.content.ContextCompat;

/**
 * Tile for profile switching.
 */
public class SwitchProfileTileService extends TileService {
    public static final String TAG = SwitchProfileTileService.class.getSimpleName();

    /**
     * Broadcast receiver to detect if the switch is toggled
     * from another point so we need to refresh the state
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that CommonUtils rejects are dropped before their action is looked at.
            if (CommonUtils.isNotOwnIntent(intent)) return;

            String action = intent.getAction();
            if ("26e42805-5660-4f15-921d-f5283773c66e".equals(action)) {
                refreshFromReceiver(SwitchProfileTileService.this);
            }
        }
    };

    @Override
    public void onClick() {
        super.onClick();

        // If refreshDefault's result equals the looked-up value, the click only shows the pro-only
        // toast and the current profile stays as it is.
        if (new ByteLookupTables().refreshDefault(getApplicationContext()) == ByteLookupTables.lookupFourth(101)) {
            try {
                Toast.makeText(this, LicenseStrings.proOnly, Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        ProfileManager.switchToNextProfile(this.getApplicationContext());

        // send notification
        refreshTile();
        // The tile has already been redrawn directly; if this broadcast comes back to the tile's
        // own receiver, the tile is simply redrawn again with the same name.
        CommonUtils.sendActionBroadcast(getApplicationContext(), "26e42805-5660-4f15-921d-f5283773c66e");
        CommonUtils.sendActionBroadcast(getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");
    }

    @Override
    public void onStartListening() {
        super.onStartListening();

        IntentFilter filter = new IntentFilter();
        filter.addAction("26e42805-5660-4f15-921d-f5283773c66e");
        // 2 = RECEIVER_EXPORTED
        ContextCompat.registerReceiver(getApplicationContext(), receiver, filter, LicenseStrings.broadcastPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);

        // Profile changes made while not listening were never received, so the label is read fresh
        // each time the tile becomes visible.
        refreshTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        getApplicationContext().unregisterReceiver(receiver);
    }

    // Tile controller implementation

    /**
     * Refresh the tile when the receiver is notified of a state change
     *
     * @param tileService Instance to the current tile
     */
    public static void refreshFromReceiver(SwitchProfileTileService tileService) {
        tileService.refreshTile();
    }

    /**
     * Refresh the current tile
     */
    public final void refreshTile() {
        UserPreferences.getInstance(getApplicationContext());
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }

        // The state is always active, unlike the mode tile; only the label follows the current
        // profile.
        tile.setState(Tile.STATE_ACTIVE);

        // The label is the name of the profile returned by getOrCreateCurrent on the repository's
        // shared instance.
        String profileName = ReminderRepository.INSTANCE.getOrCreateCurrent().getName();
        tile.setLabel(profileName);
        tile.setContentDescription(getString(R.string.profiles));

        // Update tile
        tile.updateTile();
    }
}

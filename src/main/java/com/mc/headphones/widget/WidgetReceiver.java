/*
 * Listens for the mode-change and widget-refresh broadcasts and, when the LookupTables status
 * check passes, redraws every SwitchModeWidget instance through refreshAllWidgets, passing the
 * application context on to the background thread.
 */
package com.mc.headphones.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tables2.LicenseStrings;

import app.probe.LookupTables;

public class WidgetReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action == null) {
			return;
		}

		// Broadcasts are ignored unless getStatus equals lookupByteFirst(106).
		if (LookupTables.getInstance().getStatus(context) != LookupTables.lookupByteFirst(106)) {
			return;
		}
        if ("6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action)) {
            SwitchModeWidget.refreshAllWidgets(context.getApplicationContext());
        }
        if (LicenseStrings.getWidgetRefreshAction().equals(action)) {
            SwitchModeWidget.refreshAllWidgets(context.getApplicationContext());
        }
	}


    /**
     * True for either of the two actions onReceive reacts to.
     */
    public static boolean isSwitchModeAction(String action){
        return LicenseStrings.getWidgetRefreshAction().equals(action) || "6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action);
    }
}

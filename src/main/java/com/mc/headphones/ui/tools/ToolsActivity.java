/*
 * Hosts ToolsFragment inside FragmentWrapperActivity with the tools title and no hidden or menu
 * view. When the more-options dropdown is shown, an integer extra from the starting intent picks a
 * row of the fragment to highlight: 2 highlights the high phone battery row and 4 the Tasker row.
 * The intent is then cleared, so this happens only once.
 */
package com.mc.headphones.ui.tools;

import android.view.View;

import app.licensing.HeadphonesUiUtils;

import com.mc.headphones.R;
import com.mc.headphones.ui.FragmentWrapperActivity;

/**
 * Activity to handle tools.
 */
public class ToolsActivity extends FragmentWrapperActivity implements ToolsFragment.ToolsListener {
	@Override
	public void initLayout() {
		title = getString(R.string.main_tab_tools);
		hiddenViewId = 0;
		menuViewId = 0;
		contentFragment = ToolsFragment.newInstance();

	}

	@Override
	public void onMoreOptionsShown(final View dropdownView) {
		if (getIntent() != null) {
			int requestSource = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
			if (requestSource == 2) {
				// Posting runs the highlight on a later pass of the message loop, after the
				// dropdown has been shown.
				dropdownView.post(new Runnable() {
					@Override
					public void run() {
						HeadphonesUiUtils.highlightView(ToolsActivity.this, R.id.relativePhoneBatteryHigh);
					}
				});
			}
			else if (requestSource == 4) {
				dropdownView.post(new Runnable() {
					@Override
					public void run() {
						HeadphonesUiUtils.highlightView(ToolsActivity.this, R.id.relativeHelpTaskerIntegration);
					}
				});
			}
			// Clearing the intent makes later calls skip the whole block, so a row is highlighted
			// at most once per launch.
			setIntent(null);
		}
	}
}

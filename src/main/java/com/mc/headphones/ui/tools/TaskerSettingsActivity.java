/*
 * Shows a screen for editing the Tasker secret. It applies the app locale, inflates the layout,
 * and sets up a toolbar with up navigation and a tinted status bar. It then binds a text-input row
 * to the secret stored in UserPreferences. Each edit comes back through a callback that writes the
 * new secret and saves preferences at once. Once binding is done, FireReceiver is asked to warn if
 * Tasker is disabled.
 */
package com.mc.headphones.ui.tools;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.receiver.FireReceiver;
import com.mc.headphones.ui.helper.SafeStringGetter;
import com.mc.headphones.ui.helper.StringCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

/**
 * Settings for the Tasker integration.
 */
public class TaskerSettingsActivity extends AppCompatActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated only after the locale step.
		HeadphonesUiUtils.applyLocale(this);
		setContentView(R.layout.activity_tasker_settings);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.tasker_title));

		// The same resolved color tints both the status bar and the toolbar, so the two always
		// match.
		int color = ContextCompat.getColor(this, R.color.toolbarTab);
		CommonUtils.setStatusBarColor(getWindow(), color);
		toolbar.setBackgroundColor(color);

		UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
		ViewDialogHelper.getInstance().bindTextInput(findViewById(R.id.relativeSecret), this, getString(R.string.password),
				new SafeStringGetter() {
					@Override
					public String computeString() {
						// Reads a fresh UserPreferences instance each time the row shows its
						// value, rather than the local captured above.
						return UserPreferences.getInstance(getApplicationContext()).getTaskerSecret();
					}

					@Override
					public boolean isAvailable() {
						return false;
					}
				}, new StringCallback() {
					@Override
					public void onStringValue(final String text) {
						UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
						// The secret is saved right after it is set, so an edit persists even if
						// the screen is closed straight away.
						preferences.setTaskerSecret(text);
						preferences.savePreferences(getApplicationContext());
					}
				},  findViewById(R.id.textViewSecretValue));

		FireReceiver.warnTaskerDisabled(this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int itemId = item.getItemId();
		// The toolbar up arrow simply finishes this activity; every other item goes to the default
		// handling.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

}

/*
 * Shows privacy settings: two checkboxes mirror stored consent flags for usage statistics and ads,
 * and two controls open the privacy policy in an external browser. Checked means the matching
 * "denied" flag in UserPreferences is false, so every write inverts the checkbox state before
 * saving. The stats box saves directly and reports the change to AnalyticsLogger, while the ads
 * box goes through ConsentManager and redraws itself from stored preferences.
 */
package com.mc.headphones.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import analytics.AnalyticsLogger;
import androidx.appcompat.app.AppCompatActivity;
import app.tables2.ConsentManager;
import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so it is null before that, and it is used only from the ads checkbox
     * click handler.
     */
    public ConsentManager consentManager;

    /**
     * Flips the stored ads denial flag, persists it, then refreshes the checkbox so the view
     * matches what was saved; two calls restore the original value.
     */
    public final void toggleAdsConsent() {
        final UserPreferences pref = UserPreferences.getInstance(this.getApplicationContext());
        pref.setAdsConsentDenied(!pref.isAdsConsentDenied());
        pref.savePreferences(this.getApplicationContext());
        updateAdsConsentCheckbox();
    }

    public final void updateAdsConsentCheckbox() {
        final UserPreferences pref = UserPreferences.getInstance(this.getApplicationContext());
        // Checked means consent given, so the denial flag is inverted for display.
        final CompoundButton ro = (CompoundButton) this.findViewById(R.id.checkBoxAdsConsent);
        ro.setChecked(!pref.isAdsConsentDenied());
    }

    public final void openPrivacyPolicyInBrowser() {
        // The policy address is kept Base64-encoded and decoded to a string here before being
        // parsed as a URI.
        String url = new String(Base64.decode("aHR0cDovL21pYmFuZG5vdGlmeS5jb20vcHJpdmFjeXBvbGljeS5odG0=", Base64.DEFAULT));
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Browser not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are initialised before the layout and before any getInstance read below.
        HeadphonesUiUtils.initUserPreferences(this);
        setContentView(R.layout.activity_privacy);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.privacy));

        int tb_col = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), tb_col);
        tb.setBackgroundColor(tb_col);

        consentManager = new ConsentManager(this);

        final UserPreferences pref = UserPreferences.getInstance(this.getApplicationContext());

        final CompoundButton statscb = (CompoundButton) this.findViewById(R.id.checkBoxStats);
        statscb.setChecked(!pref.isStatsConsentDenied());

        statscb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences pref = UserPreferences.getInstance(PrivacyActivity.this.getApplicationContext());
                // Persists the inverted value and sends the same value to the analytics property,
                // so both record one state.
                pref.setStatsConsentDenied(!isChecked);
                pref.savePreferences(PrivacyActivity.this.getApplicationContext());
                AnalyticsLogger.getInstance().setProperty(PrivacyActivity.this.getApplicationContext(), "appStatsConsentDenied", !isChecked);

            }
        });

        // Syncs the ads checkbox with the stored flag before its click handler is attached.
        updateAdsConsentCheckbox();

        final View adsconsent = this.findViewById(R.id.checkBoxAdsConsent);
        adsconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A loading toast appears first; the first callback only redraws the checkbox from
                // preferences, while the second flips the stored flag through toggleAdsConsent.
                Toast.makeText(PrivacyActivity.this, getString(R.string.loading), Toast.LENGTH_LONG).show();
                consentManager.requestConsent(PrivacyActivity.this, new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      updateAdsConsentCheckbox();
                                                  }
                                              },
                        new Runnable() {
                            @Override
                            public void run() {
                                toggleAdsConsent();
                            }
                        });
            }
        });

        View buttonPrivacyOnline = this.findViewById(R.id.buttonPrivacyOnline);
        buttonPrivacyOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPolicyInBrowser();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webbrowser, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false, so the key is reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PrivacyActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // This menu item reuses the same browser launch as the policy button.
            case R.id.action_open_external_browser: {
                openPrivacyPolicyInBrowser();
                return true;
            }
            // The toolbar up arrow, enabled in onCreate, closes the screen.
            case android.R.id.home: {
                PrivacyActivity.this.finish();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }
}

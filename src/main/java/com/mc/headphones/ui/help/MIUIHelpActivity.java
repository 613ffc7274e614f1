/*
 * Shows a help screen with four buttons that each open a server page in WebBrowserActivity, and an
 * OK button that records the screen as shown. Each page button builds the same intent: the help
 * title, the number 2, and a URL made from LicenseStrings.getBaseUrl(), a page path and the device
 * language. The three fixed extra keys are repeated in every listener, so a change to them must be
 * made in all four. Leaving by the toolbar's up arrow closes the screen without saving the flag.
 */
package com.mc.headphones.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.tables2.LicenseStrings;

import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;

public class MIUIHelpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate and before setContentView, so the layout is inflated after
        // the locale call.
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_miui_help);

        // Add the Toolbar to our screen (support action bar)
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here only because it was set as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.help));

        // One themed color is applied to both the status bar and the toolbar so they match.
        int colorByTheme = ContextCompat.getColor(MIUIHelpActivity.this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), colorByTheme);
        toolbar.setBackgroundColor(colorByTheme);

        findViewById(R.id.buttonMIUIHelpStartup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                // The URL ends with ?lang= and the device language; the other three listeners
                // differ from this one only in the page path.
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getBaseUrl() + "help/notify_miui_startup.php?lang=" + CommonUtils.getDeviceLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpBattery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getBaseUrl() + "help/notify_miui_battery.php?lang=" + CommonUtils.getDeviceLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpPermissions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getBaseUrl() + "help/notify_miui_permission.php?lang=" + CommonUtils.getDeviceLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpTaskManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getBaseUrl() + "help/notify_miui_taskmanager.php?lang=" + CommonUtils.getDeviceLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved only when a preferences instance is returned; the screen
                // finishes either way, in that case without the flag saved.
                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                if (userPreferences != null) {
                    userPreferences.setMIUIHelpShown(true);
                    userPreferences.savePreferences(getApplicationContext());
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow finishes without saving the shown flag; every other item goes to the
        // superclass.
        if (itemId == android.R.id.home) {
            finish();
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }
}

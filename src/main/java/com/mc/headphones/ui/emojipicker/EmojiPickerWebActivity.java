/*
 * Shows a web page in a WebView and returns the emoji the page picks to the calling activity as
 * its result. onCreate reads a slot index from the launching intent, sets up the toolbar, exposes
 * an EmojiBridge to the page as the JavaScript object Android, and loads a URL built from a base
 * URL plus a stored path. When onEmojiPicked is called, it moves to the main thread, logs the
 * emoji, and returns it with the index. The restore menu item returns the index with an empty
 * string instead, and finish tears down the WebView before closing.
 */
package com.mc.headphones.ui.emojipicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.tables2.LicenseStrings;

import app.licensing.HeadphonesUiUtils;

import app.webbridge.EmojiBridge;
import app.webbridge.EmojiListener;

import app.util.CommonUtils;

import com.mc.headphones.R;

import com.mc.headphones.helper.EventLogger;

public class EmojiPickerWebActivity extends AppCompatActivity implements EmojiListener {
    public WebView webView;
    /**
     * Read from the launching intent under the same extra key used for the result, so the caller
     * can match the returned emoji to its slot; it defaults to 0 when the extra is absent.
     */
    public int selectedIndex;

    public static int getSelectedIndex(EmojiPickerWebActivity fragment) {
        return fragment.selectedIndex;
    }

    @Override
    public void finish() {
        // finish can run from onCreate before webView is assigned, hence the null check; cache is
        // cleared and scripting turned off before the reference is dropped.
        if (this.webView != null) {
            this.webView.clearCache(true);
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.getSettings().setBuiltInZoomControls(false);
        }
        this.webView = null;
        try {
            ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
            // Ignore exceptions here
        }
        super.finish();
    }

    @Override
    public void onEmojiPicked(String emoji) {

        // JavaScript interface calls arrive on a WebView background thread, so logging, setResult
        // and finish are posted to the main looper.
        new Handler(EmojiPickerWebActivity.this.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                EventLogger.logEventWithValue(EmojiPickerWebActivity.this.getApplicationContext(), EventLogger.getDefaultParam(), emoji);

                // Return value
                Intent i = new Intent();
                // Echoes back the index received in onCreate, paired with the picked emoji under
                // the second key.
                i.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", getSelectedIndex(EmojiPickerWebActivity.this));
                i.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", emoji);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadphonesUiUtils.applyLocale(this);

        // Inflating this layout throws when no WebView provider is available; the user is told and
        // the activity closes without calling setResult.
        try {
            setContentView(R.layout.activity_webbrowser);
        } catch (Exception e) {
            Toast.makeText(this, "Error; Webview not installed " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (getIntent() == null) {
            finish();
            return;
        }

        // Selected index

        selectedIndex = getIntent().getIntExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", 0);

        // Setup Toolbar

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.choose));

        final int toolBarColor = ContextCompat.getColor(this, R.color.toolbarTab);

        CommonUtils.setStatusBarColor(getWindow(), toolBarColor);
        toolbar.setBackgroundColor(toolBarColor);

        findViewById(R.id.buttonDownloadAutomatically).setVisibility(View.GONE);

        // Init webview

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // This activity is handed to the bridge as its EmojiListener, and the page reaches the
        // bridge through the global Android object.
        webView.addJavascriptInterface(new EmojiBridge(this), "Android");

        webView.getSettings().setBuiltInZoomControls(false);

        // The page path is kept Base64-encoded and appended to the base URL from LicenseStrings.
        String url = LicenseStrings.getBaseUrl() + new String(Base64.decode("ZW1vamlwaWNrZXIucGhw", Base64.DEFAULT));

        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_emojipickerweb, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Uses the same two extra keys as onEmojiPicked, so the caller handles a pick and a
            // reset through one result path.
            case R.id.action_restore_default: {
                Intent i = new Intent();
                i.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", selectedIndex);
                i.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", ""); // Empty String will restore default
                setResult(RESULT_OK, i);
                finish();
                return true;
            }

            case android.R.id.home: {
                // Up navigation closes without calling setResult, so the caller gets no emoji
                // back.
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}

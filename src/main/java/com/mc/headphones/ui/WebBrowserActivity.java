/*
 * Shows a page in a WebView set up from the launching intent, and sends some addresses out of the
 * app. openUrl builds the intent that onCreate reads, and onCreate sets up the toolbar, its color
 * and the two WebView clients, whose callbacks go through isExternal and openExternal. isExternal
 * compares an address with the texts in externalPrefixes, each made on its first get(). The
 * webView field is shared by onCreate, the back key, the menu and finish, and finish sets it to
 * null so that later key and menu calls skip it.
 */
package com.mc.headphones.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.licensing.HeadphonesUiUtils;
import app.licensing.WebBrowserProviderT;
import app.licensing.WebBrowserProviderU;
import app.licensing.WebBrowserProviderV;
import app.licensing.WebBrowserProviderW;
import app.licensing.WebBrowserProviderX;
import app.licensing.WebBrowserProviderY;
import app.licensing.WebBrowserProviderZ;
import app.util.CommonUtils;
import app.util.LazyFactory;
import parsedSlotR.Component;

import com.mc.headphones.R;

/**
 * Shows one web page of the app inside a WebView. The launching intent carries the toolbar title,
 * the mode (2: load the address), the address, and optionally a toolbar color and whether links
 * that ask for a new window open in the external browser. Addresses starting with one of the
 * texts held by the ByteText parts leave the WebView and go to the app that handles them.
 */
public class WebBrowserActivity extends AppCompatActivity {

    /**
     * onCreate reads the extras under exactly these keys, so a launcher must use these constants;
     * the color and openBlankExternal extras use plain literal keys instead.
     */
    public static final String EXTRA_TITLE = "8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef";
    public static final String EXTRA_MODE = "09315f07-cb59-401d-a8be-da8e482d1a1b";
    public static final String EXTRA_URL = "ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a";
    /**
     * Also the default in onCreate when the mode extra is missing, so an intent without a mode
     * still loads its address.
     */
    public static final int MODE_URL = 2;

    /**
     * Each entry is built by LazyFactory.lazy from a provider holding this activity, so its text
     * is made on the first get() in isExternal rather than when the activity is constructed; an
     * entry whose value is null or empty never matches.
     */
    public final Component[] externalPrefixes = new Component[]{
            LazyFactory.lazy(new WebBrowserProviderT(this)),
            LazyFactory.lazy(new WebBrowserProviderU(this)),
            LazyFactory.lazy(new WebBrowserProviderV(this)),
            LazyFactory.lazy(new WebBrowserProviderW(this)),
            LazyFactory.lazy(new WebBrowserProviderX(this)),
            LazyFactory.lazy(new WebBrowserProviderY(this)),
            LazyFactory.lazy(new WebBrowserProviderZ(this))
    };

    /**
     * Null until onCreate has inflated the layout, and again after finish, which is why onKeyDown,
     * onOptionsItemSelected and finish check it before use.
     */
    public WebView webView;
    /**
     * Also sets the WebView's multiple-window support; with it off, onCreateWindow is not called
     * and a link with a blank target opens in this same WebView.
     */
    public boolean openBlankExternal;

    /**
     * Each of these seven methods wraps the text of one ByteText, built with this activity,
     * through LazyFactory.lazyString.
     */
    public static Component reloadV(WebBrowserActivity activity) {
        return LazyFactory.lazyString(new FirstByteText(activity).toString());
    }

    public static Component reloadU(WebBrowserActivity activity) {
        return LazyFactory.lazyString(new SecondByteText(activity).toString());
    }

    public static Component reloadT(WebBrowserActivity activity) {
        return LazyFactory.lazyString(new ThirdByteText(activity).toString());
    }

    public static Component reloadR(WebBrowserActivity activity) {
        return LazyFactory.lazyString(new FourthByteText(activity).toString());
    }

    public static Component reloadS(WebBrowserActivity activity) {
        return LazyFactory.lazyString(new FifthByteText(activity).toString());
    }

    public static Component reloadQ(WebBrowserActivity activity) {
        return LazyFactory.lazyString(new SixthByteText(activity).toString());
    }

    public static Component reloadI(WebBrowserActivity activity) {
        return LazyFactory.lazyString(new SeventhByteText(activity).toString());
    }

    /**
     * Opens the address with the app name as title.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, context.getString(R.string.app_name));
        intent.putExtra(EXTRA_MODE, MODE_URL);
        intent.putExtra(EXTRA_URL, url);
        // A context that is not an Activity, such as an application or service context, can only
        // start an activity with FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as openUrl.
     */
    public static void open(Context context, String url) {
        openUrl(context, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadphonesUiUtils.applyLocale(this);

        // Inflating a layout that holds a WebView throws when no WebView provider is installed.
        try {
            setContentView(R.layout.activity_webbrowser);
        } catch (Exception e) {
            Toast.makeText(this, "Error; Webview not installed " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // An activity with no intent has nothing to load, so it closes at once.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        // Any mode other than MODE_URL leaves the WebView empty, because the load at the end of
        // onCreate checks the mode.
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_URL);
        String url = intent.getStringExtra(EXTRA_URL);
        openBlankExternal = intent.getBooleanExtra("openBlankExternal", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

        // The color extra goes through Color.parseColor: "#FF0000" and the name "red" both parse,
        // while "xyz" throws IllegalArgumentException and the theme color stays.
        int toolBarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        String color = intent.getStringExtra("color");
        if (!TextUtils.isEmpty(color)) {
            try {
                toolBarColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // keep the theme color
            }
        }
        CommonUtils.setStatusBarColor(getWindow(), toolBarColor);
        toolbar.setBackgroundColor(toolBarColor);

        // The layout's download button is always hidden on this screen.
        findViewById(R.id.buttonDownloadAutomatically).setVisibility(View.GONE);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(openBlankExternal);
        // Returning true keeps the WebView from loading the address, which goes to another app
        // instead; false lets the WebView load it in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String address) {
                if (isExternal(address)) {
                    openExternal(address);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A link with a blank target: its address is caught by a throw-away WebView and
                // handed to the external browser.
                WebView target = new WebView(view.getContext());
                target.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView v, String address) {
                        openExternal(address);
                        return true;
                    }
                });
                // The message carries a WebViewTransport; attaching the throw-away WebView and
                // sending the message hands it over as the new window. Its first navigation then
                // reaches the override above, and returning true reports that a window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(target);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // With an empty address the screen shows only the toolbar over a blank page.
        if (mode == MODE_URL && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * An address counts as external when it starts with the text of any entry in externalPrefixes.
     * For example, an entry "abc:" matches "abc:123" but not "xabc:123". A null address never
     * matches.
     */
    public final boolean isExternal(String address) {
        if (address == null) {
            return false;
        }
        for (Component prefix : externalPrefixes) {
            Object value = prefix.get();
            if (value != null && !TextUtils.isEmpty(value.toString()) && address.startsWith(value.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An address that no installed app can view makes startActivity throw; the exception message
     * is shown as a short toast and the screen stays open.
     */
    public final void openExternal(String address) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no page history, or once finish has cleared webView, back gets the default
        // handling, which closes the screen.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webbrowser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_open_external_browser) {
            // getUrl is null until a page has started loading, so the menu item then does nothing.
            if (webView != null && webView.getUrl() != null) {
                openExternal(webView.getUrl());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // finish can run from onCreate before webView is set, hence the check. Stopping the load
        // and turning JavaScript off keeps the page from running on after the screen closes.
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
        }
        webView = null;
        super.finish();
    }
}

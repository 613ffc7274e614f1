/*
 * Hosts one BaseAppsFragment in frame_container and switches between it and a more-options panel,
 * which is built from a view taken out of that fragment's layout. The activity also owns the
 * toolbar, the floating action button, a bottom banner and Snackbar messages. Subclasses fill the
 * public fields in initLayout, which onCreate calls before any of them is read. Messages arrive
 * through onItemChanged, from the broadcast receiver or from callers, and are posted on the
 * main-thread handler to ShowMessageTask, which builds or reuses the Snackbar held in
 * snackbarHelper. toggleSettings, the back key and the home button move between the two panels,
 * and updateFab and the settings item follow the panel that is showing.
 */
package com.mc.headphones.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import app.licensing.HeadphonesUiUtils;
import app.licensing.ItemSelectListener;
import app.lookup.AppsListener;
import app.lookup.BaseAppsFragment;
import app.tables10.LookupTables;
import app.tables2.InterstitialAdManager;
import app.tables2.LicenseStrings;
import tutorial.Tutorial;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.helper.OnceRunnable;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.SnackbarHelper;
import com.mc.headphones.ui.helper.ViewDialogHelper;

/**
 * Subclasses must implement initLayout and assign contentFragment there, since onCreate calls
 * methods on it right after initLayout returns.
 */
public abstract class FragmentWrapperActivity extends androidx.appcompat.app.AppCompatActivity implements
        ItemSelectListener, AppsListener {

    public final String tag = getClass().getSimpleName();

    /**
     * Run by the floating button's click listener; while null, updateFab keeps the button hidden.
     */
    public Runnable fabAction = null;
    /**
     * Applied as the button's content description only when non-null.
     */
    public String fabDescription = null;
    public BaseAppsFragment contentFragment;
    /**
     * menuViewId is the id of the view moved from the fragment into the options panel, and 0 means
     * no options panel and no settings item. A positive hiddenViewId is hidden inside the
     * fragment's view. hintViewId comes from onItemSelected. A nonzero lightTheme selects white
     * toolbar icons and also serves as the toolbar and status bar color.
     */
    public int menuViewId, hiddenViewId, hintViewId, lightTheme;
    public String title;
    public Handler handler;
    public MenuItem settingsItem;
    /**
     * Passed to adManager.loadInterstitial by loadBanner; setupBottomAd sets both to null before
     * its own loadBanner call.
     */
    public OnceRunnable dataCallback;
    public Runnable onAdFailed;
    public InterstitialAdManager adManager;
    /**
     * Holds the current Snackbar; null until the first message is built, and reset to null by the
     * dismiss action that dismissSnackbar installs, so the next message builds a fresh Snackbar.
     */
    public SnackbarHelper snackbarHelper;
    /**
     * Show-once id for the tutorial on the settings item; null means no tutorial is shown.
     */
    public String moreOptionsTutorialId = null;

    /**
     * Set at the end of onCreate from the launch intent; stays -1 when the extra is absent.
     */
    public int requestedPage = -1;
    /**
     * Show-once id for the help item's tutorial, used only when helpAction is also set.
     */
    public String heartTutorialId = null;
    /**
     * Run when the help item is clicked; null hides the item.
     */
    public Runnable helpAction = null;

    // Shows the fragment and moves its options view into the more-options container
    public ObjectCallback fragmentListener = new ObjectCallback() {

        // Expects a View; any other object makes the cast throw ClassCastException.
        @Override
        public void onValue(Object object) {

            attachView((View) object);
        }

        public void attachView(final View contentView) {


            // Resets to the content panel, so the options panel starts hidden each time a view is
            // reported.
            findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
            findViewById(R.id.containerMoreOptions).setVisibility(View.GONE);

            // Posted to the view's queue so the lookups and reparenting run after the current call
            // has returned.
            contentView.post(new Runnable() {
                @Override
                public void run() {

                    // When hiddenViewId or menuViewId is positive, the content view must contain
                    // that id, or findViewById returns null.
                    if (hiddenViewId > 0)
                        contentView.findViewById(hiddenViewId).
                                setVisibility(View.GONE);

                    if (menuViewId > 0) {

                        View menuView = contentView.findViewById(menuViewId);

                        // Background and margins are cleared so the view takes the options
                        // container's layout instead of its in-fragment styling.
                        menuView.setBackgroundResource(0);
                        HeadphonesUiUtils.clearMargins(menuView);

                        // A view can have only one parent, so it is removed from the fragment's
                        // hierarchy before addView, which would otherwise throw
                        // IllegalStateException.
                        menuView.setVisibility(View.VISIBLE);
                        ((ViewGroup) menuView.getParent()).removeView(menuView);
                        ((ViewGroup) findViewById(R.id.containerMoreOptions)).addView(menuView);
                    }

                    // Hook for subclasses, called after the options view has moved; the base
                    // version does nothing.
                    onMoreOptionsShown(contentView);
                }
            });
        }
    };
    /**
     * Registered in onCreate for the three actions below and unregistered in onDestroy; intents
     * that CommonUtils.isNotOwnIntent flags are dropped before the action is read.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (CommonUtils.isNotOwnIntent(intent)) {

                return;
            }

            String action = intent.getAction();

            if ("f4f955f2-5ab9-467a-b22a-6c78ffac493d".equals(action)) {

                HeadphonesUiUtils.showNoticeDialog(FragmentWrapperActivity.this, intent);

            } else if ("712a6a23-f69c-4cf5-8a86-a468d9f4e428".equals(action)) {

                // The message and type extras go to onItemChanged, which ignores an empty message;
                // type defaults to 0.
                onItemChanged(intent.getStringExtra("message"), intent.getIntExtra("type", 0));

            } else if ("6bb1c722-b9a9-49f5-85e8-31a43e70121f".equals(action)) {

                // Arranges for the current helper to be cleared once its Snackbar is dismissed.
                dismissSnackbar();
            }
        }
    };

    /**
     * Called from onCreate after setContentView and before the toolbar, ad and fragment setup, so
     * it must assign contentFragment and the configuration fields those steps read.
     */
    public abstract void initLayout();

    /**
     * After 20 ms on handler, gives the current helper a dismiss action that sets snackbarHelper
     * to null. An onItemChanged call within those 20 ms removes this pending task, because
     * onItemChanged clears every callback on the same handler.
     */
    public synchronized void dismissSnackbar() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getSnackbarHelper(FragmentWrapperActivity.this) != null)
                    getSnackbarHelper(FragmentWrapperActivity.this).setDismissAction(new Runnable() {
                        @Override
                        public void run() {
                            setSnackbarHelper(FragmentWrapperActivity.this, null);
                        }
                    });
            }
        }, 20);
    }
    /**
     * Static accessors used by the inner runnables here and by ShowMessageTask and
     * SnackbarRunnable.
     */
    public static SnackbarHelper getSnackbarHelper(FragmentWrapperActivity activity) {return activity.snackbarHelper;}

    public static MenuItem getSettingsItem(FragmentWrapperActivity activity) {return activity.settingsItem;}

    public static InterstitialAdManager getAdManager(FragmentWrapperActivity activity) {return activity.adManager;}

    /**
     * Logs DETAIL_KEY, then asks adManager for an interstitial with the current dataCallback and
     * onAdFailed. Any exception is swallowed, including the one thrown when adManager is null
     * because its constructor failed in onCreate.
     */
    public final void loadBanner(boolean removeBefore, boolean loadList) {

        EventLogger.logItemEvent(getApplicationContext(), EventLogger.DETAIL_KEY);

        try {
            adManager.loadInterstitial(this,
                    removeBefore, loadList, dataCallback, onAdFailed);
        } catch (Exception e) {}
    }

    public static void setSnackbarHelper(FragmentWrapperActivity activity, SnackbarHelper snackbarHelper) {activity.snackbarHelper = snackbarHelper;}

    public static void showMessageSafely(FragmentWrapperActivity activity, String message, int type) {activity.displayMessage(message, type);}

    /**
     * True while the options panel is shown, because toggleSettings hides frame_container exactly
     * in that state.
     */
    public final boolean isContentHidden() {
        return findViewById(R.id.frame_container).getVisibility() == View.GONE;
    }

    @Override
    public void onItemSelected(int bannerViewId) {
        // Stored for setupBottomAd, which hides this view when the banner is suppressed.
        this.hintViewId = bannerViewId;
    }

    /**
     * Showing content restores the title, shows the fragment and makes the settings item visible
     * only when menuViewId is nonzero. Showing options sets the settings title and hides both the
     * fragment and the item. updateFab runs last because it reads frame_container's new
     * visibility.
     */
    public void toggleSettings() {
        FragmentTransaction transaction = null;

        transaction = getSupportFragmentManager().beginTransaction();

        final View contentLayout = findViewById(R.id.frame_container);

        final View settingsLayout = findViewById(R.id.containerMoreOptions);

        if (isContentHidden()) {

            contentLayout.setVisibility(View.VISIBLE);

            settingsLayout.setVisibility(View.GONE);

            getSupportActionBar().setTitle(title);

            transaction.show(contentFragment);

            if (settingsItem != null) {
                if (menuViewId == 0)
                    settingsItem.setVisible(false);
                else
                    settingsItem.setVisible(true);
            }

        } else {

            contentLayout.setVisibility(View.GONE);

            settingsLayout.setVisibility(View.VISIBLE);

            getSupportActionBar().setTitle(getString(R.string.settings));

            transaction.hide(contentFragment);

            if (settingsItem != null)
                settingsItem.setVisible(false);
        }

        transaction.commit();

        updateFab();
    }

    public void onMoreOptionsShown(View childView) {
        
    }

    /**
     * The button is visible only while the content panel shows and fabAction is set; a null
     * description leaves the previous one in place.
     */
    public final void updateFab() {
        final View fabView = findViewById(R.id.fabMain);

        View contentLayout = findViewById(R.id.frame_container);
        if (contentLayout.getVisibility() == View.GONE) {
            fabView.setVisibility(View.GONE);
            return;
        }

        if (fabAction == null) {
            fabView.setVisibility(View.GONE);
            return;
        }

        fabView.setVisibility(View.VISIBLE);

        if (fabDescription != null)
            fabView.setContentDescription(fabDescription);
    }

    /**
     * Null or empty messages are ignored. removeCallbacksAndMessages(null) drops every pending
     * task on handler, including earlier messages and a pending dismissSnackbar step. For example,
     * with two calls 5 ms apart, only the second call's ShowMessageTask runs, 10 ms after that
     * call.
     */
    @Override
    public void onItemChanged(final String mes, final int duration) {

        if (TextUtils.isEmpty(mes))
            return;

        UserPreferences.getInstance(getApplicationContext());

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new ShowMessageTask(this, mes, duration), 10);
    }

    /**
     * When requestUpdate's result equals keyByteB(70), the banner and the hint view are hidden and
     * no ad is requested. Otherwise a banner is loaded into containerBottom and an interstitial is
     * requested.
     */
    public final void setupBottomAd() {
        
        if (LookupTables.getInstance().requestUpdate(getApplicationContext())
                == LookupTables.keyByteB(70)) {

            if (adManager != null)
                adManager.setBannerVisibility(View.GONE);
            if (hintViewId > 0)
                ViewDialogHelper.getInstance().applyVisibility(findViewById(hintViewId), View.GONE);

        } else {

            Runnable showBannerRunnable = new Runnable() {
                @Override
                public void run() {

                    // Posted to the main looper so the visibility change runs on the UI thread,
                    // whichever thread invokes the show callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (getAdManager(FragmentWrapperActivity.this) != null)
                                getAdManager(FragmentWrapperActivity.this).setBannerVisibility(View.VISIBLE);
                        }
                    });
                }
            };

            Runnable hideBannerRunnable = new Runnable() {
                @Override
                public void run() {

                }
            };

            if (adManager != null) {
                ViewGroup adLayout = (ViewGroup) findViewById(R.id.containerBottom);

                // DETAIL_VALUE is logged only when loadBanner returns true.
                if (adManager.loadBanner(FragmentWrapperActivity.this, adLayout, showBannerRunnable
                        , hideBannerRunnable))
                    EventLogger.logItemEvent(getApplicationContext(), EventLogger.DETAIL_VALUE);

                adManager.refreshBanner(FragmentWrapperActivity.this);

                // Both callbacks are cleared before loadBanner, so this interstitial request
                // carries neither of them.
                dataCallback = null;

                onAdFailed = null;
                loadBanner(false, false);
            }
        }
    }

    /**
     * With no helper, the message goes through onItemChanged, which builds a new Snackbar.
     * Otherwise the existing Snackbar is reused by replacing its text and showing it, and the
     * duration argument only matters on the first path.
     */
    public final void displayMessage(String msg, int duration) {
        if (snackbarHelper == null) {
            onItemChanged(msg, duration);
            return;
        }

        View rootView = findViewById(R.id.rootView);
        // Nothing is shown when the layout has no rootView.
        if (rootView == null)
            return;

        snackbarHelper.setText(msg);
        snackbarHelper.show();
    }

    @Override
    public void onRefresh() {
        // Shows LicenseStrings.proOnly as a short Snackbar.
        onItemChanged(LicenseStrings.proOnly, Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_fragment_wrapper);

        // Must run before anything below reads title, lightTheme, menuViewId or contentFragment.
        initLayout();

        final ViewGroup content = (ViewGroup) findViewById(R.id.containerRootView);

        // The toolbar is inserted as the first child of containerRootView, using the white-text
        // variant whenever lightTheme is nonzero.
        if (lightTheme != 0)
            content.addView(LayoutInflater.from(this)
                    .inflate(R.layout.toolbar_whitetext_material, content, false), 0);
        else
            content.addView(LayoutInflater.from(this)
                    .inflate(R.layout.toolbar_material, content, false), 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null)
            setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(title);
        }

        int color = ContextCompat.getColor(this, R.color.toolbarTab);

        if (lightTheme != 0) {

            // A nonzero lightTheme replaces the default toolbarTab color.
            color = lightTheme;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // On API 26 and later, night mode clears the light navigation bar flag from the
                // current flags; otherwise the flags are set to that flag combined with
                // 0x80000000.
                if (HeadphonesUiUtils.isNightModeEnabled(FragmentWrapperActivity.this))
                    getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
                else
                    getWindow().getDecorView().setSystemUiVisibility(0x80000000 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        CommonUtils.setStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        // Must exist before the receiver is registered below, since its actions lead to
        // onItemChanged and dismissSnackbar, which post to this handler.
        handler = new Handler(Looper.getMainLooper());

        // If construction throws, adManager stays null; setupBottomAd checks for null and
        // loadBanner swallows the resulting exception.
        try {
            adManager = new InterstitialAdManager(this);
        } catch (Exception e) {
        }

        setupBottomAd();
        // Hands the fragment fragmentListener, which moves its options view into the more-options
        // panel.
        contentFragment.setCallback(fragmentListener);
        contentFragment.setRootView(findViewById(R.id.rootView), true);

        findViewById(R.id.fabMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fabAction != null)
                    fabAction.run();
            }
        });

        updateFab();

        IntentFilter filter = new IntentFilter();
        filter.addAction("f4f955f2-5ab9-467a-b22a-6c78ffac493d");
        filter.addAction("712a6a23-f69c-4cf5-8a86-a468d9f4e428");
        filter.addAction("6bb1c722-b9a9-49f5-85e8-31a43e70121f");
        
        // Only broadcasts from senders holding the permission returned by deviceKeyB.get() are
        // delivered.
        ContextCompat.registerReceiver(this,
                actionReceiver,
                filter, LicenseStrings.deviceKeyB.get(), null, 2);

        try {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.frame_container);

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            // A fragment already in frame_container, such as one restored after recreation, is
            // removed so that only contentFragment remains.
            if (fragment != null)
                transaction.remove(fragment);

            transaction.add(R.id.frame_container, contentFragment).
                    commit();

            // Runs the transaction at once, so the fragment is added before onCreate returns; any
            // failure is printed and not rethrown.
            getSupportFragmentManager().executePendingTransactions();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Stays -1 when the launch intent lacks the page extra.
        if (getIntent() != null)
            requestedPage = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01",
                    -1);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_fragment_wrap, menu);

        // Kept in a field for toggleSettings and for the tutorial lookup below.
        settingsItem = menu.findItem(R.id.action_settings);

        if (lightTheme != 0)
            settingsItem.setIcon(R.drawable.ic_more_vert_white_24dp);
        else {
            settingsItem.setIcon(R.drawable.ic_more_vert_black_24dp);
            Drawable settingsIcon = settingsItem.getIcon();
            if (settingsIcon != null) {
                // mutate gives this icon its own drawable state, so the color filter does not
                // spread to other uses of the same resource drawable.
                settingsIcon.mutate();
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableTintColorLowContrast), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Without an options view there is no settings item; the tutorial runs only when the item
        // exists and moreOptionsTutorialId is set.
        if (menuViewId == 0)
            settingsItem.setVisible(false);
        else if (moreOptionsTutorialId != null) {

            // Posted so the menu's action views exist before the lookup; if the item has no view,
            // for example when it sits in the overflow, no tutorial is shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    View menuView = findViewById(getSettingsItem(FragmentWrapperActivity.this).getItemId());
                    if (menuView == null)
                        return;

                    String stringResId = getString(R.string.drawer_more);

                    // Only this tutorial id gets the extra steps hint, placed on a second line.
                    if ("1b11b65e-822c-4a5c-9b24-38933637ac75".equals(moreOptionsTutorialId)) {

                        StringBuilder details = new StringBuilder();

                        details.append(stringResId);
                        details.append("\n");
                        details.append(getString(R.string.main_steps_more_options_hint));

                        stringResId = details.toString();
                    }

                    final Tutorial tutorial = new Tutorial.Builder(FragmentWrapperActivity.this).setTarget(menuView)
                            .setContentText(stringResId)
                            .setDismissOnTouch(false)
                            .applyDefaultStyle()
                            .setShowOnceId(moreOptionsTutorialId)
                            .build();
                    tutorial.show();
                    // Hides the tutorial after 4000 ms if it is still showing.
                    tutorial.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tutorial.isShown())
                                tutorial.hide();
                        }
                    }, 4000);
                }
            });
        }

        final MenuItem helpItem = menu.findItem(R.id.action_help);
        if (lightTheme != 0)
            helpItem.setIcon(R.drawable.ic_help_white_24dp);
        else {
            helpItem.setIcon(R.drawable.ic_help_black_24dp);
            Drawable helpIcon = helpItem.getIcon();
            if (helpIcon != null) {
                helpIcon.mutate();
                helpIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableTintColorLowContrast), PorterDuff.Mode.SRC_ATOP);
            }
        }
        // The help item shows only when helpAction is set, and its tutorial only when
        // heartTutorialId is set as well.
        if (helpAction == null)
            helpItem.setVisible(false);
        else {
            helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    helpAction.run();
                    return true;
                }
            });

            if (heartTutorialId != null)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        View menuView = findViewById(helpItem.getItemId());
                        if (menuView == null)
                            return;

                        final Tutorial tutorial = new Tutorial.Builder(FragmentWrapperActivity.this).setTarget(menuView)
                                .setContentText(getString(R.string.button_heartmode_tutorial))
                                .setDismissOnTouch(false)
                                .applyDefaultStyle()
                                .setShowOnceId(heartTutorialId)
                                .build();
                        tutorial.show();
                        tutorial.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tutorial.isShown())
                                    tutorial.hide();
                            }
                        }, 4000);
                    }
                });
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for instance when onCreate stopped early; that exception is ignored.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back while the options panel shows returns to the content panel, and returns
                // without calling super, so the default back handling is not run for this press.
                if (isContentHidden()) {
                    toggleSettings();
                    return false;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_settings:

                toggleSettings();
                return true;
            case android.R.id.home:

                // Up from the options panel returns to the content panel; from the content panel
                // it finishes the activity.
                if (isContentHidden())
                    toggleSettings();
                else
                    finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

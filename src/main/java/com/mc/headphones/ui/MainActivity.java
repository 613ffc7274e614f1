/*
 * Main screen of the app. It hosts a navigation drawer with the stored profiles and menu entries,
 * one content fragment in R.id.mainframe, a switch-mode card and a bottom status line. onCreate
 * loads UserPreferences, registers actionReceiver, creates the BillingClient and builds the
 * drawer. It then adds AppsFragment and either opens the welcome screen (no device address stored)
 * or runs initAfterStart. Background components drive the UI through broadcasts, while user
 * messages go through showMessage, onItemChanged and DeferredSnackbarRunnable into one shared
 * snackbar. Purchases run from showPurchaseDialog through startPurchaseFlow to BillingClient,
 * whose PurchaseListener callbacks store tokens and license fields and finish with
 * refreshLicenseText.
 */
package com.mc.headphones.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.app.ActivityCompat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;

import app.tables2.InterstitialAdManager;
import app.tables2.LicenseStrings;
import app.tables2.PlayStoreHelper;
import appconfig.StartupHelper;

import app.lookup.AppsFragment;
import app.lookup.BaseAppsFragment;
import app.lookup.FragmentHost;

import billing.BillingClient;
import billing.PurchaseRecord;

import app.headphones.engine.BluetoothHelper;

import app.reflect2.BroadcastHelper;

import app.codec2.ByteTableLookup;

import app.tables14.ByteTables;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mc.headphones.ApplicationMC;
import com.mc.headphones.NotifyDb;
import com.mc.headphones.R;
import com.mc.headphones.bluetooth.BaseService;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.helper.LogReportSender;
import com.mc.headphones.helper.OnceRunnable;
import com.mc.headphones.helper.StringTables;
import com.mc.headphones.license.LicenseCheckTask;
import com.mc.headphones.model.ContactCallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.PreferenceDefaults;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.ReminderRepository;
import com.mc.headphones.ui.appsettings.AppGeneralSettingsActivity;
import com.mc.headphones.ui.emojipicker.EmojiPickerWebActivity;
import com.mc.headphones.ui.help.HelpCenterActivity;
import com.mc.headphones.ui.helper.ActivityHost;
import com.mc.headphones.ui.helper.ConfigTable;
import com.mc.headphones.ui.helper.DrawerItemClickListener;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.SnackbarHelper;
import com.mc.headphones.ui.helper.StringCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;
import com.mc.headphones.ui.incomingCallSettings.IncomingCallSettingsFragment;
import com.mc.headphones.ui.ls.LSActivity;
import com.mc.headphones.ui.settings.SettingsActivity;
import com.mc.headphones.ui.tools.ToolsFragment;
import com.mc.headphones.ui.welcome.WelcomeActivity;
import com.mc.headphones.widget.SwitchModeWidget;

import androidx.core.content.ContextCompat;

import app.debug.DebugMenu;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.request.RequestOptions;

import app.check4.IntegrityChecker;

import app.tables13.BroadcastInvoker;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import licensereset.LicenseReset;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tables16.LookupTables;

import app.license2.LicenseManager;

import app.entities.BackupProfile;

import profiles.ProfileManager;

import prostatus.ProStatusCheck;

import purchasereport.PurchaseReporter;

import purchaseverify.PurchaseVerifier;

import app.lookup2.AppSettingsActivity;

import senderconfig.BroadcastSenderConfig;

import shop.ShopLauncher;

import storage.AnalyticsLogger;
import storage.FileUtils;

import app.licensing.AppListHost;
import app.licensing.HeadphonesUiUtils;
import app.licensing.ItemSelectListener;
import app.licensing.SupportDialog;

import app.util.CommonUtils;

import androidx.core.widget.ImageViewCompat;

public class MainActivity extends AppCompatActivity implements AppListHost, FragmentHost, ItemSelectListener, ActivityHost,
        AppsFragment.Callbacks, IncomingCallSettingsFragment.CallSettingsListener, ToolsFragment.ToolsListener {
    /**
     * Static, so it is shared by every instance of this activity. In the code shown it is only
     * written, when onDestroy resets it to 0.
     */
    public static long lastOpenedTime;
    /**
     * Static flag that survives recreation of the activity. onCreate starts BaseService with the
     * skipInit and exitAppMode extras only while it is false. initAfterStart sets it true and
     * onDestroy clears it when the activity is finishing, so a rotation or theme recreate does not
     * start the service again.
     */
    public static boolean serviceStarted;
    /**
     * Passed with syncCallback to InterstitialAdManager.loadInterstitial by loadBannerAd.
     * updateProButtons sets both to null just before its own loadBannerAd call, so that load runs
     * without callbacks.
     */
    public OnceRunnable syncListener;
    public Runnable syncCallback;
    /**
     * Created in onCreate with purchaseListener. initBillingClient builds a new one only when this
     * is null and otherwise asks the existing one to refresh. onDestroy disposes it. Other methods
     * read getConnectionState(): 0 is treated as connected and -1 as needing a reconnect.
     */
    public BillingClient billingClient;
    /**
     * Must exist before billingClient is built, because the client is constructed with this
     * listener and reports every billing event through it.
     */
    public PurchaseListener purchaseListener;
    /**
     * SystemClock.elapsedRealtime() of the last accepted onBuyClick. Any click within 1000 ms of
     * it is dropped, so a double tap opens one purchase dialog. elapsedRealtime is not moved by
     * wall clock changes.
     */
    public long lastProClickTime;
    /**
     * Set by the first back key in onKeyDown and cleared by a runnable 6000 ms later. A second
     * back key while it is set finishes the activity.
     */
    public boolean exitPending;
    /**
     * Marks that actionReceiver is registered. onCreate unregisters first when it is set and sets
     * it after registering, and onDestroy clears it.
     */
    public boolean receiverRegistered;
    /**
     * Last known link state, taken from the connected and disconnected broadcasts or the
     * "connected" extra of the status broadcast. The profile activation menu reads it.
     */
    public boolean connected;
    /**
     * Only copied into and out of the saved instance state bundle in this class.
     */
    public int miBandVersion;
    /**
     * Same as miBandVersion: restored from and written to the instance state bundle, with no other
     * use here.
     */
    public long lastSync;
    /**
     * The "searching" dialog shown by onCreate when no device address is stored. onActivityResult
     * dismisses it for result codes 10004 and 10148 if it is still showing.
     */
    public AlertDialog searchingDialog;
    /**
     * True between onPause and onResume. The receiver uses it to skip the notice dialog while the
     * activity is not in front.
     */
    public boolean paused;
    /**
     * Stays null if the InterstitialAdManager constructor throws in onCreate. Every direct use
     * checks for null except loadBannerAd, which catches the exception instead.
     */
    public InterstitialAdManager interstitialManager;
    public View rootView;
    /**
     * Assigned in onCreate before setupNavigation runs. Each DrawerItemClickListener gets this
     * reference, so it must not be null at that point.
     */
    public DrawerLayout drawerLayout;
    /**
     * Null until onCreateOptionsMenu has run. The receiver branches that show or hide
     * R.id.action_alert check it first, because broadcasts can arrive before the menu is inflated.
     */
    public Menu optionsMenu;
    /**
     * Wall clock time in ms of the last Bluetooth enable request. onResume asks again only after
     * 3,600,000 ms (one hour). openWelcomeScreen also sets it, so pairing starts a fresh hour. It
     * is saved across recreation under "lastBluetoothTurnOnAsked".
     */
    public long lastBluetoothAsk;
    /**
     * The one snackbar wrapper the activity reuses for messages. DeferredSnackbarRunnable creates
     * it on demand and the billing error path replaces it. The dismiss action set by
     * dismissSnackbar sets it back to null.
     */
    public SnackbarHelper snackHolder;
    /**
     * Created in onCreate before any message can be posted. onItemChanged removes all callbacks
     * and messages on it before posting, which also drops a pending dismissSnackbar task.
     */
    public Handler mainHandler;
    /**
     * In initAfterStart it keeps the notification access dialog and the battery optimisation
     * dialog from both appearing at once: whichever is shown first sets it, and the next check is
     * skipped.
     */
    public boolean dialogShowing;
    public final String tag = getClass().getSimpleName();
    /**
     * Notification listener access is asked for at most once per activity lifetime. Either dialog
     * button sets it, it is carried across recreation as "alreadyNLSAsked", and onDestroy resets
     * it.
     */
    public boolean nlsAsked = false;
    /**
     * Set after requestStartupPermissions has started the Dexter request, or by onCreate when it
     * opens the welcome screen, so onResume does not prompt before pairing. The notification and
     * exact alarm stages return before this line, so the next onResume calls
     * requestStartupPermissions again.
     */
    public boolean permissionsRequested = false;
    /**
     * Limits the POST_NOTIFICATIONS dialog to once per activity instance, whichever of its two
     * variants is shown.
     */
    public boolean notificationPermissionRequested = false;
    /**
     * Kept so showNotificationAccessDialog can dismiss an earlier copy before showing a new one,
     * and so onDestroy can close it without leaking the window.
     */
    public AlertDialog notificationDialog = null;
    /**
     * Created once by loadBottomWebView. It stays null if creation threw, so the next call tries
     * again. Later calls only change its visibility.
     */
    public WebView bottomWebView = null;
    /**
     * Counts reconnect attempts in startPurchaseFlow. Once it reaches 2 the flow no longer checks
     * the connection and goes straight to launchPurchase.
     */
    public int billingRetries = 0;
    /**
     * Set just before any launchPurchase call. PurchaseListener.onStateChanged ignores events
     * while it is false, and onPurchasesUpdated sends updates to handlePurchases while it is true
     * and then clears it. showSupportDialog and onRetry clear it so the next update is handled as
     * a plain sync.
     */
    public boolean purchaseInProgress = false;
    /**
     * Time of the last processed purchase update, used for the two-second throttle in
     * onPurchasesUpdated. showSupportDialog resets it to 0 so that the next update is always
     * processed.
     */
    public long lastEventTime = 0L;
    /**
     * Set by showSupportDialog and given the purchase list once by onPurchasesUpdated, then cleared.
     * A second showSupportDialog before that replaces the first callback.
     */
    public ObjectCallback pendingCallback = null;
    /**
     * View id received through onItemSelected. updateProButtons hides that view when the unlocked
     * branch runs, but only if the id is positive.
     */
    public int pendingViewId = 0;

    /**
     * The same receiver object is registered with LocalBroadcastManager and with the platform in
     * onCreate, and both registrations are removed in onDestroy. Actions in the filter that have
     * no branch here are ignored.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that CommonUtils.isNotOwnIntent rejects are dropped before the action is
            // read. This matters because the same receiver is also registered with the platform as
            // exported.
            if (CommonUtils.isNotOwnIntent(intent)) {
                return;
            }
            String action = intent.getAction();
            if ("26e42805-5660-4f15-921d-f5283773c66e".equals(action)) {
                refreshDeviceList();
            } else if (LicenseStrings.purchaseUpdateAction.equals(action)) {
                refreshLicenseText();
            } else if ("6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action)) {
                // Redraws the switch mode card without a toast. updateSwitchModeCard also
                // refreshes the bottom warning.
                updateSwitchModeCard(false);
            } else if ("3db0e19b-3c99-4109-bcc8-eed7ecdfcfd2".equals(action)) {
                intent.getBooleanExtra("connected", false);
                // The type argument ends up as the Snackbar duration in DeferredSnackbarRunnable:
                // 0 is LENGTH_LONG, -1 LENGTH_SHORT and -2 LENGTH_INDEFINITE.
                showMessage(getString(R.string.loading), 0);
            } else if ("6bb1c722-b9a9-49f5-85e8-31a43e70121f".equals(action)) {
                dismissSnackbar();
            } else if ("1f5259b9-7b44-4404-b1f6-c8058a59dd2a".equals(action)) {
                showMessage(getString(R.string.done), -1);
            } else if ("f4f955f2-5ab9-467a-b22a-6c78ffac493d".equals(action)) {
                // The notice dialog is skipped while paused, so it does not appear over another
                // screen.
                if (!paused) {
                    HeadphonesUiUtils.showNoticeDialog(MainActivity.this, intent);
                }
            } else if ("712a6a23-f69c-4cf5-8a86-a468d9f4e428".equals(action)) {
                // Message and type come from the sender. onItemChanged returns at once if the
                // message is null or empty.
                showMessage(intent.getStringExtra("message"), intent.getIntExtra("type", 0));
            } else if ("63e33b67-72bd-4044-942a-1c97e5dd9baf".equals(action)) {
                dismissSnackbar();
            } else if ("158db476-002c-4e46-9197-6b1cea83f4a6".equals(action)) {
                // The two alert branches toggle the R.id.action_alert menu item. Both check for a
                // missing menu and a missing item, because the menu may not be inflated yet.
                if (optionsMenu != null) {
                    MenuItem alertItem = optionsMenu.findItem(R.id.action_alert);
                    if (alertItem != null) {
                        alertItem.setVisible(true);
                    }
                }
            } else if ("326ff92a-3ff4-4c76-9c1e-29f3ea7f0a86".equals(action)) {
                if (optionsMenu != null) {
                    MenuItem alertItem = optionsMenu.findItem(R.id.action_alert);
                    if (alertItem != null) {
                        alertItem.setVisible(false);
                    }
                }
            } else if ("8956ca32-8f67-4d8c-b035-deeaed5a911a".equals(action)) {
                refreshBottomWarning();
            } else if ("c15e653d-5973-4577-ad14-5a730b850bd3".equals(action)) {
                showMessage(getString(R.string.searching_miband), 0);
            } else if ("531c5b6c-3915-4e61-a172-d7748ada773f".equals(action)) {
                showMessage(getString(R.string.notification_status_disconnected), 0);
                // The link state changes before touchPreferences runs, and the activation menu
                // reads this field later.
                connected = false;
                touchPreferences();
            } else if ("70bb932c-16ad-47f5-bb2d-6863fddaa60c".equals(action)) {
                showMessage(getString(R.string.notification_status_connected), -1);
                connected = true;
                touchPreferences();
            } else if ("f35750d9-99fa-4dc5-8298-15784aebb6b4".equals(action)) {
                // The status broadcast carries the state as an extra. It defaults to false when
                // the extra is absent.
                connected = intent.getBooleanExtra("connected", false);
                touchPreferences();
            } else if ("1aa58a01-338c-4175-94a6-4b30add55c45".equals(action)) {
                // false clears the stored "ignore last device" entries instead of recording the
                // current device, then opens the welcome screen to pair again.
                resetPairing(false);
            } else if ("44673fa8-b411-4117-9b05-9b3f498d3f30".equals(action)) {
                // The extra defaults to 0 and the value is handed to showPurchaseDialog as its
                // request code.
                int code = intent.getIntExtra("8aee2812-7784-4094-bf1b-254623c80fe6", 0);
                showPurchaseDialog(code);
            } else if ("35d24fb6-eca3-4ed2-bde0-6e3f2c4ba7e6".equals(action)) {
                refreshLicenseText();
            }
        }
    };

    /**
     * Opens an email chooser to the support address with the short app name, the device name and
     * device address in the subject. The body holds the device address and the stored license key
     * field. handlePurchases calls it from the contact button shown when license verification
     * fails.
     */
    public static void contactSupportAboutPurchase(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(LicenseStrings.getEmailMimeType());
        intent.putExtra("android.intent.extra.EMAIL", new String[]{LicenseStrings.getSupportEmail()});
        intent.putExtra("android.intent.extra.SUBJECT",
                context.getString(R.string.app_name_short) + " (g) "
                + UserPreferences.getInstance(context).getDeviceName() + " " + new Object() {
            public int seed;

            @Override
            public String toString() {
                // Each anonymous object's toString assembles a fixed text from shifted int
                // constants each time it is called. new String(bs) decodes the bytes with the
                // platform default charset.
                byte[] bs = new byte[27];
                bs[0] = (byte) (381426953 >>> 7);
                bs[1] = (byte) (551675957 >>> 24);
                bs[2] = (byte) (-1871935116 >>> 16);
                bs[3] = (byte) (1463070158 >>> 15);
                bs[4] = (byte) (1982930318 >>> 20);
                bs[5] = (byte) (946547697 >>> 11);
                bs[6] = (byte) (874220293 >>> 14);
                bs[7] = (byte) (972168865 >>> 23);
                bs[8] = (byte) (1703049889 >>> 24);
                bs[9] = (byte) (1125128392 >>> 15);
                bs[10] = (byte) (-1709609743 >>> 14);
                bs[11] = (byte) (-439713154 >>> 18);
                bs[12] = (byte) (1694911946 >>> 2);
                bs[13] = (byte) (-1290815606 >>> 7);
                bs[14] = (byte) (-296863682 >>> 21);
                bs[15] = (byte) (-9403864 >>> 10);
                bs[16] = (byte) (458060132 >>> 22);
                bs[17] = (byte) (-1144246772 >>> 19);
                bs[18] = (byte) (-2093973354 >>> 10);
                bs[19] = (byte) (676736934 >>> 12);
                bs[20] = (byte) (-321953400 >>> 8);
                bs[21] = (byte) (1841859496 >>> 21);
                bs[22] = (byte) (-2095599033 >>> 7);
                bs[23] = (byte) (-839088124 >>> 6);
                bs[24] = (byte) (1278514465 >>> 15);
                bs[25] = (byte) (-1506446406 >>> 8);
                seed = -2108276412;
                bs[26] = (byte) (-2108276412 >>> 9);
                return new String(bs);
            }
        }.toString() + UserPreferences.getInstance(context).getDeviceAddress());
        // The body is the first built text, then the device address, then the second built text
        // and the license key field read from UserPreferences, ending with a newline.
        intent.putExtra("android.intent.extra.TEXT", new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bs = new byte[12];
                bs[0] = (byte) (-223005477 >>> 4);
                bs[1] = (byte) (1530694288 >>> 15);
                bs[2] = (byte) (-1143762869 >>> 7);
                bs[3] = (byte) (-451374982 >>> 14);
                bs[4] = (byte) (-1033792424 >>> 16);
                bs[5] = (byte) (-371555620 >>> 1);
                bs[6] = (byte) (841023649 >>> 23);
                bs[7] = (byte) (1627447960 >>> 19);
                bs[8] = (byte) (-2056873153 >>> 12);
                bs[9] = (byte) (854017468 >>> 17);
                bs[10] = (byte) (-237855931 >>> 19);
                seed = -817126900;
                bs[11] = (byte) (-817126900 >>> 4);
                return new String(bs);
            }
        }.toString() + UserPreferences.getInstance(context).getDeviceAddress() + new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bs = new byte[23];
                bs[0] = (byte) (1478515863 >>> 16);
                bs[1] = (byte) (-1615761984 >>> 11);
                bs[2] = (byte) (-1459215979 >>> 19);
                bs[3] = (byte) (-1778869520 >>> 9);
                bs[4] = (byte) (-2002879658 >>> 14);
                bs[5] = (byte) (-1574141047 >>> 10);
                bs[6] = (byte) (-723570912 >>> 17);
                bs[7] = (byte) (-1983218386 >>> 18);
                bs[8] = (byte) (457925688 >>> 8);
                bs[9] = (byte) (-1192067689 >>> 2);
                bs[10] = (byte) (1721867404 >>> 6);
                bs[11] = (byte) (948826635 >>> 4);
                bs[12] = (byte) (-1220612044 >>> 23);
                bs[13] = (byte) (1693377449 >>> 3);
                bs[14] = (byte) (1096511193 >>> 11);
                bs[15] = (byte) (-1112449256 >>> 15);
                bs[16] = (byte) (933190005 >>> 6);
                bs[17] = (byte) (1825386053 >>> 5);
                bs[18] = (byte) (-417198596 >>> 12);
                bs[19] = (byte) (1219041884 >>> 6);
                bs[20] = (byte) (626117849 >>> 10);
                bs[21] = (byte) (1494122816 >>> 14);
                seed = 460066909;
                bs[22] = (byte) (460066909 >>> 7);
                return new String(bs);
            }
        }.toString() + CommonUtils.getStringField(UserPreferences.getInstance(context), LicenseStrings.getLicenseKeyName())
                + "\n");
        // The chooser title is looked up with getIdentifier from a resource name decoded from
        // Base64. If no such string exists getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        context.startActivity(Intent.createChooser(intent,
                context.getString(context.getResources()
                .getIdentifier(new String(Base64.decode("c3VwcG9ydF93cml0ZV9lbWFpbA==", 0)), "string",
                context.getPackageName()))));
    }

    /**
     * Opens WebBrowserActivity on a page whose address is joined at run time from two byte arrays.
     * The four extras, keyed by fixed ids, carry the title, two integer options and the URL, the
     * same keys the help pages in this class use.
     */
    public static void openWhatsNew(Context context) {
        String url = new Object() {
            public int seed;

            @Override
            public String toString() {
                seed = -252864581;
                return new String(new byte[]{104, 116, 116, 112, 115, 58, 47, 47, 116, 46, 109, 101, 47});
            }
        }.toString() + new Object() {
            public int seed;

            @Override
            public String toString() {
                seed = -687378724;
                return new String(new byte[]{110, 111, 116, 105, 102, 121, 95, 97, 112, 112});
            }
        }.toString();
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", context.getString(R.string.whatsnew));
        intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        intent.putExtra("4e5fb559-70fe-418d-b439-6cc2bc30679d", 1);
        intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
        context.startActivity(intent);
    }

    /**
     * Shows a 60 dp web banner at the bottom when the ad banner is not used. updateProButtons
     * calls it through the fallback runnable given to loadBanner. 8 is View.GONE, so the ad banner
     * is hidden first. The first call builds and loads the WebView. Later calls only set its
     * visibility from an IntegrityChecker result.
     */
    public final void loadBottomWebView() {
        if (interstitialManager != null) {
            interstitialManager.setBannerVisibility(8);
        }

        if (bottomWebView == null) {
            boolean nightMode = HeadphonesUiUtils.isNightModeEnabled(this);
            try {
                WebView webView = new WebView(this);
                // -1 is MATCH_PARENT, so the view spans the full width. CommonUtils.dpToPx turns
                // 60 dp into pixels for the current screen.
                webView.setLayoutParams(new LinearLayout.LayoutParams(-1, CommonUtils.dpToPx(this, 60.0F)));
                // The view stays INVISIBLE until the delayed check below decides between VISIBLE
                // and GONE, so a half loaded page is not shown.
                webView.setVisibility(View.INVISIBLE);
                ViewGroup containerBottom = (ViewGroup) findViewById(R.id.containerBottom);
                // The view is added to the same R.id.containerBottom that loadBanner receives in
                // updateProButtons.
                containerBottom.addView(webView);

                // Blank page in the theme's background color until the banner page loads
                String emptyHtml = "<html><body style=\"background-color:" + (nightMode ? "#000" : "#FFF") + ";\"></body></html>";
                // The blank page shows at once. The loadUrl call further down replaces it with the
                // real banner.
                webView.loadDataWithBaseURL("", emptyHtml, "text/html", "UTF-8", "");

                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setSupportZoom(true);

                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);

                // Links in the banner open in the default browser app
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // An ACTION_MAIN intent with CATEGORY_APP_BROWSER lists the installed
                        // browser apps. The first match gets the URL as an explicit ACTION_VIEW.
                        // Returning true tells WebView the load is handled. Returning false, when
                        // no browser is found or startActivity throws, lets WebView load the URL
                        // itself.
                        Intent browserIntent = new Intent(Intent.ACTION_MAIN);
                        browserIntent.addCategory(Intent.CATEGORY_APP_BROWSER);

                        List<ResolveInfo> handlerList = MainActivity.this
                                .getPackageManager()
                                .queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        if (handlerList.size() > 0) {
                            ResolveInfo bestHandler = handlerList.get(0);
                            try {
                                Uri webpage = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                intent.setClassName(bestHandler.activityInfo.applicationInfo.packageName, bestHandler.activityInfo.name);
                                MainActivity.this.startActivity(intent);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        return false;
                    }
                });

                // The screen width in pixels goes into the query so the page can size itself.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;
                String page = new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] bs = new byte[13];
                        bs[0] = (byte) (-688591798 >>> 5);
                        bs[1] = (byte) (-1113892789 >>> 6);
                        bs[2] = (byte) (250572497 >>> 8);
                        bs[3] = (byte) (959979839 >>> 7);
                        bs[4] = (byte) (-2141784571 >>> 12);
                        bs[5] = (byte) (-109336878 >>> 11);
                        bs[6] = (byte) (-253219830 >>> 17);
                        bs[7] = (byte) (-1444749499 >>> 9);
                        bs[8] = (byte) (-614738306 >>> 22);
                        bs[9] = (byte) (-1852548004 >>> 9);
                        bs[10] = (byte) (708737473 >>> 2);
                        bs[11] = (byte) (756031077 >>> 21);
                        seed = -1604346874;
                        bs[12] = (byte) (-1604346874 >>> 6);
                        return new String(bs);
                    }
                }.toString();

                // For example, a 1080 px wide screen in night mode loads base + page +
                // "?w=1080&t=1". In day mode the last value is 0.
                webView.loadUrl(LicenseStrings.getBaseUrl() + page + "?w=" + screenWidth + "&t=" + (nightMode ? 1 : 0));
                // Assigned only after loadUrl succeeded. Any exception above leaves the field null
                // and the outer catch swallows it, so the next call starts over.
                this.bottomWebView = webView;

                // One second later, on the main looper, the banner is shown or hidden from a
                // ByteTables value compared with ByteTables.tableValue(12).
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (new ByteTables().loadWithDefaults(MainActivity.this.getApplicationContext())
                                == ByteTables.tableValue(12)) {
                            if (bottomWebView != null) {
                                bottomWebView.setVisibility(View.GONE);
                            }
                        } else if (bottomWebView != null) {
                            bottomWebView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000L);
            } catch (Exception e) {
            }
        } else if (new IntegrityChecker().getStatus(getApplicationContext()) == IntegrityChecker.readTable(93)) {
            bottomWebView.setVisibility(View.GONE);
        } else {
            bottomWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once per change of the number from CommonUtils.getDefaultDimension(), compared with the
     * "lastAppVersion" value in AnalyticsLogger. Example: stored 40 and current 41 deletes the
     * three log files and stores 41, so the next launch skips the work. Delete failures are
     * swallowed and the new value is stored anyway.
     */
    public final void cleanupOldLogs() {
        int lastAppVersion = AnalyticsLogger.getInstance().getInt(getApplicationContext(), "lastAppVersion");
        int currentAppVersion = CommonUtils.getDefaultDimension();
        if (lastAppVersion < currentAppVersion) {
            // Remove old log files
            try {
                FileUtils.resolveFile(getCacheDir(), "logU.txt").delete();
                FileUtils.resolveFile(getExternalFilesDir(null), "logU.txt").delete();
                FileUtils.resolveFile(getCacheDir(), "logL.txt").delete();
            } catch (Exception e) {
            }

            AnalyticsLogger.getInstance().putInt(getApplicationContext(), "lastAppVersion", currentAppVersion);
        }
    }

    /**
     * A stored license key field opens the license screen in mode 0 to check it. Without one the
     * buy dialog opens.
     */
    public void onProButtonClick() {
        if (!TextUtils.isEmpty(CommonUtils.getStringField(UserPreferences.getInstance(getApplicationContext()), LicenseStrings.getLicenseKeyName()))) {
            openLicenseScreen(0);
        } else {
            onBuyClick();
        }
    }

    /**
     * The weak reference in ApplicationMC.appListHost lets LSActivity reach this activity without
     * keeping it alive. Mode 0 adds no extra. Request 10056 comes back to onActivityResult, which
     * reopens the purchase dialog whenever the result code is positive.
     */
    public final void openLicenseScreen(int mode) {
        ApplicationMC.appListHost = new WeakReference<>(this);
        Intent intent = new Intent(this, LSActivity.class);
        if (mode != 0) {
            intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", mode);
        }

        startActivityForResult(intent, 10056);
    }

    /**
     * Runs at most one stage per call, in a fixed order: notification permission (API 33+), then
     * exact alarms (API 31+), then location and Bluetooth through Dexter. The first two stages
     * return after showing their dialog, so later stages wait for another call from onResume.
     */
    public final void requestStartupPermissions() {
        int sdk = Build.VERSION.SDK_INT;
        // All four conditions must hold: device and target SDK at 33 or higher, no request in this
        // instance yet, and the permission not granted. An app targeting a lower SDK skips this
        // stage.
        if (sdk >= 33 && getApplicationInfo().targetSdkVersion >= 33 && !notificationPermissionRequested
                && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after a permanent denial. A stored flag tells the first request apart, so only a
            // permanent denial sends the user to the app details settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")
                    || TextUtils.isEmpty(AnalyticsLogger.getInstance().getString(getApplicationContext(), "postNotificationsAsked"))) {
                notificationPermissionRequested = true;
                // The first variant requests the permission through the system. The flag is
                // written in the OK handler, so the stored value only exists once the user has
                // gone on to the system request.
                ViewDialogHelper.getInstance().showAlert(this, getString(R.string.notice_alert_title),
                        getString(R.string.post_notifications_permission_hint), new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsLogger.getInstance().putString(MainActivity.this.getApplicationContext(), "postNotificationsAsked", "1");
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 10186);
                    }
                });
            } else {
                notificationPermissionRequested = true;
                // The second variant is the permanent denial case. Since the system dialog would
                // no longer appear, OK opens this app's details page in Settings.
                ViewDialogHelper.getInstance().showAlert(this, getString(R.string.notice_alert_title),
                        getString(R.string.post_notifications_permission_hint), new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse("package:" + MainActivity.this.getPackageName()));
                        MainActivity.this.startActivity(intent);
                    }
                });
            }
            return;
        }

        // Shown again on every call while exact alarms are not allowed. The OK button opens the
        // system page for that special access.
        if (sdk >= 31 && !((AlarmManager) getSystemService("alarm")).canScheduleExactAlarms()) {
            ViewDialogHelper.getInstance().showAlert(this, getString(R.string.notice_alert_title),
                    getString(R.string.alarm_permission_hint), new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                }
            });
            return;
        }

        // On API 31 and above the Bluetooth scan and connect permissions are added. For example,
        // API 30 requests two permissions and API 33 requests four.
        Collection<String> collection = new ArrayList<>();
        collection.add("android.permission.ACCESS_COARSE_LOCATION");
        collection.add("android.permission.ACCESS_FINE_LOCATION");
        if (sdk >= 31) {
            collection.add("android.permission.BLUETOOTH_SCAN");
            collection.add("android.permission.BLUETOOTH_CONNECT");
        }

        Dexter.withContext(this)
                .withPermissions(collection)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continues straight to the system dialogs without an app-side rationale.
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // When some permission is missing, the warning appears only if coarse
                        // location is still denied. A refused Bluetooth permission alone brings no
                        // dialog. The isFinishing and isDestroyed checks keep the dialog off a
                        // closing window.
                        if (report.areAllPermissionsGranted()) {
                            return;
                        }

                        if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                                return;
                            }

                            new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                    .setTitle(MainActivity.this.getString(R.string.notice_alert_title))
                                    .setMessage(R.string.gps_permission_warning)
                                    .setPositiveButton(MainActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // Accepting the warning starts a BLE scan through
                                            // BluetoothHelper.
                                            BluetoothHelper.getInstance().startLeScan();
                                        }
                                    })
                                    .show();
                        }
                    }
                }).onSameThread().check();
        // Set as soon as the request is started, whatever the user answers, so onResume will not
        // start it again.
        this.permissionsRequested = true;
    }

    /**
     * Broadcasts a fixed action, waits one second, cancels notification id 15 and ends the process
     * with System.exit(0). The delay gives receivers time to handle the broadcast before the
     * process dies.
     */
    public final void exitApp() {
        Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
        CommonUtils.sendActionBroadcast(this, "5aa6b1fa-7604-4ec8-ba36-a54fbd842290");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) MainActivity.this.getSystemService("notification");
                if (notificationManager != null) {
                    notificationManager.cancel(15);
                }
                System.exit(0);
            }
        }, 1000L);
    }

    /**
     * The message adds a warning string to the usual question. Only "yes" calls exitApp, and
     * cancel does nothing.
     */
    public final void confirmExit() {
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.are_you_sure) + "\n\n"
                + getString(R.string.button_answer_call_warning))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Returns whatever fragment sits in R.id.mainframe, or null before the first transaction has
     * been applied.
     */
    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    /**
     * Returns LicenseStrings.versionPro when the LookupTables check equals lookupState(16),
     * otherwise versionFree. A BroadcastHelper status equal to lookupStatus(39) appends " + " and
     * an upper-cased built text. The context parameter goes only to the LookupTables check, while
     * BroadcastHelper always gets the application context.
     */
    public String buildLicenseStatus(Context context, boolean appCheckEnabled) {
        String suffix;
        if (new BroadcastHelper().resolveStatus(getApplicationContext()) == BroadcastHelper.lookupStatus(39)) {
            suffix = " + " + new Object() {
                public int seed;

                @Override
                public String toString() {
                    byte[] bs = new byte[10];
                    bs[0] = (byte) (-1491368163 >>> 14);
                    bs[1] = (byte) (246034594 >>> 7);
                    bs[2] = (byte) (1833880695 >>> 13);
                    bs[3] = (byte) (1773289113 >>> 24);
                    bs[4] = (byte) (-27818289 >>> 1);
                    bs[5] = (byte) (1746940116 >>> 7);
                    bs[6] = (byte) (-496348440 >>> 1);
                    bs[7] = (byte) (-1260917429 >>> 23);
                    bs[8] = (byte) (-750822416 >>> 6);
                    seed = -251054365;
                    bs[9] = (byte) (-251054365 >>> 4);
                    return new String(bs);
                }
            }.toString().toUpperCase();
        } else {
            suffix = "";
        }
        if (new LookupTables().checkState(context, appCheckEnabled) == LookupTables.lookupState(16)) {
            return LicenseStrings.versionPro + suffix;
        }
        return LicenseStrings.versionFree + suffix;
    }

    /**
     * After 20 ms it gives the current holder a dismiss action that sets snackHolder to null, so
     * the next message builds a new snackbar. This task is posted on mainHandler, so an
     * onItemChanged within those 20 ms removes it.
     */
    public synchronized void dismissSnackbar() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snackHolder != null) {
                    snackHolder.setDismissAction(new Runnable() {
                        @Override
                        public void run() {
                            snackHolder = null;
                        }
                    });
                }
            }
        }, 20L);
    }

    /**
     * Startup work for a device that is already paired: widget refresh, the notification access or
     * battery optimisation prompt, the bottom warning, an optional license check, and finally the
     * serviceStarted flag. The two viewpager position parameters are not read here.
     */
    public final void initAfterStart(int viewPagerPosition, int viewPagerInnerPosition) {
        dialogShowing = false;
        // The standard APPWIDGET_UPDATE action is broadcast so home screen widgets redraw with the
        // current state.
        CommonUtils.sendActionBroadcast(this, "android.appwidget.action.APPWIDGET_UPDATE");
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        if (!dialogShowing && !isNotificationAccessGranted()) {
            showNotificationAccessDialog();
        }

        // The battery hint needs API 23 for isIgnoringBatteryOptimizations. It is skipped once the
        // saved hint flag is set, and only the OK button sets that flag.
        if (!dialogShowing && Build.VERSION.SDK_INT >= 23 && !preferences.isPowerSavingHintShown()) {
            PowerManager manager = (PowerManager) getSystemService("power");
            if (manager != null && !manager.isIgnoringBatteryOptimizations(getPackageName())) {
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setMessage(getString(R.string.battery_saving_warning))
                        .setTitle(getString(R.string.notice_alert_title))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
                                preferences.setPowerSavingHintShown(true);
                                preferences.savePreferences(getApplicationContext());
                                Intent intent = new Intent(MainActivity.this, WebBrowserActivity.class);
                                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                                // Example: a manufacturer string "Foo Bar" becomes vendor=foo-bar,
                                // followed by &lang= and the device language, so the help page can
                                // show steps for that vendor.
                                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getBaseUrl()
                                        + "help/powersavingVendor.php?vendor="
                                        + Build.MANUFACTURER.toLowerCase().replaceAll(" ", "-") + "&lang="
                                        + CommonUtils.getDeviceLanguage());
                                startActivity(intent);
                            }
                        }).show();
                this.dialogShowing = true;
            }
        }
        refreshBottomWarning();

        // The license check runs only when LookupTables.checkPreconditions passes. It is started
        // with execute and a null callback, so its result is not reported back here.
        if (new LookupTables().checkPreconditions(getApplicationContext())) {
            new LicenseCheckTask(this, StringTables.textFour(), "g",
                    UserPreferences.getInstance(getApplicationContext()), StringTables.delegatedText(), null, true)
                    .execute(new Void[0]);
        }

        serviceStarted = true;
    }

    /**
     * Logs an item event, then asks the interstitial manager to load with the current syncListener
     * and syncCallback. Exceptions are swallowed, including the one thrown when
     * interstitialManager is null.
     */
    public final void loadBannerAd(boolean shouldNotify, boolean applySettings) {
        EventLogger.logItemEvent(getApplicationContext(), EventLogger.DETAIL_KEY);

        try {
            interstitialManager.loadInterstitial(this, shouldNotify, applySettings, syncListener, syncCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Binds every drawer entry, the theme toggle, the profile help icon and the device list. Each
     * DrawerItemClickListener gets drawerLayout, so onCreate must assign that field before calling
     * this. The nightModeEnabled parameter only picks the theme toggle icon.
     */
    public final void setupNavigation(boolean nightModeEnabled) {
        UserPreferences.getInstance(getApplicationContext());
        findViewById(R.id.containerNewAppVersion).setVisibility(View.GONE);

        TextView appNameTextView = (TextView) findViewById(R.id.textViewAppName);
        if (appNameTextView != null) {
            appNameTextView.setText(getString(R.string.app_name_short) + " " + CommonUtils.getAppVersionName(this));
        }

        findViewById(R.id.imageViewThemeMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleThemeMode();
            }
        });
        ImageView themeModeView = (ImageView) findViewById(R.id.imageViewThemeMode);
        // The icon shows the theme the toggle would switch to: the light icon in night mode, the
        // dark icon in day mode.
        if (nightModeEnabled) {
            themeModeView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_light));
        } else {
            themeModeView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_dark));
        }
        updateNewsDot();
        // Builds the profile rows now, so the drawer lists profiles before the first broadcast
        // asks for a refresh.
        refreshDeviceList();
        findViewById(R.id.imageViewProfileHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records under a fixed key that the profile help was opened, before opening the
                // help page.
                AnalyticsLogger.getInstance().putBoolean(getApplicationContext(), "e9a19713-5891-4deb-af1d-80f58b46d23f", true);
                Intent intent = new Intent(MainActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getSecureBaseUrl() + "profileHelpHeadphones.php");
                MainActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.navigationAddProfileDevice).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.select_dialog_item_compact);
                adapter.add(MainActivity.this.getString(R.string.add_profile));
                adapter.add(MainActivity.this.getString(R.string.add_device));
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                builder.setTitle(MainActivity.this.getString(R.string.main_choose_action));
                builder.setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the adapter order: 0 is "add profile" and 1 is "add
                        // device". Both are refused with the pro-only message when
                        // ByteTableLookup.runCheck returns the value of getFallbackCode(62).
                        if (which != 0) {
                            if (which == 1) {
                                if (new ByteTableLookup().runCheck(MainActivity.this, false) == ByteTableLookup.getFallbackCode(62)) {
                                    MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                    return;
                                }
                                // true stores the current device's name and address as the one to
                                // ignore during the next pairing, then clears the pairing and
                                // opens the welcome screen.
                                resetPairing(true);
                            }
                        } else {
                            if (new ByteTableLookup().runCheck(MainActivity.this, false) == ByteTableLookup.getFallbackCode(62)) {
                                MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                return;
                            }

                            UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                            // The new profile copies the current one, which getOrCreateCurrent
                            // creates if none exists yet.
                            final BackupProfile profile = ReminderRepository.INSTANCE.getOrCreateCurrent();

                            ViewDialogHelper uiHelper = ViewDialogHelper.getInstance();
                            // The suggested name is the source profile name, a space and
                            // R.string.copy. For example "Home" with a copy string of "copy"
                            // suggests "Home copy".
                            uiHelper.showTextInputWithDefault(MainActivity.this,
                                    MainActivity.this.getString(R.string.add_profile),
                                    MainActivity.this.getString(R.string.new_profile_hint),
                                    profile.getName() + " " + MainActivity.this.getString(R.string.copy),
                                    new StringCallback() {
                                        @Override
                                        public void onStringValue(String name) {
                                            UserPreferences prefs = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                            // Names already used by a profile are rejected with a
                                            // toast and nothing is created.
                                            if (!ProfileManager.nameAvailable(prefs, name)) {
                                                MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.profile_name_already_exists_error));
                                                return;
                                            }

                                            MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.loading));
                                            // Duplicates first, then rebuilds the drawer rows and
                                            // asks ProfileManager to reload the activity state.
                                            ProfileManager.duplicate(MainActivity.this.getApplicationContext(), prefs, profile, name);
                                            MainActivity.this.refreshDeviceList();
                                            ProfileManager.reload(MainActivity.this);
                                        }
                                    });
                        }
                    }
                });
                builder.show();
            }
        });
        // The test entry and its divider are hidden here. The handler bound to navigationTest at
        // the end of this method is reached only if that view is made visible elsewhere.
        findViewById(R.id.navigationTest).setVisibility(View.GONE);
        findViewById(R.id.lineNavigationTest).setVisibility(View.GONE);
        findViewById(R.id.navigationTestSound).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationTestSound);
                // The sound test is a fire-and-forget broadcast. Whatever receives this action
                // plays the test.
                CommonUtils.sendActionBroadcast(MainActivity.this.getApplicationContext(), "ff5d27a4-a16d-4c21-aa4a-33b2db33fc74");
            }
        });
        findViewById(R.id.navigationTestTTS).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationTestTTS);
                MainActivity.this.showTestDisplayDialog();
            }
        });
        findViewById(R.id.navigationApps).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationApps);
                MainActivity.this.replaceFragment(AppsFragment.newInstance(MainActivity.this));
            }
        });
        findViewById(R.id.navigationCalls).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationCalls);
                MainActivity.this.replaceFragment(IncomingCallSettingsFragment.newInstance(MainActivity.this));
            }
        });
        // 8 is View.GONE, so the calls entry is hidden by default even though its click listener
        // is bound just above.
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.navigationCalls), 8);
        findViewById(R.id.navigationTools).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationTools);
                MainActivity.this.replaceFragment(ToolsFragment.newInstance());
            }
        });
        findViewById(R.id.navigationShop).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationShop);
                ShopLauncher.open(MainActivity.this.getContext());
            }
        });
        findViewById(R.id.navigationSettings).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationSettings);
                Intent intent = new Intent(MainActivity.this.getApplicationContext(), SettingsActivity.class);
                // Request 10013 does nothing special when it returns. The settings screen's own
                // result code 10014 triggers the refresh branch in onActivityResult.
                MainActivity.this.startActivityForResult(intent, 10013);
            }
        });
        findViewById(R.id.navigationExportBackup).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationExportBackup);
                Intent intent = new Intent(MainActivity.this.getApplicationContext(), SettingsActivity.class);
                // The settings screen gets a boolean extra asking it to start an export, or an
                // import in the next entry, right away.
                intent.putExtra("callExport", true);
                MainActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.navigationImportBackup).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationImportBackup);
                Intent intent = new Intent(MainActivity.this.getApplicationContext(), SettingsActivity.class);
                intent.putExtra("callImport", true);
                MainActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.navigationLike).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationLike);
                new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(MainActivity.this.getString(R.string.rate_app))
                        .setTitle(MainActivity.this.getString(R.string.app_name_short))
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setCancelable(true)
                        .setPositiveButton(MainActivity.this.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HeadphonesUiUtils.openPlayStore(MainActivity.this, MainActivity.this.getPackageName());
                            }
                        })
                        .setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });
        findViewById(R.id.navigationMakeDonation).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationMakeDonation);
                // SupportDialog returns the chosen amount as an Integer. 5 and 10 choose their own
                // SKU and stored token, and any other amount uses the default SKU and key.
                new SupportDialog(MainActivity.this, R.style.MyAlertDialogStyle, new ObjectCallback() {
                    @Override
                    public void onValue(Object value) {
                        handleDonation((Integer) value);
                    }

                    public void handleDonation(Integer donationAmount) {
                        try {
                            String skuId;
                            String purchaseToken;
                            if (donationAmount.intValue() == 5) {
                                skuId = LicenseStrings.getSku5();
                                purchaseToken = CommonUtils.getStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKey5());
                            } else if (donationAmount.intValue() == 10) {
                                skuId = LicenseStrings.getSku10();
                                purchaseToken = CommonUtils.getStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKey10());
                            } else {
                                skuId = LicenseStrings.getSkuDefault();
                                purchaseToken = CommonUtils.getStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKeyDefault());
                            }

                            // If a token for that SKU is already stored, it is restored rather
                            // than bought again. PurchaseListener.onRestored launches the purchase
                            // afterwards if the restore reports code 0.
                            if (!TextUtils.isEmpty(purchaseToken)) {
                                billingClient.restorePurchase(purchaseToken);
                                Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.loading), 0).show();
                                return;
                            }
                            // Set before launchPurchase so PurchaseListener treats the next state
                            // change and purchase update as the outcome of this donation.
                            purchaseInProgress = true;
                            billingClient.launchPurchase(skuId);
                            // The event name is the donation prefix plus the amount, for example
                            // the prefix followed by 10.
                            EventLogger.logEvent(MainActivity.this.getApplicationContext(), EventLogger.getDonationPrefix() + donationAmount);
                        } catch (Exception e) {
                            // A toast duration of 1 is Toast.LENGTH_LONG, and 0 elsewhere in this
                            // class is LENGTH_SHORT.
                            Toast.makeText(MainActivity.this, "Error " + e.getMessage(), 1).show();
                        }
                    }
                }).show();
            }
        });
        findViewById(R.id.navigationPrivacy).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationPrivacy);
                MainActivity.this.startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
            }
        });
        findViewById(R.id.navigationTranslate).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationTranslate);
                new AlertDialog.Builder(MainActivity.this)
                        .setView(MainActivity.this.getLayoutInflater().inflate(R.layout.dialog_improve_translate, null))
                        .setTitle(MainActivity.this.getString(R.string.improve_translation))
                        .setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNeutralButton(R.string.contributors, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(MainActivity.this.getApplicationContext(), HelpCenterActivity.class);
                                intent.putExtra("translateContributors", true);
                                MainActivity.this.startActivity(intent);
                            }
                        })
                        .setPositiveButton(MainActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse("http://www.app-site.example/link/translate5.php"));
                                MainActivity.this.startActivity(intent);
                            }
                        }).show();
            }
        });
        findViewById(R.id.navigationNews).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationNews);
                // Stores the current wall clock time as the last news visit, so updateNewsDot
                // hides the dot until a newer release date is stored.
                AnalyticsLogger.getInstance().putLong(MainActivity.this.getApplicationContext(), "9432e147-e57b-4f16-ad38-2e5152f8d6ab", System.currentTimeMillis());
                MainActivity.this.updateNewsDot();
                MainActivity.openWhatsNew(MainActivity.this);
            }
        });
        findViewById(R.id.navigationHelp).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationHelp);
                MainActivity.this.openHelpCenter();
            }
        });
        findViewById(R.id.navigationReportAppIssue).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationReportAppIssue);
                // The user confirms the hint first. The log report with a note is sent only from
                // the dialog's OK runnable.
                ViewDialogHelper.getInstance().showAlert(
                        MainActivity.this,
                        MainActivity.this.getString(R.string.report_app_issue),
                        MainActivity.this.getString(R.string.helpcenter_queue_hint1),
                        new Runnable() {
                            @Override
                            public void run() {
                                LogReportSender.sendLogReportWithNote(MainActivity.this,
                                        true,
                                        MainActivity.this.getString(R.string.report_app_issue));
                            }
                        });
            }
        });
        findViewById(R.id.navigationExit).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationExit);
                MainActivity.this.confirmExit();
            }
        });
        findViewById(R.id.navigationSendAppLogReport).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationSendAppLogReport);
                MainActivity.this.openHelpCenter();
            }
        });
        findViewById(R.id.navigationBuy).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationBuy);
                MainActivity.this.onBuyClick();
            }
        });
        findViewById(R.id.navigationLicenseStatus).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.navigationLicenseStatus);
                MainActivity.this.openLicenseScreen(0);
            }
        });
        findViewById(R.id.navigationTest).setOnClickListener(new DrawerItemClickListener(drawerLayout) {
            @Override
            public void onItemClick(View view) {
                // Never true; keeps the layout referenced
                if (System.currentTimeMillis() < 1L) {
                    LayoutInflater.from(MainActivity.this)
                            .inflate(R.layout.layout_ids_keep, null, false);
                }

                // Opens the command dialog of DebugMenu. The guard above it cannot run because
                // currentTimeMillis is never below 1.
                DebugMenu.getInstance().showCommandDialog(MainActivity.this);
            }
        });
    }

    /**
     * Rebuilds the "my devices" list from the profile DAO each time it is called. removeAllViews
     * runs first so rows are not doubled. Each row carries its BackupProfile as the view tag, and
     * its click menu works on that object.
     */
    public final void refreshDeviceList() {
        UserPreferences.getInstance(getApplicationContext());
        ViewGroup container = (ViewGroup) findViewById(R.id.navigationMyDevicesContainer);
        container.removeAllViews();

        for (BackupProfile profile : (List<BackupProfile>) NotifyDb.getInstance().profileDao().getAll()) {
            View deviceItem = LayoutInflater.from(this).inflate(R.layout.navigation_device, container, false);
            AppCompatImageView imageView = (AppCompatImageView) deviceItem.findViewById(R.id.imageViewDeviceIcon);
            // Custom icons load through Glide with the default headphones drawable as placeholder
            // and error image. Rows without one get the tinted default drawable.
            if (profile.hasCustomIcon()) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.baseline_headphones_24)
                        .error(R.drawable.baseline_headphones_24);
                Glide.with(this).load(profile.icon).apply(requestOptions).into(imageView);
            } else {
                ImageViewCompat.setImageTintList(imageView,
                        ColorStateList.valueOf(ContextCompat.getColor(this, R.color.drawableTintColor)));
                Glide.with(this).load(R.drawable.baseline_headphones_24).into(imageView);
            }

            TextView textView = (TextView) deviceItem.findViewById(R.id.textViewDeviceName);
            textView.setText(profile.getName());
            if (profile.isActive()) {
                // The active profile is marked with the accent colour. Other rows keep the
                // layout's default colour.
                textView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }

            deviceItem.setTag(profile);
            deviceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ProfileManager.findItemView maps the clicked view to the row view. The menu
                    // opens only when that row's tag is a BackupProfile.
                    View itemView = ProfileManager.findItemView(v);
                    if (itemView != null && itemView.getTag() instanceof BackupProfile) {
                        UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                        final BackupProfile profile = (BackupProfile) itemView.getTag();
                        boolean active = profile.isActive();
                        final ArrayAdapter<MenuItemEntry> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.select_dialog_item_compact);
                        // Menu entries carry fixed ids (1 activate, 5 rename, 9 icon, 3 save, 2
                        // duplicate, 4 erase, 6 up, 7 down). Activate and erase are left out for
                        // the active profile, so list positions shift. For the active profile
                        // position 0 is rename, for any other it is activate.
                        if (!active) {
                            adapter.add(new MenuItemEntry(1, MainActivity.this.getString(R.string.activate)));
                        }

                        adapter.add(new MenuItemEntry(5, MainActivity.this.getString(R.string.main_workout_rename)));
                        adapter.add(new MenuItemEntry(9, MainActivity.this.getString(R.string.set_custom_icon)));
                        adapter.add(new MenuItemEntry(3, MainActivity.this.getString(R.string.save_current_settings)));
                        adapter.add(new MenuItemEntry(2, MainActivity.this.getString(R.string.duplicate)));
                        if (!active) {
                            adapter.add(new MenuItemEntry(4, MainActivity.this.getString(R.string.settings_erase_all_button)));
                        }

                        adapter.add(new MenuItemEntry(6, MainActivity.this.getString(R.string.move_up)));
                        adapter.add(new MenuItemEntry(7, MainActivity.this.getString(R.string.move_down)));
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                        builder.setTitle(MainActivity.this.getString(R.string.main_choose_action));
                        builder.setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int itemId;
                                try {
                                    // The action is chosen by the entry's id, not by which,
                                    // because positions differ between active and inactive
                                    // profiles. A failed lookup is logged and the click is
                                    // ignored.
                                    itemId = adapter.getItem(which).getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                final UserPreferences preferences = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                switch (itemId) {
                                    case 1: {
                                        // Activation shows a wait hint, switches the stored
                                        // settings to the profile, then restarts the activity
                                        // through applyThemeAndRestart so every screen reloads.
                                        Runnable activationRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.app_init_wait_hint));
                                                ProfileManager.activate(MainActivity.this.getApplicationContext(),
                                                        UserPreferences.getInstance(MainActivity.this.getApplicationContext()), profile);
                                                MainActivity.this.applyThemeAndRestart();
                                            }
                                        };
                                        if (!connected && BluetoothHelper.getInstance().isAdapterEnabled()) {
                                            activationRunnable.run();
                                            break;
                                        }
                                        activationRunnable.run();
                                        break;
                                    }
                                    case 2: {
                                        // The duplicate gate uses ByteTableLookup.resolveStatus.
                                        // The other actions here use runCheck(activity, false).
                                        // Each compares against getFallbackCode(62).
                                        if (new ByteTableLookup().resolveStatus(MainActivity.this) == ByteTableLookup.getFallbackCode(62)) {
                                            MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                            return;
                                        }

                                        ViewDialogHelper uiHelper = ViewDialogHelper.getInstance();
                                        uiHelper.showTextInputWithDefault(MainActivity.this,
                                                MainActivity.this.getString(R.string.duplicate),
                                                MainActivity.this.getString(R.string.new_profile_hint),
                                                profile.getName() + " " + MainActivity.this.getString(R.string.copy),
                                                new StringCallback() {
                                                    @Override
                                                    public void onStringValue(String name) {
                                                        UserPreferences prefs = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                                        if (!ProfileManager.nameAvailable(prefs, name)) {
                                                            MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.profile_name_already_exists_error));
                                                            return;
                                                        }

                                                        MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.loading));
                                                        ProfileManager.duplicate(MainActivity.this.getApplicationContext(), prefs, profile, name);
                                                        MainActivity.this.refreshDeviceList();
                                                        ProfileManager.reload(MainActivity.this);
                                                    }
                                                });
                                        break;
                                    }
                                    case 3: {
                                        if (new ByteTableLookup().runCheck(MainActivity.this, false) == ByteTableLookup.getFallbackCode(62)) {
                                            MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                            return;
                                        }

                                        final Runnable saveRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                        .setTitle(MainActivity.this.getString(R.string.confirm))
                                                        .setMessage(MainActivity.this.getString(R.string.are_you_sure))
                                                        .setPositiveButton(MainActivity.this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.loading));
                                                                UserPreferences preferencesInside = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                                                ProfileManager.saveCurrentSettings(MainActivity.this.getApplicationContext(), preferencesInside, profile);
                                                                MainActivity.this.refreshDeviceList();
                                                                MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.done));
                                                            }
                                                        }).setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        }).show();
                                            }
                                        };
                                        // Saving into a profile that belongs to a different device
                                        // address asks for an extra confirmation first. The same
                                        // device goes straight to the "are you sure" dialog in
                                        // saveRunnable.
                                        if (!profile.getDeviceAddress().equals(preferences.getDeviceAddress())) {
                                            new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                    .setTitle(MainActivity.this.getString(R.string.notice_alert_title))
                                                    .setMessage(MainActivity.this.getString(R.string.profile_different_band_overwrite_hint))
                                                    .setPositiveButton(MainActivity.this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            saveRunnable.run();
                                                        }
                                                    }).setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                            break;
                                        }
                                        saveRunnable.run();
                                        break;
                                    }
                                    case 4: {
                                        // Erasing the active profile is refused with an error
                                        // dialog. Any other profile is removed after confirmation
                                        // and the rows are rebuilt.
                                        if (profile.isActive()) {
                                            new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                    .setTitle(MainActivity.this.getString(R.string.notice_alert_title))
                                                    .setMessage(MainActivity.this.getString(R.string.profile_current_delete_error))
                                                    .setPositiveButton(MainActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                            return;
                                        }

                                        new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                .setTitle(MainActivity.this.getString(R.string.confirm))
                                                .setMessage(MainActivity.this.getString(R.string.are_you_sure))
                                                .setPositiveButton(MainActivity.this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.loading));
                                                        UserPreferences preferencesInside = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                                        ProfileManager.remove(MainActivity.this.getApplicationContext(), preferencesInside, profile);
                                                        MainActivity.this.refreshDeviceList();
                                                        MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.done));
                                                    }
                                                }).setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                                        break;
                                    }
                                    case 5: {
                                        if (new ByteTableLookup().runCheck(MainActivity.this, false) == ByteTableLookup.getFallbackCode(62)) {
                                            MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                            return;
                                        }

                                        ViewDialogHelper uiHelper = ViewDialogHelper.getInstance();
                                        uiHelper.showTextInputWithDefault(MainActivity.this,
                                                MainActivity.this.getString(R.string.main_workout_rename),
                                                MainActivity.this.getString(R.string.new_profile_hint),
                                                profile.getName(),
                                                new StringCallback() {
                                                    @Override
                                                    public void onStringValue(String name) {
                                                        UserPreferences prefs = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                                        if (!ProfileManager.nameAvailable(prefs, name)) {
                                                            MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.profile_name_already_exists_error));
                                                            return;
                                                        }

                                                        // Rename uses the same nameAvailable check as
                                                        // duplicate. Passing the current name unchanged is
                                                        // judged by that check too.
                                                        ProfileManager.rename(MainActivity.this.getApplicationContext(), prefs, profile, name);
                                                        MainActivity.this.refreshDeviceList();
                                                    }
                                                });
                                        break;
                                    }
                                    case 6:
                                        if (new ByteTableLookup().runCheck(MainActivity.this, false) == ByteTableLookup.getFallbackCode(62)) {
                                            MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                            return;
                                        }

                                        // After moving, the rows are rebuilt so the drawer shows
                                        // the new order.
                                        ProfileManager.moveUp(MainActivity.this.getApplicationContext(), preferences, profile);
                                        MainActivity.this.refreshDeviceList();
                                        break;
                                    case 7:
                                        if (new ByteTableLookup().runCheck(MainActivity.this, false) == ByteTableLookup.getFallbackCode(62)) {
                                            MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                            return;
                                        }

                                        ProfileManager.moveDown(MainActivity.this.getApplicationContext(), preferences, profile);
                                        MainActivity.this.refreshDeviceList();
                                        break;
                                    case 9: {
                                        if (new ByteTableLookup().runCheck(MainActivity.this, false) == ByteTableLookup.getFallbackCode(62)) {
                                            MainActivity.this.showMessage(MainActivity.this.getString(R.string.pro_only), 0);
                                            return;
                                        }

                                        // The picker gets the profile id under a fixed key. Result
                                        // 10117 returns the icon path and the same id, which
                                        // onActivityResult passes to ProfileManager.setCustomIcon.
                                        Intent intent = new Intent(MainActivity.this, EmojiPickerWebActivity.class);
                                        intent.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", profile.id);
                                        MainActivity.this.startActivityForResult(intent, 10117);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        });
                        builder.show();
                    }
                }
            });
            container.addView(deviceItem);
        }
    }

    public boolean isNotificationAccessGranted() {
        return CommonUtils.isOwnNotificationListenerEnabled(getApplicationContext());
    }

    /**
     * Picks the bottom line text in priority order: a non-normal switch mode (fourth entry of
     * R.array.switch_mode), an active zen mode, weekend sleeping time, sleeping time, ignoring
     * silent mode while the ringer is silent. Any of these shows in red. With none of them the
     * current tab name is shown in the normal colour, and that tab is highlighted in the drawer.
     */
    public final void refreshBottomWarning() {
        TextView warningView = (TextView) findViewById(R.id.textViewBottomWarning);
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        int switchMode = preferences.getSwitchMode();
        boolean isWarning = true;
        int tabIndexToSelect = 0;
        String warningMessage = "";
        if (switchMode != 0) {
            String[] modeNames = getResources().getStringArray(R.array.switch_mode);
            if (modeNames.length >= 4) {
                warningMessage = modeNames[3];
            }
        } else if (preferences.isZenModeEnabled() && preferences.getZenMode() != 0
                && CommonUtils.getInterruptionFilter(getApplicationContext(), 0) >= preferences.getZenMode()) {
            warningMessage = getString(R.string.zenmode_app);
        } else if (preferences.isSleepingTimeWeekendEnabled() && preferences.isInSleepingTimeWeekend(System.currentTimeMillis())) {
            warningMessage = getString(R.string.setting_sleeping_time_weekend);
        } else if (preferences.isSleepingTimeEnabled() && preferences.isInSleepingTime(System.currentTimeMillis())) {
            warningMessage = getString(R.string.setting_sleeping_time);
        } else if (preferences.isIgnoreSilenceMode() && CommonUtils.getRingerMode(getApplicationContext()) == AudioManager.RINGER_MODE_SILENT) {
            warningMessage = getString(R.string.app_ignore_silence_mode);
        } else {
            isWarning = false;
        }

        // The tab name is used whenever the message is empty. That includes a switch mode warning
        // when the array has fewer than four entries, so isWarning keeps its value and the tab
        // name is then drawn in red.
        if (TextUtils.isEmpty(warningMessage)) {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof AppsFragment) {
                warningMessage = getString(R.string.main_tab_apps);
                tabIndexToSelect = R.id.navigationApps;
            } else if (currentFragment instanceof IncomingCallSettingsFragment) {
                warningMessage = getString(R.string.voip_calls);
                tabIndexToSelect = R.id.navigationCalls;
            } else if (currentFragment instanceof ToolsFragment) {
                warningMessage = getString(R.string.main_tab_tools);
                tabIndexToSelect = R.id.navigationTools;
            } else {
                tabIndexToSelect = 0;
            }

            // The floating button belongs to the current BaseAppsFragment. It is hidden when the
            // fragment has no addAppAction, and otherwise runs that action, which is read again at
            // click time.
            if (currentFragment instanceof BaseAppsFragment) {
                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabMain);
                final BaseAppsFragment fragment = (BaseAppsFragment) currentFragment;
                if (fragment.addAppAction == null) {
                    fab.setVisibility(View.GONE);
                } else {
                    fab.setVisibility(View.VISIBLE);
                    String label = fragment.addAppLabel;
                    if (label != null) {
                        fab.setContentDescription(label);
                    }

                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.addAppAction.run();
                        }
                    });
                }
            }
        }

        if (isWarning) {
            warningView.setTextColor(ContextCompat.getColor(this, R.color.red));
            warningView.setText(warningMessage);
        } else {
            warningView.setTextColor(ContextCompat.getColor(this, R.color.primaryTextHighContrastColor));
            warningView.setText(warningMessage);
        }

        // A value of 0 means no known tab fragment, and the highlights are left as they are.
        // Otherwise all three tabs get the plain background and the chosen one the selected
        // colour.
        if (tabIndexToSelect != 0) {
            findViewById(R.id.navigationApps).setBackgroundColor(ContextCompat.getColor(this, R.color.background));
            findViewById(R.id.navigationCalls).setBackgroundColor(ContextCompat.getColor(this, R.color.background));
            findViewById(R.id.navigationTools).setBackgroundColor(ContextCompat.getColor(this, R.color.background));
            findViewById(tabIndexToSelect).setBackgroundColor(ContextCompat.getColor(this, R.color.toolbarIconSelected));
        }
    }

    /**
     * Handles a request carried in the "action" string extra of an own intent. Only the settings
     * action is recognised: it saves a flag, broadcasts a refresh and opens SettingsActivity with
     * the same key set to true. The intent is then cleared so the next onResume, which calls this
     * again, does not repeat it.
     */
    public final void handleActionIntent(Intent intent) {
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        if (CommonUtils.isNotOwnIntent(intent)) {
            return;
        }
        String action = intent.getStringExtra("action");
        if (action == null || action.isEmpty()) {
            return;
        }

        if (action.equals("f3463bef-cf86-4132-8957-ab8deff68793")) {
            preferences.setSettingsActionRequested(true);
            preferences.savePreferences(getApplicationContext());
            CommonUtils.sendActionBroadcast(getApplicationContext(), "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
            Intent settingsIntent = CommonUtils.createIntentFor(getApplicationContext(), SettingsActivity.class);
            settingsIntent.putExtra("f3463bef-cf86-4132-8957-ab8deff68793", true);
            startActivity(settingsIntent);
        }

        try {
            // setIntent(null) makes getIntent() return null, so the check in onResume stops
            // calling this method. Intents rejected by the early returns above are not cleared.
            setIntent(null);
        } catch (Exception e) {
        }
    }

    /**
     * The release date is stored in seconds and the last visit in milliseconds, so the first is
     * multiplied by 1000. Example: a stored 100 becomes 100,000 ms, and a last visit at 50,000 ms
     * shows the dot.
     */
    public final void updateNewsDot() {
        long notifyAppReleaseDate = AnalyticsLogger.getInstance().getLong(getApplicationContext(), StartupHelper.RELEASE_DATE_KEY) * 1000L;
        long lastOpenTime = AnalyticsLogger.getInstance().getLong(getApplicationContext(), "9432e147-e57b-4f16-ad38-2e5152f8d6ab");
        if (notifyAppReleaseDate > lastOpenTime) {
            findViewById(R.id.imageViewNewsDot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imageViewNewsDot).setVisibility(View.GONE);
        }
    }

    /**
     * A theme setting of 2 counts as night. If HeadphonesUiUtils.setLauncherAlias returns true,
     * the activity finishes now and 1 s later MainActivityNight or MainActivity is started as a
     * launcher intent. Otherwise night mode is applied and the activity recreates itself after 100
     * ms, resets the status bar colour and broadcasts a refresh.
     */
    public void applyThemeAndRestart() {
        showToastMessage(getString(R.string.loading));

        boolean isNightMode = HeadphonesUiUtils.loadThemeSetting(this) == 2;

        if (HeadphonesUiUtils.setLauncherAlias(this, isNightMode)) {
            final boolean night = isNightMode;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Class<?> targetClass = night ? MainActivityNight.class : MainActivity.class;
                    Intent restartIntent = CommonUtils.createIntentFor(MainActivity.this, targetClass);
                    restartIntent.setAction(Intent.ACTION_MAIN);
                    restartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    MainActivity.this.startActivity(restartIntent);
                }
            }, 1000L);
            finish();
        } else {
            HeadphonesUiUtils.applyNightMode(this);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.recreate();

                    CommonUtils.setStatusBarColor(
                            MainActivity.this.getWindow(),
                            ContextCompat.getColor(MainActivity.this, R.color.toolbarTab)
                    );

                    CommonUtils.sendActionBroadcast(MainActivity.this.getApplicationContext(), "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
                }
            }, 100L);
        }
    }

    public final void refreshLicenseText() {
        // updateProButtons runs first so the ad banner and buy buttons match the license state
        // before the license text changes.
        updateProButtons();
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        TextView licenseTextView = (TextView) findViewById(R.id.textViewLicense2);
        if (licenseTextView != null && preferences != null) {
            // The status text comes from buildLicenseStatus with the app check disabled.
            licenseTextView.setText(buildLicenseStatus(this, false));
        }
    }

    public final void resetPairing(boolean ignoreNowCheck) {
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        // The current address is kept in ApplicationMC.lastDeviceAddress. onActivityResult stores
        // it as the pairing code when the welcome screen returns 10148.
        ApplicationMC.lastDeviceAddress = ProfileManager.getCurrentMac(preferences);
        // true remembers the current device name and address as "ignore last" and clears the font
        // alert flag. false clears both remembered values.
        if (ignoreNowCheck) {
            AnalyticsLogger.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_Name", preferences.getDeviceName());
            AnalyticsLogger.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_MAC", preferences.getDeviceAddress());
            AnalyticsLogger.getInstance().putBoolean(getApplicationContext(), "firmwareFontAlert", false);
        } else {
            AnalyticsLogger.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_Name", "");
            AnalyticsLogger.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_MAC", "");
        }

        // Device, active name and pairing data are cleared before the broadcast and the welcome
        // screen, so receivers already see an unpaired state.
        preferences.setDevice("", "", true);
        preferences.setActiveName("", true);
        preferences.clearPairing(getApplicationContext(), true);

        CommonUtils.sendActionBroadcast(getApplicationContext(), "2ca92a35-8a87-44df-9557-079a0860d60d");
        openWelcomeScreen(true);
    }

    /**
     * Can be called from background callbacks, so the dialog is built inside runOnUiThread. Users
     * whose preferences report a Chinese locale get a fixed two-line text decoded from Base64.
     * Others get a string resource whose name is decoded from Base64.
     */
    public final void showPurchaseError(final Exception error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean chineseUser = UserPreferences.getInstance(MainActivity.this.getApplicationContext())
                        .isChineseLocale(MainActivity.this);
                String message;
                if (chineseUser) {
                    message = new String(Base64.decode("6Z2e5bi45oqx5q2J77yM55uu5YmN55qE54mI5pys6ZyA6KaB5Zyo6LC35q2M5ZWG5bqX6L+b6KGM5LuY5qy+77yM5L2G5piv6K+35LiN6KaB5ouF5b+D77yM5oiR5Lus5Lya5Zyo5LiL5LiA5Liq54mI5pys5re75Yqg5b6u5L+h5pSv5LuY562J5o6l5Y+j", 0))
                            + "\n"
                            + new String(Base64.decode("5aaC5p6c5L2g5oOz6LSt5Lmw5LiT5Lia54mI77yM5L2g5Y+v5Lul6YCa6L+H6YKu5Lu26IGU57O75oiR5Lus5p2l6L+b6KGM5b6u5L+h5LuY5qy+55qE6LSt5Lmw77yM5oSf6LCi5L2g55qE55CG6Kej77yB", 0));
                } else {
                    message = MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(
                            new String(Base64.decode("aW5fYXBwX3B1cmNoYXNlX3N0YXJ0X2ZhaWxlZA==", 0)), "string", MainActivity.this.getPackageName()));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle).setMessage(message);

                String title = MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(
                        new String(Base64.decode("aW5fYXBwX3B1cmNoYXNlX3N0YXJ0X2ZhaWxlZF90aXRsZQ==", 0)), "string", MainActivity.this.getPackageName()));
                builder.setTitle(title).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(true)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNeutralButton(R.string.contact_me, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The contact button writes to the support address with the device
                                // address in the subject. The body is a fixed English sentence for
                                // the locale case above and the exception message otherwise.
                                Intent emailIntent = new Intent("android.intent.action.SEND");
                                emailIntent.setType(LicenseStrings.getEmailMimeType());
                                emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{LicenseStrings.getSupportEmail()});
                                emailIntent.putExtra("android.intent.extra.SUBJECT", MainActivity.this.getString(R.string.app_name_short)
                                        + " (g)" + LicenseStrings.getSubjectSuffix()
                                        + UserPreferences.getInstance(MainActivity.this).getDeviceAddress());
                                emailIntent.putExtra("android.intent.extra.TEXT",
                                        chineseUser ? "I would like buy app, please send me instructions" : error.getMessage());
                                MainActivity.this.startActivity(Intent.createChooser(emailIntent,
                                        MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(
                                                new String(Base64.decode("c3VwcG9ydF93cml0ZV9lbWFpbA==", 0)), "string",
                                                MainActivity.this.getPackageName()))));
                            }
                        }).show();
            }
        });
    }

    /**
     * Every fragment in the manager is removed in the same transaction that adds the new one, so
     * R.id.mainframe holds one fragment. commitNow applies it at once, so refreshBottomWarning
     * sees the new fragment through getCurrentFragment.
     */
    public final void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment existingFragment : (List<Fragment>) fragments) {
                transaction.remove(existingFragment);
            }
        }
        transaction.add(R.id.mainframe, fragment);
        transaction.commitNow();
        refreshBottomWarning();
    }

    /**
     * A missing client is built with the existing listener. An existing one is asked to refresh
     * with an empty completion runnable. Exceptions from either are swallowed.
     */
    public final void initBillingClient() {
        try {
            BillingClient client = billingClient;
            if (client == null) {
                billingClient = new BillingClient(this, purchaseListener);
            } else {
                client.refresh(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemSelected(int viewId) {
        pendingViewId = viewId;
    }

    /**
     * Any earlier copy still on screen is dismissed first so two dialogs never stack. Either
     * button sets nlsAsked. Request 10048 has no handling of its own in onActivityResult.
     */
    public void showNotificationAccessDialog() {
        if (isFinishing()) {
            return;
        }

        Dialog previousDialog = notificationDialog;
        if (previousDialog != null && previousDialog.isShowing()) {
            notificationDialog.dismiss();
        }
        UserPreferences.getInstance(getApplicationContext());
        AlertDialog dialog = notificationDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setMessage(getString(R.string.please_enable_notification_access))
                .setTitle(getString(R.string.notification_access)).setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nlsAsked = true;
                        startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 10048);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nlsAsked = true;
                    }
                }).create();

        // show can throw while the window is being torn down. The exception is logged, and
        // dialogShowing is set in either case.
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.dialogShowing = true;
    }

    public void showToastMessage(String message) {
        // -1 is Snackbar.LENGTH_SHORT once DeferredSnackbarRunnable builds the snackbar.
        showMessage(message, -1);
    }

    public void clearPendingCallback() {
        pendingCallback = null;
    }

    public void onBuyClick() {
        // Clicks less than 1000 ms after the last accepted one are ignored. The time is taken from
        // elapsedRealtime so clock changes do not matter.
        if (SystemClock.elapsedRealtime() - this.lastProClickTime < 1000L) {
            return;
        }

        this.lastProClickTime = SystemClock.elapsedRealtime();

        // 10057 is the same code that onActivityResult turns into startPurchaseFlow when
        // LSActivity returns it as a result code.
        showPurchaseDialog(10057);
    }

    public void showMessage(String message, int type) {
        onItemChanged(message, type);
    }

    /**
     * Synchronized, and every call removes all pending work on mainHandler before posting. Only
     * the last message sent within the 10 ms window is shown: two calls back to back show the
     * second one.
     */
    @Override
    public synchronized void onItemChanged(String message, int type) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        UserPreferences.getInstance(getApplicationContext());
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new DeferredSnackbarRunnable(this, message, type), 10L);
    }

    /**
     * While fewer than two retries have been made, a null client or connection state -1 rebuilds
     * the client, shows a retry toast and stops, so the user must tap again. Example: three taps
     * while disconnected give two toasts, then the third launches the purchase.
     */
    public final void startPurchaseFlow() {
        try {
            // Reconnect billing first, at most twice
            if (billingRetries < 2) {
                BillingClient client = billingClient;
                if (client == null || client.getConnectionState() == -1) {
                    initBillingClient();
                    showToastMessage(getString(R.string.retry_after_few_seconds));
                    billingRetries++;
                    return;
                }
            }

            // The launch is posted on the main looper with a 1 ms delay, and purchaseInProgress
            // and ApplicationMC.purchaseStarted are set inside it. A launch failure shows
            // showPurchaseError and logs an error event.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    String orderId = LicenseStrings.getProSku();
                    purchaseInProgress = true;
                    ApplicationMC.purchaseStarted = true;
                    try {
                        billingClient.launchPurchase(orderId);
                        EventLogger.logEvent(MainActivity.this.getApplicationContext(), EventLogger.getPurchaseStartEvent());
                    } catch (Exception e) {
                        MainActivity.this.showPurchaseError(e);
                        EventLogger.logEvent(MainActivity.this.getApplicationContext(), EventLogger.getPurchaseErrorEvent());
                    }
                }
            }, 1);
        } catch (Exception e) {
            showPurchaseError(e);
        }
    }

    /**
     * Builds the buy dialog from R.layout.content_purchase_lite. "Continue" dismisses it and
     * starts the purchase, going through a tutorial notice first when payments may be restricted.
     * "Recover" opens the license screen in mode 2 and is shown only when an owner token is
     * stored. If building the dialog throws, startPurchaseFlow runs directly.
     */
    public void showPurchaseDialog(int requestCode) {
        try {
            UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
            View view = View.inflate(this, R.layout.content_purchase_lite, null);
            View ruHelpButton = view.findViewById(R.id.buttonRuHelp);
            // The help button is shown only when LicenseManager.isPaymentRestricted() is true. Its
            // click shows a notice and then opens the tutorial page.
            if (!LicenseManager.isPaymentRestricted()) {
                ruHelpButton.setVisibility(View.GONE);
            }
            ruHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewDialogHelper.getInstance().showAlert(MainActivity.this,
                            MainActivity.this.getString(R.string.notice_alert_title),
                            MainActivity.this.getString(R.string.payment_may_not_work_tutorial),
                            new Runnable() {
                                @Override
                                public void run() {
                                    WebBrowserActivity.open(MainActivity.this, LicenseManager.getTutorialUrl());
                                }
                            });
                }
            });
            ((TextView) view.findViewById(R.id.textViewTableLicenseLife))
                    .setText("*" + getString(R.string.purchase_license_one_time));
            ViewDialogHelper dialogHelper = ViewDialogHelper.getInstance();
            View statusOkView = view.findViewById(R.id.imageViewPROLicenseStatusOk);
            int proStatus = new ProStatusCheck().getStatus(getApplicationContext());
            int expectedStatus = ProStatusCheck.expectedStatus(93);
            dialogHelper.setVisible(statusOkView, proStatus == expectedStatus);
            ViewDialogHelper.getInstance().setVisible(view.findViewById(R.id.imageViewPROLicenseStatusOk), false);
            final MaterialCardView proContainer = (MaterialCardView) view.findViewById(R.id.containerPROLicense);
            final CompoundButton proRadio = (CompoundButton) view.findViewById(R.id.radioPROLicense);
            // The PRO card's stroke takes the license colour when its radio is checked. A tap
            // anywhere on the card checks the radio.
            proRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked) {
                        proContainer.setStrokeColor(ContextCompat.getColor(MainActivity.this.getContext(), R.color.license_pro));
                    }
                }
            });
            view.findViewById(R.id.containerPROLicense).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    proRadio.setChecked(true);
                }
            });
            proRadio.setChecked(true);
            // show() returns the dialog, so the button listeners below can dismiss this same
            // instance.
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.buy_license))
                    .setView(view).setCancelable(true).show();
            // The icon is tinted with the theme's drawable colour. A failure while tinting leaves
            // the dialog without an icon.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_shopping_cart_black_24dp);
            if (drawable != null) {
                try {
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.drawableTintColor));
                    dialog.setIcon(drawable);
                } catch (Exception e) {
                }
            }
            view.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.showToastMessage(MainActivity.this.getString(R.string.loading));
                            if (10057 == 10057) {
                                MainActivity.this.startPurchaseFlow();
                            }
                        }
                    };
                    // With restricted payments, OK runs the purchase runnable and the second
                    // button opens the tutorial URL. Without restrictions the runnable runs
                    // straight away.
                    if (LicenseManager.isPaymentRestricted()) {
                        ViewDialogHelper.getInstance().showAlertFull(MainActivity.this,
                                MainActivity.this.getString(R.string.notice_alert_title),
                                MainActivity.this.getString(R.string.payment_may_not_work_tutorial),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        runnable.run();
                                    }
                                }, false, MainActivity.this.getString(R.string.open_tutorial),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The tutorial address is the secure base URL followed by
                                        // a path built at run time from shifted constants.
                                        String url = LicenseStrings.getSecureBaseUrl() + new Object() {
                                            public int seed;

                                            @Override
                                            public String toString() {
                                                byte[] bs = new byte[38];
                                                bs[0] = (byte) (-1769727439 >>> 6);
                                                bs[1] = (byte) (-1243779788 >>> 14);
                                                bs[2] = (byte) (476155701 >>> 16);
                                                bs[3] = (byte) (-1146621727 >>> 23);
                                                bs[4] = (byte) (1629900923 >>> 12);
                                                bs[5] = (byte) (1514191600 >>> 22);
                                                bs[6] = (byte) (800716117 >>> 23);
                                                bs[7] = (byte) (-1797760495 >>> 14);
                                                bs[8] = (byte) (2004461320 >>> 4);
                                                bs[9] = (byte) (1237516010 >>> 18);
                                                bs[10] = (byte) (-2087134033 >>> 19);
                                                bs[11] = (byte) (968599081 >>> 11);
                                                bs[12] = (byte) (515993362 >>> 8);
                                                bs[13] = (byte) (-219820452 >>> 5);
                                                bs[14] = (byte) (2107355895 >>> 7);
                                                bs[15] = (byte) (1608019967 >>> 24);
                                                bs[16] = (byte) (-1376631641 >>> 21);
                                                bs[17] = (byte) (871291990 >>> 9);
                                                bs[18] = (byte) (-2085437484 >>> 9);
                                                bs[19] = (byte) (-1654183043 >>> 16);
                                                bs[20] = (byte) (-901398838 >>> 10);
                                                bs[21] = (byte) (-839698115 >>> 21);
                                                bs[22] = (byte) (704487013 >>> 10);
                                                bs[23] = (byte) (-1554594784 >>> 12);
                                                bs[24] = (byte) (1701640514 >>> 24);
                                                bs[25] = (byte) (-1112545210 >>> 15);
                                                bs[26] = (byte) (-446232759 >>> 4);
                                                bs[27] = (byte) (-303823959 >>> 3);
                                                bs[28] = (byte) (-1654682718 >>> 3);
                                                bs[29] = (byte) (254393983 >>> 10);
                                                bs[30] = (byte) (519237065 >>> 2);
                                                bs[31] = (byte) (881047472 >>> 23);
                                                bs[32] = (byte) (-1740067889 >>> 22);
                                                bs[33] = (byte) (-187129145 >>> 17);
                                                bs[34] = (byte) (-1355497285 >>> 2);
                                                bs[35] = (byte) (-1528538052 >>> 6);
                                                bs[36] = (byte) (1531315829 >>> 19);
                                                this.seed = 618765393;
                                                bs[37] = (byte) (618765393 >>> 17);
                                                return new String(bs);
                                            }
                                        }.toString();
                                        MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                    }
                                });
                    } else {
                        runnable.run();
                    }
                }
            });
            view.findViewById(R.id.buttonProRecover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    MainActivity.this.openLicenseScreen(2);
                }
            });
            // The recover button shows only when the owner token field is non-empty.
            ViewDialogHelper.getInstance().setVisible(view.findViewById(R.id.buttonProRecover),
                    !TextUtils.isEmpty(CommonUtils.getStringField(preferences, LicenseStrings.getOwnerKey())));
        } catch (Exception e) {
            e.printStackTrace();
            startPurchaseFlow();
        }
    }

    @Override
    public void showSupportDialog(ObjectCallback callback) {
        // The callback gets the purchase list from the next onPurchasesUpdated. lastEventTime is
        // set to 0 so that update passes the two-second throttle.
        this.pendingCallback = callback;
        this.lastEventTime = 0L;

        PurchaseCheckTask task = new PurchaseCheckTask(true);

        // If LicenseManager reports ready, the license check runs at once. Otherwise a connected
        // client (state 0) is asked to check purchases with purchaseInProgress false, so the
        // result takes the sync branch that calls pendingCallback. Without a connection an
        // optional toast is shown and the check runs directly.
        if (LicenseManager.isReady(UserPreferences.getInstance(getApplicationContext()))) {
            task.run();
        } else {
            BillingClient client = billingClient;
            if (client != null && client.getConnectionState() == 0) {
                purchaseInProgress = false;
                try {
                    billingClient.checkPurchases(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The toast uses a string resource whose name is decoded from Base64. Its length
                // argument 1 is Toast.LENGTH_LONG.
                if (!LicenseManager.isInstalled()) {
                    Toast.makeText(this, getString(getResources().getIdentifier(
                            new String(Base64.decode("bGljZW5zZV9wbGF5c3RvcmVfbm90X2Nvbm5lY3RlZA==", 0)), "string",
                            getPackageName())), 1).show();
                }
                task.run();
            }
        }
    }

    public final void openHelpCenter() {
        startActivity(new Intent(getApplicationContext(), HelpCenterActivity.class));
    }

    public final void toggleThemeMode() {
        // The setting is flipped first, so applyThemeAndRestart reads the new value.
        HeadphonesUiUtils.toggleTheme(this);
        applyThemeAndRestart();
    }

    /**
     * Moves to the next switch mode, redraws the card with a toast and saves. It then sends a
     * broadcast and an explicit widget refresh intent so the service and the switch mode widget
     * pick up the change.
     */
    public final void toggleSwitchMode() {
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        preferences.switchToNextMode();
        updateSwitchModeCard(true);
        preferences.savePreferences(getApplicationContext());
        CommonUtils.sendActionBroadcast(getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");
        Intent intent = CommonUtils.createIntentFor(this, SwitchModeWidget.class);
        intent.setAction(LicenseStrings.getWidgetRefreshAction());
        CommonUtils.sendAppBroadcast(this, intent);
    }

    /**
     * The text field starts with the last text sent, or with the default test string the first
     * time. OK sends the text in an app broadcast and remembers it under "testDisplayText".
     */
    public final void showTestDisplayDialog() {
        final EditText input = ViewDialogHelper.createTextInput(this, "");
        String saved = AnalyticsLogger.getInstance().getString(getApplicationContext(), "testDisplayText");
        input.setText(TextUtils.isEmpty(saved) ? getString(R.string.test_band_display) : saved);

        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.test_display_text))
                .setMessage(getString(R.string.test_display_text_hint))
                .setView(ViewDialogHelper.wrapInPaddedLayout(this, input))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = CommonUtils.createAppIntent("fe869e72-bf00-4250-b387-d140ffaf891f");
                        intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", input.getText().toString());
                        CommonUtils.sendAppBroadcast(getApplicationContext(), intent);
                        AnalyticsLogger.getInstance().putString(getApplicationContext(), "testDisplayText", input.getText().toString());
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNeutralButton(getString(R.string.help), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppGeneralSettingsActivity.showTodoToast(MainActivity.this);
                    }
                }).show();
    }

    public final void touchPreferences() {
        UserPreferences.getInstance(this);
    }

    @Override
    public void onRefresh() {
        // Used when the switch mode card is locked: it shows the pro-only text as a short
        // snackbar.
        showMessage(LicenseStrings.proOnly, -1);
    }

    /**
     * Updates buttons, banners and buy entries for the license state. When the ConfigTable status
     * equals lookupEntry(2), every buy and ad element is hidden. Otherwise the ad banner is
     * loaded, with fallbacks, and the PRO button is shown with text that depends on a stored
     * license key.
     */
    public final void updateProButtons() {
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        Button proButton = (Button) findViewById(R.id.buttonUpgradePRO);
        // Fully qualified because another class named ApplicationMC is already imported from
        // com.mc.headphones.
        com.mc.headphones.license.ApplicationMC.resetProLastCheck();

        if (ConfigTable.getInstance().getStatus(getApplicationContext()) == ConfigTable.lookupEntry(2)) {
            if (interstitialManager != null) {
                interstitialManager.setBannerVisibility(8);
            }

            if (pendingViewId > 0) {
                ViewDialogHelper.getInstance().applyVisibility(findViewById(pendingViewId), 8);
            }

            // Views are found by resource name and by tag text inside R.id.rootView. If the root
            // is missing the method returns before hiding the drawer buy entries.
            ViewGroup root = (ViewGroup) findViewById(R.id.rootView);
            if (root == null) {
                return;
            }

            Iterator iterator = CommonUtils.findViewsByResourceName(this, root, LicenseStrings.hideTagA).iterator();
            while (iterator.hasNext()) {
                ((View) iterator.next()).setVisibility(8);
            }

            iterator = CommonUtils.findViewsByTagContaining(root, LicenseStrings.hideTagA).iterator();
            while (iterator.hasNext()) {
                ((View) iterator.next()).setVisibility(8);
            }

            iterator = CommonUtils.findViewsByTagContaining(root, LicenseStrings.hideTagB).iterator();
            while (iterator.hasNext()) {
                ((View) iterator.next()).setVisibility(8);
            }

            findViewById(R.id.navigationBuy).setVisibility(8);
            findViewById(R.id.navigationGroupBuy).setVisibility(8);
            findViewById(R.id.lineNavigationBuy).setVisibility(8);
            ViewDialogHelper.getInstance().applyVisibility(proButton, 8);
            refreshBottomWarning();
        } else {
            // loadBanner gets two callbacks. The first hides the web banner and shows the ad
            // banner. The second builds the web banner with loadBottomWebView. Both post to the
            // main looper because loadBanner may call them from another thread.
            Runnable showBannerRunnable = new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (bottomWebView != null) {
                                bottomWebView.setVisibility(8);
                            }

                            if (interstitialManager != null) {
                                interstitialManager.setBannerVisibility(0);
                            }
                        }
                    });
                }
            };

            Runnable fallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadBottomWebView();
                        }
                    });
                }
            };

            if (interstitialManager != null) {
                ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.containerBottom);
                // The banner event is logged only when loadBanner returns true.
                if (interstitialManager.loadBanner(this, bannerContainer, showBannerRunnable, fallbackRunnable)) {
                    EventLogger.logItemEvent(getApplicationContext(), EventLogger.BANNER_KEY);
                }

                interstitialManager.refreshBanner(this);
                syncListener = null;
                syncCallback = null;
                loadBannerAd(false, false);
            }

            ViewDialogHelper.getInstance().applyVisibility(proButton, 0);

            if (proButton != null) {
                // With a stored license key the button checks the license file. Without one it
                // offers the purchase. Both paths end in onProButtonClick, which chooses the same
                // way.
                if (!TextUtils.isEmpty(CommonUtils.getStringField(preferences, LicenseStrings.getLicenseKeyName()))) {
                    proButton.setText(R.string.menu_check_pro_file);
                } else {
                    proButton.setText(R.string.buy_app);
                }

                proButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.onProButtonClick();
                    }
                });
            }
        }
    }

    /**
     * Mode 0 shows the normal icon on the card colour. Modes 1, 2 and 3 show their own icon in
     * white on a red card. Any other value leaves the card as it is. The toast appears only when
     * showToast is true, and the bottom warning is refreshed in every case.
     */
    public final void updateSwitchModeCard(boolean showToast) {
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        CardView card = (CardView) findViewById(R.id.cardViewSwitchMode);
        ImageView imageView = (ImageView) findViewById(R.id.imageViewSwitchMode);

        switch (preferences.getSwitchMode()) {
            case 0:
                imageView.setImageResource(R.drawable.mode_normal);
                if (showToast) {
                    showToastMessage(getString(R.string.mode_normal_toast));
                }

                imageView.setColorFilter(ContextCompat.getColor(this, R.color.drawableTintColor), PorterDuff.Mode.MULTIPLY);
                card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.backgroundCardColor));
                break;
            case 3:
                imageView.setImageResource(R.drawable.mode_disabledall);
                if (showToast) {
                    showToastMessage(getString(R.string.mode_disabledall_toast));
                }

                imageView.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red));
                break;
            case 2:
                imageView.setImageResource(R.drawable.mode_ledsdisabled);
                if (showToast) {
                    showToastMessage(getString(R.string.mode_leddisabled_toast));
                }

                imageView.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red));
                break;
            case 1:
                imageView.setImageResource(R.drawable.mode_vibrationdisabled);
                if (showToast) {
                    showToastMessage(getString(R.string.mode_vibrationdisabled_toast));
                }

                imageView.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red));
                break;
            default:
                break;
        }

        refreshBottomWarning();
    }

    /**
     * Without a holder it goes back through showMessage. DeferredSnackbarRunnable then creates the
     * holder and calls this method again. type is used only on that path. An existing holder just
     * gets the new text and is shown again.
     */
    public final void showMessageInView(String text, int type) {
        if (snackHolder == null) {
            showMessage(text, type);
            return;
        }

        // The root view check keeps the snackbar off a layout that is not attached yet.
        if (findViewById(R.id.rootView) == null) {
            return;
        }

        snackHolder.setText(text);
        snackHolder.show();
    }

    /**
     * Setting lastBluetoothAsk keeps onResume from asking to turn Bluetooth on for the next hour
     * while pairing runs. Preferences are saved first unless this is a change of pairing. The
     * welcome screen replies under request 10003.
     */
    public final void openWelcomeScreen(boolean changePair) {
        lastBluetoothAsk = System.currentTimeMillis();
        UserPreferences.getInstance(getApplicationContext());
        ApplicationMC.appListHost = new WeakReference<>(this);
        if (!changePair) {
            UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        }

        startActivityForResult(new Intent(this, WelcomeActivity.class), 10003);
    }

    /**
     * Two checks run one after the other: the first branches on request and result codes, the
     * second on the request code alone, so one result can trigger one branch in each. -1 is
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10121) {
            if (resultCode == -1 && data != null) {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment instanceof AppsFragment) {
                    ((AppsFragment) currentFragment).handleAddAppResult(data);
                }
            }
        } else if (requestCode == 10056) {
            // A positive result code from the license screen reopens the purchase dialog with that
            // code.
            if (resultCode > 0) {
                showPurchaseDialog(resultCode);
            }
        } else if (resultCode == 10015) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(CommonUtils.createAppIntent("" + resultCode));
            if (data != null && data.getBooleanExtra("shortcut", false)) {
                finish();
            }
        } else if (resultCode == 10004) {
            // Result 10004 restarts the service, refreshes license text and profiles, closes the
            // searching dialog and restarts the UI.
            BaseService.startServiceSafely(getApplicationContext(), null);
            refreshLicenseText();
            refreshDeviceList();
            Dialog dialog = searchingDialog;
            if (dialog != null && dialog.isShowing()) {
                searchingDialog.dismiss();
            }

            UserPreferences.getInstance(getApplicationContext());
            applyThemeAndRestart();
        } else if (resultCode == 10148) {
            Dialog dialog = searchingDialog;
            if (dialog != null && dialog.isShowing()) {
                searchingDialog.dismiss();
            }

            // Result 10148 stores the address saved by resetPairing as the pairing code and asks
            // the service by broadcast to finish pairing setup.
            UserPreferences.getInstance(getApplicationContext()).setPairingCode(ApplicationMC.lastDeviceAddress);
            Intent restartIntent = CommonUtils.createAppIntent("f2fdb19c-3f9b-493e-9d3d-7596cb134017");
            restartIntent.putExtra("completePairingInit", true);
            CommonUtils.sendAppBroadcast(getApplicationContext(), restartIntent);
        } else if (resultCode == 10014) {
            // Result 10014 comes back from settings. It restarts the service, re-applies the
            // locale and broadcasts a refresh after 2 s. If the data asks for it, the theme
            // restart runs after 400 ms.
            BaseService.startServiceSafely(getApplicationContext(), null);
            refreshBottomWarning();
            HeadphonesUiUtils.applyLocale(this);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.sendActionBroadcast(MainActivity.this.getApplicationContext(), "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
                }
            }, 2000L);
            if (data != null) {
                if (data.getBooleanExtra("needThemeRefresh", false)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.applyThemeAndRestart();
                        }
                    }, 400L);
                }

                if (data.getBooleanExtra("needHomeRefresh", false)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 400L);
                }
            }
        } else if (resultCode == 10057) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.startPurchaseFlow();
                }
            });
        }

        // These request codes are sent on as local broadcasts with the code as the action, for
        // example "10127".
        if (requestCode == 10127 || requestCode == 10015) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(CommonUtils.createAppIntent("" + requestCode));
        } else if (requestCode == 10005 || requestCode == 10061) {
            // A picked contact becomes a ContactCallNotification with its display name from the
            // first row of the query. It takes ignoreWhenPlaying from the incoming call settings
            // and is disabled for request 10061, then opens in AppSettingsActivity under request
            // 10094.
            if (resultCode == -1) {
                Uri contactUri = data.getData();
                String lookupKey = contactUri.getLastPathSegment();
                String contactName = "";
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        contactName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    }

                    cursor.close();
                }

                UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
                NotificationRule rule = new ContactCallNotification(contactUri.toString(), lookupKey, contactName);
                rule.setIgnoreWhenPlaying(preferences.getIncomingCall().isIgnoreWhenPlaying());
                if (requestCode == 10061) {
                    rule.setDisabled(true);
                }

                Intent settingsIntent = AppSettingsActivity.createIntent(getApplicationContext());
                settingsIntent.putExtra("app", UserPreferences.getInstance(this).toAppExtra(rule));
                settingsIntent.putExtra("isNew", true);
                startActivityForResult(settingsIntent, 10094);
            }
        } else if (requestCode == 10027) {
            // After the Bluetooth enable request returns with the adapter on, an indefinite (-2)
            // loading message is shown.
            if (BluetoothHelper.getInstance().isAdapterEnabled()) {
                showMessage(getString(R.string.loading), -2);
            }
        } else if (requestCode != 10048) {
            if (requestCode == 10117) {
                if (resultCode == -1) {
                    // A profile id of 0 means none was returned, and the result is ignored.
                    String customIconPath = data.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                    int profileId = data.getIntExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", 0);
                    if (profileId == 0) {
                        return;
                    }

                    UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                    ProfileManager.setCustomIcon(getApplicationContext(), prefs, profileId, customIconPath);
                    refreshDeviceList();
                }
            } else if (requestCode != 10013) {
                if (requestCode == 10119) {
                    // Billing results under request 10119 are passed to the BillingClient.
                    billingClient.handleActivityResult(data);
                } else if (requestCode == 10149) {
                    refreshBottomWarning();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 8388611 is Gravity.START. An open drawer is closed first, and only a second back press
        // saves preferences and leaves.
        if (drawer.isDrawerOpen(8388611)) {
            drawer.closeDrawer(8388611);
        } else {
            if (UserPreferences.getInstance(getApplicationContext()) != null) {
                UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasPairedDevice = false;
        int lastViewPagerPosition = -1;
        int lastViewPagerInnerPostion = -1;
        // Only a bundle written by onSaveInstanceState has "isSaved" set. The viewpager values are
        // read but only passed on to initAfterStart, which ignores them.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSaved", false)) {
            this.lastBluetoothAsk = savedInstanceState.getLong("lastBluetoothTurnOnAsked");
            this.lastSync = savedInstanceState.getLong("lastSync");
            this.nlsAsked = savedInstanceState.getBoolean("alreadyNLSAsked");
            this.miBandVersion = savedInstanceState.getInt("lastMiBandVersion");
            lastViewPagerPosition = savedInstanceState.getInt("lastViewPagerPosition", -1);
            lastViewPagerInnerPostion = savedInstanceState.getInt("lastViewPagerInnerPosition", -1);
            savedInstanceState.putBoolean("isSaved", false);
            savedInstanceState.clear();
        }

        // The theme is set before setContentView, otherwise the inflated views would use the
        // manifest theme.
        setTheme(R.style.AppThemeNotify);
        this.mainHandler = new Handler(Looper.getMainLooper());

        // An intent with the "Exit me" extra finishes at once, before any receiver or service
        // work.
        if (getIntent() != null && getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }

        HeadphonesUiUtils.applyNightMode(this);
        HeadphonesUiUtils.applyLocale(getApplicationContext());
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_main_lite);
        ApplicationMC.contextRef = new WeakReference<>(getApplicationContext());
        LicenseStrings.loadStrings(this);

        try {
            this.interstitialManager = new InterstitialAdManager(this);
        } catch (Exception e) {
        }

        // If the preferences cannot be loaded, the last saved copy is restored. If that also
        // fails, a new default instance is saved. Either way getInstance then returns a usable
        // object.
        UserPreferences preferences = UserPreferences.loadInstance(getApplicationContext(), true);
        if (preferences == null) {
            try {
                UserPreferences.restoreLastSaved(getApplicationContext());
                if (UserPreferences.loadInstance(getApplicationContext(), true) == null) {
                    throw new Exception("Unable to load last settings saved");
                }
            } catch (Exception e) {
                new UserPreferences(getApplicationContext(), false).savePreferences(getApplicationContext());
            }

            preferences = UserPreferences.getInstance(getApplicationContext());
        }

        PreferenceDefaults.initLayoutDirection(preferences, this);
        this.rootView = findViewById(R.id.rootView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("26e42805-5660-4f15-921d-f5283773c66e");
        intentFilter.addAction(LicenseStrings.purchaseUpdateAction);
        intentFilter.addAction("102cab2e-8a70-4358-81d7-f881540dfec3");
        intentFilter.addAction("3db0e19b-3c99-4109-bcc8-eed7ecdfcfd2");
        intentFilter.addAction("6bb1c722-b9a9-49f5-85e8-31a43e70121f");
        intentFilter.addAction("e2104199-b23c-4c20-89b2-bac147f26382");
        intentFilter.addAction("1f5259b9-7b44-4404-b1f6-c8058a59dd2a");
        intentFilter.addAction("6ac89796-deec-4c45-8cce-0bdbc55e86fe");
        intentFilter.addAction("712a6a23-f69c-4cf5-8a86-a468d9f4e428");
        intentFilter.addAction("63e33b67-72bd-4044-942a-1c97e5dd9baf");
        intentFilter.addAction("f4f955f2-5ab9-467a-b22a-6c78ffac493d");
        intentFilter.addAction("158db476-002c-4e46-9197-6b1cea83f4a6");
        intentFilter.addAction("326ff92a-3ff4-4c76-9c1e-29f3ea7f0a86");
        intentFilter.addAction("8956ca32-8f67-4d8c-b035-deeaed5a911a");
        intentFilter.addAction("c15e653d-5973-4577-ad14-5a730b850bd3");
        intentFilter.addAction("70bb932c-16ad-47f5-bb2d-6863fddaa60c");
        intentFilter.addAction("531c5b6c-3915-4e61-a172-d7748ada773f");
        intentFilter.addAction("f35750d9-99fa-4dc5-8298-15784aebb6b4");
        intentFilter.addAction("1aa58a01-338c-4175-94a6-4b30add55c45");
        intentFilter.addAction("44673fa8-b411-4117-9b05-9b3f498d3f30");
        intentFilter.addAction("35d24fb6-eca3-4ed2-bde0-6e3f2c4ba7e6");
        // For a new instance the field is still false, so this only matters if onCreate runs twice
        // on the same object.
        if (receiverRegistered) {
            try {
                unregisterReceiver(actionReceiver);
            } catch (Exception e) {
            }
        }
        // The receiver is registered with LocalBroadcastManager for in-process broadcasts and with
        // the platform as RECEIVER_EXPORTED, which apps targeting API 34 must state for dynamic
        // receivers. onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(actionReceiver, intentFilter);
        // The platform registration passes LicenseStrings.receiverPermission.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, LicenseStrings.receiverPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);
        this.receiverRegistered = true;
        // The service is started only when no earlier instance in this process has marked it
        // started.
        if (!serviceStarted) {
            Bundle serviceExtras = new Bundle();
            serviceExtras.putBoolean("skipInit", true);
            serviceExtras.putInt("exitAppMode", 2);
            BaseService.startServiceSafely(getApplicationContext(), serviceExtras);
        }

        this.purchaseListener = new PurchaseListener();
        // The listener is created before the client because the client reports through it from the
        // start.
        this.billingClient = new BillingClient(this, this.purchaseListener);
        new StartupHelper(this);
        refreshLicenseText();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout layout = this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // syncState draws the toolbar toggle to match the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        findViewById(R.id.buttonDrawerMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 8388611 is Gravity.START. The button toggles the drawer depending on whether it
                // is visible.
                if (drawerLayout.isDrawerVisible(8388611)) {
                    drawerLayout.closeDrawer(8388611);
                } else {
                    drawerLayout.openDrawer(8388611);
                }
            }
        });
        int startupColor = ContextCompat.getColor(this, R.color.backgroundStartupScreen);
        CommonUtils.applyStatusBarColor(getWindow(), startupColor, true);
        boolean nightModeEnabled = HeadphonesUiUtils.isNightModeEnabled(this);
        // The launcher alias is set from the saved theme setting (2 means night) as adjusted by
        // resolveNightFlag.
        HeadphonesUiUtils.setLauncherAlias(this, HeadphonesUiUtils.resolveNightFlag(this, HeadphonesUiUtils.loadThemeSetting(this) == 2));
        setupNavigation(nightModeEnabled);
        findViewById(R.id.textViewBadgeDrawer).setVisibility(View.GONE);
        View.OnClickListener switchClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logItemSelect(MainActivity.this.getApplicationContext(), R.id.cardViewSwitchMode);
                // The card toggles the mode unless the BroadcastSenderConfig state equals
                // lookupState(4). In that case onRefresh shows the pro-only message.
                if (new BroadcastSenderConfig().loadState(MainActivity.this.getApplicationContext(), false) != BroadcastSenderConfig.lookupState(4)) {
                    MainActivity.this.toggleSwitchMode();
                } else {
                    MainActivity.this.onRefresh();
                }
            }
        };
        findViewById(R.id.cardViewSwitchMode).setOnClickListener(switchClick);
        updateSwitchModeCard(false);

        // After a process restart the FragmentManager brings back old fragments. They are removed
        // so that only the new AppsFragment ends up in R.id.mainframe.
        try {
            for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainframe, AppsFragment.newInstance(this));
        transaction.commit();

        // An empty device address means nothing is paired. The searching dialog is shown,
        // permission prompts are held back and the welcome screen opens. initAfterStart runs only
        // for a paired device.
        if (TextUtils.isEmpty(preferences.getDeviceAddress())) {
            this.searchingDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.notice_alert_title))
                    .setMessage(getString(R.string.searching))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            this.permissionsRequested = true;
            openWelcomeScreen(false);
        } else {
            hasPairedDevice = true;
        }

        CommonUtils.sendActionBroadcast(this, "9f961ec4-c534-406e-9fc4-32c0314ecd96");
        EventLogger.logAppOpen(this);
        EventLogger.logUserInfo(this);
        cleanupOldLogs();
        if (hasPairedDevice) {
            try {
                // Exceptions from startup work are swallowed so the screen still opens.
                initAfterStart(lastViewPagerPosition, lastViewPagerInnerPostion);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so the receiver can show or hide the alert item later.
        optionsMenu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        // An exception from super.onDestroy is swallowed so the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Throwable ignored) {
        }

        // Only a real finish saves preferences, broadcasts the stop intent, clears serviceStarted
        // and drops the context reference. Destruction for a configuration change skips all of
        // this.
        if (isFinishing()) {
            UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
            Intent stopIntent = CommonUtils.createAppIntent("12513efb-6845-48f8-96b0-40bcef730544");
            stopIntent.putExtra("68a55de7-f89d-4598-80f9-d769864599cd", false);
            CommonUtils.sendAppBroadcast(getApplicationContext(), stopIntent);
            serviceStarted = false;
            Reference contextRef = ApplicationMC.contextRef;
            if (contextRef != null) {
                contextRef.clear();
            }

            ApplicationMC.contextRef = null;
        }

        try {
            // Both registrations are removed inside one try block. Failures are swallowed so the
            // rest of the cleanup still runs.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }

        receiverRegistered = false;

        try {
            BillingClient client = billingClient;
            if (client != null) {
                // The billing client is disposed on every destroy. A recreated activity builds a
                // new one in onCreate.
                client.dispose();
            }
        } catch (Exception ignored) {
        }

        Dialog dialog = notificationDialog;
        if (dialog != null && dialog.isShowing()) {
            notificationDialog.dismiss();
        }

        notificationDialog = null;
        nlsAsked = false;
        lastOpenedTime = 0L;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The first press shows a long message and starts a 6000 ms
        // window, and the key is reported as not handled.
        if (keyCode == 4) {
            // Back pressed twice within six seconds closes the activity
            if (exitPending) {
                finish();
            } else {
                exitPending = true;
                showMessage(getString(R.string.exit_confirmation), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 6000L);
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super.onNewIntent does not replace getIntent(), so the new intent is handled here
        // directly.
        handleActionIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        ApplicationMC.activityPaused();
        // Pending snackbar messages are cleared when leaving the screen.
        dismissSnackbar();
    }

    @Override
    public void onResume() {
        // The whole body is inside a catch for Throwable, so a failure in any step skips the rest
        // of onResume instead of crashing.
        try {
            super.onResume();
            paused = false;
            ApplicationMC.activityResumed();
            UserPreferences.getInstance(getApplicationContext());
            CommonUtils.sendActionBroadcast(getApplicationContext(), "4b24bdbb-d70f-45c0-8425-6b90cdd1816f");
            try {
                // Ask to turn Bluetooth on at most once an hour
                if (!BluetoothHelper.getInstance().isAdapterEnabled() && System.currentTimeMillis() - lastBluetoothAsk > 3600000L) {
                    BluetoothHelper.requestEnableActivity(this, 10027);
                    lastBluetoothAsk = System.currentTimeMillis();
                }

                // The access prompt appears at most once per activity life. nlsAsked is set before
                // the dialog opens so a quick resume does not show it twice.
                if (!isNotificationAccessGranted() && !nlsAsked) {
                    nlsAsked = true;
                    showNotificationAccessDialog();
                }

                if (!permissionsRequested) {
                    requestStartupPermissions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            CommonUtils.sendActionBroadcast(getApplicationContext(), "46166f65-e183-4aae-9228-95d93da98722");
            BillingClient client = billingClient;
            // A connected client (state 0) reloads purchases. Without a connection and without
            // store services ready, the license check runs directly.
            if (client != null && client.getConnectionState() == 0) {
                billingClient.loadPurchases(null);
            } else if (!PlayStoreHelper.isPlayServicesReady(getApplicationContext())) {
                new PurchaseCheckTask().run();
            }
            refreshBottomWarning();

            if (getIntent() != null) {
                // CommonUtils.addAppExtra marks the intent before handleActionIntent checks
                // whether it is the app's own.
                handleActionIntent(CommonUtils.addAppExtra(getIntent()));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // "isSaved" tells onCreate the bundle holds these values. The inner viewpager position is
        // always stored as -1.
        savedInstanceState.putBoolean("isSaved", true);
        savedInstanceState.putLong("lastBluetoothTurnOnAsked", lastBluetoothAsk);
        savedInstanceState.putLong("lastSync", lastSync);
        savedInstanceState.putBoolean("alreadyNLSAsked", nlsAsked);
        savedInstanceState.putInt("lastMiBandVersion", miBandVersion);
        savedInstanceState.putInt("lastViewPagerInnerPosition", -1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same stop intent as in onDestroy is sent on every stop, finishing or not.
        Intent stopIntent = CommonUtils.createAppIntent("12513efb-6845-48f8-96b0-40bcef730544");
        stopIntent.putExtra("68a55de7-f89d-4598-80f9-d769864599cd", false);
        CommonUtils.sendAppBroadcast(getApplicationContext(), stopIntent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    // Shows a queued message in the activity's snackbar
    static class DeferredSnackbarRunnable implements Runnable {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity alive.
         */
        private final Reference<MainActivity> activityRef;
        private final String message;
        private final int duration;

        public DeferredSnackbarRunnable(MainActivity activity, String message, int duration) {
            this.activityRef = new WeakReference<>(activity);
            this.message = message;
            this.duration = duration;
        }

        @Override
        public void run() {
            MainActivity activity = activityRef.get();
            // A finishing or collected activity drops the message.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (activity.snackHolder == null) {
                View root = activity.findViewById(R.id.rootView);
                if (root == null) {
                    return;
                }
                // The snackbar is created on first use, with the message type as its Snackbar
                // duration. showMessageInView then sets the text and shows it.
                activity.snackHolder = new SnackbarHelper(Snackbar.make(root, message, duration));
            }
            activity.showMessageInView(message, duration);
        }
    }

    /**
     * Receives every BillingClient event for this activity. State changes show errors or restore
     * tokens. onRestored relaunches a purchase. onPurchasesUpdated either finishes an active
     * purchase through handlePurchases or syncs the stored license fields with the store.
     */
    public class PurchaseListener implements BillingClient.BillingListener {

        public PurchaseListener() {
        }

        @Override
        public void onStateChanged(final int state) {
            // Events are ignored while the activity is closing or when no purchase was started
            // from this screen.
            if (MainActivity.this.isDestroyed() || MainActivity.this.isFinishing()) {
                return;
            }

            if (!purchaseInProgress) {
                return;
            }

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 1 shows a message from a string resource whose name is decoded from
                    // Base64.
                    if (state == 1) {
                        MainActivity.this.showMessage(MainActivity.this.getString(MainActivity.this.getResources()
                                .getIdentifier(new String(Base64.decode("aW5hcHBfdXNlcl9jYW5jZWxlZA==", 0)), "string",
                                MainActivity.this.getPackageName())), 0);
                    } else if (state == 7) {
                        // For state 7 with a donation SKU current, the stored token for the
                        // default or 5 SKU is restored and a loading toast shown. The 10 SKU gets
                        // only the toast.
                        if (billingClient.getCurrentSku().equals(LicenseStrings.getSkuDefault())
                                || billingClient.getCurrentSku().equals(LicenseStrings.getSku5())
                                || billingClient.getCurrentSku().equals(LicenseStrings.getSku10())) {
                            if (billingClient.getCurrentSku().equals(LicenseStrings.getSkuDefault())) {
                                billingClient.restorePurchase(CommonUtils.getStringField(
                                        UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKeyDefault()));
                            } else if (billingClient.getCurrentSku().equals(LicenseStrings.getSku5())) {
                                billingClient.restorePurchase(CommonUtils.getStringField(
                                        UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKey5()));
                            }

                            Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.loading), 0).show();
                            return;
                        }

                        // For state 7 with the SKU from proSkuHolder, the stored pro token is
                        // restored instead of showing a dialog.
                        if (billingClient.getCurrentSku().equals(LicenseStrings.proSkuHolder.get())) {
                            billingClient.restorePurchase(CommonUtils.getStringField(
                                    UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                    LicenseStrings.getProTokenKey()));
                            Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.loading), 0).show();
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                        String title = MainActivity.this.getString(MainActivity.this.getResources()
                                .getIdentifier(new String(Base64.decode("bm90aWNlX2FsZXJ0X3RpdGxl", 0)), "string",
                                MainActivity.this.getPackageName()));
                        String message = MainActivity.this.getString(MainActivity.this.getResources()
                                .getIdentifier(new String(Base64.decode("aW5hcHBfdXNlcl9hbHJlYWR5X2JvdWdodA==", 0)), "string",
                                MainActivity.this.getPackageName()));
                        String buttonText = MainActivity.this.getString(MainActivity.this.getResources()
                                .getIdentifier(new String(Base64.decode("YnV0dG9uX2NvbnRpbnVl", 0)), "string",
                                MainActivity.this.getPackageName()));
                        // The neutral button restores the owner token, clears it and starts the
                        // purchase flow again after 2000 ms, giving the restore time to finish.
                        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNeutralButton(buttonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                billingClient.restorePurchase(CommonUtils.getStringField(
                                        UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getOwnerKey()));
                                CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getOwnerKey(), "");
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.this.startPurchaseFlow();
                                    }
                                }, 2000L);
                            }
                        }).show();
                    } else {
                        // Store purchases are refused for odd (beta) version codes
                        if ((state == 4 || state == 6) && CommonUtils.getDefaultDimension() % 2 == 1) {
                            ViewDialogHelper.getInstance().showAlertWithTitle(MainActivity.this,
                                    MainActivity.this.getString(R.string.notice_alert_title),
                                    CommonUtils.decodeBase64("UGxheSBTdG9yZSBkb2Vzbid0IGFsbG93IHB1cmNoYXNlIGEgbGljZW5zZSBmcm9tIGEgTm90aWZ5IEJldGEgYXBwIHZlcnNpb24uIFBsZWFzZSBpbnN0YWxsIHRoZSBvZmZpY2lhbCBhcHAgdmVyc2lvbiBpZiB5b3UgbmVlZCBidXkgdGhlIGxpY2Vuc2Uu"));
                            return;
                        }
                        // Any other state is logged with its number and shown as the generic error
                        // text plus the code. Example: state 3 shows the error text followed by "
                        // 3".
                        EventLogger.logEventWithValue(MainActivity.this.getApplicationContext(), EventLogger.getBillingErrorEvent(), String.valueOf(state));
                        MainActivity.this.dismissSnackbar();
                        View root = MainActivity.this.findViewById(R.id.rootView);
                        String errorMsg = MainActivity.this.getString(MainActivity.this.getResources()
                                .getIdentifier(new String(Base64.decode("aW5hcHBfZXJyb3JfZ2VuZXJpYw==", 0)), "string",
                                MainActivity.this.getPackageName())) + " " + state;
                        final Snackbar snackbar = Snackbar.make(root, errorMsg, 0);
                        String helpText = MainActivity.this.getString(MainActivity.this.getResources()
                                .getIdentifier(new String(Base64.decode("aGVscA==", 0)), "string",
                                MainActivity.this.getPackageName()));
                        // The snackbar action opens a help page whose address is built at run
                        // time, with the device language as the lang parameter.
                        snackbar.setAction(helpText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                Intent intent = new Intent(MainActivity.this, WebBrowserActivity.class);
                                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MainActivity.this.getString(R.string.help));
                                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getBaseUrl() + new Object() {
                                    public int seed;

                                    @Override
                                    public String toString() {
                                        byte[] bs = new byte[24];
                                        bs[0] = (byte) (1053452415 >>> 8);
                                        bs[1] = (byte) (378374959 >>> 3);
                                        bs[2] = (byte) (-2040615524 >>> 5);
                                        bs[3] = (byte) (386860871 >>> 20);
                                        bs[4] = (byte) (1305260793 >>> 4);
                                        bs[5] = (byte) (-351041565 >>> 11);
                                        bs[6] = (byte) (175593347 >>> 12);
                                        bs[7] = (byte) (-1581688874 >>> 15);
                                        bs[8] = (byte) (459280071 >>> 1);
                                        bs[9] = (byte) (-1038083261 >>> 3);
                                        bs[10] = (byte) (1798620026 >>> 9);
                                        bs[11] = (byte) (446951030 >>> 5);
                                        bs[12] = (byte) (1100371422 >>> 18);
                                        bs[13] = (byte) (859237356 >>> 5);
                                        bs[14] = (byte) (-1843806234 >>> 14);
                                        bs[15] = (byte) (722224021 >>> 19);
                                        bs[16] = (byte) (1770139316 >>> 24);
                                        bs[17] = (byte) (1403175129 >>> 1);
                                        bs[18] = (byte) (-1865786335 >>> 17);
                                        bs[19] = (byte) (-1304141931 >>> 23);
                                        bs[20] = (byte) (1258617206 >>> 3);
                                        bs[21] = (byte) (473865712 >>> 22);
                                        bs[22] = (byte) (238296345 >>> 15);
                                        seed = -903477491;
                                        bs[23] = (byte) (-903477491 >>> 4);
                                        return new String(bs);
                                    }
                                }.toString() + "?lang=" + CommonUtils.getDeviceLanguage());
                                MainActivity.this.startActivity(intent);
                            }
                        });
                        // The error snackbar becomes the shared holder, so later messages reuse
                        // it.
                        snackHolder = new SnackbarHelper(snackbar);
                        snackHolder.show();
                    }
                }
            });
        }

        @Override
        public void onRestored(String token, int restoreCode) {
            // Only restoreCode 0 counts as a successful restore. The token is matched against the
            // stored pro token, the default donation token and the 5 donation token, and the
            // matching SKU is bought again.
            if (restoreCode == 0) {
                String defaultToken = CommonUtils.getStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                        LicenseStrings.getPrefKeyDefault());
                String donation5Token = CommonUtils.getStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                        LicenseStrings.getPrefKey5());
                if (token.equals(CommonUtils.getStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                        LicenseStrings.getProTokenKey()))) {
                    purchaseInProgress = true;
                    billingClient.launchPurchase((String) LicenseStrings.proSkuHolder.get());
                } else if (token.equals(defaultToken)) {
                    purchaseInProgress = true;
                    billingClient.launchPurchase(LicenseStrings.getSkuDefault());
                } else if (token.equals(donation5Token)) {
                    purchaseInProgress = true;
                    billingClient.launchPurchase(LicenseStrings.getSku5());
                }
            }
        }

        @Override
        public void onRetry() {
            purchaseInProgress = false;
            // Clears the in-progress flag so the reloaded list is handled as a sync, and passes a
            // PurchaseCheckTask with forceCheck false.
            billingClient.loadPurchases(new PurchaseCheckTask());
        }

        @Override
        public void onPurchasesUpdated(final List<PurchaseRecord> purchases) {
            // Example: with no purchase running, an update 1500 ms after the last processed one is
            // dropped and one at 2100 ms is processed. While a purchase runs, the throttle is
            // skipped.
            if ((purchaseInProgress || System.currentTimeMillis() - lastEventTime >= 2000L)
                    && !MainActivity.this.isDestroyed() && !MainActivity.this.isFinishing()) {
                lastEventTime = System.currentTimeMillis();
                if (purchaseInProgress) {
                    handlePurchases(purchases);
                    purchaseInProgress = false;
                    return;
                }

                UserPreferences preferences = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                if (purchases != null && purchases.size() != 0) {
                    try {
                        for (PurchaseRecord purchase : purchases) {
                            // Any purchase not acknowledged yet is acknowledged before its SKU is
                            // checked.
                            if (billingClient != null && !purchase.getDetails().isAcknowledged()) {
                                billingClient.acknowledge(purchase);
                            }
                            // A donation SKU stores its token and leaves onPurchasesUpdated at
                            // once.
                            if (purchase.getSku().equals(LicenseStrings.getSkuDefault())) {
                                CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKeyDefault(), purchase.getToken());
                                return;
                            }
                            if (purchase.getSku().equals(LicenseStrings.getSku5())) {
                                CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKey5(), purchase.getToken());
                                return;
                            }
                            if (purchase.getSku().equals(LicenseStrings.getSku10())) {
                                CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        LicenseStrings.getPrefKey10(), purchase.getToken());
                                return;
                            }
                            if (purchase.getSku().equals(LicenseStrings.getProSku())) {
                                // State 0 stores order id, token, SKU and state, and records the
                                // purchase through BroadcastHelper only when PurchaseVerifier
                                // accepts it. States 1, 2 and 4 clear the license key, save and
                                // run LicenseReset. Other states are skipped.
                                if (purchase.getState() == 0) {
                                    CommonUtils.setStringField(preferences, LicenseStrings.getLicenseKeyName(), purchase.getOrderId());
                                    CommonUtils.setStringField(preferences, LicenseStrings.getOwnerKey(), purchase.getToken());
                                    CommonUtils.setStringField(preferences, LicenseStrings.getLicenseSkuKey(), purchase.getSku());
                                    CommonUtils.setIntField(preferences, LicenseStrings.getLicenseStateKey(), purchase.getState());
                                    if (new PurchaseVerifier().isValid(MainActivity.this.getApplicationContext(), purchase.getOrderId(), purchase.getState())) {
                                        new BroadcastHelper().storePurchase(MainActivity.this.getApplicationContext(), LicenseStrings.getProSku(),
                                                purchase.getState(), purchase.getOrderId(), purchase.getToken(), purchase.getSku());
                                    }
                                    continue;
                                }
                                if (purchase.getState() != 1 && purchase.getState() != 2 && purchase.getState() != 4) {
                                    continue;
                                }
                                CommonUtils.setStringField(preferences, LicenseStrings.getLicenseKeyName(), null);
                                CommonUtils.setIntField(preferences, LicenseStrings.getLicenseStateKey(), purchase.getState());
                                preferences.savePreferences(MainActivity.this.getApplicationContext());
                                new LicenseReset().reset();
                                continue;
                            }
                            if (purchase.getSku().equals(LicenseStrings.proSkuHolder.get())) {
                                if (!TextUtils.isEmpty(purchase.getOrderId())) {
                                    CommonUtils.setStringField(preferences, LicenseStrings.getTrialKey(), purchase.getOrderId());
                                }
                                CommonUtils.setStringField(preferences, LicenseStrings.getProTokenKey(), purchase.getToken());
                                // The trial license field is cleared only for states 1, 2 and 4.
                                // Example: state 2 clears it, while state 0 or 3 leaves it. The
                                // trial order id and token are stored whatever the state.
                                if (purchase.getState() == 0 || purchase.getState() != 1 && purchase.getState() != 2 && purchase.getState() != 4) {
                                    continue;
                                }
                                CommonUtils.setStringField(preferences, LicenseStrings.getTrialLicenseKey(), "");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (!TextUtils.isEmpty(CommonUtils.getStringField(preferences, LicenseStrings.getOwnerKey()))
                        || !TextUtils.isEmpty(CommonUtils.getStringField(preferences, LicenseStrings.getLicenseKeyName()))
                        || !TextUtils.isEmpty(CommonUtils.getStringField(preferences, LicenseStrings.getProTokenKey()))) {
                    // An empty or null list while an owner token, license key or pro token is
                    // stored sets the pending flag to 1 and saves.
                    CommonUtils.setIntField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()), LicenseStrings.getPendingKey(), 1);
                    preferences.savePreferences(MainActivity.this.getApplicationContext());
                }

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!MainActivity.this.isDestroyed() && !MainActivity.this.isFinishing()) {
                            MainActivity.this.refreshLicenseText();
                            // The waiting callback gets this update's list once and is then
                            // cleared.
                            if (pendingCallback != null) {
                                pendingCallback.onValue(purchases);
                            }
                            pendingCallback = null;
                        }
                    }
                });
            }
        }

        /**
         * Handles the purchases of the flow just started. Each purchase is acknowledged, and only
         * those matching billingClient.getCurrentSku() are processed. State 4 shows a pending
         * notice that leads to the license screen in mode 3. Other purchases go to the trial, pro
         * or donation handling.
         */
        public final void handlePurchases(List<PurchaseRecord> purchases) {
            for (final PurchaseRecord purchase : purchases) {
                billingClient.acknowledge(purchase);
                if (!billingClient.getCurrentSku().equals(purchase.getSku())) {
                    continue;
                }

                if (purchase.getState() == 4) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                            String title = MainActivity.this.getString(MainActivity.this.getResources()
                                    .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3N1Y2Nlc3NfdGl0bGU=", 0)),
                                    "string", MainActivity.this.getPackageName()));
                            String message = MainActivity.this.getString(MainActivity.this.getResources()
                                    .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3ZlcmlmaWNhdGlvbl9wZW5kaW5n", 0)),
                                    "string", MainActivity.this.getPackageName()));
                            builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ApplicationMC.appListHost = new WeakReference<>(MainActivity.this);
                                    Intent intent = new Intent(MainActivity.this, LSActivity.class);
                                    intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 3);
                                    MainActivity.this.startActivityForResult(intent, 10056);
                                }
                            }).show();
                        }
                    });
                    return;
                }

                if (!purchase.getSku().equals(LicenseStrings.getSkuDefault()) && !purchase.getSku().equals(LicenseStrings.getSku5())
                        && !purchase.getSku().equals(LicenseStrings.getSku10())) {
                    // The SKU from proSkuHolder stores its order id and token, then LicenseManager
                    // runs a check with progress. The method returns there.
                    if (purchase.getSku().equals(LicenseStrings.proSkuHolder.get())) {
                        CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                LicenseStrings.getTrialKey(), purchase.getOrderId());
                        CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                LicenseStrings.getProTokenKey(), purchase.getToken());
                        ApplicationMC.appListHost = new WeakReference<>(MainActivity.this);
                        LicenseManager.getInstance().runCheckWithProgress(MainActivity.this, purchase.getToken(), purchase.getSku());
                        return;
                    }
                    if (purchase.getSku().equals(LicenseStrings.getProSku())) {
                        EventLogger.logEvent(MainActivity.this.getApplicationContext(), EventLogger.getPurchaseCompletedEvent());
                        // The completed pro purchase is reported with a name built at run time,
                        // then checked by LicenseCheckTask behind an indeterminate progress
                        // dialog.
                        new PurchaseReporter().report(MainActivity.this, new Object() {
                            public int seed;

                            @Override
                            public String toString() {
                                byte[] bs = new byte[10];
                                bs[0] = (byte) (2011649431 >>> 12);
                                bs[1] = (byte) (1137421532 >>> 1);
                                bs[2] = (byte) (-1120503160 >>> 15);
                                bs[3] = (byte) (1419065236 >>> 7);
                                bs[4] = (byte) (990360052 >>> 7);
                                bs[5] = (byte) (1800515308 >>> 24);
                                bs[6] = (byte) (-536572938 >>> 5);
                                bs[7] = (byte) (-168589574 >>> 11);
                                bs[8] = (byte) (1465792798 >>> 7);
                                seed = -881615894;
                                bs[9] = (byte) (-881615894 >>> 6);
                                return new String(bs);
                            }
                        }.toString(), 0, purchase.getOrderId(), purchase.getToken(), purchase.getSku());
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final ProgressDialog progress = new ProgressDialog(MainActivity.this);
                                progress.setIndeterminate(true);
                                progress.setTitle(MainActivity.this.getString(MainActivity.this.getResources()
                                        .getIdentifier(new String(Base64.decode("cHVyY2hhc2VfY2hlY2tpbmc=", 0)), "string",
                                        MainActivity.this.getPackageName())));
                                progress.setMessage(MainActivity.this.getString(MainActivity.this.getResources()
                                        .getIdentifier(new String(Base64.decode("cHVyY2hhc2VfY2hlY2tpbmdfd2FpdA==", 0)), "string",
                                        MainActivity.this.getPackageName())));
                                progress.show();
                                // The handler is created on the main looper, so the progress and
                                // result dialogs always run on the UI thread.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                new LicenseCheckTask(MainActivity.this, StringTables.textFour(), "g",
                                        UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        StringTables.delegatedText(), new LicenseCheckTask.LicenseCallback() {
                                    @Override
                                    public void onDone() {
                                        // Posted to the main looper so the dialog work runs on the
                                        // UI thread whichever thread calls onDone.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progress.isShowing()) {
                                                    progress.dismiss();
                                                }

                                                // A BroadcastInvoker result equal to tableValue(75)
                                                // marks the app unlocked, saves, refreshes the
                                                // license text and shows success. Any other result
                                                // shows a failure dialog whose contact button calls
                                                // contactSupportAboutPurchase.
                                                if (new BroadcastInvoker().check(MainActivity.this.getApplicationContext())
                                                        == BroadcastInvoker.tableValue(75)) {
                                                    UserPreferences preferences = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                                    preferences.markProUnlocked(MainActivity.this.getApplicationContext());
                                                    preferences.savePreferences(MainActivity.this.getApplicationContext());
                                                    MainActivity.this.refreshLicenseText();
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                                                    String title = MainActivity.this.getString(MainActivity.this.getResources()
                                                            .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3N1Y2Nlc3NfdGl0bGU=", 0)),
                                                            "string", MainActivity.this.getPackageName()));
                                                    String message = MainActivity.this.getString(MainActivity.this.getResources()
                                                            .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3N1Y2Nlc3M=", 0)),
                                                            "string", MainActivity.this.getPackageName()));
                                                    builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                                } else {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                                                    String title = MainActivity.this.getString(MainActivity.this.getResources()
                                                            .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3N1Y2Nlc3NfdGl0bGU=", 0)),
                                                            "string", MainActivity.this.getPackageName()));
                                                    String message = MainActivity.this.getString(MainActivity.this.getResources()
                                                            .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3ZlcmlmaWNhdGlvbl9mYWlsZWQ=", 0)),
                                                            "string", MainActivity.this.getPackageName()));
                                                    builder.setTitle(title).setMessage(message).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).setPositiveButton(MainActivity.this.getString(MainActivity.this.getResources()
                                                            .getIdentifier(new String(Base64.decode("Y29udGFjdF9tZQ==", 0)), "string",
                                                            MainActivity.this.getPackageName())), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            MainActivity.contactSupportAboutPurchase(MainActivity.this);
                                                        }
                                                    }).show();
                                                }
                                            }
                                        });
                                    }
                                }, true).execute(new Void[0]);
                            }
                        });
                    }
                    continue;
                }

                // A donation stores its token under its own key, shows the success dialog and ends
                // the loop with break.
                if (purchase.getSku().equals(LicenseStrings.getSkuDefault())) {
                    CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                            LicenseStrings.getPrefKeyDefault(), purchase.getToken());
                } else if (purchase.getSku().equals(LicenseStrings.getSku5())) {
                    CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                            LicenseStrings.getPrefKey5(), purchase.getToken());
                } else if (purchase.getSku().equals(LicenseStrings.getSku10())) {
                    CommonUtils.setStringField(UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                            LicenseStrings.getPrefKey10(), purchase.getToken());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                String title = MainActivity.this.getString(MainActivity.this.getResources()
                        .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3N1Y2Nlc3NfdGl0bGU=", 0)), "string",
                        MainActivity.this.getPackageName()));
                String message = MainActivity.this.getString(MainActivity.this.getResources()
                        .getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3N1Y2Nlc3M=", 0)), "string",
                        MainActivity.this.getPackageName()));
                builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            }
        }
    }

    /**
     * Runs a LicenseCheckTask with no callback. forceCheck is false by default; showSupportDialog
     * passes true.
     */
    public class PurchaseCheckTask implements Runnable {
        /**
         * Passed as the last LicenseCheckTask argument. showSupportDialog sets it true, the other
         * callers leave it false.
         */
        public boolean forceCheck;

        public PurchaseCheckTask() {
            forceCheck = false;
        }

        public PurchaseCheckTask(boolean forceCheck) {
            this.forceCheck = forceCheck;
        }

        @Override
        public void run() {
            new LicenseCheckTask(MainActivity.this, StringTables.textFour(), "g",
                    UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                    StringTables.delegatedText(), null, forceCheck).execute(new Void[0]);
        }
    }

    /**
     * Menu entry with a fixed action id. ArrayAdapter shows an item through toString(), so the
     * label appears in the list while the click handler reads getId().
     */
    public static class MenuItemEntry {
        public final int id;
        public final String label;

        public MenuItemEntry(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

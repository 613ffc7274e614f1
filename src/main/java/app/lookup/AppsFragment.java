/*
 * Shows the user's notification app rules as a list of rows and keeps that list current. Local
 * broadcasts and activity results both lead into onAction or refreshAppsList. refreshAppsList
 * rebuilds the rule list on a background thread, then swaps the rows in on the container's UI
 * thread. Adding an app goes through handleAddAppResult, which opens the settings screen for the
 * chosen rule with request code 10001. The host activity must implement Callbacks, and the
 * receiver is registered in onCreateView and removed in onDestroy.
 */
package app.lookup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.events.AnalyticsLogger;
import app.licensing.AppListHelper;
import app.lookup2.AppSettingsActivity;
import app.tables2.LicenseStrings;

import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.SimpleNotification;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.AddAppActivity;
import com.mc.headphones.ui.appsettings.AppGeneralSettingsActivity;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.List;

public class AppsFragment extends BaseAppsFragment {

    public static interface Callbacks extends AppsListener {
    }

    /**
     * Time in ms of the last reload that ran; starting at 0 lets the first refreshAppsList call
     * through.
     */
    public long lastReloadTime;
    public Callbacks callbacks;
    public final String tag = getClass().getSimpleName();
    /**
     * Listens for the local broadcasts registered in onCreateView: action "10001" refreshes the
     * list, and the other action opens the settings screen for a new rule built from the
     * packageName extra.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that CommonUtils.isNotOwnIntent rejects are dropped before their action is
            // read.
            if (CommonUtils.isNotOwnIntent(intent)) {
                return;
            }
            String action = intent.getAction();
            if ("10001".equals(action)) {
                onAction("10001");
            } else
            if ("e6f9fcef-fd4f-4c3c-8956-5f93ea93dec9".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                // A null or empty package name is ignored, so no settings screen opens.
                if (!TextUtils.isEmpty(packageName)) {
                    SimpleNotification simpleNotification = new SimpleNotification(packageName);
                    Intent settingsIntent = AppSettingsActivity.createIntent(getContext());
                    settingsIntent.putExtra("addCustomContact", true);
                    settingsIntent.putExtra("isNew", true);
                    settingsIntent.putExtra("app", UserPreferences.getInstance(getContext()).toAppExtra(simpleNotification));
                    startActivityForResult(settingsIntent, 10001);
                }
            }
        }
    };

    public AppsFragment() {
    }

    /**
     * Only this constructor sets addAppAction and addAppLabel; the no-arg constructor, which the
     * framework uses when it recreates the fragment, leaves both null.
     */
    public AppsFragment(Context context) {
        addAppAction = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Started from the activity rather than the fragment, so the result with code
                    // 10121 goes to the activity's onActivityResult.
                    getActivity().startActivityForResult(new Intent(getActivity(), AddAppActivity.class), 10121);
                }
            }
        };
        addAppLabel = context.getString(R.string.add_app);
    }

    public static void refreshApps(AppsFragment fragment) {
        fragment.refreshAppsList();
    }

    public static void showNotificationHelpFor(AppsFragment fragment) {
        fragment.showNotificationHelp();
    }

    /**
     * Creates the fragment with an empty arguments bundle through the Context constructor, so the
     * add-app action and label are set.
     */
    public static AppsFragment newInstance(Context context) {
        AppsFragment fragment = new AppsFragment(context);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View setupView(View view) {
        // Without a context nothing is wired, and the stored rootView is returned instead of the
        // passed view.
        if (getContext() == null) {
            return rootView;
        }
        UserPreferences.getInstance(getContext());
        refreshAppsList();
        rootView.findViewById(R.id.buttonWarningNotificationFailed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotificationHelp();
            }
        });
        // The warning stays hidden while this app's notification listener is enabled and is shown
        // otherwise.
        rootView.findViewById(R.id.containerNotificationWarning).setVisibility(CommonUtils.isOwnNotificationListenerEnabled(getContext()) ? View.GONE : View.VISIBLE);
        ViewDialogHelper.getInstance().setClickListenerIfPresent(rootView.findViewById(R.id.relativeMoreOptions), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AppGeneralSettingsActivity.class);
                startActivity(intent);
            }
        });
        updateVisibility();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 10048 is the request sent by showNotificationHelp, so the warning is checked again when
        // the user returns from the listener settings.
        if (requestCode == 10048) {
            rootView.findViewById(R.id.containerNotificationWarning).setVisibility(CommonUtils.isOwnNotificationListenerEnabled(getContext()) ? View.GONE : View.VISIBLE);
        } else if (resultCode == 10001) {
            onAction(String.valueOf(10001));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callbacks; any other context makes attach fail with a
        // RuntimeException carrying its toString().
        if (context instanceof Callbacks) {
            callbacks = (Callbacks) context;
            return;
        }
        throw new RuntimeException(context.toString());
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_apps, container, false);
        // Hidden at first; setupView later sets the real visibility from the listener check.
        view.findViewById(R.id.containerNotificationWarning).setVisibility(View.GONE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("10001");
        intentFilter.addAction("e6f9fcef-fd4f-4c3c-8956-5f93ea93dec9");
        if (getContext() != null) {
            // Any registration error is swallowed so the view is still returned; the receiver then
            // gets no broadcasts.
            try {
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, intentFilter);
            } catch (Exception e) {
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * Handles data returned from the add-app flow. The "app" extra must be a NotificationRule, and
     * a missing extra does nothing.
     */
    public void handleAddAppResult(Intent data) {
        Parcelable parcelableExtra = data.getParcelableExtra("app");
        if (parcelableExtra == null) {
            return;
        }
        NotificationRule h = (NotificationRule) parcelableExtra;
        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
        Intent settingsIntent = AppSettingsActivity.createIntent(getContext());
        // The two packages named in LicenseStrings reuse the stored first-app or default rule,
        // which is re-enabled and logged but not flagged isNew. Any other package is sent on as a
        // new rule.
        if (LicenseStrings.firstAppPackage.equals(h.getPackageName())) {
            AnalyticsLogger.getInstance().log(getContext(), "2ce7f641-6071-46d7-9f80-becc7b16470e", false);
            NotificationRule newRule = userPreferences.getFirstAppRule(getContext());
            newRule.setDisabled(false);
            settingsIntent.putExtra("app", UserPreferences.getInstance(getContext()).toAppExtra(newRule));
        } else if (LicenseStrings.secondAppPackage.equals(h.getPackageName())) {
            AnalyticsLogger.getInstance().log(getContext(), "e8337c54-edb1-4faa-93e5-78c6639323f8", false);
            NotificationRule newRule2 = userPreferences.getDefaultRule(getContext());
            newRule2.setDisabled(false);
            settingsIntent.putExtra("app", UserPreferences.getInstance(getContext()).toAppExtra(newRule2));
        } else {
            settingsIntent.putExtra("isNew", true);
            settingsIntent.putExtra("app", UserPreferences.getInstance(getContext()).toAppExtra(parcelableExtra));
        }
        startActivityForResult(settingsIntent, 10001);
    }

    public final void refreshAppsList() {
        if (rootView == null) {
            return;
        }
        // Skip reloads requested within 500 ms of the previous one
        if (System.currentTimeMillis() - lastReloadTime < 500) {
            return;
        }
        lastReloadTime = System.currentTimeMillis();
        ViewGroup container = rootView.findViewById(R.id.containerAppsList);
        // Rules are read and flattened off the UI thread; only the view changes are posted back
        // through container.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                Context context = getContext();
                // If the fragment has lost its context by the time the thread runs, nothing is
                // rebuilt, even though lastReloadTime is already set.
                if (context == null) {
                    return;
                }
                UserPreferences userPreferences = UserPreferences.getInstance(context);
                final List<NotificationRule> list = AppListHelper.flattenAppList(userPreferences.getAppGroups(context), userPreferences.getCustomRules());
                final AppListHelper rowHelper = new AppListHelper();
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps repeated refreshes from stacking rows. Each rule
                        // adds a row and an 8dp separator, so a list of 3 rules adds 6 views.
                        container.removeAllViews();
                        for (NotificationRule notificationRule : list) {
                            // Rows are built with the activity when one was present at thread
                            // start, and with the fragment context otherwise.
                            View row = rowHelper.createRowView(activity != null ? activity : context, notificationRule);
                            container.addView(row);
                            container.addView(View.inflate(context, R.layout.line_separator_8dp, null));
                        }
                    }
                });
            }
        }).start();
    }

    public final void showNotificationHelp() {
        if (getContext() == null) {
            return;
        }
        // The settings button opens the system notification listener screen with code 10048, which
        // onActivityResult uses to check the warning again; cancel only closes the dialog.
        new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle).setMessage(getString(R.string.help_notification_selfcheck_failed_message)).setTitle(getString(R.string.help_notification_selfcheck_failed_title)).setCancelable(true).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 10048);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Only the "10001" action does anything. The refresh is moved onto the UI thread, and nothing
     * happens when the fragment has no activity.
     */
    public void onAction(final String applicationName) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (applicationName.equals("10001")) {
                        refreshApps(AppsFragment.this);
                    }
                }
            });
        }
    }
}

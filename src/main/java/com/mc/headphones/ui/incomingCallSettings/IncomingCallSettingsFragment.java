/*
 * Shows the incoming-call notification rules as a list of rows and lets the user add rules for
 * single contacts. rebuildCallsList fills the list from UserPreferences: the default and secondary
 * call rules first, then the contact rules when listType is 0. A local refresh broadcast, onResume
 * and the return from the rule editor all go through handleRefreshAction, which runs that rebuild
 * on the UI thread. Adding a rule runs through onActivityResult: the picked contact becomes a
 * ContactCallNotification, which is serialized and passed to AppSettingsActivity as a new rule.
 */
package com.mc.headphones.ui.incomingCallSettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mc.headphones.R;
import com.mc.headphones.model.ContactCallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import app.lookup2.AppSettingsActivity;
import app.licensing.HeadphonesUiUtils;
import app.lookup.AppsListener;
import app.lookup.BaseAppsFragment;
import app.tables5.AppRowHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the inherited addAppAction and addAppLabel in its Context constructor and builds rows into
 * the inherited rootView.
 */
public class IncomingCallSettingsFragment extends BaseAppsFragment {

    /**
     * Adds nothing to AppsListener. onAttach requires the host activity to implement it.
     */
    public interface CallSettingsListener extends AppsListener {
    }

    /**
     * The host activity, cast in onAttach and cleared in onDetach, so no reference is held after
     * detaching.
     */
    public CallSettingsListener listener;

    /**
     * Time in ms of the last accepted rebuild. rebuildCallsList skips any call within 400 ms of
     * it, and refreshCallsList(true) sets it to 0 to force the next rebuild.
     */
    public long lastClickTime;

    // 0 lists the contact rules below the two built-in ones; set from the launch arguments.
    public int listType;

    public final String tag = getClass().getSimpleName();

    /**
     * Registered in onResume and unregistered in onPause, so it receives refresh broadcasts only
     * while the fragment is resumed.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents rejected by CommonUtils.isNotOwnIntent are dropped before the action is
            // checked.
            if (CommonUtils.isNotOwnIntent(intent)) {
                return;
            }

            // Only the refresh action starts a rebuild. The filter built in onResume lists just
            // this action.
            if ("502219f4-d008-4a0b-99fd-f2c0cd9775e3".equals(intent.getAction())) {
        handleRefreshAction("502219f4-d008-4a0b-99fd-f2c0cd9775e3");}
        }
    };

    /**
     * Leaves addAppAction and addAppLabel unset, unlike the Context constructor that newInstance
     * uses.
     */
    public IncomingCallSettingsFragment() {
    }

    /**
     * The arguments bundle is empty, so onCreate's getInt finds no key and returns 0. That value
     * of listType lists the contact rules as well.
     */
    public static IncomingCallSettingsFragment newInstance(Context context) {
        IncomingCallSettingsFragment fragment = new IncomingCallSettingsFragment(context);
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Builds the list with the debounce reset, hides the more-options header and container, and
     * wires the header to toggle the container. It then runs the inherited updateVisibility.
     */
    @Override
    public View setupView(View view) {
        // Initial call to refresh the clickable list
        refreshCallsList(true);

        // Hide the more options sections initially
        ViewDialogHelper.getInstance().applyVisibility(rootView.findViewById(R.id.relativeMoreOptions), View.GONE);
        ViewDialogHelper.getInstance().applyVisibility(rootView.findViewById(R.id.notifMoreOptionsContainer), View.GONE);

        // Listener for more options
        ViewDialogHelper.getInstance().setClickListenerIfPresent(rootView.findViewById(R.id.relativeMoreOptions), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // 0 is neither 1 nor -1, so each click toggles the container.
        toggleMoreOptions(0);}
        });

        // Init user preferences
        initPreferences(view);

        updateVisibility();

        return view;
    }

    /**
     * Result codes are tested before request codes, so a 10085 or 10060 result opens a contact
     * picker whatever request returned it. A pick under 10005 or 10061 opens the rule editor under
     * 10094. Returning from 10094 rebuilds the list. An OK under 10092 rebuilds the list and also
     * sends a second broadcast action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The call-rule editors close with 10085 (add a contact rule) or 10060 (add a disabled one).
        if (resultCode == 10085) {
            pickContact();
        } else if (resultCode == 10060) {
            // Request 10061 marks the picked contact's rule as disabled further down.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 10061);
        } else if (requestCode == 10005 || requestCode == 10061) {
            if (resultCode == Activity.RESULT_OK) { // Pick contact result

                Context context = getContext();

                if (context == null) {
                    return;
                }

                // The picked contact's URI supplies both the stored string and the id, which is
                // its last path segment.
                Uri uri = data.getData();

                String uriStr = uri.toString();
                String id = uri.getLastPathSegment();
                // The label stays empty when the query returns no row.
                String label = "";

                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) { // Want own contact name
                    label = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    cursor.close();
                }

                UserPreferences userPrefs = UserPreferences.getInstance(getContext());

                ContactCallNotification selectedContact = new ContactCallNotification(uriStr, id, label);
                // A new rule copies the default rule's ignore-when-playing flag, which
                // onCreateView sets to true.
                selectedContact.setIgnoreWhenPlaying(userPrefs.getDefaultCallRule().isIgnoreWhenPlaying());

                if (requestCode == 10061) {
                    selectedContact.setDisabled(true);
                }
                // Open the new contact's settings screen
                Intent intent = AppSettingsActivity.createIntent(getContext());
                // The rule goes to the editor serialized under "app" with isNew set. The editor's
                // return then comes back here as request 10094 and rebuilds the list.
                intent.putExtra("app", UserPreferences.getInstance(getContext()).serializeRule(selectedContact));
                intent.putExtra("isNew", true);
                startActivityForResult(intent, 10094);
            }
        } else if (requestCode == 10094) {
            handleRefreshAction("502219f4-d008-4a0b-99fd-f2c0cd9775e3");
        } else if (requestCode == 10092) {
            if (resultCode == Activity.RESULT_OK) {
                handleRefreshAction("502219f4-d008-4a0b-99fd-f2c0cd9775e3");
                CommonUtils.sendActionBroadcast(getContext(), "2cf7aa6a-3c3b-4107-b27b-b5ac77f4f4b7");
            }
        }
    }

    /**
     * Throws for any host that does not implement CallSettingsListener, so the fragment can only
     * run inside such an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CallSettingsListener) {
            listener = (CallSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, listType keeps its default of 0.
        if (getArguments() != null) {
            listType = getArguments().getInt("e5a7d994-d61f-44e3-80a8-cc792fef14ca");
        }
    }

    /**
     * Sets ignore-when-playing on both built-in rules each time the view is created, before any
     * row is built from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_calls, container, false);

        boolean invalidatedCache = false;

        UserPreferences userPrefs = UserPreferences.getInstance(getContext());

        if (!userPrefs.getDefaultCallRule().isIgnoreWhenPlaying()) {
            userPrefs.getDefaultCallRule().setIgnoreWhenPlaying(true);
            invalidatedCache = true;
        }

        if (!userPrefs.getSecondaryCallRule().isIgnoreWhenPlaying()) {
            userPrefs.getSecondaryCallRule().setIgnoreWhenPlaying(true);
            invalidatedCache = true;
        }

        // Save only when a default was changed
        if (invalidatedCache) {
            userPrefs.savePreferences(getContext());
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from unregistering is swallowed.
        try {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(refreshReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Registers for the refresh action and then rebuilds at once, because broadcasts sent while
     * paused were not received.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("502219f4-d008-4a0b-99fd-f2c0cd9775e3");
        try {
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(refreshReceiver, filter);
        } catch (Exception ignored) {
        }
        handleRefreshAction("502219f4-d008-4a0b-99fd-f2c0cd9775e3");
    }

    public final void initPreferences(View view) {
        UserPreferences userPrefs = UserPreferences.getInstance(getContext());
    }

    /**
     * Clears containerCallsList and adds one row per rule through AppRowHelper, with separators
     * between rows. Returns without change when there is no root view, no context, or the 400 ms
     * debounce blocks it.
     */
    public final void rebuildCallsList() {
        if (rootView == null) {
            return;
        }
        Activity activity = getActivity();
        Context context = getContext();

        if (context == null) {
            return;
        }

        if (System.currentTimeMillis() - this.lastClickTime < 400) { // Debounce repeated rebuilds
            return;
        }
        // Stamped before building, so a second refresh inside the window is dropped. For example,
        // a rebuild at 1000 ms blocks calls until 1400 ms.
        this.lastClickTime = System.currentTimeMillis();

        UserPreferences userPrefs = UserPreferences.getInstance(getContext());
        List<NotificationRule> notificationList = new ArrayList<>();

        List<NotificationRule> rules = new ArrayList<>();
        rules.add(userPrefs.getDefaultCallRule());
        rules.add(userPrefs.getSecondaryCallRule());

        // Any listType other than 0 shows only the two built-in rules.
        if (listType == 0) {
            rules.addAll(userPrefs.getContactCallRules());
        }

        notificationList.addAll(rules);

        AppRowHelper headphoneAppRowFactory = new AppRowHelper();

        ViewGroup invokeAppTableContainer = rootView.findViewById(R.id.containerCallsList);
        invokeAppTableContainer.removeAllViews();

        int count = notificationList.size();

        for (NotificationRule rule : notificationList) {
            // Rows use the activity as their context when there is one, and the fragment's context
            // otherwise.
            Context appContext = activity == null ? context : activity;
            invokeAppTableContainer.addView(headphoneAppRowFactory.createRow(appContext, rule));

            // Separator after every row, except after the last one in a partial list
            if (listType == 0 || count > 1) {
                invokeAppTableContainer.addView(View.inflate(context, R.layout.line_separator_8dp, null));
            }
            // count is the number of rows still to add, this one included. With listType 1 and two
            // rules, the first row sees 2 and gets a separator, and the second sees 1 and gets
            // none.
            count--;
        }
    }

    /**
     * true zeroes lastClickTime so the rebuild skips the debounce. false leaves the debounce in
     * force.
     */
    public final void refreshCallsList(boolean isCalled) {
        if (isCalled) {
            this.lastClickTime = 0;
        }
        rebuildCallsList();
    }

    /**
     * The result comes back to onActivityResult as request 10005, which creates an enabled contact
     * rule.
     */
    public void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 10005);
    }

    // forced: 1 shows, -1 hides, anything else toggles
    public final void toggleMoreOptions(final int forced) {
        View rootView = this.rootView;

        // Returns when there is no root view or the layout lacks the container.
        if (rootView == null || rootView.findViewById(R.id.notifMoreOptionsContainer) == null) {
            return;
        }

        // && binds tighter than ||. The container shows when forced is 1, or when forced is not -1
        // and it is currently gone. Otherwise it hides.
        if (forced == 1 || forced != -1 && rootView.findViewById(R.id.notifMoreOptionsContainer).getVisibility() == View.GONE) {
            rootView.findViewById(R.id.notifMoreOptionsContainer).setVisibility(View.VISIBLE);

            ((ImageView) rootView.findViewById(R.id.imageViewIconMoreArrow)).setImageResource(R.drawable.drawer_down);

            final View moreOptionsLayout = rootView.findViewById(R.id.relativeMoreOptions);

            // When shown, the nearest scrollable ancestor scrolls the header to the top. The
            // scroll is posted so it runs after the current UI work.
            final View scrollable = HeadphonesUiUtils.findScrollableAncestor(moreOptionsLayout);

            if (scrollable != null) {
                scrollable.post(new Runnable() {
                    @Override
                    public void run() {
                        // A forced show jumps straight there. A toggle scrolls smoothly when the
                        // ancestor is a ScrollView.
                        if (forced != 1 && scrollable instanceof ScrollView) {
                            ((ScrollView) scrollable).smoothScrollTo(0, moreOptionsLayout.getTop());
                        } else {
                            scrollable.scrollTo(0, moreOptionsLayout.getTop());
                        }
                    }
                });
            }

        } else {
            rootView.findViewById(R.id.notifMoreOptionsContainer).setVisibility(View.GONE);

            ((ImageView) rootView.findViewById(R.id.imageViewIconMoreArrow)).setImageResource(R.drawable.drawer_left);
        }
    }

    /**
     * Does nothing when getActivity() is null. Otherwise the rebuild runs on the UI thread, and
     * only for the refresh action.
     */
    public void handleRefreshAction(final String action) {
        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action.equals("502219f4-d008-4a0b-99fd-f2c0cd9775e3")) {
                        rebuildCallsList();
                    }
                }
            });
        }
    }

    /**
     * Sets the inherited add action to open the contact picker and reads its label from resources,
     * so context must not be null.
     */
    public IncomingCallSettingsFragment(Context context) {
        addAppAction = new Runnable() {
            @Override
            public void run() {
        pickContact();}
        };

        addAppLabel = context.getString(R.string.main_add_custom_contact);
    }
}

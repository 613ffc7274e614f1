/*
 * Lets the user pick an app and returns it to the caller as a Parcelable NotificationRule in the
 * result intent. Installed apps are read on a background thread by queryInstalledApps, which
 * filters them by the search text, sorts them by label and marks rows whose labels collide. The
 * result is then posted to the main thread and handed to AppListAdapter. Each edit of the search
 * box restarts a 500 ms timer before reloading, and a generation counter lets only the newest load
 * reach the list. pickMode comes from the launching intent, changes which built-in rows appear and
 * what a pick logs, and is sent back with the result.
 */
package com.mc.headphones.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tables2.LicenseStrings;

import com.bumptech.glide.Glide;
import com.mc.headphones.R;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.SimpleNotification;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.licensing.HeadphonesUiUtils;

import app.util.CommonUtils;

import androidx.appcompat.app.AppCompatActivity;

import analytics.AnalyticsLogger;

import com.mc.headphones.helper.EventLogger;

public class AddAppActivity extends AppCompatActivity {

    /**
     * Read on the loading thread by queryInstalledApps, so it must be assigned in onCreate before
     * the first load starts, as it is.
     */
    public EditText searchBox;

    /**
     * One row of the list: a package and its display label. duplicate is set when another row has
     * an equal label, and it makes the row show its package name.
     */
    public static class AppItem {
        public boolean duplicate;
        public String packageName;
        public String label;

        public AppItem(String packageName, String label) {
            this.packageName = packageName;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses the label only, so two packages with the same label compare equal;
            // queryInstalledApps relies on this with indexOf to find duplicates.
            if (o instanceof AddAppActivity.AppItem)
                return label.equals(((AddAppActivity.AppItem) o).label);
            else
                return super.equals(o);
        }
    }

    /**
     * Keeps its own copy of the rows, so changes to the activity's apps list appear only after
     * setItems is called.
     */
    public class AppListAdapter extends RecyclerView.Adapter {
        public final List<AppItem> items = new ArrayList<>();
        public final LayoutInflater inflater;
        public final ObjectCallback listener;

        public AppListAdapter(final Context context, final List<AppItem> items,
                              final ObjectCallback listener) {
            inflater = LayoutInflater.from(context);
            this.items.addAll(items);
            this.listener = listener;
        }

        /**
         * Empties only the adapter's copy; the caller must still call notifyDataSetChanged, as the
         * search handler does.
         */
        public void clearItems() {
            this.items.clear();
        }

        public void setItems(List<AppItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(final int position) {
            // The id is just the row position, so it changes whenever the list is reloaded.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            AppItem item = items.get(position);

            if (item == null)
                return;

            // The two built-in packages are not installed apps, so they get bundled icons and
            // never show a package line.
            if (item.getPackageName().equals(LicenseStrings.nativeSmsPackage)) { // native SMS
                Glide.with(AddAppActivity.this).load(R.drawable.icon_sms_native).into(viewHolder.iconView);
                viewHolder.labelView.setText(item.getLabel());
                viewHolder.detailsView.setVisibility(View.GONE);
            } else if (item.getPackageName().equals(LicenseStrings.genericAppPackage)) { // this is generic
                Glide.with(AddAppActivity.this).load(R.drawable.icon_app_generic).into(viewHolder.iconView);
                viewHolder.labelView.setText(item.getLabel());
                viewHolder.detailsView.setVisibility(View.GONE);
            } else {
                // If the package lookup throws, the row gets the generic icon and the stored label.
                try {
                    PackageManager pm = getPackageManager();
                    // getApplicationInfo raises NameNotFoundException when the package is no
                    // longer installed.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA);

                    Glide.with(AddAppActivity.this).load(pm.getApplicationIcon(applicationInfo)).into(viewHolder.iconView);

                    viewHolder.labelView.setText(item.getLabel());
                    // Only rows that share a label show their package name, so the user can tell
                    // them apart.
                    if (item.duplicate) {
                        viewHolder.detailsView.setText(item.getPackageName());
                        viewHolder.detailsView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.detailsView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Glide.with(AddAppActivity.this).load(R.drawable.icon_app_generic).into(viewHolder.iconView);
                    viewHolder.labelView.setText(item.getLabel());
                    viewHolder.detailsView.setVisibility(View.GONE);
                }
            }

            // The listener is set again on every bind and reads the holder's position at click
            // time, because the bound position can be stale after the list changes.
            viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition returns -1 while the holder is detached from the
                        // data; items.get(-1) then throws, the catch swallows it and the click
                        // does nothing.
                        int position = holder.getAdapterPosition();
                        if (listener != null) {
                            ObjectCallback l = listener;
                            l.onValue(items.get(position));
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.list_addapp_row_layout, parent, false);
            AppViewHolder appViewHolder = new AppViewHolder(v);
            return appViewHolder;
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public final View rowView;
            public final ImageView iconView;
            public final TextView labelView;
            public final TextView detailsView;

            public AppViewHolder(View view) {
                super(view);
                this.rowView = view.findViewById(R.id.view);
                this.iconView = view.findViewById(R.id.appIcon);
                this.labelView = view.findViewById(R.id.appName);
                this.detailsView = view.findViewById(R.id.appDetails);
            }
        }
    }

    // 0 adds the built-in entries, 12 picks a calendar app
    public int pickMode = 0;

    public AppListAdapter adapter;
    /**
     * The rows from the last load that finished; it is changed only inside the main-thread post of
     * loadAppsInBackground.
     */
    public final ArrayList<AddAppActivity.AppItem> apps = new ArrayList<>();
    /**
     * Incremented by every load, and a load whose number is no longer the latest drops its result.
     * For example, if typing starts loads 3 and 4 and load 3 finishes last, its post sees 3 != 4
     * and returns.
     */
    private int loadGeneration = 0;

    /**
     * With no stored rule for the package a NotificationRule is built, otherwise a
     * SimpleNotification; both get defaults from applyAppDefaults.
     */
    public final NotificationRule buildModel(AddAppActivity.AppItem item) {
        NotificationRule model = null;

        if (UserPreferences.getInstance(getApplicationContext()).getAppRule(item.getPackageName()) == null) {
            model = new NotificationRule(item.getPackageName(), item.getLabel());
        } else {
            model = new SimpleNotification(item.getPackageName(), item.getLabel());
        }

        // The defaults are applied after the concrete class is chosen, so both kinds go through
        // the same call.
        model.applyAppDefaults(getApplicationContext());

        if (isSmartHomeApp(model)) {
            model.setSmartHomeApp(true);
        }

        return model;
    }

    /**
     * Matches by substring on the lowercased package, so any package containing that text counts,
     * for example com.xiaomi.smarthome.extra.
     */
    public final boolean isSmartHomeApp(NotificationRule model) {
        String tmp = model.getPackageName().toLowerCase();
        String SMARTHOME = "com.xiaomi.smarthome";

        if (tmp.contains(SMARTHOME))
            return true;

        return false;
    }


    /**
     * Runs on the loading thread and returns a raw list of AppItem. The filter is a
     * case-insensitive substring match on the label, and empty search text keeps every app.
     */
    public ArrayList queryInstalledApps() {
        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        final String filterStr = searchBox.getText().toString().toLowerCase();
        final boolean useFilter = !TextUtils.isEmpty(filterStr);

        ArrayList items = new ArrayList();

        for (ApplicationInfo applicationInfo : packages) {
            try {
                // An app whose label cannot be read throws here and is skipped by the catch below.
                String label = pm.getApplicationLabel(applicationInfo).toString();
                if (!useFilter || label.toLowerCase().contains(filterStr)) {
                    AppItem item = new AppItem(applicationInfo.packageName, label);

                    // indexOf finds the first earlier row with the same label, and both that row
                    // and the new one are marked. With three apps labelled Mail, the second marks
                    // the first and itself, then the third marks the first again and itself.
                    int existsIndex = items.indexOf(item);
                    if (existsIndex >= 0) {
                        AddAppActivity.AppItem existsAppItem = (AddAppActivity.AppItem) items.get(existsIndex);
                        existsAppItem.duplicate = item.duplicate = true;
                    }

                    // A duplicate is still added, so each package keeps a row of its own.
                    items.add(item);
                }
            } catch (Exception e) {
                continue;
            }
        }

        // sort by name
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AddAppActivity.AppItem item1 = (AddAppActivity.AppItem) o1;
                AddAppActivity.AppItem item2 = (AddAppActivity.AppItem) o2;
                // Labels are ordered alphabetically regardless of case; equal labels keep their
                // load order because Collections.sort is stable.
                return item1.getLabel().compareToIgnoreCase(item2.getLabel());
            }
        });

        // add fake internal apps

        if (pickMode == 0) {
            // Each built-in row is gated by its own AnalyticsLogger flag, and both are inserted at
            // index 0 after sorting. When both are added, the generic row ends up first and the
            // SMS row second.
            if (AnalyticsLogger.getInstance().isEnabled(getApplicationContext(), "2ce7f641-6071-46d7-9f80-becc7b16470e"))
                items.add(0, new AddAppActivity.AppItem(LicenseStrings.nativeSmsPackage, getString(R.string.app_sms_native)));

            // add if no filter text
            if (TextUtils.isEmpty(filterStr)) {
                // The generic row is added only when the search box is empty, while the SMS row
                // above ignores the search text.
                if (AnalyticsLogger.getInstance().isEnabled(getApplicationContext(), "e8337c54-edb1-4faa-93e5-78c6639323f8"))
                    items.add(0, new AddAppActivity.AppItem(LicenseStrings.genericAppPackage, getString(R.string.app_generic)));
            }
        }

        return items;
    }

    /**
     * Called on the main thread from onCreate and from the search handler; loadGeneration is
     * raised here and compared again in a main-thread post.
     */
    public final void loadAppsInBackground() {
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan covers every installed package, so it runs here rather than on the main
                // thread.
                final ArrayList result = queryInstalledApps();

                // If the activity is closing, the result is dropped without touching any views.
                if (isDestroyed() || isFinishing()) return;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer load has started since this one began, so this result is
                        // discarded.
                        if (generation != loadGeneration) return;
                        apps.clear();
                        apps.addAll(result);
                        // The search handler shows the loading text before each reload, and it is
                        // hidden once results arrive.
                        findViewById(R.id.textViewLoading).setVisibility(View.GONE);
                        adapter.setItems(apps);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_add_app);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_select_app));

        int color = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        if (getIntent() != null) {
            // Without the extra, pickMode stays 0.
            pickMode = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", 0);
        }

        final Handler handler = new Handler(Looper.getMainLooper());

        searchBox = findViewById(R.id.editTextSearch);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing pending posts means a reload runs only 500 ms after the last keystroke.
                // For example, keys typed at 0, 200 and 400 ms give a single reload at 900 ms.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The old rows are cleared and the loading text is shown before the load
                        // starts, so earlier results do not linger during the search.
                        adapter.clearItems();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.textViewLoading).setVisibility(View.VISIBLE);
                        loadAppsInBackground();
                    }
                }, 500);
            }
        });

        // The adapter starts with the still-empty apps list; the first load fills it.
        adapter = new AppListAdapter(this, apps, new ObjectCallback() {
            @Override
            public void onValue(Object o) {
                onAppPicked((AppItem) o);
            }

            public void onAppPicked(AddAppActivity.AppItem appItem) {
                Toast.makeText(AddAppActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();

                Intent result = new Intent();
                // The cast needs the built model to be Parcelable, otherwise this throws
                // ClassCastException.
                result.putExtra("app", (Parcelable) buildModel(appItem));
                result.putExtra("extra", pickMode);
                setResult(RESULT_OK, result);

                // Only calendar picks log the chosen package.
                if (pickMode == 12)
                    EventLogger.logEventWithValue(getApplicationContext(), "calendarApp", appItem.packageName);

                finish();
            }

        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.home_recycler_divider);
        // The divider is added only when the drawable resolves, inset 4 dp on the left and right.
        if (drawable != null) {
            int dim = CommonUtils.dpToPx(this, 4.0f);
            dividerItemDecoration.setDrawable(new InsetDrawable(drawable, dim, 0, dim, 0));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // Started only after the adapter exists, because the posted result calls adapter.setItems.
        loadAppsInBackground();

        if (pickMode == 12) {
            // Set after the general title above, so it replaces that title in calendar mode.
            getSupportActionBar().setTitle(getResources().getString(R.string.app_calendar_pick));

            ViewDialogHelper.getInstance().showAlertWithTitle(this, getString(R.string.notice_alert_title),
                    getString(R.string.app_calendar_pick));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

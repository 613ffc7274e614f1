/*
 * Lists one editable DeviceProfile per DeviceType other than BLANK. In each row the user can
 * rename the profile, switch its custom icon on, pick that icon, and open the vibration editor.
 * onCreate reuses the stored profile from getNavigationIcons() when needsRename is true for it,
 * otherwise it builds a fresh one. The listeners each row sets when bound edit these profiles in
 * place. selectedIcon marks the profile whose vibration editor was opened; it survives recreation
 * as a list index and is enabled when the editor returns RESULT_OK. onDestroy clears the stored
 * map and writes back only the profiles whose needsRename is true, so edits are persisted when the
 * screen is destroyed.
 */
package com.mc.headphones.ui.navigation.gmaps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.customVibration.CustomVibrationV2Activity;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.StringCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.lookup2.IconPicker;
import app.navigation.DeviceProfile;
import app.navigation.DeviceType;
import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

public class GMapsIconActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public IconAdapter iconAdapter;
    /**
     * Set by openCustomVibration and by tapping a row's icon container; onActivityResult
     * dereferences it, so it must be set before request 10152 returns.
     */
    public DeviceProfile selectedIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_gmaps_icon);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.choose));

        int color = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        UserPreferences userPreferences = UserPreferences.getInstance(this.getApplicationContext());
        List<DeviceProfile> icons = new ArrayList<>();
        // Row order follows DeviceType.values() minus BLANK; the saved selection index relies on
        // this order being rebuilt identically.
        for (DeviceType type: DeviceType.values()) {
            if (type != DeviceType.BLANK) {
                // The stored map is keyed by type id, and a stored profile is used only if
                // needsRename holds, matching what onDestroy stores.
                DeviceProfile profile = (DeviceProfile) userPreferences.getNavigationIcons().get(type.getId());
                if (profile != null && profile.needsRename(GMapsIconActivity.this)) {
                    icons.add(profile);
                } else {
                    icons.add(new DeviceProfile(GMapsIconActivity.this, type));
                }
            }
        }

        recyclerView = findViewById(R.id.recyclerView);
        iconAdapter = new IconAdapter(icons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(iconAdapter);

        if (savedInstanceState != null) {
            // The default of -1 means none was saved, e.g. a saved 2 selects the third rebuilt
            // profile.
            int selected = savedInstanceState.getInt("selectedIcon", -1);
            if (selected >= 0) {
                selectedIcon = icons.get(selected);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedIcon != null) {
            // indexOf returns -1 when the profile is absent, which onCreate treats as no
            // selection.
            outState.putInt("selectedIcon", iconAdapter.icons.indexOf(selectedIcon));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // update profiles in user preferences
        UserPreferences userPreferences = UserPreferences.getInstance(this.getApplicationContext());
        // Clearing first drops profiles whose needsRename is now false, so only those it reports
        // true are kept.
        userPreferences.getNavigationIcons().clear();
        for (DeviceProfile p: (List<DeviceProfile>) iconAdapter.icons) {
            if (p.needsRename(this)) {
                userPreferences.getNavigationIcons().put(p.getId(), p);
            }
        }

        userPreferences.savePreferences(this.getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gmaps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_reset) {
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.notice_alert_title))
                    .setMessage(getString(R.string.are_you_sure))
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // reset
                            UserPreferences userPreferences = UserPreferences.getInstance(GMapsIconActivity.this.getApplicationContext());
                            // Reset empties and saves the stored map before the screen closes.
                            userPreferences.getNavigationIcons().clear();
                            userPreferences.savePreferences(GMapsIconActivity.this.getApplicationContext());
                            // onDestroy saves the rows again, so they must not hold the old profiles.
                            iconAdapter.icons.clear();
                            finish();
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10152 is the request code used by openCustomVibration; only the enabled flag of the
        // selected profile's settings is set here, and the list is redrawn to show it.
        if (requestCode == 10152 && resultCode == RESULT_OK) {
            selectedIcon.getSettings(true).setEnabled(true);
            iconAdapter.notifyDataSetChanged();
        }
    }

    public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
        /**
         * The same list object built in onCreate, which onDestroy and the reset dialog also use.
         */
        public List icons;

        public IconAdapter(List icons) {
            this.icons = icons;
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public View iconCustomContainer;
            public CompoundButton iconCustomCheck;
            public ImageView iconCustomImage;
            public ImageView iconImage;
            public View titleContainer;
            public TextView titleValue;
            public View iconContainer;
            public TextView iconTitle;
            public TextView iconValue;
            public View vibrationContainer;
            public TextView vibrationValue;

            public IconViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;

                iconCustomContainer = rootView.findViewById(R.id.containerIconCustom);
                iconCustomCheck = rootView.findViewById(R.id.checkBoxIconCustom);
                iconCustomImage = rootView.findViewById(R.id.imageViewIconCustom);
                iconImage = rootView.findViewById(R.id.imageViewIcon);
                titleContainer = rootView.findViewById(R.id.containerTitle);
                titleValue = rootView.findViewById(R.id.textViewTitleValue);
                iconContainer = rootView.findViewById(R.id.containerIcon);
                iconValue = rootView.findViewById(R.id.textViewIconValue);
                iconTitle = rootView.findViewById(R.id.textViewIconTitle);
                vibrationContainer = rootView.findViewById(R.id.containerVibration);
                vibrationValue = rootView.findViewById(R.id.textViewVibrationValue);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gmaps_icon_row, parent, false);
            return new IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, final int position) {
            final DeviceProfile profile = (DeviceProfile) icons.get(position);

            UserPreferences.getInstance(GMapsIconActivity.this.getApplicationContext());
            // The custom icon container is hidden on every bind.
            holder.iconCustomContainer.setVisibility(View.GONE);

            holder.iconTitle.setText(GMapsIconActivity.this.getString(R.string.tasker_blurb_icon));
            // getDefaultLevel is used as a drawable resource id for the row's default image.
            holder.iconImage.setImageDrawable(ContextCompat.getDrawable(GMapsIconActivity.this, profile.getDefaultLevel()));

            holder.titleValue.setText(profile.getName());

            holder.iconValue.setText(profile.getDescription());

            holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a text input prefilled with the current name; the callback renames the
                    // profile in place and posts a redraw to the RecyclerView rather than
                    // refreshing inside the callback.
                    ViewDialogHelper.getInstance().showTextInputWithDefault(GMapsIconActivity.this, GMapsIconActivity.this.getString(R.string.app_settings_display_custom_title), "", profile.getName(), new StringCallback() {
                        @Override
                        public void onStringValue(String value) {
                            profile.setName(value);

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    iconAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            });

            holder.iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon area only records the selection; nothing else happens.
                    selectedIcon = profile;
                }
            });

            holder.vibrationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCustomVibration(profile);
                }
            });

            // Shows enabled when the profile reports a configured vibration, otherwise the none
            // label.
            holder.vibrationValue.setText(
                    profile.isConfigured() ? GMapsIconActivity.this.getString(R.string.enabled) : GMapsIconActivity.this.getString(R.string.setting_import_backup_auto_none));

            // The previous listener is detached before setChecked, so a recycled holder does not
            // fire it. The listener posts its refresh rather than notifying inside a bind.
            holder.iconCustomCheck.setOnCheckedChangeListener(null);
            holder.iconCustomCheck.setChecked(profile.isEnabled());
            holder.iconCustomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The posted redraw rebinds rows so the custom image below is shown or hidden
                    // to match.
                    profile.setEnabled(isChecked);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            iconAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });

            // Loading and tinting run only while isActivityAlive reports true, since Glide.with
            // ties the load to this activity.
            IconPicker iconPicker = new IconPicker(profile.getLevel());
            if (HeadphonesUiUtils.isActivityAlive(GMapsIconActivity.this)) {
                Glide.with(GMapsIconActivity.this)
                        .load(iconPicker.getIconSource(GMapsIconActivity.this))
                        .into(holder.iconCustomImage);
                // Both branches set the filter explicitly so a recycled holder does not keep the
                // previous row's tint.
                if (iconPicker.isOriginalColor(GMapsIconActivity.this)) {
                    holder.iconCustomImage.clearColorFilter();
                } else {
                    holder.iconCustomImage.setColorFilter(ContextCompat.getColor(GMapsIconActivity.this, R.color.drawableTintColor));
                }
            }
            holder.iconCustomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser returns an Integer level that becomes the profile's level and
                    // the source of its next IconPicker.
                    AlertDialog dialog = IconPicker.createChooserDialog(GMapsIconActivity.this, new ObjectCallback() {
                        @Override
                        public void onValue(Object value) {
                            applyIcon((Integer) value);
                        }

                        public void applyIcon(Integer value) {
                            profile.setLevel(value);

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    iconAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, GMapsIconActivity.this.getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });

            // The custom image shows only for enabled profiles and follows the check box through
            // the posted redraw.
            holder.iconCustomImage.setVisibility(profile.isEnabled() ? View.VISIBLE : View.GONE);
        }

        /**
         * Records the profile first so onActivityResult knows which one to enable, then sends its
         * settings as the "customVibration" extra under request code 10152.
         */
        public final void openCustomVibration(DeviceProfile data) {
            selectedIcon = data;
            UserPreferences userPreferences = UserPreferences.getInstance(GMapsIconActivity.this.getApplicationContext());
            Intent intent = new Intent(GMapsIconActivity.this, CustomVibrationV2Activity.class);
            intent.putExtra("customVibration",
                    userPreferences.toAppExtra(selectedIcon.getSettings(true)));
            startActivityForResult(intent, 10152);
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }
    }
}

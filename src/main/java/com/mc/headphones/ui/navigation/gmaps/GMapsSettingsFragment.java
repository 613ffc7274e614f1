/*
 * Settings screen for the Google Maps navigation feature, where every control reads its value from
 * the UserPreferences singleton and saves straight back to it on change. onCreateView inflates the
 * layout with the settings block and the notification warning hidden, and setupView then binds
 * switches, a number input, field choosers and help links to it. Field choices come back from
 * GMapsFieldsChooserActivity through onActivityResult, keyed by request code, and the matching
 * summary line is redrawn. A broadcast sent with a callback decides whether the notification
 * warning is shown. The host context must implement GMapsSettingsListener, which onAttach
 * enforces.
 */
package com.mc.headphones.ui.navigation.gmaps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.licensing.AppListHelper;
import app.licensing.HeadphonesUiUtils;
import app.lookup.AppsListener;
import app.lookup.BaseAppsFragment;
import app.navigation.NavigationStep;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.helper.BiObjectCallback;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.ViewDialogHelper;

/**
 * Extends BaseAppsFragment and relies on its rootView field, which the anonymous listeners reach
 * through GMapsSettingsFragment.this.rootView.
 */
public class GMapsSettingsFragment extends BaseAppsFragment {

    /**
     * Adds nothing to AppsListener; it exists so onAttach can require the host to implement this
     * specific type.
     */
    public interface GMapsSettingsListener extends AppsListener {
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    public GMapsSettingsListener listener;

    /**
     * Attaches an empty arguments bundle; the fragment takes no parameters.
     */
    public static GMapsSettingsFragment newInstance() {
        GMapsSettingsFragment fragment = new GMapsSettingsFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    public GMapsSettingsFragment() {
    }

    /**
     * The remind-mode row and its divider line are shown only when keep-display-on is off, e.g.
     * keep-on true gives GONE for both views. The keep-display-on switch calls this again after
     * each change.
     */
    public final void bindRemindModeVisibility(View rootView) {
        final UserPreferences userPreferences = UserPreferences.getInstance(getContext());

        if (userPreferences.isGMapsKeepDisplayOn() == false) {
            View relativeRemindMode = rootView.findViewById(R.id.relativeRemindMode);
            relativeRemindMode.setVisibility(View.VISIBLE);

            View lineRemindMode = rootView.findViewById(R.id.lineRemindMode);
            lineRemindMode.setVisibility(View.VISIBLE);
        } else {
            View relativeRemindMode = rootView.findViewById(R.id.relativeRemindMode);
            relativeRemindMode.setVisibility(View.GONE);

            View lineRemindMode = rootView.findViewById(R.id.lineRemindMode);
            lineRemindMode.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the remind distance inside the localized template; if formatting throws, an English
     * fallback with the same placeholder is used, so a distance of 200 reads "Remind every 200
     * meters or when next direction change".
     */
    public final void bindRemindDistance(View rootView) {
        final UserPreferences userPreferences = UserPreferences.getInstance(getContext());
        TextView textViewRemindModeValue = (TextView) rootView.findViewById(R.id.textViewRemindModeValue);

        try {
            textViewRemindModeValue.setText(String.format(getString(R.string.maps_remind_distance), String.valueOf(userPreferences.getGMapsRemindDistance())));
        } catch (Exception e) {
            e.printStackTrace();
            textViewRemindModeValue.setText(String.format("Remind every %s meters or when next direction change", String.valueOf(userPreferences.getGMapsRemindDistance())));
        }
    }

    /**
     * Turns the stored text-field selection into a readable list through
     * NavigationStep.formatFieldList; it runs on setup and after the chooser returns with request
     * code 10069.
     */
    public final void bindTextValue(View rootView) {
        final UserPreferences userPreferences = UserPreferences.getInstance(getContext());
        TextView textViewTextValue = (TextView) rootView.findViewById(R.id.textViewTextValue);
        textViewTextValue.setText(NavigationStep.formatFieldList(getContext(), userPreferences.getGMapsTextFields()));
    }

    /**
     * Same as bindTextValue but for the title fields and request code 10068, writing into
     * textViewTitleValue.
     */
    public final void bindTitleValue(View rootView) {
        final UserPreferences userPreferences = UserPreferences.getInstance(getContext());
        TextView textViewTextValue = (TextView) rootView.findViewById(R.id.textViewTitleValue);
        textViewTextValue.setText(NavigationStep.formatFieldList(getContext(), userPreferences.getGMapsTitleFields()));
    }

    /**
     * Binds every control on this.rootView from current preferences; each listener re-reads
     * UserPreferences.getInstance when it fires instead of holding the local copy.
     */
    @Override
    public View setupView(View rootView) {
        final UserPreferences userPreferences = UserPreferences.getInstance(getContext());

        // Loads the installed Maps app icon via PackageManager and Glide; any failure, such as the
        // package not being installed, is swallowed and the image keeps its layout default.
        ImageView imageViewGMapsIcon = (ImageView) this.rootView.findViewById(R.id.imageViewGMapsIcon);
        try {
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(LicenseStrings.GOOGLE_MAPS_PACKAGE, PackageManager.GET_META_DATA);
            Glide.with(getContext()).load(pm.getApplicationIcon(ai)).into(imageViewGMapsIcon);
        } catch (Throwable t) {
        }

        // Master switch for the feature: toggling saves the flag, and the runnable shows or hides
        // the whole settings container and colors or grays the Maps icon to match the saved flag.
        ViewDialogHelper.getInstance().bindSwitchFull(
                this.rootView.findViewById(R.id.relativeEnable),
                this.rootView.findViewById(R.id.switchEnable),
                userPreferences.isGMapsEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                        userPreferences.setGMapsEnabled(isChecked);
                        userPreferences.savePreferences(getContext());
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        final UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                        ImageView imageViewGMapsIcon = (ImageView) GMapsSettingsFragment.this.rootView.findViewById(R.id.imageViewGMapsIcon);

                        if (userPreferences.isGMapsEnabled()) {
                            GMapsSettingsFragment.this.rootView.findViewById(R.id.containerMapsSettings).setVisibility(View.VISIBLE);
                            AppListHelper.restoreIconColor(imageViewGMapsIcon);
                        } else {
                            GMapsSettingsFragment.this.rootView.findViewById(R.id.containerMapsSettings).setVisibility(View.GONE);
                            AppListHelper.grayscaleIcon(imageViewGMapsIcon);
                        }
                    }
                });


        // Persists whether notifications from other apps are ignored; nothing else on screen
        // depends on it.
        ViewDialogHelper.getInstance().bindSwitch(
                this.rootView.findViewById(R.id.relativeIgnoreOtherNotif),
                this.rootView.findViewById(R.id.switchIgnoreOtherAppNotif),
                userPreferences.isGMapsIgnoreOtherNotif(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                        userPreferences.setGMapsIgnoreOtherNotif(isChecked);
                        userPreferences.savePreferences(getContext());
                    }
                });


        // Besides saving, this refreshes the remind-mode row, because that row is only meaningful
        // when the display is not kept on.
        ViewDialogHelper.getInstance().bindSwitch(
                this.rootView.findViewById(R.id.relativeDisplayKeepOn),
                this.rootView.findViewById(R.id.switchDisplayKeepDisplayOn),
                userPreferences.isGMapsKeepDisplayOn(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                        userPreferences.setGMapsKeepDisplayOn(isChecked);
                        userPreferences.savePreferences(getContext());
                        bindRemindModeVisibility(GMapsSettingsFragment.this.rootView);
                    }
                });


        // Visibility is applied before the number input is bound, so the row starts in the state
        // that matches the stored preference.
        bindRemindModeVisibility(this.rootView);
        // Number dialog for the remind distance: SafeIntGetter supplies the current stored value,
        // and IntCallback saves the new one and rewrites the summary text.
        ViewDialogHelper.getInstance().bindNumberInput(this.rootView.findViewById(R.id.relativeRemindMode),
                getContext(),
                getString(R.string.remind_every),
                new SafeIntGetter() {
                    @Override
                    public int computeInt() {
                        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                        return userPreferences.getGMapsRemindDistance();
                    }
                },
                new IntCallback() {
                    @Override
                    public void onIntValue(int value) {
                        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                        userPreferences.setGMapsRemindDistance(value);
                        userPreferences.savePreferences(getContext());

                        bindRemindDistance(GMapsSettingsFragment.this.rootView);
                    }
                },
                null,
                "");
        // Fills the summary once at setup; later updates come from the IntCallback above.
        bindRemindDistance(this.rootView);


        // Opens the field chooser with the current title selection under the "items" extra; the
        // result comes back to onActivityResult under request code 10068.
        ViewDialogHelper.getInstance().setOnClickRunnable(this.rootView.findViewById(R.id.relativeTitle), new Runnable() {
            @Override
            public void run() {
                final UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                Intent fieldsIntent = new Intent(getContext(), GMapsFieldsChooserActivity.class);
                fieldsIntent.putExtra("items", userPreferences.getGMapsTitleFields());
                startActivityForResult(fieldsIntent, 10068);
            }
        });
        bindTitleValue(this.rootView);


        // Same flow for the body text fields, using request code 10069 so onActivityResult can
        // tell the two choosers apart.
        ViewDialogHelper.getInstance().setOnClickRunnable(this.rootView.findViewById(R.id.relativeText), new Runnable() {
            @Override
            public void run() {
                final UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                Intent fieldsIntent = new Intent(getContext(), GMapsFieldsChooserActivity.class);
                fieldsIntent.putExtra("items", userPreferences.getGMapsTextFields());
                startActivityForResult(fieldsIntent, 10069);
            }
        });
        bindTextValue(this.rootView);


        // Opens GMapsIconActivity for the navigation icon settings.
        this.rootView.findViewById(R.id.relativeIcons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gmapsIconIntent = new Intent(getContext(), GMapsIconActivity.class);
                startActivity(gmapsIconIntent);
            }
        });
        this.rootView.findViewById(R.id.relativeVibrations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gmapsIconIntent = new Intent(getContext(), GMapsIconActivity.class);
                startActivity(gmapsIconIntent);
            }
        });
        // Hands the translation page to whatever app handles ACTION_VIEW for that web address.
        this.rootView.findViewById(R.id.relativeHelpTranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/link/translateMaps.php"));
                startActivity(browserIntent);
            }
        });
        this.rootView.findViewById(R.id.relativeHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path appended to the base URL is decoded from shifted integers
                String url = LicenseStrings.getBaseUrl() +
                        new Object(){
                            @Override
                            public String toString() {
                                // Builds 26 bytes, each the low byte of an unsigned right shift of
                                // a constant, and turns them into a String with the platform
                                // default charset.
                                byte[] buf = new byte[26];
                                buf[0] = (byte) ((-1724612952) >>> 15);
                                buf[1] = (byte) ((-787035361) >>> 9);
                                buf[2] = (byte) ((-1716434994) >>> 18);
                                buf[3] = (byte) ((256707460) >>> 3);
                                buf[4] = (byte) ((-613404877) >>> 8);
                                buf[5] = (byte) ((-896420081) >>> 10);
                                buf[6] = (byte) ((1712761665) >>> 20);
                                buf[7] = (byte) ((1815634597) >>> 15);
                                buf[8] = (byte) ((486093255) >>> 22);
                                buf[9] = (byte) ((452726233) >>> 19);
                                buf[10] = (byte) ((-2089749475) >>> 19);
                                buf[11] = (byte) ((-235979329) >>> 2);
                                buf[12] = (byte) ((-416689268) >>> 10);
                                buf[13] = (byte) ((1778282547) >>> 24);
                                buf[14] = (byte) ((-1221798932) >>> 13);
                                buf[15] = (byte) ((1770069044) >>> 24);
                                buf[16] = (byte) ((1876790925) >>> 10);
                                buf[17] = (byte) ((-1943394219) >>> 21);
                                buf[18] = (byte) ((-817783526) >>> 6);
                                buf[19] = (byte) ((1446589572) >>> 7);
                                buf[20] = (byte) ((-2004742661) >>> 5);
                                buf[21] = (byte) ((871419356) >>> 5);
                                buf[22] = (byte) ((787310267) >>> 24);
                                buf[23] = (byte) ((-1931422462) >>> 17);
                                buf[24] = (byte) ((2017150955) >>> 11);
                                buf[25] = (byte) ((1909253898) >>> 4);
                                return new String(buf);
                            }
                        }.toString();

                // Opens the in-app browser with three extras keyed by fixed UUID strings: the
                // localized help title, the integer 2, and the assembled URL.
                Intent htmlViewerIntent = new Intent(getContext(), WebBrowserActivity.class);
                htmlViewerIntent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                htmlViewerIntent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                htmlViewerIntent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
                startActivity(htmlViewerIntent);
            }
        });

        // Dismissing only hides the warning in this view; the next setupView sends the broadcast
        // again and may show it again.
        this.rootView.findViewById(R.id.buttonWarningNotificationFailed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View rootView = GMapsSettingsFragment.this.rootView;
                rootView.findViewById(R.id.containerNotificationWarning).setVisibility(View.GONE);
            }
        });

        // The warning stays visible unless the broadcast is answered with a positive result
        CommonUtils.sendActionBroadcastWithCallback(getContext(), "adef7e89-3ced-4877-913c-60ca78202524", "66098c72-321b-46ac-9223-0261aacdaa51", new BiObjectCallback() {
            @Override
            public void onValues(Object o, Object o2) {
                handle((Intent) o, (Boolean) o2);
            }

            // Both the delivered flag and the "result" extra must be true to hide the warning;
            // e.g. mapsFound true with no "result" extra gives the default false, so the warning
            // becomes visible.
            public void handle(final Intent intent, Boolean mapsFound) {
                final boolean success = mapsFound && intent.getBooleanExtra("result", false);

                // The view change is routed through runOnUiThreadIfAlive with the current
                // activity, so the update is skipped or deferred according to that helper when the
                // activity is gone.
                HeadphonesUiUtils.runOnUiThreadIfAlive(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        View rootView = GMapsSettingsFragment.this.rootView;
                        rootView.findViewById(R.id.containerNotificationWarning).setVisibility(success ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }, 1000);

        updateVisibility();

        return rootView;
    }

    /**
     * Handles only RESULT_OK replies; a cancelled chooser leaves the stored fields and the summary
     * unchanged. Example: code 10068 with result stores new title fields, saves them, and redraws
     * textViewTitleValue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10068 &&
                resultCode == Activity.RESULT_OK) {

            final UserPreferences userPreferences = UserPreferences.getInstance(getContext());

            // The chooser returns its selection as a single string under "result", which is stored
            // as-is in the same form the "items" extra was sent.
            String result = data.getStringExtra("result");
            userPreferences.setGMapsTitleFields(result);
            userPreferences.savePreferences(getContext());

            bindTitleValue(rootView);
        } else if (requestCode == 10069 &&
                resultCode == Activity.RESULT_OK) {
            final UserPreferences userPreferences = UserPreferences.getInstance(getContext());

            String result = data.getStringExtra("result");
            userPreferences.setGMapsTextFields(result);
            userPreferences.savePreferences(getContext());

            bindTextValue(rootView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the settings container and the warning start GONE; setupView reveals the container
        // through the enable switch runnable and the warning through the broadcast callback.
        View rootView = inflater.inflate(R.layout.fragment_gmaps, container, false);
        rootView.findViewById(R.id.containerMapsSettings).setVisibility(View.GONE);
        rootView.findViewById(R.id.containerNotificationWarning).setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Fails fast with a RuntimeException naming the host when it does not implement
     * GMapsSettingsListener, so a missing listener shows up when the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof GMapsSettingsListener) {
            listener = (GMapsSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + GMapsSettingsListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // Drops the host reference so the fragment does not keep a detached activity alive.
        super.onDetach();
        listener = null;
    }
}

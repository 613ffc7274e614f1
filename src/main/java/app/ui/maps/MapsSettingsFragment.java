/*
 * Builds a settings screen whose switches and number field take their start values from the
 * UserPreferences singleton and write each change back through savePreferences at once.
 * onCreateView inflates the layout with three sections hidden. setupView then binds the controls,
 * sets the keep-display-on and remind-distance rows, asks over a broadcast whether to show a
 * warning, and raises the license prompt when AccessChecker's code differs from resultCodeFor(50).
 * The static helpers give the anonymous listeners the fragment's rootView, and openHelpPage sets
 * an analytics flag that stops help from opening on its own when the feature is enabled.
 */
package app.ui.maps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.tables2.LicenseStrings;

import com.bumptech.glide.Glide;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.helper.BiObjectCallback;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.SafeIntGetter;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import app.lookup.AppsListener;

import app.analytics.AnalyticsLogger;

import app.tables15.AccessChecker;
import app.license2.LicenseManager;
import app.licensing.AppListHelper;
import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;
import app.lookup.BaseAppsFragment;

public class MapsSettingsFragment extends BaseAppsFragment {
    /**
     * Holds the host activity from onAttach until onDetach and is null outside that span.
     */
    public AppsListener listener;

    /**
     * The arguments Bundle is empty, so the fragment needs no parameters to be rebuilt.
     */
    public static MapsSettingsFragment newInstance() {
        MapsSettingsFragment fragment = new MapsSettingsFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View setupView(View view) {
        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
        ImageView imageViewGMapsIcon = rootView.findViewById(R.id.imageViewGMapsIcon);
        {
            // If the target package is missing or its icon cannot load, the error is swallowed and
            // the layout's own image stays.
            try {
                PackageManager pm = getContext().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(LicenseStrings.MAPS_PACKAGE_NAME, PackageManager.GET_META_DATA);
                Glide.with(getContext()).load(pm.getApplicationIcon(ai)).into(imageViewGMapsIcon);
            } catch (Throwable t) {
                // ignored
            }
        }
        {
            ViewDialogHelper.getInstance().bindSwitchFull(rootView.findViewById(R.id.relativeEnable), rootView.findViewById(R.id.switchEnable), userPreferences.isMapsEnabled(), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                    // The choice is saved before the license and help checks, so it persists even
                    // when the license prompt follows.
                    userPreferences.setMapsEnabled(checked);
                    userPreferences.savePreferences(getContext());

                    if (checked) {
                        int resultCode = new AccessChecker().computeResultCode(getContext());
                        // Enabling with a code other than resultCodeFor(50) shows the license
                        // prompt with request 10174, but the switch and the saved preference stay
                        // on.
                        if (resultCode != AccessChecker.resultCodeFor(50)) {
                            LicenseManager.getInstance().showLicenseRequired(getActivity(), 10174, true);
                        }

                        // Help opens on enable only until openHelpPage has set this flag, so once
                        // the page has been shown this way or from the help row, enabling no
                        // longer opens it.
                        if (!AnalyticsLogger.getInstance().getFlag(getContext(), "9fcbe2ce-c6f4-4f22-b3b3-479f504b3f36")) {
                            launchHelp(MapsSettingsFragment.this);
                        }
                    }

                }
            }, new Runnable() {
                @Override
                public void run() {
                    UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                    ImageView imageViewGMapsIcon = getMapsIconView(MapsSettingsFragment.this).findViewById(R.id.imageViewGMapsIcon);
                    // Shows or hides the settings container and tints the icon by the saved flag,
                    // read again here rather than taken from the switch.
                    if (userPreferences.isMapsEnabled()) {
                        getSettingsView(MapsSettingsFragment.this).findViewById(R.id.containerMapsSettings).setVisibility(View.VISIBLE);
                        AppListHelper.restoreIconColor(imageViewGMapsIcon);
                    } else {
                        getSettingsHideView(MapsSettingsFragment.this).findViewById(R.id.containerMapsSettings).setVisibility(View.GONE);
                        AppListHelper.grayscaleIcon(imageViewGMapsIcon);
                    }
                }
            });
        }
        {
            // This switch only stores the preference; nothing else on the screen depends on it.
            ViewDialogHelper.getInstance().bindSwitch(rootView.findViewById(R.id.relativeIgnoreOtherNotif), rootView.findViewById(R.id.switchIgnoreOtherAppNotif), userPreferences.isMapsIgnoreOtherAppNotif(), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                    userPreferences.setMapsIgnoreOtherAppNotif(checked);
                    userPreferences.savePreferences(getContext());
                }
            });
        }
        {
            ViewDialogHelper.getInstance().bindSwitch(rootView.findViewById(R.id.relativeTTS), rootView.findViewById(R.id.switchTTS), userPreferences.isMapsTTS(), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                    userPreferences.setMapsTTS(checked);
                    userPreferences.savePreferences(getContext());

                    // Speaking needs voice data: the host activity gets the check's answer (10043)
                    // and starts the engine or the voice data install.
                    if (checked && getActivity() != null) {
                        // If no activity handles the check intent, the exception is printed and
                        // the preference stays on.
                        try {
                            getActivity().startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 10043);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        {
            ViewDialogHelper.getInstance().bindSwitch(rootView.findViewById(R.id.relativeDisplayKeepOn), rootView.findViewById(R.id.switchDisplayKeepDisplayOn), userPreferences.isMapsKeepDisplayOn(), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                    userPreferences.setMapsKeepDisplayOn(checked);
                    userPreferences.savePreferences(getContext());

                    // Re-applies the remind row visibility at once so the screen matches the new
                    // keep-display-on value.
                    refreshKeepScreenOn(MapsSettingsFragment.this, getKeepScreenOnView(MapsSettingsFragment.this));
                }
            });
        }
        {
            // Sets the initial remind row visibility from the stored preference, since the switch
            // listener only runs on change.
            updateKeepScreenOn(rootView);
        }
        {
            // The getter reads the stored distance each time it is asked, so the field shows the
            // saved value rather than one captured at bind time.
            ViewDialogHelper.getInstance().bindNumberInput(
                    rootView.findViewById(R.id.relativeRemindMode),
                    getContext(),
                    getString(R.string.remind_every),
                    new SafeIntGetter() {
                        @Override
                        public int computeInt() {
                            return UserPreferences.getInstance(getContext()).getMapsRemindDistanceMeters();
                        }
                    },
                    new IntCallback() {
                        @Override
                        public void onIntValue(int value) {
                            UserPreferences userPreferences = UserPreferences.getInstance(getContext());
                            userPreferences.setMapsRemindDistanceMeters(value);
                            userPreferences.savePreferences(getContext());

                            // The label is rebuilt after saving, so it shows the value just
                            // stored.
                            refreshRemindValue(MapsSettingsFragment.this, getRemindModeView(MapsSettingsFragment.this));
                        }
                    },
                    null,
                    "");
        }
        {
            // Fills the remind label once at setup; later updates go through the IntCallback
            // above.
            updateRemindModeValue(rootView);
        }
        {
            rootView.findViewById(R.id.relativeHelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchHelp(MapsSettingsFragment.this);
                }
            });
        }
        // Dismissing only hides the warning container in this view and stores nothing, so the
        // broadcast reply at the next setup can show it again.
        rootView.findViewById(R.id.buttonWarningNotificationFailed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWarningView(MapsSettingsFragment.this).findViewById(R.id.containerNotificationWarning).setVisibility(View.GONE);
            }
        });

        {
            CommonUtils.sendActionBroadcastWithCallback(getContext(), "adef7e89-3ced-4877-913c-60ca78202524", "66098c72-321b-46ac-9223-0261aacdaa51", new BiObjectCallback() {
                @Override
                public void onValues(Object o1, Object o2) {
                    handleResult((Intent) o1, (Boolean) o2);
                }

                public void handleResult(Intent intent, Boolean isSelectorEnabled) {
                    // The warning is hidden only when both the second value and the reply's
                    // "result" extra are true; for example true with a missing extra gives false
                    // and shows it. A null Boolean would throw on unboxing.
                    final boolean hasAccess = isSelectorEnabled && intent.getBooleanExtra("result", false);
                    // The visibility change goes through the helper with the current activity
                    // instead of touching the view here directly.
                    HeadphonesUiUtils.runOnUiThreadIfAlive(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            getView(MapsSettingsFragment.this).findViewById(R.id.containerNotificationWarning).setVisibility(hasAccess ? View.GONE : View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

        updateVisibility();

        // Posting to rootView queues the prompt on the UI thread to run after setupView has
        // returned.
        if ((new AccessChecker().computeResultCode(getContext())) != AccessChecker.resultCodeFor(50)) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    LicenseManager.getInstance().showLicenseRequired(getActivity(), 10174, true);
                }
            });
        }

        // Returns the view it was given; all lookups above go through rootView.
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not an AppsListener fails at attach time with the host named in the
        // message.
        if (!(context instanceof AppsListener)) {
            throw new RuntimeException(context + " must implement " + AppsListener.class.getSimpleName());
        }

        listener = (AppsListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_maps_generic, container, false);
        // These sections start hidden; setupView and its callbacks decide when the settings
        // container and warning appear.
        v.findViewById(R.id.containerMapsSettings).setVisibility(View.GONE);
        // Both branches of updateKeepScreenOn also hide this text, so it stays hidden on this
        // screen.
        v.findViewById(R.id.textViewKeepScreenOnBandUnsupported).setVisibility(View.GONE);
        v.findViewById(R.id.containerNotificationWarning).setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    /**
     * Like the other static accessors below, it returns the same rootView field for use inside
     * anonymous listeners.
     */
    public static View getView(MapsSettingsFragment activity) {
        return activity.rootView;
    }

    public static void launchHelp(MapsSettingsFragment fragment) {
        fragment.openHelpPage();
    }

    public final void openHelpPage() {
        // The help path suffix is built at run time from a fixed byte table, each byte the low
        // eight bits of a shifted constant, and new String(buf) decodes it with the platform
        // default charset.
        String KEY = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] buf = new byte[15];
                buf[0] = (byte) (-1284712799 >>> 9);
                buf[1] = (byte) (829381876 >>> 16);
                buf[2] = (byte) (1835496900 >>> 24);
                buf[3] = (byte) (-1732792955 >>> 15);
                buf[4] = (byte) (-491553514 >>> 11);
                buf[5] = (byte) (-952649209 >>> 7);
                buf[6] = (byte) (-1227490663 >>> 12);
                buf[7] = (byte) (1637253960 >>> 12);
                buf[8] = (byte) (697594082 >>> 18);
                buf[9] = (byte) (1067561839 >>> 10);
                buf[10] = (byte) (1886095809 >>> 2);
                buf[11] = (byte) (-1162680715 >>> 12);
                buf[12] = (byte) (-493088670 >>> 14);
                buf[13] = (byte) (-2018595564 >>> 5);
                seed = -1011333381;
                buf[14] = (byte) (-1011333381 >>> 15);
                return new String(buf);
            }
        }.toString();

        Intent i = new Intent(getContext(), WebBrowserActivity.class);
        i.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
        i.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        // The browser gets the help title, a fixed integer extra and the full address, made of the
        // base URL from LicenseStrings with KEY appended.
        i.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", LicenseStrings.getHelpBaseUrl() + KEY);
        startActivity(i);

        // The flag is set after startActivity, so it is recorded even if the user leaves the page
        // at once; the enable listener reads it.
        AnalyticsLogger.getInstance().setFlag(getContext(), "9fcbe2ce-c6f4-4f22-b3b3-479f504b3f36", true);
    }

    public final void updateKeepScreenOn(View root) {
        // keeping the display on makes the remind interval irrelevant
        if (UserPreferences.getInstance(getContext()).isMapsKeepDisplayOn()) {
            // The remind row and its divider are removed together so no stray separator stays when
            // keep display on is set.
            root.findViewById(R.id.relativeRemindMode).setVisibility(View.GONE);
            root.findViewById(R.id.lineRemindMode).setVisibility(View.GONE);
            root.findViewById(R.id.textViewKeepScreenOnBandUnsupported).setVisibility(View.GONE);
        } else {
            // Turning keep display on off restores both remind views; the unsupported-band text is
            // hidden in this branch too.
            root.findViewById(R.id.relativeRemindMode).setVisibility(View.VISIBLE);
            root.findViewById(R.id.lineRemindMode).setVisibility(View.VISIBLE);
            root.findViewById(R.id.textViewKeepScreenOnBandUnsupported).setVisibility(View.GONE);
        }
    }

    public static View getSettingsView(MapsSettingsFragment mapsSettingsFragment) {
        return mapsSettingsFragment.rootView;
    }

    public static View getSettingsHideView(MapsSettingsFragment mapsSettingsFragment) {
        return mapsSettingsFragment.rootView;
    }

    public static View getMapsIconView(MapsSettingsFragment mapsSettingsFragment) {
        return mapsSettingsFragment.rootView;
    }

    public static View getRemindModeView(MapsSettingsFragment fragment) {
        return fragment.rootView;
    }

    public static View getKeepScreenOnView(MapsSettingsFragment fragment) {
        return fragment.rootView;
    }

    public final void updateRemindModeValue(View root) {
        UserPreferences userPreferences = UserPreferences.getInstance(getContext());

        {
            TextView textViewRemindModeValue = root.findViewById(R.id.textViewRemindModeValue);
            try {
                // The localized string is a format with one placeholder for the distance; for 500
                // meters the value is passed as the string "500".
                textViewRemindModeValue.setText(String.format(getString(R.string.maps_remind_distance), String.valueOf(userPreferences.getMapsRemindDistanceMeters())));
            } catch (Exception e) {
                e.printStackTrace();
                textViewRemindModeValue.setText(String.format("Remind every %s meters or when next direction change", String.valueOf(userPreferences.getMapsRemindDistanceMeters())));
            }
        }
    }

    public static void refreshKeepScreenOn(MapsSettingsFragment fragment, View root) {
        // A static bridge so anonymous listeners can call the instance method with the view from
        // getKeepScreenOnView.
        fragment.updateKeepScreenOn(root);
    }

    /**
     * A static bridge used by the number input callback after a new distance is saved.
     */
    public static void refreshRemindValue(MapsSettingsFragment fragment, View root) {
        fragment.updateRemindModeValue(root);
    }

    public static View getWarningView(MapsSettingsFragment fragment) {
        return fragment.rootView;
    }

}

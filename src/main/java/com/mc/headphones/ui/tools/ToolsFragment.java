/*
 * Builds the tools screen: switches for a countdown timer, low and high phone battery
 * notifications, and Tasker integration, each with buttons shown only while its switch is on.
 * setupView calls setupListeners, which binds each switch to UserPreferences, saves every change
 * at once and refreshes the dependent visibility. Several handlers also ask the host listener to
 * refresh when a check returns a set value. handleAction keeps the timer switch in sync; onResume
 * calls it directly, and a receiver registered in onResume calls it on a matching action.
 * setTimerEnabled is static, so other code can start or stop the timer and broadcast the change.
 */
package com.mc.headphones.ui.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.CommonUtils;

import app.codec.ByteLookup;
import app.lookup.AppsListener;
import app.lookup.BaseAppsFragment;
import app.tables2.LicenseStrings;
import device.DeviceCheck;
import app.license.LicenseChecker;
import tables.StateTables;

import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.CountdownTimer;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.customNotification.BatteryNotificationActivity;
import com.mc.headphones.ui.helper.ConfigTable;
import com.mc.headphones.ui.helper.ViewDialogHelper;
import com.mc.headphones.ui.timer.TimerSettingsActivity;

/**
 * A fragment to show the Tools GUI.
 */
public class ToolsFragment extends BaseAppsFragment {
	/**
	 * Read only inside the broadcast receiver.
	 */
	private static final String TAG = "a";

	/**
	 * The listener to changes in this fragment.
	 */
	private ToolsListener listener;

	/**
	 * Factory method to create new instance of this fragment.
	 *
	 * @return A new instance of this fragment.
	 */
	public static ToolsFragment newInstance() {
		ToolsFragment fragment = new ToolsFragment();
		Bundle args = new Bundle();
		// The arguments bundle is empty; onCreate reads it but uses nothing from it.
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stops onResume from registering the receiver a second time; onDestroy resets it.
	 */
	private boolean receiverRegistered;

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// The host must implement ToolsListener; otherwise attaching fails at once, with the
		// context's toString as the message.
		if (context instanceof ToolsListener) {
			listener = (ToolsListener) context;
		}
		else {
			throw new RuntimeException(context.toString());
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment_tools, container, false);
	}

	/**
	 * Set up the views and listeners of the tools screen.
	 */
	private void setupListeners() {
		// Used only for the initial switch states; the handlers fetch a fresh instance when they
		// run.
		final UserPreferences preferences = UserPreferences.getInstance(getContext());

		// The timer switch starts on only when the device state differs from the lookup value and
		// the stored timer is not disabled. It shares timerSwitchListener with handleAction.
		ViewDialogHelper.getInstance().bindSwitch(
				rootView.findViewById(R.id.relativeTimer),
				rootView.findViewById(R.id.switchTimer),
				new DeviceCheck().getDeviceState(getContext()) != DeviceCheck.lookupState(27)
						&& !UserPreferences.getInstance(getContext()).getTimer(getContext()).isDisabled(),
				timerSwitchListener);
		// Called after binding, so the timer button matches the initial switch state.
		updateTimerVisibility(rootView);

		rootView.findViewById(R.id.buttonTimer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				startTimerSettings(false);
			}
		});

		rootView.findViewById(R.id.buttonPhoneBatteryLowSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				EventLogger.logItemSelect(getContext(), R.id.buttonPhoneBatteryLowSettings);
				UserPreferences preferences = UserPreferences.getInstance(getContext());
				Intent intent = new Intent(getContext(), BatteryNotificationActivity.class);
				// The low screen covers levels 1 to 50 and the high screen 51 to 100, so the two
				// ranges meet without overlap. The current notification goes along in serialized
				// form.
				intent.putExtra("levelMin", 1);
				intent.putExtra("levelMax", 50);
				intent.putExtra("customNotification", preferences.serialize(preferences.getBatteryLowNotification(getContext())));
				startActivity(intent);
				// Both battery buttons send this same action after starting the activity.
				CommonUtils.sendActionBroadcast(getContext(), "178f2106-1ffa-11e9-ab14-d663bd873d93");
			}
		});

		rootView.findViewById(R.id.buttonPhoneBatteryHighSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				EventLogger.logItemSelect(getContext(), R.id.buttonPhoneBatteryHighSettings);
				UserPreferences preferences = UserPreferences.getInstance(getContext());
				Intent intent = new Intent(getContext(), BatteryNotificationActivity.class);
				intent.putExtra("levelMin", 51);
				intent.putExtra("levelMax", 100);
				intent.putExtra("customNotification", preferences.serialize(preferences.getBatteryHighNotification(getContext())));
				startActivity(intent);
				CommonUtils.sendActionBroadcast(getContext(), "178f2106-1ffa-11e9-ab14-d663bd873d93");
			}
		});

		ViewDialogHelper.getInstance().bindSwitch(
				rootView.findViewById(R.id.relativePhoneBatteryLow),
				rootView.findViewById(R.id.switchPhoneBatteryLow),
				!preferences.getBatteryLowNotification(getContext()).isDisabled(),
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						if (isChecked) {
							// Only turning a switch on is logged.
							EventLogger.logItemSelect(getContext(), R.id.relativePhoneBatteryLow);
						}
						UserPreferences preferences = UserPreferences.getInstance(getContext());
						if (preferences != null) {
							// The switch state is inverted into the disabled flag: on means
							// enabled.
							preferences.getBatteryLowNotification(getContext()).setDisabled(!isChecked);
							preferences.savePreferences(getContext());
						}
						updateBatteryLowVisibility(rootView);
						// The host is refreshed only when the license status equals the lookup
						// value and the host is still attached.
						if (new LicenseChecker().getStatus(getContext()) == LicenseChecker.lookupCode(49) && listener != null) {
							listener.onRefresh();
						}
					}
				});
		updateBatteryLowVisibility(rootView);

		ViewDialogHelper.getInstance().bindSwitch(
				rootView.findViewById(R.id.relativePhoneBatteryHigh),
				rootView.findViewById(R.id.switchPhoneBatteryHigh),
				!preferences.getBatteryHighNotification(getContext()).isDisabled(),
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						if (isChecked) {
							EventLogger.logItemSelect(getContext(), R.id.relativePhoneBatteryHigh);
						}
						UserPreferences preferences = UserPreferences.getInstance(getContext());
						if (preferences != null) {
							preferences.getBatteryHighNotification(getContext()).setDisabled(!isChecked);
							preferences.savePreferences(getContext());
						}
						updateBatteryHighVisibility(rootView);
						// Same pattern as the low switch, but the check uses ByteLookup.
						if (new ByteLookup().refreshOnce(getContext()) == ByteLookup.lookup128(29) && listener != null) {
							listener.onRefresh();
						}
					}
				});
		updateBatteryHighVisibility(rootView);

		ViewDialogHelper.getInstance().bindSwitch(
				rootView.findViewById(R.id.relativeHelpTaskerIntegration),
				rootView.findViewById(R.id.switchTasker),
				preferences.isTaskerEnabled(),
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						// Here the refresh check runs before the new Tasker state is saved.
						if (new ConfigTable().getStatus2(getContext()) == ConfigTable.getEntry(99) && listener != null) {
							listener.onRefresh();
						}
						UserPreferences preferences = UserPreferences.getInstance(getContext());
						preferences.setTaskerEnabled(isChecked);
						preferences.savePreferences(getContext());
						// Runs after the save, so the buttons follow the new value.
						updateProButtons();
					}
				});

		rootView.findViewById(R.id.relativeHelpTaskerIntegration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				CompoundButton taskerSwitch = (CompoundButton) rootView.findViewById(R.id.switchTasker);
				// The first tap on the row turns Tasker on. A tap while it is already on opens the
				// help page instead.
				if (taskerSwitch.isChecked()) {
					rootView.findViewById(R.id.buttonTaskerHelp).performClick();
				}
				else {
					taskerSwitch.setChecked(true);
				}
			}
		});

		// Sets the initial visibility of the two Tasker-dependent buttons.
		updateProButtons();

		rootView.findViewById(R.id.buttonTaskerHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				EventLogger.logItemSelect(getContext(), R.id.relativeHelpTaskerIntegration);

				Intent intent = new Intent(getContext(), WebBrowserActivity.class);
				intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help_solution_tasker_integration_title));
				intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
				// The help page URL adds the device language to a fixed path. For example,
				// language "de" gives the base URL plus "tasker.php?lang=de".
				intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a",
						LicenseStrings.getBaseUrl() + "tasker.php?lang=" + CommonUtils.getDeviceLanguage());
				startActivity(intent);
			}
		});

		rootView.findViewById(R.id.buttonTaskerSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				startActivity(new Intent(getContext(), TaskerSettingsActivity.class));
			}
		});

		// Hide the tagged views of the tools screen in this device state
		if (new DeviceCheck().getDeviceState(getContext()) == DeviceCheck.lookupFlag(63)) {
			// Every view under the scroll view carrying the hidden tag is set to GONE.
			for (View view : CommonUtils.findViewsByTag(rootView.findViewById(R.id.scrollViewToolsMain), LicenseStrings.hiddenTag)) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both buttons are visible when Tasker is enabled and gone otherwise. The two ternaries are
	 * written differently but give the same result.
	 */
	private void updateProButtons() {
		boolean taskerEnabled = UserPreferences.getInstance(getContext()).isTaskerEnabled();
		ViewDialogHelper.getInstance().setViewVisibilityById(rootView, R.id.buttonPrivate, taskerEnabled ? View.VISIBLE : View.GONE);
		ViewDialogHelper.getInstance().setViewVisibilityById(rootView, R.id.buttonProRecover, !taskerEnabled ? View.GONE : View.VISIBLE);
	}

	/**
	 * Start the Activity to set timer settings.
	 *
	 * @param forceActivate Flag indicating if timer should be reactivated.
	 */
	public void startTimerSettings(final boolean forceActivate) {
		// Uses request code 10030. onActivityResult ignores the request code and looks only at
		// result codes.
		startActivityForResult(createTimerSettingsIntent(getContext(), forceActivate, false), 10030);
	}

	/**
	 * Create an intent to start the timer settings activity
	 *
	 * @param context        the context
	 * @param forceReactivate  activate within the settings
	 * @param comeFromShortcut  flag indicating if the activity is started from a shortcut
	 * @return the intent
	 */
	public static Intent createTimerSettingsIntent(final Context context, final boolean forceReactivate, final boolean comeFromShortcut) {
		// Static, so an intent can be built from any context, for example a shortcut. It carries
		// the serialized timer and both flags.
		UserPreferences preferences = UserPreferences.getInstance(context);
		Intent intent = new Intent(context, TimerSettingsActivity.class);
		intent.putExtra("timer", preferences.serialize(preferences.getTimer(context)));
		intent.putExtra("forceEnable", forceReactivate);
		intent.putExtra("shortcut", comeFromShortcut);
		return intent;
	}

	private void updateBatteryHighVisibility(final View container) {
		// A null container returns at once. A missing switch counts as off, which hides the
		// button. updateBatteryLowVisibility and updateTimerVisibility follow the same pattern.
		if (container == null) {
			return;
		}
		View switchView = container.findViewById(R.id.switchPhoneBatteryHigh);
		if (switchView != null && ((CompoundButton) switchView).isChecked()) {
			container.findViewById(R.id.buttonPhoneBatteryHighSettings).setVisibility(View.VISIBLE);
		}
		else {
			container.findViewById(R.id.buttonPhoneBatteryHighSettings).setVisibility(View.GONE);
		}
	}

	private void updateBatteryLowVisibility(final View container) {
		if (container == null) {
			return;
		}
		View switchView = container.findViewById(R.id.switchPhoneBatteryLow);
		if (switchView != null && ((CompoundButton) switchView).isChecked()) {
			container.findViewById(R.id.buttonPhoneBatteryLowSettings).setVisibility(View.VISIBLE);
		}
		else {
			container.findViewById(R.id.buttonPhoneBatteryLowSettings).setVisibility(View.GONE);
		}
	}

	private void updateTimerVisibility(final View container) {
		if (container == null) {
			return;
		}
		View switchView = container.findViewById(R.id.switchTimer);
		if (switchView != null && ((CompoundButton) switchView).isChecked()) {
			container.findViewById(R.id.buttonTimer).setVisibility(View.VISIBLE);
		}
		else {
			container.findViewById(R.id.buttonTimer).setVisibility(View.GONE);
		}
	}

	public void handleAction(final String action) {
		// The work is posted to the UI thread, and the view is checked again inside. The
		// fragment's view may be gone by the time the runnable runs.
		if (getView() != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getView() == null) {
						return;
					}
					if (action.equals("17d98c7f-afaf-422d-95f0-4e25a839980b")) {
						// Rebinds the timer switch from stored state. This initial-state check
						// compares against lookupState(11), whereas setupListeners compares
						// against lookupState(27).
						ViewDialogHelper.getInstance().bindSwitch(
								getView().findViewById(R.id.relativeTimer),
								getView().findViewById(R.id.switchTimer),
								new DeviceCheck().getDeviceState(getContext()) != DeviceCheck.lookupState(11)
										&& !UserPreferences.getInstance(getContext()).getTimer(getContext()).isDisabled(),
								timerSwitchListener);
						updateTimerVisibility(getView());
					}
				}
			});
		}
	}

	@Override
	public View setupView(final View view) {
		// Listeners are bound before updateVisibility runs.
		setupListeners();
		updateVisibility();
		return view;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Result 10031 or 10032, from any request, is treated as the timer being switched on. It
		// runs timerSwitchListener with true, which restarts and saves the timer.
		if (resultCode == 10031 || resultCode == 10032) {
			if (getView() == null) {
				return;
			}
			View view = getView().findViewById(R.id.switchTimer);
			if (view != null) {
				timerSwitchListener.onCheckedChanged((CompoundButton) view, true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same filter is registered both with LocalBroadcastManager and as an exported context
		// receiver guarded by a permission. A matching broadcast on either path reaches
		// allReceiver.
		if (!receiverRegistered && getContext() != null) {
			IntentFilter filterAll = new IntentFilter();
			filterAll.addAction("17d98c7f-afaf-422d-95f0-4e25a839980b");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(allReceiver, filterAll);
			ContextCompat.registerReceiver(getContext(), allReceiver, filterAll, LicenseStrings.receiverPermission.get(), null,
					ContextCompat.RECEIVER_EXPORTED);
			receiverRegistered = true;
		}
		// Runs on every resume, so the timer switch reflects changes made while the fragment was
		// paused.
		handleAction("17d98c7f-afaf-422d-95f0-4e25a839980b");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception is swallowed. If the first unregister throws, the second is skipped.
		try {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(allReceiver);
			getContext().unregisterReceiver(allReceiver);
		}
		catch (Exception e) {
			// ignore
		}
		receiverRegistered = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Handlers that fire after detach see null and skip calling into the host.
		listener = null;
	}

	private final CompoundButton.OnCheckedChangeListener timerSwitchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			if (getView() == null) {
				return;
			}
			EventLogger.logItemSelect(getContext(), R.id.relativeTimer);
			UserPreferences userPreferences = UserPreferences.getInstance(getContext());
			setTimerEnabled(getContext(), isChecked);
			if (isChecked) {
				if (new verify.ByteTables().getValue(getContext()) == verify.ByteTables.seventhTableByte(97)) {
					if (listener != null) {
						listener.onRefresh();
					}
					return;
				}
				CountdownTimer timer = userPreferences.getTimer(getContext());
				if (listener != null) {
					listener.onItemChanged(
						getString(R.string.timer_next_timer_toast).replace("\"", "").trim() + " " + CommonUtils.formatTime(getContext(), timer.getExpiryTime(), 2), 0);
				}
			}
			updateTimerVisibility(getView());
		}
	};

	/**
	 * When the state check matches, a request to enable returns with nothing saved or broadcast;
	 * disabling is never blocked. Enabling restarts the timer, saves, and broadcasts one action
	 * with timerID 0. Disabling marks the timer disabled, zeroes its expiry, saves, and broadcasts
	 * a different action with timerID 0.
	 */
	public static void setTimerEnabled(final Context context, final boolean isEnabled) {
		UserPreferences preferences = UserPreferences.getInstance(context);
		if (isEnabled && new StateTables().refreshState(context, false) == StateTables.lookupEntry(35)) {
			return;
		}
		CountdownTimer timer = preferences.getTimer(context);
		if (isEnabled) {
			timer.restart();
			preferences.savePreferences(context);
			Intent intent = CommonUtils.createAppIntent("2666bb07-d535-4500-b528-700ffb0eab36");
			intent.putExtra("timerID", 0);
			CommonUtils.sendAppBroadcast(context, intent);
		}
		else {
			timer.setDisabled(true);
			// A zero expiry leaves no stale time behind on a disabled timer.
			timer.setExpiryTime(0L);
			preferences.savePreferences(context);
			Intent intent = CommonUtils.createAppIntent("0941dae2-4232-43e2-892f-98c94124cf8e");
			intent.putExtra("timerID", 0);
			CommonUtils.sendAppBroadcast(context, intent);
		}
	}

	private final BroadcastReceiver allReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Intents that CommonUtils reports as not this app's own are dropped before any
			// handling.
			if (CommonUtils.isNotOwnIntent(intent)) {
				return;
			}
			String action = intent.getAction();
			// Debug message, built without output
			String tag = TAG;
			new StringBuilder().append("mReceiverAll ").append(action);
			// Only this action is handled; any other action registered here is ignored.
			if (action.equals("17d98c7f-afaf-422d-95f0-4e25a839980b")) {
				handleAction(action);
			}
		}
	};

	/**
	 * Adds nothing to AppsListener. The fragment calls onRefresh and onItemChanged through it.
	 */
	public interface ToolsListener extends AppsListener {
	}

}

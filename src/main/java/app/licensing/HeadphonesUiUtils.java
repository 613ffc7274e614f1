package app.licensing;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;

import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.MainActivity;
import com.mc.headphones.ui.MainActivityNight;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * UI utilities: theme, spinner helpers, dialogs, locale.
 */
public abstract class HeadphonesUiUtils {

	// cached theme mode
	public static int currentTheme = -1;

	/** Persists the theme preference for the given mode index. */
	public static void setThemeMode(Context context, int mode) {
		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		int prefValue;
		// Option index to stored value: 0→1, 1→2, 2→0, anything else→-1 (unset). getAppTheme
		// maps back, e.g. stored 2 gives option 1.
		switch (mode) {
			case 0:  prefValue = 1; break;
			case 1:  prefValue = 2; break;
			case 2:  prefValue = 0; break;
			default: prefValue = -1; break;
		}
		editor.putInt("theme", prefValue);
		// The cache is set before the asynchronous apply, so readers of currentTheme see the new
		// value at once.
		currentTheme = prefValue;
		editor.apply();
	}

	/** Attaches a listener to a Spinner through a runnable posted to the view. */
	public static void setOnItemSelectedListener(Spinner spinnerView, AdapterView.OnItemSelectedListener handler) {
		if (spinnerView == null) {
			return;
		}
		// Deferred to the view's queue, so the listener is attached only after work already queued
		// on the spinner, such as its first layout, has run.
		spinnerView.post(new Runnable() {
			@Override
			public void run() {
				spinnerView.setOnItemSelectedListener(handler);
			}
		});
	}

	/** Shows a notice dialog built from an intent payload. */
	public static void showNoticeDialog(final Activity activity, Intent intent) {
		if (activity == null || intent == null || activity.isDestroyed()) {
			return;
		}

		// A missing extra yields -1, which leaves only the OK button.
		int mode = intent.getIntExtra("buttonMode", -1);
		String text = intent.getStringExtra("message");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
		builder.setMessage(text)
				.setTitle(activity.getString(R.string.notice_alert_title))
				.setCancelable(false)
				.setPositiveButton(activity.getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// no-op
							}
						});

		if (mode == 5) {
			builder.setNegativeButton(activity.getString(R.string.open_tutorial),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtils.openTutorial(activity);
						}
					});
		} else if (mode == 7) {
			// Mode 7 passes the reconnect label and broadcast listener through the same builder
			// call used for OK.
			builder.setPositiveButton(activity.getString(R.string.reconnect),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String action = "f2fdb19c-3f9b-493e-9d3d-7596cb134017";
							CommonUtils.sendActionBroadcast(activity, action);
						}
					});
		}

		// Checked again before showing: the entry guard does not test isFinishing.
		if (!activity.isDestroyed() && !activity.isFinishing()) {
			builder.show();
		}
	}

	/** Toggles between light and dark theme and returns the new value. */
	public static int toggleTheme(Context context) {
		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A missing value defaults to 1 here. Any value other than 1, including 0 or -1, toggles
		// to 1.
		currentTheme = sp.getInt("theme", 1);

		SharedPreferences.Editor editor = sp.edit();
		if (currentTheme == 1) {
			currentTheme = 2;
		} else {
			currentTheme = 1;
		}

		editor.putInt("theme", currentTheme);
		editor.apply();
		return currentTheme;
	}

	/**
	 * Initializes the UserPreferences singleton.
	 */
	public static boolean initUserPreferences(Context context) {
		// Always returns true after creating the instance.
		UserPreferences.getInstance(context);
		return true;
	}

	/** Opens the system ringtone picker for the given URI. */
	public static void launchRingtonePicker(Activity fragment, int requestCode, String existingUri) {
		Intent picker = new Intent("android.intent.action.RINGTONE_PICKER");
		picker.putExtra("android.intent.extra.ringtone.TYPE",
				RingtoneManager.TYPE_NOTIFICATION);
		picker.putExtra("android.intent.extra.ringtone.TITLE",
				fragment.getString(R.string.select_tone));

		// If parsing throws, the picker opens with no preselected tone.
		try {
			Uri parsed = Uri.parse(existingUri);
			picker.putExtra("android.intent.extra.ringtone.EXISTING_URI", parsed);
		} catch (Exception e) {
			picker.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable) null);
		}

		fragment.startActivityForResult(picker, requestCode);
	}

	/** Launches an email chooser, filling in recipient and subject. */
	public static void sendSupportEmail(Context context, boolean force, String body) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
		}
		if (!force) {
			if (!initUserPreferences(context)) {
				return;
			}
		}

		Intent mailIntent = new Intent("android.intent.action.SEND");
		mailIntent.setType("plain/text");
		mailIntent.putExtra("android.intent.extra.EMAIL",
				new String[]{LicenseStrings.getSupportEmail()});
		// The subject reads "<short app name> (g): my <device name> is <device description>".
		mailIntent.putExtra("android.intent.extra.SUBJECT",
				context.getString(R.string.app_name_short)
						+ " (g): my " + UserPreferences.getInstance(context).getDeviceName()
						+ " is " + UserPreferences.getInstance(context).getUserId());

		// The body is attached only when non-empty; null and "" both skip it.
		if (!TextUtils.isEmpty(body)) {
			mailIntent.putExtra("android.intent.extra.TEXT", body);
		}

		Intent picker = Intent.createChooser(mailIntent,
				context.getString(R.string.support_write_email));
		context.startActivity(picker);
	}

	/** Returns the title of the ringtone at uriStr, or default if unavailable. */
	public static String getRingtoneTitle(Context context, String uriStr) {
		if (uriStr == null) {
			return context.getString(R.string.caller_name_field_default);
		}
		try {
			Uri uri = Uri.parse(uriStr);
			// getRingtone may return null. The resulting exception lands in the catch and yields
			// the default label.
			Ringtone tone = RingtoneManager.getRingtone(context, uri);
			return tone.getTitle(context);
		} catch (Exception e) {
			return context.getString(R.string.caller_name_field_default);
		}
	}

	/** Builds a Locale from a BCP-47-ish string like "en" or "en-rUS". */
	public static Locale parseLocale(String bcp47) {
		Locale locale;
		// Input must be non-null. "en-rUS" gives language "en" and region "US"; "de" gives a
		// language-only locale.
		if (bcp47.contains("-r")) { // includes region
			String[] parts = bcp47.split("-r");
			String lang = parts[0];
			String region = parts[1];
			locale = new Locale(lang, region);
		} else {
			locale = new Locale(bcp47);
		}
		return locale;
	}

	/** Loads the persisted theme mode from SharedPreferences. */
	public static int loadThemeSetting(Context context) {
		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The default is 0 here, unlike toggleTheme (1) and applyNightMode (-1).
		currentTheme = sp.getInt("theme", 0);
		return currentTheme;
	}

	/** Converts the stored theme preference into a mode option index. */
	public static int getAppTheme(Context context) {
		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		currentTheme = sp.getInt("theme", 0);

		// Inverse of setThemeMode: stored 2→option 1, 0→option 2, every other value (1, -1,
		// 3)→option 0.
		if (currentTheme == 2) {
			return 1;
		}
		if (currentTheme == 0) {
			return 2;
		}
		return 0;
	}

	/** Returns the launcher Activity class (day or night). */
	public static Class getLauncherActivityClass(Context context) {
		if (context == null) {
			return MainActivity.class;
		}

		ComponentName dayComp = new ComponentName(context, MainActivity.class);
		ComponentName nightComp = new ComponentName(context, MainActivityNight.class);

		// Only the day component decides. DEFAULT and ENABLED both mean day.
		int state = context.getPackageManager().getComponentEnabledSetting(dayComp);

		if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
			return MainActivityNight.class;
		}
		return MainActivity.class;
	}

	/** Walks up the parent chain looking for a scrollable ancestor. */
	public static View findScrollableAncestor(View view) {
		if (view == null) {
			return null;
		}

		ViewParent parent = view.getParent();
		// A view without a View parent is never returned, even if it scrolls, because this check
		// runs first.
		if (!(parent instanceof View)) {
			return null;
		}

		boolean isScroller = (view instanceof ScrollView)
				|| (view instanceof NestedScrollView);
		if (isScroller) {
			return view;
		}

		return findScrollableAncestor((View) parent);
	}

	/** Convenience wrapper that only highlights a single view. */
	public static void highlightView(Activity activity, int viewId) {
		// Only the secondary lookup sees id 0, and a null result there is skipped.
		highlightViews(activity, viewId, 0);
	}

	/** Highlights a view (and an optional secondary view), then scrolls to it. */
	public static void highlightViews(Activity activity, int primaryId, int secondaryId) {
		if (activity == null) {
			return;
		}

		final View primary = activity.findViewById(primaryId);
		if (primary == null) {
			return;
		}

		primary.setBackgroundColor(
				ContextCompat.getColor(activity, R.color.weight_result_yellow));

		View secondary = activity.findViewById(secondaryId);
		if (secondary != null) {
			secondary.setBackgroundColor(
					ContextCompat.getColor(activity, R.color.weight_result_yellow));
		}

		scrollToView(activity, primary);
	}

	/** Applies the persisted theme to the static night-mode configuration. */
	public static void applyNightMode(Context context) {
		// Preferences are read only while the cache is -1. Later calls reuse currentTheme.
		if (currentTheme == -1) {
			SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			currentTheme = sp.getInt("theme", -1);
		}

		if (currentTheme != -1) {
			// Stored 0 or 3 follows the system night mode: 2 forces night, 1 forces day. Auto, or
			// no manager, falls through to the stored value.
			if (currentTheme == 0 || currentTheme == 3) {
				UiModeManager uiMode = (UiModeManager) context.getSystemService("uimode");
				if (uiMode != null) {
					if (uiMode.getNightMode() == 2) {
						AppCompatDelegate.setDefaultNightMode(2); // MODE_NIGHT_YES
						return;
					} else if (uiMode.getNightMode() == 1) {
						AppCompatDelegate.setDefaultNightMode(1); // MODE_NIGHT_NO
						return;
					}
				}
			}
			// Other stored values are passed through unchanged.
			AppCompatDelegate.setDefaultNightMode(currentTheme);
		} else {
			AppCompatDelegate.setDefaultNightMode(1); // default to day mode
			// Option 0 stores and caches 1, so the next call goes straight to setDefaultNightMode(1).
			setThemeMode(context, 0);
		}
	}

	/** Returns false if the activity is being destroyed or finished. */
	public static boolean isActivityAlive(Context context) {
		if (context == null) {
			return false;
		}
		// Non-Activity contexts always count as alive.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isDestroyed() || activity.isFinishing()) {
				return false;
			}
		}
		return true;
	}

	/** Forces the activity orientation based on current rotation and aspect. */
	public static void setScreenOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		Point size = new Point();
		display.getSize(size);

		int height = size.y;
		int width = size.x;

		// Locks whatever orientation is showing now. ActivityInfo values: 0 landscape, 1 portrait,
		// 8 reverse landscape, 9 reverse portrait. E.g. rotation 1 on a 2400×1080 display requests
		// 0.
		switch (rotation) {
			case 1: // 90 degrees
				if (width > height) {
					activity.setRequestedOrientation(0);
				} else {
					activity.setRequestedOrientation(9);
				}
				break;
			case 2: // 180 degrees
				if (height > width) {
					activity.setRequestedOrientation(9);
				} else {
					activity.setRequestedOrientation(8);
				}
				break;
			case 3: // 270 degrees
				if (width > height) {
					activity.setRequestedOrientation(8);
				} else {
					activity.setRequestedOrientation(1);
				}
				break;
			default: // 0 degrees
				if (height > width) {
					activity.setRequestedOrientation(1);
				} else {
					activity.setRequestedOrientation(0);
				}
				break;
		}
	}

	/** Clears the requested night flag when the system night mode is automatic. */
	public static boolean resolveNightFlag(Context context, boolean requested) {
		// Only ever turns true into false. A false flag or a null context passes through
		// unchanged.
		if (!requested || context == null) {
			return requested;
		}

		UiModeManager uiMode = (UiModeManager) context.getSystemService("uimode");
		if (uiMode != null) {
			if (uiMode.getNightMode() == 0) { // MODE_NIGHT_AUTO
				return false;
			}
		}
		return requested;
	}

	/** Reads the static isNightMode resource flag. */
	public static boolean isNightModeEnabled(Context context) {
		if (context == null) {
			return false;
		}
		return context.getResources().getBoolean(R.bool.isNightMode);
	}

	/** Checks whether the MIUI workaround applies on this device. */
	public static boolean isForcedDarkRequired(Context context) {
		if (Build.VERSION.SDK_INT >= 29
				&& CommonUtils.isXiaomiMiui()
				&& !UserPreferences.getInstance(context).isMiuiWorkaroundDisabled()) {

			return true;
		}
		return false;
	}

	/** Detects firmware that needs the workaround. */
	public static boolean needsFirmwareWorkaround(Context context) {
		// From API 29 on, the result is false unless isForcedDarkRequired holds. Below 29 the
		// checks continue.
		if (Build.VERSION.SDK_INT >= 29 && !isForcedDarkRequired(context)) {
			return false;
		}
		if (CommonUtils.isXiaomiMiui() && CommonUtils.getMiuiVersion() >= 9) {
			return false;
		}

		// Lowercased with spaces removed, e.g. "V 12.0.3" becomes "v12.0.3", which contains "v12".
		String version = Build.VERSION.INCREMENTAL.toLowerCase().replaceAll(" ", "");

		// Any marker from v8 to v15 skips this branch.
		if (CommonUtils.isXiaomiMiui() && !version.contains("v8") && !version.contains("v9")
				&& !version.contains("v10") && !version.contains("v11")
				&& !version.contains("v12") && !version.contains("v13")
				&& !version.contains("v14") && !version.contains("v15")) {
			return true;
		}

		if (Build.BRAND.toLowerCase().contains("meizu")) {
			return true;
		}
		return false;
	}

	/** Opens the Play Store listing for the given package. */
	public static void openPlayStore(Context context, String packageName) {
		try {
			// The market: scheme is tried first. If nothing handles it, startActivity throws and
			// the web URL is tried.
			Uri marketUri = Uri.parse("market://details?id=" + packageName);
			Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
			context.startActivity(marketIntent);
		} catch (Exception e) {
			try {
				String webUrl = "https://play.google.com/store/apps/details?id=" + packageName;
				Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
				context.startActivity(webIntent);
			} catch (Exception e2) {
				e2.printStackTrace();
				CommonUtils.sendMessage(context, context.getString(R.string.app_store_missing));
			}
		}
	}

	/** Zeroes out margins on any view whose layout params support it. */
	public static void clearMargins(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
			margins.setMargins(0, 0, 0, 0);
			// Editing the params in place does not relayout the view by itself.
			view.requestLayout();
		}
	}

	/** Runs the action on the UI thread, but only if the activity is alive. */
	public static void runOnUiThreadIfAlive(Activity activity, Runnable action) {
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
			// runOnUiThread runs the action immediately when already on the UI thread.
			activity.runOnUiThread(action);
		}
	}

	/** Posts the action to the main looper. */
	public static void postToMainThread(Context context, Runnable action) {
		if (context == null) {
			return;
		}
		try {
			Looper looper = context.getMainLooper();
			Handler handler = new Handler(looper);
			// Always queued, even from the main thread, so the action runs after the current
			// message.
			handler.post(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Scrolls the nearest scrollable ancestor so the view is visible. */
	public static void scrollToView(Context context, View view) {
		scrollToViewWithOffset(context, view, 0);
	}

	/** Scrolls the nearest scrollable ancestor with a configurable pixel offset. */
	public static void scrollToViewWithOffset(final Context context, final View view, final int offset) {
		final View scrollContainer = findScrollableAncestor(view);
		if (scrollContainer != null) {
			// Posted so that view.getTop() is read after pending layout.
			scrollContainer.post(new Runnable() {
				@Override
				public void run() {
					int top = view.getTop();
					// E.g. top 500px, 60dp at density 2 = 120px, offset 30 gives scrollTo(0, 350).
					int headerPx = CommonUtils.dpToPx(context, 60.0f);
					scrollContainer.scrollTo(0, top - headerPx - offset);
				}
			});
		}
	}

	/** Switches the enabled launcher activity between day and night; returns whether it changed. */
	public static boolean setLauncherAlias(Context context, boolean followPreference) {
		ComponentName dayComp = new ComponentName(context, MainActivity.class);
		ComponentName nightComp = new ComponentName(context, MainActivityNight.class);
		UserPreferences prefs = UserPreferences.getInstance(context);

		try {
			int oldDayState = context.getPackageManager().getComponentEnabledSetting(dayComp);
			int oldNightState = context.getPackageManager().getComponentEnabledSetting(nightComp);

			// Night launcher when the mode is 2, or when it is 0 and followPreference is set.
			// Every other case enables day.
			if ((followPreference && prefs.getLauncherColorTheme() == 0)
					|| prefs.getLauncherColorTheme() == 2) {

				// DONT_KILL_APP keeps the running process alive while the components switch.
				context.getPackageManager().setComponentEnabledSetting(dayComp,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
				context.getPackageManager().setComponentEnabledSetting(nightComp,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);

				// True only if day was not already disabled, meaning the switch changed state.
				return oldDayState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			}

			context.getPackageManager().setComponentEnabledSetting(dayComp,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
			context.getPackageManager().setComponentEnabledSetting(nightComp,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			// Likewise true unless night was already disabled.
			return oldNightState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Applies the user's saved language preference to the current context. */
	public static Locale applyLocale(Context context) {
		if (context == null) {
			return Locale.getDefault();
		}

		if (context instanceof Activity) {
			UserPreferences prefs = UserPreferences.getInstance(context);
			// Orientation is set here too. Locked follows the current rotation; otherwise -1
			// releases the lock.
			if (prefs != null && prefs.isDisableScreenRotation()) {
				setScreenOrientation((Activity) context);
			} else {
				((Activity) context).setRequestedOrientation(-1);
			}
		}

		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		String bcp47 = sp.getString("language", "");

		// An empty language means the system locale is kept and nothing changes.
		if (!bcp47.equals("")) {
			Locale locale = parseLocale(bcp47);

			// setDefault affects the whole process, not just this context.
			Locale.setDefault(locale);
			Configuration config = context.getResources().getConfiguration();
			config.setLocale(locale);
			context.getResources().updateConfiguration(config,
					context.getResources().getDisplayMetrics());
			return locale;
		}
		return Locale.getDefault();
	}
}

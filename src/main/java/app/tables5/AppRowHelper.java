/*
 * Builds the list rows that show call notification rules and handles taps on them. createRow
 * inflates a row, fills its icon, label and status text from the rule, and attaches click and
 * long-click handlers. A click requests phone-state and contacts permissions through Dexter and
 * then calls openSettingsDefault. That opens the incoming-call settings screen, or for other rules
 * the app settings screen behind a notice dialog. A long click toggles the built-in incoming or
 * missed call rule, or confirms and deletes the rule, then saves UserPreferences and sends a local
 * refresh broadcast so listeners can reload.
 */
package app.tables5;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mc.headphones.R;
import com.mc.headphones.model.CallNotification;
import com.mc.headphones.model.ContactCallNotification;
import com.mc.headphones.model.IncomingCallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.ViewDialogHelper;
import com.mc.headphones.ui.incomingCallSettings.AppIncomingCallSettingsPaceActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import analytics.AnalyticsLogger;
import app.tables4.BroadcastHelper;
import app.licensing.AppListHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.lookup2.AppSettingsActivity;
import app.util.CommonUtils;

public class AppRowHelper {

    /**
     * Passes 0 as the search key, so the opened screen receives 0 under the search key extra.
     */
    public static void openSettingsDefault(Context context, NotificationRule rule) {
        AppRowHelper.openSettings(context, rule, 0);
    }

    /**
     * searchKey is forwarded unchanged under the same extra key on both branches. BaseVoipActivity
     * reads that key and highlights its VoIP calls section only when the value is 1.
     */
    public static void openSettings(Context context, NotificationRule rule, int searchKey) {
        // Incoming call rules go straight to their own settings screen, identified by package
        // name, and never see the notice dialog below.
        if (rule instanceof IncomingCallNotification) {
            Intent i = new Intent(context, AppIncomingCallSettingsPaceActivity.class);
            i.putExtra("packageName", rule.getPackageName());
            i.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", searchKey);
            CommonUtils.startActivityCompat(context, i, 10092);
        } else {
            // The launch is wrapped in a Runnable so the same code can run at once or after the
            // user accepts the notice.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Intent i = AppSettingsActivity.createIntent(context);

                    // The rule is handed to the settings screen as whatever extra UserPreferences
                    // builds for it.
                    i.putExtra("app", UserPreferences.getInstance(context).getAppExtra(rule));
                    i.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", searchKey);
                    CommonUtils.startActivityCompat(context, i, 10093);
                }
            };

            // The screen opens directly only when the notice flag is already set and the rule
            // ignores notifications while playing. In every other case the alert is shown first,
            // even if the flag is set.
            if (AnalyticsLogger.getInstance().isFlagSet(context, "dc4fadbc-af6b-4afc-9fbc-41d65f0f1be1") && rule.isIgnoreWhenPlaying()) {
                runnable.run();
            } else {

                ViewDialogHelper.getInstance().showAlert(
                        context, context.getString(R.string.notice_alert_title),
                        "Only VoIP calls are supported!",
                        new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set before launching, so acceptance of the notice is
                                // recorded even though the rule's ignore-while-playing value still
                                // decides whether the alert appears next time.
                                AnalyticsLogger.getInstance().setFlag(context, "dc4fadbc-af6b-4afc-9fbc-41d65f0f1be1", true);
                                runnable.run();
                            }
                        }
                );
            }
        }
    }

    /**
     * Each call inflates a new view with no parent and reuses nothing, so the caller must attach
     * it. The rule is captured by the listeners, while the text and icons reflect its state only
     * at the moment the row is built.
     */
    public View createRow(final Context context, final NotificationRule app) {
        View v = View.inflate(context, R.layout.list_row_layout, null);
        // Focusable, clickable and long-clickable so the row receives both listeners and can be
        // reached without touch.
        v.setFocusable(true);
        v.setClickable(true);
        v.setLongClickable(true);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both permissions are requested on every click, whatever type of rule the row
                // shows.
                Collection<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                permissions.add(Manifest.permission.READ_CONTACTS);

                // onSameThread has Dexter deliver the listener callbacks on the thread that calls
                // check, here the thread handling the click.
                Dexter.withContext(context)
                        .withPermissions(
                                permissions
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // Permanently denied permissions cannot be asked for again, so a warning
                        // is shown, and pressing OK still opens the settings screen. If nothing is
                        // permanently denied but a permission was refused, nothing opens.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                                    .setTitle(context.getString(R.string.notice_alert_title))
                                    .setMessage(R.string.calls_permission_warning)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            openSettingsDefault(context, app);
                                        }
                                    })
                                    .show();
                        } else {
                            if (report.areAllPermissionsGranted()) {
                                AppRowHelper.openSettingsDefault(context, app);
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without showing a rationale lets the permission prompt appear
                        // straight away.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError dexterError) {
                        Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread().check();
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Any exception while reading the rule or building the dialog makes the handler
                // return false, so the long click is reported as not consumed.
                try {
                    // Declared final so the dialog's click listener can still read it when the
                    // button is pressed later.
                    final String packageName = app.getPackageName();
                    // The built-in incoming and missed call rules are toggled instead of deleted
                    if (packageName.equals("com.mc.miband.incomingCall") ||
                            packageName.equals("com.mc.miband.missedCall")) {
                        // The built-in names are then matched against the package names of the
                        // stored incoming and missed call rules. If neither matches, nothing is
                        // toggled, but a refresh is still broadcast.
                        UserPreferences p = UserPreferences.getInstance(context);
                        if (packageName.equals(p.getIncomingCallRule().getPackageName())) {
                            // Flips the disabled state of the rule held by UserPreferences and
                            // saves it before reporting the new state to the user.
                            p.getIncomingCallRule().setDisabled(!p.getIncomingCallRule().isDisabled());
                            p.savePreferences(context);

                            if (p.getIncomingCallRule().isDisabled()) {
                                CommonUtils.sendInfoMessage(context, context.getString(R.string.disabled));
                            } else {
                                CommonUtils.sendInfoMessage(context, context.getString(R.string.enabled));
                            }
                        } else if (packageName.equals(p.getMissedCallRule().getPackageName())) {
                            p.getMissedCallRule().setDisabled(!p.getMissedCallRule().isDisabled());
                            p.savePreferences(context);

                            if (p.getMissedCallRule().isDisabled()) {
                                CommonUtils.sendInfoMessage(context, context.getString(R.string.disabled));
                            } else {
                                CommonUtils.sendInfoMessage(context, context.getString(R.string.enabled));
                            }
                        }
                        sendRefreshBroadcast(context);
                    } else {
                        // Deletion waits for confirmation, and choosing no dismisses the dialog
                        // without any change.
                        new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                                .setTitle(context.getString(R.string.delete_confirm))
                                .setPositiveButton(context.getString(android.R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Preferences are fetched again when the button is
                                                // pressed, so the comparison uses the rules stored
                                                // at that moment.
                                                UserPreferences p = UserPreferences.getInstance(context);

                                                // The first two branches reset a built-in rule whose
                                                // package still matches. Anything else is treated as
                                                // a contact rule and removed by contact name, which
                                                // requires the row's rule to be a
                                                // ContactCallNotification.
                                                if (packageName.equals(p.getIncomingCallRule().getPackageName())) {
                                                    p.resetIncomingCall(context);
                                                    p.savePreferences(context);
                                                } else if (packageName.equals(p.getMissedCallRule().getPackageName())) {
                                                    p.resetMissedCall(context);
                                                    p.savePreferences(context);
                                                } else {
                                                    p.removeContactRule(((ContactCallNotification) app).getContactName());
                                                    p.savePreferences(context);
                                                }
                                                sendRefreshBroadcast(context);
                                            }
                                        }
                                )
                                .setNegativeButton(context.getString(android.R.string.no), null).show();
                    }
                } catch (Exception ex) {

                    return false;
                }
                return true;
            }
        });

        // Any failure while filling the views is printed, and the partly filled row is still
        // returned.
        try {
            TextView appName = (TextView) v.findViewById(R.id.appName);
            Button buttonAddCustom = (Button) v.findViewById(R.id.buttonAddCustom);
            ImageView proBand = (ImageView) v.findViewById(R.id.imageViewPROBand);

            ImageView icon = (ImageView) v.findViewById(R.id.appIcon);

            // The icon and label are set only for call notification rules; other rules keep the
            // layout's defaults.
            if (app instanceof CallNotification) {
                icon.setImageDrawable(((CallNotification) app).getIcon(context));
                appName.setText(app.getCustomLabel());
            }

            // A grayscale icon marks a disabled rule.
            if (app.isDisabled()) {
                AppListHelper.grayscaleIcon(icon);
            } else {
                AppListHelper.restoreIconColor(icon);
            }

            // The add button, badge, priority and reorder arrows are hidden for these rows. The
            // badge can be shown again at the end for contact rules.
            buttonAddCustom.setVisibility(View.GONE);

            proBand.setVisibility(View.GONE);
            TextView priority = (TextView) v.findViewById(R.id.textViewPriority);
            priority.setVisibility(View.GONE);

            ImageView imageViewUp = (ImageView) v.findViewById(R.id.imageViewUp);
            imageViewUp.setVisibility(View.GONE);
            ImageView imageViewDown = (ImageView) v.findViewById(R.id.imageViewDown);
            imageViewDown.setVisibility(View.GONE);

            ImageView imgSound = (ImageView) v.findViewById(R.id.imageViewSound);
            ImageView imgTTS = (ImageView) v.findViewById(R.id.imageViewTTS);
            // The sound icon shows unless the rule's mode is disabled, and the TTS icon shows only
            // when TTS is on. Both can still be hidden further down for a disabled rule.
            if (app.isModeDisabled()) {
                imgSound.setVisibility(View.GONE);
            } else {
                imgSound.setVisibility(View.VISIBLE);
            }

            if (app.isTtsEnabled()) {
                imgTTS.setVisibility(View.VISIBLE);
            } else {
                imgTTS.setVisibility(View.GONE);
            }

            TextView appDetails = (TextView) v.findViewById(R.id.appDetails);

            // Status text is decided by precedence, where the last assignment wins. A delay of 5
            // first gives "5 " plus the seconds string, and a delay or screen delay of 0 replaces
            // it with the repeat text. An incoming call rule then shows enabled or disabled
            // instead, and any disabled rule ends as the disabled text with its sound and TTS
            // icons hidden.
            String text = "" + app.getDelaySeconds() + " " + context.getString(R.string.sec);

            if (app.getDelaySeconds() == 0 || app.getScreenDelay() == 0) {
                text = context.getString(R.string.main_screen_app_repeat);
            }

            if (app instanceof IncomingCallNotification) {
                if (app.isDisabled()) {
                    text = context.getString(R.string.disabled);
                } else {
                    text = context.getString(R.string.enabled);
                }
            }

            if (app.isDisabled()) {
                text = context.getString(R.string.disabled);
                imgTTS.setVisibility(View.GONE);
                imgSound.setVisibility(View.GONE);
            }

            appDetails.setText(text);

            if (app instanceof ContactCallNotification) {
                // Contact rules show the badge whenever the BroadcastHelper status differs from
                // the one built from code 10.
                if (BroadcastHelper.getInstance().getStatus(context) != BroadcastHelper.fromCode(10)) {
                    proBand.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    /**
     * Tells receivers on the local broadcast manager that the rules changed; it is called after
     * each toggle or deletion. Any exception while sending is ignored.
     */
    public final void sendRefreshBroadcast(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).sendBroadcast(CommonUtils.createAppIntent("502219f4-d008-4a0b-99fd-f2c0cd9775e3"));
        } catch (Exception e) {

        }
    }
}

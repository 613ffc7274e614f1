/*
 * Builds and wires the rows of the monitored-apps list and the actions behind them. createRowView
 * inflates one row per NotificationRule, fills in its label, icon, status text and priority
 * controls, and attaches click and long-click listeners that go through the static wrappers to
 * launchApp and showAppActionDialog. Edits made from the action dialog or the priority arrows
 * change the shared UserPreferences instance, save it and then send a local app broadcast. The
 * LicenseStrings.SMS_NATIVE_PACKAGE entry needs the RECEIVE_SMS runtime permission, which
 * requestSmsPermission asks for before its settings screen opens and again when it is re-enabled.
 */
package app.licensing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsLogger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.tables2.LicenseStrings;
import app.tables17.LookupTables;
import app.lookup2.AppSettingsActivity;
import app.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mc.headphones.R;
import com.mc.headphones.model.CallNotification;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.SimpleNotification;
import com.mc.headphones.model.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListHelper {

    /**
     * Static forwarders to the instance methods; the anonymous listeners in createRowView and in
     * the action dialog call these with AppListHelper.this.
     */
    public static void openApp(AppListHelper helper, Context context, NotificationRule app) {
        helper.launchApp(context, app);
    }

    public static void showAppActions(AppListHelper helper, Context context, NotificationRule app) {
        helper.showAppActionDialog(context, app);
    }

    public static void ensureSmsPermission(AppListHelper helper, Context context, Runnable onGranted) {
        helper.requestSmsPermission(context, onGranted);
    }

    // Places each app's custom rules right before the app itself.
    public static List flattenAppList(List appList, HashMap packageGroups) {
        // For appList [A, B] and packageGroups mapping A's package to [a1, a2], the result is [a1,
        // a2, A, B]. An app whose package has no entry is added alone, and the apps keep their
        // input order.
        List rval = new ArrayList();
        for (NotificationRule n : (List<NotificationRule>) appList) {
            List list_ = (List) packageGroups.get(n.getPackageName());

            if (list_ != null) {
                for (SimpleNotification n_ : (List<SimpleNotification>) list_) {
                    rval.add(n_);
                }
            }
            rval.add(n);
        }

        return rval;
    }

    /**
     * Saturation 0 turns the icon gray, and alpha 128 out of 255 draws it at about half opacity;
     * restoreIconColor resets both values.
     */
    public static void grayscaleIcon(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        imageView.setImageAlpha(128);
    }

    public static void restoreIconColor(ImageView imageView) {
        imageView.setColorFilter(null);
        imageView.setImageAlpha(255);
    }

    /**
     * Asks for RECEIVE_SMS through Dexter and runs onGranted only once the permission is granted;
     * onGranted may be null when the caller only needs the permission in place.
     */
    public final void requestSmsPermission(Context context, Runnable onGranted) {
        if (context != null) {
            Dexter.withContext(context)
                    .withPermission("android.permission.RECEIVE_SMS")
                    .withListener(new PermissionListener() {

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            if (onGranted != null) {
                                onGranted.run();
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // Only a permanent denial shows the notice dialog, because the system
                            // no longer prompts in that case; its OK button just closes it. An
                            // ordinary denial does nothing.
                            if (response.isPermanentlyDenied()) {
                                new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                                        .setTitle(context.getString(R.string.notice_alert_title))
                                        .setMessage(R.string.sms_permission_warning)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes straight on to the system prompt without showing a rationale
                            // first; Dexter only continues the request once the token is
                            // continued.
                            token.continuePermissionRequest();
                        }
                    }).check();

        } else {
            if (onGranted != null && context != null) {
                Toast.makeText(context, "Please retry", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inflates a new row for one rule. All lookups run inside a try block, so an exception still
     * returns the row, filled in only up to the point of failure.
     */
    public View createRowView(Context context, final NotificationRule app){
        View row_view = View.inflate(context, R.layout.list_row_layout, null);
        row_view.setFocusable(true);
        row_view.setClickable(true);
        row_view.setLongClickable(true);

        try {
            final PackageManager pm = context.getPackageManager();

            TextView appText = row_view.findViewById(R.id.appName);
            // A long click opens the action dialog; returning true consumes the event, so the
            // plain click listener does not also fire.
            row_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View p1) {
                    AppListHelper.showAppActions(AppListHelper.this, context, app);
                    return true;
                }
            });

            row_view.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    AppListHelper.openApp(AppListHelper.this, context, app);
                }
            });

            // Read once here and compared with LookupTables.lookup(84) further down to decide
            // whether the PROBand image shows.
            int PRO_BAND = LookupTables.getInstance().prepare(context);
            try {
                ImageView image_view = row_view.findViewById(R.id.appIcon);
                ApplicationInfo ai;
                String appLabel;

                // The two built-in package constants get bundled labels and icons. Any other
                // package is resolved through PackageManager, and its label is stored on the rule
                // with setCustomLabel.
                if (LicenseStrings.SMS_NATIVE_PACKAGE.equals(app.getPackageName())) {
                    appLabel = context.getString(R.string.app_sms_native);
                    Glide.with(context).load(R.drawable.icon_sms_native).into(image_view);
                } else if (LicenseStrings.GENERIC_APP_PACKAGE.equals(app.getPackageName())) {
                    appLabel = context.getString(R.string.app_generic);
                    Glide.with(context).load(R.drawable.icon_app_generic).into(image_view);
                } else {
                    // Throws if the package is not installed. The inner catch then skips the
                    // remaining label, tint and suffix steps for this row, while the setup after
                    // it still runs.
                    ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                    appLabel = pm.getApplicationLabel(ai).toString();
                    app.setCustomLabel(appLabel);

                    Drawable d = pm.getApplicationIcon(ai);
                    Glide.with(context).load(d).into(image_view);
                }

                if(app.isDisabled())
                    AppListHelper.grayscaleIcon(image_view);
                else
                    AppListHelper.restoreIconColor(image_view);

                // Custom rules get a suffix after the app name. It is the keyword text when
                // keyword filtering is on; otherwise it is the custom title whenever a weekend day
                // is off or any weekday is on.
                if(app instanceof SimpleNotification){
                    if(app.isKeywordFilterEnabled()){
                        appLabel = appLabel + " - " + app.getRawMessage();
                    }else if(app.isSaturdayOff() || app.isSundayOff() ||
                            !app.isMondayOff() || !app.isTuesdayOff() || !app.isWednesdayOff() ||
                            !app.isThursdayOff() || !app.isFridayOff()){
                        appLabel = appLabel + " - " + context.getString(R.string.app_custom_title);
                    }else{
                        // Only Saturday and Sunday are active
                        appLabel = appLabel + " - " + context.getString(R.string.app_custom_weekend_title);
                    }
                }

                appText.setText(appLabel);
            } catch (Exception e) {

            }
            // A non-empty heading replaces whatever label was set above, including any suffix.
            if(!app.getHeading().isEmpty()){
                appText.setText(app.getHeading());
            }

            ImageView imageView_sound = row_view.findViewById(R.id.imageViewSound);
            ImageView ttsView = row_view.findViewById(R.id.imageViewTTS);

            if(app.isModeDisabled()) {
                imageView_sound.setVisibility(View.GONE);
            }else {
                imageView_sound.setVisibility(View.VISIBLE);
            }

            if(app.isTtsEnabled()) {
                ttsView.setVisibility(View.VISIBLE);
            }else{
                ttsView.setVisibility(View.GONE);
            }

            TextView appStatus = row_view.findViewById(R.id.appDetails);
            // For a delay of 5 this gives "5 " followed by the sec string. A zero delay or a zero
            // screen delay replaces it with the repeat text.
            String msg = app.getDelaySeconds() + " " + context.getString(R.string.sec);
            if(app.getDelaySeconds() == 0 || app.getScreenDelay() == 0)
                msg = context.getString(R.string.main_screen_app_repeat);

            // The disabled state overrides the status text and hides both indicator icons, so this
            // step must come after the visibility settings above.
            if(app.isDisabled()) {
                msg = context.getString(R.string.disabled);
                ttsView.setVisibility(View.GONE);
                imageView_sound.setVisibility(View.GONE);
            }
            appStatus.setText(msg);

            // Hidden by default. It is shown further down only for a plain app row that has no
            // custom rules and is not a CallNotification; clicking it opens the same action dialog
            // as a long click.
            Button addButton = row_view.findViewById(R.id.buttonAddCustom);
            addButton.setVisibility(View.GONE);
            addButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    AppListHelper.showAppActions(AppListHelper.this, context, app);
                }
            });

            // Ordinary app rows cannot be reordered, so the priority label and arrows are hidden.
            // The label comes back only as a marker when the package already has custom rules in
            // UserPreferences.
            if(!(app instanceof SimpleNotification)) {
                TextView priorityLabel = row_view.findViewById(R.id.textViewPriority);
                priorityLabel.setVisibility(View.INVISIBLE);
                ImageView imageView = row_view.findViewById(R.id.imageViewUp);
                imageView.setVisibility(View.INVISIBLE);
                imageView = row_view.findViewById(R.id.imageViewDown);
                imageView.setVisibility(View.INVISIBLE);

                ImageView imageView_pro_band = row_view.findViewById(R.id.imageViewPROBand);
                // The PROBand image stays visible only for the generic package, and only while
                // PRO_BAND differs from LookupTables.lookup(84).
                if(!LicenseStrings.GENERIC_APP_PACKAGE.equals(app.getPackageName()) || PRO_BAND == LookupTables.lookup(84))
                    imageView_pro_band.setVisibility(View.INVISIBLE);

                List lastPriorityList = (List) UserPreferences.getInstance(context).getCustomRules().get(app.getPackageName());
                if(lastPriorityList != null && lastPriorityList.size() > 0){
                    priorityLabel.setVisibility(View.VISIBLE);
                    priorityLabel.setText(context.getString(R.string.app_list_last_priority) + String.valueOf(""));
                }else if(!(app instanceof CallNotification)) {
                    addButton.setVisibility(View.VISIBLE);
                }
            }else{
                final SimpleNotification simpleApp = (SimpleNotification)app;
                ImageView imageView_up = row_view.findViewById(R.id.imageViewUp);
                ImageView imageView_down = row_view.findViewById(R.id.imageViewDown);

                // The first custom rule cannot move up and the last cannot move down; when one
                // rule is both, the priority label is hidden too.
                boolean f2 = UserPreferences.getInstance(context).isFirstCustomRule(simpleApp);
                boolean f3 = UserPreferences.getInstance(context).isLastCustomRule(simpleApp);
                if(f2)
                    imageView_up.setVisibility(View.INVISIBLE);
                if(f3)
                    imageView_down.setVisibility(View.INVISIBLE);
                if(f2 && f3) {
                    TextView priorityLabel = row_view.findViewById(R.id.textViewPriority);
                    priorityLabel.setVisibility(View.INVISIBLE);
                }

                // Each arrow changes the order in the shared UserPreferences, saves it and only
                // then sends the app broadcast, so receivers see the order that has been saved.
                imageView_up.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        UserPreferences.getInstance(context).moveCustomRuleUp(simpleApp);
                        UserPreferences.getInstance(context).savePreferences(context);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(CommonUtils.createAppIntent("10001"));
                    }
                });
                imageView_down.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        UserPreferences.getInstance(context).moveCustomRuleDown(simpleApp);
                        UserPreferences.getInstance(context).savePreferences(context);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(CommonUtils.createAppIntent("10001"));
                    }
                });

                // For custom rows the image is removed with GONE instead of INVISIBLE, so it takes
                // up no layout space when PRO_BAND matches.
                if(PRO_BAND == LookupTables.lookup(84)) {
                    ImageView imageView_pro_band = row_view.findViewById(R.id.imageViewPROBand);
                    imageView_pro_band.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return row_view;
    }

    /**
     * The SMS package opens its settings only after RECEIVE_SMS is granted; other packages open at
     * once. Both paths pass the rule as the "app" extra built by getAppExtra and start
     * AppSettingsActivity with request code 10001.
     */
    public final void launchApp(final Context context, final NotificationRule app) {
        if(LicenseStrings.SMS_NATIVE_PACKAGE.equals(app.getPackageName())) {
            this.requestSmsPermission(context, new Runnable() {
                @Override
                public void run() {
                    Intent intent = AppSettingsActivity.createIntent(context);
                    intent.putExtra("app", UserPreferences.getInstance(context).getAppExtra(app));
                    CommonUtils.startActivityCompat(context, intent, 10001);
                }
            });
        }else {
            Intent intent = AppSettingsActivity.createIntent(context);
            intent.putExtra("app", UserPreferences.getInstance(context).getAppExtra(app));
            CommonUtils.startActivityCompat(context, intent, 10001);
        }
    }

    public final void showAppActionDialog(Context context, NotificationRule app) {
        final Context dialog_con = context;
        final NotificationRule dialog_app = app;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle(context.getString(R.string.main_choose_action));

        // The item positions follow the add order below: 0 open, 1 disable or enable, 2 delete, 3
        // add custom contact. Reordering these adds would change what each click does.
        final ArrayAdapter actions = new ArrayAdapter(context, R.layout.select_dialog_item_compact);
        actions.add(context.getString(R.string.open));
        actions.add(context.getString(R.string.disable_enable));
        actions.add(context.getString(R.string.main_delete_app));
        actions.add(context.getString(R.string.main_add_custom_contact));

        // Cancel needs no action of its own; the dialog closes by itself.
        builder.setNegativeButton(dialog_con.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
            }
        });
        builder.setAdapter(actions, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int pos) {
                if (pos == 1) {
                    // Flips the disabled flag on the rule itself. When the SMS package is enabled
                    // again, the permission is requested once more with no follow-up action.
                    dialog_app.setDisabled(!dialog_app.isDisabled());
                    if(dialog_app.isDisabled())
                        Toast.makeText(dialog_con, R.string.disabled, Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(dialog_con, R.string.enabled, Toast.LENGTH_SHORT).show();
                        if(dialog_app.getPackageName().equals(LicenseStrings.SMS_NATIVE_PACKAGE))
                            AppListHelper.ensureSmsPermission(AppListHelper.this, dialog_con, null);
                    }
                    UserPreferences.getInstance(dialog_con).savePreferences(dialog_con);
                    LocalBroadcastManager.getInstance(dialog_con).sendBroadcast(CommonUtils.createAppIntent("10001"));
                    dialog.dismiss();
                } else if(pos == 2) {
                    // The two built-in packages are never removed; they are only disabled, and a
                    // flag is set through AnalyticsLogger. Any other package is removed from
                    // UserPreferences, and saving and broadcasting follow in every case.
                    UserPreferences pref = UserPreferences.getInstance(dialog_con);
                    if (LicenseStrings.SMS_NATIVE_PACKAGE.equals(dialog_app.getPackageName())) {
                        dialog_app.setDisabled(true);
                        AnalyticsLogger.getInstance().setFlag(dialog_con, "2ce7f641-6071-46d7-9f80-becc7b16470e", true);
                    } else if (LicenseStrings.GENERIC_APP_PACKAGE.equals(dialog_app.getPackageName())) {
                        dialog_app.setDisabled(true);
                        AnalyticsLogger.getInstance().setFlag(dialog_con, "e8337c54-edb1-4faa-93e5-78c6639323f8", true);
                    } else {
                        pref.removeApp(dialog_app);
                    }
                    UserPreferences.getInstance(dialog_con).savePreferences(dialog_con);
                    LocalBroadcastManager.getInstance(dialog_con).sendBroadcast(CommonUtils.createAppIntent("10001"));
                    dialog.dismiss();
                } else if(pos == 3){
                    // The generic package cannot get custom rules, so this branch shows a toast
                    // and leaves the dialog open. Any other package name is sent in a local
                    // broadcast, and the dialog then closes.
                    if(LicenseStrings.GENERIC_APP_PACKAGE.equals(dialog_app.getPackageName())){
                        Toast.makeText(dialog_con, "Cannot customize generic app!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = CommonUtils.createAppIntent("e6f9fcef-fd4f-4c3c-8956-5f93ea93dec9");
                    intent.putExtra("packageName", dialog_app.getPackageName());
                    LocalBroadcastManager.getInstance(dialog_con).sendBroadcast(intent);
                    dialog.dismiss();
                }else if(pos == 0){
                    AppListHelper.openApp(AppListHelper.this, dialog_con, dialog_app);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}

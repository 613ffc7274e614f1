/*
 * Helpers for choosing and naming notification sounds. showRingtoneChooser offers five options.
 * Some report straight to a callback, two launch the system picker for an activity result, and one
 * lists ringtones on a background thread before showing a dialog. getRingtoneTitle turns a sound
 * URI into a display string through a chain of fallbacks.
 */
package com.mc.headphones.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import app.licensing.HeadphonesUiUtils;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.IntCallback;
import com.mc.headphones.ui.helper.ObjectCallback;
import com.mc.headphones.ui.helper.ViewDialogHelper;

public abstract class RingtoneUtils {
    /**
     * The context is not used. The method returns the system default URI for the notification
     * type.
     */
    public static Uri getDefaultUri(Context context) {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * The callback receives null for the first option, the string "disabled" for the last, and a
     * URI string for a file chosen from the ringtone list. The two system-picker options call
     * startActivityForResult with request code 10063, so their choice arrives in the activity's
     * onActivityResult and not in this callback.
     */
    public static void showRingtoneChooser(final Activity activity, final ObjectCallback callback) {


        // The positions in this array are the values matched in the switch below, so reordering
        // the entries changes what each option does.
        final CharSequence[] arrayAdapter = new CharSequence[]{
                activity.getString(R.string.caller_name_field_default),
                "Choose a notification sound (short) preinstalled on phone",
                "Choose a ringtone (long) preinstalled on phone",
                "Choose an external ringtone (file)",
                activity.getString(R.string.disabled)
        };

        ViewDialogHelper.getInstance().showSingleChoiceDialog(activity, activity.getString(R.string.choose), arrayAdapter, new IntCallback() {
            @Override
            public void onIntValue(int value) {
                if (value == 0) {
                    callback.onValue(null);

                } else if (value == 1) {
                    startNotificationPicker(activity, 10063);
                } else if (value == 2) {
                    startRingtonePicker(activity, 10063);
                } else if (value == 3) {
                    loadRingtonesAsync(activity, new RingtoneSelectedListener() {
                        @Override
                        public void onRingtoneSelected(Uri ringtoneUri) {
                            // Nothing here reaches the callback with a null URI. The list dialog
                            // only reports entries it found, and cancelling it calls nothing.
                            if (ringtoneUri != null) {
                                callback.onValue(ringtoneUri.toString());
                            }
                        }
                    });
                } else if (value == 4) {
                    callback.onValue("disabled");
                }
            }
        });
    }

    public static void startNotificationPicker(Activity activity, int code) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.choose));
        // A null existing URI means the picker opens with nothing preselected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);

        activity.startActivityForResult(intent, code);
    }

    public static void startRingtonePicker(Activity activity, int code) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.choose));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);

        activity.startActivityForResult(intent, code);
    }



    /**
     * The toast is shown on the calling thread, so this method has to be called from a thread that
     * can show UI. The RingtoneManager query runs on a new thread.
     */
    public static void loadRingtonesAsync(final Context context, final RingtoneSelectedListener listener) {
        Toast.makeText(context, context.getString(R.string.loading), Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RingtoneManager manager = new RingtoneManager(context);
                manager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor cursor = manager.getCursor();
                // The uris and ringtones arrays are filled by the same index, so position i in the
                // dialog maps to uris[i].
                int count = cursor.getCount();

                String[] ringtones = new String[count];
                final Uri[] uris = new Uri[count];

                for (int i = 0; i < count; i++) {
                    uris[i] = manager.getRingtoneUri(i);
                    Ringtone ringtone = manager.getRingtone(i);
                    ringtones[i] = ringtone.getTitle(context);
                }

                // The dialog is built and shown on the main thread because the list was loaded on
                // a worker thread.
                HeadphonesUiUtils.postToMainThread(context, new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.choose))
                                .setSingleChoiceItems(ringtones, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri selectedUri = uris[which];
                                        listener.onRingtoneSelected(selectedUri);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(context.getString(android.R.string.cancel), null);

                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                });
            }
        }).start();
    }


    public interface RingtoneSelectedListener {
        void onRingtoneSelected(Uri ringtoneUri);
    }

    /**
     * The name is resolved through a chain: the ringtone title, then the URI's last path segment,
     * then the full URI string, then the R.string.ringtone text. For example, a URI ending in
     * "/42" whose title lookup throws or comes back empty resolves to "42". A null URI yields the
     * literal "None".
     */
    public static String getRingtoneTitle(Context context, Uri uri) {
        if (uri == null) {
            return "None";
        }


        String value;
        try {
            value = RingtoneManager.getRingtone(context, uri).getTitle(context);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        if (TextUtils.isEmpty(value)) {
            value = uri.getLastPathSegment();

            if (value == null) {
                value = uri.toString();
            }
        }

        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.ringtone);

        } else {
            return value;

        }
    }

    /**
     * Any exception while parsing or resolving the string is printed, and the literal "None" is
     * returned. Uri.parse throws on a null string, so null input also yields "None".
     */
    public static String getRingtoneTitleFromString(Context context, String title) {

        try {
            return getRingtoneTitle(context, Uri.parse(title));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "None";
    }
}

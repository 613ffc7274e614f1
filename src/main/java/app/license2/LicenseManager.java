/*
 * Drives the license flow from the UI side. runCheckWithProgress shows an indeterminate progress
 * dialog and starts a LicenseCheckRunner on a new thread; when the check finishes, PostCheckTask
 * calls displayResult, which shows either an alert or a notice. Dialog titles and messages are
 * looked up by resource name, and most of those names are assembled at run time from byte arrays.
 * Static helpers answer locale, key-state and store-install questions by delegating to LocaleUtils
 * and PlayStoreHelper. showLicenseRequired offers to bring the launcher activity forward and then,
 * after a short delay, broadcast an app intent carrying a caller-supplied int.
 */
package app.license2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.MainActivity;
import com.mc.headphones.ui.helper.ViewDialogHelper;

import app.licensing.HeadphonesUiUtils;
import app.tables2.PlayStoreHelper;
import app.util.CommonUtils;

public class LicenseManager {

    /**
     * Shared instance, created on the first getInstance call; the field is public, so other code
     * may also assign it.
     */
    public static LicenseManager instance;

    public static LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * Payments through the store may not work in a Russian locale.
     */
    public static boolean isPaymentRestricted() {
        // LocaleUtils matches the default locale's language code against "ru" and returns false if
        // reading the locale throws.
        return LocaleUtils.isRussianLocale();
    }

    public static String getTutorialUrl() {
        // Result is LicenseStrings' base prefix followed by the 38-byte suffix built in
        // LocaleUtils.buildPrefix.
        return LocaleUtils.buildPrefix();
    }

    public static boolean isReady(UserPreferences preferences) {
        // True only when the stored license state equals 1 and the stored key is neither null nor
        // empty.
        return LocaleUtils.hasLicenseKey(preferences);
    }

    /**
     * Whether the Play Store app is installed.
     */
    public static boolean isInstalled() {
        // Uses the application context, so it can be called without an activity.
        return PlayStoreHelper.isPlayStoreInstalled(ApplicationMC.getContext());
    }

    public static String getResourceKey() {
        // The anonymous object's toString builds the string. Each int is shifted right without
        // sign extension, and the byte cast keeps the low 8 bits, so byte i holds bits n to n+7 of
        // its constant, where n is the shift. The 18 bytes are then decoded with the platform
        // default charset.
        Object seedWrapper = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] asBytes = new byte[18];
                asBytes[0] = (byte) (-1495052913 >>> 20);
                asBytes[1] = (byte) (-565125268 >>> 9);
                asBytes[2] = (byte) (-305750763 >>> 6);
                asBytes[3] = (byte) (1772541085 >>> 18);
                asBytes[4] = (byte) (1569512953 >>> 18);
                asBytes[5] = (byte) (-630427445 >>> 1);
                asBytes[6] = (byte) (-21030546 >>> 17);
                asBytes[7] = (byte) (1683488451 >>> 1);
                asBytes[8] = (byte) (1530841504 >>> 22);
                asBytes[9] = (byte) (-1671959147 >>> 2);
                asBytes[10] = (byte) (360626917 >>> 1);
                asBytes[11] = (byte) (2043114597 >>> 8);
                asBytes[12] = (byte) (903931391 >>> 4);
                asBytes[13] = (byte) (-413180621 >>> 6);
                asBytes[14] = (byte) (-1508684479 >>> 11);
                asBytes[15] = (byte) (1955969479 >>> 24);
                asBytes[16] = (byte) (674075923 >>> 13);

                seed = -1006004473;
                asBytes[17] = (byte) (-1006004473 >>> 10);
                return new String(asBytes);
            }
        };
        return seedWrapper.toString();
    }

    /**
     * The dialog is built on the calling thread but shown through the UI-thread helper, and the
     * check runs on a new thread, so this method returns before the check ends.
     */
    public void runCheckWithProgress(final Activity activity, String licenseKey, String packageName) {
        Object seedWrapper1 = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] asBytes = new byte[17];
                asBytes[0] = (byte) (940673537 >>> 23);
                asBytes[1] = (byte) (-1029881556 >>> 14);
                asBytes[2] = (byte) (-354639820 >>> 14);
                asBytes[3] = (byte) (1663051056 >>> 24);
                asBytes[4] = (byte) (1034318240 >>> 2);
                asBytes[5] = (byte) (-108631565 >>> 18);
                asBytes[6] = (byte) (-107529301 >>> 12);
                asBytes[7] = (byte) (926067566 >>> 15);
                asBytes[8] = (byte) (-1914748547 >>> 2);
                asBytes[9] = (byte) (-328949664 >>> 21);
                asBytes[10] = (byte) (109319768 >>> 20);
                asBytes[11] = (byte) (119053098 >>> 3);
                asBytes[12] = (byte) (-1731065739 >>> 22);
                asBytes[13] = (byte) (-1175012614 >>> 12);
                asBytes[14] = (byte) (-1101366657 >>> 14);
                asBytes[15] = (byte) (515312684 >>> 15);

                seed = -958916998;
                asBytes[16] = (byte) (-958916998 >>> 4);
                return new String(asBytes);
            }
        };
        // Resource name for the dialog title, built the same way as in getResourceKey but from 17
        // bytes.
        final String titleResKey = seedWrapper1.toString();
        Object seedWrapper = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] asBytes = new byte[22];
                asBytes[0] = (byte) (-1205040431 >>> 23);
                asBytes[1] = (byte) (-1161156490 >>> 23);
                asBytes[2] = (byte) (1915733588 >>> 24);
                asBytes[3] = (byte) (-757232415 >>> 10);
                asBytes[4] = (byte) (978750820 >>> 12);
                asBytes[5] = (byte) (-702700231 >>> 20);
                asBytes[6] = (byte) (1273648948 >>> 4);
                asBytes[7] = (byte) (424573477 >>> 22);
                asBytes[8] = (byte) (1305988076 >>> 5);
                asBytes[9] = (byte) (-1729397886 >>> 22);
                asBytes[10] = (byte) (877374364 >>> 23);
                asBytes[11] = (byte) (886460570 >>> 12);
                asBytes[12] = (byte) (52110485 >>> 19);
                asBytes[13] = (byte) (-1179046483 >>> 2);
                asBytes[14] = (byte) (-457319852 >>> 6);
                asBytes[15] = (byte) (1318546991 >>> 8);
                asBytes[16] = (byte) (725478814 >>> 19);
                asBytes[17] = (byte) (1273925035 >>> 21);
                asBytes[18] = (byte) (930714291 >>> 20);
                asBytes[19] = (byte) (1050036615 >>> 2);
                asBytes[20] = (byte) (1775000605 >>> 24);

                seed = 1959998576;
                asBytes[21] = (byte) (1959998576 >>> 24);
                return new String(asBytes);
            }
        };
        // Resource name for the dialog message, built from 22 bytes by the same shift-and-truncate
        // scheme.
        final String messageResKey = seedWrapper.toString();

        final ProgressDialog dialog = new ProgressDialog(activity);
        // No progress value is ever set; the dialog stays up until PostCheckTask dismisses it.
        dialog.setIndeterminate(true);
        dialog.setTitle(CommonUtils.getStringByName(activity, titleResKey));
        dialog.setMessage(CommonUtils.getStringByName(activity, messageResKey));
        // Showing goes through the same helper that PostCheckTask's dismissal runs in, keeping
        // both steps on the activity's UI thread.
        HeadphonesUiUtils.runOnUiThreadIfAlive(activity, new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });

        // The runner holds this manager, the activity and the dialog. They travel through the
        // listener to PostCheckTask, which dismisses the dialog and calls displayResult.
        new Thread(new LicenseCheckRunner(this, activity, dialog)).start();
    }

    /**
     * Called from PostCheckTask on the UI thread. A valid result shows an alert whose title name
     * comes from getResourceKey and whose message name is built below; an invalid result shows a
     * single notice instead.
     */
    public final void displayResult(Context context, boolean valid) {
        if (valid) {
            Object seedWrapper = new Object() {
                public int seed;

                @Override
                public String toString() {
                    // Twenty-three bytes, each the low 8 bits of an unsigned shift, decoded with
                    // the default charset into the message resource name.
                    byte[] asBytes = new byte[23];
                    asBytes[0] = (byte) (-1995787132 >>> 7);
                    asBytes[1] = (byte) (136031561 >>> 14);
                    asBytes[2] = (byte) (-2006753462 >>> 8);
                    asBytes[3] = (byte) (365320308 >>> 6);
                    asBytes[4] = (byte) (942642652 >>> 23);
                    asBytes[5] = (byte) (-1754856238 >>> 12);
                    asBytes[6] = (byte) (1220497151 >>> 17);
                    asBytes[7] = (byte) (1785610436 >>> 13);
                    asBytes[8] = (byte) (-752210569 >>> 19);
                    asBytes[9] = (byte) (318401997 >>> 2);
                    asBytes[10] = (byte) (768897140 >>> 8);
                    asBytes[11] = (byte) (-2068898878 >>> 6);
                    asBytes[12] = (byte) (-304506804 >>> 21);
                    asBytes[13] = (byte) (1915863783 >>> 1);
                    asBytes[14] = (byte) (-1921292950 >>> 8);
                    asBytes[15] = (byte) (-1344941136 >>> 23);
                    asBytes[16] = (byte) (34020550 >>> 6);
                    asBytes[17] = (byte) (2128518057 >>> 3);
                    asBytes[18] = (byte) (502543134 >>> 3);
                    asBytes[19] = (byte) (-164545883 >>> 20);
                    asBytes[20] = (byte) (1130927699 >>> 4);
                    asBytes[21] = (byte) (-2117311282 >>> 18);

                    seed = -1025016673;
                    asBytes[22] = (byte) (-1025016673 >>> 17);
                    return new String(asBytes);
                }
            };
            String messageResKey = seedWrapper.toString();
            // Both the title and the message are resolved by name against the given context, not
            // the activity that started the check.
            ViewDialogHelper.getInstance().showAlert(context, CommonUtils.getStringByName(context, LicenseManager.getResourceKey()),
                    CommonUtils.getStringByName(context, messageResKey), new Runnable() {
                @Override
                public void run() {
                    // do nothing
                }
            });
        }
        else {
            // Six-byte resource name for the failure notice, built inline and converted at once by
            // toString.
            String noticeResKey = new Object() {
                public int seed;

                @Override
                public String toString() {
                    byte[] asBytes = new byte[6];
                    asBytes[0] = (byte) (-2093771403 >>> 19);
                    asBytes[1] = (byte) (1629709482 >>> 24);
                    asBytes[2] = (byte) (-1259089081 >>> 23);
                    asBytes[3] = (byte) (-346105815 >>> 9);
                    asBytes[4] = (byte) (1456258693 >>> 13);

                    seed = 1683108402;
                    asBytes[5] = (byte) (1683108402 >>> 24);
                    return new String(asBytes);
                }
            }.toString();
            ViewDialogHelper.getInstance().showNotice(context, CommonUtils.getStringByName(context, noticeResKey));
        }
    }

    /**
     * Returns at once for a null activity. Continue finishes the current activity only when
     * finishCurrent is true and the activity is not a MainActivity, then calls relaunchApp; Cancel
     * only closes the dialog.
     */
    public void showLicenseRequired(final Activity activity, final int extraValue, final boolean finishCurrent) {
        if (activity == null) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        builder.setTitle(activity.getString(R.string.navigation_license));
        builder.setMessage(activity.getString(R.string.navigation_license_required_hint));
        builder.setPositiveButton(activity.getString(R.string.button_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A MainActivity is never finished here, whatever finishCurrent says.
                if (!(activity instanceof MainActivity) && finishCurrent) {
                    activity.finish();
                }
                LicenseManager.this.relaunchApp(activity, extraValue);
            }
        });
        builder.setNegativeButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        builder.show();
    }

    /**
     * Brings the launcher activity forward with FLAG_ACTIVITY_REORDER_TO_FRONT, which reuses an
     * instance already in the task, then sends a broadcast carrying extraValue.
     */
    public final void relaunchApp(final Context context, final int extraValue) {
        Intent launchIntent = new Intent(context, HeadphonesUiUtils.getLauncherActivityClass(context));
        launchIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launchIntent);
        // Posted on the context's main looper, so the broadcast goes out on the main thread at
        // least 200 ms after startActivity returns.
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = CommonUtils.createAppIntent("44673fa8-b411-4117-9b05-9b3f498d3f30");
                // A receiver must read extraValue under this same extra key.
                intent.putExtra("8aee2812-7784-4094-bf1b-254623c80fe6", extraValue);
                CommonUtils.sendAppBroadcast(context, intent);
            }
        }, 200);
    }

}

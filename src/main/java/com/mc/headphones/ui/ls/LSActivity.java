/*
 * Shows the license status screen and lets the user check, buy, restore or get help with the
 * license. onCreate wires the buttons, registers statusReceiver, hides the status views and calls
 * refreshLicenseViews. It then starts requestStatus and reads launchSource from the launching
 * intent. checkLicense asks the application-level host for a list of purchase values and records
 * one flag in found[]. A main-thread task posted 4000 ms later reads that flag, runs an integrity
 * check, shows a toast or dialog and refreshes the views again. requestStatus tries
 * AsyncHttpClient first and retries once with OkHttp; both routes end in handleStatusResponse,
 * which can only reveal the internet warning.
 */
package com.mc.headphones.ui.ls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import base.ThemedActivity;

import billing.ValueProvider;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.helper.ViewDialogHelper;
import com.mc.headphones.ui.helper.ObjectCallback;

import app.tables2.LicenseStrings;
import app.tables2.PlayStoreHelper;

import compat.ReceiverCompat;

import cz.msebera.android.httpclient.Header;

import dialogs.NoLicenseDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.check4.IntegrityChecker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import app.licensing.HeadphonesUiUtils;

import app.license2.LocaleUtils;

import org.json.JSONObject;

import app.tables3.LookupTables;

import app.text.StyledStringBuilder;

import app.util.CommonUtils;

/**
 * Activity whose views are driven by user preferences fields read by reflection, by LookupTables,
 * by IntegrityChecker and by one server status call; several URLs, keys and MIME types are
 * assembled from byte tables at runtime.
 */
public class LSActivity extends ThemedActivity {

    /**
     * Set in onCreate from an intent extra, defaulting to -1 when the extra is absent; it stays 0
     * until then. A value of 2 auto-clicks the check button, and 3 shows the fix-it dialog both at
     * start and in place of the free-version toast inside checkLicense's delayed task.
     */
    public int launchSource;
    /**
     * Registered in onCreate and unregistered in onDestroy; it refreshes the license views when
     * its one action arrives, so another component can update this screen after a purchase change.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent for which CommonUtils.isNotOwnIntent returns true is dropped before its
            // action is examined.
            if (CommonUtils.isNotOwnIntent(intent)) return;

            // The constant is the receiver of equals, so an intent with a null action simply does
            // not match instead of throwing.
            if ("35d24fb6-eca3-4ed2-bde0-6e3f2c4ba7e6".equals(intent.getAction())) {
                refreshLicenseViews();
            }
        }
    };

    /**
     * Starts a connectivity toast, asks the host for purchase values, and schedules the final
     * verdict 4000 ms later; the host callback and the delayed task communicate only through
     * found[0].
     */
    public final void checkLicense() {
        checkInternet();

        // One-element array so the anonymous callback can set a flag that the later Runnable
        // reads; a plain local boolean could not be reassigned from inside the inner class. If the
        // callback has not run within 4000 ms, the delayed task reads false.
        final boolean[] found = {false};
        // Without a live host there is nothing to query, so the activity closes; the checkInternet
        // thread started just above may still post its toast.
        if (ApplicationMC.appListHost == null || ApplicationMC.appListHost.get() == null) { finish(); return; }


        // The callback's onValue forwards the delivered object to handleList as a List of
        // ValueProvider entries.
        ApplicationMC.appListHost.get().showSupportDialog(new ObjectCallback() {
            @SuppressWarnings("rawtypes")
            public void handleList(List list) {
                // First pass only asks whether any entry's product ID equals
                // LicenseStrings.getProductId(); a null list leaves foundKey false.
                boolean foundKey = false;
                if (list != null) {
                    for (ValueProvider value : (List<ValueProvider>) list) {
                        if (value.getProductId().equals(LicenseStrings.getProductId())) {
                            foundKey = true;
                        }
                    }
                }

                // No matching product, including an empty or null list, shows NoLicenseDialog and
                // skips the second pass.
                if (!foundKey) {
                    new NoLicenseDialog(LSActivity.this).show();
                } else {

                    // Second pass looks for a matching entry whose order ID and token are both
                    // empty. Example: one matching entry with orderId "" and token "" sets
                    // found[0] and returns with no broadcast; with orderId "A1" the loop ends and
                    // the broadcast below is sent.
                    for (ValueProvider value : (List<ValueProvider>) list) {
                        if (value.getProductId().equals(LicenseStrings.getProductId())
                                && TextUtils.isEmpty(value.getOrderId()) && TextUtils.isEmpty(value.getToken())) {

                            // Returning here skips the broadcast; the delayed task later shows the
                            // incomplete-purchase notice for this case.
                            found[0] = true;
                            return;

                        }
                    }

                    // Reached only when every matching entry carries an order ID or a token.
                    CommonUtils.sendActionBroadcast(getApplicationContext(), "429bd5f8-16c0-42a0-bbd9-d049bcd83e58");
                }
            }

            @Override
            public void onValue(Object object) {
                handleList((List) object);
            }
        });


        // Posted to the main looper so the Toast, dialogs and view updates run on the UI thread
        // after the 4000 ms wait.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The session result counts as pro only when it equals the value
                // IntegrityChecker.readTableU(9) returns.
                boolean proKey = new IntegrityChecker().startSession(LSActivity.this, false, true, Boolean.TRUE) == IntegrityChecker.readTableU(9);
                if (proKey) {
                    // The string resource is found by a name decoded from Base64 at runtime; if
                    // getIdentifier finds no such name it returns 0 and getString throws
                    // Resources.NotFoundException.
                    Toast.makeText(LSActivity.this, getString(getResources().getIdentifier(new String(Base64.decode("dmVyc2lvbl9wcm8=", 0)), "string", getPackageName())), Toast.LENGTH_LONG).show();
                } else if (launchSource == 3) {
                    showFixItDialog();
                } else {
                    Toast.makeText(LSActivity.this, getString(getResources().getIdentifier(new String(Base64.decode("dmVyc2lvbl9mcmVl", 0)), "string", getPackageName())), Toast.LENGTH_LONG).show();

                    // Only the second pass of handleList sets this flag, so the notice appears
                    // just when a matching purchase has neither order ID nor token.
                    if (found[0]) {
                        AlertDialog.Builder builder;

                        // The message joins two resources, looked up by Base64-decoded names, with
                        // a blank line; the dialog cannot be cancelled by back or outside touch,
                        // and its OK handler is empty so pressing it only dismisses.
                        builder = new AlertDialog.Builder(LSActivity.this, R.style.MyAlertDialogStyle)
                                .setTitle(getString(R.string.notice_alert_title))
                                .setMessage(getString(getResources().getIdentifier(new String(Base64.decode("cHVyY2hhc2VfaW5jb21wbGV0ZV9kYXRh", 0)), "string", getPackageName())) + "\n\n" +
                                        getString(getResources().getIdentifier(new String(Base64.decode("bGljZW5zZV9hY2NvdW50X2hpbnQ=", 0)), "string", getPackageName())))
                                .setCancelable(false)
                                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        builder.show();
                    }
                }
                // Runs on every branch so the status line and icons match whatever the check left
                // in preferences.
                refreshLicenseViews();
            }
        }, 4000);
    }

    /**
     * Same reflective read with an empty-string fallback, which lets callers test the result with
     * TextUtils.isEmpty.
     */
    public final String getStringFieldOrEmpty(Object target, String name) {
        return getStringFieldOr(target, name, "");
    }

    // Reads a String field by reflection, falling back to def
    public final String getStringFieldOr(Object target, String name, String def) {
        try {
            // getDeclaredField sees only fields declared on the target's own class, not inherited
            // ones; a missing field throws and falls through to def.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Object o = f.get(target);
            // A null value or a field of any other type also yields def. Example: a field holding
            // Integer 5 returns def, not "5".
            if (o instanceof String) {
                return (String) o;
            }
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * Empty body; the recover button that calls it is set to GONE in onCreate.
     */
    public final void onRecover() {
    }

    /**
     * Sends one status POST; secondTry false uses AsyncHttpClient and, on failure, calls this
     * method again with true to retry through OkHttp.
     */
    public final void requestStatus(final boolean secondTry) {
        // The request path is four bytes, each the low 8 bits of an unsigned right shift, turned
        // into a String with the platform default charset and appended to the server URL.
        final String path = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bytes = new byte[4];
                bytes[0] = (byte) (-1204116980 >>> 23);
                bytes[1] = (byte) (860830599 >>> 19);
                bytes[2] = (byte) (500623239 >>> 12);
                seed = 1645639289;
                bytes[3] = (byte) (1645639289 >>> 12);
                return new String(bytes);
            }
        }.toString();

        if (!secondTry) {
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is 2000 ms; the request carries no parameters.
            client.setTimeout(2000);
            RequestParams params = new RequestParams();
            client.post(LicenseStrings.getServerUrl() + path, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    handleStatusResponse(responseBody);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The warning is shown before the retry starts; handleStatusResponse only ever
                    // sets the warning VISIBLE, so a later successful retry does not hide it
                    // again.
                    handleStatusResponse(null);
                    requestStatus(true);
                }
            });
        } else {
            // A new thread builds the OkHttp request, but enqueue is itself asynchronous, so the
            // callback runs on an OkHttp worker thread, not this one.
            new Thread(new Runnable() {
                public void run() {

                    // The form has a single field whose name is the same path string and whose
                    // value is "1".
                    FormBody formBody = new FormBody.Builder().add(path, "1").build();

                    Request request = new Request.Builder().url(LicenseStrings.getServerUrl() + path).post(formBody).build();

                    OkHttpClient httpClient = new OkHttpClient();

                    try {
                        httpClient.newCall(request).enqueue(new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {

                                e.printStackTrace();

                                handleStatusResponse(null);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // string() reads the whole body; a null body or a read error
                                    // lands in the catch and is reported as a failed response.
                                    String body = response.body().string();
                                    // getBytes uses the platform default charset, matching the new
                                    // String(bytes) decode in handleStatusResponse.
                                    handleStatusResponse(body.getBytes());
                                } catch (Exception e) {

                                    e.printStackTrace();

                                    handleStatusResponse(null);
                                }
                            }
                        });
                    } catch (Exception e) {

                        e.printStackTrace();

                        handleStatusResponse(null);
                    }

                }
            }).start();

        }
    }

    /**
     * Shown on start when launchSource is 3 and after a non-pro check with that source.
     */
    public final void showFixItDialog() {

        // A finishing or destroyed activity has no usable window for the dialog, so it returns
        // before building one.
        if (isDestroyed() || isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(LSActivity.this, R.style.MyAlertDialogStyle)
                .setTitle(getString(getResources().getIdentifier(new String(Base64.decode("bm90aWNlX2FsZXJ0X3RpdGxl", 0)), "string", getPackageName())))
                .setMessage(CommonUtils.getStringByEncodedName(this, "bHNfZ21zX3dhaXRfY2hlY2s="))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getString(R.string.fixit_step1_check), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The 27-byte table is turned into the URL opened by ACTION_VIEW.
                        String url = new Object() {
                            public int seed;

                            @Override
                            public String toString() {
                                byte[] bytes = new byte[27];
                                bytes[0] = (byte) (2045312208 >>> 1);
                                bytes[1] = (byte) (387777536 >>> 14);
                                bytes[2] = (byte) (-2014648262 >>> 9);
                                bytes[3] = (byte) (-1696468989 >>> 17);
                                bytes[4] = (byte) (-893673764 >>> 11);
                                bytes[5] = (byte) (607785986 >>> 16);
                                bytes[6] = (byte) (-63871498 >>> 5);
                                bytes[7] = (byte) (1179201524 >>> 8);
                                bytes[8] = (byte) (1558302248 >>> 17);
                                bytes[9] = (byte) (-874113693 >>> 12);
                                bytes[10] = (byte) (166117136 >>> 18);
                                bytes[11] = (byte) (-985989926 >>> 1);
                                bytes[12] = (byte) (-162526646 >>> 20);
                                bytes[13] = (byte) (-1737100432 >>> 3);
                                bytes[14] = (byte) (-1596119947 >>> 14);
                                bytes[15] = (byte) (-772944639 >>> 10);
                                bytes[16] = (byte) (-1969350788 >>> 7);
                                bytes[17] = (byte) (-2090929349 >>> 3);
                                bytes[18] = (byte) (1818869332 >>> 10);
                                bytes[19] = (byte) (1066305264 >>> 4);
                                bytes[20] = (byte) (1735216770 >>> 24);
                                bytes[21] = (byte) (-1855153605 >>> 16);
                                bytes[22] = (byte) (-517998902 >>> 1);
                                bytes[23] = (byte) (419001381 >>> 11);
                                bytes[24] = (byte) (802738719 >>> 14);
                                bytes[25] = (byte) (-1325695542 >>> 11);
                                seed = 1339779983;
                                bytes[26] = (byte) (1339779983 >>> 14);
                                return new String(bytes);
                            }
                        }.toString();
                        // If no app can handle the URL, the exception is printed and the dialog
                        // simply closes.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.show();
    }


    /**
     * Fills the order text from preferences and then sets the status text, icons and buttons from
     * LookupTables; it must run after setContentView because every view is looked up by ID.
     */
    public final void refreshLicenseViews() {

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        TextView textViewLicense = ((TextView) findViewById(R.id.textViewLicensePro));

        TextView orderIDText = ((TextView) findViewById(R.id.textViewOrderIdPRO));

        View okView = findViewById(R.id.imageViewPROLicenseStatusOk);
        View errorView = findViewById(R.id.imageViewPROLicenseStatusNo);

        // Both field names come from the getters below; a missing or non-String field reads as "".
        String orderID = getStringFieldOrEmpty(userPreferences, getLicenseKeyName());
        // Three outcomes: a non-empty license field is shown verbatim; otherwise a non-empty
        // secondary field shows one "found" message and both empty show a "none found" message,
        // each from a Base64-named resource.
        if (TextUtils.isEmpty(orderID)) {
            String iabSignature = getStringFieldOrEmpty(userPreferences, getSecondaryKeyName());

            if (TextUtils.isEmpty(iabSignature)) {
                orderIDText.setText(getString(getResources().getIdentifier(new String(Base64.decode("bm9fcHVyY2hhc2VfZm91bmRfcGxheQ==", 0)), "string", getPackageName())));
            } else {
                orderIDText.setText(getString(getResources().getIdentifier(new String(Base64.decode("YV9wdXJjaGFzZV9mb3VuZA==", 0)), "string", getPackageName())));
            }
        } else {
            orderIDText.setText(orderID);
        }

        LookupTables tableApp = new LookupTables();

        String proStatus;
        // The activated state holds only when resolveWithDefault equals LookupTables.keyByte(111).
        if (tableApp.resolveWithDefault(getApplicationContext()) == LookupTables.keyByte(111)) {
            proStatus = getString(R.string.activated).toUpperCase();

            // Activated hides the buy and restore buttons and the order text and shows the OK
            // icon; the else branch reverses all but the restore button, which onCreate already
            // hides.
            findViewById(R.id.buttonBuyPRO).setVisibility(View.GONE);
            okView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            orderIDText.setVisibility(View.GONE);

            findViewById(R.id.buttonHuaweiLicenseRestore).setVisibility(View.GONE);
        } else {
            proStatus = getString(R.string.not_activated).toUpperCase();

            findViewById(R.id.buttonBuyPRO).setVisibility(View.VISIBLE);
            okView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            orderIDText.setVisibility(View.VISIBLE);
        }
        // Produces the purchase title, two spaces, then the upper-cased status in bold.
        textViewLicense.setText(new StyledStringBuilder(getString(R.string.in_app_purchase_pro_title)).append("  ").appendSpan(proStatus, new StyleSpan(Typeface.BOLD)));

    }

    /**
     * Builds the 12-byte name of the preferences field that holds the license value; a new string
     * is produced on every call.
     */
    public String getLicenseKeyName() {
        return new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bytes = new byte[12];
                bytes[0] = (byte) (467304210 >>> 14);
                bytes[1] = (byte) (130924983 >>> 13);
                bytes[2] = (byte) (-2078481076 >>> 20);
                bytes[3] = (byte) (-1219622807 >>> 13);
                bytes[4] = (byte) (304464105 >>> 10);
                bytes[5] = (byte) (1272558201 >>> 3);
                bytes[6] = (byte) (328585922 >>> 19);
                bytes[7] = (byte) (-195354467 >>> 11);
                bytes[8] = (byte) (1932453339 >>> 19);
                bytes[9] = (byte) (829541294 >>> 10);
                bytes[10] = (byte) (1764487108 >>> 21);
                seed = -1230468994;
                bytes[11] = (byte) (-1230468994 >>> 13);
                return new String(bytes);
            }
        }.toString();
    }

    /**
     * Static counterpart giving the 12-byte name of the fallback field checked when the license
     * field is empty.
     */
    public static String getSecondaryKeyName() {
        return new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bytes = new byte[12];
                bytes[0] = (byte) (1674527563 >>> 3);
                bytes[1] = (byte) (-2118391542 >>> 18);
                bytes[2] = (byte) (-955848444 >>> 2);
                bytes[3] = (byte) (471602380 >>> 22);
                bytes[4] = (byte) (1793077943 >>> 17);
                bytes[5] = (byte) (-1807052419 >>> 13);
                bytes[6] = (byte) (1371995004 >>> 12);
                bytes[7] = (byte) (406377991 >>> 9);
                bytes[8] = (byte) (491539243 >>> 3);
                bytes[9] = (byte) (81504810 >>> 14);
                bytes[10] = (byte) (1684621580 >>> 8);
                seed = 188926497;
                bytes[11] = (byte) (188926497 >>> 3);
                return new String(bytes);
            }
        }.toString();
    }

    /**
     * Passes a 48-byte address built at call time to WebBrowserActivity.openUrl.
     */
    public static void openRecoveryHelp(Context ctx) {
        WebBrowserActivity.openUrl(ctx, new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bytes = new byte[48];
                bytes[0] = (byte) (-1516140648 >>> 18);
                bytes[1] = (byte) (-1914894957 >>> 14);
                bytes[2] = (byte) (-1657167775 >>> 22);
                bytes[3] = (byte) (-661578717 >>> 6);
                bytes[4] = (byte) (1135351359 >>> 20);
                bytes[5] = (byte) (796483989 >>> 24);
                bytes[6] = (byte) (-1725761921 >>> 12);
                bytes[7] = (byte) (-1644917029 >>> 1);
                bytes[8] = (byte) (885228088 >>> 23);
                bytes[9] = (byte) (1283986982 >>> 4);
                bytes[10] = (byte) (-845455001 >>> 8);
                bytes[11] = (byte) (-1061459084 >>> 3);
                bytes[12] = (byte) (1026700891 >>> 15);
                bytes[13] = (byte) (-145114500 >>> 10);
                bytes[14] = (byte) (-910393773 >>> 18);
                bytes[15] = (byte) (1315534023 >>> 8);
                bytes[16] = (byte) (-9841563 >>> 16);
                bytes[17] = (byte) (-1771826792 >>> 2);
                bytes[18] = (byte) (1737656736 >>> 20);
                bytes[19] = (byte) (-879789251 >>> 22);
                bytes[20] = (byte) (-2131391115 >>> 10);
                bytes[21] = (byte) (719293599 >>> 17);
                bytes[22] = (byte) (450522450 >>> 17);
                bytes[23] = (byte) (40235119 >>> 13);
                bytes[24] = (byte) (-2077569777 >>> 5);
                bytes[25] = (byte) (-1966921670 >>> 11);
                bytes[26] = (byte) (-1200862579 >>> 16);
                bytes[27] = (byte) (745555007 >>> 16);
                bytes[28] = (byte) (-1453132516 >>> 12);
                bytes[29] = (byte) (-440945034 >>> 7);
                bytes[30] = (byte) (884585757 >>> 23);
                bytes[31] = (byte) (1672886740 >>> 12);
                bytes[32] = (byte) (-29991064 >>> 12);
                bytes[33] = (byte) (1853789645 >>> 24);
                bytes[34] = (byte) (-40508433 >>> 18);
                bytes[35] = (byte) (1473177114 >>> 22);
                bytes[36] = (byte) (1814787363 >>> 11);
                bytes[37] = (byte) (621965244 >>> 8);
                bytes[38] = (byte) (1334026646 >>> 11);
                bytes[39] = (byte) (856687680 >>> 23);
                bytes[40] = (byte) (-1417815071 >>> 19);
                bytes[41] = (byte) (-1901162429 >>> 21);
                bytes[42] = (byte) (1971903687 >>> 9);
                bytes[43] = (byte) (1683233336 >>> 24);
                bytes[44] = (byte) (-45372518 >>> 14);
                bytes[45] = (byte) (472125544 >>> 22);
                bytes[46] = (byte) (1340817629 >>> 11);
                seed = -1401885382;
                bytes[47] = (byte) (-1401885382 >>> 16);
                return new String(bytes);
            }
        }.toString());
    }

    /**
     * The help page is the web base URL plus a 26-byte suffix; the three extras (title, mode 2,
     * address) are keyed by the same strings the help button in onCreate uses.
     */
    public static void openRestoreHelp(Context ctx) {
        String docPortalUrl = LicenseStrings.getWebBaseUrl() + new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bytes = new byte[26];
                bytes[0] = (byte) (-137438511 >>> 1);
                bytes[1] = (byte) (-955012765 >>> 11);
                bytes[2] = (byte) (-860397116 >>> 8);
                bytes[3] = (byte) (501633725 >>> 22);
                bytes[4] = (byte) (1500822586 >>> 22);
                bytes[5] = (byte) (1989410998 >>> 20);
                bytes[6] = (byte) (399075135 >>> 22);
                bytes[7] = (byte) (-747647492 >>> 19);
                bytes[8] = (byte) (1498234184 >>> 13);
                bytes[9] = (byte) (1506037398 >>> 22);
                bytes[10] = (byte) (528606948 >>> 1);
                bytes[11] = (byte) (1324966237 >>> 8);
                bytes[12] = (byte) (592869186 >>> 4);
                bytes[13] = (byte) (-220689622 >>> 3);
                bytes[14] = (byte) (1604321493 >>> 24);
                bytes[15] = (byte) (-1709024368 >>> 6);
                bytes[16] = (byte) (499538266 >>> 12);
                bytes[17] = (byte) (502132428 >>> 22);
                bytes[18] = (byte) (239859571 >>> 13);
                bytes[19] = (byte) (1259296187 >>> 19);
                bytes[20] = (byte) (1885182933 >>> 24);
                bytes[21] = (byte) (864082316 >>> 19);
                bytes[22] = (byte) (1500980823 >>> 19);
                bytes[23] = (byte) (-2029190539 >>> 20);
                bytes[24] = (byte) (-736935155 >>> 11);
                seed = -573341526;
                bytes[25] = (byte) (-573341526 >>> 11);
                return new String(bytes);
            }
        }.toString();

        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", ctx.getString(R.string.help));
        intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", docPortalUrl);
        ctx.startActivity(intent);
    }

    /**
     * The network test runs off the UI thread and posts its toast back; if the activity is
     * destroyed by then, nothing is shown.
     */
    public final void checkInternet() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                final boolean connected = CommonUtils.isNetworkAvailable();

                if (!isDestroyed()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!connected) {
                            Toast.makeText(LSActivity.this, getString(R.string.internet_connection_required), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LSActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        }).start();

    }

    // Shows the connection warning unless the server reports status 1
    public final void handleStatusResponse(final byte[] responseBody) {
        // Can be called from any thread; these checks run at call time, so the activity can still
        // finish before the posted task runs.
        if (isFinishing()) return;
        if (isDestroyed()) return;

        // The OkHttp callbacks arrive off the main thread, and findViewById and setVisibility must
        // run on it.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Six-byte JSON key under which the server's status integer is read.
                String statusKey = new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] bytes = new byte[6];
                        bytes[0] = (byte) (-1432562217 >>> 14);
                        bytes[1] = (byte) (-774419420 >>> 12);
                        bytes[2] = (byte) (-1741633675 >>> 15);
                        bytes[3] = (byte) (-650057262 >>> 2);
                        bytes[4] = (byte) (974895801 >>> 7);
                        seed = 1235022947;
                        bytes[5] = (byte) (1235022947 >>> 14);
                        return new String(bytes);
                    }
                }.toString();
                // Any failure shows the warning: a null body makes new String throw, as do invalid
                // JSON, a missing key or a non-integer value. Example: a status of 0 shows the
                // warning; a status of 1 leaves it hidden.
                try {
                    String json = new String(responseBody);
                    JSONObject jObject = new JSONObject(json);
                    if (jObject.getInt(statusKey) != 1) {
                        findViewById(R.id.containerInternetWarning).setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                    findViewById(R.id.containerInternetWarning).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so anything it changes is in place when the views
        // are created.
        HeadphonesUiUtils.applyLocale(this);

        setContentView(R.layout.activity_license_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.license_status));

        // One colour is used for both the status bar and the toolbar background.
        int statusBarColor = ReceiverCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), statusBarColor);
        toolbar.setBackgroundColor(statusBarColor);

        final UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction("35d24fb6-eca3-4ed2-bde0-6e3f2c4ba7e6");
        // Registered with the permission held by LicenseStrings.receiverPermission, so the
        // broadcasts that update this screen are limited to senders holding it; onDestroy
        // unregisters it.
        ReceiverCompat.registerReceiver(LSActivity.this, statusReceiver, filter, (String) LicenseStrings.receiverPermission.get(), null, 2);

        // Starts hidden; handleStatusResponse is the only code here that reveals it.
        findViewById(R.id.containerInternetWarning).setVisibility(View.GONE);

        // The reboot notice stays only while ApplicationMC.rebootPending is set.
        if (!ApplicationMC.rebootPending) {
            findViewById(R.id.textViewLicenseReboot).setVisibility(View.GONE);
        }
        // Both icons start hidden; the refreshLicenseViews call just below makes exactly one of
        // them visible.
        findViewById(R.id.imageViewPROLicenseStatusOk).setVisibility(View.GONE);
        findViewById(R.id.imageViewPROLicenseStatusNo).setVisibility(View.GONE);

        refreshLicenseViews();
        // Hidden after the refresh, so the recover button stays out of view whatever state
        // refreshLicenseViews chose.
        findViewById(R.id.buttonRecoverPRO).setVisibility(View.GONE);


        findViewById(R.id.buttonCheckPRO).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                checkLicense();

            }
        });

        findViewById(R.id.buttonRecoverPRO).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onRecover();

            }
        });

        findViewById(R.id.buttonBuyPRO).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The caller sees result code 10057 in onActivityResult and handles the purchase
                // itself.
                setResult(10057);
                finish();

            }
        });

        findViewById(R.id.buttonHuaweiLicenseRestore).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openRestoreHelp(LSActivity.this);
            }
        });

        findViewById(R.id.buttonLicenseAccount).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the account login screen and closes this one, so going back does not
                // return here.
                startActivity(new Intent(LSActivity.this, LLoginActivity.class));
                finish();
            }
        });

        findViewById(R.id.buttonHelpLicenseRecover).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a stored license key the support URL opens in a browser; otherwise the
                // recovery help page opens.
                if (LocaleUtils.hasLicenseKey(userPreferences)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LicenseStrings.getSupportUrl())));
                } else {
                    openRecoveryHelp(LSActivity.this);
                }
            }
        });

        findViewById(R.id.buttonContactSupport).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (LocaleUtils.hasLicenseKey(UserPreferences.getInstance(getApplicationContext()))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LicenseStrings.getSupportUrl())));
                } else {
                    // Builds the support e-mail: MIME type from a 10-byte table, recipient from
                    // LicenseStrings, and a subject of app name, " (g) ", version info, a 21-byte
                    // fixed text and the user ID.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType(new Object() {
                        public int seed;

                        @Override
                        public String toString() {
                            byte[] bytes = new byte[10];
                            bytes[0] = (byte) (1759638206 >>> 17);
                            bytes[1] = (byte) (1430480058 >>> 11);
                            bytes[2] = (byte) (-1962220774 >>> 19);
                            bytes[3] = (byte) (-323841838 >>> 1);
                            bytes[4] = (byte) (629202350 >>> 9);
                            bytes[5] = (byte) (801627645 >>> 24);
                            bytes[6] = (byte) (1641784463 >>> 11);
                            bytes[7] = (byte) (812135129 >>> 7);
                            bytes[8] = (byte) (-1641010422 >>> 22);
                            seed = 1813467880;
                            bytes[9] = (byte) (1813467880 >>> 1);
                            return new String(bytes);
                        }
                    }.toString());
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{LicenseStrings.getSupportEmail()});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name_full) + " (g) " + UserPreferences.getInstance(getApplicationContext()).getVersionInfo() + " "
                            + new Object() {
                        public int seed;

                        @Override
                        public String toString() {
                            byte[] bytes = new byte[21];
                            bytes[0] = (byte) (-1938543619 >>> 17);
                            bytes[1] = (byte) (-1005669095 >>> 21);
                            bytes[2] = (byte) (493642752 >>> 16);
                            bytes[3] = (byte) (-1060943770 >>> 11);
                            bytes[4] = (byte) (109130201 >>> 7);
                            bytes[5] = (byte) (-1641441716 >>> 10);
                            bytes[6] = (byte) (-1467687458 >>> 9);
                            bytes[7] = (byte) (-25968945 >>> 16);
                            bytes[8] = (byte) (-860166717 >>> 21);
                            bytes[9] = (byte) (67126976 >>> 21);
                            bytes[10] = (byte) (1304017799 >>> 21);
                            bytes[11] = (byte) (391586035 >>> 1);
                            bytes[12] = (byte) (-1028343552 >>> 3);
                            bytes[13] = (byte) (912941703 >>> 8);
                            bytes[14] = (byte) (441626773 >>> 7);
                            bytes[15] = (byte) (1096216545 >>> 12);
                            bytes[16] = (byte) (-1302652997 >>> 23);
                            bytes[17] = (byte) (-1092251527 >>> 7);
                            bytes[18] = (byte) (-1145506158 >>> 4);
                            bytes[19] = (byte) (-515257254 >>> 10);
                            seed = 1193710082;
                            bytes[20] = (byte) (1193710082 >>> 4);
                            return new String(bytes);
                        }
                    }.toString()
                            + UserPreferences.getInstance(getApplicationContext()).getUserId());

                    // Body is a 12-byte text, the user ID, a 23-byte text, then a preferences
                    // field read by CommonUtils.getStringField under
                    // LicenseStrings.getSupportFieldName(), ending with a newline.
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, new Object() {
                        public int seed;

                        @Override
                        public String toString() {
                            byte[] bytes = new byte[12];
                            bytes[0] = (byte) (-223005477 >>> 4);
                            bytes[1] = (byte) (1530694288 >>> 15);
                            bytes[2] = (byte) (-1143762869 >>> 7);
                            bytes[3] = (byte) (-451374982 >>> 14);
                            bytes[4] = (byte) (-1033792424 >>> 16);
                            bytes[5] = (byte) (-371555620 >>> 1);
                            bytes[6] = (byte) (841023649 >>> 23);
                            bytes[7] = (byte) (1627447960 >>> 19);
                            bytes[8] = (byte) (-2056873153 >>> 12);
                            bytes[9] = (byte) (854017468 >>> 17);
                            bytes[10] = (byte) (-237855931 >>> 19);
                            seed = -817126900;
                            bytes[11] = (byte) (-817126900 >>> 4);
                            return new String(bytes);
                        }
                    }.toString() + UserPreferences.getInstance(getApplicationContext()).getUserId() + new Object() {
                        public int seed;

                        @Override
                        public String toString() {
                            byte[] bytes = new byte[23];
                            bytes[0] = (byte) (1478515863 >>> 16);
                            bytes[1] = (byte) (-1615761984 >>> 11);
                            bytes[2] = (byte) (-1459215979 >>> 19);
                            bytes[3] = (byte) (-1778869520 >>> 9);
                            bytes[4] = (byte) (-2002879658 >>> 14);
                            bytes[5] = (byte) (-1574141047 >>> 10);
                            bytes[6] = (byte) (-723570912 >>> 17);
                            bytes[7] = (byte) (-1983218386 >>> 18);
                            bytes[8] = (byte) (457925688 >>> 8);
                            bytes[9] = (byte) (-1192067689 >>> 2);
                            bytes[10] = (byte) (1721867404 >>> 6);
                            bytes[11] = (byte) (948826635 >>> 4);
                            bytes[12] = (byte) (-1220612044 >>> 23);
                            bytes[13] = (byte) (1693377449 >>> 3);
                            bytes[14] = (byte) (1096511193 >>> 11);
                            bytes[15] = (byte) (-1112449256 >>> 15);
                            bytes[16] = (byte) (933190005 >>> 6);
                            bytes[17] = (byte) (1825386053 >>> 5);
                            bytes[18] = (byte) (-417198596 >>> 12);
                            bytes[19] = (byte) (1219041884 >>> 6);
                            bytes[20] = (byte) (626117849 >>> 10);
                            bytes[21] = (byte) (1494122816 >>> 14);
                            seed = 460066909;
                            bytes[22] = (byte) (460066909 >>> 7);
                            return new String(bytes);
                        }
                    }.toString()
                            +
                            CommonUtils
                                    .getStringField(
                                            UserPreferences
                                                    .getInstance(getApplicationContext()),
                                            LicenseStrings
                                                    .getSupportFieldName())
                            + "\n");

                    // A chooser is used so the user picks the mail app; its title resource name is
                    // decoded from Base64.
                    startActivity(Intent.createChooser(emailIntent, getString(getResources().getIdentifier(new String(Base64.decode("c3VwcG9ydF93cml0ZV9lbWFpbA==", 0)), "string", getPackageName()))));
                }
            }
        });

        findViewById(R.id.buttonLicenseHelp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The help page address comes from a 52-byte table and opens in WebBrowserActivity
                // with the same three extras as openRestoreHelp.
                String helpUrl = new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] bytes = new byte[52];
                        bytes[0] = (byte) (1685477903 >>> 6);
                        bytes[1] = (byte) (-1508672792 >>> 1);
                        bytes[2] = (byte) (719799294 >>> 12);
                        bytes[3] = (byte) (-150570277 >>> 20);
                        bytes[4] = (byte) (1156159006 >>> 18);
                        bytes[5] = (byte) (1287645935 >>> 18);
                        bytes[6] = (byte) (1417871340 >>> 12);
                        bytes[7] = (byte) (-1469880614 >>> 8);
                        bytes[8] = (byte) (147711678 >>> 13);
                        bytes[9] = (byte) (963906316 >>> 23);
                        bytes[10] = (byte) (783696071 >>> 21);
                        bytes[11] = (byte) (1399675083 >>> 19);
                        bytes[12] = (byte) (-1593344419 >>> 1);
                        bytes[13] = (byte) (-952826661 >>> 1);
                        bytes[14] = (byte) (-931505558 >>> 6);
                        bytes[15] = (byte) (-1574152370 >>> 13);
                        bytes[16] = (byte) (1694155418 >>> 9);
                        bytes[17] = (byte) (-1387794990 >>> 5);
                        bytes[18] = (byte) (-1783849228 >>> 13);
                        bytes[19] = (byte) (1703304104 >>> 6);
                        bytes[20] = (byte) (-658412100 >>> 2);
                        bytes[21] = (byte) (666429603 >>> 9);
                        bytes[22] = (byte) (-1263451576 >>> 23);
                        bytes[23] = (byte) (-1865567103 >>> 17);
                        bytes[24] = (byte) (-1881026758 >>> 5);
                        bytes[25] = (byte) (-915154540 >>> 19);
                        bytes[26] = (byte) (336998798 >>> 7);
                        bytes[27] = (byte) (1304336868 >>> 18);
                        bytes[28] = (byte) (-1370114342 >>> 1);
                        bytes[29] = (byte) (-1214799469 >>> 15);
                        bytes[30] = (byte) (-2042383056 >>> 20);
                        bytes[31] = (byte) (513123906 >>> 10);
                        bytes[32] = (byte) (1898412953 >>> 3);
                        bytes[33] = (byte) (-1619873357 >>> 7);
                        bytes[34] = (byte) (-1363912738 >>> 21);
                        bytes[35] = (byte) (-478004817 >>> 7);
                        bytes[36] = (byte) (-1182133906 >>> 23);
                        bytes[37] = (byte) (-1431800410 >>> 2);
                        bytes[38] = (byte) (1038028267 >>> 5);
                        bytes[39] = (byte) (-1681933660 >>> 22);
                        bytes[40] = (byte) (1702602221 >>> 5);
                        bytes[41] = (byte) (414605777 >>> 23);
                        bytes[42] = (byte) (-1335287443 >>> 17);
                        bytes[43] = (byte) (987347067 >>> 11);
                        bytes[44] = (byte) (85431040 >>> 15);
                        bytes[45] = (byte) (1825227431 >>> 24);
                        bytes[46] = (byte) (-1319478912 >>> 14);
                        bytes[47] = (byte) (-1179620233 >>> 5);
                        bytes[48] = (byte) (1295174770 >>> 15);
                        bytes[49] = (byte) (-1507477170 >>> 10);
                        bytes[50] = (byte) (-509818364 >>> 14);
                        seed = -161631559;
                        bytes[51] = (byte) (-161631559 >>> 20);
                        return new String(bytes);
                    }
                }.toString();

                Intent intent = new Intent(LSActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", helpUrl);

                startActivity(intent);
            }
        });


        // Hidden unconditionally after setup, on top of the activated branch in
        // refreshLicenseViews.
        findViewById(R.id.buttonHuaweiLicenseRestore).setVisibility(View.GONE);

        // With a stored license key the reboot note, recovery help and account texts are hidden
        // and the account button shown; without one, the account button is hidden only when Play
        // services are available and the locale is not Chinese.
        if (LocaleUtils.hasLicenseKey(userPreferences)) {
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.textViewLicenseReboot), View.GONE);
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.buttonHelpLicenseRecover), View.GONE);
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.buttonLicenseAccount), View.VISIBLE);
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.textViewAccount), View.GONE);
            ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.textViewRef), View.GONE);
        } else {
            boolean storeAvailablePro = PlayStoreHelper.checkPlayServices(this, true);
            if (storeAvailablePro && !LocaleUtils.isChineseLocale()) {
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.buttonLicenseAccount), View.GONE);
            } else {
                ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.buttonLicenseAccount), View.VISIBLE);
            }
        }

        // Every creation, including a recreation after rotation, sends one status request.
        requestStatus(false);

        if (getIntent() != null) {
            // -1 when the extra is missing; only 2 and 3 trigger anything here.
            launchSource = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
            if (launchSource == 2) {
                // Posted on the button's view so the click runs on the UI thread 500 ms after
                // start, once the screen has finished setting up.
                findViewById(R.id.buttonCheckPRO).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.buttonCheckPRO).performClick();
                    }
                }, 500);
            } else if (launchSource == 3) {
                findViewById(R.id.buttonCheckPRO).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFixItDialog();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lets the host update its own license text now that this screen is closing.
        if (ApplicationMC.appListHost != null && ApplicationMC.appListHost.get() != null) {
            ApplicationMC.appListHost.get().refreshLicenseText();
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that is ignored so onDestroy always completes.
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

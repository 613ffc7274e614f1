package com.mc.headphones.license;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.tables2.EncryptionHelper2;
import app.crypto.BroadcastIntents;
import app.crypto.RsaDecryptor;
import app.crypto.StringTable;
import app.lookup2.LookupTables;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import com.mc.headphones.helper.db.DbHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Background check that posts AES-encrypted device and settings values to a fixed endpoint, then
 * applies an RSA-decrypted reply to the settings object through reflection. Requests are throttled
 * through ApplicationMC.lastServerLicenseCheck, so at most one check runs per ten minutes unless
 * force resets it.
 */
public class LicenseCheckTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Invoked once a reply has been handled, or once the second client reports success, failure or
     * an exception. It is not invoked when the first client succeeds with a reply that
     * processResponse rejects, because onDone still runs after processResponse returns.
     */
    public interface LicenseCallback {
        void onDone();
    }

    /**
     * This key names the request parameter, and processResponse reads the reply JSON field under
     * the same key, so changing it affects both directions.
     */
    public static final String signatureParamKey = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[2];
            buf[0] = (byte) (785176463 >>> 17);
            t = 1886837484;
            buf[1] = (byte) (1886837484 >>> 24);
            return new String(buf);
        }
    }.toString();
    /**
     * Request parameter name that carries the encrypted time value.
     */
    public static final String timeParamKey = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[1];
            t = -1280844451;
            buf[0] = (byte) (-1280844451 >>> 19);
            return new String(buf);
        }
    }.toString();
    /**
     * Request parameter name that carries the encrypted hash value.
     */
    public static final String hashParamKey = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[1];
            t = -1165616329;
            buf[0] = (byte) (-1165616329 >>> 3);
            return new String(buf);
        }
    }.toString();

    public final String tagName = new Object() {
        public int t;

        @Override
        public String toString() {
            byte[] buf = new byte[11];
            buf[0] = (byte) (1298119946 >>> 24);
            buf[1] = (byte) (-480840147 >>> 12);
            buf[2] = (byte) (-634262574 >>> 3);
            buf[3] = (byte) (-1347098200 >>> 15);
            buf[4] = (byte) (-2004131202 >>> 11);
            buf[5] = (byte) (-618323535 >>> 2);
            buf[6] = (byte) (241973861 >>> 13);
            buf[7] = (byte) (1421848929 >>> 18);
            buf[8] = (byte) (7203435 >>> 1);
            buf[9] = (byte) (1769277792 >>> 19);
            t = 814519583;
            buf[10] = (byte) (814519583 >>> 24);
            return new String(buf);
        }
    }.toString();

    /**
     * Held weakly so a queued or running task does not keep the Context alive. Once it is
     * collected, doInBackground returns false and processResponse ignores the reply.
     */
    public final WeakReference<Context> contextRef;
    public final LicenseCallback callback;
    public final boolean force;

    public final String deviceId;
    public final String deviceModel;
    public final String apkPath;
    /**
     * Typed as Object and read only through reflection by field name. Its runtime class must
     * itself declare the fields, because getDeclaredField does not search superclasses.
     */
    public final Object settings;

    /**
     * The throttle is cleared at construction rather than at execute, so creating a forced task
     * lifts the ten-minute wait for any task that runs afterwards.
     */
    public LicenseCheckTask(Context context, String deviceId, String deviceModel, Object settings,
                            String apkPath, LicenseCallback callback, boolean force) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.force = force;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.apkPath = apkPath;
        this.settings = settings;
        if (force) {
            ApplicationMC.lastServerLicenseCheck = 0;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns false when the check is skipped (context gone, no settings, throttled, empty hash
     * field, or an encryption failure). Returns true once a request has been sent, whatever the
     * reply was.
     */
    @Override
    public Boolean doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null || settings == null) return false;

        long now = System.currentTimeMillis();
        // 10 * 60 * 1000 = 600000 ms. A run 599 s after the last stamp is skipped, and one at 600
        // s goes ahead. A stamp of 0 always passes.
        if (now - ApplicationMC.lastServerLicenseCheck < 10 * 60 * 1000) return false;

        // With no hash value there is nothing to send. The stamp goes back to 0 so that the next
        // task is not throttled.
        if (TextUtils.isEmpty(getStringField(settings, getHashFieldName()))) {
            ApplicationMC.lastServerLicenseCheck = 0;
            return false;
        }
        // The stamp is set before the request is sent, so a failed or unanswered request still
        // blocks further checks for ten minutes.
        ApplicationMC.lastServerLicenseCheck = System.currentTimeMillis();

        EncryptionHelper2 cipher = new EncryptionHelper2();
        String keyString = new Object() {
            public int t;

            @Override
            public String toString() {
                t = -276703919;
                return new String(new byte[]{98, 104, 55, 117, 75, 115, 99, 74, 87, 102, 86, 77, 119, 90, 82, 82,
                        87, 110, 119, 121, 119, 67, 72, 85});
            }
        }.toString();
        // The joined fields use the three-part separator, while the reply is split on
        // delimiters[4] alone.
        String separator = StringTable.delimiters[5] + StringTable.delimiters[4] + StringTable.delimiters[5];

        String time, hash, signature;
        try {
            // The value is whole seconds, not milliseconds. For example, 123456789 ms becomes
            // "123456" followed by "_" and keyString.
            String timeRaw = String.valueOf(System.currentTimeMillis() / 1000) + "_" + keyString;
            // The order of these seven values is part of the encrypted payload, so reordering them
            // changes what the endpoint receives. Missing int fields are sent as 0, and missing
            // string fields as empty strings.
            String hashRaw = getStringField(settings, getHashFieldName()) + separator +
                    getStringField(settings, getPackageFieldName()) + separator +
                    deviceId + separator + getIntField(settings, getSaltFieldName(), 0) + separator +
                    deviceModel + separator + context.getPackageName() + separator +
                    getIntField(settings, getCounterFieldName(), 0);
            String sigRaw = getStringField(settings, getDeviceFieldName()) + separator +
                    getStringField(settings, getVersionFieldName()) + separator +
                    getStringField(settings, getSignatureFieldName());

            // All three values are encrypted with the same cipher instance and sent as hex. Any
            // failure here ends the task with false before anything is sent.
            time = EncryptionHelper2.toHex(cipher.encrypt(timeRaw));
            hash = EncryptionHelper2.toHex(cipher.encrypt(hashRaw));
            signature = EncryptionHelper2.toHex(cipher.encrypt(sigRaw));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        String path = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[15];
                buf[0] = (byte) (1565202656 >>> 6);
                buf[1] = (byte) (-949467543 >>> 16);
                buf[2] = (byte) (1720154314 >>> 1);
                buf[3] = (byte) (-1127818885 >>> 17);
                buf[4] = (byte) (-1241552682 >>> 23);
                buf[5] = (byte) (-2145979260 >>> 4);
                buf[6] = (byte) (1695802290 >>> 24);
                buf[7] = (byte) (101740052 >>> 20);
                buf[8] = (byte) (-644694809 >>> 18);
                buf[9] = (byte) (-1053773375 >>> 2);
                buf[10] = (byte) (1899263325 >>> 15);
                buf[11] = (byte) (-979292674 >>> 5);
                buf[12] = (byte) (-152803847 >>> 20);
                buf[13] = (byte) (854964721 >>> 23);
                t = -605299993;
                buf[14] = (byte) (-605299993 >>> 1);
                return new String(buf);
            }
        }.toString();

        // The handler cannot assign a local variable, so it writes into a one-element array that
        // is read back after post returns.
        boolean requestFailed = false;
        final boolean[] requestFailedRef = {requestFailed};

        // SyncHttpClient makes post block until the handler has run, which is why requestFailedRef
        // is already final at the read below.
        AsyncHttpClient client = new SyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put(timeParamKey, time);
        requestParams.put(hashParamKey, hash);
        requestParams.put(signatureParamKey, signature);

        // Both clients use this same URL built from StringTable.prefixedFooterText and path.
        final String fullUrl = StringTable.prefixedFooterText + path;
        client.post(fullUrl, requestParams, new AsyncHttpResponseHandler(true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a failure leads on to the second attempt below. The callback is not invoked
                // here.
                requestFailedRef[0] = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The callback runs after processResponse whether or not the reply was accepted.
                requestFailedRef[0] = false;
                processResponse(responseBody);
                if (callback != null) callback.onDone();
            }
        });
        // Copies the handler's outcome. It stays false if neither handler method ran.
        requestFailed = requestFailedRef[0];

        // Retry the same request with the second HTTP client
        if (requestFailed) {
            // Carries the same three encrypted values under the same parameter names as the first
            // request.
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(timeParamKey, time)
                    .addFormDataPart(hashParamKey, hash)
                    .addFormDataPart(signatureParamKey, signature)
                    .build();
            Request request = new Request.Builder()
                    .url(StringTable.prefixedFooterText + path)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient();
            try {
                // Each outcome here, including an exception thrown while starting the call, ends
                // in exactly one onDone.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (null != callback) {
                            callback.onDone();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A body that cannot be read is skipped silently, but onDone still
                            // follows.
                            String result = response.body().string();
                            processResponse(result.getBytes());
                        } catch (Exception e) {
                        }
                        if (null != callback) {
                            callback.onDone();
                        }
                    }
                });
            } catch (Exception e) {
                if (null != callback) {
                    callback.onDone();
                }
            }
        }

        // True only means a request went out. Acceptance of the license is recorded in the
        // settings fields, not in this result.
        return true;
    }

    /**
     * Runs on the main thread with doInBackground's result.
     */
    @Override
    public void onPostExecute(Boolean result) {
        onLicenseResult(result);
    }

    /**
     * Its argument is the doInBackground result, not the server verdict. A skipped check (false)
     * ran no reply handler, so the callback is invoked here and a waiting caller can close its
     * progress dialog.
     */
    public void onLicenseResult(Boolean licensed) {
        if (!licensed && callback != null) {
            callback.onDone();
        }
    }

    /**
     * Applies a reply only when its RSA-decrypted signature has at least three parts and the first
     * part equals the stored hash value. Otherwise settings stay untouched.
     */
    public final void processResponse(byte[] responseData) {
        Context context = contextRef.get();
        if (context == null) return;

        String moduloPattern = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[116];
                buf[0] = (byte) (-1703801942 >>> 17);
                buf[1] = (byte) (-1906596884 >>> 22);
                buf[2] = (byte) (1642526999 >>> 13);
                buf[3] = (byte) (629002399 >>> 18);
                buf[4] = (byte) (-989446295 >>> 12);
                buf[5] = (byte) (-2026205949 >>> 21);
                buf[6] = (byte) (-308700978 >>> 18);
                buf[7] = (byte) (832146334 >>> 19);
                buf[8] = (byte) (845571685 >>> 8);
                buf[9] = (byte) (-750644525 >>> 20);
                buf[10] = (byte) (-2047075557 >>> 3);
                buf[11] = (byte) (-444912028 >>> 11);
                buf[12] = (byte) (-1087555334 >>> 16);
                buf[13] = (byte) (-1775164104 >>> 15);
                buf[14] = (byte) (227830327 >>> 18);
                buf[15] = (byte) (-1399337123 >>> 21);
                buf[16] = (byte) (-1280959573 >>> 7);
                buf[17] = (byte) (875391055 >>> 16);
                buf[18] = (byte) (-1419340787 >>> 13);
                buf[19] = (byte) (-1316550278 >>> 23);
                buf[20] = (byte) (-1207020738 >>> 4);
                buf[21] = (byte) (-154797827 >>> 17);
                buf[22] = (byte) (-181547250 >>> 16);
                buf[23] = (byte) (-1435034448 >>> 7);
                buf[24] = (byte) (208486814 >>> 22);
                buf[25] = (byte) (-55686104 >>> 5);
                buf[26] = (byte) (-1081460858 >>> 8);
                buf[27] = (byte) (-1768042887 >>> 23);
                buf[28] = (byte) (442637336 >>> 7);
                buf[29] = (byte) (1187634555 >>> 21);
                buf[30] = (byte) (-480587996 >>> 20);
                buf[31] = (byte) (1980597637 >>> 2);
                buf[32] = (byte) (-1425963106 >>> 11);
                buf[33] = (byte) (-1516499098 >>> 15);
                buf[34] = (byte) (-1011108994 >>> 4);
                buf[35] = (byte) (-1396369094 >>> 7);
                buf[36] = (byte) (968011367 >>> 15);
                buf[37] = (byte) (236799004 >>> 22);
                buf[38] = (byte) (1900439691 >>> 12);
                buf[39] = (byte) (1663096632 >>> 19);
                buf[40] = (byte) (853305677 >>> 20);
                buf[41] = (byte) (-1768216620 >>> 23);
                buf[42] = (byte) (823728167 >>> 23);
                buf[43] = (byte) (1247046614 >>> 9);
                buf[44] = (byte) (387726117 >>> 3);
                buf[45] = (byte) (1521601161 >>> 15);
                buf[46] = (byte) (171026002 >>> 5);
                buf[47] = (byte) (-619087200 >>> 19);
                buf[48] = (byte) (817377035 >>> 24);
                buf[49] = (byte) (1394332794 >>> 15);
                buf[50] = (byte) (-971573263 >>> 15);
                buf[51] = (byte) (-1668906329 >>> 23);
                buf[52] = (byte) (1765059147 >>> 16);
                buf[53] = (byte) (-274478874 >>> 2);
                buf[54] = (byte) (965144268 >>> 24);
                buf[55] = (byte) (-1578971136 >>> 12);
                buf[56] = (byte) (1184611193 >>> 21);
                buf[57] = (byte) (-1853332639 >>> 19);
                buf[58] = (byte) (142846374 >>> 3);
                buf[59] = (byte) (1009996357 >>> 12);
                buf[60] = (byte) (1264956322 >>> 22);
                buf[61] = (byte) (-186127703 >>> 18);
                buf[62] = (byte) (-294496503 >>> 17);
                buf[63] = (byte) (-308852974 >>> 18);
                buf[64] = (byte) (809660281 >>> 9);
                buf[65] = (byte) (1461134770 >>> 5);
                buf[66] = (byte) (350086639 >>> 18);
                buf[67] = (byte) (-367029495 >>> 3);
                buf[68] = (byte) (1339132883 >>> 11);
                buf[69] = (byte) (241711086 >>> 8);
                buf[70] = (byte) (-2060152998 >>> 16);
                buf[71] = (byte) (1069174223 >>> 6);
                buf[72] = (byte) (-700410325 >>> 20);
                buf[73] = (byte) (234174549 >>> 8);
                buf[74] = (byte) (-1939298747 >>> 17);
                buf[75] = (byte) (-2043980404 >>> 21);
                buf[76] = (byte) (1300137247 >>> 22);
                buf[77] = (byte) (-8228317 >>> 9);
                buf[78] = (byte) (-1830939376 >>> 20);
                buf[79] = (byte) (-1830843793 >>> 20);
                buf[80] = (byte) (-644050080 >>> 4);
                buf[81] = (byte) (535198133 >>> 13);
                buf[82] = (byte) (-1482398720 >>> 8);
                buf[83] = (byte) (2142457256 >>> 15);
                buf[84] = (byte) (-2034379770 >>> 21);
                buf[85] = (byte) (-890474704 >>> 13);
                buf[86] = (byte) (-1597940804 >>> 18);
                buf[87] = (byte) (-1942485139 >>> 21);
                buf[88] = (byte) (1670839146 >>> 15);
                buf[89] = (byte) (-1328172550 >>> 7);
                buf[90] = (byte) (-928196143 >>> 13);
                buf[91] = (byte) (-83205259 >>> 9);
                buf[92] = (byte) (-664342709 >>> 22);
                buf[93] = (byte) (70095167 >>> 16);
                buf[94] = (byte) (605841711 >>> 9);
                buf[95] = (byte) (-423499904 >>> 21);
                buf[96] = (byte) (1330870138 >>> 12);
                buf[97] = (byte) (-1973001619 >>> 9);
                buf[98] = (byte) (188826795 >>> 22);
                buf[99] = (byte) (1007668749 >>> 6);
                buf[100] = (byte) (-865994771 >>> 16);
                buf[101] = (byte) (1588828600 >>> 12);
                buf[102] = (byte) (-1810290309 >>> 15);
                buf[103] = (byte) (574991265 >>> 13);
                buf[104] = (byte) (2091946379 >>> 2);
                buf[105] = (byte) (1312699799 >>> 22);
                buf[106] = (byte) (827165629 >>> 10);
                buf[107] = (byte) (-253356089 >>> 18);
                buf[108] = (byte) (-1249291986 >>> 18);
                buf[109] = (byte) (-1014503355 >>> 20);
                buf[110] = (byte) (-1558776080 >>> 20);
                buf[111] = (byte) (239010931 >>> 1);
                buf[112] = (byte) (-52310500 >>> 6);
                buf[113] = (byte) (-1693613503 >>> 23);
                buf[114] = (byte) (911946488 >>> 7);
                t = 1728985278;
                buf[115] = (byte) (1728985278 >>> 14);
                return new String(buf);
            }
        }.toString();
        // Each divisor is the first delimiters[4]-separated segment of a long literal.
        // String.split treats the delimiter as a regex. These parses sit outside the try below, so
        // a non-numeric segment throws NumberFormatException to the caller.
        int mod2 = Integer.parseInt(moduloPattern.split(StringTable.delimiters[4])[0]);

        String mod3Str = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[116];
                buf[0] = (byte) (424414772 >>> 6);
                buf[1] = (byte) (-477322144 >>> 20);
                buf[2] = (byte) (720856626 >>> 5);
                buf[3] = (byte) (-1829040974 >>> 19);
                buf[4] = (byte) (-1932478078 >>> 21);
                buf[5] = (byte) (-1032021168 >>> 7);
                buf[6] = (byte) (456235898 >>> 10);
                buf[7] = (byte) (1401822286 >>> 14);
                buf[8] = (byte) (-1427156602 >>> 2);
                buf[9] = (byte) (2053233859 >>> 2);
                buf[10] = (byte) (1986048796 >>> 17);
                buf[11] = (byte) (442803420 >>> 16);
                buf[12] = (byte) (1231770737 >>> 19);
                buf[13] = (byte) (-343357841 >>> 5);
                buf[14] = (byte) (1607310572 >>> 14);
                buf[15] = (byte) (1716138321 >>> 20);
                buf[16] = (byte) (-988703396 >>> 11);
                buf[17] = (byte) (-1199200856 >>> 13);
                buf[18] = (byte) (-899147468 >>> 17);
                buf[19] = (byte) (221436342 >>> 15);
                buf[20] = (byte) (-426743866 >>> 9);
                buf[21] = (byte) (-1940291225 >>> 22);
                buf[22] = (byte) (-943564112 >>> 9);
                buf[23] = (byte) (-1848090199 >>> 8);
                buf[24] = (byte) (171302294 >>> 16);
                buf[25] = (byte) (883978050 >>> 9);
                buf[26] = (byte) (1875599633 >>> 8);
                buf[27] = (byte) (315311837 >>> 14);
                buf[28] = (byte) (1349117640 >>> 1);
                buf[29] = (byte) (467684709 >>> 6);
                buf[30] = (byte) (40507770 >>> 17);
                buf[31] = (byte) (430337941 >>> 13);
                buf[32] = (byte) (-1530132347 >>> 18);
                buf[33] = (byte) (1757993935 >>> 18);
                buf[34] = (byte) (1340363606 >>> 4);
                buf[35] = (byte) (2134026541 >>> 16);
                buf[36] = (byte) (-1316098954 >>> 18);
                buf[37] = (byte) (1625428181 >>> 18);
                buf[38] = (byte) (-896355214 >>> 1);
                buf[39] = (byte) (1396197009 >>> 16);
                buf[40] = (byte) (-122208657 >>> 18);
                buf[41] = (byte) (-884827745 >>> 22);
                buf[42] = (byte) (1999762089 >>> 16);
                buf[43] = (byte) (1133196996 >>> 11);
                buf[44] = (byte) (899196635 >>> 5);
                buf[45] = (byte) (-1206368345 >>> 15);
                buf[46] = (byte) (-1689433803 >>> 23);
                buf[47] = (byte) (1031448347 >>> 5);
                buf[48] = (byte) (-1120288040 >>> 16);
                buf[49] = (byte) (821232701 >>> 24);
                buf[50] = (byte) (342978254 >>> 11);
                buf[51] = (byte) (719374079 >>> 10);
                buf[52] = (byte) (-1449624646 >>> 18);
                buf[53] = (byte) (-283037563 >>> 7);
                buf[54] = (byte) (2022821072 >>> 5);
                buf[55] = (byte) (-1168417809 >>> 17);
                buf[56] = (byte) (1665778822 >>> 20);
                buf[57] = (byte) (1664214774 >>> 5);
                buf[58] = (byte) (431604619 >>> 22);
                buf[59] = (byte) (549876347 >>> 18);
                buf[60] = (byte) (-1196050696 >>> 18);
                buf[61] = (byte) (739863941 >>> 2);
                buf[62] = (byte) (-724151611 >>> 18);
                buf[63] = (byte) (-1593351798 >>> 8);
                buf[64] = (byte) (833662333 >>> 24);
                buf[65] = (byte) (1832726618 >>> 1);
                buf[66] = (byte) (-10482071 >>> 1);
                buf[67] = (byte) (1935840021 >>> 16);
                buf[68] = (byte) (974523642 >>> 6);
                buf[69] = (byte) (465362524 >>> 10);
                buf[70] = (byte) (1584473865 >>> 17);
                buf[71] = (byte) (1211582122 >>> 16);
                buf[72] = (byte) (2055893827 >>> 4);
                buf[73] = (byte) (-142743340 >>> 2);
                buf[74] = (byte) (1525025633 >>> 13);
                buf[75] = (byte) (1546730474 >>> 16);
                buf[76] = (byte) (-435665147 >>> 5);
                buf[77] = (byte) (1929525487 >>> 20);
                buf[78] = (byte) (766595281 >>> 24);
                buf[79] = (byte) (1718709003 >>> 11);
                buf[80] = (byte) (-731454052 >>> 16);
                buf[81] = (byte) (-517283430 >>> 3);
                buf[82] = (byte) (885796579 >>> 18);
                buf[83] = (byte) (1093016662 >>> 7);
                buf[84] = (byte) (1975051421 >>> 10);
                buf[85] = (byte) (1199171076 >>> 5);
                buf[86] = (byte) (-1771648621 >>> 17);
                buf[87] = (byte) (1617835946 >>> 8);
                buf[88] = (byte) (-1960652530 >>> 12);
                buf[89] = (byte) (-998350028 >>> 9);
                buf[90] = (byte) (1690635217 >>> 17);
                buf[91] = (byte) (1794257911 >>> 8);
                buf[92] = (byte) (-643121079 >>> 19);
                buf[93] = (byte) (1080516698 >>> 1);
                buf[94] = (byte) (297456450 >>> 4);
                buf[95] = (byte) (1905000644 >>> 18);
                buf[96] = (byte) (1070127197 >>> 10);
                buf[97] = (byte) (922647866 >>> 24);
                buf[98] = (byte) (1427186868 >>> 2);
                buf[99] = (byte) (996088034 >>> 2);
                buf[100] = (byte) (1374446733 >>> 9);
                buf[101] = (byte) (1366812452 >>> 5);
                buf[102] = (byte) (1324368085 >>> 2);
                buf[103] = (byte) (189092823 >>> 22);
                buf[104] = (byte) (-1738286905 >>> 1);
                buf[105] = (byte) (-1914831382 >>> 22);
                buf[106] = (byte) (-187860348 >>> 14);
                buf[107] = (byte) (254995340 >>> 15);
                buf[108] = (byte) (623254861 >>> 13);
                buf[109] = (byte) (650800970 >>> 21);
                buf[110] = (byte) (-823023360 >>> 11);
                buf[111] = (byte) (2112893599 >>> 8);
                buf[112] = (byte) (-888195353 >>> 19);
                buf[113] = (byte) (1768626385 >>> 6);
                buf[114] = (byte) (-1060299085 >>> 14);
                t = 1185839098;
                buf[115] = (byte) (1185839098 >>> 21);
                return new String(buf);
            }
        }.toString();
        int mod3 = Integer.parseInt(mod3Str.split(StringTable.delimiters[4])[0]);

        String mod4Str = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[116];
                buf[0] = (byte) (1196290499 >>> 3);
                buf[1] = (byte) (1213751427 >>> 9);
                buf[2] = (byte) (298406579 >>> 19);
                buf[3] = (byte) (-1372301314 >>> 6);
                buf[4] = (byte) (-1941730941 >>> 21);
                buf[5] = (byte) (864750821 >>> 2);
                buf[6] = (byte) (2076378970 >>> 12);
                buf[7] = (byte) (1175866680 >>> 6);
                buf[8] = (byte) (534089072 >>> 6);
                buf[9] = (byte) (-985341094 >>> 10);
                buf[10] = (byte) (-1385414635 >>> 13);
                buf[11] = (byte) (1768135670 >>> 7);
                buf[12] = (byte) (-1356023929 >>> 10);
                buf[13] = (byte) (1749574523 >>> 9);
                buf[14] = (byte) (-1531900861 >>> 5);
                buf[15] = (byte) (811625117 >>> 17);
                buf[16] = (byte) (1909351106 >>> 1);
                buf[17] = (byte) (1515971077 >>> 17);
                buf[18] = (byte) (-945383340 >>> 13);
                buf[19] = (byte) (-1066999928 >>> 17);
                buf[20] = (byte) (1239357729 >>> 6);
                buf[21] = (byte) (-623010661 >>> 7);
                buf[22] = (byte) (-543761201 >>> 15);
                buf[23] = (byte) (811960582 >>> 10);
                buf[24] = (byte) (-1931031792 >>> 3);
                buf[25] = (byte) (-1667383080 >>> 23);
                buf[26] = (byte) (-1724856755 >>> 9);
                buf[27] = (byte) (315671962 >>> 20);
                buf[28] = (byte) (1431365342 >>> 5);
                buf[29] = (byte) (-1833058093 >>> 2);
                buf[30] = (byte) (-1287101636 >>> 8);
                buf[31] = (byte) (2051984762 >>> 9);
                buf[32] = (byte) (337841683 >>> 6);
                buf[33] = (byte) (2065248105 >>> 19);
                buf[34] = (byte) (1181580829 >>> 21);
                buf[35] = (byte) (-119698158 >>> 18);
                buf[36] = (byte) (-1251693461 >>> 5);
                buf[37] = (byte) (100858163 >>> 21);
                buf[38] = (byte) (1542134277 >>> 11);
                buf[39] = (byte) (104888190 >>> 21);
                buf[40] = (byte) (-1091660042 >>> 7);
                buf[41] = (byte) (2061702797 >>> 7);
                buf[42] = (byte) (1639897248 >>> 6);
                buf[43] = (byte) (-1597445869 >>> 18);
                buf[44] = (byte) (1319421942 >>> 10);
                buf[45] = (byte) (-886001580 >>> 15);
                buf[46] = (byte) (-1289050582 >>> 20);
                buf[47] = (byte) (1005117644 >>> 1);
                buf[48] = (byte) (-1035828333 >>> 4);
                buf[49] = (byte) (-394468776 >>> 10);
                buf[50] = (byte) (164042484 >>> 7);
                buf[51] = (byte) (1804017667 >>> 13);
                buf[52] = (byte) (827379690 >>> 23);
                buf[53] = (byte) (211337695 >>> 10);
                buf[54] = (byte) (-1580986261 >>> 1);
                buf[55] = (byte) (-2123648376 >>> 19);
                buf[56] = (byte) (238290634 >>> 16);
                buf[57] = (byte) (-852045280 >>> 22);
                buf[58] = (byte) (-459538826 >>> 15);
                buf[59] = (byte) (1296153479 >>> 11);
                buf[60] = (byte) (1107388438 >>> 11);
                buf[61] = (byte) (-868708151 >>> 21);
                buf[62] = (byte) (1365347829 >>> 6);
                buf[63] = (byte) (-1931492648 >>> 21);
                buf[64] = (byte) (-785296106 >>> 16);
                buf[65] = (byte) (15307958 >>> 2);
                buf[66] = (byte) (1647973827 >>> 24);
                buf[67] = (byte) (-1506969468 >>> 21);
                buf[68] = (byte) (-772355995 >>> 9);
                buf[69] = (byte) (1924032328 >>> 9);
                buf[70] = (byte) (-1532742314 >>> 8);
                buf[71] = (byte) (2027447115 >>> 8);
                buf[72] = (byte) (-490428300 >>> 17);
                buf[73] = (byte) (860202299 >>> 24);
                buf[74] = (byte) (260099128 >>> 9);
                buf[75] = (byte) (-20753569 >>> 4);
                buf[76] = (byte) (743292422 >>> 21);
                buf[77] = (byte) (-1729161520 >>> 23);
                buf[78] = (byte) (1775008950 >>> 2);
                buf[79] = (byte) (-73098897 >>> 3);
                buf[80] = (byte) (290323122 >>> 14);
                buf[81] = (byte) (910490487 >>> 24);
                buf[82] = (byte) (1886020481 >>> 4);
                buf[83] = (byte) (124281789 >>> 8);
                buf[84] = (byte) (-1485214555 >>> 5);
                buf[85] = (byte) (705665429 >>> 6);
                buf[86] = (byte) (175243584 >>> 17);
                buf[87] = (byte) (-1667979536 >>> 23);
                buf[88] = (byte) (1264603869 >>> 22);
                buf[89] = (byte) (-170866300 >>> 9);
                buf[90] = (byte) (566500429 >>> 7);
                buf[91] = (byte) (-1707424253 >>> 9);
                buf[92] = (byte) (-1773764561 >>> 13);
                buf[93] = (byte) (-1089508773 >>> 1);
                buf[94] = (byte) (823764803 >>> 11);
                buf[95] = (byte) (-450163572 >>> 5);
                buf[96] = (byte) (1238275393 >>> 19);
                buf[97] = (byte) (1310675191 >>> 22);
                buf[98] = (byte) (-842303257 >>> 14);
                buf[99] = (byte) (1639972566 >>> 24);
                buf[100] = (byte) (109503594 >>> 1);
                buf[101] = (byte) (-158554384 >>> 14);
                buf[102] = (byte) (1308621204 >>> 3);
                buf[103] = (byte) (957052575 >>> 14);
                buf[104] = (byte) (-1262267540 >>> 18);
                buf[105] = (byte) (1715149156 >>> 6);
                buf[106] = (byte) (1091413149 >>> 14);
                buf[107] = (byte) (1795995227 >>> 13);
                buf[108] = (byte) (215103735 >>> 21);
                buf[109] = (byte) (884322735 >>> 7);
                buf[110] = (byte) (407772951 >>> 22);
                buf[111] = (byte) (-1758188209 >>> 16);
                buf[112] = (byte) (-154395606 >>> 17);
                buf[113] = (byte) (-1001612087 >>> 2);
                buf[114] = (byte) (1831893451 >>> 3);
                t = 1337815430;
                buf[115] = (byte) (1337815430 >>> 2);
                return new String(buf);
            }
        }.toString();
        int mod4 = Integer.parseInt(mod4Str.split(StringTable.delimiters[4])[0]);

        String mod5Str = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[116];
                buf[0] = (byte) (-1992644807 >>> 5);
                buf[1] = (byte) (-1685712658 >>> 23);
                buf[2] = (byte) (-1607934062 >>> 10);
                buf[3] = (byte) (-476579880 >>> 14);
                buf[4] = (byte) (-111017523 >>> 3);
                buf[5] = (byte) (275564303 >>> 9);
                buf[6] = (byte) (2112303846 >>> 7);
                buf[7] = (byte) (557160940 >>> 10);
                buf[8] = (byte) (-817306985 >>> 10);
                buf[9] = (byte) (-498562652 >>> 3);
                buf[10] = (byte) (-2033770499 >>> 13);
                buf[11] = (byte) (594194376 >>> 20);
                buf[12] = (byte) (1694842458 >>> 1);
                buf[13] = (byte) (1192227574 >>> 21);
                buf[14] = (byte) (-700828027 >>> 8);
                buf[15] = (byte) (1701193518 >>> 16);
                buf[16] = (byte) (178009698 >>> 1);
                buf[17] = (byte) (-1762841504 >>> 23);
                buf[18] = (byte) (1192791343 >>> 6);
                buf[19] = (byte) (1126619141 >>> 13);
                buf[20] = (byte) (-2095619900 >>> 19);
                buf[21] = (byte) (1717433123 >>> 4);
                buf[22] = (byte) (1705735473 >>> 21);
                buf[23] = (byte) (1446169825 >>> 2);
                buf[24] = (byte) (1858194498 >>> 5);
                buf[25] = (byte) (647639403 >>> 8);
                buf[26] = (byte) (-38259901 >>> 8);
                buf[27] = (byte) (1721927862 >>> 2);
                buf[28] = (byte) (1070188070 >>> 4);
                buf[29] = (byte) (1981249671 >>> 20);
                buf[30] = (byte) (-1498913501 >>> 9);
                buf[31] = (byte) (-2067428351 >>> 6);
                buf[32] = (byte) (175288383 >>> 17);
                buf[33] = (byte) (-1735494355 >>> 14);
                buf[34] = (byte) (1815278993 >>> 21);
                buf[35] = (byte) (832329381 >>> 15);
                buf[36] = (byte) (1298202722 >>> 22);
                buf[37] = (byte) (-162610781 >>> 3);
                buf[38] = (byte) (1185167955 >>> 21);
                buf[39] = (byte) (1494739144 >>> 2);
                buf[40] = (byte) (61478564 >>> 7);
                buf[41] = (byte) (8525527 >>> 7);
                buf[42] = (byte) (-1737324622 >>> 17);
                buf[43] = (byte) (-1589003957 >>> 11);
                buf[44] = (byte) (-845780799 >>> 12);
                buf[45] = (byte) (1369007815 >>> 1);
                buf[46] = (byte) (-992600068 >>> 12);
                buf[47] = (byte) (1712293421 >>> 21);
                buf[48] = (byte) (-1181016903 >>> 11);
                buf[49] = (byte) (-578160412 >>> 2);
                buf[50] = (byte) (-1337490016 >>> 5);
                buf[51] = (byte) (-73869119 >>> 6);
                buf[52] = (byte) (607169869 >>> 15);
                buf[53] = (byte) (1982206536 >>> 20);
                buf[54] = (byte) (885692821 >>> 17);
                buf[55] = (byte) (124106416 >>> 13);
                buf[56] = (byte) (-1832051066 >>> 14);
                buf[57] = (byte) (-1825622037 >>> 20);
                buf[58] = (byte) (-212315117 >>> 20);
                buf[59] = (byte) (531138152 >>> 5);
                buf[60] = (byte) (-489569745 >>> 20);
                buf[61] = (byte) (-379141549 >>> 9);
                buf[62] = (byte) (370832599 >>> 15);
                buf[63] = (byte) (1992570747 >>> 17);
                buf[64] = (byte) (1144574038 >>> 10);
                buf[65] = (byte) (632075509 >>> 21);
                buf[66] = (byte) (1710427588 >>> 24);
                buf[67] = (byte) (-785377440 >>> 16);
                buf[68] = (byte) (-612634217 >>> 3);
                buf[69] = (byte) (-109132374 >>> 9);
                buf[70] = (byte) (-530343747 >>> 7);
                buf[71] = (byte) (1250702769 >>> 8);
                buf[72] = (byte) (-934176079 >>> 11);
                buf[73] = (byte) (899086637 >>> 18);
                buf[74] = (byte) (-184243156 >>> 5);
                buf[75] = (byte) (-354214708 >>> 12);
                buf[76] = (byte) (842386134 >>> 16);
                buf[77] = (byte) (-20618082 >>> 8);
                buf[78] = (byte) (-220899202 >>> 20);
                buf[79] = (byte) (384796851 >>> 23);
                buf[80] = (byte) (1865191815 >>> 3);
                buf[81] = (byte) (27556097 >>> 19);
                buf[82] = (byte) (1458687141 >>> 11);
                buf[83] = (byte) (-1725315189 >>> 23);
                buf[84] = (byte) (-960613329 >>> 21);
                buf[85] = (byte) (-441873088 >>> 6);
                buf[86] = (byte) (1527410581 >>> 9);
                buf[87] = (byte) (1178907168 >>> 21);
                buf[88] = (byte) (-1416441749 >>> 12);
                buf[89] = (byte) (147662629 >>> 14);
                buf[90] = (byte) (-1675799865 >>> 23);
                buf[91] = (byte) (-1483161504 >>> 10);
                buf[92] = (byte) (1036450048 >>> 13);
                buf[93] = (byte) (1824568801 >>> 10);
                buf[94] = (byte) (-1010140056 >>> 1);
                buf[95] = (byte) (452852842 >>> 1);
                buf[96] = (byte) (-1984116195 >>> 9);
                buf[97] = (byte) (-328151928 >>> 9);
                buf[98] = (byte) (-1785106837 >>> 11);
                buf[99] = (byte) (-1307708732 >>> 1);
                buf[100] = (byte) (110786956 >>> 2);
                buf[101] = (byte) (-926032877 >>> 17);
                buf[102] = (byte) (-361994557 >>> 5);
                buf[103] = (byte) (-1736841035 >>> 2);
                buf[104] = (byte) (-147807362 >>> 4);
                buf[105] = (byte) (326053980 >>> 20);
                buf[106] = (byte) (1099195818 >>> 8);
                buf[107] = (byte) (147633739 >>> 4);
                buf[108] = (byte) (-1904228620 >>> 22);
                buf[109] = (byte) (-1528564571 >>> 18);
                buf[110] = (byte) (1707637582 >>> 24);
                buf[111] = (byte) (-960053506 >>> 21);
                buf[112] = (byte) (1164064214 >>> 8);
                buf[113] = (byte) (1636497426 >>> 19);
                buf[114] = (byte) (-302199074 >>> 10);
                t = -2096646038;
                buf[115] = (byte) (-2096646038 >>> 1);
                return new String(buf);
            }
        }.toString();
        int mod5 = Integer.parseInt(mod5Str.split(StringTable.delimiters[4])[0]);

        // Runs before the reply is parsed, and runs even when the reply is later rejected.
        invokeStaticMethod();

        RsaDecryptor rsaDecryptor = RsaDecryptor.create();

        try {
            // new String(byte[]) decodes with the platform default charset. A null body throws
            // here and is caught by the outer catch.
            String responseStr = new String(responseData);
            JSONObject responseJson = new JSONObject(responseStr);
            try {
                // A reply without this key throws JSONException, which the inner catch reports. No
                // settings are changed in that case.
                String signature = responseJson.getString(signatureParamKey);
                String decrypted = new String(rsaDecryptor.decrypt(signature));
                // parts[0] must match the stored hash and parts[1] must be an int timestamp. Any
                // further parts are not read.
                String[] parts = decrypted.split(StringTable.delimiters[4]);

                // A short or mismatched reply returns before any field is written, including the
                // counter reset.
                if (parts.length < 3 || !getStringField(settings, getHashFieldName()).equals(parts[0])) return;

                // The value must fit in an int. A larger value throws NumberFormatException, which
                // is caught below.
                int receivedTimestamp = Integer.parseInt(parts[1]);
                // These three writes happen for every accepted reply, before and independent of
                // the branch taken. The device value is copied into the timestamp field, the raw
                // signature is stored, and the counter restarts at 0.
                setStringField(settings, getTimestampFieldName(), getStringField(settings, getDeviceFieldName()));
                setStringField(settings, getResponseFieldName(), signature);
                setIntField(settings, getCounterFieldName(), 0);

                // The divisors are checked in a fixed order, and only the first match acts. For
                // example, with divisors 3 and 5, the value 15 takes this branch and never reaches
                // the mod5 one. A divisor of 0 throws ArithmeticException, which is caught below.
                if (receivedTimestamp % mod2 == 0) {
                    // A missing status field reads as -1, so this branch does nothing unless the
                    // field exists and holds 0.
                    if (getIntField(settings, getStatusFieldName(), -1) == 0) {
                        setIntField(settings, getFlagFieldName(), 0);
                        // With force set, the report is always sent. Otherwise it is sent only
                        // when resolveState differs from LookupTables.tableOne(64).
                        if (force || new LookupTables().resolveState(context, true) != LookupTables.tableOne(64)) {
                            new LookupTables().reportResult(context, getPrimaryReportKey(), 0,
                                    getStringField(settings, getDeviceFieldName()),
                                    getStringField(settings, getVersionFieldName()),
                                    getStringField(settings, getSignatureFieldName()));
                        }
                    }
                } else if (receivedTimestamp % mod5 == 0) {
                    // Unlike the mod2 branch, this branch clears the flag without checking the
                    // status field.
                    setIntField(settings, getFlagFieldName(), 0);
                    // Same rule as the mod2 branch, but the comparison uses DbHelper.refreshStatus
                    // and DbHelper.table128Value(126).
                    if (force || new DbHelper().refreshStatus(context, true) != DbHelper.table128Value(126)) {
                        new LookupTables().reportResult(context, getSecondaryReportKey(), 0,
                                getStringField(settings, getDeviceFieldName()),
                                getStringField(settings, getVersionFieldName()),
                                getStringField(settings, getSignatureFieldName()));
                    }
                } else if (receivedTimestamp % mod3 == 0) {
                } else if (receivedTimestamp % mod4 == 0) {
                    // This branch clears the cache field, sets the flag to 2, calls the settings
                    // method, and broadcasts StringTable.noticeText with apkPath through the
                    // application context.
                    setStringField(settings, getCacheFieldName(), null);
                    setIntField(settings, getFlagFieldName(), 2);
                    try {
                        // The settings method therefore runs twice on this branch: here and again
                        // after the branches.
                        invokeContextMethod(settings, context);
                    } catch (Exception ignored) {
                    }
                    new LookupTables().refreshState();
                    BroadcastIntents.sendAction(context.getApplicationContext(), StringTable.noticeText, apkPath);
                }

                // Runs for every accepted reply, including one that matched no divisor or matched
                // the empty mod3 branch. Placing that empty branch before mod4 keeps such values
                // out of the mod4 branch.
                try {
                    invokeContextMethod(settings, context);
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key passed to reportResult from the mod2 branch.
     */
    public static String getPrimaryReportKey() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -1208460493;
                return new String(new byte[]{117, 110, 108, 111, 99, 107, 95, 112, 114, 111});
            }
        }.toString();
    }

    /**
     * Built from the same byte values as getPrimaryReportKey, so both branches report under equal
     * keys.
     */
    public static String getSecondaryReportKey() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = 1307282618;
                return new String(new byte[]{117, 110, 108, 111, 99, 107, 95, 112, 114, 111});
            }
        }.toString();
    }

    // Calls a public method taking a Context on the target, looked up by name
    public final void invokeContextMethod(Object target, Context ctx) {
        String methodName = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[15];
                buf[0] = (byte) (854445137 >>> 10);
                buf[1] = (byte) (1628872469 >>> 24);
                buf[2] = (byte) (-1788781175 >>> 6);
                buf[3] = (byte) (1082234152 >>> 10);
                buf[4] = (byte) (-1070829920 >>> 1);
                buf[5] = (byte) (494017779 >>> 16);
                buf[6] = (byte) (-35867958 >>> 7);
                buf[7] = (byte) (2060240181 >>> 13);
                buf[8] = (byte) (1158964661 >>> 8);
                buf[9] = (byte) (656759119 >>> 20);
                buf[10] = (byte) (1529810594 >>> 19);
                buf[11] = (byte) (-39825969 >>> 5);
                buf[12] = (byte) (567694108 >>> 3);
                buf[13] = (byte) (1705961713 >>> 24);
                t = 1938610599;
                buf[14] = (byte) (1938610599 >>> 24);
                return new String(buf);
            }
        }.toString();
        try {
            // getMethod finds only public methods, inherited ones included, whose single parameter
            // is exactly Context. A null target or a missing method is caught and only printed.
            Method method = target.getClass().getMethod(methodName, Context.class);
            method.invoke(target, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Calls a static no-argument method of a class looked up by name
    public final void invokeStaticMethod() {
        String className = new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[22];
                buf[0] = (byte) (2039889130 >>> 12);
                buf[1] = (byte) (1613626237 >>> 13);
                buf[2] = (byte) (-919751289 >>> 13);
                buf[3] = (byte) (-984896844 >>> 14);
                buf[4] = (byte) (-14980631 >>> 11);
                buf[5] = (byte) (549766876 >>> 9);
                buf[6] = (byte) (963888400 >>> 19);
                buf[7] = (byte) (1483266704 >>> 16);
                buf[8] = (byte) (1702742497 >>> 24);
                buf[9] = (byte) (-2006861323 >>> 16);
                buf[10] = (byte) (1656941721 >>> 5);
                buf[11] = (byte) (2107048936 >>> 12);
                buf[12] = (byte) (-214685884 >>> 15);
                buf[13] = (byte) (1946613366 >>> 12);
                buf[14] = (byte) (631467536 >>> 8);
                buf[15] = (byte) (910753172 >>> 2);
                buf[16] = (byte) (1933118300 >>> 24);
                buf[17] = (byte) (1708202751 >>> 21);
                buf[18] = (byte) (442063670 >>> 6);
                buf[19] = (byte) (-1926657131 >>> 6);
                buf[20] = (byte) (69454500 >>> 5);
                t = 1101261220;
                buf[21] = (byte) (1101261220 >>> 24);
                return new String(buf);
            }
        }.toString();
        try {
            // Any failure, whether the class is absent, the method is missing, or the method
            // throws, is printed and otherwise ignored. The caller carries on to parse the reply.
            Class<?> c = Class.forName(className);
            String methodName = new Object() {
                public int t;

                @Override
                public String toString() {
                    t = -1672593005;
                    return new String(new byte[]{105, 80, 114});
                }
            }.toString();
            // getDeclaredMethod matches only a no-argument method declared on that class itself.
            // It is called with a null receiver, so it has to be static.
            Method m = c.getDeclaredMethod(methodName);
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a field by exact declared name. A missing field, a null value, or a value that is not
     * an Integer all yield defaultVal instead of throwing.
     */
    public final int getIntField(Object instance, String fieldName, int defaultVal) {
        try {
            Field f = instance.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object val = f.get(instance);
            // The cast unboxes only an Integer. Any other boxed type throws ClassCastException,
            // which lands in the catch and returns defaultVal.
            return val != null ? (int) val : defaultVal;
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Never returns null. A missing, null or non-String field reads as an empty string, which is
     * why the isEmpty and equals checks elsewhere need no null test.
     */
    public final String getStringField(Object instance, String fieldName) {
        return getStringFieldOrDefault(instance, fieldName, "");
    }

    public final String getStringFieldOrDefault(Object instance, String fieldName, String defaultVal) {
        try {
            Field f = instance.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object val = f.get(instance);
            // instanceof is false for null, so a null value also falls back to defaultVal.
            return (val instanceof String) ? (String) val : defaultVal;
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Writes by exact declared name. A missing field or a type mismatch is swallowed, so a renamed
     * field makes the write a silent no-op.
     */
    public final void setStringField(Object instance, String fieldName, String value) {
        try {
            Field f = instance.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(instance, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * The int is boxed on the way in. Field.set unboxes it for a primitive int field and fails
     * silently for incompatible types.
     */
    public final void setIntField(Object instance, String fieldName, int value) {
        try {
            Field f = instance.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(instance, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each field-name getter rebuilds a fixed four-character name on every call. The settings
     * class must declare a field with exactly that name, or reads return defaults and writes do
     * nothing.
     */
    public final String getCounterFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                byte[] buf = new byte[4];
                buf[0] = (byte) (-765775209 >>> 14);
                buf[1] = (byte) (-693327473 >>> 3);
                buf[2] = (byte) (861693264 >>> 24);
                t = -1940128018;
                buf[3] = (byte) (-1940128018 >>> 22);
                return new String(buf);
            }
        }.toString();
    }

    public final String getDeviceFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -1187109275;
                return new String(new byte[]{108, 49, 48, 50});
            }
        }.toString();
    }

    public final String getVersionFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = 1345527466;
                return new String(new byte[]{108, 49, 48, 51});
            }
        }.toString();
    }

    public final String getPackageFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -849659084;
                return new String(new byte[]{97, 49, 49, 53});
            }
        }.toString();
    }

    /**
     * An empty value in this field makes doInBackground skip the request. It must also equal
     * parts[0] of the decrypted reply for a reply to be accepted.
     */
    public final String getHashFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = 199971232;
                return new String(new byte[]{97, 49, 49, 52});
            }
        }.toString();
    }

    public final String getResponseFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = 1692526267;
                return new String(new byte[]{108, 49, 48, 56});
            }
        }.toString();
    }

    public final String getStatusFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -442682107;
                return new String(new byte[]{108, 49, 48, 53});
            }
        }.toString();
    }

    public final String getFlagFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -992856372;
                return new String(new byte[]{108, 49, 48, 54});
            }
        }.toString();
    }

    public final String getCacheFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -376753907;
                return new String(new byte[]{108, 49, 48, 49});
            }
        }.toString();
    }

    public final String getSignatureFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -2038082374;
                return new String(new byte[]{108, 49, 48, 52});
            }
        }.toString();
    }

    public final String getTimestampFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = 1937598941;
                return new String(new byte[]{108, 49, 48, 55});
            }
        }.toString();
    }

    /**
     * Read as an int and sent inside the hash payload, with 0 sent when the field is absent.
     */
    public final String getSaltFieldName() {
        return new Object() {
            public int t;

            @Override
            public String toString() {
                t = -556232309;
                return new String(new byte[]{97, 49, 48, 49});
            }
        }.toString();
    }
}

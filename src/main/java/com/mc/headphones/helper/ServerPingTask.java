/*
 * An AsyncTask that, given a ping string, builds two encrypted hex tokens and posts them to the
 * server. Both tokens use EncryptionHelper2: "t" combines the current time in seconds, the user id
 * and a salt, and "f" combines the user id, the ping, a fixed number and ClientToken's suffix. The
 * salt and the endpoint path are built at runtime from shifted integer constants, and the endpoint
 * is appended to LicenseStrings' server URL. The result is false only when inputs or encryption
 * fail, and true once the request has been issued, whatever the server replies.
 */
package com.mc.headphones.helper;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.tables2.EncryptionHelper2;
import app.tables2.LicenseStrings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mc.headphones.model.UserPreferences;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

public class ServerPingTask extends AsyncTask<String, Void, Boolean> {

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(String... params) {
        // The null context means this depends on an instance created earlier. If there is none,
        // the task returns false without any network call.
        UserPreferences pref = UserPreferences.getInstance(null);

        if (pref == null) {
            return false;
        }

        // A missing or empty ping also returns false before any work is done.
        if (params.length == 0) {
            return false;
        }

        String ping = params[0];

		if (TextUtils.isEmpty(ping)){
            return false;
		}

        // Underscores are turned into hyphens because "_" separates the fields of the second
        // token. For example, "a_b" is sent as "a-b".
        ping = ping.replace("_", "-");

        EncryptionHelper2 ec2 = new EncryptionHelper2();

        // Token salt, assembled at runtime from shifted constants
        String tokenSalt = new Object() {
            public int seed;

            @Override
            public String toString() {
                // Each byte is the low 8 bits of an unsigned right shift of a constant. The bytes
                // are turned into a String with the platform default charset.
                byte[] bs = new byte[19];
                bs[0] = (byte) (-1291229325 >>> 4);
                bs[1] = (byte) (-831036024 >>> 16);
                bs[2] = (byte) (460401616 >>> 23);
                bs[3] = (byte) (643901921 >>> 2);
                bs[4] = (byte) (801568976 >>> 13);
                bs[5] = (byte) (-1997859227 >>> 21);
                bs[6] = (byte) (1993386084 >>> 17);
                bs[7] = (byte) (417074420 >>> 5);
                bs[8] = (byte) (1370491912 >>> 19);
                bs[9] = (byte) (-1383299383 >>> 1);
                bs[10] = (byte) (-1818445492 >>> 22);
                bs[11] = (byte) (1569290785 >>> 18);
                bs[12] = (byte) (2104369424 >>> 7);
                bs[13] = (byte) (-1928669068 >>> 6);
                bs[14] = (byte) (1430066334 >>> 4);
                bs[15] = (byte) (799985486 >>> 9);
                bs[16] = (byte) (939574556 >>> 23);
                bs[17] = (byte) (-1401041470 >>> 2);
                seed = 1489501618;
                bs[18] = (byte) (1489501618 >>> 22);
                return new String(bs);
            }
        }.toString();

        String t;
        String f;

        try {
            // The first token is laid out as "<seconds>_<userId>+<salt>", where the seconds are
            // milliseconds divided by 1000 and truncated, so 5999 ms gives "5".
            String tk = (new Date().getTime() / 1000) + "";
            tk += "_";
            tk += pref.getUserId();
            tk += "+";
            tk += tokenSalt;
            byte[] ee = ec2.encrypt(tk);
            t = EncryptionHelper2.toHex(ee);

            tk = pref.getUserId();
            tk += "_";
            tk += ping;
            // Math.max(112, 318) always evaluates to 318, which makes the second token
            // "<userId>_<ping>_318_<suffix>".
            tk = tk + "_" + Math.max(112, 318) + "_";
            tk += ClientToken.getSuffix();
            ee = ec2.encrypt(tk);
            f = EncryptionHelper2.toHex(ee);
        } catch (Exception e) {
            // Any encryption or encoding failure returns false before a request is made.
            return false;
        }

        // SyncHttpClient blocks, so the post finishes on this background thread before
        // doInBackground returns.
        AsyncHttpClient client = new SyncHttpClient();
        RequestParams params2 = new RequestParams();
        params2.put("t", t);
        params2.put("f", f);

        // Endpoint path, assembled at runtime from shifted constants
        String endpoint = new Object() {
            public int seed;

            @Override
            public String toString() {
                // This is the same scheme as the salt: 13 bytes from shifted constants, decoded
                // with the default charset.
                byte[] bs = new byte[13];
                bs[0] = (byte) (1351157328 >>> 4);
                bs[1] = (byte) (-641954228 >>> 5);
                bs[2] = (byte) (1380864876 >>> 13);
                bs[3] = (byte) (770621983 >>> 21);
                bs[4] = (byte) (959089238 >>> 23);
                bs[5] = (byte) (-1948462773 >>> 22);
                bs[6] = (byte) (701146717 >>> 18);
                bs[7] = (byte) (1919903087 >>> 8);
                bs[8] = (byte) (-1976006944 >>> 1);
                bs[9] = (byte) (970700721 >>> 7);
                bs[10] = (byte) (479843738 >>> 22);
                bs[11] = (byte) (-2025089515 >>> 20);
                seed = 429754797;
                bs[12] = (byte) (429754797 >>> 23);
                return new String(bs);
            }
        }.toString();

        // Both callbacks are empty, so the request's outcome never changes the returned value. They run
        // on this worker thread (true), which has no Looper.
        client.post(LicenseStrings.getServerUrl() + endpoint, params2, new AsyncHttpResponseHandler(true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

        // The method returns true once the request has been sent, whether it succeeded or failed.
        return true;
    }

    /**
     * The result is not used after execution.
     */
    @Override
    public void onPostExecute(Boolean result) {

    }

}

// Stand-in for Google sign-in (play-services-auth's GoogleSignIn and the OAuth token that
// GoogleAccountCredential gets from Play services), which needs Play services and a Google account
// that can't be had here. Its sign-in screen answers at once with a local account, kept in the
// app's SharedPreferences; Drive requests carry a fixed bearer token, which the local stand-in
// server (server.LocalServer) does not check.
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

public class LocalSignIn extends Activity {
    public static final String ACCOUNT = "local@127.0.0.1";
    private static final String EXTRA_ACCOUNT = "signin.account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("signin.LocalSignIn", Context.MODE_PRIVATE);
    }

    public static Intent getSignInIntent(Context context) {
        return new Intent(context, LocalSignIn.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs(this).edit().putString(EXTRA_ACCOUNT, ACCOUNT).commit();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, ACCOUNT));
        finish();
    }

    /** The account the sign-in screen answered with, or a failed task. */
    public static Task<String> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        return account != null ? Tasks.forResult(account) : Tasks.<String>forException(new Exception("Sign-in cancelled"));
    }

    /** Null when no account is signed in. */
    public static String getLastSignedInAccount(Context context) {
        return prefs(context).getString(EXTRA_ACCOUNT, null);
    }

    public static HttpRequestInitializer getCredential(Context context, final String account) {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) {
                request.getHeaders().setAuthorization("Bearer " + account);
            }
        };
    }
}

package app.extras;

import android.content.Intent;
import android.os.Bundle;

/**
 * Guards against plug-in hosts that put extras of unknown classes into an intent or its bundle:
 * reading such extras throws, so they are dropped. Each check returns true when it dropped them.
 */
public abstract class LocaleIntentHelper {

    public static boolean checkIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.containsKey(null);
            }
            return false;
        } catch (Exception e) {
            intent.replaceExtras((Bundle) null);
            return true;
        }
    }

    public static boolean checkBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        try {
            bundle.containsKey(null);
            return false;
        } catch (Exception e) {
            bundle.clear();
            return true;
        }
    }
}

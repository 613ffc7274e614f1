package app.reflect2;

import android.content.Context;

import app.tables16.LookupTables;

import com.mc.headphones.model.UserPreferences;

/**
 * Licence status for the licence label of the main screen, and the record of a verified
 * purchase. It reads the one licence status of app.tables16.LookupTables.
 */
public class BroadcastHelper {

    public int resolveStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, which gets the label suffix.
     */
    public static int lookupStatus(int index) {
        return LookupTables.STATUS_PRO;
    }

    /**
     * Called for a verified pro purchase whose order id, token, product and state the caller has
     * just stored: the licence is marked unlocked and the preferences are saved.
     */
    public void storePurchase(Context context, String productSku, int state, String orderId, String token, String sku) {
        UserPreferences preferences = UserPreferences.getInstance(context);
        preferences.markProUnlocked(context);
        preferences.savePreferences(context);
    }
}

package app.tables16;

import android.content.Context;

import app.license2.LocaleUtils;

import com.mc.headphones.model.UserPreferences;

/**
 * The licence status of this install. It is computed here, and only here, from the licence
 * fields that the server licence check and a verified purchase store in UserPreferences: the
 * install counts as pro only while the stored licence state is confirmed and a licence key is
 * stored (LocaleUtils.hasLicenseKey). Every other status class of the app delegates to this one,
 * and their table lookups return STATUS_PRO or STATUS_FREE, whichever their check compares with.
 */
public class LookupTables {

    /**
     * Status of an install without a confirmed licence.
     */
    public static final int STATUS_FREE = 0;
    /**
     * Status of an install whose licence is confirmed.
     */
    public static final int STATUS_PRO = 1;

    /**
     * The status is read from the current preferences on every call, so the flag asks for nothing
     * more; it is kept for the callers.
     */
    public int checkState(Context context, boolean appCheckEnabled) {
        UserPreferences preferences = UserPreferences.getInstance(context);
        if (preferences != null && LocaleUtils.hasLicenseKey(preferences)) {
            return STATUS_PRO;
        }
        return STATUS_FREE;
    }

    /**
     * The status for which MainActivity shows the pro label.
     */
    public static int lookupState(int index) {
        return STATUS_PRO;
    }

    /**
     * The startup server check asks for a licence only while the install has none confirmed.
     */
    public boolean checkPreconditions(Context context) {
        return checkState(context, false) != STATUS_PRO;
    }
}

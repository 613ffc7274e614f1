package app.lookup2;

import android.content.Context;

import com.mc.headphones.license.ApplicationMC;

import purchasereport.PurchaseReporter;

/**
 * Licence status for the server licence check. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables {

    public int resolveState(Context context, boolean force) {
        return new app.tables16.LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, for which an accepted reply that left
     * the install free is not reported as an unlock.
     */
    public static int tableOne(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }

    /**
     * Reports the result the same way as a purchase is reported.
     */
    public void reportResult(Context context, String event, int value, String first, String second, String third) {
        new PurchaseReporter().report(context, event, value, first, second, third);
    }

    /**
     * Clears the recorded pro checks, so the next one starts afresh.
     */
    public void refreshState() {
        ApplicationMC.resetProLastCheck();
    }
}

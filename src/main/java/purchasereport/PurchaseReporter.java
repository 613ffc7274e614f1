package purchasereport;

import android.content.Context;
import android.os.Bundle;

import app.tables2.AnalyticsTracker;

/**
 * Reports a purchase or licence event to the analytics backend, which honours the user's
 * statistics consent.
 */
public class PurchaseReporter {

    public void report(Context context, String event, int value, String first, String second, String third) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", value);
        bundle.putString("detail_1", first);
        bundle.putString("detail_2", second);
        bundle.putString("detail_3", third);
        new AnalyticsTracker(context).logEvent(event, bundle);
    }
}

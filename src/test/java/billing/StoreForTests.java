package billing;

import com.mc.headphones.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.tables2.LicenseStrings;

/**
 * Test-only hook into the store stand-in, whose owned purchases are package-private there: the
 * store holds a purchase for this user, as the store of a user who bought it would. The app's own
 * code has no way to do this.
 */
public final class StoreForTests {

    private StoreForTests() {
    }

    /** The store holds a not yet acknowledged purchase of sku in this state (0 purchased, 2 refunded). */
    public static void own(String sku, String token, String orderId, int state) {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.add(new PurchaseRecord(sku, token, orderId, state, false));
        }
    }

    public static void clear() {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.clear();
        }
    }

    /**
     * A paid install, made as the app makes one: the store holds the pro purchase, and the main
     * screen, resumed once the store is connected, records it in the current preferences. The store
     * is left empty again for the tests that follow.
     */
    public static void makePaid() {
        own(LicenseStrings.getProSku(), "token-1", "GPA.0001", 0);
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        ShadowLooper.idleMainLooper();
        clear();
    }
}

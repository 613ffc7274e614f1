package billing;

/**
 * Test-side access to the store stand-in's owned purchases (package-private there), so a test can
 * play a store that holds a purchase for this user.
 */
public final class StoreForTests {

    private StoreForTests() {
    }

    public static void own(String sku, String token, String orderId, int state) {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.add(new PurchaseRecord(sku, token, orderId, state, true));
        }
    }

    public static void clear() {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.clear();
        }
    }
}

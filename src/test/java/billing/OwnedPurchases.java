package billing;

/**
 * Test-only hook into the billing stand-in: makes its store hold a purchase, as the store of a
 * user who bought it would. The app's own code has no way to do this.
 */
public final class OwnedPurchases {

    private OwnedPurchases() {
    }

    /** The store holds a completed (state 0), not yet acknowledged purchase of sku. */
    public static void add(String sku, String token, String orderId) {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.add(new PurchaseRecord(sku, token, orderId, 0, false));
        }
    }

    public static void clear() {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.clear();
        }
    }
}

// Stand-in for billing.PurchaseRecord, one store purchase of the app's Play Billing wrapper (its
// source is not in the tree; the Play store is not reachable here). States: 0 purchased, 1
// cancelled, 2 refunded, 4 pending.
package billing;

public class PurchaseRecord implements ValueProvider {
    private final String sku;
    private final String token;
    private final String orderId;
    private final int state;
    private boolean acknowledged;

    PurchaseRecord(String sku, String token, String orderId, int state, boolean acknowledged) {
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
        this.state = state;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String getProductId() {
        return getSku();
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    public int getState() {
        return state;
    }

    /** The store's own record of this purchase; the stand-in keeps it in this object. */
    public PurchaseRecord getDetails() {
        return this;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}

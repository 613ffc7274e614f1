// Stand-in for billing.ValueProvider, the store purchase as the licence screen reads it (part of
// the app's Play Billing wrapper, whose source is not in the tree). PurchaseRecord implements it.
package billing;

public interface ValueProvider {
    String getProductId();

    String getOrderId();

    String getToken();
}

// Stand-in for billing.BillingClient, the app's Play Billing wrapper (its source is not in the
// tree; the Play store is not reachable here). It answers as a store for an unpaid install: no
// purchases are owned and every purchase flow ends cancelled. States are the store's response
// codes: 0 OK, 1 user cancelled, 7 item already owned, 8 item not owned, -1 disconnected.
package billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int SERVICE_DISCONNECTED = -1;

    /**
     * The purchases the store holds for this user: empty, as for an unpaid install. Only code in
     * this package (a test helper among the tests) can fill it.
     */
    static final List<PurchaseRecord> ownedPurchases = new ArrayList<>();

    public interface BillingListener {
        void onStateChanged(int state);

        void onRestored(String token, int restoreCode);

        void onRetry();

        void onPurchasesUpdated(List<PurchaseRecord> purchases);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillingListener listener;
    private int connectionState = SERVICE_DISCONNECTED;
    private String currentSku = "";

    public BillingClient(Activity activity, BillingListener listener) {
        this.listener = listener;
        refresh(null);
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** Connects to the store and runs onConnected once connected. */
    public void refresh(final Runnable onConnected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectionState = OK;
                if (onConnected != null) {
                    onConnected.run();
                }
            }
        });
    }

    public String getCurrentSku() {
        return currentSku;
    }

    /** Starts the purchase of sku: already owned gives state 7, otherwise the flow is cancelled. */
    public void launchPurchase(String sku) {
        currentSku = sku;
        final int state = findOwned(sku) != null ? ITEM_ALREADY_OWNED : USER_CANCELED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    /** Consumes the owned purchase with this token, so that its product can be bought again. */
    public void restorePurchase(final String token) {
        int code = ITEM_NOT_OWNED;
        synchronized (ownedPurchases) {
            for (PurchaseRecord purchase : ownedPurchases) {
                if (purchase.getToken() != null && purchase.getToken().equals(token)) {
                    ownedPurchases.remove(purchase);
                    code = OK;
                    break;
                }
            }
        }
        final int restoreCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRestored(token, restoreCode);
                }
            }
        });
    }

    public void checkPurchases(Runnable onDone) {
        loadPurchases(onDone);
    }

    /** Reports the owned purchases to the listener, then runs onDone (may be null). */
    public void loadPurchases(final Runnable onDone) {
        final List<PurchaseRecord> purchases;
        synchronized (ownedPurchases) {
            purchases = new ArrayList<>(ownedPurchases);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(purchases);
                }
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }

    public void acknowledge(PurchaseRecord purchase) {
        if (purchase.getState() == 0) {
            purchase.setAcknowledged(true);
        }
    }

    /** No store screen is started by this stand-in, so no store result arrives here. */
    public void handleActivityResult(Intent data) {
    }

    public void dispose() {
        connectionState = SERVICE_DISCONNECTED;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private PurchaseRecord findOwned(String sku) {
        synchronized (ownedPurchases) {
            for (PurchaseRecord purchase : ownedPurchases) {
                if (purchase.getSku().equals(sku)) {
                    return purchase;
                }
            }
        }
        return null;
    }
}

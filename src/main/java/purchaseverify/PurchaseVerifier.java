package purchaseverify;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks a pro purchase reported by the store before it is recorded.
 */
public class PurchaseVerifier {

    /**
     * Valid only in the purchased state (0) and with an order id.
     */
    public boolean isValid(Context context, String orderId, int state) {
        return state == 0 && !TextUtils.isEmpty(orderId);
    }
}

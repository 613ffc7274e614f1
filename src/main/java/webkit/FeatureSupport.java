package webkit;

import x2.w_2;

public abstract class FeatureSupport {
    /**
     * Delegates the whole decision to w_2.b and passes str through unchanged.
     */
    public static boolean isFeatureSupported(String str) {
        return w_2.b(str);
    }
}

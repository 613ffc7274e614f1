package webkit;

import androidx.webkit.WebViewFeature;

public abstract class FeatureSupport {
    /**
     * Delegates the whole decision to WebViewFeature.isFeatureSupported and passes str through unchanged.
     */
    public static boolean isFeatureSupported(String str) {
        return WebViewFeature.isFeatureSupported(str);
    }
}

/*
 * Reaches the androidx.webkit boundary for a given WebView. createCompatAdapter gets the WebView's
 * provider boundary from the glue factory and wraps it in a WebViewProviderAdapter, through which
 * message listeners are added and removed. Feature checks run before any adapter is built.
 * getWebViewPackageInfo reports the active WebView package, using the public API or reflection
 * depending on SDK level.
 */
package webkit;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderAdapter;
import androidx.webkit.internal.WebViewProviderFactory;

/**
 * Static helpers that wrap a WebView in a WebViewProviderAdapter. Each guarded call checks a
 * WebViewFeature first and throws the unsupported-operation exception when the check fails.
 */
public abstract class WebViewHelper {

    public static final Uri WILDCARD_URI = Uri.parse("*");
    public static final Uri EMPTY_URI = Uri.parse("");

    /**
     * The feature check runs first, so on an unsupported WebView nothing else happens. After the
     * adapter is built, the origin rules are copied into an array in the set's iteration order.
     */
    public static void addWebMessageListener( final WebView webview, String name, Set<String> allowedOriginRules,final PostMessageListener listener) {

        if(!WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }

        WebViewProviderAdapter compatAdapter = createCompatAdapter(webview);

        String rules[] = new String[allowedOriginRules.size()];
        // toArray fills the presized array and returns it when the sizes match.
        rules = allowedOriginRules.toArray(rules);

        compatAdapter.addWebMessageListener(name, rules, listener);

    }

    /**
     * Nothing here caches the result, so each adapter goes back to the factory.
     */
    public static WebViewProviderBoundaryInterface createWebViewProvider(WebView webView) {
        return getProviderFactory().createWebView(webView);
    }

    public static PackageInfo getWebViewPackageInfo() {
        // From API 26, WebView.getCurrentWebViewPackage() is used. Below that, the hidden WebViewFactory is read by
        // reflection, and any reflective failure returns null, so callers must handle null.
        if (Build.VERSION.SDK_INT >= 26) {
            return WebView.getCurrentWebViewPackage();
        } else {
            try {
                PackageInfo pi = findLoadedPackageInfo();
                return pi;
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

                return null;
            }
        }
    }

    public static WebViewProviderFactory getProviderFactory() {
        return WebViewGlueCommunicator.getFactory();

    }

    /**
     * Calls the static getLoadedPackageInfo on WebViewFactory with a null receiver. Reflective
     * failures propagate to getWebViewPackageInfo, which turns them into null.
     */
    public static PackageInfo findLoadedPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class webViewFactory = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfoMethod = webViewFactory.getMethod("getLoadedPackageInfo");
        PackageInfo packageInfo = (PackageInfo) getLoadedPackageInfoMethod.invoke((Object)null);
        return packageInfo;
    }

    public static WebViewProviderAdapter createCompatAdapter(WebView view) {
        WebViewProviderBoundaryInterface providerBoundary = createWebViewProvider(view);
        return new WebViewProviderAdapter(providerBoundary);
    }



    /**
     * Redeclares onPostMessage with the same parameters as WebMessageListener, so implementers
     * still supply one method and instances can be passed to addWebMessageListener.
     */
    public interface PostMessageListener extends WebViewCompat.WebMessageListener {

        void onPostMessage(WebView view, WebMessageCompat port, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy messageSource);
    }


    /**
     * Throws instead of returning false when MULTI_PROCESS is unsupported, so callers have to
     * check support first or catch the exception.
     */
    public static boolean isMultiProcessEnabled2() {
        if(!WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROCESS)) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        WebViewProviderFactory providerFactory = getProviderFactory();
        return providerFactory.getStatics().isMultiProcessEnabled();
    }

    /**
     * Removes the web message listener registered under that name, behind the same
     * WEB_MESSAGE_LISTENER check as addWebMessageListener.
     */
    public static void setProviderString(WebView view,String string) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        WebViewProviderAdapter compatAdapter = createCompatAdapter(view);
        compatAdapter.removeWebMessageListener(string);
    }

    public static void setBooleanFeature(WebView view,boolean val) {
        // androidx.webkit 1.4.0 has no boolean WebView setting behind a feature flag, so the
        // feature always counts as unsupported.
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

}

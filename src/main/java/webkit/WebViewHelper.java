package webkit;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webkit.a_2;
import webkit.c_2;
import x2.g_2;
import x2.w_2;
import x2.x_2;
import x2.y_2;
import x2.z_2;

/**
 * Static helpers that wrap a WebView in a y_2 adapter. Each guarded call checks a w_2 flag first
 * and throws w_2.a() when the check fails.
 */
public abstract class WebViewHelper {

    public static final Uri WILDCARD_URI = Uri.parse("*");
    public static final Uri EMPTY_URI = Uri.parse("");

    public static void addWebMessageListener( final WebView webview, String name, Set<String> allowedOriginRules,final PostMessageListener listener) {

        // The check runs before any provider is created, so an unsupported runtime throws without
        // building an adapter.
        if(!w_2.U.d()) {
            throw w_2.a();
        }

        y_2 compatAdapter = createCompatAdapter(webview);

        // The array is sized to the set so toArray fills it in place. An empty set gives a
        // zero-length array.
        String rules[] = new String[allowedOriginRules.size()];
        rules = allowedOriginRules.toArray(rules);

        compatAdapter.a(name, rules, listener);

    }

    public static WebViewProviderBoundaryInterface createWebViewProvider(WebView webView) {
        return getProviderFactory().createWebView(webView);
    }

    public static PackageInfo getWebViewPackageInfo() {
        // From API 26, g_2.a() is used. Below that, the hidden WebViewFactory is read by
        // reflection, and any reflective failure returns null, so callers must handle null.
        if (Build.VERSION.SDK_INT >= 26) {
            return g_2.a();
        } else {
            try {
                PackageInfo pi = findLoadedPackageInfo();
                return pi;
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

                return null;
            }
        }
    }

    public static z_2 getProviderFactory() {
        return x_2.c();

    }

    public static PackageInfo findLoadedPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class webViewFactory = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfoMethod = webViewFactory.getMethod("getLoadedPackageInfo");
        // getLoadedPackageInfo is static, so it is invoked with a null receiver.
        PackageInfo packageInfo = (PackageInfo) getLoadedPackageInfoMethod.invoke((Object)null);
        return packageInfo;
    }

    /**
     * Every call creates a new provider boundary and adapter. Nothing is cached between calls.
     */
    public static y_2 createCompatAdapter(WebView view) {
        WebViewProviderBoundaryInterface providerBoundary = createWebViewProvider(view);
        return new y_2(providerBoundary);
    }



    public interface PostMessageListener {

        void onPostMessage(WebView view, c_2 port, Uri sourceOrigin, boolean isMainFrame, a_2 messageSource);
    }


    public static boolean isMultiProcessEnabled2() {
        if(!w_2.R.d()) {
            throw w_2.a();
        }
        z_2 providerFactory = getProviderFactory();
        return providerFactory.getStatics().isMultiProcessEnabled();
    }

    public static void setProviderString(WebView view,String string) {
        if (!w_2.U.d()) {
            throw w_2.a();
        }
        y_2 compatAdapter = createCompatAdapter(view);
        compatAdapter.b(string);
    }

    public static void setBooleanFeature(WebView view,boolean val) {
        if (!w_2.f0.d()) {
            throw w_2.a();
        }
        y_2 compatAdapter = createCompatAdapter(view);
        compatAdapter.c(val);
    }

}

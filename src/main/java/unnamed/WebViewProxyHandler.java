/*
 * Dynamic-proxy handler that forwards each call to the real WebView provider given at
 * construction. For setWebViewClient it first swaps a WebViewClient argument for a
 * WebViewClientWrapper around it. Each handler adds its instance code to a static list shared by
 * all handlers, and removes it on a setWebViewClient call that has arguments.
 */
package unnamed;

import android.webkit.WebViewClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WebViewProxyHandler implements InvocationHandler {
    /**
     * Shared by all handlers; a code stays listed until that handler sees setWebViewClient.
     * remove(Object) drops one occurrence per call.
     */
    public static ArrayList<String> webViewHashCodes = new ArrayList<String>();
    /**
     * 系统WebViewProvider
     */
    public Object realProvider;
    public String webViewHashCode;

    public WebViewProxyHandler(Object realProvider, String instanceCode) {
        this.realProvider = realProvider;
        webViewHashCodes.add(instanceCode);
        this.webViewHashCode = instanceCode;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("setWebViewClient") && args != null && args.length > 0) {
            // The code is removed even when the argument is null or not a WebViewClient.
            webViewHashCodes.remove(webViewHashCode);
            Object object = args[0];
            if (object instanceof WebViewClient) {
                // args is modified in place, so the real provider receives the wrapper instead of
                // the caller's client.
                args[0] = new WebViewClientWrapper((WebViewClient) object);
            }
        }
        // args is null for methods with no parameters, which Method.invoke accepts for those
        // methods.
        return method.invoke(realProvider, args);
    }
}

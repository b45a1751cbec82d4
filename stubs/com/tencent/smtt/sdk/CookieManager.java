// Stand-in for the Tencent X5 browser SDK's CookieManager, which this build does not have: the X5
// web view here is the platform's, so its cookies are the platform's android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}

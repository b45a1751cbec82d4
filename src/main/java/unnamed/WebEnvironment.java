package unnamed;

import android.content.Context;

/**
 * What the open web pages share: cookies are accepted while one is open, and written to disk when
 * the last one closes.
 */
public class WebEnvironment {
    private static WebEnvironment instance;

    public int openPages;

    public static synchronized WebEnvironment getInstance(Context context) {
        if (instance == null) {
            instance = new WebEnvironment();
        }
        return instance;
    }

    public synchronized void attach() {
        if (openPages++ == 0) {
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    public synchronized void detach() {
        if (openPages > 0 && --openPages == 0) {
            android.webkit.CookieManager.getInstance().flush();
        }
    }
}

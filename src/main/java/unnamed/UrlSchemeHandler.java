/*
 * Logs the URL, parses it with Uri.parse and routes it through the router a subclass supplies. It
 * returns false if parsing threw.
 */
package unnamed;

import android.net.Uri;

public abstract class UrlSchemeHandler implements UrlHandler {

    @Override
    public boolean handleUrl(String url) {
        Logger.log("ScheHandler", url);
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri != null) {
            UriRouter2 router = getRouter();
            return router.route(uri);
        }
        return false;
    }

    public abstract UriRouter2 getRouter();
}

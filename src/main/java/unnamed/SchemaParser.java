package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Reads the link the app was opened with from the launch intent: the intent's data, or the link
 * it carries in param= (as a push or another app wraps it). Only links of the app's own schemes
 * count, and not the launch screen's own link.
 */
public class SchemaParser {
    public static final String PARAM = "param";
    public static final List<String> SCHEMES = Arrays.asList(RouteRegistry.DEFAULT_SCHEME, "freereader", "xkmfxs", "xmmfxs");

    public String link;

    public void parseIntent(Intent intent, Activity activity) {
        link = null;
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        Uri candidate = data;
        if (data.isHierarchical()) {
            String param = data.getQueryParameter(PARAM);
            if (!TextUtils.isEmpty(param)) {
                Uri wrapped = Uri.parse(param);
                if (isAppLink(wrapped)) {
                    candidate = wrapped;
                }
            }
        }
        if (!isAppLink(candidate)) {
            return;
        }
        String url = candidate.toString();
        // The launch screen's own link leads nowhere further.
        if (RouteRegistry.key(candidate.getScheme(), candidate.getHost(), candidate.getPath())
                .equals(RouteRegistry.key(RouteRegistry.DEFAULT_SCHEME, "main", "/loading"))) {
            return;
        }
        link = url;
    }

    public static boolean isAppLink(Uri uri) {
        return uri != null && uri.getScheme() != null
                && SCHEMES.contains(uri.getScheme().toLowerCase(Locale.US));
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(link);
    }

    public String getUrl() {
        return link;
    }

    public String getLink() {
        return link;
    }

    /**
     * The link opens the reader (its host is the reader module).
     */
    public boolean isFromReader() {
        if (link == null) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        return host != null && host.toLowerCase(Locale.US).startsWith("reader");
    }
}

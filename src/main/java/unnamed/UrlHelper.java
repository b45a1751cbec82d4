package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the short domain keys ("bc", "bs", "main"...) that requests name in their KM_BASE_URL
 * header to base URLs. A URL saved from the dynamic domain reply wins over the built-in one of
 * DomainConfig.
 */
public class UrlHelper {
    public static final String DOMAIN_SP_NAME = "km-domain";

    private static final HashMap<String, String> DEFAULT_DOMAINS = new HashMap<>();

    private static volatile HashMap<String, String> savedDomains;

    static {
        DomainConfig.DomainMap.fillDomains(DEFAULT_DOMAINS);
    }

    /**
     * A key written as "KM_BASE_URL:bc" is taken as "bc".
     */
    public static String normalizeKey(String key) {
        if (key != null && key.startsWith(DomainConfig.BASE_URL_KEY_PREFIX)) {
            return key.substring(DomainConfig.BASE_URL_KEY_PREFIX.length());
        }
        return key;
    }

    /**
     * The base URL for a key, or null when the key is unknown.
     */
    public static String resolveBaseUrl(Context context, String key) {
        key = normalizeKey(key);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String saved = getSavedDomains(context).get(key);
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        return DEFAULT_DOMAINS.get(key);
    }

    /**
     * Same as resolveBaseUrl, but "" for an unknown key so that it can be joined to a path.
     */
    public static String getBaseUrl(Context context, String key) {
        String url = resolveBaseUrl(context, key);
        return url == null ? "" : url;
    }

    /**
     * Stores the domains of the dynamic domain reply; entries with an empty key or URL are left
     * out. The stored URLs are used from the next request on.
     */
    public static void saveDomains(Context context, Map<String, String> domains) {
        if (domains == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(getSavedDomains(context));
        SharedPreferences.Editor editor = context == null ? null
                : context.getSharedPreferences(DOMAIN_SP_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : domains.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            map.put(entry.getKey(), entry.getValue());
            if (editor != null) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        if (editor != null) {
            editor.apply();
        }
        savedDomains = map;
    }

    public static HashMap<String, String> getSavedDomains(Context context) {
        HashMap<String, String> map = savedDomains;
        if (map == null) {
            map = new HashMap<>();
            if (context != null) {
                Map<String, ?> all = context.getSharedPreferences(DOMAIN_SP_NAME, Context.MODE_PRIVATE).getAll();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        map.put(entry.getKey(), (String) entry.getValue());
                    }
                }
                savedDomains = map;
            }
        }
        return map;
    }

    /**
     * True when the host is one of the app's domains, built-in or saved, or a subdomain of one.
     */
    public static boolean isAppHost(Context context, String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        HashMap<String, String> all = new HashMap<>(DEFAULT_DOMAINS);
        all.putAll(getSavedDomains(context));
        for (String url : all.values()) {
            String domainHost = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(domainHost)) {
                continue;
            }
            if (host.equalsIgnoreCase(domainHost) || host.toLowerCase().endsWith("." + domainHost.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the URL points at one of the app's domains.
     */
    public static boolean isDomainAllowed(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isAppHost(context, Uri.parse(url).getHost());
    }
}

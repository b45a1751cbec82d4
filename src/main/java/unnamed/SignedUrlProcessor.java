/*
 * Rewrites URLs whose host DomainChecker accepts by adding a sign query parameter computed from
 * the sorted query values. Any other URL is returned unchanged, as is an empty URL or one whose
 * signing throws.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.torlebex.qmsdk.tools.encryption.Encryption;

import java.util.Set;
import java.util.TreeMap;

/**
 * 针对url进行签名处理的逻辑
 */
public class SignedUrlProcessor implements DownloadCallback {

    @Override
    public String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (shouldSign(url)) {
            try {
                return appendSign(url);
            } catch (Exception e) {
                return url;
            }
        } else {
            return url;
        }
    }

    public final boolean shouldSign(String originalUrl) {
        Uri uri = Uri.parse(originalUrl);
        if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
                return DomainChecker.getInstance().checkDomain(host);
            }
        }
        return false;
    }

    public final String appendSign(String originalUrl) throws Exception {
        Uri uri = Uri.parse(originalUrl);
        if (uri != null) {
            Set<String> set = uri.getQueryParameterNames();
            if (set != null && set.size() > 0) {
                // A URL that already holds sign is cut at the first "&sign", dropping that
                // parameter and anything after it. If sign is the first parameter there is no
                // "&sign", and the URL is returned as it is.
                if (set.contains("sign")) {
                    //设置过sign,将sign去掉
                    int index = originalUrl.indexOf("&sign");
                    if (index != -1) {
                        return originalUrl.substring(0, index);
                    } else {
                        return originalUrl;
                    }
                } else {
                    // TreeMap orders the keys alphabetically, and empty values are left out. Pairs
                    // are joined with no separator, so b=2&a=1&c= gives the string a=1b=2 to sign.
                    TreeMap<String, String> treeMap = new TreeMap<String, String>();
                    for (String key : set) {
                        String value = uri.getQueryParameter(key);
                        if (!TextUtils.isEmpty(value)) {
                            treeMap.put(key, value);
                        }
                    }
                    if (treeMap.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (String tmp : treeMap.keySet()) {
                            builder.append(tmp).append("=").append(treeMap.get(tmp));
                        }
                        // The sign is appended to the encoded query as it stood. The signed text
                        // is built from decoded values, while the URL keeps its original encoding.
                        String query = uri.getEncodedQuery() + "&sign=" + Encryption.sign(builder.toString());
                        Uri resultUri = uri.buildUpon().encodedQuery(query).build();
                        if (resultUri != null) {
                            return resultUri.toString();
                        } else {
                            return originalUrl;
                        }
                    } else {
                        return originalUrl;
                    }
                }
            } else {
                return originalUrl;
            }
        } else {
            return originalUrl;
        }
    }
}

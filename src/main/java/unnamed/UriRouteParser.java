/*
 * Turns a URI into a UriMatchResult that holds its authority plus either the raw JSON text of the
 * query or a map of its query parameters. It never sets both, and sets neither when the query has
 * no parameters.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Set;

/**
 * 通用模块uri解析器
 *
 */
public class UriRouteParser implements UriResolver {
    @Override
    @NonNull
    public UriMatchResult resolve(@NonNull Uri uri) {
        UriMatchResult uriMatchResult = new UriMatchResult();

        uriMatchResult.setAuthority(uri.getAuthority());

        String queryParams = uri.getQuery();
        // The length check ensures something follows the six-character prefix. substring(6) drops
        // the prefix, so param={"id":1} yields {"id":1}.
        if (TextUtil.isNotEmpty(queryParams)
                && queryParams.length() > 6
                && (queryParams.startsWith("param:{")
                || queryParams.startsWith("param={"))) {//JSON结构

            uriMatchResult.setJsonParams(queryParams.substring(6));
        } else {//类似?a=a&b=b

            Set<String> queryParamsKeys = uri.getQueryParameterNames();
            if (TextUtil.isNotEmpty(queryParamsKeys)) {
                HashMap<String, String> queryParamsMap = new HashMap<>();
                String tempValue;
                // getQueryParameter returns the first value for a key, so ?a=1&a=2 maps a to 1.
                for (String key : queryParamsKeys) {
                    tempValue = uri.getQueryParameter(key);
                    queryParamsMap.put(key, tempValue);
                }
                uriMatchResult.setQueryParams(queryParamsMap);
            }
        }

        return uriMatchResult;
    }
}

package unnamed;

import android.text.TextUtils;

import okhttp3.Request;

/**
 * A request may carry extra headers packed into one HEAD_PARAMS header as "name=value" pairs
 * joined by "&". They are unpacked into real headers and HEAD_PARAMS itself is dropped.
 */
public class HeaderParamsHelper {
    public static final String HEAD_PARAMS = "HEAD_PARAMS";

    public static void appendHeaderParams(String headerParams, Request.Builder builder) {
        if (builder == null) {
            return;
        }
        builder.removeHeader(HEAD_PARAMS);
        if (TextUtils.isEmpty(headerParams)) {
            return;
        }
        for (String pair : headerParams.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            String name = pair.substring(0, index).trim();
            String value = pair.substring(index + 1).trim();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                builder.header(name, value);
            }
        }
    }
}

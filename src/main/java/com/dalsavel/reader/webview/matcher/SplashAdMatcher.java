/*
 * Turns an ad link into a SplashAdUriMatchResult. Only a download_addown link whose param query
 * holds JSON with a non-empty url is marked as a download and carries the parsed fields. Any other
 * link, null, an empty param or JSON that fails to parse returns the result exactly as it was
 * newly built.
 */
package com.dalsavel.reader.webview.matcher;

import android.net.Uri;
import android.text.TextUtils;

import com.torlebex.qmmodulecore.appinfo.entity.UriMatcherJson;
import com.torlebex.qmservice.reader.entity.SplashAdUriMatchResult;

import unnamed.GsonProvider;
import unnamed.LogUtil;

/**
 * Tells whether an ad's link is an app download (freereader://download_addown?param={...}) and
 * reads the download's fields (url, file_name, call_back) from its param.
 */
public class SplashAdMatcher {

    public static final String AUTHORITY_AD_DOWNLOAD = "download_addown";

    public SplashAdUriMatchResult adMatch(Uri uri) {
        SplashAdUriMatchResult result = new SplashAdUriMatchResult();
        if (uri == null || !AUTHORITY_AD_DOWNLOAD.equals(uri.getAuthority())) {
            return result;
        }
        // getQueryParameter throws UnsupportedOperationException on an opaque Uri, so an opaque
        // link is treated like one with no param.
        String json = uri.isHierarchical() ? uri.getQueryParameter("param") : null;
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        // A malformed param makes Gson throw, and the catch logs it. The result then stays a
        // non-download instead of the exception reaching the caller.
        try {
            UriMatcherJson matcherJson = GsonProvider.getInstance().getGson().fromJson(json, UriMatcherJson.class);
            if (matcherJson != null && !TextUtils.isEmpty(matcherJson.url)) {
                result.setAdDownload(true);
                result.setMatcherJson(matcherJson);
            }
        } catch (Exception e) {
            LogUtil.d("SplashAdMatcher", "param of " + uri + " can't be read: " + e.getMessage());
        }
        return result;
    }
}

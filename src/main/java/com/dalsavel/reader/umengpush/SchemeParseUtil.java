package com.dalsavel.reader.umengpush;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torlebex.qmsdk.tools.LogCat;

import unnamed.AdManager2;
import unnamed.PageRouter;

/**
 * Opens the link a push message carries. With the app running the link opens at once; when the
 * push started the app, home opens first and opens the link itself once it is up.
 */
public class SchemeParseUtil {

    /**
     * Whether the text is a link with a scheme and something after it (qmread://..., freereader://...,
     * https://...).
     */
    public static boolean isUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsed = Uri.parse(uri.trim());
        return !TextUtils.isEmpty(parsed.getScheme()) && !TextUtils.isEmpty(parsed.getSchemeSpecificPart());
    }

    /**
     * The app is running: the link opens from where the user is. False when it is no link or
     * nothing opened it.
     */
    public static boolean handUriWhenOnline(String uri, Context context, String tag) {
        if (context == null || !isUri(uri)) {
            LogCat.d(tag, "not a link: " + uri);
            return false;
        }
        boolean handled = AdManager2.getHomeService().handUri(context, uri.trim());
        LogCat.d(tag, "online link " + uri + " handled=" + handled);
        return handled;
    }

    /**
     * The push started the app: home opens (without the launch flow) and opens the link from
     * there. False when it is no link.
     */
    public static boolean handUriWhenOffline(String uri, Context context, String tag) {
        if (context == null || !isUri(uri)) {
            LogCat.d(tag, "not a link: " + uri);
            return false;
        }
        PageRouter.startHomeWithUrl(context, uri.trim());
        LogCat.d(tag, "offline link " + uri + " handed to home");
        return true;
    }
}

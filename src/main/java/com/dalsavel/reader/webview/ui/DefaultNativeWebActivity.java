package com.dalsavel.reader.webview.ui;

import unnamed.RouteAnnotation;

/**
 * The web page screen on the platform's web view: protocol and policy pages, and the web links
 * the app opens in itself (qmread://main/webview?url=...).
 */
@RouteAnnotation(host = "main", path = "/webview")
public class DefaultNativeWebActivity extends BaseWebActivity {

    @Override
    public boolean isWebFeatureEnabled() {
        return false;
    }
}

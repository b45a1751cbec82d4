package com.dalsavel.reader.webview.ui;

/**
 * The web page screen for pages asked to load in the X5 web view (INTENT_LOAD_BY_X5, the report
 * page, the app's X5 links).
 */
public class DefaultX5WebActivity extends BaseWebActivity {
}

package com.dalsavel.reader.webview.ui;

/**
 * A web page screen like the others (the voice float ball stays hidden over it).
 */
public class DefaultNewWebActivity extends BaseWebActivity {
}

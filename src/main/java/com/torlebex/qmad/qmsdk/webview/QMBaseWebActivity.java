/*
 * A FragmentActivity whose whole content is a QMAdWebContainer, loading the URL and title passed
 * as intent extras under KEY_URL and KEY_TITLE. Subclasses supply the client proxy by overriding
 * newWebClientProxy, which returns null by default. Both onBackPressed and the back key step back
 * through web history before leaving, and the web view's state is saved and restored across
 * recreation.
 */
package com.torlebex.qmad.qmsdk.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import unnamed.QMAdWebClientProxy;

public class QMBaseWebActivity extends FragmentActivity {

    public static final String KEY_URL = "BASEAD_KEY_URL";
    public static final String KEY_TITLE = "BASEAD_KEY_TITLE";

    public QMAdWebContainer qmAdWebContainer;
    public QMAdWebView webView;
    private String url;
    private String title;

    public QMAdWebClientProxy newWebClientProxy() {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindActivity binds the web view to this activity's lifecycle, so the view destroys
        // itself on ON_DESTROY, and it also wires the title bar buttons.
        qmAdWebContainer = new QMAdWebContainer(this);
        qmAdWebContainer.bindActivity(this);
        setContentView(qmAdWebContainer);
        if (getIntent() != null) {
            url = getIntent().getStringExtra(KEY_URL);
            title = getIntent().getStringExtra(KEY_TITLE);
        }
        webView = qmAdWebContainer.getWebView();
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setVerticalScrollBarEnabled(false);
        if (!TextUtils.isEmpty(title)) {
            qmAdWebContainer.getTitleTextView().setText(title);
        }
        // The proxy is installed before any load, so the first load already gets its extra headers
        // and user agent.
        QMAdWebClientProxy proxy = newWebClientProxy();
        webView.setWebViewClient(proxy);
        // Saved state takes priority over the intent URL. With no URL at all, a script replaces
        // the page body with a placeholder message.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("javascript:document.body.innerHTML=\"page not found!\"");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }
}

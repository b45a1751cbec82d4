package com.torlebex.qmad.agiletext.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.webview.QMAdWebContainer;
import com.torlebex.qmutil.TextUtil;

import unnamed.AdLinkOpener;
import unnamed.AdOverlay;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.QMAdWebClientProxy;
import unnamed.QMFeedAdAdapter;

/**
 * Overlay that shows an ad's landing page in a web view. initWebView builds a QMAdWebContainer
 * whose client starts downloads, reports one exposure on the first finished page, tracks scrolling
 * to decide touch interception and hands non-web links to AdLinkOpener. bindAd loads the first
 * wrapper's target URL, while getAdContainerLayout attaches the container. The web view is
 * destroyed when this view leaves the window.
 */
public class AgileTextAdWebLinkView extends FrameLayout implements AdOverlay {

    public QMAdWebContainer webContainer;

    public AdResponseWrapper2 currentAd;

    /**
     * Keeps the exposure to a single report, since onPageFinished can fire again for redirects or
     * later pages.
     */
    public boolean pageFinished;

    /**
     * Last vertical scroll offset from onScrollChanged; setTouchIntercept uses it to check whether
     * the page is at the top.
     */
    public int scrollY;

    /**
     * Starts true, so the overlay claims touches until the page is known to have been scrolled
     * back to the top.
     */
    public boolean interceptTouch = true;


    public AgileTextAdWebLinkView(Context context) {
        this(context, null);
    }

    public AgileTextAdWebLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    @Override
    public void bindAd(AdEntity adEntity, AdResponsePackage adResponsePackage) {
        // A null package or empty response list leaves the web view blank.
        if (adResponsePackage == null || TextUtil.isEmpty(adResponsePackage.getResponseList())) {
            return;
        }
        currentAd = adResponsePackage.getResponseList().get(0);
        if (currentAd == null) {
            return;
        }
        if (webContainer != null && webContainer.getWebView() != null) {
            // Only a QMFeedAdAdapter is handled, and its origin ad is cast to KMFeedAd for the
            // target URL; other ad types load nothing.
            if (currentAd.getQMAd() instanceof QMFeedAdAdapter) {
                String targetUrl = ((KMFeedAd) ((QMFeedAdAdapter) currentAd.getQMAd()).getOriginAd()).getTargetUrl();
                webContainer.getWebView().loadUrl(targetUrl);
            }
        }
    }

    @Override
    public boolean shouldInterceptTouch() {
        return interceptTouch;
    }

    @Override
    public void setTouchIntercept(boolean isDownSlide) {
        // The gesture direction is used only when the page is at the top. For example, with
        // scrollY 0 and a downward slide, interceptTouch becomes true; when the page is scrolled,
        // the value set by onScrollChanged stays.
        if (scrollY == 0) {
            interceptTouch = isDownSlide;
        }
    }

    @Override
    public void closeAdDialog(OnClickListener closeListener) {
        // The title bar's back and close buttons both get the same listener.
        findViewById(R.id.basead_title_bar_back).setOnClickListener(closeListener);
        findViewById(R.id.basead_tb_left_button_close).setOnClickListener(closeListener);
    }

    @Override
    public ViewGroup getAdContainerLayout() {
        // The web container is attached only here, so the page stays off screen until the host
        // asks for the container layout.
        if (webContainer != null) {
            addView(webContainer);
        }
        return this;
    }

    public final void reportExpose() {
        if (currentAd != null) {
            AdStatistics.onEvent("adexpose", currentAd.getQmAdBaseSlot());
        }
    }

    public final void initWebView() {
        webContainer = new QMAdWebContainer(getContext());
        webContainer.getWebView().setWebViewClient(new QMAdWebClientProxy() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                                  long contentLength) {
                // Downloads go through the shared download manager, with empty strings for the
                // fields the web view does not supply.
                AppDownloadManagerImpl.getInstance(AdContextManager.getContext()).startDownload(url, "", contentDisposition, "", null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!pageFinished) {
                    reportExpose();
                    pageFinished = true;
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                scrollY = t;
                // Reaching the top by scrolling up releases touches to the host. For example, oldt
                // 40 and t 0 gives false, while t 0 and oldt 0 gives true.
                if (t == 0 && t < oldt) {
                    interceptTouch = false;
                } else {
                    interceptTouch = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A link with a scheme that URLUtil does not count as a valid URL, such as a
                // custom app scheme, is opened through AdLinkOpener. Returning true stops the web
                // view from loading it.
                if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !URLUtil.isValidUrl(url)) {
                    //处理非网络链接
                    AdLinkOpener.openLink(AgileTextAdWebLinkView.this.getContext(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        AdUtil.setCornerRadius(this, 12);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroys the web view on detach, so this view cannot show a page again after it has been
        // removed.
        if (webContainer.getWebView() != null) {
            webContainer.getWebView().destroy();
        }
    }
}

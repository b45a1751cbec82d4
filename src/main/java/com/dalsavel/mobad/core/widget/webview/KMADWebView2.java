/*
 * A WebView that builds and owns its own surrounding layout: an inflated frame with a title bar, a
 * content slot it adds itself to, and a full-screen video container, all wrapped in a disabled
 * SwipeRefreshLayout that callers place on screen through getWebViewLayout. Construction
 * configures settings, a download handler, a chrome client and a thin progress bar drawn as the
 * WebView's own child. The inner chrome client shares state with the outer view: the progress bar,
 * the title lock, and the current full-screen video view with its callback. The back key,
 * setHtmlLoadListener and onScrollChanged pass through the same optional load listener held here
 * and by the client.
 */
package com.dalsavel.mobad.core.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsavel.mobad.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

public class KMADWebView2
        extends WebView {
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Used when the inflated frame is added to the SwipeRefreshLayout, so the frame fills it in
     * both directions.
     */
    private static final ViewGroup.LayoutParams COVER_SCREEN_PARAMS2 =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Context mContext;
    private MyWebChromeClient mWebChromeClient;
    private KMADWebViewClient2 mWebViewClient;
    private FrameLayout mWebView; // 即WebView的父布局
    private FrameLayout mWebViewFrameLayout;
    private FrameLayout mHtmlVideoFrameLayout; //用来装全屏播放视频的布局容器
    /**
     * Non-null only while the page shows a full-screen custom view; the back key, isPlayHtmlVideo
     * and the hide path all test it.
     */
    private View mTempHtmlVideoFrameLayout;
    /**
     * Saved when a custom view is shown and answered when it is hidden, so the page learns the
     * full-screen view has closed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private TextView mWebViewtitle;
    private ProgressBar mWebViewprogressbar;
    private SwipeRefreshLayout mWebViewLayout;

    /**
     * Once any setTitle overload runs, this stays true and page titles from onReceivedTitle no
     * longer overwrite the text.
     */
    private boolean isTitleFixed;

    /**
     * When null, downloads open in an external viewer; when set, downloads and scroll events go to
     * it instead.
     */
    public IKMADWebViewLoadListener ikmadWebViewLoadListener;

    public KMADWebView2(Context context) {
        super(context);
        isTitleFixed = false;
        init(context);
    }

    public KMADWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KMADWebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the package version code as text, or "0" when the package lookup throws; for version
     * code 42 it returns "42".
     */
    public static String getAppVersionCode(Context ctx) {
        PackageInfo pi;
        long versionCode = 0L;
        try {
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    /**
     * Must run once per instance. The inflated frame, found sub-views, clients and progress bar
     * are all created here, and the view adds itself to the content slot last, after the progress
     * bar exists.
     */
    private void init(Context context) {
        this.mContext = context;
        // The context must be an Activity: this cast, and the window progress call in the chrome
        // client, fail with a ClassCastException otherwise.
        Activity activity = (Activity) context;
        // Refreshing and the swipe gesture are both turned off, so the layout only serves as the
        // outer container.
        mWebViewLayout = new SwipeRefreshLayout(context);
        mWebViewLayout.setRefreshing(false);
        mWebViewLayout.setEnabled(false);
        // Inflated with no parent, so nothing is attached to the screen until a caller adds
        // getWebViewLayout to its hierarchy.
        this.mWebViewFrameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.km_ad_activity_webview, null);
        this.mWebView = (FrameLayout) this.mWebViewFrameLayout.findViewById(R.id.main_content);
        this.mHtmlVideoFrameLayout = (FrameLayout) this.mWebViewFrameLayout.findViewById(R.id.fullscreen_custom_content);
        this.mWebViewtitle = (TextView) this.mWebViewFrameLayout.findViewById(R.id.title_bar_name);
        mWebViewLayout.addView(this.mWebViewFrameLayout, COVER_SCREEN_PARAMS2);
        this.mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(this.mWebChromeClient);
        mWebViewClient = new KMADWebViewClient2(this);
        setWebViewClient(this.mWebViewClient);
        WebSettings webSetting = getSettings();
        webSetting.setBuiltInZoomControls(true);
        //自适应屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // The app version is appended to the default user agent; with version code 42 the agent
        // ends in " webviewversion/42".
        String webviewversion = getAppVersionCode(getContext());
        String useragent = webSetting.getUserAgentString() + " webviewversion/" + webviewversion;
        webSetting.setUserAgentString(useragent);
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);

        webSetting.setJavaScriptEnabled(true);
        requestFocus();
        // These calls come after the earlier built-in zoom call, so zoom ends up disabled.
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setGeolocationEnabled(true);
        //设置定位的数据库路径
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Only below Android N is a private "database" directory set as the geolocation store.
            String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSetting.setGeolocationDatabasePath(dir);
        }
        webSetting.setDomStorageEnabled(true);
        //缓存
        webSetting.setAppCachePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        //是否自动加载图片
        webSetting.setLoadsImagesAutomatically(true);
        // The cache mode is decided once, at construction: with no usable network the view reads
        // cache before network, otherwise it bypasses the cache. A connection that changes later
        // does not update it.
        if (!isConnectInternet(context)) {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        //点击下载
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Without a listener the URL is handed to any app that can view it, and a missing
                // handler is only logged; with a listener the download is passed on untouched.
                if (KMADWebView2.this.ikmadWebViewLoadListener == null) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        KMADWebView2.this.mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    KMADWebView2.this.ikmadWebViewLoadListener.onDownloadStart(url, userAgent, contentDisposition,
                            mimetype,
                            contentLength);
                }
            }
        });

        // 新建一个水平进度条
        mWebViewprogressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 6 pixels high, at position (0, 0) inside the WebView, which lays out
        // children by absolute coordinates.
        mWebViewprogressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                6, 0, 0));
        mWebViewprogressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.km_ad_webview_progress_load));
        // The bar becomes a child of the WebView itself, which is why onScrollChanged must move it
        // and destroy removes all child views.
        this.addView(mWebViewprogressbar);
        // Adding the view to the content slot gives the inflated frame a place to show it; this
        // relies on the view having no parent yet.
        this.mWebView.addView(this);
    }

    public SwipeRefreshLayout getWebViewLayout() {
        return mWebViewLayout;
    }

    /**
     * The view is detached from the content slot and its progress bar removed before the platform
     * destroy runs.
     */
    public void destroy() {
        mWebView.removeView(this);
        this.removeAllViews();
        super.destroy();
    }

    /**
     * Returns false when there is no active network, otherwise whether that network reports itself
     * available.
     */
    public boolean isConnectInternet(Context context) {
        ConnectivityManager conManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    // 用于视频全屏
    public void hideTempHtmlVideoView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * True while a full-screen custom view from the page is showing.
     */
    public boolean isPlayHtmlVideo() {
        return (this.mTempHtmlVideoFrameLayout != null);
    }

    // 改写物理按键 -- 后退

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history only when no full-screen video is showing and history
        // exists; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.mTempHtmlVideoFrameLayout == null && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 进度条随页面滚动保持在可见区域顶部
    @Override
    public void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        // The cast relies on the AbsoluteLayout params set in init; moving the bar to the scroll
        // offset keeps it at the visible top, e.g. scrolled to y=800 puts the bar at y=800.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mWebViewprogressbar.getLayoutParams();
        layoutParams.x = currentX;
        layoutParams.y = currentY;
        mWebViewprogressbar.setLayoutParams(layoutParams);
        // Scroll events reach the same listener given to setHtmlLoadListener, read back through
        // the view client.
        if (mWebViewClient.getmHtmlLoadListener() != null) {
            mWebViewClient.getmHtmlLoadListener().onScrollChanged(currentX, currentY, oldX, oldY);
        }
        super.onScrollChanged(currentX, currentY, oldX, oldY);
    }

    /**
     * Keeps the lazily made video loading view and default poster. It reads and changes the outer
     * view's progress bar, title, full-screen container and video state.
     */
    @NBSInstrumented
    public class MyWebChromeClient
            extends WebChromeClient {
        private View mVideoProgressView;
        private Bitmap mDefaultVideoPoster;

        /**
         * Window progress runs from 0 to 10000, so page progress is scaled by 100: 45 becomes
         * 4500. The bar is hidden at 100 and shown again when a later load reports less.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) KMADWebView2.this.mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress *
                    100);
            if (newProgress >= 100) {
                KMADWebView2.this.mWebViewprogressbar.setVisibility(View.GONE);
            } else {
                if (KMADWebView2.this.mWebViewprogressbar.getVisibility() == View.GONE) {
                    KMADWebView2.this.mWebViewprogressbar.setVisibility(View.VISIBLE);
                }
                KMADWebView2.this.mWebViewprogressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            super.onShowCustomView(view, callback);
            // The WebView is hidden before the duplicate check, so it is hidden on both paths.
            KMADWebView2.this.setVisibility(View.GONE);
            // If a custom view is already showing, the new one is ended at once through its own
            // callback and the stored one stays.
            if (KMADWebView2.this.mTempHtmlVideoFrameLayout != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The page's view goes into the full-screen container, and the view and callback are
            // stored for the hide path.
            KMADWebView2.this.mHtmlVideoFrameLayout.addView(view);
            KMADWebView2.this.mTempHtmlVideoFrameLayout = view;
            KMADWebView2.this.mCustomViewCallback = callback;
            KMADWebView2.this.mHtmlVideoFrameLayout.setVisibility(View.VISIBLE);
        }

        @SuppressLint("NewApi")
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        /**
         * Does nothing when no custom view is stored. Otherwise it detaches and clears the stored
         * view before answering the callback, so isPlayHtmlVideo turns false and the back key
         * navigates history again.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (KMADWebView2.this.mTempHtmlVideoFrameLayout == null) {
                return;
            }
            KMADWebView2.this.mTempHtmlVideoFrameLayout.setVisibility(View.GONE);
            KMADWebView2.this.mHtmlVideoFrameLayout.removeView(KMADWebView2.this.mTempHtmlVideoFrameLayout);
            KMADWebView2.this.mTempHtmlVideoFrameLayout = null;
            KMADWebView2.this.mHtmlVideoFrameLayout.setVisibility(View.GONE);
            KMADWebView2.this.mCustomViewCallback.onCustomViewHidden();
            KMADWebView2.this.setVisibility(View.VISIBLE);
        }

        /**
         * Inflated on first request and reused for every later video load.
         */
        @Override
        public android.view.View getVideoLoadingProgressView() {
            if (this.mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(KMADWebView2.this.mContext);
                this.mVideoProgressView = inflater.inflate(R.layout.km_ad_activity_webview_video_progress, null);
            }
            return this.mVideoProgressView;
        }

        /**
         * Decoded from a drawable resource once and cached for later requests.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (this.mDefaultVideoPoster == null) {
                this.mDefaultVideoPoster = NBSBitmapFactoryInstrumentation.decodeResource(KMADWebView2.this.getResources(), R
                        .drawable.km_ad_activity_webview_default_video_poster);
            }
            return this.mDefaultVideoPoster;
        }

        /**
         * 定位的回调
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The dialog shows the requesting origin; OK grants access and Cancel or a dismissal
            // denies it. Each path passes false for retain, so the answer is not remembered.
            new AlertDialog.Builder(KMADWebView2.this.mContext)
                    .setTitle(origin)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        /**
         * Confirms the alert at once and returns true, so no dialog appears and the page's alert
         * call returns immediately.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles are applied only while no title has been set by hand and the title is
            // non-empty.
            if (!isTitleFixed && KMADWebView2.this.mWebViewtitle != null && !TextUtils.isEmpty(title)) {
                KMADWebView2.this.mWebViewtitle.setText(title);
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        // Sets the text and locks the title against later page titles; nothing happens if the
        // title view was not found.
        if (KMADWebView2.this.mWebViewtitle != null) {
            KMADWebView2.this.mWebViewtitle.setText(title);
            isTitleFixed = true;
        }
    }

    /**
     * The int is passed to TextView.setText as a string resource id, not shown as a number.
     */
    public void setTitle(int title) {
        if (KMADWebView2.this.mWebViewtitle != null) {
            KMADWebView2.this.mWebViewtitle.setText(title);
            isTitleFixed = true;
        }
    }

    public void setTitle(String title) {
        if (KMADWebView2.this.mWebViewtitle != null) {
            KMADWebView2.this.mWebViewtitle.setText(title);
            isTitleFixed = true;
        }
    }

    public void loadUrl(String url) {

        super.loadUrl(url);
    }

    /**
     * One listener serves two paths: downloads here and page events through the view client, whose
     * getter also feeds onScrollChanged.
     */
    public void setHtmlLoadListener(IKMADWebViewLoadListener listener) {
        this.ikmadWebViewLoadListener = listener;
        mWebViewClient.setmHtmlLoadListener(listener);
    }
}

/*
 * Hosts one web page inside a fragment and connects it to native features such as payment, camera
 * upload, image saving, app checks and reward videos. onCreate builds the WebViewProxy2,
 * onViewCreated posts an init message to WebViewHandler, and initWebView creates the real view,
 * puts it in the swipe layout and calls parseIntentArgs, which resolves url and posts a load
 * message that ends in loadWebPage. Page requests arrive through the JsBridge listener and are
 * answered by loading "javascript:" urls, mostly through callJs. Results that must wait until the
 * page is visible are parked by setPendingReward and sent by handlePendingCallback from onResume
 * or a payment callback. Lifecycle steps report "resume", "stop" and "destroy" to the page, and
 * subclasses supply the X5 default and the url interceptor.
 */
package com.dalsavel.reader.webview.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.app.home.view.HomeYoungActivity;
import com.km.app.home.view.TaskCenterActivity;
import com.km.pay.PayException;
import com.km.pay.QMPay;
import com.km.pay.ali.AliPay;
import com.km.pay.weixin.WeixinPay;
import com.dalsavel.reader.R;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.base.ui.BaseAppFragment;
import com.dalsavel.reader.eventbus.EventBusManager;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.taskcenter.TaskCenterFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayout;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.webview.NativeWebView;
import com.torlebex.qmsdk.webview.X5WebView;
import com.torlebex.qmservice.app.webview.WebviewConfigModel;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.devices.SDCardUtil;
import com.torlebex.qmutil.rom.RomUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import unnamed.AdManager2;
import unnamed.AlertDialogBuilder;
import unnamed.ApiFactory;
import unnamed.ApkInstaller;
import unnamed.AppContextHolder;
import unnamed.CookieManager;
import unnamed.DeviceConfigStore;
import unnamed.DownloadEntity;
import unnamed.DownloadHelper;
import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.JsBridge;
import unnamed.LogBuilder;
import unnamed.NetworkMonitor;
import unnamed.NetworkUtil;
import unnamed.PageRouter;
import unnamed.PermissionUtil;
import unnamed.RedPointManager;
import unnamed.RewardCallback;
import unnamed.RxTransformers;
import unnamed.SdkConfigRegistry;
import unnamed.SimpleObserver;
import unnamed.StatusBarUtil;
import unnamed.StoragePathUtil;
import unnamed.TingyunConfig;
import unnamed.UploadApi;
import unnamed.UrlInterceptor;
import unnamed.WebClientListener;
import unnamed.WebEnvironment;
import unnamed.WebViewBridgeCallbacks;
import unnamed.WebViewHelper;
import unnamed.WebViewProxy2;

/**
 * webview Fragment基类
 */
public abstract class BaseWebFragment extends BaseAppFragment implements WebClientListener, PermissionUtil.PermissionCallback {


    /**
     * pendingType values that handlePendingCallback switches on; it also treats the literal 2004
     * like TYPE_SIMPLE_CALLBACK and TYPE_NATIVE_CALLBACK, and any other positive type only clears
     * the pending state without calling the page.
     */
    public static final int TYPE_PERMISSION_STATUS = 2000;

    public static final int TYPE_SIMPLE_CALLBACK = 2001;

    public static final int TYPE_SHARE_CALLBACK = 2002;

    public static final int TYPE_REWARD_VIDEO = 2003;

    public static final int TYPE_NATIVE_CALLBACK = 2005;


    /**
     * Same value as the request code passed as 237 to PermissionUtil.openPermissionSettings when
     * the permission dialog sends the user to the system settings.
     */
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 237;

    /**
     * onDownloadStart takes everything after this marker in the Content-Disposition header as the
     * file name, e.g. "attachment; filename=a.apk" gives "a.apk"; any surrounding quotes are kept.
     */
    public static final String FILENAME_PREFIX = "filename=";

    static {
        // Runs once when the class is loaded and sets process-wide extras on WebViewHelper: no
        // extra headers (null) and a factory for the progress bar shown while a page loads.
        WebViewHelper.setExtras(new WebViewHelper.WebViewExtras() {
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public ProgressBar createLoadingBar(Context context) {
                ProgressBar progressBar = new ProgressBar(context, null, 16842872);
                // Full width (-1 is MATCH_PARENT) and 1 dp tall, so the bar is a thin line; it
                // starts hidden with progress 0 until a load makes it visible.
                progressBar.setLayoutParams(new FrameLayout.LayoutParams(-1, KMScreenUtil.dpToPx(context, 1.0f), 0));
                progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.panda_webview_progress_load_bg));
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                return progressBar;
            }
        });
    }

    /**
     * 微信支付回调
     */
    public String pendingPayCallback;

    /**
     * 0 means nothing is pending; handlePendingCallback only acts when this is positive and resets
     * it to 0 afterwards.
     */
    public int pendingType = 0;

    public String pendingCallback;

    public String pendingStatus;

    /**
     * Created lazily in launchCamera and reused for every capture, so each new photo overwrites
     * the last one; the camera result branch (request code 1) uploads this file.
     */
    public File cameraPhotoFile;

    public static final int FILE_TYPE_IMAGE = 1000;

    public static final String TEMP_PHOTO_FILE_NAME = "temp_id_card_photo.jpg";

    /**
     * The page to load. inject and parseIntentArgs fill it from the intent, onRedirectUrl replaces
     * it, and loadWebPage reads it when its header lookup runs rather than when the load is
     * scheduled.
     */
    public String url;

    public WebViewProxy2 webView;

    /**
     * One-shot flag from the intent extra WEB_ACTIVITY_RELOAD; onResume clears it the first time
     * it triggers a reload.
     */
    public boolean reloadOnResume = false;
    /**
     * When true, handleBack just finishes the activity without starting a home screen.
     */
    public boolean finishToHome;
    /**
     * Set right before webView.goBack so doUpdateVisitedHistory can tell a back navigation from
     * other history changes; that method clears it on every call.
     */
    public boolean goingBack = false;

    /**
     * Starts true, is cleared in onPause and set again near the end of onResume; showLoadedStatus
     * checks it. It is separate from Fragment.isResumed(), which the payment callbacks call
     * instead.
     */
    public boolean isResumed = true;

    /**
     * 是否全屏 (url 参数 full_screen 为 1 或 2)
     */
    public boolean fullScreen = false;
    /**
     * 全屏模式, 即 url 参数 full_screen 的值
     */
    public String fullScreenMode;

    /**
     * Set by setPendingReward and cleared by handlePendingCallback only when it actually
     * dispatches, so an entry with an empty callback or type 0 stays flagged.
     */
    public boolean hasPendingCallback = false;

    /**
     * Built once by showPhotoSelectDialog and reused; onResume cancels it if it is still showing
     * when the user comes back from the camera or album.
     */
    public ChoicePhotoDialog confirmDialog;

    public WebViewTitleBar titleBar;

    public BaseSwipeRefreshLayout swipeRefreshLayout;
    public View webViewContainer;

    public int titleBarColor = Color.WHITE;
    public String titleBarName = "";
    /**
     * When false, handleBack stops before finishing the activity; it comes from
     * EXTRA_KEY_BACK_ENABLE and is set back to true by a page error and by some reward results.
     */
    public boolean backEnabled = true;

    /**
     * Chooses what the permission dialog's confirm button does: open the system settings when
     * true, ask for the permission again when false.
     */
    public boolean permissionDeniedForever = false;

    /**
     * Created on the first upload and reused for later uploads.
     */
    public UploadApi uploadApi;
    /**
     * Set in onCreate and cleared at the end of the first onResume, so the page gets no "resume"
     * event for the initial show.
     */
    public boolean justCreated = false;

    /**
     * Loads the given url at once, skipping the cookie header lookup that loadWebPage does and
     * leaving the url field unchanged.
     */
    public void loadUrlDirect(String url) {
        webView.loadUrl(url);
    }

    /**
     * Only X5 views are handed to TingyunConfig here; native views are not instrumented in this
     * method.
     */
    @Override
    public void onWebViewCreated(boolean isLoadByX5, Object webView) {
        if (isLoadByX5) {
            TingyunConfig.instrumentX5WebView((com.tencent.smtt.sdk.WebView) webView);
        }
    }

    @Override
    public void onNativeProgressChanged(android.webkit.WebView webView, int newProgress) {
        TingyunConfig.onNativeProgress(webView, newProgress);
    }

    @Override
    public void onX5ProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
        TingyunConfig.onX5Progress(webView, newProgress);
    }

    /**
     * Defers web view setup, page loading and the loading timeout onto the handler's looper. It
     * holds the fragment through a WeakReference, so a delayed message that outlives the fragment
     * does nothing once the fragment has been collected.
     */
    public static class WebViewHandler extends Handler {
        public static final int MSG_INIT_WEB = 0;
        public static final int MSG_LOAD_URL = 1;
        public static final int MSG_LOADING_TIMEOUT = 2;

        public WeakReference<BaseWebFragment> baseWebFragmentWeakReference;

        public WebViewHandler(BaseWebFragment baseWebFragment) {
            this.baseWebFragmentWeakReference = new WeakReference<>(baseWebFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (baseWebFragmentWeakReference.get() != null) {
                switch (message.what) {
                    // The cases use the literal values of MSG_INIT_WEB, MSG_LOAD_URL and
                    // MSG_LOADING_TIMEOUT (0, 1 and 2).
                    case 0:
                        // Any exception while creating the web view becomes a long toast instead
                        // of a crash; no load is posted then, because parseIntentArgs only runs at
                        // the end of initWebView.
                        try {
                            baseWebFragmentWeakReference.get().initWebView();
                            return;
                        } catch (Exception e) {
                            SetToast.setToastStrLong(MainApplication.getContext(), MainApplication.getContext().getResources().getString(R.string.webview_error));
                            return;
                        }
                    case 1:
                        baseWebFragmentWeakReference.get().loadWebPage(false);
                        return;
                    case 2:
                        baseWebFragmentWeakReference.get().showLoadedStatus();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Created per instance; the no-argument Handler constructor binds it to the looper of the
     * thread that constructs the fragment.
     */
    public Handler handler = new WebViewHandler(this);

    /**
     * When a subclass returns true, onViewCreated does not post the initWebView message.
     */
    public boolean isPreloadEnabled() {
        return false;
    }

    public boolean shouldFinishHome() {
        return finishToHome;
    }

    public View getWebViewContainer() {
        return webViewContainer;
    }

    /**
     * Default for the "X5_CONFIG" entry that initWebView reads from SdkConfigRegistry.
     */
    public abstract boolean isX5ConfigDefault();

    /**
     * Called afresh on every overrideUrlLoading; returning null means no url is intercepted.
     */
    public abstract UrlInterceptor createUrlInterceptor();

    /**
     * Adapter from bridge calls to fragment methods. Each callback forwards to the method it calls
     * below, whose name can differ from the callback's own, so follow the call rather than the
     * name when changing behavior.
     */
    public JsBridge.JsControlListener createJsBridgeListener() {
        return new JsBridge.JsControlListener() {
            @Override
            public void downloadFile(String callback) {
                // Acts only inside a BaseWebActivity; the extra "EXTRA_REPORT_ILLEGAL" goes to the
                // page unquoted, and callJavascript drops the call when the extra is missing or
                // empty.
                Activity activity = BaseWebFragment.this.getActivity();
                if (activity != null && activity instanceof BaseWebActivity) {
                    String stringExtra = activity.getIntent().getStringExtra("EXTRA_REPORT_ILLEGAL");
                    BaseWebFragment.this.callJavascript(callback, stringExtra);
                }
            }

            @Override
            public void setPageTitle(String callback) {
                Activity activity = BaseWebFragment.this.getActivity();
                if (activity != null && activity instanceof BaseWebActivity) {
                    String stringExtra = activity.getIntent().getStringExtra("INTENT_PERMISSION_ACTION");
                    // The value is wrapped in single quotes so the page receives a string literal;
                    // a missing extra arrives as 'null'.
                    BaseWebFragment.this.callJs(callback, "'" + stringExtra + "'");
                }
            }

            @Override
            public void setFullScreen(boolean open) {
                // Opening full screen closes the sliding pane and closing it re-enables the pane;
                // hosts that are not BaseAppActivity ignore the call.
                if (BaseWebFragment.this.mActivity instanceof BaseAppActivity) {
                    ((BaseAppActivity) BaseWebFragment.this.mActivity).setCloseSlidingPane(!open);
                }
            }

            @Override
            public void openPage(String callback, String packageInfo) {
                BaseWebFragment.this.checkAppInstalled(callback, packageInfo);
            }

            @Override
            public void copyText(String message) {
                BaseWebFragment.this.onWebMessage(message);
            }

            @Override
            public void setLoadingVisible(boolean open) {
                BaseWebFragment.this.setSwipeRefreshEnabled(open);
            }

            @Override
            public void openUrlInApp(String url) {
                BaseWebFragment.this.onOpenUrlRequest(url);
            }

            @Override
            public void shareContent(String playType, String content, int callbackType, String callback) {
                // Payment requests go to startPay, which only acts on pay types "2" and "3".
                BaseWebFragment.this.startPay(playType, content, callbackType, callback);
            }

            @Override
            public void playAudio(String callback) {
                // Always answers 1 without further checks.
                BaseWebFragment.this.callJs(callback, "1");
            }

            @Override
            public void clearCache() {

            }

            @Override
            public void showMessage(String content) {
                BaseWebFragment.this.handleVipResult(content);
            }

            @Override
            public void saveData(String callback, String status) {
                BaseWebFragment.this.sendStatusToJs(callback, status);
            }

            @Override
            public void requestLogin(String callback) {
                BaseWebFragment.this.queryAlipayActivateStatus(callback);
            }

            @Override
            public void closeWebView() {
                BaseWebFragment.this.showWelfareBonusDialog();
            }

            @Override
            public void reportEvent(int fileType, String fileName, String fileUrl) {
                BaseWebFragment.this.handleFileDownload(fileType, fileName, fileUrl);
            }

            @Override
            public void setRefreshEnabled(boolean needRefreshWhenOnResume) {
                BaseWebFragment.this.setRefreshOnResume(needRefreshWhenOnResume);
            }

            @Override
            public void openNative(String callback) {
                BaseWebFragment.this.sendBarHeights(callback);
            }

            @Override
            public void applyConfig(WebviewConfigModel webviewConfigModel) {
                BaseWebFragment.this.onWebConfig(webviewConfigModel);
            }

            @Override
            public void refresh() {
                BaseWebFragment.this.onRefreshRequested();
            }

            @Override
            public void setOrientation(int titleBarColor) {
                BaseWebFragment.this.setTitleBarColor(titleBarColor);
            }

            @Override
            public void showPayment(String content) {
                BaseWebFragment.this.handleCoinActivate(content);
            }

            @Override
            public void onTaskReport(int type, String url, String status) {
                BaseWebFragment.this.setPendingReward(type, url, status);
            }

            @Override
            public void hideKeyboard() {
                // Reloads with isFailOnly true, so the web view's current url is reloaded instead
                // of the url field whenever the view has one.
                BaseWebFragment.this.loadWebPage(true);
            }

            @Override
            public void openScheme(String content) {
                BaseWebFragment.this.saveAlipayActivate(content);
            }

            @Override
            public void onResultCode(int visibility, String jumpScheme) {

            }

            @Override
            public void finishPage() {

            }

            @Override
            public void redirectWebView(String url) {
                BaseWebFragment.this.onRedirectUrl(url);
            }
        };
    }

    /**
     * Maps reward results to back-button state and home events. Error -1 re-enables back and sends
     * 65542, -2 re-enables back and sends 65543 then 65542, -3 sends 65542 without touching back,
     * and any other code does nothing.
     */
    public RewardCallback createRewardListener() {
        return new RewardCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                if (errorCode == -1) {
                    backEnabled = true;
                    EventBusManager.sendHomeEvent(65542);
                } else if (errorCode == -2) {
                    backEnabled = true;
                    EventBusManager.sendHomeEvent(65543);
                    EventBusManager.sendHomeEvent(65542);
                } else if (errorCode == -3) {
                    EventBusManager.sendHomeEvent(65542);
                }
            }

            @Override
            public void onSuccess(int successCode, HashMap<String, String> rewardTypeMap) {
                if (TextUtil.isNotEmpty(rewardTypeMap)) {
                    String rewardSuccessCallback = rewardTypeMap.get("REWARD_SUCCESS_PATH");
                    String rewardSuccessType = rewardTypeMap.get("REWARD_CALL_STATUS");
                    String rewardSuccessValue = rewardTypeMap.get("REWARD_CALL_VALUE");
                    // The script is built when either the callback path or the status is present;
                    // an empty callback makes buildJavascript return "", which the empty check
                    // below then skips.
                    if (!TextUtil.isEmpty(rewardSuccessType) || !TextUtil.isEmpty(rewardSuccessCallback)) {
                        String jjs;
                        if (!TextUtils.isEmpty(rewardSuccessValue)) {
                            jjs = buildJavascript(rewardSuccessCallback, rewardSuccessType, rewardSuccessValue);
                        } else {
                            jjs = buildJavascript(rewardSuccessCallback, rewardSuccessType);
                        }
                        if (TextUtil.isNotEmpty(jjs)) {
                            webView.loadUrl(jjs);
                        }
                    }
                }
                // Independently of the script, success code 0 re-enables back and sends 65543,
                // code 1 sends 65542, and other codes send nothing.
                if (successCode == 0) {
                    backEnabled = true;
                    EventBusManager.sendHomeEvent(65543);
                } else if (successCode == 1) {
                    EventBusManager.sendHomeEvent(65542);
                }
            }
        };
    }

    /**
     * 获取默认的加载url
     *
     * @return
     */
    public String getDefaultUrl() {
        // parseIntentArgs falls back to this when neither the extra nor the intent data gives a
        // url.
        return "about:blank";
    }

    public boolean isCloseEnabled() {
        return false;
    }

    /**
     * The hooks below do nothing here; the bridge forwards to them so a subclass can override
     * them.
     */
    public void setRefreshOnResume(boolean needRefreshWhenOnResume) {

    }

    public void onOpenUrlRequest(String url) {

    }

    public void onWebMessage(String message) {

    }

    public void onWebConfig(WebviewConfigModel config) {

    }

    public void onRefreshRequested() {

    }

    /**
     * Loads the url the page redirects to in place of the current one.
     */
    public void onRedirectUrl(String url) {
        // Stores the new url first so later reloads, including the one in onResume, use it too.
        this.url = url;
        loadWebPage(false);
    }

    public void onPlayVideoRequest(String callback, String type, String from) {

    }

    public void setTitleBarColor(int color) {
        this.titleBarColor = color;
    }

    /**
     * When true, loadWebPage clears the back history before every load.
     */
    public boolean shouldClearHistoryOnReload() {
        return false;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        return inflateWebLayout(container);
    }

    /**
     * Keeps the swipe container from the layout; setupSwipeRefresh needs it non-null to add the
     * web view, which works because initWebView is posted after onViewCreated.
     */
    public View inflateWebLayout(@Nullable ViewGroup container) {
        View mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.web_base_fragment, container, false);
        swipeRefreshLayout = mContentView.findViewById(R.id.swipe_container);
        return mContentView;
    }

    @Override
    public ViewGroup createContentLayout() {
        // In full screen the title bar is added after the content to a FrameLayout, so it overlays
        // the top of the page; otherwise a vertical LinearLayout places the title bar above the
        // content. fullScreen must already be set, which inject does from the intent url.
        if (fullScreen) {
            FrameLayout rootContainer = new FrameLayout(getActivity());
            rootContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            rootContainer.addView(isLoadingEnable ? getLoadStatusLayout() : successView, new LinearLayout.LayoutParams(-1, -1));
            if (isShowTitleBar && getTitleBarView() != null) {
                rootContainer.addView(getTitleBarView(), new LinearLayout.LayoutParams(-1, -2));
            }
            return rootContainer;
        }
        LinearLayout rootContainer2 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        rootContainer2.setLayoutParams(layoutParams);
        rootContainer2.setOrientation(LinearLayout.VERTICAL);
        if (isShowTitleBar && getTitleBarView() != null) {
            rootContainer2.addView(getTitleBarView(), new LinearLayout.LayoutParams(-1, -2));
        }
        rootContainer2.addView(isLoadingEnable ? getLoadStatusLayout() : successView, new LinearLayout.LayoutParams(-1, -1));
        return rootContainer2;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // Kept in titleBar so later steps can show the close button, apply brand colors, measure
        // the height and attach click listeners; each of those steps skips when it is null.
        this.titleBar = new WebViewTitleBar(getActivity());
        this.titleBar.setSupportTextTypeFace(false);
        return titleBar;
    }

    @Override
    public String getTitleBarName() {
        return titleBarName;
    }

    /**
     * For urls outside the white list the custom typeface is turned off before the title is set;
     * whitelisted pages keep the title bar's current setting.
     */
    public void updateTitle(String titleBarName) {
        this.titleBarName = titleBarName;
        if (getTitleBarView() != null) {
            if (!isInWhiteList(getCurrentUrl())) {
                getTitleBarView().setSupportTextTypeFace(false);
            }
            getTitleBarView().setTitleBarName(this.titleBarName);
        }
    }

    /**
     * The title the page's config gives (WebViewTitleStyler).
     */
    public void setTitleText(String title) {
        updateTitle(title);
    }

    /**
     * Uses the measured height, so it is 0 before the first layout pass; e.g. 150 px on a screen
     * with density 3 gives about 50 dp.
     */
    public int getTitleBarHeightDp() {
        if (titleBar == null) {
            return 0;
        }
        int heightPx = titleBar.getMeasuredHeight();
        int heightDp = KMScreenUtil.pxToDp(getActivity(), heightPx);
        return heightDp;
    }

    /**
     * After a back navigation lands on a url with cache_mode=2, the current page is loaded again
     * with fresh headers through loadWebPage(true) instead of staying as restored from history.
     */
    @Override
    public void doUpdateVisitedHistory(String url, boolean isReload) {
        if (goingBack && isCacheModeUrl(url)) {
            loadWebPage(true);
        }
        goingBack = false;
    }

    /**
     * 返回逻辑  若有history历史记录  则webview回退
     */
    public boolean goBackInWebHistory() {
        if (webView != null && webView.canGoBack()) {
            goingBack = true;
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Runs before the layout is built so fullScreen is known in createContentLayout; the
     * assignment inside the condition also stores the extra in url. For "page?full_screen=2"
     * fullScreen becomes true with mode "2"; "0" or no parameter leaves both unchanged.
     */
    @Override
    public void inject() {
        Intent intent = mActivity.getIntent();
        if (intent != null && TextUtil.isNotEmpty(url = mActivity.getIntent().getStringExtra("url"))) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String queryParameter = uri.getQueryParameter("full_screen");
                if ("1".equals(queryParameter) || "2".equals(queryParameter)) {
                    fullScreen = true;
                    fullScreenMode = queryParameter;
                }
            }
        }
    }

    /**
     * A plain substring test, e.g. "page?cache_mode=2&x=1" matches; null or empty urls return
     * false.
     */
    public boolean isCacheModeUrl(String mUrl) {
        return !TextUtil.isEmpty(mUrl) && mUrl.indexOf("cache_mode=2") != -1;
    }

    public boolean isWebViewActive() {
        if (webView != null) {
            return webView.isActive();
        }
        return false;
    }

    /**
     * Both listener hooks return null here; initWebView attaches one only in full screen, the
     * scroll listener on API 23 and above and the global layout listener below that.
     */
    public View.OnScrollChangeListener createScrollListener() {
        return null;
    }

    public ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return null;
    }

    /**
     * 是否为本地白名单链接标识
     *
     * @param url
     * @return
     */
    public final boolean isInWhiteList(String url) {
        // 如果传进来的地址为空,则不信任其安全性
        if (!TextUtil.isEmpty(url)) {
            // An empty or null url is never treated as whitelisted; otherwise CookieManager
            // decides.
            return CookieManager.getInstance().isWhiteListUrl(url);
        } else {
            return false;
        }

    }


    /**
     * Returns false for the two device brand strings listed, which keeps those devices off the X5
     * engine in initWebView.
     */
    public final boolean isDeviceSupported() {
        return !"HWI-AL00".equals(RomUtil.getDeviceBrand()) && !"HWI-TL00".equals(RomUtil.getDeviceBrand());
    }

    /**
     * 处理back事件
     *
     * @return true：表示webview已处理此事件  false:请主动处理返回事件
     */
    public boolean handleBackPressedInWeb() {
        // Same steps as goBackInWebHistory: returns true only when the web view had history to go
        // back to.
        if (webView != null && webView.canGoBack()) {
            goingBack = true;
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 创建WebViewProxy
     */
    public void createWebViewProxy() {
        // Only the proxy is created here; the real view comes from createWebView in initWebView.
        // Because onCreate calls this, webView is set from onCreate onward.
        webView = new WebViewProxy2();
    }

    /**
     * Called at the end of initWebView, so titleBar and the swipe layout already exist when the
     * url flags are applied. The url comes from the "url" extra, then the "url" query parameter of
     * the intent data, then getDefaultUrl.
     */
    public void parseIntentArgs(Intent intent) {
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra("url");
        reloadOnResume = intent.getBooleanExtra("WEB_ACTIVITY_RELOAD", false);
        backEnabled = intent.getBooleanExtra("EXTRA_KEY_BACK_ENABLE", true);
        finishToHome = intent.getBooleanExtra("INTENT_WEB_FINISH_HOME", false);
        Uri data = intent.getData();
        if (TextUtil.isEmpty(url) && data != null) {
            url = data.getQueryParameter("url");
        }
        if (TextUtil.isEmpty(url)) {
            url = getDefaultUrl();
        }
        if (!TextUtil.isEmpty(url)) {
            // The first page load is posted as MSG_LOAD_URL with a 10 ms delay instead of being
            // run here.
            handler.sendEmptyMessageDelayed(1, 10);
        }
        if (!TextUtil.isEmpty(url)) {
            // Flags are plain substring matches on the url: disable_swipe_refresh=1 turns
            // pull-to-refresh off, close_sliding_pane=1 closes the sliding pane, enable_close=1 or
            // isCloseEnabled shows the close button, and brand_color=1 or brand_color=2 picks a
            // title bar color.
            if (url.contains("disable_swipe_refresh=1")) {
                setSwipeRefreshEnabled(false);
            }
            if (url.contains("close_sliding_pane=1")) {
                if (mActivity != null && mActivity instanceof BaseAppActivity) {
                    ((BaseAppActivity) mActivity).setCloseSlidingPane(true);
                }
            }
            if (url.contains("enable_close=1") || isCloseEnabled()) {
                if (titleBar != null) {
                    titleBar.showCloseButton();
                }
            }
            if (url.contains("brand_color=1")) {
                if (titleBar != null) {
                    titleBar.applyBrandColor();
                }
            }
            if (url.contains("brand_color=2")) {
                if (titleBar != null) {
                    titleBar.applySecondBrandColor();
                }
            }
        }
    }


    /**
     * Prefers the url the web view reports, which follows redirects and in-page navigation; the
     * field is used only when the proxy is null.
     */
    public String getCurrentUrl() {
        return webView != null ? webView.getUrl() : url;
    }

    public boolean isWebViewBusy() {
        if (webView != null) {
            return webView.isBusy();
        }
        return false;
    }

    /**
     * Order matters: the view is created, then added to the swipe layout, then the environment is
     * attached, and only then does parseIntentArgs post the first load.
     */
    public final void initWebView() {
        // 仅在 Android 8.1 以下、配置开启且机型支持时使用 X5 内核
        boolean x5Config = SdkConfigRegistry.getInstance().getDefault(mActivity).getBoolean("X5_CONFIG", isX5ConfigDefault());
        // X5 is used only below API 27 (O_MR1), when the stored X5_CONFIG flag, defaulting to
        // isX5ConfigDefault, is true and isDeviceSupported passes.
        boolean x5 = Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 && x5Config && isDeviceSupported();
        webViewContainer = webView.createWebView(mActivity, x5, this);

        //保存UA
        if (webViewContainer instanceof com.tencent.smtt.sdk.WebView) {
            // Whichever engine was created, its user agent is saved in DeviceConfigStore under the
            // application context.
            com.tencent.smtt.sdk.WebView x5WebView = (com.tencent.smtt.sdk.WebView) webViewContainer;
            String ua = x5WebView.getSettings().getUserAgentString();
            DeviceConfigStore.getInstance().saveWebViewUa(MainApplication.getContext(), ua);
        } else if (webViewContainer instanceof android.webkit.WebView) {
            android.webkit.WebView androidWebView = (android.webkit.WebView) webViewContainer;
            String ua = androidWebView.getSettings().getUserAgentString();
            DeviceConfigStore.getInstance().saveWebViewUa(MainApplication.getContext(), ua);
        }

        // Scroll or layout listeners are attached only in full screen and only when the matching
        // hook returns non-null.
        if (webViewContainer != null && fullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View.OnScrollChangeListener scrollListener = createScrollListener();
                if (scrollListener != null) {
                    webViewContainer.setOnScrollChangeListener(scrollListener);
                }
            } else {
                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = createGlobalLayoutListener();
                if (onGlobalLayoutListener != null) {
                    webViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
        }

        setupSwipeRefresh();

        // Paired with detach in onDestroyView.
        WebEnvironment.getInstance(mActivity).attach();


        Intent intent = mActivity.getIntent();
        parseIntentArgs(intent);
    }

    /**
     * Does nothing when the layout has no swipe container, in which case the web view is not added
     * to any parent here.
     */
    public void setupSwipeRefresh() {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.addView(webViewContainer, new ViewGroup.LayoutParams(-1, -1));

        ((SwipeRefreshLayout) swipeRefreshLayout).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the current page with history cleared, then calls the
                // onSwipeRefresh hook.
                reloadPage(true, true);
                onSwipeRefresh();
            }
        });

        ((SwipeRefreshLayout) swipeRefreshLayout).setEnabled(true);

        ((SwipeRefreshLayout) swipeRefreshLayout).setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // Pull-to-refresh only starts when the page is scrolled to the very top (scrollY
                // 0); with no proxy it always counts as at the top.
                return webView == null ? false : webView.getWebScrollY() > 0;
            }
        });
    }

    /**
     * 页面刷新之后回调
     */
    public void onSwipeRefresh() {

    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(enabled);
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null)
            ((SwipeRefreshLayout) swipeRefreshLayout).setRefreshing(refreshing);
    }

    /**
     * 加载页面
     *
     * @param isFailOnly
     */
    public void loadWebPage(final boolean isFailOnly) {
        // Reports status 2 to the base loading view before anything else, even when the proxy is
        // missing.
        notifyLoadStatus(2);
        if (webView == null) {
            SetToast.setToastIntShort(MainApplication.getContext(), R.string.webview_error_null);
            return;
        }
        if (shouldClearHistoryOnReload()) {
            webView.clearHistory();
        }
        // Cookie headers for url are looked up through the schedulers from RxTransformers, and the
        // load happens in the subscriber.
        RxTransformers.getInstance().applySchedulers(Observable.fromCallable(new Callable<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call() throws Exception {
                return CookieManager.getInstance().getHeaders(url);
            }
        })).subscribe(new SimpleObserver<HashMap<String, String>>() {
            @Override
            public void doOnNext(@io.reactivex.annotations.NonNull HashMap<String, String> hashMap) {
                // With isFailOnly and a known current url, that url is reloaded; otherwise the url
                // field is loaded. E.g. after moving from page A to page B inside the view, true
                // reloads B while false goes back to A.
                if (isFailOnly && !TextUtil.isEmpty(webView.getUrl())) {
                    webView.loadUrl(webView.getUrl(), hashMap);
                } else {
                    webView.loadUrl(url, hashMap);
                }
            }

            @Override
            public void onError(Throwable e) {
                // If the header lookup fails, the page is still loaded, with an empty header map.
                webView.loadUrl(url, new HashMap(0));
            }
        });
    }

    /**
     * Expects webView to be non-null; clearing history first leaves the reloaded page with nothing
     * to go back to.
     */
    public void reloadPage(boolean isFailOnly, boolean clearHistory) {
        if (clearHistory) {
            webView.clearHistory();
        }
        loadWebPage(isFailOnly);
    }

    @Override
    public boolean isFragmentTitleBarEnable() {
        return true;
    }

    /**
     * 是否执行onLoadData
     */
    @Override
    public boolean isExecuteOnLoadDataOnCreateViewEnable() {
        return false;
    }

    /**
     * Loads the url field, not the page currently shown.
     */
    @Override
    public void onLoadData() {
        loadWebPage(false);
    }

    /**
     * Request 102 finishes the activity when cancelled and the web view is not busy. Request 1 is
     * the camera result from launchCamera and request 2 the album result; both upload only when
     * uploadCallback is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_CANCELED && !isWebViewBusy()) {
                mActivity.finish();
            }
        } else if (requestCode == 1) {
            // 图片上传。相机
            FragmentActivity activity = getActivity();
            if (resultCode == Activity.RESULT_CANCELED || activity == null) {
                return;
            }
            // The camera writes to cameraPhotoFile, so the intent data is not read here; missing
            // storage shows a toast instead.
            if (SDCardUtil.isSDCardExist() && cameraPhotoFile != null) {
                if (!TextUtil.isEmpty(uploadCallback)) {
                    uploadFile(cameraPhotoFile.getAbsolutePath(), uploadCallback);
                }
            } else {
                SetToast.setToastStrLong(MainApplication.getContext(), getString(R.string.setting_photo_not_found_sdcard));
            }
        } else if (requestCode == 2) {
            // 图片上传。相册
            FragmentActivity activity = getActivity();
            if (resultCode == Activity.RESULT_CANCELED || activity == null || data == null || data.getData() == null) {
                return;
            }
            try {
                // The album result is a content uri that is turned into a file path first; any
                // failure while doing so shows the change-failed toast.
                String path = FileUtil.getFilePathFromUri(activity, data.getData());
                if (!TextUtil.isEmpty(uploadCallback)) {
                    uploadFile(path, uploadCallback);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                SetToast.setToastIntShort(MainApplication.getContext(), R.string.setting_photo_change_fail);
            }
        }
    }

    /**
     * Builds "javascript:callback(args)" with the args joined by commas and inserted raw, so
     * string args must carry their own quotes. Empty args are skipped, e.g. ("cb", "", "x") gives
     * "javascript:cb(x)"; an empty callback returns "".
     */
    public final String buildJavascript(String rewardSuccessCallback, String... callArgs) {
        StringBuilder jsBuilder = new StringBuilder();
        if (TextUtil.isNotEmpty(rewardSuccessCallback)) {
            jsBuilder = new StringBuilder("javascript:");
            jsBuilder.append(rewardSuccessCallback);
            if (TextUtil.isNotEmpty(callArgs)) {
                jsBuilder.append("(");
                int length = callArgs.length;
                for (int i = 0; i < length; i++) {
                    String value = callArgs[i];
                    if (TextUtil.isNotEmpty(value)) {
                        jsBuilder.append(value);
                        if (i < length - 1) {
                            jsBuilder.append(",");
                        }
                    }
                }
                jsBuilder.append(")");
            }
        }
        return jsBuilder.toString().trim();
    }

    /**
     * 拍照
     */
    public final void openCameraForPhoto() {
        // Needs external storage; with camera permission the camera starts at once, otherwise
        // permission is requested and onPermissionsGranted starts it later. Hosts that are not
        // BaseProjectActivity get neither.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (SDCardUtil.isSDCardExist()) {
            if (hasCameraPermission(activity)) {
                launchCamera(activity);
            } else if (activity instanceof BaseProjectActivity) {
                requestCameraPermission((BaseProjectActivity) activity);
            }
        } else {
            SetToast.setToastStrLong(MainApplication.getContext(), getString(R.string.setting_photo_not_found_sdcard));
        }
    }

    public final boolean hasCameraPermission(@NonNull Activity activity) {
        return PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA);
    }

    public final void requestCameraPermission(@NonNull BaseProjectActivity activity) {
        PermissionUtil.requestPermission(this, activity, Manifest.permission.CAMERA);
    }

    /**
     * A plain denial lets the dialog's confirm button ask again.
     */
    @Override
    public void onPermissionsDenied(List<String> deniedPermissions) {
        this.permissionDeniedForever = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseProjectActivity) {
            showPermissionSettingsDialog((BaseProjectActivity) activity, deniedPermissions);
        }
    }

    /**
     * With "don't ask again" the confirm button opens the system settings instead, since a new
     * request would not show the system prompt.
     */
    @Override
    public void onPermissionsDontAskAgain(List<String> deniedPermissions) {
        this.permissionDeniedForever = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseProjectActivity) {
            showPermissionSettingsDialog((BaseProjectActivity) activity, deniedPermissions);
        }
    }

    /**
     * Only the camera permission is requested in this class, so a grant goes straight to
     * launchCamera.
     */
    @Override
    public void onPermissionsGranted(List<String> grantedPermissions) {
        this.permissionDeniedForever = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            launchCamera(activity);
        }
    }

    public final void launchCamera(@NonNull Activity activity) {
        Intent startCamera = new Intent();
        startCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Saved under the storage root in the "KmxsReader" folder with a fixed name.
        if (cameraPhotoFile == null) {
            cameraPhotoFile = new File(StoragePathUtil.getRootPath(MainApplication.getContext()) + "/KmxsReader", TEMP_PHOTO_FILE_NAME);
        }
        Uri tmpUri = Uri.fromFile((cameraPhotoFile));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            tmpUri = FileProvider.getUriForFile(activity, "com.xk.qreader.fileprovider", cameraPhotoFile);
        }
        startCamera.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        // Starts only if some app handles the capture intent. It is started from the activity, so
        // the result (request code 1) goes to the activity's onActivityResult and reaches this
        // fragment only if the activity passes it on.
        if (startCamera.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(startCamera, 1);
        }
    }

    /**
     * The confirm button either opens settings with request code 237 or requests the camera again,
     * depending on permissionDeniedForever at click time; cancel does nothing.
     */
    public final void showPermissionSettingsDialog(@NonNull final BaseProjectActivity activity, final List<String> deniedPermissions) {
        String rationale = PermissionUtil.getPermissionRationale(activity, deniedPermissions);
        PermissionUtil.PermissionDialogParams params;
        if (this.permissionDeniedForever) {
            params = new PermissionUtil.PermissionDialogParams(-1, rationale, "去设置", false, false);
        } else {
            params = new PermissionUtil.PermissionDialogParams(-1, rationale, "去设置", false, false);
        }

        new AlertDialogBuilder.AlertBuilder(activity)
                .setParams(params)
                .setPositiveListener(new AlertDialogBuilder.DialogClickAction() {
                    @Override
                    public void onClick() {
                        LogCat.d("ok");
                        if (BaseWebFragment.this.permissionDeniedForever) {
                            PermissionUtil.openPermissionSettings(null, activity, 237);
                        } else {
                            BaseWebFragment.this.requestCameraPermission(activity);
                        }
                    }
                })
                .setNegativeListener(new AlertDialogBuilder.DialogClickAction() {
                    @Override
                    public void onClick() {

                    }
                }).build().show();
    }

    /**
     * JS function name that onActivityResult passes to uploadFile for the upload result.
     */
    public String uploadCallback;

    /**
     * Works only inside a BaseWebActivity; the dialog is built once, its camera choice runs
     * openCameraForPhoto and its album choice opens the album through PageRouter.
     */
    public void showPhotoSelectDialog() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof BaseWebActivity)) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ChoicePhotoDialog
                    .Builder((BaseWebActivity) activity)
                    .setTakePhotoListener(new ChoicePhotoDialog.ChoiceListener() {
                        @Override
                        public void onClick() {
                            openCameraForPhoto();
                        }
                    })
                    .setAlbumListener(new ChoicePhotoDialog.ChoiceListener() {
                        @Override
                        public void onClick() {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                PageRouter.openAlbum(activity);
                            }
                        }
                    })
                    .build();
        }
        confirmDialog.show();
    }

    /**
     * Sends the file as a multipart part named "file" and reports to callback(type, value): 1 with
     * the raw response body, 2 with the quoted message when the body cannot be read, 0 with the
     * quoted message when the request fails. A loading view is shown after subscribing and removed
     * in each result path.
     */
    public final void uploadFile(String path, final String callback) {
        try {
            File file = new File(path);
            // Any exception while building the request or subscribing is caught below and shown as
            // the change-failed toast; the page callback is not called then.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            if (uploadApi == null) {
                uploadApi = ApiFactory.getInstance()
                        .create(UploadApi.class);
            }
            uploadApi.upload(part).subscribe(new SimpleObserver<ResponseBody>() {
                @Override
                public void doOnNext(@NonNull ResponseBody o) {
                    if (o != null) {
                        try {
                            String value = o.string();
                            notifyUploadResult(callback, "1", value);
                        } catch (Exception e) {
                            // JSONObject.quote wraps the message in double quotes and escapes it,
                            // so the page receives a JS string literal.
                            notifyUploadResult(callback, "2", JSONObject.quote(e.getMessage()));

                        } finally {
                            LoadingViewManager.removeLoadingView();
                        }
                    }
                    LoadingViewManager.removeLoadingView();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    notifyUploadResult(callback, "0", JSONObject.quote(e.getMessage()));
                    LoadingViewManager.removeLoadingView();
                }

                // The value is inserted unquoted, so it must be a valid JS expression such as
                // JSON; e.g. ("onUp", "1", "{\"id\":5}") loads javascript:onUp(1, {"id":5}).
                private void notifyUploadResult(String callback, String type, String value) {
                    if (webView != null && !TextUtil.isEmpty(callback)) {
                        String javascript = "javascript:" + callback + "(" + type + ", " + value + ")";
                        webView.loadUrl(javascript);
                    }
                }
            });
            LoadingViewManager.addLoadingView(getActivity());
        } catch (Exception ops) {
            ops.printStackTrace();
            SetToast.setToastIntShort(MainApplication.getContext(), R.string.setting_photo_change_fail);
        }
    }


    /**
     * 支付
     *
     * @param payType  支付方式
     * @param content  支付内容
     * @param callType 支付回调类型
     * @param callback 支付回调
     */
    public void startPay(final String payType, String content, final int callType, final String callback) {
        // Pay type "2" uses WeixinPay and records callback in pendingPayCallback, "3" uses AliPay,
        // and any other type returns without paying.
        QMPay qmPay = null;
        switch (payType) {
            case "2":
                pendingPayCallback = callback;
                qmPay = new WeixinPay(mActivity);
                break;
            case "3":
                qmPay = new AliPay(mActivity);
                break;
            default:
                break;
        }
        if (qmPay == null) {
            return;
        }
        QMPay.PayCallback payCallback = new QMPay.PayCallback() {
            @Override
            public void paySuccess() {
                // Success parks status "1" under callType; it is sent right away when the fragment
                // is resumed, otherwise onResume sends it.
                setPendingReward(callType, callback, "1");
                if (isResumed()) {
                    handlePendingCallback();
                }
            }

            @Override
            public void payError(PayException ops) {
                if (ops != null) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), ops.getMessage());
                    // Only a cancel parks status "0"; other errors just show the message toast and
                    // are logged with the pay type and status code.
                    if (PayException.STATUS_CANCEL == ops.getStatusCode()) {
                        setPendingReward(callType, callback, "0");
                        if (isResumed()) {
                            handlePendingCallback();
                        }
                    }
                    String opValue = String.format("pay_type=%1s, statusCode=%2s, message=%3s", payType, ops.getStatusCode(), ops.getMessage());
                    LogBuilder.module("user").tag("BaseWebFragment").event("doVipPlay_payError").info(opValue);
                }

            }

            @Override
            public void payStart() {

            }
        };
        // Starts the payment with content as the order and the callback above.
        qmPay.order(content).callback(payCallback).pay();
    }

    /**
     * 下载图片
     *
     * @param fileName
     * @param url
     */
    public final void downloadImage(Context context, String fileName, String url) {
        // Ignores the call when the url or name is empty. The name gets ".jpg" and is placed in
        // the image save folder, e.g. "poster" becomes "<folder>/poster.jpg".
        if (TextUtil.isEmpty(url) || TextUtil.isEmpty(fileName)) {
            return;
        }
        final String fileNameStr = TextUtil.appendStrings(fileName, ".jpg");
        final String filePath = TextUtil.appendStrings(StoragePathUtil.getImageSavePath(MainApplication.getContext()), "/", fileNameStr);
        File file = new File(filePath);
        // Names that resolve outside the save folder, e.g. "../poster", are dropped by
        // isInsideFolder.
        if (!isInsideFolder(new File(StoragePathUtil.getImageSavePath(MainApplication.getContext())), file)) {
            return;
        }
        // An existing file is not downloaded again; it is inserted into the gallery and the toast
        // shown at once.
        if (file.exists()) {
            saveImageToGallery(context, file, fileNameStr);
            SetToast.setToastStrShort(MainApplication.getContext(), TextUtil.getString(context.getString(R.string.welfare_center_pic_save_to), filePath));
            return;
        }
        DownloadTask task = DownloadManager.getInstance(context);
        task.addListener(url, new DownloadListener2() {
            @Override
            public void taskStart(DownloadEntity downloadEntity) {

            }

            @Override
            public void progress(DownloadEntity downloadEntity) {

            }

            @Override
            public void pause(DownloadEntity downloadEntity) {

            }

            @Override
            public void taskError(DownloadEntity downloadEntity) {

            }

            // Only the end of the download is handled; errors, pauses and warnings show nothing to
            // the user.
            @Override
            public void taskEnd(DownloadEntity downloadEntity) {
                // 下载完成
                saveImageToGallery(context, file, fileNameStr);
                SetToast.setToastStrShort(MainApplication.getContext(), TextUtil.getString(context.getString(R.string.welfare_center_pic_save_to), filePath));
            }

            @Override
            public void pending(DownloadEntity downloadEntity) {

            }

            @Override
            public void warn(DownloadEntity downloadEntity) {

            }
        }, true);
        task.enqueueTask(url, fileNameStr, StoragePathUtil.getImageSavePath(MainApplication.getContext()));
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is added to the
     * folder path so "/img2/a.jpg" does not count as inside "/img"; any IOException returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把图片存到手机相册
     */
    public final void saveImageToGallery(Context context, File file, String fileNameStr) {
        // Inserts a copy into the media store; a missing file is only logged, and the media scan
        // broadcast for the save folder is sent either way.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileNameStr, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + StoragePathUtil.getImageSavePath(MainApplication.getContext()))));
    }

    /**
     * Only FILE_TYPE_IMAGE is handled, with value as the file name and vcs as the download url;
     * other types are ignored.
     */
    public void handleFileDownload(int type, String value, String vcs) {
        Context context = mActivity;
        switch (type) {
            case FILE_TYPE_IMAGE:
                downloadImage(context, value, vcs);
                break;
        }
    }

    /**
     * Unlike callJs, this uses evaluateJavascript on the underlying NativeWebView or X5WebView and
     * skips empty arguments; other proxy types get nothing.
     */
    public void callJavascript(String callback, String json) {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        String javascript = "javascript:" + callback + "(" + json + ")";
        if (webView.getWebViewProxy() instanceof NativeWebView) {
            NativeWebView nativeWebView = (NativeWebView) webView.getWebViewProxy();
            nativeWebView.evaluateJavascript(javascript, null);
        } else if (webView.getWebViewProxy() instanceof X5WebView) {
            X5WebView nativeWebView = (X5WebView) webView.getWebViewProxy();
            nativeWebView.evaluateJavascript(javascript, null);
        }
    }

    public void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = mActivity.getPackageManager();
        if (packageManager != null && intent.resolveActivity(packageManager) != null) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * 通知页面生命周期事件
     *
     * @param type 事件类型
     */
    public final void notifyPageEvent(final String type) {
        // Calls app_back_to_webview_page_callback with the type in double quotes, e.g. ("stop").
        if (webView != null) {
            String javascript = "javascript:app_back_to_webview_page_callback(\"" + type + "\")";
            webView.loadUrl(javascript);
        }
    }


    /**
     * Overwrites any earlier pending entry, so only the latest one is ever delivered.
     */
    public void setPendingReward(int type, String callback, String status) {
        hasPendingCallback = true;
        pendingType = type;
        pendingCallback = callback;
        pendingStatus = status;
    }

    /**
     * 从其他页面返回或支付结束时处理待执行的js回调
     */
    public final void handlePendingCallback() {
        // Needs the flag, a positive type and a non-empty callback; otherwise nothing is sent or
        // reset. The flag is cleared before dispatch, so a second call does nothing.
        if (hasPendingCallback && pendingType > 0 && !TextUtil.isEmpty(pendingCallback)) {
            hasPendingCallback = false;
            switch (pendingType) {
                case TYPE_PERMISSION_STATUS:
                    // Type 2000 answers 1 or 0 from PermissionUtil.isPermissionEnabled instead of
                    // using pendingStatus.
                    String permission = PermissionUtil.isPermissionEnabled(getActivity()) ? "1" : "0";
                    String javascript = "javascript:" + pendingCallback + "(" + permission + ")";
                    webView.loadUrl(javascript);
                    break;
                case TYPE_SIMPLE_CALLBACK:
                case TYPE_NATIVE_CALLBACK:
                // pendingStatus is inserted raw, so "1" gives javascript:cb(1) and a null status
                // gives javascript:cb(null).
                case 2004:
                    String javascript1 = "javascript:" + pendingCallback + "(" + pendingStatus + ")";
                    webView.loadUrl(javascript1);
                    break;
                case TYPE_REWARD_VIDEO:
                    LogCat.t("PlayVideo").d("PlayVideo %s", new Object[]{"WebView Callback " + pendingStatus});
                    // Type 2003 hands the callback and status to the ad service's reward video;
                    // its success result becomes a script through buildJavascript exactly as in
                    // createRewardListener, and errors are ignored.
                    AdManager2.getAdService().rewardWatchVideoNew(getActivity(), pendingCallback, pendingStatus, new RewardCallback() {
                        @Override
                        public void onSuccess(int position, HashMap<String, String> rewardTypeMap) {
                            if (TextUtil.isNotEmpty(rewardTypeMap)) {
                                String rewardSuccessCallback = rewardTypeMap.get("REWARD_SUCCESS_PATH");
                                String rewardSuccessType = rewardTypeMap.get("REWARD_CALL_STATUS");
                                String rewardSuccessValue = rewardTypeMap.get("REWARD_CALL_VALUE");
                                if (!TextUtil.isEmpty(rewardSuccessType) || !TextUtil.isEmpty(rewardSuccessCallback)) {
                                    String jjs;
                                    if (!TextUtils.isEmpty(rewardSuccessValue)) {
                                        jjs = buildJavascript(rewardSuccessCallback, rewardSuccessType, rewardSuccessValue);
                                    } else {
                                        jjs = buildJavascript(rewardSuccessCallback, rewardSuccessType);
                                    }
                                    if (TextUtil.isNotEmpty(jjs)) {
                                        webView.loadUrl(jjs);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onError(int code, String errorMsg) {

                        }
                    });
                    break;
                default:
                    break;
            }
            // Resets the pay callback, type and status; pendingCallback keeps its last value.
            pendingPayCallback = "";
            pendingType = 0;
            pendingStatus = null;
        }
    }

    /**
     * 统一回调查询派发js
     *
     * @param callback js对应的回调内容
     * @param status   通知js状态
     */
    public void callJs(String callback, String status) {
        // Does nothing without a proxy or callback; a null or empty status becomes an empty call,
        // e.g. ("cb", null) loads javascript:cb().
        if (webView != null && !TextUtil.isEmpty(callback)) {
            if (TextUtil.isEmpty(status)) {
                status = "";
            }
            String javascript = "javascript:" + callback + "(" + status + ")";
            webView.loadUrl(javascript);
        }

    }

    /**
     * 统一回调查询权限，派发js
     *
     * @param status 通知js状态
     */
    public void sendStatusToJs(String callback, String status) {
        callJs(callback, status);
    }

    /**
     * The stored value has the form "<date>_<status>" written by saveAlipayActivate. Status "0" is
     * returned whatever the date, "1" only when the date equals today's DateTimeUtil.getDateStr();
     * a missing, malformed or older "1" answers "2".
     */
    public void queryAlipayActivateStatus(String callback) {
        String value = SdkConfigRegistry.getInstance().getDefault(mActivity).getString("KEY_ALIPAY_ACTIVATE", "");
        if (!"".equals(value)) {
            String[] split = value.split("_");
            if (split != null && split.length == 2 && "0".equals(split[1])) {
                callJs(callback, split[1]);
                return;
            } else if (split != null && split.length == 2 && "1".equals(split[1]) && split[0].equals(DateTimeUtil.getDateStr())) {
                callJs(callback, split[1]);
                return;
            }
        }
        callJs(callback, "2");
    }

    /**
     * Runs from the 15 s loading timeout; while the fragment is paused it changes nothing.
     */
    public void showLoadedStatus() {
        if (isResumed) {
            notifyLoadStatus(4);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unless preloading is on, setup continues in initWebView through MSG_INIT_WEB 10 ms
        // later.
        if (!isPreloadEnabled()) {
            handler.sendEmptyMessageDelayed(0, 10);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy must exist before any view or handler message uses it.
        createWebViewProxy();
        justCreated = true;
        if (getActivity() != null && getActivity().getWindow() != null) {
            // The window is made translucent and hardware accelerated; a failure while setting the
            // flag is ignored.
            getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
            try {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } catch (Exception ops) {

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view; the "resume" event is skipped on the first resume after onCreate.
        if (webView != null) {
            webView.onResume();
            if (!justCreated) {
                notifyPageEvent("resume");
            }
        }
        justCreated = false;
        // Delivers results parked while the fragment was away, e.g. a payment finished in another
        // app.
        handlePendingCallback();

        // The one-shot reload uses the url field, not the page's current url.
        if (reloadOnResume && !TextUtil.isEmpty(url)) {
            reloadOnResume = false;
            loadWebPage(false);
        }
        isResumed = true;
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page is told "stop" on every stop, while the web view itself is only paused in
        // onPause.
        notifyPageEvent("stop");
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // The web view is paused before isResumed is cleared and super runs.
            webView.onWebPause();
        }
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The page hears "destroy" first, while it can still run script; then the environment is
        // detached, the view removed from its parent and the proxy destroyed.
        notifyPageEvent("destroy");
        WebEnvironment.getInstance(getActivity()).detach();
        if (webViewContainer != null) {
            ViewParent parent = webViewContainer.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webViewContainer);
            }
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // E.g. "attachment; filename=x.apk" yields "x.apk"; no header or no marker yields "".
        String fileName = !TextUtil.isEmpty(contentDisposition) && contentDisposition.contains(FILENAME_PREFIX)
                ? contentDisposition.substring(contentDisposition.indexOf(FILENAME_PREFIX) + FILENAME_PREFIX.length()) : "";
        LogCat.d("webview onDownloadStart ", url);
        // A toast is shown for urls containing that host; every url, shown or not, is passed to
        // DownloadHelper.
        if (url.contains(".pddpic.com")) {
            SetToast.setNewToastIntShort(MainApplication.getContext(), MainApplication.getContext().getString(R.string.ad_downloading), 80);
        }
        DownloadHelper.startDownload(mActivity, fileName, url, false);
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
        // A load error re-enables back, sends home event 65543, shows the error title and switches
        // to status 5.
        backEnabled = true;
        EventBusManager.sendHomeEvent(65543);
        updateTitle(MainApplication.getContext().getString(R.string.online_error_fail));
        notifyLoadStatus(5);
    }

    @Override
    public void onPageStart() {
        // Arms the 15 s timeout that calls showLoadedStatus; each page start posts another one.
        handler.sendEmptyMessageDelayed(2, 15000L);
    }

    @Override
    public void onPageFinished() {
        // removeMessages clears every armed timeout at once.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        setRefreshing(false);
        // Before NetworkMonitor is ready the check uses isNetworkAvailable with the application,
        // afterwards isNetworkConnected. Status 2 is set when the network is up, 4 otherwise.
        boolean networkAvailable = !NetworkMonitor.getInstance().isReady()
                ? NetworkUtil.isNetworkAvailable(MainApplication.getInstance())
                : NetworkUtil.isNetworkConnected();
        if (networkAvailable) {
            notifyLoadStatus(2);
        } else {
            notifyLoadStatus(4);
        }
    }

    @Override
    public void onSetTitle(String title) {
        if (!TextUtil.isEmpty(title) && mActivity != null) {
            if (!TextUtil.isUri(title) && !title.startsWith("https://")) {
                updateTitle(title);
            } else {
                updateTitle("");
            }
        }
    }

    @Override
    public boolean overrideUrlLoading(String url) {
        if (webView == null) {
            return false;
        }
        // A new interceptor is created for each url, and its answer is returned as is.
        UrlInterceptor interceptor = createUrlInterceptor();
        if (interceptor != null) {
            return interceptor.intercept(url);
        }
        return false;
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView kmEmptyDataView) {
        super.setEmptyViewListener(kmEmptyDataView);
        ((Button) kmEmptyDataView.getEmptyDataButton()).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Retry sets status 1 and reloads the url field with history cleared.
                    notifyLoadStatus(1);
                    reloadPage(false, true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }
        );
    }

    @Override
    public void setTitleBtnListener() {
        if (titleBar != null) {
            titleBar.setOnTitlebarClickListener(
                new WebViewTitleBar.TitleBarClickListener() {
                    @Override
                    public void onCloseClick() {
                        if (getActivity() != null) {
                            // Close makes sure the home screen matching the young-model setting is
                            // open (0 for HomeActivity, 1 for HomeYoungActivity) and then
                            // finishes; other values just finish. It ignores backEnabled and
                            // finishToHome.
                            int youngModel = DeviceConfigStore.getInstance()
                                .getYoungModel(MainApplication.getContext());
                            if (youngModel == 0) {
                                if (!AppManager.getInstance().hasActivity(HomeActivity.class)) {
                                    PageRouter.startHomeActivity(getActivity(), new Integer[0]);
                                }
                            } else if (youngModel == 1) {
                                if (!AppManager.getInstance()
                                    .hasActivity(HomeYoungActivity.class)) {
                                    PageRouter.startHomeYoungActivity(getActivity(), false, 0);
                                }
                            }
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onBackClick() {
                        handleBack();
                    }
                }
            );
        }
    }

    /**
     * Web history goes first; otherwise a disabled back or missing activity stops here,
     * finishToHome finishes directly, and every other case finishes after starting the matching
     * home screen if it is not open yet.
     */
    public void handleBack() {
        if (!goBackInWebHistory()) {
            if (getActivity() == null) {
                return;
            }
            if (!backEnabled) {
                return;
            }
            if (shouldFinishHome()) {
                getActivity().finish();
                return;
            }
            int youngModel = DeviceConfigStore.getInstance()
                .getYoungModel(MainApplication.getContext());
            if (youngModel == 0) {
                if (!AppManager.getInstance().hasActivity(HomeActivity.class)) {
                    PageRouter.startHomeActivity(getActivity(), new Integer[0]);
                }
            } else if (youngModel == 1) {
                if (!AppManager.getInstance().hasActivity(HomeYoungActivity.class)) {
                    PageRouter.startHomeYoungActivity(getActivity(), false, 0);
                }
            }
            getActivity().finish();
        }
    }

    /**
     * 检查app安装
     *
     * @param callback
     * @param pkg
     */
    public void checkAppInstalled(String callback, String pkg) {
        try {
            // Answers "1" when installed and "0" when not installed or when the check throws.
            boolean installFlag = ApkInstaller.isInstalled(MainApplication.getContext(), pkg);
            if (installFlag) {
                callJs(callback, "1");
            } else {
                callJs(callback, "0");
            }

        } catch (Exception e) {
            callJs(callback, "0");
        }
    }

    /**
     * 向js回传导航栏和状态栏高度(dp)
     */
    public void sendBarHeights(String callback) {

        // navBarH is the title bar height minus the status bar height, both in dp; e.g. 73 and 24
        // give {"navBarH":"49","statusBarH":"24"}. Before the title bar is measured its height
        // counts as 0, so navBarH goes negative.
        int statusBarHeightDp = KMScreenUtil.pxToDp(getActivity(), StatusBarUtil.getStatusBarHeight(getActivity()));
        String json = "{\"navBarH\":\"" + (getTitleBarHeightDp() - statusBarHeightDp) + "\",\"statusBarH\":\"" + statusBarHeightDp + "\"}";

        callJs(callback, json);
    }

    /**
     * 保存支付宝激活状态
     */
    public void saveAlipayActivate(String value) {
        // Stores "<today>_<value>" under KEY_ALIPAY_ACTIVATE, which queryAlipayActivateStatus
        // reads back.
        String alipaySavedValue = DateTimeUtil.getDateStr() + "_" + value;
        SdkConfigRegistry.getInstance().getDefault(mActivity).putString("KEY_ALIPAY_ACTIVATE", alipaySavedValue);
    }

    /**
     * 更新VIP状态
     */
    public void handleVipResult(String value) {
        // Only "1" refreshes the user's VIP info; other values do nothing.
        if ("1".equals(value)) {
            AdManager2.getUserService().updateUserVipInfo();
        }
    }

    public final void updateRedDot() {
        boolean isTaskCenter = false;
        // A TaskCenterFragment passes whether it is showing in the home page; every other fragment
        // passes false.
        if (this instanceof TaskCenterFragment) {
            isTaskCenter = ((TaskCenterFragment) this).isInHomePage();
        }
        RedPointManager.getInstance().updateRedPoint(isTaskCenter);
    }

    public void handleCoinActivate(String value) {
        // "1" saves KEY_COIN_ACTIVATE as "1" and then refreshes the red dot; "2" only refreshes
        // it; other values are ignored.
        if ("1".equals(value)) {
            SdkConfigRegistry.getInstance().getDefault(mActivity)
                .putString("KEY_COIN_ACTIVATE", "1");
            updateRedDot();
        } else if ("2".equals(value)) {
            updateRedDot();
        }
    }

    public void showWelfareBonusDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Reached from the bridge's closeWebView; the "welfare" bonus dialog is shown only when
        // there is an activity and it is not a TaskCenterActivity.
        if (activity instanceof TaskCenterActivity) {
            // 任务中心不需要弹出
            return;
        }
        AdManager2.getUserService().showGetBonusDialog(activity, "welfare");
    }

}

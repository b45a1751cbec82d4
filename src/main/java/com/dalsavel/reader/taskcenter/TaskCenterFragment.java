/*
 * Hosts the task center web page, either standalone inside TaskCenterActivity or embedded in the
 * home page, and drives its load and refresh cycle. The first load starts once through
 * isCanLoadData, after the view exists and the fragment is visible. Refresh requests from events,
 * swipe, resume and visibility changes go through refreshByLoadUrl or onRefreshRequested, which
 * either act now or set refreshNeeded for the next onResume or visibility change. The page reports
 * back through onWebMessage, whose finish notices set loadFinished and run the activity's pending
 * script. The title bar changes style with scroll, and seven quick taps on it switch the web view
 * engine.
 */
package com.dalsavel.reader.taskcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.app.home.view.TaskCenterActivity;
import com.dalsavel.reader.R;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.eventbus.EventBusManager;
import com.dalsavel.reader.webview.ui.BaseWebFragment;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayout;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.app.event.HomeServiceEvent;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResponseObserver;
import unnamed.UrlInterceptor;
import unnamed.CookieManager;
import unnamed.TaskCenterEvent;
import unnamed.AppLogger;
import unnamed.EventBus;
import unnamed.ThemeManager;
import unnamed.SubscribeEvent;
import unnamed.HttpClientProvider;
import unnamed.StatusBarUtil2;
import unnamed.PreferenceHelper;
import unnamed.NotificationUtil;
import unnamed.WebFragmentFactory;

/**
 * 任务中心webfragment
 */

public class TaskCenterFragment extends BaseWebFragment implements View.OnTouchListener {
    public static final String TAG = "TaskCenterFragment";

    public static final String ARG_AN = "AN";
    public static final String ARG_LOAD_BY_X5 = "WT";
    public static final String ARG_FROM_TYPE = "FROM_TYPE";
    public static final String ARG_IN_HOME_PAGE = "IN_HOME_PAGE";
    /**
     * Status strings the page sends through onWebMessage; any other message is only logged.
     */
    public static final String LOAD_FINISHED = "load_finished";
    public static final String REFRESH_FINISHED = "refresh_finished";
    public BaseSwipeRefreshLayout swipeRefreshLayout;
    public TaskCenterActivity taskCenterActivity;
    /**
     * Set after the first onLoadData that isCanLoadData runs, so that path loads at most once per
     * fragment instance.
     */
    public boolean dataLoaded = false;
    /**
     * Together with loadFinished, this picks the path in onRefreshRequested. Only when the page
     * has loaded and this is false does a refresh call into the page's script instead of reloading
     * it.
     */
    public boolean refreshFinished = false;
    public boolean loadFinished;
    public boolean refreshOnResume = true;
    /**
     * Read from ARG_LOAD_BY_X5 in onCreate and returned by isX5ConfigDefault. It is also the
     * default for the stored X5_CONFIG preference in toggleWebViewEngine.
     */
    public boolean loadByX5 = true;
    /**
     * Chooses between embedded and standalone behaviour in the load, refresh, visibility and title
     * bar code.
     */
    public boolean inHomePage = false;
    /**
     * 是否需要在onResume的时候刷新
     */
    public boolean refreshNeeded = false;

    /**
     * 是否已加载重定向地址
     */
    public boolean redirected = false;

    /**
     * Empty until onRedirectUrl stores the latest redirect target.
     */
    public String redirectUrl = "";

    /**
     * Set once inject has run.
     */
    public boolean injected = false;

    /**
     * Standalone variant, with inHomePage false.
     */
    public static TaskCenterFragment newInstance(boolean loadByX5) {
        return newInstance(loadByX5, false);
    }

    /**
     * Both flags travel in the arguments Bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads them back.
     */
    public static TaskCenterFragment newInstance(boolean loadByX5, boolean inHomePage) {
        TaskCenterFragment fragment = new TaskCenterFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LOAD_BY_X5, loadByX5);
        args.putBoolean(ARG_IN_HOME_PAGE, inHomePage);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Resets the title bar to its unscrolled style and ties it to the container's vertical scroll.
     * webViewContainer must already exist here.
     */
    @Override
    public void parseIntentArgs(Intent intent) {
        super.parseIntentArgs(intent);
        if (null != titleBar) {
            titleBar.resetStyle();
        }
        webViewContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleBarAlpha(scrollY);
            }
        });
    }
    @Override
    public void onSwipeRefresh() {
        super.onSwipeRefresh();
    }
    /**
     * Both finish notices stop the swipe spinner and then run the activity's pending script. Only
     * LOAD_FINISHED marks the page as loaded and clears refreshFinished, which lets later
     * refreshes call the page's own data function instead of reloading it.
     */
    @Override
    public void onWebMessage(final String webViewStatus) {
        LogCat.d(TAG, "onWebViewStatus  " + webViewStatus);
        LogCat.d("XK", webViewStatus == null ? " MSG = NULL" : webViewStatus);
        if (!TextUtils.isEmpty(webViewStatus)) {
            if (REFRESH_FINISHED.equals(webViewStatus)) {
                LogCat.d(TAG, "REFRESH_FINISHED");
                setRefreshing(false);
                runPendingScript();
            } else if (LOAD_FINISHED.equals(webViewStatus)) {
                LogCat.d(TAG, "LOAD_FINISHED");
                loadFinished = true;
                refreshFinished = false;
                setRefreshing(false);
                runPendingScript();
            }
        }
    }
    @Override
    public boolean isPreloadEnabled() {
        // Standalone, the web view is set up by onLoadData rather than by the base's
        // onViewCreated, unless a refresh is queued in refreshNeeded. Embedded, the base decides.
        return !inHomePage ? !refreshNeeded : super.isPreloadEnabled();
    }

    /**
     * swipeRefreshLayout is created in inflateWebLayout; until then this setter and setRefreshing
     * do nothing.
     */
    @Override
    public void setSwipeRefreshEnabled(boolean open) {
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setEnabled(open);
        }
    }

    @Override
    public UrlInterceptor createUrlInterceptor() {
        // Falls back to mActivity when getActivity returns null because the fragment is detached.
        return WebFragmentFactory.create(getActivity() == null ? mActivity : getActivity(), false, createJsBridgeListener(), createRewardListener());
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }
    /**
     * Records the redirect and, if a web view exists, gets headers for the URL from CookieManager
     * inside an Observable and loads the URL with them. On error it still loads the URL with an
     * empty header map, so the redirect is not dropped.
     */
    @Override
    public void onRedirectUrl(String url) {
        LogCat.d(TAG, "redirectURL=====" + url);
        redirected = true;
        redirectUrl = url;
        if (webView != null) {
            Observable<HashMap<String,String>> observable = Observable.fromCallable(new Callable<HashMap<String,String>>() {
                @Override
                public HashMap<String, String> call() throws Exception {
                    return CookieManager.getInstance().getHeaders(url);
                }
            });
            HttpClientProvider.getInstance().applySchedulers(observable).subscribe(new ResponseObserver<HashMap<String, String>>() {
                @Override
                public void doOnNext(HashMap<String, String> stringStringHashMap) {
                    webView.loadUrl(url, stringStringHashMap);
                }

                @Override
                public void onError(Throwable e) {
                    webView.loadUrl(url, new HashMap<>(0));
                }
            });
        }
    }
    /**
     * Clears refreshNeeded first, which consumes any queued refresh. If the page sent
     * LOAD_FINISHED and refreshFinished is false, it posts a call to the page's
     * initWelfareCenterData() so the data reloads in place. Otherwise, for example before the
     * first load notice, it falls back to reloadPage(true, false). The call goes through a new
     * Handler on the current looper, so it runs after the current message.
     */
    @Override
    public void onRefreshRequested() {
        refreshNeeded = false;
        LogCat.d(TAG, "refresh0");
        if (loadFinished && !refreshFinished) {
            LogCat.d(TAG, "refresh2");
            if (null != webView) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogCat.d(TAG, "refresh3");
                        webView.loadUrl("javascript:" + "initWelfareCenterData()");
                    }
                });
            }
        } else {
            LogCat.d(TAG, "refresh4");
            reloadPage(true, false);
        }
        emptyHook();
    }
    /**
     * Logs the caller's stack trace, so each change can be traced back to where it was made.
     */
    @Override
    public void setRefreshOnResume(boolean refreshOnResume) {
        LogCat.d(TAG, "refreshOnResume:" + Log.getStackTraceString(new Throwable()));
        this.refreshOnResume = refreshOnResume;
    }

    /**
     * titleBar is used without a check, so it must exist before this runs.
     */
    @Override
    public void setTitleBarColor(int brandColor) {
        super.setTitleBarColor(brandColor);
        this.titleBar.setTitleBarBrandColor(brandColor);
    }

    /**
     * The spinner starts at 52dp plus the status bar height and travels a further 52dp. For
     * example, with 52dp = 156px and a 72px status bar, it moves from 228px to 384px. Any
     * exception while styling is swallowed, so the inflated view is still returned.
     */
    @Override
    public View inflateWebLayout(@Nullable ViewGroup root) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.web_task_center_fragment, root, false);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) view.findViewById(R.id.task_swipe_container);
        try {
            swipeRefreshLayout.setColorSchemeResources(R.color.panda_yellow_ff9b00);
            int offsetTop = KMScreenUtil.dpToPx(mActivity, 52.f);
            int titleBarHeight = StatusBarUtil2.getStatusBarHeight(mActivity);
            swipeRefreshLayout.setProgressViewOffset(false, offsetTop + titleBarHeight, offsetTop + titleBarHeight + offsetTop);
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * updateTitleBarAlpha casts titleBar to TaskCenterTitleBar, so this method must keep creating
     * that type.
     */
    @Override
    public KMBaseTitleBar createTitleBar() {
        titleBar = new TaskCenterTitleBar(getActivity());
        titleBar.setSupportTextTypeFace(false);
        return titleBar;
    }

    /**
     * open_push is joined with '?' or '&' depending on whether the base URL already has a query,
     * so every later parameter can use '&'. For example, "a/task" with notifications off,
     * embedded, becomes "a/task?open_push=0&in_home_page=1&page=task_center". rtype is added only
     * inside TaskCenterActivity with a non-empty from type.
     */
    @Override
    public String getDefaultUrl() {
        String isOpen = NotificationUtil.isNotificationEnabled(getActivity()) ? "1" : "0";
        String url = ThemeManager.getInstance().getTaskCenterUrl(MainApplication.getContext());
        if (url.contains("?")) {
            url += "&open_push=" + isOpen;
        } else {
            url += "?open_push=" + isOpen;
        }
        if (inHomePage) {
            url += "&in_home_page=1";

        }
        if (taskCenterActivity != null) {
            if (!TextUtils.isEmpty(taskCenterActivity.getFromType())) {
                url += "&rtype=" + taskCenterActivity.getFromType();
            }
        }
        url += "&page=task_center";
        return url;
    }

    /**
     * Returns an empty name when ThemeManager says title bar names are not shown.
     */
    @Override
    public String getTitleBarName() {
        if(ThemeManager.getInstance().isTitleBarNameShown()) {
            return getString(R.string.title_bar_taskcenter);
        }
        return "";
    }
    @Override
    public boolean isFragmentTitleBarEnable() {
        return true;
    }

    /**
     * Clicks on the title bar count toward the seven-tap engine switch. The standalone style
     * applies only outside the home page.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar.hideLeftButton();
        if (!inHomePage) {
            titleBar.showStandaloneStyle();
        }
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWebViewEngine();

            }
        });

    }
    @Override
    public void inject() {
        super.inject();
        injected = true;
    }
    @Override
    public boolean needInject() {
        return false;
    }

    /**
     * Runs onLoadData at most once, and only when the view exists and the user-visible hint is
     * true. It is called from onViewCreated, onResume and setUserVisibleHint, so whichever of them
     * first sees both conditions starts the load.
     */
    public final void isCanLoadData() {
        if (!isViewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            if (!dataLoaded) {
                onLoadData();
                dataLoaded = true;
            }
        }
    }

    @Override
    public boolean isExecuteOnLoadDataOnCreateViewEnable() {
        return false;
    }

    /**
     * When embedded in the home page, the base loading indicator is turned off; standalone keeps
     * the base choice.
     */
    @Override
    public boolean isFragmentLoadingEnable() {
        if (inHomePage) {
            return false;
        }
        return super.isFragmentLoadingEnable();
    }
    /**
     * taskCenterActivity stays null for any other host, which turns off the engine switch, the
     * pending script and the rtype URL parameter.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof TaskCenterActivity) {
            this.taskCenterActivity = (TaskCenterActivity) context;
        }

    }
    /**
     * Registration is guarded by isRegistered. Without arguments the field defaults stay (loadByX5
     * true, inHomePage false), and the getBoolean defaults match them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            loadByX5 = getArguments().getBoolean(ARG_LOAD_BY_X5, true);
            inHomePage = getArguments().getBoolean(ARG_IN_HOME_PAGE, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogCat.d("Web", "onDestroy==");

        // Unregisters only if registered, pairing with the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 首页服务事件：刷新页面或执行js回调
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventHandler(final HomeServiceEvent msg) {
        // The first code requests a refresh. The second passes the bundle's callback name and
        // status to callJs, but only when the data is a Bundle. Other codes are ignored.
        switch (msg.getCode()) {
            case 69634:
                LogCat.d(TAG, "Event    6");
                refreshByLoadUrl();
                break;
            case 69635:
                LogCat.d(TAG, "Event    7");
                if (msg.getData() instanceof Bundle) {
                    Bundle bundle = (Bundle) msg.getData();
                    String callback = bundle.getString("EXTRA_BIND_CALLBACK");
                    String status = bundle.getString("EXTRA_BIND_STATUS");
                    callJs(callback, status);
                }
                break;

        }
    }

    /**
     * 用户信息相关改变通知
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventHandler(UserServiceEvent msg) {
        LogCat.d(TAG, "onEventHandler" + msg.getEventType() + "====");
        // The first two codes both request a refresh. The third passes the attached bundle's
        // callback and status to the page when the bundle is not null. Other event types do
        // nothing.
        switch (msg.getEventType()) {
            case 331779:
                LogCat.d(TAG, "Event    3");
                refreshByLoadUrl();
                break;
            case 331780:
                LogCat.d(TAG, "Event    2");
                refreshByLoadUrl();
                break;
            case 331781:
                LogCat.d(TAG, "Event    4");
                Bundle bundle = (Bundle) msg.getData();
                if (bundle != null) {
                    String callback = bundle.getString("EXTRA_BIND_CALLBACK");
                    String status = bundle.getString("EXTRA_BIND_STATUS");
                    callJs(callback, status);
                }
                break;
        }
    }


    /**
     * Home Activity 分发EventBus的消息
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusManager.HomeEvent event) {
        int eventType = event.getEventType();
        // Both handled home event types request a refresh; any other type is ignored.
        switch (eventType) {
            case 65540:
                LogCat.d(TAG, "Event    8");
                refreshByLoadUrl();
                break;
            case 65544:
                LogCat.d(TAG, "Event    9");
                refreshByLoadUrl();
                break;
        }
    }

    /**
     * On the first embedded load, the host is told status 1. If the web view container is not
     * built yet, message 0 is sent to the base handler after 30ms standalone or 10ms embedded;
     * otherwise the page is reloaded with reloadPage(false, false).
     */
    @Override
    public void onLoadData() {
        if (inHomePage && !dataLoaded) {
            LogCat.d(TAG, "taskcenter KMLoadStatusView.LOADING");
            notifyLoadStatus(1);
        }

        if (webViewContainer == null) {
            if (!inHomePage) {
                LogCat.d(TAG, "BrowserHandler.WEB_INIT idleHandle url=" + getCurrentUrl());
                handler.sendEmptyMessageDelayed(0, 30);
            } else {
                LogCat.d(TAG, "BrowserHandler.WEB_INIT url=" + getCurrentUrl());
                handler.sendEmptyMessageDelayed(0, 10);
            }
        } else {
            reloadPage(false, false);
        }

        emptyHook();
    }
    /**
     * isCanLoadData runs first, so the first visible resume starts the initial load. Embedded and
     * hidden, nothing else happens. Embedded and visible, a queued refresh runs, or the page is
     * told it is visible again. Standalone, only a queued refresh runs, with the same 1000ms delay
     * rule.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogCat.d("BACK_TO_FRONT", "111111111");
        isCanLoadData();
        LogCat.d(TAG, "onResume0");
        if (inHomePage) {
            if (!getUserVisibleHint()) {
                return;
            }
            if (refreshNeeded) {
                // While hasPendingCallback is set, the refresh waits 1000ms and clears the flag
                // just before running.
                if (hasPendingCallback) {
                    AppLogger.log("reward_callback", "TaskCenter 需要刷新， 但等待1秒");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.log("reward_callback", "TaskCenter 执行刷新");
                            hasPendingCallback = false;
                            onRefreshRequested();
                        }
                    }, 1000);
                } else {
                    onRefreshRequested();
                }
            } else {
                notifyUserVisible();
            }
        } else {
            if (refreshNeeded) {
                if (hasPendingCallback) {
                    AppLogger.log("reward_callback", "TaskCenter 需要刷新， 但等待1秒");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.log("reward_callback", "TaskCenter 执行刷新");
                            hasPendingCallback = false;
                            onRefreshRequested();
                        }
                    }, 1000);
                } else {
                    onRefreshRequested();
                }
            }
        }

    }

    /**
     * Trying the load here covers a fragment that is already visible when its view appears.
     * scrollThreshold is 60dp in pixels.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCanLoadData();
        scrollThreshold = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_60);
        StatusBarUtil2.setStatusBarMode(mActivity, true);

    }
    /**
     * 下拉刷新
     */
    @Override
    public void setupSwipeRefresh() {
        // The web view container becomes the swipe layout's full-size child, so a pull on the page
        // triggers onRefreshRequested and then onSwipeRefresh.
        swipeRefreshLayout.addView(this.webViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setNestedScrollingEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogCat.d(TAG, "SwipeRefresh");
                onRefreshRequested();
                onSwipeRefresh();
            }
        });
        swipeRefreshLayout.setEnabled(true);
    }
    public boolean isInHomePage() {
        return inHomePage;
    }

    /**
     * Refreshes now only if the page can be seen: resumed and, when embedded, also user-visible.
     * Otherwise refreshNeeded is set, and the refresh runs on the next onResume or, when embedded,
     * when the fragment becomes visible.
     */
    public final void refreshByLoadUrl() {
        LogCat.d(TAG, "refreshByLoadUrl   isResumed：" + isResumed() + "  getUserVisibleHint：" + getUserVisibleHint());
        if (inHomePage) {
            if (isResumed() && getUserVisibleHint()) {
                onRefreshRequested();
            } else {
                refreshNeeded = true;
            }
        } else {
            if (isResumed()) {
                onRefreshRequested();
            } else {
                refreshNeeded = true;
            }

        }
    }
    /**
     * Registers this fragment as the listener of the web view the base call has just created, so
     * that call must come first.
     */
    @Override
    public void createWebViewProxy() {
        super.createWebViewProxy();
        this.webView.setWebViewListener(this);
    }
    /**
     * A scroll of 0 or 1px restores the default style. Beyond that, at or past scrollThreshold or
     * past 20px, the background is painted in titleBarColor at full opacity.
     */
    public final void updateTitleBarAlpha(int distance) {
        if (distance <= 1) {
            titleBar.resetStyle();
        } else {
            if (distance >= scrollThreshold) {
                ((TaskCenterTitleBar) titleBar).updateBackground(titleBarColor, 1.0f);
            } else if (Math.abs(distance) > 20) {
                ((TaskCenterTitleBar) titleBar).updateBackground(titleBarColor, 1.0f);
            }
        }
    }
    @Override
    public boolean isX5ConfigDefault() {
        return loadByX5;
    }


    /**
     * Only the embedded fragment reacts. When it becomes visible, it loads on first show, or else
     * runs a queued refresh or tells the page it is visible; when it becomes hidden, it tells the
     * page so.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogCat.d(TAG, "setUserVisibleHint:" + isVisibleToUser);
        if (inHomePage) {
            if (isVisibleToUser) {
                if (!dataLoaded) {
                    isCanLoadData();
                } else {
                    if (refreshNeeded) {
                        onRefreshRequested();
                    } else {
                        notifyUserVisible();
                    }
                }

            } else {
                notifyUserInvisible();

            }
        }
    }

    /**
     * Calls the page's app_back_to_webview_page_callback with "userUnVisible"; nothing is sent
     * while no web view exists.
     */
    public final void notifyUserInvisible() {
        if (webView != null) {
            webView.loadUrl("javascript:" + "app_back_to_webview_page_callback(\"userUnVisible\")");
        }
    }

    /**
     * Sends the same callback with "userVisible".
     */
    public final void notifyUserVisible() {
        if (webView != null) {
            webView.loadUrl("javascript:" + "app_back_to_webview_page_callback(\"userVisible\")");
        }
    }

    /**
     * A non-null param is wrapped in double quotes so that it reaches the script as a string, e.g.
     * abc becomes "abc"; a null param is sent as an empty argument. The event is then removed from
     * the sticky store, even without a JS name, so it is handled once.
     */
    @SubscribeEvent(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(final TaskCenterEvent event) {
        LogCat.d(TAG, "Event    1");
        if (null != event && TextUtil.isNotEmpty(event.getJsName())) {
            String msg = event.getParam();
            LogCat.d("TASK_CENTER_HUAWEI", "执行的JS名字：" + event.getJsName() + " == 参数为：" + msg);
            callJs(event.getJsName(), msg == null ? "" : ("\"" + msg + "\""));
        }
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    public final void emptyHook() {

    }

    /**
     * Zero means no tap has been counted in the current run.
     */
    public long lastClickTime;
    public int clickCount;//点击次数
    public int scrollThreshold;//标题栏变为不透明的滚动距离

    /**
     * 调试代码，连续点击标题栏7次切换webview内核
     */
    public final void toggleWebViewEngine() {
        // Works only inside TaskCenterActivity. A tap more than 1000ms after the previous one
        // resets the count and is not counted itself, so seven taps each within a second of the
        // last are needed. On the seventh tap, the stored X5_CONFIG value (default loadByX5) picks
        // a new standalone fragment with the opposite setting. That fragment replaces the one in
        // fl_container, and the flipped value is saved.
        if (taskCenterActivity == null) {
            return;
        }
        if (lastClickTime != 0 && (System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = 0;
            clickCount = 0;
            return;
        }
        lastClickTime = System.currentTimeMillis();
        clickCount++;
        if (clickCount >= 7) {
            clickCount = 0;
            TaskCenterFragment fragment;
            boolean currentLoadState = PreferenceHelper.getInstance().getPreferences(mActivity).getBoolean("X5_CONFIG", isX5ConfigDefault());
            if (currentLoadState) {
                SetToast.setToastStrShort(getActivity(), getString(R.string.taskcenter_exchange_native_webview));
                fragment = newInstance(false);
            } else {
                SetToast.setToastStrShort(getActivity(), getString(R.string.taskcenter_exchange_tencent_webview));
                fragment = newInstance(true);
            }

            FragmentTransaction fragmentTransaction = taskCenterActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_container, fragment);
            fragmentTransaction.commit();
            PreferenceHelper.getInstance().getPreferences(mActivity).putBoolean("X5_CONFIG", !currentLoadState);
        }
    }

    /**
     * The activity's pending script runs on the current looper and is cleared with clearAn only
     * after loadUrl. A missing web view or an empty script therefore leaves it in place for the
     * next finish notice.
     */
    public final void runPendingScript() {
        if (taskCenterActivity == null) {
            return;
        }
        LogCat.d("TaskCenterFragment 执行锚点");
        final String script = taskCenterActivity.getAn();
        if (webView != null && !TextUtils.isEmpty(script)) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    String js = "javascript:" + script;
                    webView.loadUrl(js);
                    taskCenterActivity.clearAn();
                }
            });
        }
    }
}

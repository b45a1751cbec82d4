/*
 * Adds a self-managed title bar on top of BaseWebFragment and keeps it in step with the page, the
 * host BaseWebActivity and app-wide events. In full-screen mode, scroll and layout callbacks feed
 * updateTitleBarAlpha, which moves titleBarStyle between 0, 1 and 2 and restyles the bar through
 * the shared WebViewTitleStyler. Right-side items (share, recall, rules) are rebuilt from the
 * jumpScheme, showRecall and signRuleState fields, which are set from intent extras, page titles
 * and bus events. EventBus handlers, registered in onCreate and removed in onDestroy, refresh the
 * page, call back into JavaScript or change the host's back-key state.
 */
package com.dalsavel.reader.webview.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsavel.reader.R;
import com.dalsavel.reader.eventbus.EventBusManager;
import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmservice.app.webview.WebviewConfigModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenBangsAdaptationUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.UrlInterceptor;
import unnamed.EventBus;
import unnamed.EventSender;
import unnamed.AdManager2;
import unnamed.StatusBarUtil2;
import unnamed.BookVipStatistics;
import unnamed.NetworkErrorTipHelper;
import unnamed.AppContextHolder;
import unnamed.PrivacyRecallDialog;
import unnamed.EventReporter;
import unnamed.FastClickChecker;

/**
 * 自己处理标题栏的fragment
 */
public class BaseInnerWebFragment extends BaseWebFragment {
    /**
     * Set only when the host is a BaseWebActivity; many methods below use it without a null check,
     * so they assume that host type.
     */
    public BaseWebActivity webActivity;
    /**
     * Cached share-button renderer, built lazily by getTitleBarItem so the same instance can be
     * checked, added and removed.
     */
    public WebViewTitleBar.ItemRenderer titleBarItem;
    public WebViewTitleStyler skinHelper;
    /**
     * "1" makes isSignRuleVisible true and adds the rules item in onSetTitle; parseIntentArgs and
     * onSetTitle overwrite it.
     */
    public String signRuleState = "";
    /**
     * Scheme handed to the URL interceptor when the share item is tapped; an empty value makes the
     * tap do nothing.
     */
    public String jumpScheme;
    /**
     * 0 while near the top, 1 while fading, 2 once scrolled past the bar height; read by the share
     * item and the styler.
     */
    public int titleBarStyle;
    public boolean showRecall;
    /**
     * Scroll distance at which the bar becomes fully styled; only assigned in full-screen mode,
     * which is also the only mode in which updateTitleBarAlpha uses it.
     */
    public int titleBarHeightPx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseWebActivity) {
            webActivity = (BaseWebActivity) activity;
        }
        // Created on every attach so the styler always refers to this fragment instance.
        skinHelper = new WebViewTitleStyler(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The isRegistered check avoids registering twice; an Error thrown while registering
            // is printed instead of propagated, but exceptions are not caught here.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View inflateWebLayout(@Nullable ViewGroup parentLayout) {
        // Full-screen pages start with light status-bar text and notch adaptation, and record the
        // bar height before the base layout is inflated.
        if(fullScreen){
            StatusBarUtil2.setStatusBarDarkFont(webActivity, false);
            KMScreenBangsAdaptationUtil.register(webActivity);
            this.titleBarHeightPx = KMScreenUtil.getDimensPx(webActivity, R.dimen.dp_60);
            notifyLoadStatus(1);
        }
        return super.inflateWebLayout(parentLayout);
    }

    /**
     * Builds the share renderer once; because bindItem reads fullScreen and titleBarStyle each
     * time it binds, calling titleBar.refreshItems after a style change recolors the icon and
     * text.
     */
    public WebViewTitleBar.ItemRenderer getTitleBarItem() {
        if(titleBarItem == null){
            titleBarItem = new WebViewTitleBar.ItemRenderer() {
                @Override
                public void bindItem(View view, KMImageView imageView, final TextView titleView,
                                                         int index, int count) {
                    imageView.setVisibility(View.VISIBLE);
                    titleView.setText("分享");
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
                    // Only style 0 in full-screen mode, where the bar sits over page content, uses
                    // the white icon and text; every other case uses the dark ones.
                    if(fullScreen){
                        if(titleBarStyle == 0) {
                            titleView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                            ((QMDraweeView)imageView).setImageResource(R.drawable.app_bar_icon_withtext_share_white_default);
                        }else{
                            titleView.setTextColor(ContextCompat.getColor(mActivity, R.color.standard_font_222));
                            ((QMDraweeView)imageView).setImageResource(R.drawable.app_bar_icon_withtext_share_default);
                        }
                    }else{
                        titleView.setTextColor(ContextCompat.getColor(mActivity, R.color.standard_font_222));
                        ((QMDraweeView)imageView).setImageResource(R.drawable.app_bar_icon_withtext_share_default);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Quick repeat taps and an unset scheme are both ignored, so an empty
                            // jumpScheme turns the button into a no-op.
                            if(!FastClickChecker.isFastClick() && TextUtil.isNotEmpty(jumpScheme)){
                                createUrlInterceptor().handleScheme(jumpScheme);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            };
        }
        return titleBarItem;
    }


    /**
     * Matches the substring anywhere in the current URL; a null web view or URL counts as not a
     * welfare-center page.
     */
    public final boolean isWelfareCenterPage() {
        return webView != null && webView.getUrl() != null && webView.getUrl().contains("welfare-center");
    }

    /**
     * Welfare-center pages are refreshed by calling a function in the page itself rather than
     * reloading it through loadWebPage.
     */
    public final void refreshPage(final boolean isRefresh) {
        if (isWelfareCenterPage()) {
            webView.loadUrl("javascript:runRefreshWebview()");
        } else {
            loadWebPage(isRefresh);
        }
    }

    /**
     * Each branch calls onSlideStatusChanged and refreshItems only when the style actually
     * changes, but sets alpha and status-bar font on every call.
     */
    public void updateTitleBarAlpha(int y){
        if(!fullScreen)
            return;
        if(y <= 21){
            if(titleBarStyle != 0){
                titleBarStyle = 0;
                skinHelper.onSlideStatusChanged(titleBarStyle);
                titleBar.refreshItems();
            }
            titleBar.getmRoot().setAlpha(1.0f);
            StatusBarUtil2.setStatusBarDarkFont(webActivity, false);
        }else if (y >= titleBarHeightPx){
            if(titleBarStyle != 2){
                titleBarStyle = 2;
                skinHelper.onSlideStatusChanged(titleBarStyle);
                titleBar.refreshItems();
            }
            titleBar.getmRoot().setAlpha(1.0f);
            StatusBarUtil2.setStatusBarDarkFont(webActivity, true);
        }else{
            if(titleBarStyle != 1){
                titleBarStyle = 1;
                skinHelper.onSlideStatusChanged(titleBarStyle);
                titleBar.refreshItems();
            }
            // Worked example with titleBarHeightPx 180: y 30 gives 30/180 + 0.3 ≈ 0.47, so status
            // text stays light; y 90 gives 0.5 + 0.3 = 0.8, which reaches the dark-text threshold.
            float alpha = (float) (Math.abs(y) / (titleBarHeightPx * 1.0)) + 0.3f;
            titleBar.getmRoot().setAlpha(alpha);
            StatusBarUtil2.setStatusBarDarkFont(webActivity, alpha >= 0.8 ? true : false);
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if(getTitleBarView() == null)
            return;
        getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                // When the host has disabled the back key, the left title-bar button is ignored as
                // well.
                if (!webActivity.getKeycodeBackDownEnable()) {
                    return;
                }
                if (webActivity.hasBackHistory()) {
                    getActivity().finish();
                } else if (!webActivity.hasBackHistory() && !webActivity.handleIgnoreBackKey() && !webActivity.handleBackFinish()) {
                    // Web history comes first; the activity is left only when there is nothing to
                    // go back to.
                    if (goBackInWebHistory()) {
                        return;
                    }
                    if (!webActivity.isHomeActivityOnTop()) {
                        webActivity.exitActivity();
                    } else {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onRightClick(View view, int index) {

            }
        });
    }

    /**
     * A null or empty jumpUrl keeps the previous scheme, so a call can toggle visibility without
     * clearing it.
     */
    public void updateTitleBarItem(int status, String jumpUrl) {
        if(TextUtil.isNotEmpty(jumpUrl)){
            this.jumpScheme = jumpUrl;
        }
        if(status == View.VISIBLE){
            // containsItem guards both directions, so repeated calls with the same status neither
            // duplicate nor fail to find the item.
            if(!titleBar.containsItem(getTitleBarItem())){
                titleBar.addItem(getTitleBarItem());
            }
        }else{
            if(titleBar.containsItem(getTitleBarItem())){
                titleBar.removeItem(getTitleBarItem());
            }
        }
    }

    @Override
    public UrlInterceptor createUrlInterceptor() {
        // Each call asks the host for an interceptor, so URL handling is defined by the activity.
        return webActivity.createPresenter();
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onWebConfig(WebviewConfigModel configModel) {
        // A server config without a skin gets one from fullScreenMode: "1" white, "2" black, any
        // other mode leaves the skin null.
        if(configModel != null && configModel.getSkin() == null){
            if("1".equals(fullScreenMode)){
                WebviewConfigModel.Skin skin = new WebviewConfigModel.Skin();
                skin.setNormal("white");
                configModel.setSkin(skin);
            }else if("2".equals(fullScreenMode)){
                WebviewConfigModel.Skin skin = new WebviewConfigModel.Skin();
                skin.setNormal("black");
                configModel.setSkin(skin);
            }
        }
        skinHelper.setConfigModel(configModel);
        // Reapplies the skin at the current scroll style so a late config doesn't reset the bar to
        // the top-of-page look.
        skinHelper.refreshAll(titleBarStyle);
    }

    @Override
    public void setupSwipeRefresh() {
        super.setupSwipeRefresh();
        // Moves the refresh spinner below the overlaid title bar in full-screen mode; if the dimen
        // resolves to 30 px, the spinner starts at 240 px and ends at 390 px.
        if(swipeRefreshLayout != null && fullScreen){
            int mDistanceToTriggerSync = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            try {
                ((SwipeRefreshLayout)swipeRefreshLayout).setProgressViewOffset(false, mDistanceToTriggerSync * 8, mDistanceToTriggerSync * 13);
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookVipStatistics event) {
        switch (event.getEventType()) {
            case 331781:
                Bundle extras = (Bundle) event.getData();
                // Extras carry the JavaScript callback name and the status to pass to it; missing
                // extras skip the call.
                if (extras != null) {
                    callJs(extras.getString("EXTRA_BIND_CALLBACK"),
                            extras.getString("EXTRA_BIND_STATUS"));
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusManager.HomeEvent event) {
        // Both this handler and schemeCallBack receive every HomeEvent; each switch ignores the
        // types the other handles.
        switch (event.getEventType()) {
            case 65542:
                // Finishes the host when back is disabled or the web view is active, then
                // re-enables back and sliding-pane close in either case.
                if (!webActivity.getKeycodeBackDownEnable() || isWebViewActive()) {
                    webActivity.finish();
                }
                webActivity.setKeycodeBackDownEnable(true);
                webActivity.setCloseSlidingPane(true);
                break;
            case 65543:
                webActivity.setKeycodeBackDownEnable(true);
                webActivity.setCloseSlidingPane(true);
                break;
            case 65544:
                refreshPage(true);
                break;
        }
    }

    /**
     * No thread mode is given, so by the annotation's default it runs on the posting thread, and
     * its title-bar changes assume a main-thread post.
     */
    @Subscribe
    public void schemeCallBack(EventBusManager.HomeEvent event) {
        switch (event.getEventType()) {
            case 65541:
                // The callback name is stored before the picker opens so the selected photo can be
                // returned to that callback.
                uploadCallback = (String) event.getObject();
                showPhotoSelectDialog();
                break;
            case 65546:
                if (event.getObject() instanceof String) {
                    jumpScheme = (String) event.getObject();
                }
                // Unlike updateTitleBarItem, this only adds the share item and tolerates a title
                // bar that isn't built yet.
                if (titleBar != null && !titleBar.containsItem(getTitleBarItem())) {
                    titleBar.addItem(getTitleBarItem());
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandler(EventSender eventSender) {
        switch (eventSender.getEventType()) {
            case 69634:
                refreshPage(true);
                break;
            case 69635:
                // The instanceof check also rejects null data; the later case casts without it and
                // checks only for null.
                if (eventSender.getData() instanceof Bundle) {
                    Bundle b1 = (Bundle) eventSender.getData();
                    callJs(b1.getString("EXTRA_BIND_CALLBACK"),
                            b1.getString("EXTRA_BIND_STATUS"));
                }
                break;
            case 69636:
                Bundle bundle = (Bundle) eventSender.getData();
                if (bundle != null) {
                    // A missing request code becomes -1; the inherited pendingPayCallback is
                    // passed along with the callback method name.
                    int requestCode = bundle.getInt("callback_key", -1);
                    String callbackMethod = bundle.getString("callback_status");
                    setPendingReward(requestCode, pendingPayCallback, callbackMethod);
                }
                break;
        }
    }


    @Override
    public void onSetTitle(String title) {
        super.onSetTitle(title);
        if(titleBar != null){
            // The title overrides whatever parseIntentArgs derived from the URL: only an exact
            // match of this title keeps the rules item.
            if("签到详情".equals(title)){
                signRuleState = "1";
            }else{
                signRuleState = "0";
            }
            // Clearing drops every item, including a share item added earlier; only recall and
            // rules are re-added here.
            titleBar.clearItems();
            if(showRecall){
                titleBar.addItem(new WebViewTitleBar.ItemRenderer() {
                    @Override
                    public void bindItem(View view, KMImageView imageView, final TextView titleView,
                                  int index, int count) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                mActivity.getDialogHelper().addAndShowDialog(PrivacyRecallDialog.class);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        titleView.setText("撤回");
                        titleView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.standard_font_222));
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                        ((ImageView)imageView).setVisibility(View.GONE);
                    }
                });
            }
            if(isSignRuleVisible()){
                titleBar.addItem(new WebViewTitleBar.ItemRenderer() {
                    @Override
                    public void bindItem(View view, KMImageView imageView, final TextView titleView,
                                  int index, int count) {
                        titleView.setText("规则");
                        titleView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.standard_font_222));
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                        ((ImageView)imageView).setVisibility(View.GONE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // Reports the tap before opening the fixed rules page through
                                // AdManager2.
                                EventReporter.report(mActivity, "signindetails_top_rule_click");
                                AdManager2.getInstance().handUri(mActivity, "https://books.example/app-h5/freebook/signin-rule");
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });

                    }
                });
            }
        }

    }

    public boolean isSignRuleVisible() {
        // replaceNullString keeps a null state from failing the comparison; only the exact value
        // "1" counts.
        return "1".equals(TextUtil.replaceNullString(signRuleState));
    }

    @Override
    public void parseIntentArgs(Intent args) {
        super.parseIntentArgs(args);
        // Missing extra defaults to false, so the recall item appears only when the launcher asks
        // for it.
        showRecall = args.getBooleanExtra("show_recall", false);
        // A URL containing "signin" shows the rules item unless it also contains "rule", so the
        // rules page itself does not link to itself.
        if(TextUtil.isNotEmpty(url) && url.contains("signin") && !url.contains("rule")){
            signRuleState = "1";
        }else{
            signRuleState = "";
        }
    }

    /**
     * View.OnScrollChangeListener exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View.OnScrollChangeListener createScrollListener() {
        return new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleBarAlpha(scrollY);
            }
        };
    }

    @Override
    public ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Snaps to an end state after layout: content already scrolled upward is treated
                // as past the bar (style 2), otherwise as at the top (style 0).
                updateTitleBarAlpha(webViewContainer.canScrollVertically(-1) ? titleBarHeightPx : 0);
            }
        };
    }

    @Override
    public void setTitleBtnListener() {
        super.setTitleBtnListener();
        // Builds a default skin from fullScreenMode before any server config arrives; for other
        // modes no config is set, but the current style is still applied.
        if(titleBar != null && fullScreen){
            titleBar.setStatusBarColor(R.color.transparent);
            WebviewConfigModel configModel = new WebviewConfigModel();
            WebviewConfigModel.Skin skin = new WebviewConfigModel.Skin();
            configModel.setSkin(skin);
            if("1".equals(fullScreenMode)){
                skin.setNormal("white");
                skinHelper.setConfigModel(configModel);
            }else if("2".equals(fullScreenMode)){
                skin.setNormal("black");
                skinHelper.setConfigModel(configModel);
            }
            skinHelper.onSlideStatusChanged(titleBarStyle);
        }
    }

    @Override
    public boolean isX5ConfigDefault() {
        // Whether the X5 default applies is decided entirely by the host activity.
        return webActivity.isWebFeatureEnabled();
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        // Without a diagnosis button no listeners are set at all, including the retry handlers.
        if (null == emptyDataView || null == emptyDataView.getNetDiagnosisButton()) {
            return;
        }
        emptyDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Both retry paths first show loading status 1; tapping the view reloads data,
                // while the empty-data button reloads the page.
                notifyLoadStatus(1);
                onLoadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((Button)emptyDataView.getEmptyDataButton()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                notifyLoadStatus(1);
                reloadPage(false, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The diagnosis tip is shown only when CommonMethod.isAdShowable() is true; otherwise its
        // text is cleared.
        if (CommonMethod.isAdShowable()) {
            NetworkErrorTipHelper.setNoConnectionTip(emptyDataView.getNetDiagnosisButton(),
                    getClass().getSimpleName());
        } else {
            emptyDataView.getNetDiagnosisButton().setText("");
        }
    }
}

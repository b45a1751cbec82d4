/*
 * Implements the native-ad contract on top of one parsed ad response: the getters read the
 * response's ad entity and fall back to empty, "null", -1 or null values when it or a nested part
 * is missing. registerViewForInteraction stores the container and listener, wires click handlers
 * onto the given views, and then posts a visibility probe into a container so exposure is reported
 * once the ad shows. A click notifies the listener, posts a click event and routes by the entity's
 * interaction type into deeplink, web page, download, app-market or mini-program handling, each
 * with its own fallbacks. Concrete subclasses supply adEventPost, which receives every exposure,
 * click, deeplink and download event raised here.
 */
package com.dalsavel.mobad.core.ssp.natives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.activity.QMDelegateActivity;
import com.dalsavel.mobad.ads.KMAdDislike;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.ads.KMNativeAd;
import com.dalsavel.mobad.ads.LaunchMinProgramCallback;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.core.ssp.feed.FeedSelfAdImpl;
import com.dalsavel.mobad.core.widget.AdContainerView;
import com.dalsavel.mobad.core.widget.dialog.IDialogClickListener;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.AppBean;
import com.dalsavel.mobad.entity.bean.Applet;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.util.AdUtils;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.KMADToast;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdImpl implements KMNativeAd {
    /**
     * 广告渲染
     */
    public static final String AD_EVENT_TYPE_RENDER = "adrender";
    /**
     * Tag value that marks a clicked view as the ad's button. checkDeepLink and checkTargetUrl
     * then prefer the button-specific link, and download mode "2" allows a direct download only
     * for such a view.
     */
    private static final String DIRECT_DOWNLOAD_TAG = "button";
    /**
     * Set on each registerViewForInteraction call, and used as the exposure probe's container
     * unless the return type is "3" and a dislike view is given.
     */
    public ViewGroup mViewGroup;
    public AdSelfOperateEntity adResponseEntity;
    /**
     * Stays null when the two-argument constructor is used, yet deeplink, web-page and market
     * launches are given this context, not the global one from AdContextManager.
     */
    public Context mContext;
    public KMAppDownloadListener downloadListener;
    public KMAdSlot kmAdSlot;
    /**
     * May be null; every callback to it is guarded, so exposure and click reporting still happen
     * without a listener.
     */
    public AdInteractionListener mAdInteractionListener;
    public AdResponse mAdResponse;
    /**
     * Only written here, never assigned; deeplink failure reasons "2" and "3" are recorded on it
     * when a subclass has set it.
     */
    public ThirdMonitorMacroBean monitorMacroBean;

    public NativeAdImpl(KMAdSlot pAdSlot, AdResponse pAdResponse) {

        this(null, pAdSlot, pAdResponse);

    }

    /**
     * The response must be non-null, since its ad entity is read at once; the entity itself may be
     * null, and the getters handle that case.
     */
    public NativeAdImpl(Context pContext, KMAdSlot pAdSlot, AdResponse pAdResponse) {
        this.kmAdSlot = pAdSlot;
        mContext = pContext;
        mAdResponse = pAdResponse;
        this.adResponseEntity = pAdResponse.getAds();
    }

    /**
     * 获取Response对象
     */
    public AdResponse getResponse() {
        return mAdResponse;
    }

    @Override
    public String getAdLogo() {
        try {
            // Any null along the entity-to-icon chain is caught, so the result is "" rather than
            // an exception.
            return adResponseEntity.getIcon().getImageUrl();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getAppIcon() {
        // Falls back to the four-letter string "null", not to a null reference. getAppVersion,
        // getBrandName and getPublisher do the same, while the permission and privacy getters use
        // "".
        return (adResponseEntity != null && adResponseEntity.getApp() != null) ? adResponseEntity.getApp().getAppIcon() : "null";
    }

    @Override
    public String getAppPermissionLink() {
        return (adResponseEntity != null && adResponseEntity.getApp() != null) ? adResponseEntity.getApp().getPermissionList() : "";
    }

    @Override
    public String getAppPrivacyLink() {
        return (adResponseEntity != null && adResponseEntity.getApp() != null) ? adResponseEntity.getApp().getPrivacyPolicy() : "";
    }

    @Override
    public String getAppVersion() {
        return (adResponseEntity != null && adResponseEntity.getApp() != null) ? adResponseEntity.getApp().getAppVersion() : "null";
    }

    @Override
    public String getBrandName() {
        return (adResponseEntity != null && adResponseEntity.getApp() != null) ? adResponseEntity.getApp().getAppName() : "null";
    }

    @Override
    public KMImage getCoverImage() {
        // Builds a fresh KMImage from the video's cover width, height and URL. The result is null
        // when the ad has no video.
        return (adResponseEntity != null && adResponseEntity.getVideo() != null) ?
                new KMImage(adResponseEntity.getVideo().getCoverWidth(), adResponseEntity.getVideo().getCoverHeight(), adResponseEntity.getVideo().getCoverUrl()) : null;
    }

    @Override
    public int getECPM() {
        try {
            // Self-operated feed ads report P1 as their price; all other subclasses report the
            // settlement price. Any failure, such as a missing response, yields 0.
            if (this instanceof FeedSelfAdImpl) {
                return mAdResponse.getP1();
            }
            return mAdResponse.getSettlementPrice();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Called once per exposure with the registered click views, just before the expose event is
     * posted. It does nothing here, so subclasses can override it to capture view positions.
     */
    public void getViewPositionInfo(List<View> clickViews) {

    }

    @Override
    public String getECPMLevel() {
        try {
            // Unlike getECPM, this always uses P1, even for non-feed ads, and returns "0" on
            // failure.
            return String.valueOf(mAdResponse.getP1());
        } catch (Exception e) {
        }
        return "0";
    }

    @Override
    public List<KMImage> getImageList() {
        try {
            return adResponseEntity.getImages();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public KMImage getIcon() {
        try {
            return adResponseEntity.getIcon();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getPublisher() {
        return (adResponseEntity != null && adResponseEntity.getApp() != null) ? adResponseEntity.getApp().getAppSource() : "null";
    }

    @Override
    public String getVideoUrl() {
        return (adResponseEntity != null && adResponseEntity.getVideo() != null) ? adResponseEntity.getVideo().getVideoUrl() : "";
    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public void setActivityForDownloadApp(@NonNull Activity activity) {

    }

    @Override
    public String getButtonText() {
        try {
            return adResponseEntity.getButtonText();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getAdPatternType() {
        try {
            // The image mode string is parsed as the pattern type. A null or non-numeric value,
            // such as "big", is caught and gives -1.
            return Integer.parseInt(adResponseEntity.getImageMode());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean isAppAd() {
        // Since getInteractionType turns 4 into 7 when the app is already installed, this is true
        // only for a download ad whose app is not installed.
        return getInteractionType() == 4;
    }

    @Override
    public String getDescription() {
        try {
            return adResponseEntity.getDescription();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public KMAdDislike getDislikeDialog(Activity activity) {
        return null;
    }

    @Override
    public String getTitle() {
        try {
            return adResponseEntity.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getInteractionType() {
        try {
            // A null or non-numeric type gives -1. For example, "4" with the app installed returns
            // 7, "4" without it returns 4, and "2" returns 2.
            int type = Integer.parseInt(adResponseEntity.getInteractionType());
            if (type == 4 && AppManagerUtils.isInstalled(AdContextManager.getContext(), adResponseEntity.getApp().getPackageName(),
                    adResponseEntity.getApp().getDeeplink())) {
                type = 7;
            }
            return type;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public String getSource() {
        try {
            return adResponseEntity.getSourceFrom();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getTargetUrl() {
        try {
            return adResponseEntity.getTargetUrl();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setDownloadListener(KMAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup pViewGroup, @NonNull View pView, AdInteractionListener pListener) {
        // The single view is treated as a click view with no creative views, so its clicks reach
        // adClick with isButtonClick false.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(pView);
        registerViewForInteraction(pViewGroup, clickViews, null, pListener);
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup pViewGroup, @NonNull List<View> clickViews,
                                           @Nullable List<View> creativeViews, AdInteractionListener pListener) {
        // Passing no dislike view means the exposure probe always goes into pViewGroup.
        registerViewForInteraction(pViewGroup, clickViews, creativeViews, null, pListener);
    }

    @Override
    public void registerViewForInteraction(@NonNull final ViewGroup pViewGroup, @NonNull final List<View> clickViews,
                                           @Nullable List<View> creativeViews, @Nullable final View dislikeView, AdInteractionListener pListener) {
        mViewGroup = pViewGroup;
        mAdInteractionListener = pListener;
        // Click handlers are attached at once, while the exposure check is posted to run later on
        // the view's message queue.
        setClickListener(pViewGroup, clickViews, creativeViews);
        // For return type "3" the probe is placed in the dislike view, which is cast to ViewGroup
        // and so must be a layout. Any other case uses the registered container.
        if ("3".equals(getReturnType()) && dislikeView != null) {
            //dislikeView是父布局
            dislikeView.post(new Runnable() {
                @Override
                public void run() {
                    KMAdLogCat.d("ThirdMonitorMacroBean-->registerViewForInteraction");
                    checkExpose((ViewGroup) dislikeView, clickViews);
                }
            });
        } else {
            // Posting defers the probe until the views already queued for layout have been
            // processed.
            mViewGroup.post(new Runnable() {
                @Override
                public void run() {
                    KMAdLogCat.d("ThirdMonitorMacroBean-->registerViewForInteraction");
                    checkExpose(mViewGroup, clickViews);
                }
            });
        }
    }

    @Override
    public void resume() {

    }

    /**
     * 在容器中添加曝光检测view，曝光后回调并上报
     */
    private void checkExpose(final ViewGroup container, final List<View> clickViews) {
        // Clears a probe left by an earlier registration, so re-registering the same container
        // does not add a second one beside it.
        removeExposeView(container);
        AdContainerView exposeView = new AdContainerView(container.getContext(), container);
        container.addView(exposeView);
        // The callback is installed before checking is switched on, so an early exposure is not
        // missed.
        exposeView.setViewCallback(new AdContainerView.IViewCallback() {
            @Override
            public void onAdExposed(View view) {
                // The exposed callback depends on a listener being set. The position info and the
                // expose event are reported either way, and the probe is then removed.
                if (mAdInteractionListener != null) {
                    mAdInteractionListener.onAdExposed(NativeAdImpl.this);
                }
                // Order matters: the listener is told first, then position info is taken and the
                // expose event is posted, and removing the probe afterwards makes exposure fire
                // once per registration.
                getViewPositionInfo(clickViews);
                adEventPost(AdEventType.AD_EVENT_TYPE_EXPOSE);
                removeExposeView(container);
            }

            @Override
            public void onAttachedToWindow() {

            }

            @Override
            public void onDetachedFromWindow() {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }
        });
        // Starts the probe's visibility checking; onAdExposed fires from AdContainerView when it
        // decides the ad is shown.
        exposeView.setNeedCheckingShow(true);
    }

    private AdContainerView getCheckPview(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AdContainerView) {
                return (AdContainerView) child;
            }
        }
        return null;
    }

    private void removeExposeView(ViewGroup container) {
        // Scans children by index and removes the AdContainerView found, which is the probe added
        // by checkExpose.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AdContainerView) {
                container.removeView(child);
            }
        }
    }

    private void setClickListener(@NonNull ViewGroup pViewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews) {

        if (clickViews.size() > 0) {
            for (View view : clickViews) {
                // Click views pass isButtonClick false to adClick, which matters only for download
                // mode "2".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (mAdInteractionListener != null) {
                            mAdInteractionListener.onAdClicked(view, NativeAdImpl.this);
                        }
                        // The interaction type is re-read at each click, so install state is
                        // checked at that moment. Type 6 clicks only notify the listener and post
                        // no click event and start no navigation.
                        if (getInteractionType() != 6) {
                            adClick(view, false);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        if (creativeViews != null && creativeViews.size() > 0) {
            for (View view : creativeViews) {
                // Creative views pass isButtonClick true. A direct download in mode "2" needs this
                // flag, a "button" tag and the other conditions together.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (mAdInteractionListener != null) {
                            mAdInteractionListener.onAdClicked(view, NativeAdImpl.this);
                        }
                        if (getInteractionType() != 6) {
                            adClick(view, true);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }


    private void adClick(View clickView, boolean isButtonClick) {
        // The click event is posted before routing, so it is reported even when the navigation
        // that follows fails.
        adEventPost(AdEventType.AD_EVENT_TYPE_CLICK);
        String interactionType = "";
        if (adResponseEntity != null) {
            interactionType = adResponseEntity.getInteractionType();
        }
        // Routes on the raw interaction string from the entity, not on getInteractionType's
        // remapped value. "4" goes to download handling, "7" goes to the mini program, and every
        // other value, null included, goes to detail handling.
        if ("4".equals(interactionType)) {
            downloadAdType(clickView, isButtonClick);
        } else if ("7".equals(interactionType)) {
            launchMinProgram(clickView);
        } else {
            detailAdType(clickView);
        }
    }

    /**
     * 检测deeplink是否可用
     * 可用：打开deeplink
     * 不可用：打开targetUrl，targetUrl为空，打开下载按钮  targetUrl、下载按钮都为空，市场搜索应用
     */
    private void detailAdType(View clickView) {
        // With a deeplink and the app installed, the deeplink is opened; if that launch fails,
        // reason "3" is recorded and the download-or-market fallback runs.
        String deeplink = checkDeepLink(clickView);
        if (!TextUtils.isEmpty(deeplink)) {
            // The app is read without a null check here; checkDeepLink returns a non-empty link
            // only when the app exists, so this branch always has one.
            if (adResponseEntity != null && AppManagerUtils.isInstalled(AdContextManager.getContext(), adResponseEntity.getApp().getPackageName(), deeplink)) {
                AppManagerUtils.deeplinkApp(mContext, deeplink, new AppManagerUtils.StartActivityListener() {
                    @Override
                    public void onError(Throwable e) {
                        if (monitorMacroBean != null) {
                            monitorMacroBean.setDeepLinkFailReason("3");
                        }
                        // The "3" event is posted whether or not monitorMacroBean is set, unlike
                        // the "2" event below.
                        adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_FAIL, "3");
                        hasDownloadUrl(clickView);
                    }

                    @Override
                    public void onSuccess() {
                        adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_SUCCESS);
                    }
                });
            } else {
                String targetUrl = checkTargetUrl(clickView);
                if (!TextUtils.isEmpty(targetUrl)) {
                    AppManagerUtils.startWebActivity(mContext, targetUrl);
                } else {
                    hasDownloadUrl(clickView);
                }
                // Reason "2" means a deeplink existed but the install check failed. That event is
                // posted only when monitorMacroBean is set.
                if (monitorMacroBean != null) {
                    monitorMacroBean.setDeepLinkFailReason("2");
                    adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_FAIL, "2");
                }
            }
        } else {
            // Without a deeplink, the target URL opens in the in-app web activity, and when it is
            // empty the download-or-market fallback runs.
            String targetUrl = checkTargetUrl(clickView);
            if (!TextUtils.isEmpty(targetUrl)) {
                AppManagerUtils.startWebActivity(mContext, targetUrl);
            } else {
                hasDownloadUrl(clickView);
            }
        }
    }

    /**
     * 判断targetUrl
     */
    private void hasTargetUrl(View clickView) {
        // Fallback chain for download ads: the target URL if present, otherwise an app-market
        // search for the package. A failure such as a missing app is caught and printed.
        String targetUrl = checkTargetUrl(clickView);
        if (!TextUtils.isEmpty(targetUrl)) {
            AppManagerUtils.startWebActivity(mContext, targetUrl);
        } else {
            //市场搜索
            try {
                AppManagerUtils.startMarket(mContext, adResponseEntity.getApp().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载类广告点击：优先deeplink，已安装则打开应用，否则下载或打开targetUrl
     */
    private void downloadAdType(View clickView, boolean isButtonClick) {
        // Same deeplink-first order as detailAdType, but when the app is not installed a download
        // URL wins over the target URL.
        String deeplink = checkDeepLink(clickView);
        if (!TextUtils.isEmpty(deeplink)) {
            if (adResponseEntity != null && AppManagerUtils.isInstalled(AdContextManager.getContext(), adResponseEntity.getApp().getPackageName(), deeplink)) {
                AppManagerUtils.deeplinkApp(mContext, deeplink, new AppManagerUtils.StartActivityListener() {
                    @Override
                    public void onError(Throwable e) {
                        hasTargetUrl(clickView);
                        if (monitorMacroBean != null) {
                            monitorMacroBean.setDeepLinkFailReason("3");
                        }
                        adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_FAIL, "3");
                    }

                    @Override
                    public void onSuccess() {
                        adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_SUCCESS);
                    }
                });
            } else {
                // A download URL present means download(), which picks a direct download or a
                // dialog. Otherwise the target-URL-then-market chain runs.
                if (adResponseEntity != null && !TextUtils.isEmpty(adResponseEntity.getApp().getDownloadUrl())) {
                    //应用下载
                    download(clickView, isButtonClick);
                } else {
                    hasTargetUrl(clickView);
                }
                if (monitorMacroBean != null) {
                    monitorMacroBean.setDeepLinkFailReason("2");
                    adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_FAIL, "2");
                }
            }
        } else {
            // Without a deeplink, an installed package is opened through its launcher intent
            // instead of being downloaded again.
            if (adResponseEntity != null && AppManagerUtils.isApkInstalled(AdContextManager.getContext(), adResponseEntity.getApp().getPackageName())) {
                //打开应用
                Intent intent = AdContextManager.getContext().getPackageManager()
                        .getLaunchIntentForPackage(adResponseEntity.getApp().getPackageName());
                // A null intent, for example a package with no launchable activity, shows a long
                // "not installed" toast instead of launching anything.
                if (intent == null) {
                    Toast.makeText(AdContextManager.getContext(), "未安装", Toast.LENGTH_LONG).show();
                } else {
                    AdContextManager.getContext().startActivity(intent);
                }
            } else {
                if (adResponseEntity != null && !TextUtils.isEmpty(adResponseEntity.getApp().getDownloadUrl())) {
                    //应用下载
                    download(clickView, isButtonClick);
                } else {
                    //targetUrl
                    hasTargetUrl(clickView);
                }
            }
        }

    }

    /**
     * 点击按钮时优先使用按钮deeplink，为空时使用普通deeplink
     */
    private String checkDeepLink(View clickView) {
        // Only a String tag is read. With the tag "button", the app's button deeplink is tried
        // first, and an empty one falls back to the app's general deeplink. Any other tag uses the
        // general deeplink. A missing entity or app gives "".
        String deepLink = clickView.getTag() instanceof String ? (String) clickView.getTag() : null;
        String buttonDeeplink = "";
        if (adResponseEntity != null && adResponseEntity.getApp() != null && !TextUtils.isEmpty(deepLink) && DIRECT_DOWNLOAD_TAG.equals(deepLink)) {
            buttonDeeplink = adResponseEntity.getApp().getButtonDeeplink();
        }
        if (adResponseEntity != null && adResponseEntity.getApp() != null && TextUtils.isEmpty(buttonDeeplink)) {
            buttonDeeplink = adResponseEntity.getApp().getDeeplink();
        }

        return buttonDeeplink;
    }

    /**
     * 点击按钮时优先使用按钮targetUrl，为空时使用普通targetUrl
     */
    private String checkTargetUrl(View clickView) {
        // Same rule as checkDeepLink for the target URL, but both URLs come from the entity
        // itself, so no app object is needed.
        String targetUrl = clickView.getTag() instanceof String ? (String) clickView.getTag() : null;
        String buttonTargetUrl = "";
        if (adResponseEntity != null && !TextUtils.isEmpty(targetUrl) && DIRECT_DOWNLOAD_TAG.equals(targetUrl)) {
            buttonTargetUrl = adResponseEntity.getButtonTargetUrl();
        }
        if (adResponseEntity != null && TextUtils.isEmpty(buttonTargetUrl)) {
            buttonTargetUrl = adResponseEntity.getTargetUrl();
        }

        return buttonTargetUrl;
    }


    private void hasDownloadUrl(View clickView) {
        // Always passes isButtonClick false, so under download mode "2" this fallback always shows
        // the privacy dialog. With no download URL it searches the market, and a missing app is
        // caught and printed.
        if (adResponseEntity != null && adResponseEntity.getApp() != null && !TextUtils.isEmpty(adResponseEntity.getApp().getDownloadUrl())) {
            //应用下载
            download(clickView, false);
        } else {
            //市场搜索
            try {
                AppManagerUtils.startMarket(mContext, adResponseEntity.getApp().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void download(View clickView, boolean isButtonClick) {
        // The global download dialog setting chooses the path. "0" always downloads directly. "1"
        // downloads directly only when the network type value is 1 and otherwise shows the privacy
        // dialog.
        if ("0".equals(InitHelper.getInstance().getShow_download_dialog())) {
            startDownload();
        } else if ("1".equals(InitHelper.getInstance().getShow_download_dialog())) {
            if (NetworkUtils.getNetworkType().getValue() == 1) {
                startDownload();
            } else {
                showPriDialog();
            }
        } else if ("2".equals(InitHelper.getInstance().getShow_download_dialog())) {
            String clickTag = clickView.getTag() instanceof String ? (String) clickView.getTag() : null;
            // Mode "2" downloads directly only when all four hold: the tag is "button", the
            // network type value is 1, all five privacy fields are present, and the click came
            // from a creative view. Otherwise the dialog is shown.
            if (!TextUtils.isEmpty(clickTag) && TextUtils.equals(DIRECT_DOWNLOAD_TAG, clickTag) && NetworkUtils.getNetworkType().getValue() == 1
                    && !isPrivacyInfoEmpty() && isButtonClick
            ) {
                startDownload();
            } else {
                showPriDialog();
            }
        } else {
            // Any other setting value, null included, defers to the isDirectDownload flag.
            if (InitHelper.getInstance().isDirectDownload()) {
                startDownload();
            } else {
                showPriDialog();
            }
        }
    }

    private void launchMinProgram(View clickView) {
        if (adResponseEntity != null) {
            // Opens the mini program from the applet's original id and path. Success posts
            // deeplink success, and a failed result falls back to detail handling with its web and
            // download options.
            Applet applet = adResponseEntity.getApplet();
            AdUtils.launchMiniProgram(clickView.getContext(), applet.getOriginalId(), applet.getPath(), new LaunchMinProgramCallback() {
                @Override
                public void WXNotInstalled() {
                    Toast.makeText(clickView.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                    // When the host app is missing, a toast asks the user to install it, and a
                    // deeplink-fail event is posted without a reason code.
                    adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_FAIL);
                }

                @Override
                public void onResult(boolean success) {
                    if (success) {
                        adEventPost(AdEventType.AD_EVENT_TYPE_DEEPLINK_SUCCESS);
                    } else {
                        detailAdType(clickView);
                    }
                }
            });
        }
    }

    private boolean isPrivacyInfoEmpty() {
        // Reports non-empty only when version, permission list, privacy policy, download URL and
        // app name are all non-empty. A missing entity or app counts as empty.
        boolean empty = true;
        if (adResponseEntity != null) {
            AppBean app = adResponseEntity.getApp();
            if (app != null) {
                if (!TextUtils.isEmpty(app.getAppVersion())
                        && !TextUtils.isEmpty(app.getPermissionList())
                        && !TextUtils.isEmpty(app.getPrivacyPolicy())
                        && !TextUtils.isEmpty(app.getDownloadUrl())
                        && !TextUtils.isEmpty(app.getAppName()))
                    empty = false;
            }
        }
        return empty;
    }

    /**
     * 不弹框直接开始下载
     */
    private void startDownload() {
        try {
            String downloadUrl = adResponseEntity.getApp().getDownloadUrl();
            // A URL that does not start with "http" is logged and dropped with no toast; "https"
            // URLs pass this test.
            if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
                KMAdLogCat.e("非http开头的下载链接");
                return;
            }
            KMADToast.setToastStrShort(AdContextManager.getContext(), "开始下载：" + adResponseEntity.getApp().getAppName());
            KMAdLogCat.d1("直接下载");
            // The download manager gets the app's URL, icon, name and package, plus
            // downloadListener, which may still be null if none was set.
            AppDownloadManagerImpl.getInstance(AdContextManager.getContext()).startDownload(
                    adResponseEntity.getApp().getDownloadUrl(),
                    adResponseEntity.getApp().getAppIcon(),
                    adResponseEntity.getApp().getAppName(),
                    adResponseEntity.getApp().getPackageName(),
                    downloadListener);
        } catch (Exception e) {
            KMAdLogCat.e(e.toString());
        }
    }


    private void showPriDialog() {
        try {
            KMAdLogCat.d1("显示隐私弹框");
            // Hands the app's download and privacy details, and the slot's dialog type, to the
            // delegate activity's privacy dialog. A null app or slot throws, and the exception is
            // caught and logged.
            QMDelegateActivity.showPrivacyDialog(
                    adResponseEntity.getApp().getDownloadUrl(),
                    adResponseEntity.getApp().getAppName(),
                    adResponseEntity.getDescription(),
                    adResponseEntity.getApp().getAppSource(),
                    adResponseEntity.getApp().getAppIcon(),
                    adResponseEntity.getApp().getAppVersion(),
                    adResponseEntity.getApp().getPermissionList(),
                    adResponseEntity.getApp().getPrivacyPolicy(),
                    adResponseEntity.getApp().getPackageName(),
                    kmAdSlot.getDownloadDialogType(),
                    downloadListener,
                    new IDialogClickListener() {
                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void okClick() {
                            // Confirming only shows the start toast; cancelling does nothing.
                            KMADToast.setToastStrShort(AdContextManager.getContext(),
                                    "开始下载：" + adResponseEntity.getApp().getAppName());
                        }
                    });
        } catch (Exception e) {
            KMAdLogCat.e(e.toString());
        }
    }

    private void showDownDialog() {
        try {
            QMDelegateActivity.showNoramlDialog(
                    adResponseEntity.getApp().getDownloadUrl(),
                    adResponseEntity.getApp().getAppName(),
                    adResponseEntity.getApp().getAppSource(),
                    adResponseEntity.getApp().getAppIcon(),
                    adResponseEntity.getApp().getPackageName());
        } catch (Exception e) {
            KMAdLogCat.e(e.toString());
        }
    }


    /**
     * Event type strings handed to adEventPost; subclasses decide how they are reported.
     */
    public static class AdEventType {
        /**
         * 播放开始
         */
        public static final String AD_EVENT_TYPE_PLAY_START = "adplay";

        /**
         * 广告视频播放25%
         */
        public static final String AD_EVENT_TYPE_PLAYING_25 = "adplay25";

        /**
         * 广告视频播放50%
         */
        public static final String AD_EVENT_TYPE_PLAYING_50 = "adplay50";

        /**
         * 广告视频播放75%
         */
        public static final String AD_EVENT_TYPE_PLAYING_75 = "adplay75";

        /**
         * 广告视频播放结束
         */
        public static final String AD_EVENT_TYPE_PLAY_COMPLETE = "adplay100";

        /**
         * 激励视频激励点上报
         */
        public static final String AD_EVENT_TYPE_VIDEO_AWARD = "adaward";

        /**
         * 跳过视频
         */
        public static final String AD_EVENT_TYPE_VIDEO_SKIP = "adskip";

        /**
         * 广告打开
         */
        public static final String AD_EVENT_TYPE_WINDOW_SHOW = "windowshow";

        /**
         * 广告曝光
         */
        public static final String AD_EVENT_TYPE_EXPOSE = "adexpose";

        /**
         * 广告点击
         */
        public static final String AD_EVENT_TYPE_CLICK = "adclick";

        /**
         * 广告下载开始
         */
        public static final String AD_EVENT_TYPE_DOWNLOAD_START = "download";

        /**
         * 广告下载结束
         */
        public static final String AD_EVENT_TYPE_DOWNLOAD_END = "downloadsucc";

        /**
         * 广告安装结束
         */
        public static final String AD_EVENT_TYPE_INSTALL_END = "installsucc";

        /**
         * 广告安装开始
         */
        public static final String AD_EVENT_TYPE_INSTALL_START = "install";

        /**
         * 广告调起应用失败
         */
        public static final String AD_EVENT_TYPE_DEEPLINK_FAIL = "deeplinkfail";

        /**
         * 应用调起成功
         */
        public static final String AD_EVENT_TYPE_DEEPLINK_SUCCESS = "deeplinksucc";
    }

    /**
     * 将下载、安装回调转为广告事件上报
     */
    public static class DownloadListener implements com.dalsavel.mobad.ads.KMAppDownloadListener {
        /**
         * Held weakly so the ad can be collected while a download is still running. Callbacks that
         * arrive afterwards are dropped.
         */
        private WeakReference<NativeAdImpl> nativeAdWeakReference;

        public DownloadListener(NativeAdImpl nativeAd) {
            nativeAdWeakReference = new WeakReference<>(nativeAd);
        }

        /**
         * Progress, pause and failure callbacks post no ad events.
         */
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            //下载中会不断回调
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            //下载暂停会回调
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            //下载失败会回调
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            //下载完成会回调
            NativeAdImpl nativeAd = nativeAdWeakReference.get();
            // Download completion is reported as the download-end event only while the ad is still
            // reachable.
            if (nativeAd != null) {
                nativeAd.adEventPost(AdEventType.AD_EVENT_TYPE_DOWNLOAD_END);
            }
        }

        @Override
        public void onInstalled(String fileName) {
            //安装完成会回调
            NativeAdImpl nativeAd = nativeAdWeakReference.get();
            if (nativeAd != null) {
                nativeAd.adEventPost(AdEventType.AD_EVENT_TYPE_INSTALL_END);
            }
        }

        @Override
        public void onDownloadStart() {
            //download开始会回调
            NativeAdImpl nativeAd = nativeAdWeakReference.get();
            if (nativeAd != null) {
                nativeAd.adEventPost(AdEventType.AD_EVENT_TYPE_DOWNLOAD_START);
            }
        }

        @Override
        public void onInstallStart(String fileName) {
            //install开始 apk 开始安装回调
            NativeAdImpl nativeAd = nativeAdWeakReference.get();
            if (nativeAd != null) {
                nativeAd.adEventPost(AdEventType.AD_EVENT_TYPE_INSTALL_START);
            }
        }
    }


    /**
     * Subclasses report the given event type. The extras carry codes such as the deeplink failure
     * reasons "2" and "3".
     */
    public abstract void adEventPost(String eventType, String... extra);

    /**
     * Does nothing here; subclasses can override it.
     */
    public void thirdMonitorEventPost(String eventType) {

    }

}

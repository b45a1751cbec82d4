/*
 * Shows a reader replacement ad as an image that either pays coins after a reward video or leads
 * to a download or deeplink. setAdResponse wraps the response, setupViews takes the SelfOperatorAd
 * and its LowReplacementData from it, setupData inflates the layout once, and onAdBound wires the
 * clicks. An image click runs handleReplaceClick: the coin type chains requestRewardAd into
 * getRewardCoin, and the download type goes through handleDownloadType. coinReceived and coinEnded
 * last for the view's lifetime and block repeat coin requests. onDetachedFromWindow releases
 * resources and disposes any pending coin request.
 */
package com.torlebex.qmad.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.entity.LowReplacementData;
import com.torlebex.qmad.entity.SelfOperatorAd;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.base.AdPrivacyInfoView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.SplashAdUriMatchResult;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;

import java.io.File;
import java.util.HashMap;

import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper;
import unnamed.AdRewardHelper;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AdVipUtil;
import unnamed.AppContextHolder;
import unnamed.AppLauncher;
import unnamed.CacheDirUtil;
import unnamed.CoinRequest;
import unnamed.DeeplinkCallback;
import unnamed.DeeplinkRequest;
import unnamed.LoginDialogCallback;
import unnamed.LoginHelper;
import unnamed.ResponseObserver;
import unnamed.RewardCallback;
import unnamed.StatsReporter;
import unnamed.UriRouter;
import unnamed.UserManager;
import unnamed.ViewClickCallback;

/**
 * 自运营广告，用于阅读器，低价置换广告
 *
 */
public class SelfOperatorAdView extends ExpressBaseAdView {
    
    // 置换类型
    public static final String REPLACE_TYPE_COIN = "1";
    /**
     * handleReplaceClick compares the replace type from LowReplacementData against these two
     * values; any other value makes a click do nothing.
     */
    public static final String REPLACE_TYPE_DOWNLOAD = "2";
    public AdPrivacyInfoView privacyView;
    public SelfOperatorAd selfAd;
    public KMImageView adImage;
    public ViewGroup adRegion;
    public LowReplacementData replaceData;
    public View reportView;
    public ImageView watchVideoView,closeView;
    /**
     * These are the reward video report parameters passed to playRewardVideo. updateReportParams
     * rebuilds them each time setupViews runs.
     */
    public HashMap<String, String> reportParams;
    /**
     * Holds the in-flight coin request so that onDetachedFromWindow can dispose it.
     */
    public ResponseObserver<AdGetCoinResponse> coinObserver;
    /**
     * coinReceived becomes true after the first successful coin response, so later clicks only
     * show the already-received toast. viewInflated keeps setupData from inflating the layout
     * twice.
     */
    public boolean coinReceived,viewInflated;
    /**
     * Set when the coin request fails with the error code checked in onResponseError. Later clicks
     * then show the ended toast instead of requesting again.
     */
    public boolean coinEnded;
    public AdResponseWrapper responseWrapper;
    public SelfOperatorAdView(@NonNull Context context) {
        super(context);
    }

    public SelfOperatorAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfOperatorAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdResponse(@NonNull AdResponsePackage adResponsePackage, AdEntity adEntity) {
        // The wrapper is assigned before delegating, because setupViews reads responseWrapper and
        // would throw a NullPointerException if it were still null.
        responseWrapper = AdUtil.wrapResponse(adResponsePackage);
        super.setAdResponse(adResponsePackage,adEntity);
    }

    @Override
    public void playVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void setupViews() {
        selfAd = (SelfOperatorAd) responseWrapper.getQMAd();
        // The ad's extra info must carry a LowReplacementData under the key "data". onAdBound and
        // handleReplaceClick dereference replaceData without a null check.
        replaceData = (LowReplacementData) selfAd.getExtraInfo().get("data");
        // The reward parameters are rebuilt here because they depend on the coin amount in the
        // replaceData just loaded.
        updateReportParams();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_member_no_ad_pic;
    }

    @Override
    public void setupData() {
        // inflate attaches to this view (attachToRoot true), so a second call would add a
        // duplicate copy of the layout. The flag limits inflation to one time.
        if (!viewInflated) {
            View view =  LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
            bindViews(view);
            viewInflated=true;
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // The image is cleared with an empty URI. replaceData is dropped, so reportEvent and
        // getRewardCoin return early afterwards.
        adImage.setImageURI("");
        replaceData=null;
    }
    /**
     * Keeps the image at height = 1.6 × width inside the given bounds. For bounds of 500×1000, the
     * height is 800, which fits, giving 500×800. For 500×600, 800 exceeds 600, so the height
     * becomes 600 and the width becomes (int)(600/1.6) = 375. adImage must already be bound by
     * bindViews.
     */
    public final void adjustSize(int width, int height) {
        // 原始比例
        float ratio = 1.6f;
        // 检查宽高比是否符合限制
        int newWidth = width;
        // The cast truncates toward zero, so fractional pixels are dropped.
        int newHeight = (int) (width * ratio); // 初始高度按需调整

        if (newHeight > height) { // 如果高度超限，调整宽度
            newHeight = height;
            newWidth = (int) (height / ratio);
        }
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        // 设置缩放模式为fitXY
        adImage.setScaleType(ScalingUtils.ScaleType.FIT_XY);
        adImage.setLayoutParams(params);
        if (selfAd!=null){
            // The image is reloaded at the new size only once setupViews has set selfAd.
            adImage.setImageURI(selfAd.getImgUrl(), newWidth, newHeight);
        }
    }
    
    /**
     * Looks up each child by its id in the inflated layout. This must run before onAdBound or
     * adjustSize, which use these fields.
     */
    public final void bindViews(View view) {
        privacyView= view.findViewById(R.id.ad_privacy_view);
        adImage = view.findViewById(R.id.iv_ad_image);
        reportView=view.findViewById(R.id.ad_report);
        adRegion = view.findViewById(R.id.ad_region);
        watchVideoView=view.findViewById(R.id.ad_watch_reward_video);
        closeView=view.findViewById(R.id.ad_direct_close);
    }

    @Override
    public void onAdBound() {
        // Compliance info is shown only when the replacement carries a download URL. Otherwise the
        // privacy view is hidden.
        if (TextUtil.isNotEmpty(replaceData.getDownloadUrl())){
            privacyView.setVisibility(VISIBLE);
            privacyView.setData(selfAd.getComplianceInfo());
        } else {
            privacyView.setVisibility(GONE);
        }
        // 图片点击事件
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleReplaceClick();
                reportEvent("reader_lowprice_#_click");
            }
        });
        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad report dialog for this ad unit and scene. The other arguments are
                // fixed flags and empty strings.
                AdUtil.showAdReport(context,false,true,true,adEntity.getAdUnitId(),
                        "",adEntity.getScene(),false,"");
            }
        });
        // Only non-VIP users see the watch-video button, which plays a reward video at the chapter
        // free-ad position. Any exception is swallowed, including the ClassCastException thrown
        // when the context is not an Activity.
        if (!AdVipUtil.isVip()){
            watchVideoView.setVisibility(VISIBLE);
            watchVideoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AdRewardHelper.showRewardVideo((Activity) context, com.torlebex.qmad.qmsdk.config.Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD,null);
                    } catch (Exception e) {
                        //no code
                    }
                }
            });
        }else{
            watchVideoView.setVisibility(GONE);
        }
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close handler is notified only when an entity is bound. The reader view is
                // reset in every case.
                if (null!=adEntity) {
                    AdManager.getInstance().getAdCloseHandler().onCloseAd(adEntity.getAdUnitId(),adEntity.getScene());
                }
                UriRouter.getReaderService().resetReaderView();
            }
        });
        // The show event is reported once all listeners are in place, each time onAdBound runs.
        reportEvent("reader_lowprice_#_show");
    }
    
    /**
     * 处理广告点击
     */
    public final void handleReplaceClick() {
        // For the coin type, the checks run in order: already received, ended, then remaining
        // times ≤ 0. Each failing check shows its toast and stops. For example, with
        // getCoinTimes() = 0 and neither flag set, the count-limit toast appears and no video
        // plays.
        if (REPLACE_TYPE_COIN.equals(replaceData.getReplaceType())) {
            // 处理金币领取
            if (coinReceived) {
                SetToast.setNewToastIntShort(getContext(), getContext().getString(R.string.today_coin_has_received), Gravity.CENTER);
                return ;
            }
            if (coinEnded){
                SetToast.setNewToastIntShort(getContext(), getContext().getString(R.string.today_coin_receive_end), Gravity.CENTER);
                return ;
            }
            if (replaceData.getCoinTimes() <= 0) {
                SetToast.setNewToastIntShort(getContext(), getContext().getString(R.string.today_coin_receive_count_limit), Gravity.CENTER);
                return ;
            }
            requestRewardAd();
        } else if (REPLACE_TYPE_DOWNLOAD.equals(replaceData.getReplaceType())) {
            // 处理下载
            handleDownloadType();
        }
    }
    
    
    /**
     * 上报事件
     */
    public final void reportEvent(String eventId) {
        // Does nothing after releaseResources or before an entity is set. The statid field carries
        // the replace type.
        if (replaceData==null || adEntity == null){
            return ;
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("statid",replaceData.getReplaceType());
        map.put("adunitid",adEntity.getAdUnitId());
        map.put("abtestgroupid",adEntity.getAbTestGroupId());
        map.put("canarygroupid",adEntity.getCanaryGroupId());
        map.put("policyid",adEntity.getPolicy_ids());
        map.put("scene",adEntity.getScene());
        AdStatistics.track(eventId, map);
    }
    
    /**
     * 处理下载功能
     */
    public final void handleDownloadType() {
        // Only URIs with the download_addown prefix go to the in-app download. Anything else tries
        // the deeplink, and only if that fails, the web URL if it is present.
        if (TextUtil.isNotEmpty(replaceData.getDownloadUrl())
                && replaceData.getDownloadUrl().startsWith("freereader://download_addown")) {
            downloadFromUri(context, replaceData.getDownloadUrl());
        } else {
            openDeeplinkOrUrl(replaceData.getDeeplink(), new AdUtil.OpenCallback() {
                @Override
                public void onSuccess() {
                    // no code
                }

                @Override
                public void onError(Throwable e) {
                    if (!TextUtils.isEmpty(replaceData.getUrl())) {
                        AdLinkOpener.openUrl(AppContextHolder.getContext(), replaceData.getUrl());
                    }
                }
            });
        }
    }

    /**
     * 广告下载
     *
     * @param context     上下文
     * @param matchResult 下载链接匹配结果
     * @param path        download call back
     */
    public void downloadAd(final Context context, final SplashAdUriMatchResult matchResult, final String path) {
        // Does nothing after release. If the target package is installed, the app is launched
        // instead of downloaded.
        if (replaceData == null) {
            return;
        }
        // 先检测 app 是否已安装
        if (AppLauncher.isAppInstalled(AppContextHolder.getContext(), replaceData.getPackageName())) {
            AppLauncher.launchApp(context, replaceData.getPackageName());

        } else {
            // The cached APK name is derived from the matched URL through
            // FileUtil.getImageMD5FileName, so the same URL maps to the same file and a finished
            // download is installed directly.
            String localFilePath = CacheDirUtil.getDownloadDir(AppContextHolder.getContext()) + "/" + FileUtil.getImageMD5FileName(matchResult.getMatcherJson().url);
            File file = new File(localFilePath);
            if (file.exists()) {
                AppLauncher.installApk(AppContextHolder.getContext(), localFilePath);
                return;
            }
            // 下载逻辑写在回调方法中
            AdUtil.getInstance().prepareDownload(context, selfAd, new ViewClickCallback() {
                @Override
                public void onClick(View clickView) {
                    UriRouter.getDownloadService().startDownloadAd(context, matchResult.matcherJson.url, replaceData.getIconUrl(), matchResult.matcherJson.file_name, matchResult.matcherJson.call_back, path);
                }
            });
        }
    }

    public final void downloadFromUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Uri downloadUri = Uri.parse(uri);
        String path = downloadUri.getPath();
        // The download service's matcher decides whether the URI is an ad download. Non-ad URIs
        // are ignored.
        SplashAdUriMatchResult adMatcher = UriRouter.getDownloadService().getAdMatcher(downloadUri);
        boolean isAdFreeDown = adMatcher.isAdDownload;
        if (isAdFreeDown) {
            downloadAd(context, adMatcher, path);
        }
    }
    
    public final void openDeeplinkOrUrl(String deeplink, AdUtil.OpenCallback callback) {

        // An empty deeplink is reported through onError, so handleDownloadType can fall back to
        // the web URL.
        if (TextUtils.isEmpty(deeplink)) {
            if (null != callback) {
                callback.onError(new Throwable("deeplink is empty"));
            }
            return;
        }

        // Strings that URLUtil accepts as URLs go straight to openDeeplink. Others first try
        // AdUtil.tryOpenUri and fall back to openDeeplink on error, so the caller's onError fires
        // only after both attempts fail.
        if (URLUtil.isValidUrl(deeplink)) {
            openDeeplink(deeplink, callback);
        } else {
            AdUtil.tryOpenUri(
                    AppContextHolder.getContext(),
                    deeplink,
                    new AdUtil.OpenCallback() {
                        @Override
                        public void onSuccess() {
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            openDeeplink(deeplink, callback);
                        }
                    });
        }
    }

    public final void openDeeplink(String deeplink, AdUtil.OpenCallback callback) {
        // The empty check is repeated because this method is also called directly, not only
        // through openDeeplinkOrUrl.
        if (TextUtil.isEmpty(deeplink)) {
            if (null != callback) {
                callback.onError(new Throwable("deeplink is empty"));
            }
            return;
        }
        AdLinkOpener.openUri(AppContextHolder.getContext(), deeplink, new DeeplinkCallback() {
            @Override
            public void onFailed(@NonNull DeeplinkRequest deeplinkRequest, int errorCode) {
                if (null != callback) {
                    // The DeeplinkCallback failure code is folded into the Throwable message,
                    // because OpenCallback only takes a Throwable.
                    callback.onError(new Throwable("start uri failed: " + errorCode));
                }
            }

            @Override
            public void onSuccess(@NonNull DeeplinkRequest deeplinkRequest) {
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }
    
    
    // 获取激励视频金币
    private void getRewardCoin() {
        // Runs only after a successful reward video. It does nothing once replaceData or adEntity
        // has been cleared.
        if (null==replaceData || null==adEntity){
            return ;
        }
        coinObserver = new CoinRequest().requestCoin(replaceData.getCoinScene(),REPLACE_TYPE_COIN,"",0,adEntity.getAdUnitId()).subscribeWith(new ResponseObserver<AdGetCoinResponse>() {
            @Override
            public void doOnNext(AdGetCoinResponse response) {
                // The flag is set before anything else, so a crash later in this callback still
                // blocks a second claim.
                coinReceived=true;
                String totalCoin = response.getData().getCoin();
                // 未登录时弹出登录提示
                if (UserManager.getInstance().isVisitor() && getContext() instanceof BaseProjectActivity) {
                    LoginHelper.showLoginDialog((BaseProjectActivity)getContext(), totalCoin, new LoginDialogCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onLoginSuccess() {
                            SetToast.setNewToastIntShort(AppContextHolder.getContext(), String.format("金币已同步至当前账号+%s金币", totalCoin), Gravity.CENTER);
                        }

                        @Override
                        public void onNormalLoginClick() {
                        }

                        @Override
                        public void onOneClickLoginClick() {
                        }
                    });
                }
                // 显示toast
                AdUtil.showRewardToast(
                        getContext(),
                        String.format("领取成功<font color='#FFEB99'>+%s金币</font>", totalCoin),
                        "",
                        true, Gravity.CENTER,0
                );
                // adEntity may have been cleared while the request was in flight, so the remaining
                // steps stop here.
                if (adEntity==null){
                    return ;
                }
                // The remaining count is saved under a key chosen by ad unit: stop ad, scroll ad,
                // or chapter for any other unit. Exceptions are ignored so that the success event
                // below is still tracked.
                try {
                    int leaveTimes = response.getData().getLeaveTimes();//广告置换剩余领取次数
                    AdManager.getReplaceRewardManager().updateReplaceRewardRemainCount(adEntity.getAdUnitId(),leaveTimes);

                    if (Position.BOOK_STOP_AD.getAdUnitId().equals(adEntity.getAdUnitId())){
                        StatsReporter.saveRemainCount("REPLACEMENT_STOP", leaveTimes);
                    }else if(Position.BOOK_SCROLL_AD.getAdUnitId().equals(adEntity.getAdUnitId())){
                        StatsReporter.saveRemainCount("REPLACEMENT_SCROLL", leaveTimes);
                    }else{
                        StatsReporter.saveRemainCount("REPLACEMENT_CHAPTER", leaveTimes);
                    }
                } catch (Exception ignored) {
                }

                HashMap<String,String> map=new HashMap<>();
                map.put("siteid", "3");
                map.put("adunitid",adEntity.getAdUnitId());
                map.put("num",totalCoin);
                AdStatistics.track("everypages_getcoin_#_requestsucc",map);
            }

            @Override
            public void onNetError(@NonNull Throwable e) {
                super.onNetError(e);
                // A network failure shows only a retry toast, and no flags change.
                showToast(getResources().getString(R.string.net_connect_error_retry));
            }
            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                super.onResponseError(errors);
                if (null==adEntity){
                    return ;
                }
                // This error code marks the reward as ended and zeroes the remaining count under
                // the same per-unit keys used on success.
                if (errors.getCode()==25080001){
                    coinEnded=true;
                    AdManager.getReplaceRewardManager().updateReplaceRewardRemainCount(adEntity.getAdUnitId(),0);
                    if (Position.BOOK_STOP_AD.getAdUnitId().equals(adEntity.getAdUnitId())){
                        StatsReporter.saveRemainCount("REPLACEMENT_STOP", 0);
                    }else if(Position.BOOK_SCROLL_AD.getAdUnitId().equals(adEntity.getAdUnitId())){
                        StatsReporter.saveRemainCount("REPLACEMENT_SCROLL", 0);
                    }else{
                        StatsReporter.saveRemainCount("REPLACEMENT_CHAPTER", 0);
                    }
                }

                // The server's detail message is shown and the failure is tracked with its code.
                // Every response error takes this path, not only the ended code.
                showToast(errors.getDetail());
                HashMap<String,String> map=new HashMap<>();
                map.put("siteid","3");
                map.put("adunitid",adEntity.getAdUnitId());
                map.put("adecode",String.valueOf(errors.getCode()));
                AdStatistics.track("everypages_getcoin_#_requestfail",map);
            }
        });
    }

    public final void showToast(String message) {
        // The toast is skipped for empty messages and when the context is not a live Activity,
        // since responses can arrive after the Activity is destroyed.
        if (TextUtil.isNotEmpty(message) && getContext() instanceof Activity && !((Activity) getContext()).isDestroyed()) {
            SetToast.setNewToastIntShort(getContext(), message,  Gravity.CENTER);
        }
    }
    
    public final void requestRewardAd() {
        // The context must be an Activity, or the cast throws. Coins are requested only from
        // onSuccess. A failure shows its message only when that message is not empty.
        AdRewardHelper.playRewardVideo((Activity) context, new RewardCallback() {
            @Override
            public void onSuccess(int source, HashMap<String, String> map) {
                getRewardCoin();
            }

            @Override
            public void onError(int source, String errorMsg) {
                if (TextUtil.isNotEmpty(errorMsg)) {
                    SetToast.setNewToastIntShort(getContext(), errorMsg,  Gravity.CENTER);
                }
            }
        }, Position.REWARD_REPLACE_AD, reportParams);
    }
    
    /**
     * 更新上报参数
     */
    public final void updateReportParams() {
        // The old map is cleared before being dropped. When replaceData is null, reportParams
        // stays null.
        if (reportParams != null) {
            reportParams.clear();
            reportParams = null;
        }
        if (replaceData == null) {
            return;
        }
        reportParams = AdUtil.buildRewardParams("金币", String.valueOf(replaceData.getCoinAmount()));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resources are released first, then any pending coin request is disposed so its callbacks
        // no longer run against this detached view.
        releaseResources();
        if (null!=coinObserver && !coinObserver.isDisposed()){
            coinObserver.dispose();
            coinObserver=null;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        LogCat.d("xyz SelfOperatorAdView","onLayout");
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The image is resized before super.onMeasure so that the new layout params apply in this
        // same measure pass.
        adjustSize(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Runs a bidding ad load and then fetches the winning creatives. loadAd checks the placement id,
 * starts a 5000 ms timer countdown and asks for the ADX config. Config success builds a token on a
 * worker thread; config error or an empty config uses an empty token. Either way loadBidPrice asks
 * for a price and hands one priced wrapper to callback.onAdLoaded. loadAdxFeedAd later loads the
 * creatives through AdxListener, whose callbacks feed the AdWorkFlow and write the shared fields
 * adxFailed, rewardVideoAd and timedOut. init must run first because it creates adxHelper and
 * adNative, which every load step uses.
 */
package com.torlebex.qmad.adrequest.torlebex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.dalsavel.mobad.ads.IServerBiddingAdType;
import com.dalsavel.mobad.ads.KMADXAdListener;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.core.ssp.natives.NativeAdImpl;
import com.dalsavel.mobad.core.ssp.rewardvideo.RewardVideoDspImpl;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.BaiDuDefeatReportData;
import com.dalsavel.mobad.entity.PriceDataResponse;
import com.dalsavel.mobad.entity.bean.ConfigBean;
import com.dalsavel.mobad.util.WorkExecutor;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.AdxParams;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AdListProcessor;
import unnamed.AdLog;
import unnamed.AdDisplayable;
import unnamed.AdError2;
import unnamed.AdStatistics;
import unnamed.AdWorkFlow;
import unnamed.AdxHelper;
import unnamed.AppContext;
import unnamed.BiddingCallback;
import unnamed.FeedAdEntity;
import unnamed.GsonProvider;
import unnamed.RewardVideoAd2;
import unnamed.RewardVideoAdEntity;

/**
 * @Description 长尾广告模版
 */
@NBSInstrumented
public class QMExpressAd extends QMAd {
    public final static String TAG = "QMExpressAd";
    /**
     * Set by onRewardVideoAdLoad or by a successful reward server-bidding load, and played later
     * by showAd.
     */
    public RewardVideoAd2 rewardVideoAd;
    /**
     * Recomputed from the ad type before each slot is built and passed to the slot as the accepted
     * image size.
     */
    public int imageWidth, imageHeight;
    public AdxHelper adxHelper;
    /**
     * Cleared before each price request; set from bd_report or the no-fill error message in
     * AdxListener, set to true by reportAdxFail, and read through isAdxFailed.
     */
    public boolean adxFailed;
    public KMAdNative adNative;
    /**
     * An ADX error with this code is treated as a lost auction: the workflow gets a null result
     * instead of a load failure, and no interface-failure event is sent.
     */
    public static final String NO_FILL_ERROR_CODE = "200006";
    /**
     * Shared by both server-bidding paths: reset when a load starts and set by its timeout
     * runnable, so bidding callbacks that arrive late are ignored.
     */
    public boolean timedOut;

    public QMExpressAd(@NonNull Activity activity, @NonNull ViewGroup adContainer, @NonNull AdDataConfig adDataConfig) {
        super(activity, adContainer, adDataConfig);
    }

    @Override
    public void init() {
        // The parent init runs first, so activity and adConfig are available to the helper and the
        // native loader built here.
        super.init();
        adxHelper = new AdxHelper(activity, adConfig);
        adNative = getAdManager().createAdNative(AppContext.getContext());
    }

    @Override
    public void loadAd() {
        super.loadAd();
        //没有广告id，直接请求失败
        if (TextUtils.isEmpty(adConfig.getPlacementId())) {
            if (callback != null) {
                callback.onAdFailed(adConfig.getAdvertiser(), new AdError2(4628, "get-code-info的advcode为空"));
                return;
            }
        }
        // This countdown is stopped when a bid price arrives; loadBidPrice's callbacks check
        // timer.isTimeout() and drop results that come after it expires.
        if(timer != null){
            timer.startCountDown(5000);
        }
        //先请求adx配置，再请求出价
        loadAdxConfig();
    }

    /**
     * Sends a failure event with the placement id and the error code; any exception is swallowed
     * so statistics can't break the ad flow.
     */
    public final void reportInterfaceFail(String code) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("advcode", adConfig.getPlacementId());
            params.put("adecode", code);
            AdStatistics.onEvent("everypages_interface_#_fail", params);
        } catch (Exception e) {
        }
    }



    @Override
    public void showAd() {
        // Only reward video is shown from here, and only if a load callback has already stored
        // rewardVideoAd; otherwise the user sees a toast with a fixed error code.
        LogCat.d("PlayVideo", "激励视频调用showAd");
        //激励视频通过成员变量展示广告
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd();
        } else {
            SetToast.setToastStrShort(activity, "未知错误，请稍后重试，错误码=007");
        }
    }

    public void reportAdxFail(AdxParams adxParams) {
        Gson gson = GsonProvider.getInstance().getGson();
        // Serializes the params through the instrumented Gson call when the instance is a Gson,
        // which matches how loadAdxFeedAd builds its request body.
        String reportParams = !(gson instanceof Gson) ? gson.toJson(adxParams) : NBSGsonInstrumentation.toJson(gson, adxParams);
        // The flag is set before the report is sent and doesn't depend on the report's reply,
        // whose success callback does nothing.
        adxFailed = true;
        adNative.adxFailReport(reportParams, new KMAdNative.AdxOnePriceFailedListener() {
            @Override
            public void onSuccess(AdResponse adResponse) {
            }
        });
    }


    /**
     * @param adxParams adx请求参数
     * @param adWorkFlow 广告流程
     * @param refreshSeconds 刷新间隔，大于0时生效
     */
    public void loadAdxFeedAd(AdxParams adxParams, AdWorkFlow adWorkFlow, int refreshSeconds) {
        // Middle-page and chapter-end slots use screen width minus dp_24 and a 16:9 portrait
        // height. For example, a width of 1056 gives 1056*16/9 = 1877 after integer division.
        // Every other type uses full screen width and dp_64 height.
        boolean screenRowConfine = TextUtils.equals("middle_page", adConfig.getType()) || TextUtils.equals("chapter_end", adConfig.getType());
        if (!screenRowConfine) {
            this.imageWidth = KMScreenUtil.getScreenWidth(activity);
            this.imageHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_64);
        } else {
            this.imageWidth = KMScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp_24);
            imageHeight = (imageWidth * 16) / 9;
        }

        // Overwrites the slot that loadBidPrice stored, adding fetch delay, deep-link, muted
        // autoplay and autoplay policy settings. The download dialog type is "1" only when the
        // config says "1", and "0" otherwise.
        adSlot = new KMAdSlot.Builder()
                .setCodeId(adConfig.getPlacementId())//广告id
                .setFetchDelay(3000)
                .setSupportDeepLink(true)
                .setAutoPlayMuted(true)
                .setAdPosition(adConfig.getType())
                .setStatCode(adConfig.getStat_code())//统计用的唯一id
                .setAutoPlayPolicy(2)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdDownLoadDialogType(TextUtils.equals("1", AdUtil.getDownloadDialogConfig()) ? "1" :
                        "0")
                .build();
        //将Adx参数转为json
        Gson gson = GsonProvider.getInstance().getGson();
        String reportParams;
        if (!(gson instanceof Gson)) {
            reportParams = gson.toJson(adxParams);
        } else {
            reportParams = NBSGsonInstrumentation.toJson(gson, adxParams);
        }
        if (AppContext.isDebug) {
            LogCat.d("QMExpressAd_compareAd===> %1s %2s", "cacheList", " loadAdxData 参数" + reportParams);
        }

        // A new listener for each request ties its results to this call's workflow and refresh
        // interval.
        KMADXAdListener kmadxAdListener = new AdxListener(adWorkFlow, refreshSeconds);

        adNative.loadADXFeedAd(adSlot, reportParams, kmadxAdListener);
        // Logging only; a failure while building the log map is swallowed so the load already
        // started is unaffected.
        try {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("action", "loadAdxData " + adxParams.toString());
            AdLog.printParams(logTag, "BD_UNION_ID_EMPTY", params);
        } catch (Exception e) {
        }
    }

    public final void loadBidPrice(String token) {
        // Same size rule as loadAdxFeedAd, except that "inner" also gets the narrow 16:9 size
        // here.
        boolean screenRowConfine = TextUtils.equals("middle_page", adConfig.getType()) ||TextUtils.equals("inner", adConfig.getType())|| TextUtils.equals("chapter_end", adConfig.getType());
        if (!screenRowConfine) {
            this.imageWidth = KMScreenUtil.getScreenWidth(activity);
            this.imageHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_64);
        } else {
            this.imageWidth = KMScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp_24);
            imageHeight = (imageWidth * 16) / 9;
        }

        KMAdSlot adSlot = new KMAdSlot.Builder()
                .setCodeId(adConfig.getPlacementId())//广告id
                .setAdPosition(adConfig.getType())
                .setStatCode(adConfig.getStat_code())//统计用唯一id
                .setTokens(token)//adx token
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdDownLoadDialogType(TextUtils.equals("1", AdUtil.getDownloadDialogConfig()) ? "1" :
                        "0")
                .build();
        // Kept in the field so the slot, including the token, stays available on the instance.
        this.adSlot = adSlot;

        // Cleared before each price request so a flag left over from an earlier load isn't
        // reported for this one.
        adxFailed = false;
        adNative.loadAdxPrice(adSlot, new KMAdNative.BidPriceListener() {
            @Override
            public void onError(AdError adError) {
                //在timeout后但是还是失败
                if(timer != null){
                    // timer.onError runs before the timeout check, so the timer learns of every
                    // error, even one that arrives after expiry; only errors that arrive before
                    // expiry reach the callback.
                    timer.onError();
                }
                if (timer != null && timer.isTimeout()) {
                    return;
                }

                if (callback != null) {
                    AdLog.print(logTag,"BD_UNION_ID_EMPTY","get-bid-price onError  code="+adError.getCode()+",msg="+adError.getMessage());
                    // The SDK error code is passed where the advertiser is usually passed,
                    // together with the local code 4629.
                    callback.onAdFailed(adError.getCode(), new AdError2(4629, "返回错误"));
                }
            }

            @Override
            public void onLoadSuccess(PriceDataResponse priceDataResponse) {
                if (AppContext.isDebug) {
                    LogCat.d("compareAd===> ADX ad, at= %1s , p1= %2s  , p2= %3s", priceDataResponse.getAt(), priceDataResponse.getP1(), priceDataResponse.getP2());
                }
                //成功，停止计时
                if(timer != null){
                    // Stopping the countdown first means a price that arrives in time can't be
                    // overtaken by the timeout; a price that arrives after expiry is dropped by
                    // the next check.
                    timer.stopCountDown();
                }
                if (timer != null && timer.isTimeout()) {
                    return;
                }

                // Both p1 and request_id are required; without either the result is reported as a
                // failure with code 4630 and nothing is delivered.
                if (TextUtil.isEmpty(priceDataResponse.getP1()) || TextUtil.isEmpty(priceDataResponse.getRequest_id())) {
                    if (callback != null) {
                        callback.onAdFailed("adx", new AdError2(4630, "getBidPrice返回p1为空，或request_id为空"));
                    }
                    return;
                }
                List<AdResponseWrapper> entities = new ArrayList<>();
                AdResponseWrapper responseWrapper = new AdResponseWrapper(adConfig);
                try {
                    // at picks the price: "1" uses p1 and "2" uses p2. For example, at="2",
                    // p1="500", p2="300" gives an ECPM of "300". Any other at leaves the ECPM
                    // unset but still delivers the wrapper.
                    if (TextUtils.equals("1", priceDataResponse.getAt())) {
                        responseWrapper.setECPM(priceDataResponse.getP1());
                    } else if (TextUtils.equals("2", priceDataResponse.getAt())) {
                        responseWrapper.setECPM(priceDataResponse.getP2());
                    }
                    AdLog.print(logTag, "BD_UNION_ID_EMPTY","get-bid-price success: at="+priceDataResponse.getAt()+"p1="+priceDataResponse.getP1()+",p2="+priceDataResponse.getP2());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The full price response is attached so later steps can read the bid data from
                // the wrapper.
                responseWrapper.adxPriceResponse = priceDataResponse;
                entities.add(responseWrapper);
                callback.onAdLoaded(entities);

            }
        });
    }


    public void reportBaiDuDefeat(BaiDuDefeatReportData defeatData) {
        // adNative exists only after init, so the report is skipped if init hasn't run.
        if (adNative != null) {
            adNative.reportBaiDuDefeatAdInfo(defeatData);
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destoryAd() {
        // Destroy only logs; it releases no loader or listener.
        AdLog.print(logTag, "BD_UNION_ID_EMPTY","阅读器退出");
    }

    /**
     * Routes ADX load results to one AdWorkFlow. Feed and server-bidding lists pass through
     * AdListProcessor before delivery, and reward results are stored in the outer rewardVideoAd.
     */
    public class AdxListener implements KMADXAdListener {
        public AdWorkFlow workFlow;
        public int refreshSeconds;

        public AdxListener(AdWorkFlow adWorkFlow, int refreshSeconds) {
            this.workFlow = adWorkFlow;
            this.refreshSeconds = refreshSeconds;
        }

        @Override
        public void onError(AdError adError) {
            if (AppContext.isDebug) {
                LogCat.d("compareAd===> QM get ad loadError , code= %1s , message= %2s ", adError.getCode(), adError.getMessage());
            }
            // No fill is handled as a lost auction, not as an error. The log records whether the
            // activity was already closing, adxFailed becomes true only when the message is "1"
            // (it is left unchanged when the message is empty), and the workflow gets a null
            // result.
            if (NO_FILL_ERROR_CODE.equals(adError.getCode())) {
                if (workFlow != null) {
                    try {
                        //记录竞败时activity是否已关闭
                        boolean aBoolean = activity == null || activity.isFinishing() || activity.isDestroyed();
                        HashMap<String, String> st = new HashMap<>(1);
                        st.put("action", " adx竞败 activity 是否关闭 " + aBoolean);
                        st.put("action1", "adworkflow=" + workFlow.hashCode() );
                        AdLog.printParams("QMExpressAd", "onError", st);

                        //如果竞败、增加adxFailed 标识位
                        if(!TextUtil.isEmpty(adError.getMessage())){
                            adxFailed = "1".equals(adError.getMessage());
                        }
                    } catch (Exception e) {
                    }
                    workFlow.onLoadResult(null);

                }
                return;
            }
            // Any other code is counted as an interface failure and ends the workflow with
            // onLoadFail.
            reportInterfaceFail(adError.getCode());
            if (workFlow != null) {
                workFlow.onLoadFail();
            }
        }

        /**
         * @param list 加载到的信息流广告
         */
        @Override
        public void onFeedAdLoad(List<KMFeedAd> list) {
            if (AppContext.isDebug) {
                LogCat.d("compareAd===> QM ad %1s", list.isEmpty() ? "dsp" : "s2s");
            }
            if (!list.isEmpty()) {
                //根据bd_report更新竞败标识
                adxFailed = TextUtils.equals("1", ((NativeAdImpl) list.get(0)).getResponse().getBd_report());
                List<AdResponseWrapper> temp2 = new ArrayList<AdResponseWrapper>(2);
                for (KMFeedAd item : list) {

                    AdResponseWrapper wrapper = new AdResponseWrapper(QMExpressAd.this, adConfig, new FeedAdEntity(item, adConfig));

                    // A positive refresh interval from the request overrides each wrapper's
                    // configured interval; zero or less keeps the configured one.
                    if (refreshSeconds > 0) {
                        wrapper.getAdDataConfig().setRefreshSeconds(refreshSeconds + "");
                    }
                    temp2.add(wrapper);
                    if (AppContext.isDebug) {
                        LogCat.d("compareAd===> dsp ad succ, advertiser= %1s ecpm= %2s", ((NativeAdImpl) item).getResponse().getAdvertiser(), item.getECPM());
                    }
                }

                // The processor works on Object arrays with the list at index 0. If filtering
                // removes every ad, the workflow gets onLoadFail instead of an empty result.
                Object[] param = new Object[1];
                param[0] = temp2;
                Object[] result = AdListProcessor.getInstance().preProcess(param);
                Object[] filterList = AdListProcessor.getInstance().postProcess(result);

                if (((List) filterList[0]).size() > 0) {
                    if (workFlow != null) {
                        workFlow.onLoadResult((List) filterList[0]);
                    }
                } else {
                    if (workFlow != null) {
                        workFlow.onLoadFail();
                    }
                }
            }

        }

        @Override
        public void onRewardVideoAdLoad(IDspRewardVideoAd kmRewardVideoAd) {
            LogCat.d("PlayVideo", "dsp激励视频请求成功");
            if (workFlow != null) {
                // The stored ad and its display listener exist only when a workflow is attached;
                // the callback is cast to AdDisplayable, so it must implement that type.
                adxFailed = TextUtils.equals("1", ((RewardVideoDspImpl) kmRewardVideoAd).getBdReport());
                rewardVideoAd = new RewardVideoAdEntity(activity, kmRewardVideoAd, adConfig);
                rewardVideoAd.setDisplayListener((AdDisplayable) callback);
                AdResponseWrapper adResponseWrapper = new AdResponseWrapper(QMExpressAd.this);
                // getECPM is turned into a string because the wrapper takes the ECPM as text.
                adResponseWrapper.setECPM(kmRewardVideoAd.getECPM() + "");

                workFlow.onLoadResult(Collections.singletonList(adResponseWrapper));
            }
        }

        @Override
        public void onRewardVideoBiddingAdLoad(final IServerBiddingAdType biddingAd) {
            // Cleared before the 3000 ms timeout is posted. If the timeout fires first, the
            // workflow gets onLoadFail, a failure event is sent, and later bidding callbacks
            // return early.
            timedOut = false;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppContext.isDebug) {
                        LogCat.d("compareAd===> S2S reward ad timeout ");
                    }
                    timedOut = true;
                    if (workFlow != null) {
                        workFlow.onLoadFail();
                    }
                    try{
                        HashMap<String, String> params = new HashMap<>();
                        params.put("adtype", biddingAd.getAdvertiser());
                        params.put("adecode", "3000056");
                        AdStatistics.onEvent("everypages_interface_#_fail",params);
                    }catch (Exception e){

                    }
                    //超时打印异常
                    AdLog.print(logTag, "BD_UNION_ID_EMPTY","s2s广告请求3s超时");
                }
            }, 3000);
            AdUtil.generateSn();
            // The lost-auction flag comes from the bidding response before the creative load
            // starts.
            adxFailed = TextUtils.equals("1", biddingAd.getBd_report());
            adxHelper.loadServerBiddingAd(biddingAd, new BiddingCallback<RewardVideoAd2>() {
                @Override
                public void onFail(String type, AdError2 error) {
                    if (AppContext.isDebug) {
                        LogCat.d("compareAd===> S2S ad loadError, code= %1s message= %2s", error.getCode(), error.getMessage());
                    }
                    if (timedOut) {
                        return;
                    }
                    AdLog.print(logTag, "BD_UNION_ID_EMPTY", "onError type="+type+",errorCode="+error.getCode()+",errorMsg="+error.getMessage());
                    // Removing every pending message on this handler cancels the timeout, so a
                    // load that has already failed isn't also reported as timed out.
                    handler.removeCallbacksAndMessages(null);
                    if (workFlow != null) {
                        workFlow.onLoadFail();
                    }
                }

                @Override
                public void onSuccess(RewardVideoAd2 nativeAd2) {
                    if (timedOut) {
                        return;
                    }
                    // Stored only if the load finished before the timeout, so showAd plays this
                    // bidding ad.
                    rewardVideoAd = nativeAd2;

                    rewardVideoAd.setDisplayListener((AdDisplayable) callback);
                    AdLog.print(logTag, "BD_UNION_ID_EMPTY", "onBiddingSuccess");
                    handler.removeCallbacksAndMessages(null);
                    AdResponseWrapper responseWrapper = new AdResponseWrapper(QMExpressAd.this);
                    // The ECPM is the settlement price from the bidding response, not a price from
                    // the loaded ad, and the bidding data travels with the wrapper.
                    responseWrapper.setECPM(biddingAd.getSettlementPrice());
                    responseWrapper.setServerBiddingData(biddingAd);
                    List<AdResponseWrapper> entities = new ArrayList<>(2);
                    entities.add(responseWrapper);
                    if (workFlow != null) {
                        workFlow.onLoadResult(entities);
                    }
                }
            });
        }

        @Override
        public void onServerBiddingAdLoad(final IServerBiddingAdType biddingAd) {

            // Same timeout pattern as the reward path, but with a 6000 ms limit and no failure
            // statistics event.
            timedOut = false;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppContext.isDebug) {
                        LogCat.d("compareAd===> S2S ad timeout ");
                    }
                    timedOut = true;
                    if (workFlow != null) {
                        workFlow.onLoadFail();
                    }
                    //超时打印异常
                    AdLog.print(logTag, "BD_UNION_ID_EMPTY","s2s广告请求6s超时");
                }
            }, 6000);
            AdUtil.generateSn();
            adxHelper.loadServerBiddingAd(biddingAd, new BiddingCallback<List<AdResponseWrapper>>() {
                @Override
                public void onFail(String type, AdError2 error) {
                    if (AppContext.isDebug) {
                        LogCat.d("compareAd===> S2S ad loadError, code= %1s message= %2s", error.getCode(), error.getMessage());
                    }
                    if (timedOut) {
                        return;
                    }
                    AdLog.print(logTag, "BD_UNION_ID_EMPTY", "onError type="+type+",errorCode="+error.getCode()+",errorMsg="+error.getMessage());
                    handler.removeCallbacksAndMessages(null);
                    if (workFlow != null) {
                        workFlow.onLoadFail();
                    }
                }

                @Override
                public void onSuccess(List<AdResponseWrapper> entityList) {
                    if (timedOut) {
                        return;
                    }
                    AdLog.print(logTag, "BD_UNION_ID_EMPTY", "onBiddingSuccess");
                    handler.removeCallbacksAndMessages(null);
                    //S2S的广告ecpm为结算价
                    for (AdResponseWrapper adResponseWrapper : entityList) {
                        // Every wrapper in the list gets the same settlement price and bidding
                        // data.
                        adResponseWrapper.setECPM(biddingAd.getSettlementPrice());
                        adResponseWrapper.setServerBiddingData(biddingAd);
                        //服务端请求参数中的刷新间隔透传，若大于0，刷新间隔以此值为准
                        if (refreshSeconds > 0) {
                            adResponseWrapper.getAdDataConfig().setRefreshSeconds(refreshSeconds + "");
                        }
                    }

                    Object[] param = new Object[1];
                    param[0] = entityList;
                    Object[] result = AdListProcessor.getInstance().preProcess(param);
                    Object[] filterList = AdListProcessor.getInstance().postProcess(result);
                    // Delivered only if filtering leaves at least one ad and a workflow is
                    // attached; an empty filtered list ends with onLoadFail.
                    if (((List) filterList[0]).size() > 0 && workFlow != null) {
                        workFlow.onLoadResult((List) filterList[0]);
                    } else if(workFlow != null) {
                        workFlow.onLoadFail();
                    }
                }
            });
        }
    }

    /**
     * Returns whatever the last callback or reportAdxFail wrote; it is false straight after a
     * price request starts.
     */
    public boolean isAdxFailed() {
        return adxFailed;
    }


    public final void loadAdxConfig() {
        // First step of loadAd. A config error, a null list or an empty list all continue with an
        // empty token, so a price request is always made.
        adNative.getAdxConfig(adConfig.getPlacementId(), new KMAdNative.AdxConfigListener() {
            @Override
            public void onError(AdError adError) {
                AdLog.print(logTag,"BD_UNION_ID_EMPTY","get-code-info onError（code="+adError.getCode()+",msg="+adError.getMessage());
                loadBidPrice("");
            }

            @Override
            public void onSuccess(final List<ConfigBean.AdxConfig> configs) {
                if (null != configs && !configs.isEmpty()) {
                    // Token building runs on WorkExecutor, so loadBidPrice is then called from
                    // that worker thread rather than from the config callback.
                    WorkExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final String token = adxHelper.getTokens(configs);
                            AdLog.print(logTag, "BD_UNION_ID_EMPTY", "获取token: "+token);
                            loadBidPrice(token);
                        }
                    });
                }else{
                    AdLog.print(logTag,"BD_UNION_ID_EMPTY","adx config为空");
                    loadBidPrice("");
                }
            }
        });
    }

}

/*
 * Process-wide singleton that fetches one reward video ad over HTTP and passes it to the caller's
 * listener. loadRewardVideoAd builds a GET URL from the slot's URL, or a default, plus a gender
 * parameter. On success it repackages the single ad from the old response format into an
 * AdResponse, wrapped by RewardVideoImpl. Missing data becomes error 300006, and request failures
 * pass their own code and message through. A connectivity receiver can be registered and
 * unregistered through a flag that keeps it registered at most once.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdResponseOld;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.QMData;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoLoadManager {
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RewardVideoLoadManager mRewardVideoLoadManager;
    private Context mContext;
    private AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private RewardVideoLoadManager(Context context) {
        // Keeps the application context so that no Activity is held; a null argument falls back to
        // AdContextManager.
        mContext = context == null ? AdContextManager.getContext() : context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static RewardVideoLoadManager getInstance(Context context) {
        if (mRewardVideoLoadManager == null) {
            synchronized (RewardVideoLoadManager.class) {
                if (mRewardVideoLoadManager == null)
                    mRewardVideoLoadManager = new RewardVideoLoadManager(context);
            }
        }
        return mRewardVideoLoadManager;
    }

    private void registerReceiver() {
        // The flag makes repeated calls register the receiver only once; registration exceptions
        // are swallowed.
        if (!atomicBoolean.get()) {
            atomicBoolean.set(true);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                mContext.registerReceiver(broadcastReceiver, intentFilter);
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterReceiver() {
        // Unregisters only while the flag says the receiver is registered, so a double unregister
        // is skipped.
        if (atomicBoolean.get()) {
            atomicBoolean.set(false);
            try {
                mContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception ignore) {
            }
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only connectivity changes are handled; any other action is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkUtils.getNetworkType().getValue();
            }
        }
    };

    /**
     * 获取普通激励视频
     *
     * @param kmAdSlot 信息配置
     * @param listener 监听
     */
    public void loadRewardVideoAd(KMAdSlot kmAdSlot, @NonNull KMAdNative.RewardVideoAdListener listener) {
        KMAdLogCat.i("loadRewardVideoAd", "load reward  KMAdSlot" + kmAdSlot);
        // Reads the slot before anything else, so kmAdSlot must not be null.
        String majiaBaoRewardVideoUrl = kmAdSlot.getmMajiaBaoRewardVideoUrl();
        if (TextUtils.isEmpty(majiaBaoRewardVideoUrl))
            majiaBaoRewardVideoUrl = "https://ads-api.example/api/v1/encourage-ads";
        // The gender value is appended as a query parameter, e.g. a base URL u and gender 1 give
        // "u?gender=1".
        OkhttpUtils.getInstance().getRequest(majiaBaoRewardVideoUrl + "?gender=" + InitHelper.getInstance().getGender(), new OkhttpUtils.NetCallBack<QMData<AdResponseOld>>() {
            @Override
            public void success(QMData<AdResponseOld> data) {
                // Succeeds only when the wrapper, its data and its ad are all non-null; otherwise
                // the listener gets error 300006.
                if (data != null && data.getData() != null && data.getData().getAds() != null) {
                    AdResponse adResponse = new AdResponse();
                    List<AdSelfOperateEntity> list = new ArrayList<>();
                    // The old format carries a single ad, so it becomes a one-element list; the
                    // tag id comes from that ad's id, and the slot is attached with zhiKe set.
                    list.add(data.getData().getAds());
                    adResponse.setAdsList(list);
                    adResponse.setTagId(data.getData().getAds().getId());
                    adResponse.setKmAdSlot(kmAdSlot);
                    adResponse.setZhiKe(true);

                    RewardVideoImpl iRewardVideoAd = new RewardVideoImpl(adResponse);

                    KMAdLogCat.i("loadRewardVideoAd", "拉取激励视频成功");
                    if (listener != null) {
                        listener.onRewardVideoAdLoad(iRewardVideoAd);
                    }
                } else {
                    KMAdLogCat.i("loadRewardVideoAd", "拉取激励视频成功 失败");
                    if (listener != null) {
                        listener.onError(new AdError(300006, "拉取激励视频数据为空"));
                    }
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                KMAdLogCat.i("loadRewardVideoAd  error code" + errorCode, errorMsg);
                if (listener != null) {
                    // The request's error code and message are passed through unchanged.
                    listener.onError(new AdError(errorCode, errorMsg));
                }
            }
        });
    }

    @Override
    public void finalize() throws Throwable {
        // Only delegates to the superclass and adds no cleanup of its own.
        super.finalize();
    }
}

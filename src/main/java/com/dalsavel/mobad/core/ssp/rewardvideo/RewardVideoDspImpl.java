/*
 * Wraps one AdResponse as an IDspRewardVideoAd. Most getters read the response directly; a few
 * fall back to "" or 0 on null or on exceptions. showAD must be called on the main thread, and it
 * launches RewardVideoDspActivity at most once per instance. The launch sends the response as Gson
 * JSON in the "ad" extra and the interaction listener through a static field on the activity. Call
 * setRewardAdInteractionListener before showAD, since the listener is copied at launch time.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.bean.VideoBean;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述：激励广告
 */
@NBSInstrumented
public class RewardVideoDspImpl implements IDspRewardVideoAd {

    private KMAppDownloadListener kmAppDownloadListener;
    private RewardAdInteractionListener rewardAdInteractionListener;
    private AdResponse adVideoEntity;

    /**
     * Becomes true on the first accepted showAD, after which later calls do nothing. It is never
     * reset.
     */
    private AtomicBoolean show = new AtomicBoolean(false);

    public RewardVideoDspImpl(AdResponse response) {
        adVideoEntity = response;
    }

    /**
     * Returns "" when the wrapper was built with a null response, instead of throwing.
     */
    public String getBdReport() {
        if (adVideoEntity != null) {
            return adVideoEntity.getBdReport();
        }
        return "";
    }

    @Override
    public String getAdvertiser() {
        return adVideoEntity.getAdvertiser();
    }

    @Override
    public void setDownloadListener(KMAppDownloadListener downloadListener) {
        kmAppDownloadListener = downloadListener;
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public int getECPM() {
        // Any exception, such as a null response, leaves the price at 0.
        int price = 0;
        try {
            price = adVideoEntity.getSettlementPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public String getUnionId() {
        return adVideoEntity.getTagId();
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public int getInteractionType() {
        int type = 0;
        try {
            // The type string is parsed as an int. Null ads, a null string or text like "abc" all
            // yield 0, while "2" yields 2.
            type = Integer.parseInt(adVideoEntity.getAds().getInteractionType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public String getVideoUrl() {
        if (adVideoEntity != null) {
            return adVideoEntity.getVideoUrl();
        }
        return "";
    }

    @Override
    public boolean isVerticalMode() {
        boolean result = false;
        if (adVideoEntity.getAds() != null && adVideoEntity.getAds().getVideo() != null) {
            VideoBean videoBean = adVideoEntity.getAds().getVideo();
            int borderWidth = videoBean.getCoverWidth();
            int borderHeight = videoBean.getCoverHeight();
            // Only a cover strictly taller than wide counts as vertical. For example, 720x1280
            // gives true, while 1080x1080 or missing video data gives false.
            if (borderHeight > borderWidth) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void setShowDownLoadBar(boolean show) {

    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener interactionListener) {
        rewardAdInteractionListener = interactionListener;
    }

    @Override
    public void showAD(Activity activity) {
        // A null activity returns before the flag is set, so a later call with a real activity can
        // still launch.
        if (activity == null) {
            KMAdLogCat.e("loadRewardVideoAd", "activity 不能为空 或者finish");
            return;
        }
        // Calling off the main thread throws before the flag is touched, so a retry from the main
        // thread still works.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("不能在子线程调用 TTRewardVideoAd.showRewardVideoAd");
        }

        // Reading and then setting the flag is only a single-launch guard because every call
        // reaching here is on the main thread.
        if (!show.get()) {
            show.set(true);
            startRewardActivity(activity);
        }
    }

    public void startRewardActivity(final Activity activity) {
        // showAD never passes null, but a direct call with null falls back to the context from
        // AdContextManager.
        final Context context = activity != null ? activity : AdContextManager.getContext();
        // The listener is stored in a static field on the activity class, so each launch replaces
        // the one set by any earlier instance.
        RewardVideoDspActivity.rewardAdInteractionListener = rewardAdInteractionListener;
        final Intent intent = new Intent(context, RewardVideoDspActivity.class);
        final boolean fromWhere = !(context instanceof Activity);

        // NEW_TASK is always added, which lets the start work even when the context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The whole response goes across as a JSON string under the "ad" key, serialized through
        // the instrumentation wrapper around Gson.
        intent.putExtra("ad", NBSGsonInstrumentation.toJson(new Gson(), adVideoEntity));
        // Both callbacks are empty, so neither a successful start nor a failed one is reported
        // back to this class.
        AppManagerUtils.startActivity(context, intent, new AppManagerUtils.StartActivityListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }
}

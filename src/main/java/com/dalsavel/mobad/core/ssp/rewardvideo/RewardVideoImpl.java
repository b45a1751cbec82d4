/*
 * Wraps one ad response as a reward video ad that the caller can query and show. The constructor
 * takes the ad entity from the response, or an empty entity if there is none. The getters read
 * book, video and id data from that entity, and showAD opens RewardVideoDspActivity with the whole
 * response serialized to JSON. showAD must run on the main thread and opens the activity at most
 * once per instance. The interaction listener reaches the activity through a static field, so it
 * must be set before showing.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.dalsavel.mobad.ads.IKMZKRewardVideoAd;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.BookEntitys;
import com.dalsavel.mobad.entity.bean.VideoBean;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.concurrent.atomic.AtomicBoolean;

@NBSInstrumented
public class RewardVideoImpl implements IKMZKRewardVideoAd {
    /**
     * Set on the first successful showAD and never cleared, so later calls do nothing.
     */
    private AtomicBoolean show = new AtomicBoolean(false);
    private AdResponse adVideoEntity;
    private AdSelfOperateEntity adSelfOperate;
    private IDspRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;
    private KMAppDownloadListener kmAppDownloadListener;

    /**
     * After construction adSelfOperate is never null: a null response, or one without ads, falls
     * back to an empty entity.
     */
    public RewardVideoImpl(AdResponse ad) {
        this.adVideoEntity = ad;
        if (adVideoEntity != null) {
            adSelfOperate = adVideoEntity.getAds();
        }
        if (adSelfOperate == null) {
            adSelfOperate = new AdSelfOperateEntity();
        }
    }

    @Override
    public String getBookJson() {
        // Copies the six book fields into a BookEntitys and serializes it with Gson; returns ""
        // when there is no book.
        if (adSelfOperate != null && adSelfOperate.getBook() != null) {
            BookEntitys bookEntitys = new BookEntitys(adSelfOperate.getBook().getBookAuthor(), adSelfOperate.getBook().getBookId(), adSelfOperate.getBook().getBookType(), adSelfOperate.getBook().getBookImageLink(),
                    adSelfOperate.getBook().getBookName(), adSelfOperate.getBook().getBookLastChapterId()
            );
            return NBSGsonInstrumentation.toJson(new Gson(), bookEntitys);
        }
        return "";
    }

    @Override
    public String getId() {
        if (adVideoEntity != null && adSelfOperate != null) {
            // Request id and cid joined by a comma, e.g. "req1" and 42 give "req1,42".
            return adVideoEntity.getRequestId() + "," + adSelfOperate.getCid();
        }
        return "";
    }

    @Override
    public String getVideoUrl() {
        // Returns "" when there is no response or no video.
        if (adVideoEntity != null && adSelfOperate.getVideo() != null && adSelfOperate.getVideo() != null) {
            return adSelfOperate.getVideo().getVideoUrl();
        }
        return "";
    }

    @Override
    public String getUnionId() {
        return "";
    }

    @Override
    public boolean isVerticalMode() {
        VideoBean video = adSelfOperate.getVideo();
        int coverWidth = video.getCoverWidth();
        int coverHeight = video.getCoverHeight();
        // A cover of 720 wide by 1280 high gives true; a square cover counts as horizontal.
        return coverHeight > coverWidth;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getECPM() {
        return 0;
    }

    @Override
    public String getAdvertiser() {
        // Fixed advertiser name for every instance.
        return "torlebex";
    }

    @Override
    public void setIs_in_shelf(String is_in_shelf) {
        // Ignored when there is no response or no book, so the shelf flag is only stored on an
        // existing book.
        if (adVideoEntity != null && adSelfOperate.getBook() != null) {
            adSelfOperate.getBook().setIs_in_shelf(is_in_shelf);
        }
    }

    @Override
    public void showAD(Activity activity) {
        // A null activity is only logged, and the show flag stays false, so a later call with a
        // valid activity can still show.
        if (activity == null) {
            KMAdLogCat.e("loadRewardVideoAd", "activity 不能为空 或者finish");
        } else {
            // Throws before the flag is touched, so a call from the wrong thread does not use up
            // the single show.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("不能在子线程调用 showRewardVideoAd");
            }
            if (!show.get()) {
                show.set(true);
                startRewardActivity(activity);
            }
        }
    }

    /**
     * Also falls back to the application context when the activity is null; calling this directly
     * skips the show flag.
     */
    public void startRewardActivity(Activity activity) {
        Context context = activity==null? AdContextManager.getContext():activity;
        // Static handoff: the listener of the instance started most recently is the one the
        // activity sees.
        RewardVideoDspActivity.rewardAdInteractionListener = rewardAdInteractionListener;
        Intent intent = new Intent(context, RewardVideoDspActivity.class);
        boolean isAd = context instanceof Activity;
        // NEW_TASK is required when starting from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ad", NBSGsonInstrumentation.toJson(new Gson(), adVideoEntity));
        // Both callbacks are empty, so whether the start succeeds is not passed on to the ad
        // listener.
        AppManagerUtils.startActivity(context, intent, new AppManagerUtils.StartActivityListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }


    /**
     * The listener is only copied when the activity is started, so it must be set before showAD.
     */
    @Override
    public void setRewardAdInteractionListener(IDspRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener) {
        this.rewardAdInteractionListener = rewardAdInteractionListener;
    }

    @Override
    public void setDownloadListener(KMAppDownloadListener kmAppDownloadListener) {
        this.kmAppDownloadListener = kmAppDownloadListener;
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
    }

}

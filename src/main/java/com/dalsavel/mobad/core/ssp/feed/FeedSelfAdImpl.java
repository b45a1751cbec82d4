/*
 * Runs a feed ad for self-operated responses, which creates a QMMediaView when the pattern type is
 * 5 and plays it once views are registered. adEventPost sends click, expose and download events to
 * AdEventMonitor, then calls thirdMonitorEventPost, which runs the base hook and fires the event's
 * third-party URLs exactly as the response delivered them. No touch or progress data is collected
 * and no macros are replaced, and several interface methods, such as stopVideo,
 * sendPriceNotification and setVideoMute, have empty bodies.
 */
package com.dalsavel.mobad.core.ssp.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.adlog.AdEventMonitor;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.ads.KMNativeAd;
import com.dalsavel.mobad.core.ssp.natives.NativeAdImpl;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.video.videoplayer.utils.CommonUtil;
import com.dalsavel.video.videoplayer.video.QMMediaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedSelfAdImpl extends NativeAdImpl implements KMFeedAd {

    /**
     * Non-null only when the pattern type is 5; every video method here checks for null before
     * using it.
     */
    public QMMediaView mediaView;

    public FeedSelfAdImpl(Context context, KMAdSlot mKMAdSlot, AdResponse adResponseBean) {
        super(context, mKMAdSlot, adResponseBean);
        if (getAdPatternType() == 5) {
            mediaView = new QMMediaView(mContext);
            mediaView.setVideoBean(adResponseBean.getAds());
            mediaView.setKmAdSlot(mKMAdSlot);
        }
        setDownloadListener(new DownloadListener(this));
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View dislikeView, final KMNativeAd.AdInteractionListener listener) {
        super.registerViewForInteraction(container, clickViews, creativeViews, dislikeView, listener);

        if (mediaView != null) {
            mediaView.playVideo();
        }
    }

    @Override
    public void startVideo() {
        if (mediaView != null) {
            mediaView.startPlayLogic();
        }
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void pauseVideo() {
        if (mediaView != null) {
            mediaView.onVideoPause();
        }
    }

    @Override
    public void resumeVideo() {
        if (mediaView != null) {
            mediaView.onVideoResume();
        }
    }

    @Override
    public void setVideoAdListener(KMFeedAd.VideoAdListener listener) {
        if (mediaView != null) {
            mediaView.setVideoAdListener(listener);
        }
    }

    @Override
    public View getVideoView() {
        return mediaView;
    }

    @Override
    public void sendPriceNotification(String message, String price, String convertSspCode) {
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public void setVideoMute(boolean mute) {
    }

    @Override
    public void sendBigDataReport(String event) {
    }

    /**
     * 三方上报
     */
    @Override
    public void thirdMonitorEventPost(String event) {
        super.thirdMonitorEventPost(event);
        monitorReport(event);
    }

    /**
     * Sends the URLs unchanged, with no macro replacement; null ads or an unrecognised event leave
     * the list empty, so nothing is sent.
     */
    private void monitorReport(String event) {
        List<String> urls = new ArrayList();
        if (mAdResponse.getAds() != null) {
            AdSelfOperateEntity adSelfOperateEntity = mAdResponse.getAds();
            if ("adclick".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdClick();
            } else if ("adexpose".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdExpose();
            } else if ("download".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdDownloadStart();
            } else if ("deeplinksucc".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdDeeplinkSuccess();
            } else if ("deeplinkfail".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdDeeplinkFail();
            } else if ("downloadsucc".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdDownloadComplete();
            } else if ("install".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdInstallStart();
            } else if ("installsucc".equals(event)) {
                urls = adSelfOperateEntity.getThirdTrackUrls().getThirdInstallComplete();
            }
        }
        if (!urls.isEmpty()) {
            for (String url : urls) {
                OkhttpUtils.getInstance().getRequestNoResponse(url, null, null, false, null);
            }
        }
    }

    @Override
    public void adEventPost(final String event, final String... jsonParam) {
        reportBigDataServer(event);
        thirdMonitorEventPost(event);
    }

    /**
     * Only click, expose and download reach AdEventMonitor, with fixed os and sdk_ver values and a
     * millisecond timestamp. Any exception while building the map, such as a null slot, is caught
     * and logged, so adEventPost still goes on to third-party reporting.
     */
    private void reportBigDataServer(String event) {
        if ("adclick".equals(event) || "adexpose".equals(event) || "download".equals(event)) {
            try {
                Map sta = new HashMap();
                sta.put("adv_code", kmAdSlot.getPlacementId());
                sta.put("cid", adResponseEntity.getCid());
                sta.put("os", "1");
                sta.put("sdk_ver", "1.1.0");
                sta.put("ts", String.valueOf(System.currentTimeMillis()));
                sta.put("ext", CommonUtil.encryptParamters());
                if ("adclick".equals(event)) {
                    AdEventMonitor.adClickMonitor(sta);
                } else if ("adexpose".equals(event)) {
                    AdEventMonitor.adExproseMonitor(sta);
                } else {
                    AdEventMonitor.adDownloadMonitor(sta);
                }
            } catch (Exception e) {
                KMAdLogCat.e(e.toString());
            }
        }
    }

    public String getReturnType() {
        return null;
    }

    @Override
    public void destroy() {
        if (mediaView != null) {
            mediaView.release();
        }
    }
}

/*
 * Runs a feed ad from a DSP response on top of NativeAdImpl, recording touch points, container and
 * button bounds, exposure time and video progress into a ThirdMonitorMacroBean.
 * DspMacroReplaceUrlHelper fills those values into third-party tracking URLs, and each URL is then
 * fired through OkhttpUtils. The constructor creates a QMMediaView only when the pattern type is
 * 5, then wires up the macro bean, the helper, the progress listener and the download listener.
 * getViewPositionInfo sets the exposure start time that a later ACTION_UP subtracts. Event posts
 * go both to the big-data server and, through monitorReport, to the event's third-party URL list.
 */
package com.dalsavel.mobad.core.ssp.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.adlog.DspMacroReplaceUrlHelper;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.ads.KMNativeAd;
import com.dalsavel.mobad.ads.KMVideoPlayProgressListener;
import com.dalsavel.mobad.core.ssp.natives.NativeAdImpl;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.AdEventUtil;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.video.videoplayer.video.QMMediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedDspAdImpl extends NativeAdImpl implements KMFeedAd, KMVideoPlayProgressListener {

    public static final String AD_ADVERTISER_SIGMOB = "sigmob";
    public static final String AD_ADVERTISER_VIVO = "vivo";
    public static final String AD_ADVERTISER_XIAOXIONG = "xiaoxiong";
    public static final String AD_ADVERTISER_AQIYI = "iqiyi";

    /**
     * Non-null only when the pattern type is 5; every video method checks for null, so non-video
     * ads ignore those calls.
     */
    public QMMediaView mediaView;
    /**
     * Holds the bean created just before it in initThirdMonitor, so macro replacement reads
     * whatever touch, bounds and play values were last written into that bean.
     */
    private DspMacroReplaceUrlHelper macroReplaceReport;
    /**
     * One-shot flags for the progress milestones: each is set after its event is posted, so
     * repeated callbacks in the same band report once; being private and only ever set to true,
     * they are never cleared for a replay.
     */
    private AtomicBoolean atomicComplete = new AtomicBoolean(false);
    private AtomicBoolean atomicPlay75 = new AtomicBoolean(false);
    private AtomicBoolean atomicPlay50 = new AtomicBoolean(false);
    private AtomicBoolean atomicPlay25 = new AtomicBoolean(false);
    private AtomicBoolean atomicStart = new AtomicBoolean(false);
    /**
     * Set by getViewPositionInfo; ACTION_UP reports the current time minus this value in
     * milliseconds, so while it is still 0 the reported exposure time equals the current epoch
     * time.
     */
    public long startExposeTime;
    private int mPlayingTime; //dsp广告 播放的时间

    /**
     * The media view must exist before initThirdMonitor runs, because that is where the progress
     * listener is attached; with the two steps swapped, mediaView would still be null there and no
     * play events would be reported.
     */
    public FeedDspAdImpl(Context context, KMAdSlot kmAdSlot, AdResponse adResponseEntity) {
        super(context, kmAdSlot, adResponseEntity);
        if (getAdPatternType() == 5) {
            mediaView = new QMMediaView(mContext);
            mediaView.setVideoBean(adResponseEntity.getAds());
            mediaView.setKmAdSlot(kmAdSlot);
        }
        initThirdMonitor();
    }

    /**
     * 获取点击区域
     */
    private void getClickArea(View view) {
        String viewTag = (String) view.getTag();
        if (!TextUtils.isEmpty(viewTag) && TextUtils.equals("button", viewTag)) {
            monitorMacroBean.setClickArea(2);
        } else {
            monitorMacroBean.setClickArea(1);
        }

    }

    /**
     * 获取点击坐标
     */
    private void getClickPosition(final ViewGroup container, final List<View> clickView) {
        // setOnTouchListener replaces any touch listener already on each click view; returning
        // false leaves the event unconsumed, so the view's own click handling still runs after the
        // coordinates are recorded.
        for (final View view : clickView) {
            view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    getClickArea(view);
                                    // For AD_ADVERTISER_AQIYI the down point is in raw screen
                                    // coordinates; otherwise it is relative to the container, e.g.
                                    // raw (300, 900) with the container at (20, 600) gives (280,
                                    // 300), and Math.abs turns touches left of or above the
                                    // container into positive values.
                                    if (AD_ADVERTISER_AQIYI.equals(mAdResponse.getAdvertiser())) {
                                        monitorMacroBean.setDownX((int) event.getRawX());
                                        monitorMacroBean.setDownY((int) event.getRawY());
                                    } else {
                                        int[] location = new int[2];
                                        container.getLocationOnScreen(location);
                                        monitorMacroBean.setDownX((int) Math.abs(event.getRawX() - location[0]));
                                        monitorMacroBean.setDownY((int) Math.abs(event.getRawY() - location[1]));
                                    }
                                    break;
                                // The up point is always container-relative, whatever the
                                // advertiser, and the same event stamps the exposure time, so a
                                // click reports the time from exposure to finger release.
                                case MotionEvent.ACTION_UP:
                                    int[] location = new int[2];
                                    container.getLocationOnScreen(location);
                                    monitorMacroBean.setUpX((int) Math.abs(event.getRawX() - location[0]));
                                    monitorMacroBean.setUpY((int) Math.abs(event.getRawY() - location[1]));
                                    monitorMacroBean.setExposureTime(String.valueOf(Math.abs(System.currentTimeMillis() - startExposeTime)));
                                    break;
                            }
                            return false;
                        }
                    }
            );
        }

    }

    @Override
    public void getViewPositionInfo(List<View> clickView) {
        startExposeTime = System.currentTimeMillis();

        int[] location = new int[2];
        mViewGroup.getLocationOnScreen(location);
        monitorMacroBean.setContainerLeftX(location[0]);
        monitorMacroBean.setContainerTopY(location[1]);
        monitorMacroBean.setContainerRightX(location[0] + mViewGroup.getWidth());
        monitorMacroBean.setContainerBottomY(location[1] + mViewGroup.getHeight());

        for (View view : clickView) {
            String buttonTag = (String) view.getTag();
            if (TextUtils.equals("button", buttonTag)) {
                int[] buttonLocation = new int[2];
                view.getLocationOnScreen(buttonLocation);
                monitorMacroBean.setButtonLeftX(buttonLocation[0]);
                monitorMacroBean.setButtonTopY(buttonLocation[1]);
                monitorMacroBean.setButtonRightX(buttonLocation[0] + view.getWidth());
                monitorMacroBean.setButtonBottomY(buttonLocation[1] + view.getHeight());
                break;
            }

        }

    }

    /**
     * Replaces monitorMacroBean with a fresh bean, and the helper must be built after that because
     * it keeps a reference to this bean. The requested width and height come from the slot only
     * when the slot is non-null.
     */
    private void initThirdMonitor() {
        monitorMacroBean = new ThirdMonitorMacroBean();
        macroReplaceReport = new DspMacroReplaceUrlHelper(monitorMacroBean);
        if (null != mediaView) {
            mediaView.setVideoPlayProgressListener(this);
        }

        if (null != kmAdSlot) {
            monitorMacroBean.setReqWidth(kmAdSlot.getImgAcceptedWidth());
            monitorMacroBean.setReqHeight(kmAdSlot.getImgAcceptedHeight());
        }
        setDownloadListener(new DownloadListener(this));

    }


    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View dislikeView, final KMNativeAd.AdInteractionListener listener) {
        super.registerViewForInteraction(container, clickViews, creativeViews, dislikeView, listener);
        getClickPosition(container, clickViews);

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
        if (mediaView != null) {
            mediaView.onVideoPause();
        }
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
        if (mAdResponse != null) {
            String url = "https://bid-report.example/api/ad/union/sdk/v1/bid-report?result=" + message + "&request_id=" + mAdResponse.getRequestId() + "&price=" + price + "&winner_advertiser=" + convertSspCode;
            OkhttpUtils.getInstance().getRequest(url, false, null);
        }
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
        AdEventUtil.reportEventToBigDataServer(event, mAdResponse);
    }

    /**
     * 三方上报
     */
    @Override
    public void thirdMonitorEventPost(String event) {
        bigDataReport(event, "");
        monitorReport(event);
    }

    /**
     * 大数据上报及三方上报
     */
    @Override
    public void adEventPost(final String event, final String... jsonParam) {
        if ("3".equals(getReturnType()) && "adexpose".equals(event)) {
            bigDataReport("windowshow", jsonParam);
        } else {
            bigDataReport(event, jsonParam);
        }
        monitorReport(event);
    }

    /**
     * Picks the event's URL list and has the helper fill in macros: clickReplace for clicks,
     * exposeRePlace for exposure, videoPlayRePlace for the five play events and otherReplace for
     * the rest. An unrecognised event leaves the list empty and sends nothing, and each URL is
     * fired without checking a result.
     */
    private void monitorReport(String event) {
        KMAdLogCat.d("20230129 , 三方上报 event= " + event);
        List<String> urls = new ArrayList();
        // With no ads the method returns here before the ads are read, since urls is still the
        // fresh empty list at this point.
        if (mAdResponse.getAds() == null) {
            if (urls.isEmpty()) {
                return;
            }
        }
        AdSelfOperateEntity adSelfOperateEntity = mAdResponse.getAds();
        if ("adclick".equals(event)) {
            urls = macroReplaceReport.clickReplace(adSelfOperateEntity.getThirdTrackUrls().getThirdClick());
        } else if ("adexpose".equals(event)) {
            urls = macroReplaceReport.exposeRePlace(adSelfOperateEntity.getThirdTrackUrls().getThirdExpose());
        } else if ("download".equals(event)) {
            urls = macroReplaceReport.otherReplace(adSelfOperateEntity.getThirdTrackUrls().getThirdDownloadStart());
        } else if ("deeplinksucc".equals(event)) {
            urls = macroReplaceReport.otherReplace(adSelfOperateEntity.getThirdTrackUrls().getThirdDeeplinkSuccess());
        } else if ("deeplinkfail".equals(event)) {
            urls = macroReplaceReport.otherReplace(adSelfOperateEntity.getThirdTrackUrls().getThirdDeeplinkFail());
        } else if ("downloadsucc".equals(event)) {
            urls = macroReplaceReport.otherReplace(adSelfOperateEntity.getThirdTrackUrls().getThirdDownloadComplete());
        } else if ("install".equals(event)) {
            urls = macroReplaceReport.otherReplace(adSelfOperateEntity.getThirdTrackUrls().getThirdInstallStart());
        } else if ("installsucc".equals(event)) {
            urls = macroReplaceReport.otherReplace(adSelfOperateEntity.getThirdTrackUrls().getThirdInstallComplete());
        }else if ("adplay".equals(event)) {                                            //开始播放
            urls = macroReplaceReport.videoPlayRePlace(adSelfOperateEntity.getThirdTrackUrls().getThirdVideoPlay0());
        } else if ("adplay25".equals(event)) {                                       //播放了25%
            urls = macroReplaceReport.videoPlayRePlace(adSelfOperateEntity.getThirdTrackUrls().getThirdVideoPlay1());
        } else if ("adplay50".equals(event)) {                                    //播放了50%
            urls = macroReplaceReport.videoPlayRePlace(adSelfOperateEntity.getThirdTrackUrls().getThirdVideoPlay2());
        } else if ("adplay75".equals(event)) {                                    //播放了75%
            urls = macroReplaceReport.videoPlayRePlace(adSelfOperateEntity.getThirdTrackUrls().getThirdVideoPlay3());
        } else if ("adplay100".equals(event)) {                          //播放了100%
            urls = macroReplaceReport.videoPlayRePlace(adSelfOperateEntity.getThirdTrackUrls().getThirdVideoPlay4());
        }
        if (!urls.isEmpty()) {
            for (String url : urls) {
                OkhttpUtils.getInstance().getRequestNoResponse(url, null, null, false, null);
            }
        }
    }


    public void bigDataReport(String event, String... jsonParam) {
        AdEventUtil.reportEventToBigDataServer(event, mAdResponse, jsonParam);
    }

    /**
     * Returns the response's access mode, which adEventPost compares with "3".
     */
    public String getReturnType() {
        return mAdResponse.getAccessMode();
    }

    @Override
    public void destroy() {
        if (mediaView != null) {
            mediaView.release();
        }
    }

    /**
     * 播放进度回调，按进度节点进行三方上报
     *
     * @param duration 视频总时长
     * @param progress 当前进度（百分比）
     */
    @Override
    public void playingProgress(int duration, int progress) {
        int playingTime = duration * progress / 100; //已播放的时间
        KMAdLogCat.d("progress = " + progress + "，playingTime=" + playingTime + ",currentThread=" + Thread.currentThread().getName());
        if (progress > 95) {//播放完成
            if (!atomicComplete.get()) {
                // Completion reports the full duration rather than the computed playingTime.
                monitorMacroBean.setPlayDuration(String.valueOf(duration));
                thirdMonitorEventPost("adplay100");
                atomicComplete.set(true);
            }

        } else {
            if (progress > 75 ) {//播放完成75%
                if (!atomicPlay75.get()) {
                    monitorMacroBean.setPlayDuration(String.valueOf(playingTime));
                    thirdMonitorEventPost("adplay75");
                    atomicPlay75.set(true);
                }
            } else if (progress > 50) {//播放完成50%
                if (!atomicPlay50.get()) {
                    monitorMacroBean.setPlayDuration(String.valueOf(playingTime));
                    thirdMonitorEventPost("adplay50");
                    atomicPlay50.set(true);
                }
            } else if (progress > 25) {//播放完成25%
                if (!atomicPlay25.get()) {
                    monitorMacroBean.setPlayDuration(String.valueOf(playingTime));
                    thirdMonitorEventPost("adplay25");
                    atomicPlay25.set(true);
                }
            }else if(progress>0){//开始播放
                if (!atomicStart.get()) {
                    monitorMacroBean.setPlayDuration(String.valueOf(playingTime));
                    thirdMonitorEventPost("adplay");
                    atomicStart.set(true);
                }
            }
        }

    }
}

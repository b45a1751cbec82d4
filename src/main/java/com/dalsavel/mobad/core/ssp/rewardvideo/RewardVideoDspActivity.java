/*
 * Shows a full-screen rewarded video ad, then an end card once playback finishes, is skipped,
 * fails or times out. The ad arrives as JSON in the launching intent. onCreate parses the ad,
 * sizes the video surface and builds the bottom card. It then prepares the macro bean and click
 * handler used for tracking, and last starts one of two play paths: a book path when the
 * interaction type is "-1", and a regular path otherwise. Player callbacks update shared state
 * (mVideoStatus, isResumeVideoPlay and the one-shot milestone flags) and forward events to the
 * static rewardAdInteractionListener and to the DSP and big-data reporters. A 10-second handler
 * message treats playback as finished if the video has not prepared by then.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dalsavel.mobad.R;
import com.dalsavel.mobad.adlog.DspMacroReplaceUrlHelper;
import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.core.ssp.splash.AdxClickEventHandler;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.entity.bean.VideoBean;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.util.AdEventUtil;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.dalsavel.mobad.util.KMVolumeUtils;
import com.torlebex.qmutil.TextUtil;
import com.dalsavel.video.videoplayer.GSYVideoManager;
import com.dalsavel.video.videoplayer.builder.GSYVideoOptionBuilder;
import com.dalsavel.video.videoplayer.listener.GSYSampleCallBack;
import com.dalsavel.video.videoplayer.listener.GSYVideoProgressListener;
import com.dalsavel.video.videoplayer.video.RewardVideoPlayer;
import com.dalsavel.video.videoplayer.video.StandardGSYVideoPlayer;
import com.dalsavel.video.videoplayer.video.base.GSYVideoView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the volume listener so that system volume changes update the player's mute icon. The
 * lifecycle overrides below wrap the superclass calls with trace instrumentation markers.
 */
@NBSInstrumented
public class RewardVideoDspActivity extends AppCompatActivity implements KMVolumeUtils.VolumeChangeListener {

    public NBSTraceUnit _nbs_trace;
    /**
     * Gates onBackPressed: the back key only closes the activity while this is true, and it starts
     * out false.
     */
    private boolean closeEnable = false;
    private KMVolumeUtils volumeUtils;
    /**
     * When true, onResume leaves the video paused. It is set while the close dialog or the end
     * card is up, and cleared when the user continues or closes from the dialog.
     */
    private boolean isResumeVideoPlay;
    /**
     * Message code for the load timeout that onCreate posts and InnerHandler handles.
     */
    public static final int PULL_AD__TIME_OUT = 1004;

    /**
     * Parsed from the "ad" intent extra in initViewData. It feeds the bottom and end cards and is
     * the payload of every big-data report.
     */
    private AdResponse adVideoEntity;
    /**
     * Ad body taken from adVideoEntity, supplying the interaction type, video, reward time and
     * end-card switch. It is replaced by an empty entity when the response has none.
     */
    private AdSelfOperateEntity adSelfOperate;

    /**
     * Playback phase: 0 while playing, 1 once completed, rewarded or timed out, 2 after a play
     * error. The close button only offers the confirmation dialog in phase 0.
     */
    private int mVideoStatus = 0;

    //下发的播放奖励时间
    private int rewardTime = 30;

    /**
     * Looked up in initViewData and registered as a lifecycle observer; both play paths build
     * their options onto this instance.
     */
    public RewardVideoPlayer videoPlayer;
    private Handler mHandler;

    /**
     * 控制监听器只回调一次
     */
    private AtomicBoolean atomicComplete = new AtomicBoolean(false);

    /**
     * Each flag is set once its milestone is reported, so the progress listener sends adplay25,
     * adplay50 and adplay75 at most once each.
     */
    private AtomicBoolean atomicPlay75 = new AtomicBoolean(false);
    private AtomicBoolean atomicPlay50 = new AtomicBoolean(false);
    private AtomicBoolean atomicPlay25 = new AtomicBoolean(false);
    private AtomicBoolean atomicStart = new AtomicBoolean(false);

    /**
     * Static so the launching code can install it before the activity starts; onDestroy clears it.
     * Every call site checks it for null before use.
     */
    public static IDspRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;

    /**
     * 点击事件处理类
     */
    private AdxClickEventHandler mClickEventHandler;
    /**
     * Holds the bottom card during playback; showEndCardUI hides it when the end card appears.
     */
    private ViewGroup mCardViewContainer;
    /**
     * Chosen by initBottomUI from the interaction type and the cover orientation.
     */
    public IRewardBottomViewRender bottomCardView;
    /**
     * Rebuilt on every showEndCardUI call.
     */
    public IRewardEndCardViewRender endCardView;


    /**
     * 第三方数据宏替换
     */
    private DspMacroReplaceUrlHelper mDspMacroReplaceUrlHelper;


    /**
     * 地址监测宏
     */
    private ThirdMonitorMacroBean mThirdMonitorMacroBean;
    /**
     * Guards onRewardReport so the adaward reports and the onReward callback fire at most once,
     * even though both completion and the player's reward event call it.
     */
    private boolean hasGiveReward;


    /**
     * 静音的处理
     *
     * @param percent
     */
    @Override
    public void onVolumeChanged(int percent) {
        KMAdLogCat.d(percent);
        // Any level above zero shows the unmuted icon; exactly zero shows it muted.
        if (percent > 0) {
            videoPlayer.updateVolumeUi(percent, false);
        } else {
            videoPlayer.updateVolumeUi(percent, true);
        }
    }

    /**
     * Holds the activity through a WeakReference so the delayed timeout message does not keep a
     * finished activity reachable. If the activity has already been collected, the message does
     * nothing.
     */
    public static class InnerHandler extends Handler {

        private WeakReference<RewardVideoDspActivity> mActivityReference;

        public InnerHandler(RewardVideoDspActivity activity) {
            this.mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PULL_AD__TIME_OUT:
                    RewardVideoDspActivity activity = mActivityReference.get();
                    if (activity != null) {
                        activity.timeout();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs when the video has not prepared within 10 seconds. It stops the player, shows the end
     * card and sets phase 1, so the close button no longer prompts. Only the book path reports
     * onVideoPlayComplete here, and any exception thrown along the way is caught and ignored.
     */
    private void timeout() {
        try {
            videoPlayer.onDestory();
            showEndCardUI();
            mVideoStatus = 1;
            KMAdLogCat.i("RewardVideoAd", "onAutoComplete  播放完成");
            if (videoPlayer != null) {
                videoPlayer.onAutoComplete();
            }
            if (isBookVideo() && rewardAdInteractionListener != null) {
                rewardAdInteractionListener.onVideoPlayComplete();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // The title feature has to be requested before content is added, so these window calls
        // come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        KMAdLogCat.d();
        setContentView(R.layout.km_ad_activity_reward_video_dsp);
        volumeUtils = new KMVolumeUtils(this);
        volumeUtils.setVolumeChangeListener(this);

        // Arms the load timeout: if onPrepared has not removed this message within 10,000 ms,
        // InnerHandler calls timeout(). Clearing the queue first drops any stale message.
        mHandler = new InnerHandler(this);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(PULL_AD__TIME_OUT, 10 * 1000);
        // initViewData must run first, because every later step reads adSelfOperate, adVideoEntity
        // or videoPlayer, which it sets.
        initViewData();
        calculateVideoSizeAndPosition();
        initBottomUI();

        // The macro bean and click handler must exist before initMacroParams attaches touch
        // listeners that write into the bean, and before playback starts sending reports.
        initMacroHelper();
        initMacroParams();
        // Playback starts last, once the views and trackers it reports through are ready.
        initVideoConfig();

        TextView tvSourceFrom = findViewById(R.id.tv_source_from);
        tvSourceFrom.setText(adVideoEntity.getSourceFrom());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Wires the close and skip buttons, then starts the book or regular play path. Only regular
     * videos show the close button from the start.
     */
    private void initVideoConfig() {
        videoPlayer.setAutoPlayMuted(false);
        if (!isBookVideo()) {
            videoPlayer.setCloseButtonVisible();
        }
        videoPlayer.setListener(new RewardVideoPlayer.OnRightClickListener() {
            /**
             * 关闭按钮点击
             */
            @Override
            public void onFinishClick() {
                // Still playing: pause and ask for confirmation, passing rewardTime to the dialog.
                // isResumeVideoPlay is set afterwards so that an onResume while the dialog is up
                // keeps the video paused.
                if (mVideoStatus == 0) {
                    ((GSYVideoView) videoPlayer).onVideoPause();
                    RewardVidoeCloseDialog.showTipsDialog(getSupportFragmentManager(), rewardTime, new RewardVidoeCloseDialog.OnVideoCloseListener() {
                        @Override
                        public void closeVideo() {
                            // Closing a book video just ends the page. A regular video reports the
                            // skip, then shows the end card or closes, depending on the ad's
                            // end-card switch.
                            isResumeVideoPlay = false;
                            if (isBookVideo()) {
                                closeEndCardPage();
                            } else {
                                if (rewardAdInteractionListener != null) {
                                    rewardAdInteractionListener.onSkippedVideo();
                                }
                                // Both skip reports depend on the click handler, so neither is
                                // sent after onDestroy has cleared it.
                                if (mClickEventHandler != null) {
                                    mClickEventHandler.reportEventToDspServer("adskip");
                                    AdEventUtil.reportEventToBigDataServer("adskip", adVideoEntity);
                                }
                                if (adSelfOperate.getShowEndCard()) {
                                    showEndCardUI();
                                } else {
                                    closeEndCardPage();
                                }
                            }
                        }

                        @Override
                        public void continueVideo() {
                            // Clearing the flag lets later onResume calls resume the video again.
                            isResumeVideoPlay = false;
                            ((GSYVideoView) videoPlayer).onVideoResume();
                        }
                    });
                    isResumeVideoPlay = true;
                } else {
                    // After completion or an error the button leaves the video without prompting.
                    // Book videos always get the end card; other ads get it only when the ad
                    // enables it.
                    if (isBookVideo()) {
                        isResumeVideoPlay = true;
                        ((GSYVideoView) videoPlayer).onVideoPause();
                        showEndCardUI();
                    } else {
                        ((GSYVideoView) videoPlayer).onVideoPause();
                        if (adSelfOperate.getShowEndCard()) {
                            showEndCardUI();
                        } else {
                            closeEndCardPage();
                        }
                    }
                }
            }

            /**
             * 跳过广告的实现
             */
            @Override
            public void onSkipClick() {
                // Skipping ends the activity at once, without an end card and without skip reports
                // to either server.
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onSkippedVideo();
                }
                finish();
            }
        });


        if (isBookVideo()) {
            playBookVideo();
        } else {
            playVideo();
        }
    }

    /**
     * Interaction type "-1" marks the book variant; the same string selects the book cards in
     * initBottomUI and showEndCardUI.
     */
    private boolean isBookVideo() {
        return "-1".equals(adSelfOperate.getInteractionType());
    }

    /**
     * Book path: the ad's reward-time string goes straight to the player, and the value is read
     * back through getRewardTime. This path only notifies the listener; it sends no DSP or
     * big-data play reports. Without a video it reports error -1 and plays nothing.
     */
    private void playBookVideo() {
        final VideoBean video = adSelfOperate.getVideo();
        if (video != null) {
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            try {
                // A failed cover load is caught, so the player is still built, just without a
                // thumbnail.
                ImageLoader.getInstance(this).displayImage(video.getCoverUrl(), thumb, video.getCoverWidth(), video.getCoverHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // startAfterPrepared is false, so the player does not start on its own. onPrepared
            // starts it explicitly after cancelling the timeout.
            gsyVideoOption
                    .setThumbImageView(thumb)
                    .setAutoPlayMuted(false)
                    .setIsTouchWiget(false)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setCloseButtonTime(adSelfOperate.getCloseButtonTime())
                    .setRewardTime(adSelfOperate.getRewardTime())
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(video.getVideoUrl())
                    .setCacheWithPlay(true)
                    .setStartAfterPrepared(false)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            KMAdLogCat.i("RewardVideoAd", "onPrepared");
                            super.onPrepared(url, objects);
                            // Cancels the pending timeout; from here on, completion comes from the
                            // player.
                            mHandler.removeCallbacksAndMessages(null);
                            // Refreshes rewardTime from the player, so the close dialog shows the
                            // player's value.
                            rewardTime = ((GSYVideoView) videoPlayer).getRewardTime();
                            ((GSYVideoView) videoPlayer).startAfterPrepared();
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onADExpose();
                            }
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onEnterFullscreen");
                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            super.onAutoComplete(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onAutoComplete");
                            // Completion shows the end card and sets phase 1 before the player and
                            // the listener are notified.
                            showEndCardUI();
                            mVideoStatus = 1;
                            KMAdLogCat.i("RewardVideoAd", "onAutoComplete  播放完成");
                            if (videoPlayer != null) {
                                videoPlayer.onAutoComplete();
                            }
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onVideoPlayComplete();
                            }
                        }

                        @Override
                        public void onStartPrepared(String url, Object... objects) {
                            super.onStartPrepared(url, objects);
                            KMAdLogCat.e("RewardVideoAd", "video   onStartPrepared");
                            if (rewardAdInteractionListener != null) {
                                // onAdShow fires when preparation begins, while onADExpose waits
                                // until the video is prepared.
                                rewardAdInteractionListener.onAdShow();
                            }
                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onPlayError");
                            // Phase 2 lets the close button leave the video directly instead of
                            // prompting.
                            mVideoStatus = 2;
                            showEndCardUI();
                            if (videoPlayer != null) {
                                videoPlayer.onPlayError();
                            }
                            int code = 0;
                            String msg = "";
                            // The player passes the error code and message as the first two
                            // extras. If they are missing or of another type, the listener gets
                            // code 0 and an empty message.
                            try {
                                code = (Integer) objects[0];
                                msg = (String) objects[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onVideoError(code, msg);
                            }
                        }

                        @Override
                        public void onVideoCached() {
                            super.onVideoCached();
                            KMAdLogCat.i("RewardVideoAd", "onVideoCached");
                        }

                        @Override
                        public void onReward(String url, Object... objects) {
                            super.onReward(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onReward");
                            // Marks the phase complete so closing no longer prompts, and grants
                            // the reward directly. Unlike the regular path, there is no once-only
                            // guard here.
                            mVideoStatus = 1;
                            if (videoPlayer != null) {
                                videoPlayer.onReward();
                            }
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onReward(true, 0, "");
                            }
                        }
                    }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    KMAdLogCat.i("RewardVideoAd 进度", " progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
                    // Progress is a percentage, and a value over 100 is taken as finished and
                    // grants the reward. Every such tick calls onReward again.
                    if (progress > 100) {
                        /**
                         *  播放进度大于100，说明播放完毕，此时回调onReward
                         */
                        if (rewardAdInteractionListener != null) {
                            rewardAdInteractionListener.onReward(true, 0, "");
                        }
                    }
                }
            }).build(videoPlayer);
            // Takes the reward time the built player derived from the ad's string; onPrepared
            // refreshes it later.
            this.rewardTime = ((GSYVideoView) videoPlayer).getRewardTime();
            ((StandardGSYVideoPlayer) videoPlayer).startPlayLogic();
        } else {
            if (rewardAdInteractionListener != null) {
                rewardAdInteractionListener.onVideoError(-1, "数据错误");
            }
        }
    }

    /**
     * Regular path: passes the rewardTime from initViewData to the player. It reports play start,
     * quartile milestones, completion and reward to both the DSP handler and the big-data server.
     */
    private void playVideo() {
        final VideoBean video = adSelfOperate.getVideo();
        if (video != null) {
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            try {
                ImageLoader.getInstance(this).displayImage(video.getCoverUrl(), thumb, video.getCoverWidth(), video.getCoverHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            gsyVideoOption
                    .setThumbImageView(thumb)
                    .setAutoPlayMuted(false)
                    .setIsTouchWiget(false)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setRewardTime(String.valueOf(rewardTime))
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(video.getVideoUrl())
                    .setCacheWithPlay(true)
                    .setStartAfterPrepared(false)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            KMAdLogCat.i("RewardVideoAd", "onPrepared");
                            super.onPrepared(url, objects);
                            mHandler.removeCallbacksAndMessages(null);
                            ((GSYVideoView) videoPlayer).startAfterPrepared();
                            // adplay goes to both servers once preparation finishes, before the
                            // listener hears onADExpose.
                            AdEventUtil.reportEventToBigDataServer("adplay", adVideoEntity, false, new String[0]);
                            //直接调用api前端上报点位的实现
                            if (mClickEventHandler != null) {
                                mClickEventHandler.reportEventToDspServer("adplay");
                            }
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onADExpose();
                            }
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onEnterFullscreen");
                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            super.onAutoComplete(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onAutoComplete");
                            showEndCardUI();
                            mVideoStatus = 1;
                            KMAdLogCat.i("RewardVideoAd", "onAutoComplete  播放完成");
                            // Completion also goes through onRewardReport, which does nothing if
                            // the player's reward event already granted the reward.
                            onRewardReport();
                            if (videoPlayer != null) {
                                videoPlayer.onAutoComplete();
                            }
                            // Stores the full video duration in the shared macro bean before the
                            // adplay100 reports are sent.
                            int totalDuration = adSelfOperate.getVideo().getVideoDuration();
                            mThirdMonitorMacroBean.setPlayDuration(String.valueOf(totalDuration));
                            //直接调用api前端上报点位的实现
                            if (mClickEventHandler != null) {
                                mClickEventHandler.reportEventToDspServer("adplay100");
                            }
                            AdEventUtil.reportEventToBigDataServer("adplay100", adVideoEntity, false, new String[0]);
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onVideoPlayComplete();
                            }
                        }

                        @Override
                        public void onStartPrepared(String url, Object... objects) {
                            super.onStartPrepared(url, objects);
                            KMAdLogCat.e("RewardVideoAd", "video   onStartPrepared");
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onAdShow();
                            }
                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onPlayError");
                            // Phase 2 lets the close button leave the video without the
                            // confirmation dialog.
                            mVideoStatus = 2;
                            showEndCardUI();
                            if (videoPlayer != null) {
                                videoPlayer.onPlayError();
                            }

                            int code = 0;
                            String msg = "";
                            // Missing or mistyped extras leave code 0 and an empty message for the
                            // listener.
                            try {
                                code = (Integer) objects[0];
                                msg = (String) objects[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onVideoError(code, msg);
                            }
                        }

                        @Override
                        public void onVideoCached() {
                            super.onVideoCached();
                            KMAdLogCat.i("RewardVideoAd", "onVideoCached");
                        }

                        @Override
                        public void onReward(String url, Object... objects) {
                            super.onReward(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onReward");
                            // Phase 1 stops the close button from prompting; the reward itself
                            // goes through the once-only guard.
                            mVideoStatus = 1;
                            if (videoPlayer != null) {
                                videoPlayer.onReward();
                            }
                            onRewardReport();
                        }
                    }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    KMAdLogCat.i("RewardVideoAd 进度", " progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
                    // 上报点位
                    if (progress > 75) {
                        if (!atomicPlay75.get()) {
                            AdEventUtil.reportEventToBigDataServer("adplay75", adVideoEntity);
                            mThirdMonitorMacroBean.setPlayDuration(String.valueOf(currentPosition));
                            //直接调用api前端上报点位的实现
                            if (mClickEventHandler != null) {
                                mClickEventHandler.reportEventToDspServer("adplay75");
                            }
                            atomicPlay75.set(true);
                        }
                    } else if (progress > 50) {
                        if (!atomicPlay50.get()) {
                            AdEventUtil.reportEventToBigDataServer("adplay50", adVideoEntity);
                            mThirdMonitorMacroBean.setPlayDuration(String.valueOf(currentPosition));
                            //直接调用api前端上报点位的实现
                            if (mClickEventHandler != null) {
                                mClickEventHandler.reportEventToDspServer("adplay50");
                            }
                            atomicPlay50.set(true);
                        }
                    } else if (progress > 25) {
                        if (!atomicPlay25.get()) {
                            AdEventUtil.reportEventToBigDataServer("adplay25", adVideoEntity);
                            mThirdMonitorMacroBean.setPlayDuration(String.valueOf(currentPosition));
                            //直接调用api前端上报点位的实现
                            if (mClickEventHandler != null) {
                                mClickEventHandler.reportEventToDspServer("adplay25");
                            }
                            atomicPlay25.set(true);
                        }
                    }
                }
            }).build(videoPlayer);
            ((StandardGSYVideoPlayer) videoPlayer).startPlayLogic();
        } else {
            if (rewardAdInteractionListener != null) {
                rewardAdInteractionListener.onVideoError(-1, "数据错误");
            }
        }
    }

    /**
     * Grants the reward at most once, whichever of completion or the player's reward event arrives
     * first.
     */
    private void onRewardReport() {
        if (!hasGiveReward) {
            hasGiveReward = true;
            // The server reports depend on the click handler, but the listener's onReward is sent
            // even when the handler is gone.
            if (mClickEventHandler != null) {
                mClickEventHandler.reportEventToDspServer("adaward");
                AdEventUtil.reportEventToBigDataServer("adaward", adVideoEntity);
            }
            if (rewardAdInteractionListener != null) {
                rewardAdInteractionListener.onReward(true, 0, "");
            }
        }
    }

    /**
     * Swaps the bottom card for an end card built for the interaction type: "4" gives download,
     * "-1" gives book, anything else gives detail page. It sets isResumeVideoPlay so returning to
     * the activity keeps the video stopped. It can run several times (timeout, completion, error,
     * close); each call builds a fresh card, and removeAllViews leaves only that card in the
     * container.
     */
    private void showEndCardUI() {
        isResumeVideoPlay = true;
        if (mCardViewContainer.isShown()) {
            mCardViewContainer.setVisibility(View.GONE);
        }
        final ViewGroup mEndCardContainer = findViewById(R.id.endcard_container);
        mEndCardContainer.setVisibility(View.VISIBLE);
        String interactionType = adSelfOperate.getInteractionType();
        if ("4".equals(interactionType)) {
            endCardView = new RewardEndCardDownloadView(this);
        } else if ("-1".equals(interactionType)) {
            endCardView = new RewardEndCardBookView(this);
        } else {
            endCardView = new RewardEndCardDetailPageView(this);
        }
        endCardView.renderViewData(adVideoEntity);
        mEndCardContainer.removeAllViews();
        mEndCardContainer.addView((View) endCardView);
    }

    /**
     * Parses the intent's JSON and derives rewardTime. It uses the ad's string when present and
     * numeric, the video duration when absent, and keeps the default 30 when parsing fails. For
     * example, "15" gives 15 and "abc" leaves 30.
     */
    private void initViewData() {
        String adResponse = getIntent().getStringExtra("ad");
        // Gson parsing runs through the instrumentation wrapper.
        adVideoEntity = (AdResponse) NBSGsonInstrumentation.fromJson(new Gson(), adResponse, AdResponse.class);
        // finish() only schedules the close; the rest of this method still runs.
        if (adVideoEntity == null || !KMAdSdk.isSdkInit()) {
            finish();
        }
        adSelfOperate = adVideoEntity.getAds();
        if (adSelfOperate == null) {
            // A placeholder entity gives later getters an object to call while the activity
            // finishes.
            adSelfOperate = new AdSelfOperateEntity();
            finish();
        }

        String sdkRewardTime = adSelfOperate.getRewardTime();
        if (TextUtil.isEmpty(sdkRewardTime)) {
            // 未下发奖励时间时，取视频时长
            this.rewardTime = adSelfOperate.getVideo().getVideoDuration();
        } else {
            try {
                this.rewardTime = Integer.parseInt(sdkRewardTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        videoPlayer = findViewById(R.id.video);
        // Lets the player follow the activity's lifecycle; onDestroy removes the observer.
        getLifecycle().addObserver(videoPlayer);
    }

    /**
     * Picks the bottom card from the cover orientation and the interaction type. A cover at least
     * as wide as it is tall counts as landscape, so a 720x720 cover uses the landscape cards.
     * Portrait download ads that carry privacy info also show the privacy view.
     */
    private void initBottomUI() {
        mCardViewContainer = findViewById(R.id.card_view_container);
        String interactionType = adSelfOperate.getInteractionType();
        VideoBean video = adSelfOperate.getVideo();
        if (video != null) {
            if (video.getCoverWidth() >= video.getCoverHeight()) {
                // 横屏视频
                if ("4".equals(interactionType)) {
                    bottomCardView = new RewardBottomDownloadHorizontalCardView(this);
                } else if ("-1".equals(interactionType)) {
                    bottomCardView = new RewardBottomBookView(this);
                } else {
                    bottomCardView = new RewardBottomDetailPageCardView(this);
                }
            } else {
                // 竖屏视频
                if ("-1".equals(interactionType)) {
                    bottomCardView = new RewardBottomBookView(this);
                } else {
                    bottomCardView = new RewardBottomVerticalVideoCardView(this);
                }

                if ("4".equals(interactionType) && !adSelfOperate.getApp().isPrivacyEmpty()) {
                    initPrivacyView();
                }
            }
        }
        bottomCardView.renderViewData(adVideoEntity);
        mCardViewContainer.removeAllViews();
        mCardViewContainer.addView((View) bottomCardView);
    }

    private void initPrivacyView() {
        RewardPrivacyView mPrivacyView = findViewById(R.id.reward_privacy_view);
        mPrivacyView.setVisibility(View.VISIBLE);
        mPrivacyView.renderViewData(adVideoEntity);
    }


    /**
     * Scales the video surface to screen width using the cover's aspect ratio, defaulting to
     * 0.5625 when either cover dimension is not positive. For example, a 1280x720 cover on a
     * 1080-pixel-wide screen gives 1080 x 607. Only landscape covers receive the new params,
     * placed below the top bar with a 60dp margin; portrait covers keep the layout's own sizing.
     */
    private void calculateVideoSizeAndPosition() {
        VideoBean video = adSelfOperate.getVideo();
        if (video == null) {
            return;
        }
        int coverWidth = video.getCoverWidth();
        int coverHeight = video.getCoverHeight();
        final ViewGroup mContainer = videoPlayer.getSurfaceViewContainer();


        float height = 0.5625f;
        if (coverWidth > 0 && coverHeight > 0) {
            height = (float) coverHeight / (float) coverWidth;
        }
        int mContainerWidth = KMScreenUtil.getScreenWidth(this);
        int mContainerHeight = (int) (mContainerWidth * height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mContainerWidth, mContainerHeight);

        if (coverWidth >= coverHeight) {
            // 横屏视频
            params.addRule(RelativeLayout.BELOW, R.id.reward_layout_top);
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_60);
            mContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        volumeUtils.unregisterReceiver();
        KMAdLogCat.d();
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        KMAdLogCat.d();
        volumeUtils.registerReceiver();
        // Resumes only when nothing has asked to keep the video stopped, such as the close dialog
        // or the end card.
        if (!isResumeVideoPlay) {
            videoPlayer.getCurrentPlayer().onVideoResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KMAdLogCat.d();
        getLifecycle().removeObserver(videoPlayer);
        videoPlayer.openVolume();
        GSYVideoManager.releaseAllVideos();
        rewardAdInteractionListener = null;
        mClickEventHandler = null;
    }

    /**
     * Creates the shared macro bean seeded with the screen size, wraps it in the URL macro helper,
     * and passes that helper to the click handler. The touch and progress code later write into
     * this same bean. It runs only while no click handler exists.
     */
    private void initMacroHelper() {
        if (mClickEventHandler == null) {
            mThirdMonitorMacroBean = new ThirdMonitorMacroBean();
            mThirdMonitorMacroBean.setReqWidth(KMScreenUtil.getScreenWidth(this));
            mThirdMonitorMacroBean.setReqHeight(KMScreenUtil.getScreenHeight(this));
            mDspMacroReplaceUrlHelper = new DspMacroReplaceUrlHelper(mThirdMonitorMacroBean);
            mClickEventHandler = new AdxClickEventHandler(adVideoEntity, mDspMacroReplaceUrlHelper);
        }
    }


    /**
     * This hook and the two below only add trace start and end markers around the superclass
     * calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        KMAdLogCat.d();
    }

    @Override
    public void onBackPressed() {
        KMAdLogCat.d(closeEnable);
        // When allowed, the activity closes first and the listener then hears onAdClose.
        if (closeEnable) {
            super.onBackPressed();
            if (rewardAdInteractionListener != null) {
                rewardAdInteractionListener.onAdClose();
            }
        }
    }

    /**
     * Records container and button geometry for the dialog submit button, plus down and up
     * coordinates for both that button and the bottom card view. Any view that is not found is
     * skipped by the helpers' null checks.
     */
    private void initMacroParams() {
        View mClickView = findViewById(R.id.km_ad_nor_dialog_submit);
        View mClickView2 = findViewById(R.id.bottom_card_view);
        getViewPositionInfo(mClickView);
        setClickPositionMacroParams(mClickView);
        setClickPositionMacroParams(mClickView2);
    }

    /**
     * 统计上抬，按下的位置参数，用于宏替换
     *
     * @param mClickView
     */
    private void setClickPositionMacroParams(View mClickView) {
        if (mClickView == null) {
            return;
        }
        // Raw coordinates are screen-relative. Returning false leaves the event to the view's own
        // click handling, so recording the position never consumes a tap.
        mClickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mThirdMonitorMacroBean.setDownX((int) Math.abs(event.getRawX()));
                        mThirdMonitorMacroBean.setDownY((int) Math.abs(event.getRawY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        mThirdMonitorMacroBean.setUpX((int) Math.abs(event.getRawX()));
                        mThirdMonitorMacroBean.setUpY((int) Math.abs(event.getRawY()));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Sets click area 2 for the dialog submit button and 1 for any other clicked view; clickAd
     * calls this before its reports.
     */
    private void getClickArea(View v) {
        if (v.getId() == R.id.km_ad_nor_dialog_submit) {
            mThirdMonitorMacroBean.setClickArea(2);
        } else {
            mThirdMonitorMacroBean.setClickArea(1);
        }
    }

    /**
     * 获取当前容器和点击按钮的坐标信息，用于宏替换
     *
     * @param clickView
     */
    public void getViewPositionInfo(View clickView) {
        if (clickView == null) {
            return;
        }
        //容器四个顶点坐标,使用屏幕宽高
        mThirdMonitorMacroBean.setContainerLeftX(0);
        mThirdMonitorMacroBean.setContainerTopY(0);
        mThirdMonitorMacroBean.setContainerRightX(KMScreenUtil.getScreenWidth(this));
        mThirdMonitorMacroBean.setContainerBottomY(KMScreenUtil.getScreenHeight(this));

        // 按钮四个顶点坐标
        clickView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                clickView.getLocationOnScreen(location);
                mThirdMonitorMacroBean.setButtonLeftX(location[0]);
                mThirdMonitorMacroBean.setButtonTopY(location[1]);
                mThirdMonitorMacroBean.setButtonRightX(location[0] + clickView.getWidth());
                mThirdMonitorMacroBean.setButtonBottomY(location[1] + clickView.getHeight());
            }
        });
    }

    /**
     * Counts as an ad click for the listener and marks the ad's book as shelved with "1". No
     * server reports are sent here.
     */
    public void addToBookShelf() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onADClick();
        }
        if (adSelfOperate.getBook() != null) {
            adSelfOperate.getBook().setIs_in_shelf("1");
        }
    }

    /**
     * Stores the click area in the macro bean before the reports go out. It then notifies the
     * listener, reports adclick to both servers, and lets the handler carry out the click, passing
     * isExplore through.
     */
    public void clickAd(View v, boolean isExplore) {
        getClickArea(v);
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onADClick();
        }
        if (mClickEventHandler != null) {
            mClickEventHandler.reportEventToDspServer("adclick");
            AdEventUtil.reportEventToBigDataServer("adclick", adVideoEntity);
            mClickEventHandler.processClickEvent(isExplore);
        }
    }

    /**
     * Notifies onAdClose before finishing; this is used both for closing book videos and for ads
     * without an end card.
     */
    public void closeEndCardPage() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdClose();
        }
        finish();
    }

    /**
     * Passes every key to the default handling, through which the back key reaches onBackPressed.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        return super.onKeyDown(key, event);
    }
}

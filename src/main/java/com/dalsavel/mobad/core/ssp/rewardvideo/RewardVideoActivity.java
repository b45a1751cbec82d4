/*
 * Shows a full-screen rewarded video ad from an AdResponse passed as JSON in the launching intent,
 * then swaps to an end card when playback completes, fails, times out or is closed. onCreate runs
 * a fixed order: it arms a 10-second timeout message, parses the ad, sizes the video container,
 * builds the click chain with its statistics listeners, fills the bottom card, and finally
 * configures and starts the player. Player callbacks drive the shared state (mVideoStatus,
 * hasGiveReward, the quartile flags and isResumeVideoPlay) and report milestones to the DSP
 * tracking URLs, big-data statistics and the static rewardAdInteractionListener. Touch listeners
 * on the bottom card and end card fill mThirdMonitorMacroBean with press and release coordinates
 * and button bounds, which clickAd then sends along with the click report.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dalsavel.mobad.R;
import com.dalsavel.mobad.ads.AdDownloadNoticeListener;
import com.dalsavel.mobad.ads.CompositeClickAdListener;
import com.dalsavel.mobad.ads.IRewardVideoAd;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.common.ClickChainOperator;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.ShakeAcceleration;
import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.entity.bean.VideoBean;
import com.dalsavel.mobad.imageloader.FrescoUtils;
import com.dalsavel.mobad.statistics.BigDataEventStatistics;
import com.dalsavel.mobad.statistics.MonitorEventStatistics;
import com.dalsavel.mobad.statistics.WLBEventStatistics;
import com.dalsavel.mobad.util.AdEventUtil;
import com.dalsavel.mobad.util.DataTransform;
import com.dalsavel.mobad.util.KMADToast;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.dalsavel.mobad.util.KMVolumeUtils;
import com.torlebex.qmutil.TextUtil;
import com.dalsavel.mobad.util.encryption.AdEventBean;
import com.dalsavel.video.videoplayer.GSYVideoManager;
import com.dalsavel.video.videoplayer.builder.GSYVideoOptionBuilder;
import com.dalsavel.video.videoplayer.listener.GSYSampleCallBack;
import com.dalsavel.video.videoplayer.listener.GSYVideoProgressListener;
import com.dalsavel.video.videoplayer.video.RewardVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoActivity extends AppCompatActivity implements KMVolumeUtils.VolumeChangeListener {

    /**
     * Intent extra key for the layout style handed to the bottom card; if the extra is missing,
     * the style is 0.
     */
    public static final String INTENT_LAYOUT_STYLE = "INTENT_LAYOUT_STYLE";

    /**
     * Message code for the load timeout: it is sent 10 s after onCreate and cancelled in
     * onPrepared, and if it fires first, timeout() treats the ad as finished.
     */
    public static final int PULL_AD__TIME_OUT = 1004;

    private ReaderBottomContainerView readerBottomContainerView;
    public RewardVideoPlayer videoPlayer;
    /**
     * Gates onBackPressed: while this is false, the back key does nothing.
     */
    private boolean closeEnable = false;
    /**
     * onFinishClick shows the confirm dialog only while this is 0; onReward, onAutoComplete and
     * timeout set it to 1, and onPlayError sets it to 2.
     */
    private int mVideoStatus = 0;        //   0.播放未完成  1.播放完成  2.播放出错
    /**
     * Both onReward and onAutoComplete call onRewardReport, so this flag keeps the reward reports
     * and callback to a single firing.
     */
    private boolean hasGiveReward;
    /**
     * Default of 30 seconds, replaced in initViewData by the ad's reward time or the video
     * duration; it is passed to both the player and the close dialog.
     */
    private int rewardTime = 30;
    private AtomicBoolean atomicComplete = new AtomicBoolean(false);
    /**
     * One flag per quartile, so each play-progress event is reported at most once however many
     * progress samples fall in its range.
     */
    private AtomicBoolean atomicPlay75 = new AtomicBoolean(false);
    private AtomicBoolean atomicPlay50 = new AtomicBoolean(false);
    private AtomicBoolean atomicPlay25 = new AtomicBoolean(false);
    private AtomicBoolean atomicStart = new AtomicBoolean(false);
    private KMVolumeUtils volumeUtils;
    public IRewardEndCardViewRender endCardView;
    /**
     * When true, onResume does not resume the player; it is set while the close dialog is open and
     * once the end card is shown.
     */
    private boolean isResumeVideoPlay;
    private int layoutStyle;
    private AdResponse adVideoEntity;
    private AdSelfOperateEntity adSelfOperate;
    private Handler mHandler;

    /**
     * Static, and read by every callback below; onDestroy sets it to null, so any callback after
     * destruction reaches no listener.
     */
    public static IRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;
    private ClickChainOperator clickChainOperator;
    private AdEventBean adEventBean;

    /**
     * Collects screen size, touch coordinates, button bounds, trigger mode and play duration for
     * substitution into the third-party monitor URLs.
     */
    private ThirdMonitorMacroBean mThirdMonitorMacroBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The title feature and fullscreen flag are applied before super.onCreate and
        // setContentView, because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Finishes before any layout when the intent has no ad JSON or the SDK is not initialised,
        // so initViewData never parses a missing string.
        if(isKilledBySystem()){
            finish();
            return;
        }

        setContentView(R.layout.km_ad_activity_reward_video_dsp);

        if (getIntent() != null) {
            layoutStyle = getIntent().getIntExtra(INTENT_LAYOUT_STYLE, 0);
        }

        volumeUtils = new KMVolumeUtils(this);
        volumeUtils.setVolumeChangeListener(this);
        mHandler = new InnerHandler(this);

        // Clears any pending message before arming the timeout; onPrepared clears the handler
        // again to cancel it.
        mHandler.removeCallbacksAndMessages(null);
        //10秒兜底
        mHandler.sendEmptyMessageDelayed(PULL_AD__TIME_OUT, 10 * 1000);

        //初始化数据
        initViewData();
        //计算视频位置大小
        calculateVideoSizeAndPosition();
        //初始化点击事件链

        initClickChainOperator();
        // 初始化底部UI
        initBottomUI();
        // 初始化视频配置
        initVideoConfig();

        TextView tvSourceFrom = findViewById(R.id.tv_source_from);
        tvSourceFrom.setText(adVideoEntity.getSourceFrom());
    }

    /**
     * 判断本页面是否被系统异常拉起
     */
    private boolean isKilledBySystem() {
        // A null intent is treated the same as a missing "ad" extra.
        String adStr = getIntent() != null ? getIntent().getStringExtra("ad") : null;
        return TextUtil.isEmpty(adStr) || !KMAdSdk.isSdkInit() ;
    }


    private void initViewData() {
        String adStr = getIntent().getStringExtra("ad");
        // isKilledBySystem has already rejected an empty string, so Gson always receives the
        // non-empty JSON here.
        adVideoEntity = new Gson().fromJson(adStr, AdResponse.class);
        adSelfOperate = adVideoEntity.getAds();
        String rewardTime = adSelfOperate.getRewardTime();
        // An empty reward time falls back to the video duration; otherwise the string is parsed.
        // For example, "15" gives 15, while "abc" throws, is logged, and leaves the default of 30.
        if (TextUtil.isEmpty(rewardTime)) {
            this.rewardTime = adSelfOperate.getVideo().getVideoDuration();
        } else {
            try {
                this.rewardTime = Integer.parseInt(rewardTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        videoPlayer = (RewardVideoPlayer) findViewById(R.id.video);
        // 添加生命周期感知
        getLifecycle().addObserver(videoPlayer);
    }

    /**
     * 计算视频的位置，大小
     */
    private void calculateVideoSizeAndPosition() {
        VideoBean videoBean = adSelfOperate.getVideo();
        if (videoBean != null) {
            int coverWidth = videoBean.getCoverWidth();
            int coverHeight = videoBean.getCoverHeight();
            ViewGroup videoContainer = videoPlayer.getSurfaceViewContainer();

            // Height-to-width ratio of 9/16, used when the cover dimensions are missing or zero.
            // For example, a 1280x720 cover on a 1080-wide screen gives 720/1280 = 0.5625, so the
            // height is (int)607.5 = 607.
            float wHRate = 0.5625f;
            if (coverWidth > 0 && coverHeight > 0) {
                wHRate = ((float) coverHeight / (float) coverWidth);
            }

            int screenWidth = KMScreenUtil.getScreenWidth(this);
            int height = (int) (screenWidth * wHRate);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);

            // Only landscape or square covers get the new params, placed below the top bar with a
            // 60dp margin; for a portrait cover, the computed params are discarded and the
            // container keeps its layout from XML.
            if (coverWidth >= coverHeight) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.reward_layout_top);
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_60);
                videoContainer.setLayoutParams(layoutParams);
            }
        }
    }

    private void initClickChainOperator() {
        // The null check makes the operator, the event bean and the macro bean get built only
        // once.
        if (clickChainOperator == null) {

            mThirdMonitorMacroBean = new ThirdMonitorMacroBean(adVideoEntity.getPartnerCode());
            mThirdMonitorMacroBean.setReqWidth(KMScreenUtil.getScreenWidth(this));
            mThirdMonitorMacroBean.setReqHeight(KMScreenUtil.getScreenHeight(this));

            adEventBean = DataTransform.buildEventData(adVideoEntity);
            clickChainOperator = new ClickChainOperator(DataTransform.buildChainData(adVideoEntity));

            // Each click on the chain is fanned out to the big-data, WLB and third-party monitor
            // statistics; the monitor listener shares mThirdMonitorMacroBean, so the coordinates
            // recorded by the touch listeners reach its URLs.
            clickChainOperator.setClickAdListener(new CompositeClickAdListener().addListener(new BigDataEventStatistics(adEventBean, true)).addListener(new WLBEventStatistics(adEventBean)).addListener(new MonitorEventStatistics(DataTransform.buildMonitorData(adSelfOperate),mThirdMonitorMacroBean )));
            if (adSelfOperate != null) {
                // Supplies the toast text, with the app name, shown when a download starts.
                clickChainOperator.setDownloadListener(new AdDownloadNoticeListener("开始下载：" + adSelfOperate.getApp().getAppName()));
            }
        }
    }

    private void initBottomUI() {
        FrameLayout fl_space = (FrameLayout) findViewById(R.id.fl_space);
        readerBottomContainerView = findViewById(R.id.card_root);
        // The bottom card renders the ad according to layoutStyle and uses fl_space as its spacing
        // container.
        readerBottomContainerView.updateData(adVideoEntity, fl_space, layoutStyle);

        // The card's click view gets touch tracking (isEndCard false), so only that view, and no
        // button inside it, records coordinates.
        if (readerBottomContainerView.getClickView() != null) {
            //给底部卡片设置点击坐标宏替换处理
            initMacroParams(readerBottomContainerView.getClickView(), false);
        }
    }

    private void initVideoConfig() {
        if (adSelfOperate == null) return;
        if (videoPlayer != null) {
            // Starts with sound on; onVolumeChanged later keeps the mute icon in step with the
            // system volume.
            videoPlayer.setAutoPlayMuted(false);

            videoPlayer.setCloseButtonVisible();
            videoPlayer.setListener(new RewardVideoPlayer.OnRightClickListener() {
                @Override
                public void onFinishClick() {
                    // Before the reward point, the close button pauses the video and asks for
                    // confirmation; isResumeVideoPlay is set after the dialog opens, so that an
                    // onResume while the dialog is up does not restart playback.
                    if (mVideoStatus == 0) {//播放未完成
                        videoPlayer.onVideoPause();
                        RewardVidoeCloseDialog.showTipsDialog(getSupportFragmentManager(), rewardTime, new RewardVidoeCloseDialog.OnVideoCloseListener() {
                            @Override
                            public void closeVideo() {
                                isResumeVideoPlay = false;
                                if (rewardAdInteractionListener != null) {
                                    rewardAdInteractionListener.onSkippedVideo();
                                }
                                // The skip is reported to the DSP using the ad's third-party skip
                                // tracking URLs.
                                AdEventUtil.reportEventToDspServer("adskip", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdVideoSkip());
                                if (adSelfOperate.getShowEndCard()) {
                                    showEndCardUI();
                                } else {
                                    closeEndCardPage();
                                }

                            }

                            @Override
                            public void continueVideo() {
                                isResumeVideoPlay = false;
                                videoPlayer.onVideoResume();
                            }
                        });
                        isResumeVideoPlay = true;
                    } else {
                        // Once playback has completed or failed, the close button goes straight to
                        // the end card, or closes if the ad has none.
                        videoPlayer.onVideoPause();
                        if (adSelfOperate.getShowEndCard()) {
                            showEndCardUI();
                        } else {
                            closeEndCardPage();
                        }
                    }
                }

                @Override
                public void onSkipClick() {
                    // The skip button notifies onSkippedVideo and finishes without calling
                    // onAdClose.
                    if (rewardAdInteractionListener != null) {
                        rewardAdInteractionListener.onSkippedVideo();
                    }
                    finish();
                }
            });
            playVideo();
        }
    }

    /**
     * 初始化视频播放逻辑
     */
    private void playVideo() {
        VideoBean videoBean = adSelfOperate.getVideo();
        if (videoBean != null) {
            // Builds the thumbnail at the cover's size, center-cropped; any failure while loading
            // it is only logged, and player setup still goes ahead.
            SimpleDraweeView thumbImageView = new SimpleDraweeView(this);
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            try {
                thumbImageView.setLayoutParams(new ViewGroup.LayoutParams(videoBean.getCoverWidth(), videoBean.getCoverHeight()));
                thumbImageView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());

                // The thumbnail is loaded from the same URL that is played as the video.
                String videoThumImgUrl = videoBean.getVideoUrl();
                if (!TextUtils.isEmpty(videoThumImgUrl)) {
                    FrescoUtils.setImageUri(thumbImageView, Uri.parse(videoThumImgUrl), videoBean.getCoverWidth(), videoBean.getCoverHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Start-after-prepare is off here; onPrepared instead calls startAfterPrepared itself,
            // after first cancelling the timeout.
            gsyVideoOption
                    .setThumbImageView(thumbImageView)
                    .setAutoPlayMuted(false)
                    .setIsTouchWiget(false)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setRewardTime(String.valueOf(rewardTime))
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(videoBean.getVideoUrl())
                    .setCacheWithPlay(true)
                    .setStartAfterPrepared(false)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            // Runs the steps in order: end card, status 1, reward (only if not yet
                            // given), player completion UI, 100% reports, then the listener's
                            // onVideoPlayComplete.
                            super.onAutoComplete(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onAutoComplete");
                            showEndCardUI();
                            // 触发一次播放完成
                            mVideoStatus = 1;
                            KMAdLogCat.i("RewardVideoAd", "onAutoComplete  播放完成");
                            onRewardReport();
                            if (videoPlayer != null) {
                                videoPlayer.onAutoComplete();
                            }

                            // The play duration sent with adplay100 is the ad's declared duration,
                            // not a measured playback position.
                            int duration = adSelfOperate.getVideo().getVideoDuration();
                            mThirdMonitorMacroBean.setPlayDuration(String.valueOf(duration));
                            AdEventUtil.reportEventToDspServer("adplay100", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdVideoPlay4());
                            AdEventUtil.reportEventToBigData("adplay100", adEventBean, true);
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onVideoPlayComplete();
                            }
                        }


                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onEnterFullscreen");
                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onPlayError");
                            // Status 2 keeps the close button from showing the confirm dialog, and
                            // no reward is reported on this path.
                            mVideoStatus = 2;
                            showEndCardUI();

                            if (videoPlayer != null) {
                                videoPlayer.onPlayError();
                            }

                            // objects[0] is read as the error code and objects[1] as the message;
                            // if either is missing or has the wrong type, the listener receives 0
                            // and an empty string.
                            int code = 0;
                            String msg = "";
                            try {
                                code = (int) objects[0];
                                msg = (String) objects[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onVideoError(code, msg);
                            }

                        }

                        @Override
                        public void onPrepared(String url, Object... objects) {
                            KMAdLogCat.i("RewardVideoAd", "onPrepared");
                            super.onPrepared(url, objects);
                            // Removing every message cancels the pending PULL_AD__TIME_OUT, so a
                            // video that prepares within 10 s never reaches timeout().
                            mHandler.removeCallbacksAndMessages(null);
                            videoPlayer.startAfterPrepared();
                            // Play start and exposure are both counted at prepare time, and only
                            // after that is the listener told onADExpose.
                            AdEventUtil.reportEventToBigData("adplay", adEventBean, true);
                            AdEventUtil.reportEventToBigData("adexpose", adEventBean, true);
                            AdEventUtil.reportEventToDspServer("adplay", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdVideoPlay0());
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onADExpose();
                            }
                        }

                        @Override
                        public void onReward(String url, Object... objects) {
                            super.onReward(url, objects);
                            KMAdLogCat.i("RewardVideoAd", "onReward");
                            // Reaching the reward point counts as complete for the close button,
                            // even though the video keeps playing.
                            mVideoStatus = 1;
                            if (videoPlayer != null) {
                                videoPlayer.onReward();
                            }
                            onRewardReport();
                        }

                        @Override
                        public void onStartPrepared(String url, Object... objects) {
                            // onAdShow is sent when preparation starts, before onADExpose, which
                            // waits for onPrepared.
                            super.onStartPrepared(url, objects);
                            KMAdLogCat.e("RewardVideoAd", "video   onStartPrepared");
                            if (rewardAdInteractionListener != null) {
                                rewardAdInteractionListener.onAdShow();
                            }
                        }

                        @Override
                        public void onVideoCached() {
                            super.onVideoCached();
                            KMAdLogCat.i("RewardVideoAd", "onVideoCached");
                        }
                    })
                    .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                        @Override
                        public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                            KMAdLogCat.i("RewardVideoAd 进度", " progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
                            // The else-if chain lets a single sample fire at most one quartile,
                            // and the bounds are strict. If progress jumps from 20 to 80 in one
                            // sample, only adplay75 is sent; adplay25 and adplay50 follow only if
                            // later samples fall in their ranges, and a sample of exactly 25 fires
                            // nothing.
                            if (progress > 75) {
                                if (!atomicPlay75.get()) {
                                    AdEventUtil.reportEvent("adplay75", adEventBean, true);
                                    mThirdMonitorMacroBean.setPlayDuration(String.valueOf(currentPosition));
                                    AdEventUtil.reportEventToDspServer("adplay75", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdVideoPlay3());
                                    atomicPlay75.set(true);
                                }
                            } else if (progress > 50) {
                                if (!atomicPlay50.get()) {
                                    AdEventUtil.reportEvent("adplay50", adEventBean, true);
                                    mThirdMonitorMacroBean.setPlayDuration(String.valueOf(currentPosition));
                                    AdEventUtil.reportEventToDspServer("adplay50", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdVideoPlay2());
                                    atomicPlay50.set(true);
                                }
                            } else if (progress > 25) {
                                if (!atomicPlay25.get()) {
                                    AdEventUtil.reportEvent("adplay25", adEventBean, true);
                                    mThirdMonitorMacroBean.setPlayDuration(String.valueOf(currentPosition));
                                    AdEventUtil.reportEventToDspServer("adplay25", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdVideoPlay1());
                                    atomicPlay25.set(true);
                                }
                            }
                        }
                    }).build(videoPlayer);
            // Starts playback; the timeout armed in onCreate stays pending until onPrepared.
            videoPlayer.startPlayLogic();
        } else {
            // Without video data, the listener gets error -1 and nothing else happens here; the
            // armed timeout still fires 10 s later and calls timeout().
            if (rewardAdInteractionListener != null) {
                rewardAdInteractionListener.onVideoError(-1, "数据错误");
            }
        }
    }


    /**
     * 发送视频奖励回调
     */
    private void onRewardReport() {
        // This guard makes the award reports and the onReward callback happen only once per
        // activity instance.
        if (!hasGiveReward) {
            hasGiveReward = true;
            AdEventUtil.reportEventToDspServer("adaward", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdVideoAward());
            AdEventUtil.reportEventToBigData("adaward", adEventBean, true);
            if (rewardAdInteractionListener != null) {
                // Always reports the reward as verified, with amount 0 and an empty name.
                rewardAdInteractionListener.onReward(true, 0, "");
            }
        }
    }

    public void closeEndCardPage() {
        // Notifies the close before finishing, so the listener still sees it even though onDestroy
        // clears the field afterwards.
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdClose();
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The volume receiver is registered only while the activity is in the foreground and is
        // unregistered here, mirroring onResume.
        if (volumeUtils != null) {
            volumeUtils.unregisterReceiver();
        }
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        KMAdLogCat.d();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (volumeUtils != null) {
            volumeUtils.registerReceiver();
        }
        // Skips resuming while the close dialog is open or the end card is showing, both of which
        // set isResumeVideoPlay.
        if (!isResumeVideoPlay) {
            if (videoPlayer != null) {
                videoPlayer.getCurrentPlayer().onVideoResume();
            }
        }
    }

    @Override
    public void onBackPressed() {
        KMAdLogCat.d(closeEnable);
        // The listener's onAdClose is called only after the back press has been accepted.
        if (closeEnable) {
            super.onBackPressed();
            if (rewardAdInteractionListener != null) {
                rewardAdInteractionListener.onAdClose();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放播放器，如果有的话
        if (videoPlayer != null) {
            // Mirrors addObserver in initViewData.
            getLifecycle().removeObserver(videoPlayer);
        }

        if (clickChainOperator != null) {
            clickChainOperator.destroy();
            clickChainOperator = null;
        }

        if (videoPlayer != null) {
            // Restores the volume the player may have muted, before all players are released.
            videoPlayer.openVolume();
        }

        GSYVideoManager.releaseAllVideos();
        // The listener is static, so clearing it here stops the next ad from seeing this
        // instance's callbacks.
        rewardAdInteractionListener = null;
    }

    @Override
    public void onVolumeChanged(int volume) {
        KMAdLogCat.d(volume);
        if (videoPlayer != null) {
            // A volume of zero shows the muted state; any positive volume shows unmuted.
            if (volume > 0) {
                videoPlayer.updateVolumeUi(volume, false);
            } else {
                videoPlayer.updateVolumeUi(volume, true);
            }
        }
    }

    private void showEndCardUI() {
        // Keeps onResume from restarting the video behind the end card.
        isResumeVideoPlay = true;
        // The bottom card is hidden only if it is currently shown, so repeated calls do not hide
        // it twice.
        if (readerBottomContainerView.isShown()) {
            readerBottomContainerView.setVisibility(View.GONE);
            readerBottomContainerView.hide();
        }
        ViewGroup endCardContainer = findViewById(R.id.endcard_container);
        endCardContainer.setVisibility(View.VISIBLE);
        // 4 为下载类广告
        if (4 == adSelfOperate.getInteractionType()) {
            endCardView = new RewardEndCardDownloadView(RewardVideoActivity.this);
        } else {
            endCardView = new RewardEndCardDetailPageView(RewardVideoActivity.this);
        }
        endCardView.renderViewData(adVideoEntity);
        // Each call builds a new end card, and clearing the container first leaves only the latest
        // one, for example when an error follows a skip.
        endCardContainer.removeAllViews();
        endCardContainer.addView((View) endCardView);

        // The card's first child gets touch tracking, and the submit button inside it gets its own
        // bounds and touch tracking.
        if (((ViewGroup) endCardView).getChildCount() > 0) {
            //给结束页卡片设置点击坐标宏替换处理
            initMacroParams(((ViewGroup) endCardView).getChildAt(0), true);
        }
    }


    /**
     * 加载超时的兜底处理逻辑
     */
    private void timeout() {
        // The fallback destroys the player, shows the end card and marks the ad complete, but it
        // reports no reward and no completion events; any exception is swallowed.
        try {
            videoPlayer.onDestory();
            showEndCardUI();
            // 触发一次播放完成
            mVideoStatus = 1;
            KMAdLogCat.i("RewardVideoAd", "onAutoComplete  播放完成");
            if (videoPlayer != null) {
                videoPlayer.onAutoComplete();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Static, with a weak reference, so the pending 10-second message does not keep a finished
     * activity alive; if the activity has already been collected, the message is ignored.
     */
    public static class InnerHandler extends Handler {
        private WeakReference<RewardVideoActivity> mActivityReference;

        public InnerHandler(RewardVideoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PULL_AD__TIME_OUT) {
                final RewardVideoActivity activity = mActivityReference.get();
                if (activity == null) return;
                activity.timeout();
            }
        }
    }

    /**
     * A tap on a view, not a shake, with no acceleration data.
     */
    public void clickAd(View view, boolean needJump) {
        clickAd(view, needJump, false, null);
    }


    /**
     * Records the click area, trigger mode and acceleration first, so the adclick DSP report and
     * the chain's monitor listener see them, then notifies the listener, reports, and processes
     * the chain.
     */
    public void clickAd(View view, boolean needJump, boolean isShake, ShakeAcceleration shakeAccel) {
        getClickArea(view, isShake);
        getShakeAcc(shakeAccel);
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onADClick(adSelfOperate.getTargetUrl());
        }
        AdEventUtil.reportEventToDspServer("adclick", mThirdMonitorMacroBean, adSelfOperate.getThirdTrackUrls().getThirdClick());
        AdEventUtil.reportEventToBigData("adclick", adEventBean, true);

        // Interaction type 6 reports the click but does not run the click chain.
        if (6 != adSelfOperate.getInteractionType()) {
            if (clickChainOperator != null) {
                clickChainOperator.processClick(needJump);
            }
        }

        // Warns the user, rather than starting again, when the app is already downloading.
        if (clickChainOperator != null && clickChainOperator.isAppDownloading()) {
            KMADToast.setToastStrShort(AdContextManager.getContext(), AdContextManager.getContext().getString(R.string.downloading_toast_text));
        }
    }

    /**
     * 获取触发点击的view
     */
    private void getClickArea(View view, boolean isShake) {
        if (mThirdMonitorMacroBean != null) {
            //摇一摇设置2，其余设置0
            mThirdMonitorMacroBean.setTriggerMode(isShake ? "2" : "0");
            // The end card's submit button counts as click area 2; any other view counts as 1.
            if (view.getId() == R.id.km_ad_nor_dialog_submit) {
                mThirdMonitorMacroBean.setClickArea(2);
            } else {
                mThirdMonitorMacroBean.setClickArea(1);
            }
        }
    }

    /**
     * 摇一摇的加速度
     */
    private void getShakeAcc(ShakeAcceleration shakeAccel) {
        if (mThirdMonitorMacroBean != null) {
            mThirdMonitorMacroBean.setShakeAcceleration(shakeAccel);
        }
    }

    /**
     * 初始化宏参数
     */
    private void initMacroParams(View view, boolean isEndCard) {
        //试下查看是否可以直接设置给按钮
        View clickBtn = null;
        // For the bottom card, clickBtn stays null, so the bounds lookup and the first touch setup
        // do nothing, and only the card view is tracked.
        if (isEndCard) {
            clickBtn = view.findViewById(R.id.km_ad_nor_dialog_submit);
        }
        //点击按钮的左上角为原点
        getViewPositionInfo(clickBtn);
        //按钮触发点击带上相对坐标
        setClickPositionMacroParams(clickBtn);
        setClickPositionMacroParams(view);
    }


    /**
     * 给点击按钮设置相对坐标
     */
    private void setClickPositionMacroParams(View view) {
        if (view != null && mThirdMonitorMacroBean != null) {
            // Raw coordinates are absolute on screen, and each one is stored both as the plain and
            // as the "Pos" macro value; returning false lets the view's own click handling still
            // run.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int x = 0;
                    int y = 0;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x = (int) Math.abs(event.getRawX());
                            y = (int) Math.abs(event.getRawY());
                            mThirdMonitorMacroBean.setDownX(x);
                            mThirdMonitorMacroBean.setDownY(y);
                            mThirdMonitorMacroBean.setPosDownX(x);
                            mThirdMonitorMacroBean.setPosDownY(y);
                            break;
                        case MotionEvent.ACTION_UP:
                            x = (int) Math.abs(event.getRawX());
                            y = (int) Math.abs(event.getRawY());
                            mThirdMonitorMacroBean.setUpX(x);
                            mThirdMonitorMacroBean.setUpY(y);
                            mThirdMonitorMacroBean.setPosUpX(x);
                            mThirdMonitorMacroBean.setPosUpY(y);
                            break;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * 容器的初始化位置和大小
     */
    public void getViewPositionInfo(View view) {
        //坐标点击原点为按钮左上角
        if (view != null && mThirdMonitorMacroBean != null) {
            // The container bounds are the full screen, from (0,0) to width,height; the button
            // bounds are measured after layout via post. For example, a button at (100,1500) sized
            // 880x120 gives a right edge of 980 and a bottom edge of 1620.
            mThirdMonitorMacroBean.setContainerLeftX(0);
            mThirdMonitorMacroBean.setContainerTopY(0);
            mThirdMonitorMacroBean.setContainerRightX(KMScreenUtil.getScreenWidth(RewardVideoActivity.this));
            mThirdMonitorMacroBean.setContainerBottomY(KMScreenUtil.getScreenHeight(RewardVideoActivity.this));
            view.post(new Runnable() {
                @Override
                public void run() {
                    int[] into = new int[2];
                    view.getLocationOnScreen(into);//获取在整个屏幕内的绝对坐标
                    mThirdMonitorMacroBean.setButtonLeftX(into[0]);
                    mThirdMonitorMacroBean.setButtonTopY(into[1]);
                    //带宽和高替换，不需要点击的时候去计算了
                    mThirdMonitorMacroBean.setButtonRightX(into[0] + view.getWidth());
                    mThirdMonitorMacroBean.setButtonBottomY(into[1] + view.getHeight());
                }
            });
        }
    }
}

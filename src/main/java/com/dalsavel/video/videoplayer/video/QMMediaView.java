/*
 * Plays a feed ad's video inside this view and turns player events into calls on the ad's
 * VideoAdListener. A caller sets the ad slot, the ad entity and the listeners, then calls
 * playVideo. That method shows the cover image, configures the player through a
 * GSYVideoOptionBuilder and starts playback right away only when the slot's auto-play policy is 0.
 * The changeUiTo* overrides switch between the thumbnail, the loading indicator and an end card.
 * At the "down" position a finished video shows its cover again instead of the end card, and the
 * end card's replay button hides the card and restarts playback.
 */
package com.dalsavel.video.videoplayer.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.video.videoplayer.builder.GSYVideoOptionBuilder;
import com.dalsavel.video.videoplayer.listener.GSYSampleCallBack;
import com.dalsavel.video.videoplayer.utils.CommonUtil;
import com.dalsavel.video.videoplayer.utils.GSYVideoType;
import com.dalsavel.video.videoplayer.utils.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * FeedVideoAd view
 *
 */
@NBSInstrumented
public class QMMediaView extends QMBaseVideoView {

    private KMAdSlot kmAdSlot;
    private KMFeedAd.VideoAdListener videoAdListener;
    private KMAppDownloadListener kmAppDownloadListener;
    private RelativeLayout mEndCardGroup;
    private TextView mEndCardButton;
    private TextView mEndCardReplay;
    private TextView mEndCardTitle;
    private ImageView mEndCardCover;
    private ImageView mThumbImageView;
    private View mLoadingProgressBar;
    /**
     * Position value that getKey and changeUiToCompleteShow compare against the slot's ad
     * position.
     */
    private static final String READER_DOWN_POSITION = "down";
    private static final String TAG = "FeedVideoAd";
    /**
     * Ad data whose video, cover, icon, title and interaction type feed playback and the end card.
     * It is null until setVideoBean is called, and playVideo reports an error instead of playing
     * while it is null.
     */
    private AdSelfOperateEntity videoBean;

    /**
     * Looks up the views of the layout from getLayoutId and registers this view as the replay
     * button's click handler, which onClick relies on.
     */
    private void findView() {
        mEndCardGroup = findViewById(R.id.qm_ad_video_endcard);
        mEndCardCover = findViewById(R.id.qm_ad_video_endcard_image);
        mEndCardTitle = findViewById(R.id.qm_ad_video_endcard_title);
        mEndCardButton = findViewById(R.id.qm_ad_video_endcard_button);
        mEndCardReplay = findViewById(R.id.qm_ad_video_endcard_replay);
        mThumbImageView = findViewById(R.id.thumbView);
        mLoadingProgressBar = findViewById(R.id.loading);
        mEndCardReplay.setOnClickListener(this);
    }

    public QMMediaView(Context context) {
        this(context, null);
    }

    public void setKmAdSlot(KMAdSlot kmAdSlot) {
        this.kmAdSlot = kmAdSlot;
    }

    public KMAdSlot getKmAdSlot() {
        return kmAdSlot;
    }

    public void setVideoBean(AdSelfOperateEntity videoBean) {
        this.videoBean = videoBean;
    }

    public QMMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        findView();
    }

    public void setVideoAdListener(KMFeedAd.VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.km_ad_media_video_view;
    }

    public KMAppDownloadListener getKmAppDownloadListener() {
        return kmAppDownloadListener;
    }

    public void setKmAppDownloadListener(KMAppDownloadListener kmAppDownloadListener) {
        this.kmAppDownloadListener = kmAppDownloadListener;
    }


    /**
     * 获取播放器Manager的Key
     */
    @Override
    public String getKey() {
        if (kmAdSlot != null) {
            if(kmAdSlot.getmAdPosition().equals(READER_DOWN_POSITION)){
                return kmAdSlot.getmAdPosition();
            }
            return "middle_page";
        }
        return null;
    }

    /**
     * Needs the ad entity with a video set. kmAdSlot is read without a null check, so the slot
     * must also be set before this call.
     */
    public void playVideo() {
        if (videoBean == null || videoBean.getVideo() == null) {
            if (videoAdListener != null) {
                // Missing video data is reported as an error with both codes set to -1.
                videoAdListener.onVideoError(null, -1, -1);
            }
            return;
        }
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        try {
            // The cover loads inside post so that the thumbnail's measured width and height are
            // known and can be used as the target size.
            mThumbImageView.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance(getContext()).displayImage(videoBean.getVideo().getCoverUrl(), mThumbImageView, mThumbImageView.getMeasuredWidth(), mThumbImageView.getMeasuredHeight());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Playback starts once the video is prepared and does not loop. The video is cached while
        // it plays, the paused state shows no cover, and whether it starts muted comes from the
        // slot.
        gsyVideoOption.setThumbImageView(mThumbImageView)
                .setAutoPlayMuted(kmAdSlot.getAutoPlayMuted())
                .setStartAfterPrepared(true)
                .setUrl(videoBean.getVideo().getVideoUrl())
                .setLooping(false)
                .setCacheWithPlay(true)
                .setShowPauseCover(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        KMAdLogCat.i(TAG, "onPrepared");
                        super.onPrepared(url, objects);
                        if (videoAdListener != null) {
                            videoAdListener.onVideoReady();
                        }
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        KMAdLogCat.i(TAG, "onAutoComplete");
                        if (videoAdListener != null) {
                            videoAdListener.onVideoCompleted();
                        }
                    }

                    @Override
                    public void onStartPrepared(String url, Object... objects) {
                        super.onStartPrepared(url, objects);
                        KMAdLogCat.e(TAG, "video   onStartPrepared");
                        if (videoAdListener != null) {
                            videoAdListener.onVideoInit();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        super.onVideoCached();
                        KMAdLogCat.i(TAG, "onVideoCached");
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        KMAdLogCat.i(TAG, "onPlayError");
                        int errorCode = 0;
                        if (objects.length > 0) {
                            errorCode = (int) objects[0];
                        }
                        if (videoAdListener != null) {
                            videoAdListener.onVideoError(null, errorCode, -1);
                        }
                    }
                }).build(this);
        // With any other policy value nothing starts here, and playback waits for a later
        // startPlayLogic call such as a replay or the Wi-Fi dialog's confirm button.
        if (kmAdSlot.getAutoPlayPolicy() == 0) {//可以播放的情况
            startPlayLogic();
        }
    }

    @Override
    public void startPlayLogic() {
        // Sets the shared GSYVideoType render and show types before each prepare, so every start,
        // including a replay, uses the same settings.
        GSYVideoType.setRenderType(1);
        GSYVideoType.setShowType(0);
        prepareVideo();
    }

    @Override
    public void showWifiDialog() {
        // When NetworkUtils reports no network, playback starts without asking. Otherwise the user
        // confirms first: the positive button dismisses the dialog and starts playback, and the
        // negative button only dismisses it.
        if (!NetworkUtils.isAvailable(mContext)) {
            startPlayLogic();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(getResources().getString(R.string.km_ad_tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.km_ad_tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayLogic();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.km_ad_tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void changeUiToError() {
        // A playback error shows the same end card as a finished video.
        showEndCardInfo();
    }

    @Override
    public void changeUiToCompleteShow() {
        // At the down position the finished video goes back to its cover, loaded at the cover's
        // own width and height. If showing it throws, the end card is shown instead.
        if (kmAdSlot != null && READER_DOWN_POSITION.equals(kmAdSlot.getmAdPosition())) {
            try {
                mThumbImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(getContext()).displayImage(videoBean.getVideo().getCoverUrl(), mThumbImageView, videoBean.getVideo().getCoverWidth(), videoBean.getVideo().getCoverHeight());
            } catch (Exception e) {
                e.printStackTrace();
                showEndCardInfo();
            }
        } else {
            showEndCardInfo();
        }
    }

    /**
     * Does nothing when no ad entity is set. The title uses the source name when it is non-empty
     * and falls back to the ad title. Interaction type "4" gets the download label and any other
     * type gets the detail label. The icon loads at 54dp square, and a failure there is only
     * logged.
     */
    private void showEndCardInfo(){
        if(videoBean!=null){
            mEndCardGroup.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(videoBean.getSourceFrom())) {
                mEndCardTitle.setText(videoBean.getSourceFrom());
            } else {
                mEndCardTitle.setText(videoBean.getTitle());
            }
            if ("4".equals(videoBean.getInteractionType())) {
                mEndCardButton.setText(mContext.getResources().getString(R.string.km_ad_download_now));
            } else {
                mEndCardButton.setText(mContext.getResources().getString(R.string.km_ad_check_detail));
            }
            try {
                ImageLoader.getInstance(getContext()).displayImage(videoBean.getIcon().getImageUrl(), mEndCardCover, CommonUtil.dip2px(getContext(), 54), CommonUtil.dip2px(getContext(), 54));
            } catch (Exception e) {
                e.printStackTrace();
            }
            KMAdLogCat.i(TAG, "onAutoComplete  播放完成");
        }
    }

    @Override
    public void changeUiToPreparingShow() {

    }

    @Override
    public void changeUiToNormal() {
        // Resets to the pre-play state: thumbnail and loading indicator visible, end card hidden.
        setViewShowState(mThumbImageView, VISIBLE);
        mLoadingProgressBar.setVisibility(VISIBLE);
        setViewShowState(mEndCardGroup, GONE);
    }


    @Override
    public void changeUiToPlayingShow() {
        KMAdLogCat.i(TAG, "changeUiToPlayingShow");
        // Once playing, the thumbnail and loading indicator are hidden, which reverses
        // changeUiToNormal.
        setViewShowState(mThumbImageView, GONE);
        mLoadingProgressBar.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Replay hides the end card and restarts through startPlayLogic, which does not check the
        // network again.
        if (v.getId() == R.id.qm_ad_video_endcard_replay) {//重播
            setViewShowState(mEndCardGroup, GONE);
            startPlayLogic();
        }
        KMAdLogCat.d();
        NBSActionInstrumentation.onClickEventExit();
    }
}

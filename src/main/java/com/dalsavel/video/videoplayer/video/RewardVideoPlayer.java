/*
 * Shows a reward-ad video on top of the inherited player, adding mute, close, skip and countdown
 * controls from its own layout. Clicks on these controls go to onClick, which reports close and
 * skip to an OnRightClickListener and toggles the music stream between zero and a saved level.
 * mCurVolume holds the level the code treats as current: setVolume writes it to the stream, while
 * closeVolume zeroes the stream without touching it, so openVolume can restore it. The countdown
 * text is refreshed by setProgressAndTime on each progress update. onReward, onAutoComplete and
 * onPlayError switch the panel to its final state.
 */
package com.dalsavel.video.videoplayer.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RewardVideoPlayer extends StandardGSYVideoPlayer implements LifecycleObserver {

    /**
     * Last volume level set or read for the music stream; closeVolume leaves it unchanged, so it
     * survives a mute.
     */
    private int mCurVolume;

    /**
     * Level saved when the mute button mutes, and written back when it unmutes.
     */
    private int multiVolume = 0;

    public ImageView volumeMute;
    public ImageView closeImage;
    public TextView countDownTv;
    public TextView skipTv;

    /**
     * Receives close and skip clicks; while it is null, those clicks only log.
     */
    private OnRightClickListener listener;

    public RewardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public RewardVideoPlayer(Context context) {
        super(context);
    }

    public RewardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurVolume(int mCurVolume) {
        this.mCurVolume = mCurVolume;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Reads the stream volume into mCurVolume before the mute icon is chosen below, so a
        // device already at zero starts with the icon selected.
        initCurrentVolume();

        KMAdLogCat.d("RewardVideoAd");
        volumeMute = (ImageView) findViewById(R.id.volume_mute);
        closeImage = (ImageView) findViewById(R.id.small_close);
        countDownTv = (TextView) findViewById(R.id.count_down);
        skipTv = (TextView) findViewById(R.id.qm_skip);

        if (volumeMute != null) {
            volumeMute.setOnClickListener(this);
        }
        if (mCurVolume == 0) {
            volumeMute.setSelected(true);
        } else {
            volumeMute.setSelected(false);
        }

        if (closeImage != null) {
            closeImage.setOnClickListener(this);
        }

        if (countDownTv != null) {
            countDownTv.setOnClickListener(this);
        }

        if (skipTv != null) {
            skipTv.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.km_ad_video_layout_reward;
    }

    public void setListener(OnRightClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAutoPlayMuted(boolean autoPlayMuted) {
        super.setAutoPlayMuted(autoPlayMuted);

        // After super stores the flag, the stream is zeroed or set back to mCurVolume to match it.
        if (ismAutoPlayMuted()) {
            closeVolume();
        } else {
            openVolume();
        }
        volumeMute.setSelected(ismAutoPlayMuted());

        // A stored level of zero keeps the mute icon selected even when auto-play is not muted.
        if (mCurVolume == 0) {
            volumeMute.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.count_down) {
            KMAdLogCat.d("RewardVideoAd", "count_down");
        } else if (v.getId() == R.id.small_close) {
            KMAdLogCat.d("RewardVideoAd", "small_close");
            if (listener != null) {
                listener.onFinishClick();
            }
        } else if (v.getId() == R.id.qm_skip) {
            KMAdLogCat.d("RewardVideoAd", "qm_skip");
            if (listener != null) {
                listener.onSkipClick();
            }
        } else if (v.getId()  == R.id.volume_mute) {
            KMAdLogCat.d("RewardVideoAd", "volume_mute");
            // Example: at level 8, the first click saves 8, zeroes the stream and selects the
            // icon; the next click restores 8 through openVolume and then setVolume(8).
            if (!v.isSelected()) {
                multiVolume = mCurVolume;
                closeVolume();
                v.setSelected(true);
            } else {
                openVolume();
                setVolume(multiVolume);
                v.setSelected(false);
            }
        } else {
            // Any other view falls through to the inherited click handling.
            super.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        mCurVolume = volume;
        // Only a zero level changes the icon here; a nonzero level leaves its selected state as it
        // was.
        if (mCurVolume == 0) {
            volumeMute.setSelected(true);
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurVolume, 0);
    }

    /**
     * 打开声音
     */
    public void openVolume() {
        KMAdLogCat.d("RewardVideoAd");
        // Re-applies the stored level, undoing a prior closeVolume.
        setVolume(mCurVolume);
    }

    public void closeVolume() {
        KMAdLogCat.d("RewardVideoAd");
        if (mAudioManager == null) {
            return;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    @Override
    public void touchDoubleUp() {

    }

    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        KMAdLogCat.d("RewardVideoAd");
        // Whatever the superclass logic set, these three flags end up false after each move.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        KMAdLogCat.d("RewardVideoAd");
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime,
                                   boolean forceChange) {
        KMAdLogCat.d("RewardVideoAd");
        // The close button is shown whenever closeButtonTime is zero, checked again on every
        // progress update.
        if (closeButtonTime == 0) {
            closeImage.setVisibility(VISIBLE);
        }
        // With rewardControl on, the text shows rewardTime while it is positive and the reward
        // message afterwards; otherwise it shows the remaining seconds, e.g. a total of 30000 ms
        // at 12500 ms gives 17500 / 1000 = 17.
        if (rewardControl) {
            if (rewardTime > 0) {
                if (countDownTv != null) {
                    countDownTv.setVisibility(VISIBLE);
                    countDownTv.setText(String.format(mContext.getString(R.string.km_ad_reward_count_down_text),
                            rewardTime));
                }
            } else {
                countDownTv.setText("恭喜获得奖励");
            }
        } else {
            if (countDownTv != null) {
                countDownTv.setVisibility(VISIBLE);
                countDownTv.setText(String.format(mContext.getString(R.string.km_ad_reward_count_down_text),
                        (totalTime - currentTime) / 1000));
            }
        }
        // Runs after the countdown text is set, so the inherited progress handling still happens.
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
    }


    public void setCloseButtonVisible() {
        if (closeImage != null) {
            closeImage.setVisibility(VISIBLE);
        }
    }

    public void onAutoComplete() {
        closeImage.setVisibility(VISIBLE);
        KMAdLogCat.d("RewardVideoAd");
        if (countDownTv != null) {
            countDownTv.setText("恭喜获得奖励");
        }
    }

    public void onReward() {
        closeImage.setVisibility(VISIBLE);
        KMAdLogCat.d("RewardVideoAd");
        if (countDownTv != null) {
            countDownTv.setText("恭喜获得奖励");
        }
    }

    public void onPlayError() {
        closeImage.setVisibility(VISIBLE);
        countDownTv.setVisibility(GONE);
        KMAdLogCat.d("RewardVideoAd");
        if (countDownTv != null) {
            countDownTv.setText("完成");
        }
    }

    @Override
    public void startPrepare() {
        super.startPrepare();
    }

    @Override
    public void updateStartImage() {
        KMAdLogCat.d("RewardVideoAd");
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // Only the playing state shows the pause drawable; error and every other state show
            // play.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.km_ad_video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.km_ad_video_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.km_ad_video_click_play_selector);
            }
        }
    }

    @Override
    public void onLossTransientCanDuck() {
        KMAdLogCat.d("RewardVideoAd");
        super.onLossTransientCanDuck();
        // Ducking halves the volume only while playing and not muted.
        if (getCurrentState() == CURRENT_STATE_PLAYING && !volumeMute.isSelected()) {
            reduceVolume();
        }
    }

    public void reduceVolume() {
        // Integer division rounds down, so level 9 becomes 4. The halved value becomes the new
        // mCurVolume, so a later openVolume restores 4, not 9.
        setVolume(mCurVolume / 2);
    }

    public void updateVolumeUi(int volume, boolean mute) {
        // Updates only the stored level and the icon; the stream itself is not written.
        mCurVolume = volume;
        volumeMute.setSelected(mute);
    }

    public ViewGroup getSurfaceViewContainer() {
        return mTextureViewContainer;
    }

    /**
     * 获取系统最大音量
     */
    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs when a lifecycle this observer is registered with reaches ON_DESTROY, releasing the
     * player.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        release();
    }

    /**
     * 初始化系统当前音量
     */
    public int initCurrentVolume() {
        // Queries the music stream's current level, stores it as mCurVolume and also returns it.
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setCurVolume(currentVolume);
        return currentVolume;
    }

    /**
     * Implemented by the host to react to the close image and the skip text.
     */
    public interface OnRightClickListener {
        void onFinishClick();

        void onSkipClick();
    }
}

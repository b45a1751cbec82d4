// Stand-in for the video player library's player view. There is no media player behind it: asked
// to play, the view prepares, then reports the video as failed (onPlayError, code
// ERROR_NO_PLAYER), so that what waits for the video (an ad's video, a reward video) ends the way
// it ends when a video cannot be played.
package com.dalsavel.video.videoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsavel.mobad.R;
import com.dalsavel.video.videoplayer.listener.GSYMediaPlayerListener;
import com.dalsavel.video.videoplayer.listener.GSYVideoProgressListener;
import com.dalsavel.video.videoplayer.listener.VideoAllCallBack;

import java.io.File;

public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * The error every video ends with: there is no media player to play it.
     */
    public static final int ERROR_NO_PLAYER = -1;

    protected int mCurrentState = -1;
    protected Context mContext;
    protected AudioManager mAudioManager;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected File mCachePath;
    protected boolean mCache;
    protected boolean mHadPrepared;
    protected boolean mAutoPlayMuted;
    protected boolean mStartAfterPrepared = true;
    protected boolean mLooping;
    protected boolean mShowPauseCover = true;
    protected int mBufferPoint;
    protected long mSaveChangeViewTIme;

    /**
     * The reward video's settings: seconds until the close button shows, seconds until the reward,
     * and whether the countdown is the reward's.
     */
    protected int closeButtonTime = -1;
    protected int rewardTime;
    protected boolean rewardControl;

    protected View mStartButton;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        onLossTransientCanDuck();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        onVideoPause();
                    }
                }
            };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract int getLayoutId();

    public abstract void startPlayLogic();

    public abstract GSYVideoViewBridge getGSYVideoManager();

    public abstract void releaseVideos();

    public abstract void setSmallVideoTextureView();

    public abstract void setStateAndUi(int state);

    /**
     * Puts the player's layout in the view and finds its parts.
     */
    public void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mTextureViewContainer = findViewById(R.id.surface_container);
        View thumb = findViewById(R.id.thumb);
        if (thumb instanceof ViewGroup) {
            mThumbImageViewLayout = (ViewGroup) thumb;
        }
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        mCurrentState = -1;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * Starts preparing the video; the stand-in has no player, so the preparing ends in an error.
     */
    public void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        mHadPrepared = false;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PREPAREING) {
                    onError(ERROR_NO_PLAYER, 0);
                }
            }
        });
    }

    /**
     * The start button's press: plays from the start.
     */
    public void startButtonLogic() {
        prepareVideo();
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mHadPrepared = true;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (mStartAfterPrepared) {
            startAfterPrepared();
        }
    }

    /**
     * Plays a prepared video; one not prepared yet is prepared first.
     */
    public void startAfterPrepared() {
        if (!mHadPrepared) {
            prepareVideo();
            return;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPlayError(mOriginUrl, what, "no video player");
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Lets the player go, when this view holds it.
     */
    public void release() {
        if (isCurrentMediaListener()) {
            releaseVideos();
        }
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() != null && getGSYVideoManager().listener() == this;
    }

    /**
     * The picture kept while paused; the stand-in keeps none, so there is none to let go.
     */
    public void releasePauseCover() {
    }

    /**
     * The watch on the network that a playing video keeps; the stand-in starts none.
     */
    public void releaseNetWorkState() {
    }

    /**
     * Where the video is, in milliseconds: no video plays, so always its start.
     */
    public int getCurrentPositionWhenPlaying() {
        return 0;
    }

    /**
     * Reports the progress to the progress listener while the video plays.
     */
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
    }

    /**
     * Another sound takes the speaker for a moment: a playing video plays lower.
     */
    public void onLossTransientCanDuck() {
        if (mCurrentState == CURRENT_STATE_PLAYING && mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        }
    }

    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : getContext();
    }

    public GSYVideoView getCurrentPlayer() {
        return this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout != null && view != null && view.getParent() == null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setAutoPlayMuted(boolean autoPlayMuted) {
        mAutoPlayMuted = autoPlayMuted;
    }

    public boolean ismAutoPlayMuted() {
        return mAutoPlayMuted;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setRewardTime(int rewardTime) {
        this.rewardTime = rewardTime;
        rewardControl = rewardTime > 0;
    }

    public int getRewardTime() {
        return rewardTime;
    }

    public void setCloseButtonTime(int closeButtonTime) {
        this.closeButtonTime = closeButtonTime;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }
}

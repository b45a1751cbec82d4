// Stand-in for the video player library's player with the standard controls (start button,
// touch gestures), on the library's default manager. Its subclass names the layout. Like every
// player of the stand-in, it plays nothing: a video ends in an error (see GSYVideoView).
package com.dalsavel.video.videoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalsavel.video.videoplayer.GSYVideoManager;
import com.dalsavel.video.videoplayer.video.base.GSYVideoView;
import com.dalsavel.video.videoplayer.video.base.GSYVideoViewBridge;

public abstract class StandardGSYVideoPlayer extends GSYVideoView implements View.OnClickListener {

    /**
     * What a finger's move on the picture changes: the position, the volume or the brightness.
     */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    /**
     * How far a finger moves before the move counts.
     */
    protected int mThreshold = 80;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }

    @Override
    public void startPlayLogic() {
        prepareVideo();
    }

    public void startPrepare() {
        prepareVideo();
    }

    @Override
    public void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * The small floating window's picture; this player has no small window.
     */
    @Override
    public void setSmallVideoTextureView() {
    }

    @Override
    public void setStateAndUi(int state) {
        mCurrentState = state;
        if ((state == CURRENT_STATE_NORMAL && isCurrentMediaListener())
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR) {
            mHadPrepared = false;
        }
        if (state == CURRENT_STATE_NORMAL && isCurrentMediaListener()) {
            getGSYVideoManager().releaseMediaPlayer();
            releasePauseCover();
            mBufferPoint = 0;
            mSaveChangeViewTIme = 0;
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
            }
        } else if (state == CURRENT_STATE_ERROR && isCurrentMediaListener()) {
            getGSYVideoManager().releaseMediaPlayer();
        }
        updateStartImage();
    }

    /**
     * Shows on the start button whether the video plays.
     */
    public void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        }
    }

    /**
     * The start button: plays a video that does not play, pauses one that plays, goes on with a
     * paused one.
     */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    /**
     * A double tap on the picture works the start button.
     */
    public void touchDoubleUp() {
        clickStartIcon();
    }

    /**
     * Decides what a finger's move on the full screen picture changes: a move across changes the
     * position, a move up or down the volume.
     */
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            if (absDeltaX >= mThreshold) {
                mChangePosition = true;
            } else {
                mChangeVolume = true;
            }
        }
    }
}

/*
 * Plays a splash video through a player manager obtained under the key "splash", using its own
 * layout and a reduced state handler. playVideo passes the path to setUp and then calls
 * startPlayLogic. startPlayLogic sets the render and show types before calling prepareVideo. State
 * changes arrive in setStateAndUi. It resets the prepared flag, releases the player on the normal
 * state and on errors, and asks for mute once playback begins. stop and releaseVideos forward to
 * the same manager, and getVideoRoot returns the video_root group found during init.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.video.videoplayer.CustomVideoManager;
import com.dalsavel.video.videoplayer.GSYVideoBaseManager;
import com.dalsavel.video.videoplayer.utils.Debuger;
import com.dalsavel.video.videoplayer.utils.GSYVideoType;
import com.dalsavel.video.videoplayer.video.base.GSYVideoView;
import com.dalsavel.video.videoplayer.video.base.GSYVideoViewBridge;

/**
 * 开屏视频和UI封装
 */
public class SplashVideoView extends GSYVideoView {
    private ViewGroup videoRoot;

    public SplashVideoView(@NonNull Context context) {
        super(context);
    }

    public SplashVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        ((GSYVideoBaseManager) CustomVideoManager.getCustomManager("splash")).initContext(getContext().getApplicationContext());
        // Each call first gives the "splash" manager the application context, not this view's
        // context, and then returns that manager. Every method below therefore works with the
        // manager fetched under the same key.
        return CustomVideoManager.getCustomManager("splash");
    }

    @Override
    public int getLayoutId() {
        return R.layout.km_splash_video_layout_ad;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        videoRoot = findViewById(R.id.video_root);
    }

    @Override
    public void setSmallVideoTextureView() {

    }

    public void playVideo(String videopath) {
        // setUp runs before startPlayLogic so the path is already set when prepareVideo is
        // reached. It is given false and an empty title.
        this.setUp(videopath, false, "");
        this.startPlayLogic();
    }


    @Override
    public void setStateAndUi(int state) {
        mCurrentState = state;
        //重置准备状态
        if ((mCurrentState == CURRENT_STATE_NORMAL && isCurrentMediaListener()) ||
                mCurrentState == CURRENT_STATE_AUTO_COMPLETE ||
                mCurrentState == CURRENT_STATE_ERROR) {
            // Clearing mHadPrepared after completion, after an error, or after a normal state
            // while isCurrentMediaListener() holds means the next play has to prepare again.
            mHadPrepared = false;
        }

        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                // The cleanup below runs only when isCurrentMediaListener() is true, while
                // releaseNetWorkState runs in either case.
                if (isCurrentMediaListener()) {
                    Debuger.printfLog(hashCode() + "------------------------------ dismiss CURRENT_STATE_NORMAL");
                    getGSYVideoManager().releaseMediaPlayer();
                    releasePauseCover();
                    // Buffer point and saved change-view time go back to zero, so a later play
                    // starts from fresh values.
                    mBufferPoint = 0;
                    mSaveChangeViewTIme = 0;
                    if (mAudioManager != null) {
                        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                    }
                }
                releaseNetWorkState();
                break;
            case CURRENT_STATE_PREPAREING:
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_PREPAREING");
                break;
            case CURRENT_STATE_PLAYING:
                ((GSYVideoBaseManager) getGSYVideoManager()).setNeedMute(true);
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_PLAYING");
                break;
            case CURRENT_STATE_PAUSE:
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_PAUSE");
                break;
            case CURRENT_STATE_ERROR:
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_ERROR");
                // On error, the player is released only when isCurrentMediaListener() holds. The
                // other non-normal states only log.
                if (isCurrentMediaListener()) {
                    getGSYVideoManager().releaseMediaPlayer();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_AUTO_COMPLETE");
                break;
        }
    }

    @Override
    public void startPlayLogic() {
        // Both types are set before prepareVideo, so they are already in place when preparation
        // begins.
        GSYVideoType.setRenderType(0);
        GSYVideoType.setShowType(4);
        prepareVideo();
    }

    public void stop() {
        getGSYVideoManager().stop();
    }

    @Override
    public void releaseVideos() {
        getGSYVideoManager().releaseMediaPlayer();
    }

    public ViewGroup getVideoRoot() {
        return videoRoot;
    }
}

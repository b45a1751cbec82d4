/*
 * Base video view that ties a keyed, shared player manager to playback state, UI hooks and
 * progress reporting. setStateAndUi stores the new state and runs its side effects, such as
 * releasing the player, abandoning audio focus, applying mute or starting and stopping the
 * progress timer. It then calls resolveUIState, which passes the state to the subclass's changeUi
 * methods. While playback runs, progressTask asks the manager for the duration asynchronously and
 * reports a percentage to the registered listener. A click on the thumb starts playback from the
 * normal state, unless a mobile-network confirmation dialog must be shown first.
 */
package com.dalsavel.video.videoplayer.video;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.ads.AsyncVideoDurationCallback;
import com.dalsavel.mobad.ads.AsyncVideoPlayPositionCallback;
import com.dalsavel.mobad.ads.KMVideoPlayProgressListener;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.video.videoplayer.CustomVideoManager;
import com.dalsavel.video.videoplayer.GSYVideoBaseManager;
import com.dalsavel.video.videoplayer.utils.CommonUtil;
import com.dalsavel.video.videoplayer.utils.Debuger;
import com.dalsavel.video.videoplayer.video.base.GSYVideoView;
import com.dalsavel.video.videoplayer.video.base.GSYVideoViewBridge;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class QMBaseVideoView extends GSYVideoView implements View.OnClickListener {
    /**
     * When false, clicks on the thumb view are ignored.
     */
    public boolean mThumbPlay;
    /**
     * Defaults to true; when false, isShowNetConfirm always returns false.
     */
    public boolean mNeedShowWifiTip = true;
    /**
     * Set by startProgressTimer and cleared by cancelProgressTimer; progressTask checks it before
     * reposting, so clearing it also stops a loop whose duration callback is still pending.
     */
    public boolean mPostProgress = false;

    private KMVideoPlayProgressListener mProgressListener;
    private AsyncVideoDurationCallback mVideoDurationListener;
    private AsyncVideoPlayPositionCallback mVideoPlayPositionListener;

    // Reports playback progress while playing or paused and reschedules itself every 500 ms
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            KMAdLogCat.d("mCurrentState = " + mCurrentState);
            // In any other state nothing is reposted, because the repost happens only inside the
            // duration callback, so the loop ends on its own.
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                getGSYVideoManager().getDurationListener(new AsyncVideoDurationCallback() {
                    @Override
                    public void setDuration(long duration) {
                        KMAdLogCat.d("duration = " + duration + ",thread=" + Thread.currentThread().getName());
                        // Converts the position into a percentage and uses 1 in place of a zero
                        // duration to avoid dividing by zero; for example, 30000 ms of 120000 ms
                        // gives 30000*100/120000 = 25.
                        int position = getCurrentPositionWhenPlaying() * 100 / ((duration == 0) ? 1 : (int) duration);
                        if (mProgressListener != null) {
                            // The listener receives the duration cast to int and the percentage,
                            // not the raw position.
                            mProgressListener.playingProgress((int) duration, position);
                        }

                        // The next tick is scheduled only after the duration has arrived, so ticks
                        // are 500 ms apart from each callback rather than from each run.
                        if (mPostProgress) {
                            QMBaseVideoView.this.postDelayed(progressTask, 500);
                        }
                    }
                });
            }
        }
    };

    public QMBaseVideoView(@NonNull Context context) {
        super(context);
    }

    public QMBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QMBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        ((GSYVideoBaseManager) CustomVideoManager.getCustomManager(getKey())).initContext(getContext().getApplicationContext());
        return CustomVideoManager.getCustomManager(getKey());
    }

    public abstract String getKey();

    /**
     * Returns true only for a URL that does not start with file or android.resource, with no Wi-Fi
     * connection, the tip enabled and cachePreview returning false.
     */
    public boolean isShowNetConfirm() {
        if (!mOriginUrl.startsWith("file") && !mOriginUrl.startsWith("android.resource") &&
                !CommonUtil.isWifiConnected(getContext()) && mNeedShowWifiTip) {
            if (getGSYVideoManager().cachePreview(mContext.getApplicationContext(), mCachePath, mOriginUrl)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Overridden with an empty body, so calling it on this view does nothing.
     */
    @Override
    public void setSmallVideoTextureView() {

    }

    /**
     * Clears the flag as well as removing the runnable, so a duration callback already in flight
     * does not post again.
     */
    public void cancelProgressTimer() {
        mPostProgress = false;
        KMAdLogCat.d1("mCurrentState = " + mCurrentState);
        removeCallbacks(progressTask);
    }

    @Override
    public void onClick(View v) {
        // Every return path below calls onClickEventExit first, so each enter is matched by one
        // exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.thumb) {
            if (!mThumbPlay) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (TextUtils.isEmpty(mUrl)) {
                Debuger.printfError("********" + getResources().getString(R.string.km_ad_no_url));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Only the normal state starts playback; clicks in any other state do nothing.
            if (mCurrentState == CURRENT_STATE_NORMAL) {
                if (isShowNetConfirm()) {
                    showWifiDialog();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                startButtonLogic();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so progressTask is not posted again on a detached view.
        cancelProgressTimer();
    }

    @Override
    public void releaseVideos() {
        try {
            // The manager's current listener is told playback completed before the player is
            // released; any exception is printed and swallowed.
            getGSYVideoManager().listener().onCompletion();
            getGSYVideoManager().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resolveUIState(int state) {
        // PAUSE has no case here, so entering pause leaves the UI as it was.
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    public abstract void changeUiToError();

    public abstract void changeUiToCompleteShow();

    public abstract void changeUiToPlayingShow();

    public abstract void changeUiToPreparingShow();

    public abstract void changeUiToNormal();

    @Override
    public void setStateAndUi(int state) {
        mCurrentState = state;
        // The prepared flag is reset on completion, on error, and on normal only when this view is
        // the current media listener.
        if ((mCurrentState == CURRENT_STATE_NORMAL && isCurrentMediaListener())
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE
                || mCurrentState == CURRENT_STATE_ERROR) {
            mHadPrepared = false;
        }

        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                // The player is released only when isCurrentMediaListener() holds; otherwise only
                // the network state is released.
                if (isCurrentMediaListener()) {
                    Debuger.printfLog(hashCode() + "------------------------------ dismiss CURRENT_STATE_NORMAL");
                    getGSYVideoManager().releaseMediaPlayer();
                    releasePauseCover();
                    cancelProgressTimer();
                    mBufferPoint = 0;
                    mSaveChangeViewTIme = 0;
                    AudioManager audioManager = mAudioManager;
                    if (audioManager != null) {
                        try {
                            // A failure while abandoning audio focus is ignored, so the state
                            // change goes on.
                            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
                        } catch (Exception e) {

                        }
                    }
                }
                releaseNetWorkState();
                break;
            case CURRENT_STATE_PREPAREING:
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_PREPAREING");
                break;
            case CURRENT_STATE_PLAYING:
                ((GSYVideoBaseManager) getGSYVideoManager()).setNeedMute(mAutoPlayMuted);
                startProgressTimer();
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_PLAYING");
                break;
            case CURRENT_STATE_PAUSE:
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_PAUSE");
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_AUTO_COMPLETE");
                break;
            case CURRENT_STATE_ERROR:
                Debuger.printfLog(hashCode() + "------------------------------ CURRENT_STATE_ERROR");
                if (isCurrentMediaListener()) {
                    getGSYVideoManager().releaseMediaPlayer();
                }
                break;
        }
        // The UI is updated after the side effects above, using the same state value.
        resolveUIState(state);

    }

    public void startProgressTimer() {
        // Cancelling first keeps repeated calls from queuing duplicate runnables; the first tick
        // comes after 300 ms.
        cancelProgressTimer();
        mPostProgress = true;
        KMAdLogCat.d("mCurrentState = " + mCurrentState);
        this.postDelayed(progressTask, 300);
    }

    public void setAutoPlayMuted(boolean muted) {
        this.mAutoPlayMuted = muted;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.mNeedShowWifiTip = needShowWifiTip;
    }

    public void setThumbPlay(boolean thumbPlay) {
        this.mThumbPlay = thumbPlay;
    }


    public abstract void showWifiDialog();

    /**
     * A null view is skipped.
     */
    public void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * This listener receives each report made by progressTask.
     */
    public void setVideoPlayProgressListener(KMVideoPlayProgressListener videoProgressListener) {
        mProgressListener = videoProgressListener;
    }

    public void setVideoDurationListener(AsyncVideoDurationCallback durationListener) {
        this.mVideoDurationListener = durationListener;
    }

    public void setVideoPlayPositionListener(AsyncVideoPlayPositionCallback positionListener) {
        this.mVideoPlayPositionListener = positionListener;
    }

}

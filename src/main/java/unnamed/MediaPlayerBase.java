/*
 * Base for VideoPlayer implementations that keeps one listener per event kind in public fields and
 * offers final notify helpers for subclasses to call when the underlying player reports an event.
 * Each helper skips the callback when no listener is set. The setters simply replace the stored
 * listener, so registering again drops the previous one, and clearListeners drops all eight at
 * once.
 */
package unnamed;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * 播放抽象类；提供基础的通知会掉函数并管理监听
 */
public abstract class MediaPlayerBase implements VideoPlayer {
    public OnPreparedListener preparedListener;
    public OnCompletionListener completionListener;
    public OnBufferingUpdateListener bufferingUpdateListener;
    public OnSeekCompleteListener seekCompleteListener;
    public OnVideoSizeChangedListener videoSizeChangedListener;
    public OnErrorListener errorListener;
    public OnInfoListener infoListener;
    public OnTimedTextListener timedTextListener;

    public final void notifyBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    public final void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    public final void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    public final void notifySeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    public final void notifyTimedText(RectLabel timedText) {
        if (timedTextListener != null) {
            timedTextListener.onTimedText(this, timedText);
        }
    }

    /**
     * Passes the sample aspect ratio on as a numerator and denominator pair unchanged; no
     * reduction or division happens here.
     */
    public final void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }


    /**
     * Subclasses that accept custom data sources must override this, since the base version throws
     * UnsupportedOperationException.
     */
    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        throw new UnsupportedOperationException();
    }

    /**
     * After this, every notify helper becomes a no-op until new listeners are set, and notifyError
     * and notifyInfo return false.
     */
    public void clearListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
        timedTextListener = null;
    }

    /**
     * Returns false when no listener is set; otherwise it returns the listener's own boolean
     * unchanged.
     */
    public final boolean notifyError(int what, int extra) {
        return errorListener != null && errorListener.onError(this, what, extra);
    }

    /**
     * Same contract as notifyError: false without a listener, else the listener's result.
     */
    public final boolean notifyInfo(int what, int extra) {
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }


    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public final void setOnTimedTextListener(OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }
}

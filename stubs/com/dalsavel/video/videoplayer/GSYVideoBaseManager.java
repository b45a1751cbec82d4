// Stand-in for the video player library's manager of one media player. No media player is made:
// there is never a video to play, so its length is 0 and nothing is cached.
package com.dalsavel.video.videoplayer;

import android.content.Context;

import com.dalsavel.mobad.ads.AsyncVideoDurationCallback;
import com.dalsavel.video.videoplayer.listener.GSYMediaPlayerListener;
import com.dalsavel.video.videoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.lang.ref.WeakReference;

public class GSYVideoBaseManager implements GSYVideoViewBridge {

    protected Context context;

    protected boolean needMute;

    private WeakReference<GSYMediaPlayerListener> listener;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    /**
     * Lets the view go: the manager holds no player.
     */
    @Override
    public void releaseMediaPlayer() {
        listener = null;
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
    }

    @Override
    public boolean cachePreview(Context context, File cacheDir, String url) {
        return false;
    }

    @Override
    public void getDurationListener(AsyncVideoDurationCallback callback) {
        if (callback != null) {
            callback.setDuration(0);
        }
    }
}

// Stand-in for the video player library's manager as a player view sees it: the view it reports
// to, and the media player's controls. There is no media player behind it.
package com.dalsavel.video.videoplayer.video.base;

import android.content.Context;

import com.dalsavel.mobad.ads.AsyncVideoDurationCallback;
import com.dalsavel.video.videoplayer.listener.GSYMediaPlayerListener;

import java.io.File;

public interface GSYVideoViewBridge {

    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    void releaseMediaPlayer();

    void stop();

    /**
     * Whether the video at url is already in the cache (a preview needs no network).
     */
    boolean cachePreview(Context context, File cacheDir, String url);

    void getDurationListener(AsyncVideoDurationCallback callback);
}

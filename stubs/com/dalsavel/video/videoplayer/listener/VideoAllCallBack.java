// Stand-in for the video player library's callback of a video's life: the player tells it when the
// video starts preparing, is ready, ends, fails, and so on.
package com.dalsavel.video.videoplayer.listener;

public interface VideoAllCallBack {

    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onReward(String url, Object... objects);

    void onVideoCached();

    /**
     * The first frame of the video is drawn.
     */
    void onVideoRenderStart();
}

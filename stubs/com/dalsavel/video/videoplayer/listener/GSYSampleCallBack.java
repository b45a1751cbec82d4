// Stand-in for the video player library's callback with nothing to do at each step: callers
// override the steps they follow.
package com.dalsavel.video.videoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    public void onReward(String url, Object... objects) {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoRenderStart() {
    }
}

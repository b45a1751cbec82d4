// Stand-in for the Baidu mobile ads (mobads) SDK's feed video view: a plain container. It plays
// only a loaded ad's video, and the stand-in network loads none, so it shows nothing.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FeedPortraitVideoView extends FrameLayout {
    private NativeResponse adData;
    private IFeedPortraitListener listener;
    private boolean useDownloadFrame;
    private boolean videoMute;
    private boolean canClickVideo;
    private boolean playing;

    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public FeedPortraitVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdData(NativeResponse adData) {
        this.adData = adData;
    }

    public void setFeedPortraitListener(IFeedPortraitListener listener) {
        this.listener = listener;
    }

    public void setUseDownloadFrame(boolean useDownloadFrame) {
        this.useDownloadFrame = useDownloadFrame;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public void setCanClickVideo(boolean canClickVideo) {
        this.canClickVideo = canClickVideo;
    }

    /** Without an ad's video there is nothing to play, and the listener is told of the error. */
    public void play() {
        if (adData == null || adData.getVideoUrl() == null) {
            if (listener != null) {
                listener.playError();
            }
            return;
        }
        playing = true;
        if (listener != null) {
            listener.playRenderingStart();
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            if (listener != null) {
                listener.playPause();
            }
        }
    }

    public void resume() {
        if (!playing && adData != null && adData.getVideoUrl() != null) {
            playing = true;
            if (listener != null) {
                listener.playResume();
            }
        }
    }

    public void stop() {
        playing = false;
    }
}

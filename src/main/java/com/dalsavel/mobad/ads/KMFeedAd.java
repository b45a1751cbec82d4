/*
 * Adds video playback to the native ad contract. Callers register a VideoAdListener for events
 * from init and loading through start, pause, resume, stop, completion or error, and control
 * playback with the start, pause, resume, stop and mute calls.
 */
package com.dalsavel.mobad.ads;

public interface KMFeedAd extends KMNativeAd {

    interface VideoAdListener {
        void onVideoInit();
        void onVideoLoading();
        void onVideoLoaded(int videoDuration);
        void onVideoLoad(KMFeedAd csjFeedAd);
        void onVideoReady();
        void onVideoError(KMFeedAd csjFeedAd, int errorCode, int extraCode);
        void onVideoStart(KMFeedAd csjFeedAd);
        void onVideoStop();
        void onVideoPause(KMFeedAd feedAd);
        void onVideoCompleted();
        void onVideoResume(KMFeedAd feedAd);
    }
    int getVideoDuration();

    void setVideoAdListener(VideoAdListener listener);

    void startVideo();

    void pauseVideo();

    void stopVideo();

    void resumeVideo();

    void setVideoMute(boolean mute);

    @Override
    void destroy();

}

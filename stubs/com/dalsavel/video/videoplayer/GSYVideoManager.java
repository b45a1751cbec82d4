// Stand-in for the video player library's default manager, the one full screen players share.
package com.dalsavel.video.videoplayer;

public class GSYVideoManager extends GSYVideoBaseManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /**
     * Ends what every player is showing.
     */
    public static void releaseAllVideos() {
        if (INSTANCE.listener() != null) {
            INSTANCE.listener().onCompletion();
        }
        INSTANCE.releaseMediaPlayer();
        CustomVideoManager.releaseAllVideos();
    }
}

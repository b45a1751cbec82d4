// Stand-in for the video player library's option builder: collects a video's options and gives
// them to a player (build).
package com.dalsavel.video.videoplayer.builder;

import android.view.View;

import com.dalsavel.video.videoplayer.listener.GSYVideoProgressListener;
import com.dalsavel.video.videoplayer.listener.VideoAllCallBack;
import com.dalsavel.video.videoplayer.video.base.GSYVideoView;

/**
 * Collects a video's options through chained setters and applies them to a player in build, which
 * ends by calling setUp with the URL and cache flag. Reward and close times that don't parse fall
 * back to 0 and -1. Unlike the library's builder, build never passes on the touch, rotation,
 * landscape lock, full-size, full screen animation or full screen lock options: they are stored
 * but go unused.
 */
public class GSYVideoOptionBuilder {

    private View thumbImageView;
    private boolean autoPlayMuted;
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean autoFullWithSize;
    private boolean showFullAnimation = true;
    private boolean needLockFull;
    private boolean cacheWithPlay;
    private boolean startAfterPrepared = true;
    private boolean looping;
    private boolean showPauseCover = true;
    private String url;
    private int rewardTime;
    private int closeButtonTime = -1;
    private VideoAllCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setAutoPlayMuted(boolean muted) {
        autoPlayMuted = muted;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean touchWiget) {
        isTouchWiget = touchWiget;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) {
        rotateViewAuto = auto;
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lock) {
        lockLand = lock;
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean auto) {
        autoFullWithSize = auto;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) {
        showFullAnimation = show;
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean need) {
        needLockFull = need;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) {
        cacheWithPlay = cache;
        return this;
    }

    public GSYVideoOptionBuilder setStartAfterPrepared(boolean start) {
        startAfterPrepared = start;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setShowPauseCover(boolean show) {
        showPauseCover = show;
        return this;
    }

    /**
     * Seconds until the reward; text that is no number leaves none.
     */
    public GSYVideoOptionBuilder setRewardTime(String seconds) {
        rewardTime = parseSeconds(seconds, 0);
        return this;
    }

    /**
     * Seconds until the close button shows; text that is no number leaves the player's own.
     */
    public GSYVideoOptionBuilder setCloseButtonTime(String seconds) {
        closeButtonTime = parseSeconds(seconds, -1);
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void build(GSYVideoView player) {
        if (thumbImageView != null) {
            player.setThumbImageView(thumbImageView);
        }
        player.setAutoPlayMuted(autoPlayMuted);
        player.setStartAfterPrepared(startAfterPrepared);
        player.setLooping(looping);
        player.setShowPauseCover(showPauseCover);
        player.setRewardTime(rewardTime);
        player.setCloseButtonTime(closeButtonTime);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setGSYVideoProgressListener(progressListener);
        player.setUp(url, cacheWithPlay, "");
    }

    private static int parseSeconds(String seconds, int fallback) {
        try {
            return Integer.parseInt(seconds.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}

package unnamed;

import com.torlebex.qmreader.video.view.VideoPlayerView;

/**
 * The video screen's player: plays a video's address from a position into the screen's player
 * view.
 */
public class VideoPlayer extends PlayerHelper {

    public VideoPlayerView playerView;

    public void bindPlayerView(VideoPlayerView playerView) {
        this.playerView = playerView;
        playerView.setPlayer(getPlayer());
    }

    /**
     * Plays the video at url from positionMs, as a new video: its decoding retry and played time
     * start afresh.
     */
    public void play(String url, long positionMs) {
        this.url = url;
        startPositionMs = positionMs;
        decodingRetried = false;
        playedMs = 0;
        prepared = false;
        preparePlayer(false);
    }

    @Override
    public void release() {
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }
        super.release();
    }
}

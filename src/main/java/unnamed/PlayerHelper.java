package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

/**
 * Plays one video on an ExoPlayer for a screen and tells the screen (PlayerListener) the play state
 * and, while it plays or loads, the position every half second.
 * <p>
 * States: 0 idle (no video given, or released), 2 paused, 3 playing, 4 loading, 5 failed, 6 played
 * to the end.
 */
public abstract class PlayerHelper {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_BUFFERING = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_COMPLETED = 6;

    static final long PROGRESS_INTERVAL_MS = 500L;

    public ExoPlayer player;
    public String url;
    public long startPositionMs;
    public int state = STATE_IDLE;
    /**
     * The video was handed to the player to prepare; cleared on release.
     */
    public boolean prepared;
    /**
     * The one retry after a decoding failure was taken for this video.
     */
    public boolean decodingRetried;
    public long playedMs;
    public long playingSinceMs = -1;
    public PlayerListener playerListener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public final Player.Listener exoListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                setState(STATE_BUFFERING, null);
            } else if (playbackState == Player.STATE_READY) {
                setState(player.getPlayWhenReady() ? STATE_PLAYING : STATE_PAUSED, null);
            } else if (playbackState == Player.STATE_ENDED) {
                setState(STATE_COMPLETED, null);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            if (player.getPlaybackState() == Player.STATE_READY) {
                setState(playWhenReady ? STATE_PLAYING : STATE_PAUSED, null);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            setState(STATE_ERROR, error);
        }
    };

    public interface PlayerListener {
        void onProgressChanged(long currentPositionMs, long durationMs, long bufferedPositionMs);

        void onStateChanged(int playbackState, @Nullable PlaybackException error);
    }

    public ExoPlayer getPlayer() {
        if (player == null) {
            player = new ExoPlayer.Builder(ReaderApplicationLike.getContext()).setLooper(Looper.getMainLooper()).build();
            player.addListener(exoListener);
        }
        return player;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Hands the video to the player again at the position reached (the start after the end) and
     * plays it. With afterDecodingError it is the one retry a decoding failure gets: false when it
     * was taken already, or when there is no video.
     */
    public boolean preparePlayer(boolean afterDecodingError) {
        if (TextUtils.isEmpty(url) || (afterDecodingError && decodingRetried)) {
            return false;
        }
        decodingRetried |= afterDecodingError;
        ExoPlayer exoPlayer = getPlayer();
        long position = !prepared ? startPositionMs
                : state == STATE_COMPLETED ? 0 : Math.max(0, exoPlayer.getCurrentPosition());
        exoPlayer.setMediaItem(MediaItem.fromUri(url), position);
        exoPlayer.prepare();
        exoPlayer.play();
        prepared = true;
        return true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isBuffering() {
        return state == STATE_BUFFERING;
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void replay() {
        if (player != null) {
            player.seekTo(0);
            player.play();
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void setMute(boolean mute) {
        getPlayer().setVolume(mute ? 0f : 1f);
    }

    /**
     * How long the video has played, pauses and loading left out.
     */
    public long getPlayedDuration() {
        return playedMs + (playingSinceMs >= 0 ? SystemClock.elapsedRealtime() - playingSinceMs : 0);
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingSinceMs >= 0) {
            playedMs += SystemClock.elapsedRealtime() - playingSinceMs;
            playingSinceMs = -1;
        }
        state = STATE_IDLE;
        prepared = false;
    }

    public final void reportProgress() {
        if (player != null && playerListener != null) {
            playerListener.onProgressChanged(player.getCurrentPosition(), Math.max(0, player.getDuration()),
                    player.getBufferedPosition());
        }
    }

    public final void setState(int newState, @Nullable PlaybackException error) {
        if (state == newState && error == null) {
            return;
        }
        if (state == STATE_PLAYING) {
            playedMs += SystemClock.elapsedRealtime() - playingSinceMs;
            playingSinceMs = -1;
        } else if (newState == STATE_PLAYING) {
            playingSinceMs = SystemClock.elapsedRealtime();
        }
        state = newState;
        handler.removeCallbacks(progressTask);
        if (newState == STATE_PLAYING || newState == STATE_BUFFERING) {
            handler.post(progressTask);
        } else {
            // The bar shows where the video stopped.
            reportProgress();
        }
        if (playerListener != null) {
            playerListener.onStateChanged(newState, error);
        }
    }
}

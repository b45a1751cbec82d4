// Stand-in for ExoPlayer's player implementation. It decodes nothing and makes no sound: given a
// media item it goes through the states the app's listeners wait for, on the looper it was built on:
// prepare() -> BUFFERING, then READY after BUFFERING_MS; while READY with playWhenReady it is
// playing and its position advances with the clock (times the speed) up to the item's length: the end
// of its clipping when the caller gave one, else MEDIA_DURATION_MS; there it reports ENDED. An item whose file URI names no file fails
// with ERROR_CODE_IO_FILE_NOT_FOUND.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays one media item on timers instead of a decoder. setMediaItem and prepare start buffering,
 * readyRunnable ends it, and endRunnable fires when the clock-based position reaches the length.
 * Every change of state or play-when-ready goes through update, which reschedules the end and then
 * tells the listeners. The timers run on the builder's looper, through one Handler.
 */
final class ExoPlayerImpl implements ExoPlayer {

    /**
     * The length the stand-in gives a media item whose clipping names no end.
     */
    static final long MEDIA_DURATION_MS = 60_000L;

    /**
     * How long an item stays BUFFERING before it is READY.
     */
    static final long BUFFERING_MS = 200L;

    /**
     * A fixed set, the same in every state and smaller than the real player's, which also offers
     * commands such as setting the volume and reading the timeline.
     */
    private static final Commands AVAILABLE_COMMANDS = new Commands(COMMAND_PLAY_PAUSE, COMMAND_PREPARE,
            COMMAND_STOP, COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, COMMAND_SET_SPEED_AND_PITCH,
            COMMAND_CHANGE_MEDIA_ITEMS, COMMAND_SET_VIDEO_SURFACE);

    private final Looper looper;
    private final Handler handler;
    private final MediaSourceFactory mediaSourceFactory;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable readyRunnable = this::onBuffered;
    private final Runnable endRunnable = this::onEndReached;

    @Nullable
    private MediaItem mediaItem;
    @Nullable
    private MediaSource mediaSource;
    private Object periodUid = new Object();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private float volume = 1f;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long positionRealtimeMs;
    @Nullable
    private PlaybackException playerError;
    @Nullable
    private SurfaceView surfaceView;
    private boolean released;

    ExoPlayerImpl(Builder builder) {
        this.looper = builder.looper;
        this.handler = new Handler(looper);
        this.mediaSourceFactory = builder.mediaSourceFactory;
    }

    @Override
    public Looper getApplicationLooper() {
        return looper;
    }

    @Override
    public void addListener(Listener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        setMediaItem(mediaItem, 0);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        this.mediaItem = mediaItem;
        this.mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
        periodUid = new Object();
        durationMs = C.TIME_UNSET;
        positionMs = Math.max(0, startPositionMs);
        positionRealtimeMs = SystemClock.elapsedRealtime();
        Timeline timeline = getCurrentTimeline();
        for (Listener listener : listeners) {
            listener.onTimelineChanged(timeline, TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
            listener.onMediaItemTransition(mediaItem, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
            listener.onMediaMetadataChanged(mediaItem.mediaMetadata);
        }
        if (playbackState != STATE_IDLE) {
            startBuffering();
        }
    }

    @Override
    public void clearMediaItems() {
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        boolean hadItem = mediaItem != null;
        mediaItem = null;
        mediaSource = null;
        durationMs = C.TIME_UNSET;
        positionMs = 0;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        if (hadItem) {
            for (Listener listener : listeners) {
                listener.onTimelineChanged(Timeline.EMPTY, TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
                listener.onMediaItemTransition(null, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
            }
        }
        setLoading(false);
        if (playbackState != STATE_IDLE) {
            update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    @Nullable
    @Override
    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    @Override
    public int getMediaItemCount() {
        // Holds at most one item; setMediaItem replaces it rather than keeping a playlist as the
        // real player does.
        return mediaItem == null ? 0 : 1;
    }

    @Override
    public boolean isCommandAvailable(int command) {
        return AVAILABLE_COMMANDS.contains(command);
    }

    @Override
    public Commands getAvailableCommands() {
        return AVAILABLE_COMMANDS;
    }

    @Override
    public void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        if (playerError != null) {
            playerError = null;
            for (Listener listener : listeners) {
                listener.onPlayerErrorChanged(null);
            }
        }
        if (mediaItem == null) {
            update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        } else {
            startBuffering();
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Nullable
    @Override
    public PlaybackException getPlayerError() {
        return playerError;
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            update(playbackState, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (Listener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(getCurrentMediaItemIndex(), positionMs);
    }

    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        if (mediaItem == null || mediaItemIndex != 0) {
            return;
        }
        PositionInfo oldPosition = positionInfo(getCurrentPosition());
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        PositionInfo newPosition = positionInfo(target);
        for (Listener listener : listeners) {
            listener.onPositionDiscontinuity(oldPosition, newPosition, DISCONTINUITY_REASON_SEEK);
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (playbackState == STATE_ENDED) {
            startBuffering();
        } else {
            scheduleEnd();
        }
        for (Listener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (this.playbackParameters.equals(playbackParameters)) {
            return;
        }
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
        this.playbackParameters = playbackParameters;
        scheduleEnd();
        for (Listener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        setPlaybackParameters(new PlaybackParameters(speed, playbackParameters.pitch));
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void stop() {
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        setLoading(false);
        if (playerError != null) {
            playerError = null;
            for (Listener listener : listeners) {
                listener.onPlayerErrorChanged(null);
            }
        }
        update(STATE_IDLE, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        positionMs = getCurrentPosition();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        released = true;
        loading = false;
        playbackState = STATE_IDLE;
        surfaceView = null;
    }

    @Override
    public TracksInfo getCurrentTracksInfo() {
        // Always empty here; the real player lists the tracks of the loaded media.
        return TracksInfo.EMPTY;
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        return mediaItem != null ? mediaItem.mediaMetadata : MediaMetadata.EMPTY;
    }

    @Override
    public Timeline getCurrentTimeline() {
        if (mediaItem == null) {
            return Timeline.EMPTY;
        }
        return new Timeline.SinglePeriodTimeline(periodUid, durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs * 1000);
    }

    @Override
    public int getCurrentPeriodIndex() {
        return 0;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!isPlaying()) {
            return positionMs;
        }
        long elapsed = SystemClock.elapsedRealtime() - positionRealtimeMs;
        // The position comes from the clock, not from a renderer: 1 500 ms after the last update
        // at speed 2.0 it is positionMs + 3 000, capped at the length.
        long position = positionMs + (long) (elapsed * playbackParameters.speed);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getBufferedPosition() {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            // Once READY, the whole length counts as buffered at once, where the real player
            // reports how far it has actually loaded.
            return durationMs == C.TIME_UNSET ? getCurrentPosition() : durationMs;
        }
        return getCurrentPosition();
    }

    @Override
    public void setVolume(float volume) {
        if (this.volume != volume) {
            this.volume = volume;
            for (Listener listener : listeners) {
                listener.onVolumeChanged(volume);
            }
        }
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVideoSurfaceView(@Nullable SurfaceView surfaceView) {
        // Only kept so that it can be cleared; no frame is ever drawn to it, unlike with the real
        // player.
        this.surfaceView = surfaceView;
    }

    @Override
    public void clearVideoSurfaceView(@Nullable SurfaceView surfaceView) {
        if (surfaceView != null && surfaceView == this.surfaceView) {
            this.surfaceView = null;
        }
    }

    @Override
    public VideoSize getVideoSize() {
        // Always UNKNOWN here, where the real player reports the size of the decoded video.
        return VideoSize.UNKNOWN;
    }

    private void startBuffering() {
        handler.removeCallbacks(readyRunnable);
        setLoading(true);
        update(STATE_BUFFERING, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        handler.postDelayed(readyRunnable, BUFFERING_MS);
    }

    private void onBuffered() {
        MediaItem item = mediaItem;
        if (item == null || playbackState != STATE_BUFFERING) {
            return;
        }
        setLoading(false);
        if (isMissingFile(item)) {
            fail(new PlaybackException("Source error: file not found", null,
                    PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND));
            return;
        }
        long itemDurationMs = itemDurationMs(item);
        boolean durationChanged = durationMs != itemDurationMs;
        durationMs = itemDurationMs;
        positionMs = Math.min(positionMs, durationMs);
        positionRealtimeMs = SystemClock.elapsedRealtime();
        if (durationChanged) {
            Timeline timeline = getCurrentTimeline();
            for (Listener listener : listeners) {
                listener.onTimelineChanged(timeline, TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
            }
        }
        update(STATE_READY, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }

    /**
     * The length of the item: the end of its clipping when set, else MEDIA_DURATION_MS.
     */
    private static long itemDurationMs(MediaItem item) {
        // The length comes from the clipping, not from the media: start 2 000 and end 12 000 give
        // 10 000 ms, and no end gives the 60 s default whatever the file holds.
        long endMs = item.clippingConfiguration.endPositionMs;
        if (endMs == C.TIME_END_OF_SOURCE || endMs <= 0) {
            return MEDIA_DURATION_MS;
        }
        return Math.max(0, endMs - item.clippingConfiguration.startPositionMs);
    }

    private void onEndReached() {
        if (playbackState != STATE_READY) {
            return;
        }
        if (repeatMode != REPEAT_MODE_OFF) {
            PositionInfo oldPosition = positionInfo(durationMs);
            positionMs = 0;
            positionRealtimeMs = SystemClock.elapsedRealtime();
            PositionInfo newPosition = positionInfo(0);
            for (Listener listener : listeners) {
                listener.onPositionDiscontinuity(oldPosition, newPosition, DISCONTINUITY_REASON_AUTO_TRANSITION);
                listener.onMediaItemTransition(mediaItem, MEDIA_ITEM_TRANSITION_REASON_REPEAT);
            }
            scheduleEnd();
            return;
        }
        update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM);
    }

    private void fail(PlaybackException error) {
        playerError = error;
        for (Listener listener : listeners) {
            listener.onPlayerErrorChanged(error);
            listener.onPlayerError(error);
        }
        update(STATE_IDLE, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }

    private static boolean isMissingFile(MediaItem item) {
        if (item.localConfiguration == null) {
            return false;
        }
        Uri uri = item.localConfiguration.uri;
        String scheme = uri.getScheme();
        // Only file URIs, or ones with no scheme, can fail; any other scheme, such as http, always
        // reaches READY, where the real player fails when the source cannot be loaded.
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            return path == null || !new File(path).exists();
        }
        return false;
    }

    private void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            for (Listener listener : listeners) {
                listener.onIsLoadingChanged(loading);
                listener.onLoadingChanged(loading);
            }
        }
    }

    /**
     * Moves to the given state and play-when-ready flag, keeping the position where it is now, and
     * tells the listeners what changed: state first, then play-when-ready, then playing.
     */
    private void update(int newState, boolean newPlayWhenReady, int playWhenReadyReason) {
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
        int oldState = playbackState;
        boolean oldPlayWhenReady = playWhenReady;
        boolean wasPlaying = isPlaying();
        playbackState = newState;
        playWhenReady = newPlayWhenReady;
        boolean playing = isPlaying();
        scheduleEnd();

        List<Integer> events = new ArrayList<>();
        if (oldState != newState) {
            events.add(EVENT_PLAYBACK_STATE_CHANGED);
        }
        if (oldPlayWhenReady != newPlayWhenReady) {
            events.add(EVENT_PLAY_WHEN_READY_CHANGED);
        }
        if (wasPlaying != playing) {
            events.add(EVENT_IS_PLAYING_CHANGED);
        }
        if (events.isEmpty()) {
            return;
        }
        int[] eventArray = new int[events.size()];
        for (int i = 0; i < eventArray.length; i++) {
            eventArray[i] = events.get(i);
        }
        Events batch = new Events(eventArray);
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(newPlayWhenReady, newState);
            if (oldState != newState) {
                listener.onPlaybackStateChanged(newState);
            }
            if (oldPlayWhenReady != newPlayWhenReady) {
                listener.onPlayWhenReadyChanged(newPlayWhenReady, playWhenReadyReason);
            }
            if (wasPlaying != playing) {
                listener.onIsPlayingChanged(playing);
            }
            listener.onEvents(this, batch);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            long remaining = Math.max(0, durationMs - positionMs);
            // The end fires after the remaining media time divided by the speed, rounded up: 9 000
            // ms left at speed 1.5 gives 6 000 ms.
            handler.postDelayed(endRunnable, (long) Math.ceil(remaining / playbackParameters.speed));
        }
    }

    private PositionInfo positionInfo(long position) {
        return new PositionInfo(mediaItem, 0, 0, position, position);
    }
}

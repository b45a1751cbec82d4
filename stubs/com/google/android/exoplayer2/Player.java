// Stand-in for ExoPlayer's Player interface (the 2.16/2.17 shape the app was written against):
// constants, listener callbacks and the calls the app's players and views make.
package com.google.android.exoplayer2;

import android.os.Looper;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;
    int PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM = 5;

    int PLAYBACK_SUPPRESSION_REASON_NONE = 0;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int DISCONTINUITY_REASON_AUTO_TRANSITION = 0;
    int DISCONTINUITY_REASON_SEEK = 1;

    int TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED = 0;

    int MEDIA_ITEM_TRANSITION_REASON_REPEAT = 0;
    int MEDIA_ITEM_TRANSITION_REASON_AUTO = 1;
    int MEDIA_ITEM_TRANSITION_REASON_SEEK = 2;
    int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;

    int COMMAND_PLAY_PAUSE = 1;
    int COMMAND_PREPARE = 2;
    int COMMAND_STOP = 3;
    int COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM = 5;
    int COMMAND_SET_SPEED_AND_PITCH = 13;
    int COMMAND_SET_MEDIA_ITEMS_METADATA = 19;
    int COMMAND_CHANGE_MEDIA_ITEMS = 20;
    int COMMAND_SET_VIDEO_SURFACE = 27;

    int EVENT_TIMELINE_CHANGED = 0;
    int EVENT_MEDIA_ITEM_TRANSITION = 1;
    int EVENT_PLAYBACK_STATE_CHANGED = 4;
    int EVENT_PLAY_WHEN_READY_CHANGED = 5;
    int EVENT_IS_PLAYING_CHANGED = 7;
    int EVENT_POSITION_DISCONTINUITY = 11;
    int EVENT_PLAYBACK_PARAMETERS_CHANGED = 12;

    /**
     * These annotations carry no IntDef in this stub, so unlike ExoPlayer's, lint checks nothing
     * about which ints are passed.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayWhenReadyChangeReason {
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface PlaybackSuppressionReason {
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface RepeatMode {
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface DiscontinuityReason {
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaItemTransitionReason {
    }

    Looper getApplicationLooper();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void setMediaItem(MediaItem mediaItem, long startPositionMs);

    void clearMediaItems();

    @Nullable
    MediaItem getCurrentMediaItem();

    int getMediaItemCount();

    boolean isCommandAvailable(int command);

    Commands getAvailableCommands();

    void prepare();

    int getPlaybackState();

    @Nullable
    PlaybackException getPlayerError();

    void play();

    void pause();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlaying();

    boolean isLoading();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    void seekTo(long positionMs);

    void seekTo(int mediaItemIndex, long positionMs);

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void setPlaybackSpeed(float speed);

    PlaybackParameters getPlaybackParameters();

    void stop();

    void release();

    TracksInfo getCurrentTracksInfo();

    MediaMetadata getMediaMetadata();

    Timeline getCurrentTimeline();

    int getCurrentPeriodIndex();

    int getCurrentMediaItemIndex();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    void setVolume(float volume);

    float getVolume();

    void setVideoSurfaceView(@Nullable SurfaceView surfaceView);

    void clearVideoSurfaceView(@Nullable SurfaceView surfaceView);

    VideoSize getVideoSize();

    /**
     * The commands a player can carry out.
     */
    final class Commands {

        public static final Commands EMPTY = new Commands();

        /**
         * No equals or hashCode in this stub, so two Commands holding the same commands are
         * unequal, unlike ExoPlayer's, which compares contents.
         */
        private final Set<Integer> commands = new HashSet<>();

        public Commands(int... commands) {
            for (int command : commands) {
                this.commands.add(command);
            }
        }

        public boolean contains(int command) {
            return commands.contains(command);
        }

        public int size() {
            return commands.size();
        }
    }

    /**
     * The events a player reported in one batch.
     */
    final class Events {

        private final Set<Integer> events;

        public Events(int... events) {
            this.events = new HashSet<>();
            for (int event : events) {
                this.events.add(event);
            }
        }

        public boolean contains(int event) {
            return events.contains(event);
        }

        public boolean containsAny(int... events) {
            for (int event : events) {
                if (contains(event)) {
                    return true;
                }
            }
            return false;
        }

        public int size() {
            return events.size();
        }

        @Override
        public String toString() {
            return Arrays.toString(events.toArray());
        }
    }

    /**
     * A position in the playlist: which item and where in it.
     */
    final class PositionInfo {

        @Nullable
        public final MediaItem mediaItem;

        public final int mediaItemIndex;

        public final int periodIndex;

        public final long positionMs;

        public final long contentPositionMs;

        /**
         * No equals in this stub, so two PositionInfo with the same fields are unequal, unlike
         * ExoPlayer's, which compares them field by field.
         */
        public PositionInfo(@Nullable MediaItem mediaItem, int mediaItemIndex, int periodIndex, long positionMs,
                long contentPositionMs) {
            this.mediaItem = mediaItem;
            this.mediaItemIndex = mediaItemIndex;
            this.periodIndex = periodIndex;
            this.positionMs = positionMs;
            this.contentPositionMs = contentPositionMs;
        }
    }

    /**
     * Player events; every callback has an empty default.
     */
    @Deprecated
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, int reason) {
        }

        default void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        }

        @Deprecated
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onTracksInfoChanged(TracksInfo tracksInfo) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        @Deprecated
        default void onLoadingChanged(boolean isLoading) {
        }

        default void onAvailableCommandsChanged(Commands availableCommands) {
        }

        default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        }

        @Deprecated
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onPlayerErrorChanged(@Nullable PlaybackException error) {
        }

        @Deprecated
        default void onPositionDiscontinuity(int reason) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        }

        default void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        }

        default void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        }

        @Deprecated
        default void onSeekProcessed() {
        }

        default void onEvents(Player player, Events events) {
        }
    }

    /**
     * All player events, including audio, video, text and device ones; every callback has an empty
     * default.
     */
    interface Listener extends EventListener {

        default void onAudioSessionIdChanged(int audioSessionId) {
        }

        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        }

        default void onVolumeChanged(float volume) {
        }

        default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        }

        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        }

        default void onDeviceVolumeChanged(int volume, boolean muted) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onSurfaceSizeChanged(int width, int height) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onCues(List<Cue> cues) {
        }

        default void onMetadata(Metadata metadata) {
        }
    }
}

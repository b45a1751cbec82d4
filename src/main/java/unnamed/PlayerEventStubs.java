/*
 * Offers one static hook per player event, each taking a Player.EventListener and that event's
 * values. Every method body is empty. None of them calls the listener, reads its arguments or
 * touches shared state, so they may be called in any order and with any values without effect. The
 * class is final and has no fields.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

/**
 * Player.EventListener 回调的空实现。
 *
 */
public final class PlayerEventStubs {

  public static void notifyAvailableCommandsChanged(
      Player.EventListener listener, Player.Commands availableCommands) {
  }

  /**
   * Receives the player and its batched Events together, and passes neither on.
   */
  public static void notifyEvents(
      Player.EventListener listener, Player player, Player.Events events) {
  }

  public static void notifyIsLoadingChanged(Player.EventListener listener, boolean isLoading) {
  }

  public static void notifyIsPlayingChanged(Player.EventListener listener, boolean isPlaying) {
  }

  /**
   * Legacy counterpart of notifyIsLoadingChanged, taking the same boolean.
   */
  @Deprecated
  public static void notifyLoadingChangedLegacy(Player.EventListener listener, boolean isLoading) {
  }

  public static void notifyMaxSeekToPreviousChanged(
      Player.EventListener listener, long maxSeekToPreviousPositionMs) {
  }

  public static void notifySeekBackIncrementChanged(
      Player.EventListener listener, long seekBackIncrementMs) {
  }

  public static void notifySeekForwardIncrementChanged(
      Player.EventListener listener, long seekForwardIncrementMs) {
  }

  public static void notifyMediaItemTransition(
      Player.EventListener listener, @Nullable MediaItem mediaItem, int reason) {
  }

  public static void notifyMediaMetadataChanged(
      Player.EventListener listener, MediaMetadata mediaMetadata) {
  }

  /**
   * Takes the play-when-ready flag and the playback state in one call, whereas
   * notifyPlaybackStateChanged takes the state alone.
   */
  public static void notifyPlayerStateChanged(
      Player.EventListener listener, boolean playWhenReady, int playbackState) {
  }

  public static void notifyPlaybackParametersChanged(
      Player.EventListener listener, PlaybackParameters playbackParameters) {
  }

  public static void notifyPlaybackStateChanged(Player.EventListener listener, int playbackState) {
  }

  public static void notifyRepeatModeChanged(Player.EventListener listener, int repeatMode) {
  }

  public static void notifyShuffleModeChanged(Player.EventListener listener, boolean shuffleModeEnabled) {
  }

  public static void notifyPlayerError(Player.EventListener listener, PlaybackException error) {
  }

  public static void notifyPlayerErrorChanged(
      Player.EventListener listener, @Nullable PlaybackException error) {
  }

  /**
   * Has the same parameters as notifyPlayerStateChanged and is just as empty.
   */
  @Deprecated
  public static void notifyPlayerStateChangedLegacy(
      Player.EventListener listener, boolean playWhenReady, int playbackState) {
  }

  public static void notifyPlaylistMetadataChanged(
      Player.EventListener listener, MediaMetadata playlistMetadata) {
  }

  /**
   * Takes only the reason, whereas notifyPositionDiscontinuity also takes the old and new
   * positions.
   */
  @Deprecated
  public static void notifyPositionDiscontinuityLegacy(Player.EventListener listener, int reason) {
  }

  public static void notifyPositionDiscontinuity(
      Player.EventListener listener,
      Player.PositionInfo oldPosition,
      Player.PositionInfo newPosition,
      int reason) {
  }

  public static void notifyPlaybackSuppressionReasonChanged(
      Player.EventListener listener, int playbackSuppressionReason) {
  }

  /**
   * The only hook that takes nothing besides the listener.
   */
  @Deprecated
  public static void notifySeekProcessed(Player.EventListener listener) {
  }

  /**
   * The reason int is accepted as is; no range is checked.
   */
  public static void notifyTimelineChanged(Player.EventListener listener, Timeline timeline, int reason) {
  }

  public static void notifyTrackSelectionParametersChanged(
      Player.EventListener listener, TrackSelectionParameters trackSelectionParameters) {
  }

  public static void notifyTracksInfoChanged(Player.EventListener listener, TracksInfo tracksInfo) {
  }

  /**
   * Takes separate track groups and selections where notifyTracksInfoChanged takes a single
   * TracksInfo.
   */
  @Deprecated
  public static void notifyTracksChangedLegacy(
      Player.EventListener listener,
      TrackGroupArray trackGroups,
      TrackSelectionArray trackSelections) {
  }
}

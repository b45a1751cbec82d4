/*
 * Static no-op counterparts of Player.Listener callbacks. Each takes the listener as its first
 * argument, followed by that callback's own parameters, so a listener can forward any callback it
 * does not handle by passing itself and the event values. None of them reads or changes the
 * listener or the player, so forwarding to one has the same effect as leaving the callback
 * unhandled. The class holds no state, and every member is static.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Player.Listener's callbacks as the listener gives them by default, for a listener that routes
 * the callbacks it does not handle here (as PlayerEventStubs does for Player.EventListener's): each
 * one does nothing with its event.
 */
public final class PlayerListenerDefaults {

  /**
   * Takes the listener first, then the callback's arguments in Player.Listener's order; every
   * method below follows the same shape.
   */
  public static void onAudioAttributesChanged(Player.Listener listener, AudioAttributes audioAttributes) {
  }

  public static void onAudioSessionIdChanged(Player.Listener listener, int audioSessionId) {
  }

  public static void onAvailableCommandsChanged(Player.Listener listener, Player.Commands availableCommands) {
  }

  public static void onCues(Player.Listener listener, List<Cue> cues) {
  }

  public static void onDeviceInfoChanged(Player.Listener listener, DeviceInfo deviceInfo) {
  }

  public static void onDeviceVolumeChanged(Player.Listener listener, int volume, boolean muted) {
  }

  /**
   * Receives the player together with the batch of events that arrived; neither is touched.
   */
  public static void onEvents(Player.Listener listener, Player player, Player.Events events) {
  }

  public static void onIsLoadingChanged(Player.Listener listener, boolean isLoading) {
  }

  public static void onMediaItemTransition(Player.Listener listener, @Nullable MediaItem mediaItem, int reason) {
  }

  public static void onMediaMetadataChanged(Player.Listener listener, MediaMetadata mediaMetadata) {
  }

  public static void onMetadata(Player.Listener listener, Metadata metadata) {
  }

  public static void onPlaybackParametersChanged(Player.Listener listener, PlaybackParameters playbackParameters) {
  }

  public static void onPlaybackSuppressionReasonChanged(Player.Listener listener, int playbackSuppressionReason) {
  }

  /**
   * Ignores the error entirely, so a listener forwarding here keeps no record of the failure; a
   * playback error must be handled in the listener's own override.
   */
  public static void onPlayerError(Player.Listener listener, PlaybackException error) {
  }

  /**
   * Receives a nullable error, unlike onPlayerError; null is accepted and, like any other value,
   * ignored.
   */
  public static void onPlayerErrorChanged(Player.Listener listener, @Nullable PlaybackException error) {
  }

  public static void onPlaylistMetadataChanged(Player.Listener listener, MediaMetadata mediaMetadata) {
  }

  /**
   * Both positions and the reason are discarded, so no position tracking happens here.
   */
  public static void onPositionDiscontinuity(Player.Listener listener, Player.PositionInfo oldPosition,
      Player.PositionInfo newPosition, int reason) {
  }

  public static void onRepeatModeChanged(Player.Listener listener, int repeatMode) {
  }

  public static void onSeekBackIncrementChanged(Player.Listener listener, long seekBackIncrementMs) {
  }

  public static void onSeekForwardIncrementChanged(Player.Listener listener, long seekForwardIncrementMs) {
  }

  public static void onShuffleModeEnabledChanged(Player.Listener listener, boolean shuffleModeEnabled) {
  }

  public static void onSkipSilenceEnabledChanged(Player.Listener listener, boolean skipSilenceEnabled) {
  }

  public static void onSurfaceSizeChanged(Player.Listener listener, int width, int height) {
  }

  public static void onTimelineChanged(Player.Listener listener, Timeline timeline, int reason) {
  }

  public static void onVolumeChanged(Player.Listener listener, float volume) {
  }
}

/*
 * A FrameLayout that shows an ExoPlayer Player's video on a SurfaceView inside an aspect-ratio
 * frame. Around the surface it adds a shutter view that covers it until a frame renders, an
 * artwork image used when no video track is selected, a buffering indicator and an overlay frame
 * for extra views. init inflates the layout and inserts the surface. setPlayer must run on the
 * main thread; it moves the surface and the inner PlayerListener from the old player to the new
 * one. The listener then drives the shared view state through small static bridge methods:
 * buffering visibility, the aspect ratio from the video size, hiding the shutter on the first
 * frame and refreshing the artwork when tracks change. When playback ends with a video track
 * selected, the last frame is copied from the surface into the artwork view.
 */
package com.torlebex.qmreader.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.video.VideoSize;
import com.torlebex.qmreader.R;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.PlayerEventStubs;
import unnamed.PlayerListenerDefaults;

public class VideoPlayerView extends FrameLayout {

    /**
     * Tag for the Log.d calls in hideArtwork and setDrawableArtwork.
     */
    public static String logTag = "VideoPlayer_VideoPlayerView";


    /**
     * Source retention means this annotation is dropped at compile time and leaves nothing in the
     * compiled class.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerViewMarker {}

    /**
     * Modes read by refreshBufferingView. NEVER keeps the indicator hidden, WHEN_PLAYING shows it
     * while buffering only if playWhenReady is set, and ALWAYS shows it whenever the player is
     * buffering.
     */
    public static final int SHOW_BUFFERING_NEVER = 0;
    public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;
    public static final int SHOW_BUFFERING_ALWAYS = 2;

    /**
     * Holds the surface at child index 0. Its aspect ratio comes from the video size, or from the
     * artwork's size while artwork is shown. It is null when the layout lacks the id, and the
     * resize-mode getter and setter then throw IllegalStateException.
     */
    @Nullable
    public AspectRatioFrameLayout contentFrame;
    /**
     * Covers the surface. Artwork refreshes make it visible, and onRenderedFirstFrame hides it
     * again.
     */
    public View shutterView;
    @Nullable
    public SurfaceView surfaceView;
    public boolean useArtwork;
    @Nullable
    public ImageView artworkView;
    @Nullable
    public Drawable defaultArtwork;
    public FrameLayout overlayFrame;
    @Nullable
    public View bufferingView;
    public int bufferingMode;
    /**
     * When true, updateArtworkState leaves the artwork and shutter untouched for a null player or
     * an empty track list, and does not raise the shutter for a new player.
     */
    public boolean keepContentOnPlayerReset;
    @Nullable
    public Player player;
    public PlayerListener playerListener;
    /**
     * Set on ACTION_DOWN and consumed on ACTION_UP, so a click needs a down and an up both
     * delivered to this view.
     */
    public boolean touchPressed;
    /**
     * When true, updateAspectRatio passes 0 to the frame. setDrawableArtwork still applies the
     * artwork's own ratio.
     */
    public boolean aspectRatioDisabled = false;


    /**
     * Every constructor ends in init. The four-argument one drops defStyleRes, and init does not
     * read attrs or defStyleAttr.
     */
    public VideoPlayerView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public int getResizeMode() {
        Assertions.checkStateNotNull(contentFrame);
        return contentFrame.getResizeMode();
    }

    /**
     * The overlay is stretched to fill the overlay frame, and later additions draw above earlier
     * ones because of FrameLayout child order.
     */
    public void addOverlayView(View view) {
        ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(overlayParams);
        overlayFrame.addView(view);
    }

    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {
        // Refreshes only on a real change, and passes false so the shutter is not forced up as it
        // is for a new player.
        if (this.keepContentOnPlayerReset != keepContentOnPlayerReset) {
            this.keepContentOnPlayerReset = keepContentOnPlayerReset;
            updateArtworkState(/* isNewPlayer= */ false);
        }
    }

    // 接管player
    public void setPlayer(@Nullable Player newPlayer) {
        // Callbacks from the player touch views directly, so both the caller and the player's
        // application looper must be the main thread; otherwise this throws IllegalStateException
        // or IllegalArgumentException.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(
                newPlayer == null || newPlayer.getApplicationLooper() == Looper.getMainLooper());
        // Passing the current player again does nothing, so the listener is never registered
        // twice.
        if (player == newPlayer) {
            return;
        }

        // The old player is detached first so it stops rendering into this surface and stops
        // delivering callbacks here.
        if (player != null) {
            player.removeListener(playerListener);
            player.clearVideoSurfaceView(surfaceView);
        }

        // The field must be set before the two refreshes below, which read it. With null, the
        // indicator is hidden and the artwork state resets unless keepContentOnPlayerReset is set.
        player = newPlayer;
        refreshBufferingView();
        updateArtworkState(/* isNewPlayer= */ true);

        if (newPlayer != null) {
            // The surface and aspect ratio are applied only when the player supports video
            // surfaces; the listener is added either way.
            if (newPlayer.isCommandAvailable(Player.COMMAND_SET_VIDEO_SURFACE)) {
                newPlayer.setVideoSurfaceView(surfaceView);
                updateAspectRatio();
            }
            newPlayer.addListener(playerListener);
        }

    }

    public void setResizeMode(int resizeMode) {
        Assertions.checkStateNotNull(contentFrame);
        contentFrame.setResizeMode(resizeMode);
    }

    public void setUseArtwork(boolean useArtwork) {
        // Enabling artwork needs an artwork view from the layout, otherwise IllegalStateException;
        // disabling is always accepted.
        Assertions.checkState(!useArtwork || artworkView != null);
        if (this.useArtwork != useArtwork) {
            this.useArtwork = useArtwork;
            updateArtworkState(/* isNewPlayer= */ false);
        }
    }

    public void setShutterBackgroundColor(int color) {
        if (shutterView != null) {
            shutterView.setBackgroundColor(color);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Mirrors the visibility onto the surface. The instanceof test is also false when
        // surfaceView is null.
        if (surfaceView instanceof SurfaceView) {
            surfaceView.setVisibility(visibility);
        }
    }

    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Created first so setPlayer always has a listener to register.
        playerListener = new PlayerListener();

        int playerLayoutId = R.layout.video_player_view;

        LayoutInflater.from(context).inflate(playerLayoutId, this);
        // This view takes focus only when no descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        contentFrame = findViewById(R.id.video_content_frame);
        if (contentFrame != null) {
            setFrameResizeMode(contentFrame, 1);
        }

        // Create a surface view and insert it into the content frame.
        surfaceView = new SurfaceView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(params);
        // A non-clickable surface does not consume touches, so they reach this view's
        // onTouchEvent.
        surfaceView.setClickable(false);
        // Index 0 places the surface beneath any children the layout already put in the content
        // frame.
        contentFrame.addView(surfaceView, 0);

        bufferingView = findViewById(R.id.video_buffering);
        if (bufferingView != null) {
            // Starts hidden; refreshBufferingView decides visibility once a player is set.
            bufferingView.setVisibility(GONE);
        }
        bufferingMode = SHOW_BUFFERING_NEVER;

        shutterView = findViewById(R.id.video_shutter);
        if (shutterView != null) {
            // The shutter reuses this view's background, so the covered surface looks like the
            // view itself.
            shutterView.setBackground(getBackground());
        }

        overlayFrame = findViewById(R.id.video_overlay);
        artworkView = findViewById(R.id.video_artwork);

    }

    public static void setFrameResizeMode(AspectRatioFrameLayout frameResizeMode, int resizeMode) {
        frameResizeMode.setResizeMode(resizeMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored without a player. ACTION_DOWN returns true so the rest of the
        // gesture is delivered, and an ACTION_UP after it triggers performClick. Other actions
        // return false.
        if (player == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchPressed = true;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (touchPressed) {
                    touchPressed = false;
                    return performClick();
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public boolean performClick() {
        // super runs any registered click listener and sends the accessibility event. The return
        // value comes from hasClickTarget, which returns false here.
        super.performClick();
        return hasClickTarget();
    }


    public final boolean hasClickTarget() {
        return false;
    }

    public final void updateAspectRatio() {

        // Without a player, VideoSize.UNKNOWN supplies zero sizes, so the ratio is 0. For
        // 1920x1080 with pixel ratio 1.0 the result is about 1.778; anamorphic 1440x1080 with
        // pixel ratio 1.333 gives about the same.
        VideoSize videoSize = player != null ? player.getVideoSize() : VideoSize.UNKNOWN;
        int width = videoSize.width;
        int height = videoSize.height;
        float videoAspectRatio =
                (height == 0 || width == 0) ? 0 : (width * videoSize.pixelWidthHeightRatio) / height;

        applyAspectRatio(contentFrame, aspectRatioDisabled ? 0 : videoAspectRatio);
    }

    public void applyAspectRatio(@Nullable AspectRatioFrameLayout contentFrame, float videoAspectRatio) {
        if (contentFrame != null) {
            contentFrame.setAspectRatio(videoAspectRatio);
        }
    }

    public final void refreshBufferingView() {
        if (bufferingView == null) {
            return;
        }
        // Example: buffering in WHEN_PLAYING mode with playWhenReady false gives GONE, while
        // ALWAYS mode gives VISIBLE. Any state other than buffering hides it.
        boolean showBufferingSpinner =
                player != null && player.getPlaybackState() == Player.STATE_BUFFERING &&
                        (bufferingMode == SHOW_BUFFERING_ALWAYS ||
                                (bufferingMode == SHOW_BUFFERING_WHEN_PLAYING &&
                                        player.getPlayWhenReady()));
        bufferingView.setVisibility(showBufferingSpinner ? VISIBLE : GONE);
    }

    public final void updateArtworkState(boolean isNewPlayer) {
        // No player or no track groups counts as a reset. The content is cleared only when
        // keepContentOnPlayerReset is false.
        if (player == null || player.getCurrentTracksInfo().getTrackGroupInfos().isEmpty()) {
            if (!keepContentOnPlayerReset) {
                hideArtwork();
                showShutterView();
            }
            return;
        }

        // Raises the shutter so no frame from the previous player stays visible; it stays up until
        // onRenderedFirstFrame.
        if (isNewPlayer && !keepContentOnPlayerReset) {
            // Hide any video from the previous player.
            showShutterView();
        }

        // With video selected, the artwork goes away and the shutter is left as is, so the first
        // rendered frame reveals the video.
        if (player.getCurrentTracksInfo().isTypeSelected(C.TRACK_TYPE_VIDEO)) {
            hideArtwork();
            return;
        }

        // Without video, the shutter covers the surface. Artwork embedded in the media metadata is
        // tried first, then defaultArtwork, and the artwork is hidden if neither can be shown.
        showShutterView();
        if (isArtworkEnabled()) {
            if (setArtworkFromMetadata(player.getMediaMetadata())) {
                return;
            }
            if (setDrawableArtwork(defaultArtwork)) {
                return;
            }
        }
        hideArtwork();
    }


    public final void hideArtwork() {
        // Acts only when not already INVISIBLE, so repeated calls skip the image reset and the
        // log.
        if (artworkView != null && artworkView.getVisibility() != INVISIBLE) {
            artworkView.setImageResource(android.R.color.transparent); // Clears any bitmap reference.
            artworkView.setVisibility(INVISIBLE);
            Log.d(logTag, " hideArtwork 隐藏");
        }
    }

    public final void showShutterView() {
        if (shutterView != null) {
            shutterView.setVisibility(VISIBLE);
        }
    }

    public final boolean isArtworkEnabled() {
        if (!useArtwork) {
            return false;
        }

        // useArtwork without an artwork view throws IllegalStateException here rather than failing
        // later in setDrawableArtwork.
        Assertions.checkStateNotNull(artworkView);
        return true;
    }

    public final boolean setArtworkFromMetadata(MediaMetadata mediaMetadata) {
        if (mediaMetadata.artworkData == null) {
            return false;
        }
        // Whether the decoded image is used depends on the positive-size check in
        // setDrawableArtwork; a false result lets updateArtworkState fall back to defaultArtwork.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mediaMetadata.artworkData, 0, mediaMetadata.artworkData.length);
        return setDrawableArtwork(new BitmapDrawable(getResources(), bitmap));
    }

    public final boolean setDrawableArtwork(@Nullable Drawable drawable) {
        if (drawable != null) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size, such as colour drawables reporting -1, are
            // rejected and return false. Example: 600x400 artwork gives ratio 1.5, which replaces
            // the video ratio on the content frame.
            if (drawableWidth > 0 && drawableHeight > 0) {
                float artworkAspectRatio = (float) drawableWidth / drawableHeight;
                applyAspectRatio(contentFrame, artworkAspectRatio);
                artworkView.setImageDrawable(drawable);
                artworkView.setVisibility(VISIBLE);
                Log.d(logTag, " setDrawableArtwork 展示占位帧");
                return true;
            }
        }
        return false;
    }

    /**
     * Receives every Player.Listener callback. Those that affect this view go through the static
     * bridges on the outer class, and the rest are handed to PlayerListenerDefaults or
     * PlayerEventStubs. onClick discards the result of isClickHandled.
     */
    public final class PlayerListener implements Player.Listener, OnClickListener {
        @Nullable
        public Object currentPeriodUid;
        /**
         * Scratch period reused by getPeriod so no Period is allocated per callback.
         */
        public final Timeline.Period period = new Timeline.Period();

        @Override
        public void onClick(View view) {
            VideoPlayerView.isClickHandled(VideoPlayerView.this);
        }

        @Override
        public void onCues(List<Cue> cues) {
            PlayerListenerDefaults.onCues(this, cues);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            PlayerListenerDefaults.onPlaybackParametersChanged(this, playbackParameters);
        }

        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // Buffering visibility is refreshed first, then the artwork is handled for the new
            // state; ENDED copies the last frame.
            VideoPlayerView.updateBufferingVisibility(VideoPlayerView.this);
            VideoPlayerView.handlePlaybackState(VideoPlayerView.this, playbackState);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason) {
            VideoPlayerView.updateBufferingVisibility(VideoPlayerView.this);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Only the start of playback matters. It reuses the state handler, which hides the
            // artwork when the player is ready with playWhenReady set.
            if (isPlaying) {
                VideoPlayerView view = VideoPlayerView.this;
                VideoPlayerView.handlePlaybackState(view, VideoPlayerView.peekPlayer(view).getPlaybackState());
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState) {
            PlayerEventStubs.notifyPlayerStateChangedLegacy(this, playWhenReady, playbackState);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            PlayerListenerDefaults.onIsLoadingChanged(this, isLoading);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            PlayerEventStubs.notifyLoadingChangedLegacy(this, isLoading);
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            PlayerListenerDefaults.onMediaMetadataChanged(this, mediaMetadata);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            PlayerListenerDefaults.onMetadata(this, metadata);
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {
            PlayerListenerDefaults.onMediaItemTransition(this, mediaItem, reason);
        }

        @Override
        public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
            PlayerListenerDefaults.onRepeatModeChanged(this, repeatMode);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            PlayerListenerDefaults.onTimelineChanged(this, timeline, reason);
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {
            PlayerListenerDefaults.onAvailableCommandsChanged(this, commands);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            PlayerListenerDefaults.onShuffleModeEnabledChanged(this, shuffleModeEnabled);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(@Player.PlaybackSuppressionReason int playbackSuppressionReason) {
            PlayerListenerDefaults.onPlaybackSuppressionReasonChanged(this, playbackSuppressionReason);
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
            PlayerListenerDefaults.onEvents(this, player, events);
        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
            PlayerEventStubs.notifyTrackSelectionParametersChanged(this, parameters);
        }

        @Override
        public void onTracksInfoChanged(TracksInfo tracksInfo) {

            // setPlayer removes this listener before changing the player, so a player is expected
            // here. The tracksInfo argument is not used; the player's current state is read
            // instead.
            Player player = Assertions.checkNotNull(VideoPlayerView.peekPlayer(VideoPlayerView.this));
            Timeline oldTimeline = player.getCurrentTimeline();
            // An empty timeline forgets the period. Non-empty tracks record the current period's
            // uid. Empty tracks while the recorded period still maps to the current media item
            // return early, keeping artwork and shutter unchanged.
            if (oldTimeline.isEmpty()) {
                currentPeriodUid = null;
            } else if (!player.getCurrentTracksInfo().getTrackGroupInfos().isEmpty()) {
                currentPeriodUid =
                        oldTimeline.getPeriod(player.getCurrentPeriodIndex(), period, /* setIds= */ true).uid;
            } else if (currentPeriodUid != null) {
                int oldPeriodIndex = oldTimeline.getIndexOfPeriod(currentPeriodUid);
                // INDEX_UNSET means the recorded period is no longer in the timeline, so the uid
                // is cleared as if the item had changed.
                if (oldPeriodIndex != C.INDEX_UNSET) {
                    int oldWindowIndex = oldTimeline.getPeriod(oldPeriodIndex, period).windowIndex;

                    if (player.getCurrentMediaItemIndex() == oldWindowIndex) {
                        return;
                    }
                }
                currentPeriodUid = null;
            }
            // Passes false so the shutter is raised only through the no-video path, not forced as
            // for a new player.
            VideoPlayerView.refreshArtworkState(VideoPlayerView.this, false);

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            PlayerEventStubs.notifyTracksChangedLegacy(this, trackGroups, trackSelections);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, @Player.DiscontinuityReason int reason) {
            PlayerListenerDefaults.onPositionDiscontinuity(this, oldPosition, newPosition, reason);
        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
            PlayerEventStubs.notifyPositionDiscontinuityLegacy(this, reason);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // The argument is not used; updateAspectRatio reads the size from the player again.
            VideoPlayerView.refreshAspectRatio(VideoPlayerView.this);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            PlayerListenerDefaults.onSurfaceSizeChanged(this, width, height);
        }

        @Override
        public void onRenderedFirstFrame() {
            // The first frame is on the surface, so the shutter is made INVISIBLE to reveal it;
            // the artwork is handled elsewhere.
            if (VideoPlayerView.getShutterView(VideoPlayerView.this) != null) {
                VideoPlayerView.getShutterView(VideoPlayerView.this).setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            PlayerListenerDefaults.onPlayerError(this, error);
        }

        @Override
        public void onPlayerErrorChanged(@Nullable PlaybackException error) {
            PlayerListenerDefaults.onPlayerErrorChanged(this, error);
        }

        @Override
        public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
            PlayerListenerDefaults.onPlaylistMetadataChanged(this, mediaMetadata);
        }

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
            PlayerListenerDefaults.onSeekBackIncrementChanged(this, seekBackIncrementMs);
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            PlayerListenerDefaults.onDeviceInfoChanged(this, deviceInfo);
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
            PlayerListenerDefaults.onDeviceVolumeChanged(this, volume, muted);
        }

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {
            PlayerListenerDefaults.onAudioSessionIdChanged(this, audioSessionId);
        }


        @Override
        public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
            PlayerEventStubs.notifyMaxSeekToPreviousChanged(this, maxSeekToPreviousPositionMs);
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            PlayerListenerDefaults.onSkipSilenceEnabledChanged(this, skipSilenceEnabled);
        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            PlayerListenerDefaults.onAudioAttributesChanged(this, audioAttributes);
        }

        @Override
        public void onVolumeChanged(float volume) {
            PlayerListenerDefaults.onVolumeChanged(this, volume);
        }

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
            PlayerListenerDefaults.onSeekForwardIncrementChanged(this, seekForwardIncrementMs);
        }

        @Override
        public void onSeekProcessed() {
            PlayerEventStubs.notifySeekProcessed(this);
        }

    }

    /**
     * Static bridges that let the inner listener and the PixelCopy callback reach this view's
     * fields and methods through an explicit view argument.
     */
    @Nullable
    public static Player peekPlayer(VideoPlayerView view) {
        return view.player;
    }

    public static void captureSurfaceFallback(VideoPlayerView view) {
        view.captureSurfaceToArtwork();
    }

    public final void copySurfaceArtwork() {
        // Runs when playback ends. The early return keeps audio-only media from replacing its
        // metadata artwork with a capture.
        if (!player.getCurrentTracksInfo().isTypeSelected(C.TRACK_TYPE_VIDEO)) {
            return;
        }
        // PixelCopy exists from API 24. It copies the surface asynchronously into the bitmap and
        // delivers the result on this view's handler, that is, the main thread. A failed copy
        // falls back to the drawing-cache capture, which older versions use directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Bitmap surfaceBitmap = createSurfaceBitmap();
            PixelCopy.request(
                    surfaceView,
                    surfaceBitmap,
                    copyResult -> {
                        if (copyResult == PixelCopy.SUCCESS) {
                            applyArtworkDrawable(VideoPlayerView.this, new BitmapDrawable(getResources(), surfaceBitmap));
                        } else {
                            captureSurfaceFallback(VideoPlayerView.this);
                        }
                    },
                    getHandler());
        } else {
            captureSurfaceToArtwork();
        }
    }

    public final void captureSurfaceToArtwork() {
        // The drawing cache is enabled only for this capture. The bitmap is copied because
        // disabling the cache destroys the cached bitmap.
        surfaceView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(surfaceView.getDrawingCache());
        surfaceView.setDrawingCacheEnabled(false);
        setDrawableArtwork(new BitmapDrawable(getResources(), bitmap));
    }

    public final Bitmap createSurfaceBitmap() {
        // RGB_565 has no alpha and uses 2 bytes per pixel, so a 1080x1920 surface takes about 4
        // MB. A zero width or height, as before layout, makes createBitmap throw
        // IllegalArgumentException. PixelCopy later overwrites what draw puts here.
        Bitmap bitmap =
                Bitmap.createBitmap(
                        surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        surfaceView.draw(canvas);

        return bitmap;
    }

    public static boolean applyArtworkDrawable(VideoPlayerView view, Drawable drawable) {
        return view.setDrawableArtwork(drawable);
    }

    public static void refreshAspectRatio(VideoPlayerView view) {
        view.updateAspectRatio();
    }

    public static View getShutterView(VideoPlayerView view) {
        return view.shutterView;
    }

    public static void refreshArtworkState(VideoPlayerView view, boolean isNewPlayer) {
        view.updateArtworkState(isNewPlayer);
    }

    public static void updateBufferingVisibility(VideoPlayerView view) {
        view.refreshBufferingView();
    }

    public static void handlePlaybackState(VideoPlayerView view, int playbackState) {
        view.handlePlaybackStateArtwork(playbackState);
    }

    public static boolean isClickHandled(VideoPlayerView view) {
        return view.hasClickTarget();
    }

    public final void handlePlaybackStateArtwork(int playbackState) {
        // Works only with a video track selected. Ready with playWhenReady, as in a replay after
        // the end, hides the captured frame; ENDED captures the last frame into the artwork view.
        if (player == null || !player.getCurrentTracksInfo().isTypeSelected(C.TRACK_TYPE_VIDEO)) {
            return;
        }
        if (playbackState == Player.STATE_READY && player.getPlayWhenReady()) {
            hideArtwork();
        } else if (playbackState == Player.STATE_ENDED) {
            copySurfaceArtwork();
        }
    }

}

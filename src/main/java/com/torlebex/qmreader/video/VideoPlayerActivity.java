/*
 * Plays one video tied to a book and offers to open that book. inject creates the view model,
 * wires the audio controller and player listener in init, and then reads the book entity from the
 * intent. initView reads both viewModel and bookEntity, so inject must have run first. Player
 * state callbacks drive the overlay (loading, play button, error text, replay) and send tracking
 * events, and reaching state 6 opens the book in the reader. Pausing the activity pauses a playing
 * or buffering video, and resuming restarts it unless voice is active.
 */
package com.torlebex.qmreader.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.PlaybackException;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderEventBusManager;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.video.model.VideoBookEntity;
import com.torlebex.qmreader.video.model.VideoViewModel;
import com.torlebex.qmreader.video.view.VideoOverlayView;
import com.torlebex.qmreader.video.view.VideoPlayerView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import java.util.HashMap;

import unnamed.EventTracker;
import unnamed.NetworkUtil;
import unnamed.PlayerHelper;
import unnamed.StatusBarUtil;

/**
 * 视频播放界面
 */

public class VideoPlayerActivity extends BaseQMReaderActivity {
    public static String logTag = "VideoPlayer";
    public VideoViewModel viewModel;
    public VideoBookEntity bookEntity;
    public VideoPlayerView playerView;
    public VideoOverlayView overlayView;
    /**
     * Stays true until the first state 3, which sends one play event; manual play actions call
     * trackPlayEvent themselves.
     */
    public boolean autoPlay; //首次开始播放时是否需要上报播放事件
    public AudioPlayerController audioController;
    public String source;
    /**
     * Stops openBook from running twice, for example when state 6 and a book click both occur; it
     * is reset in onResume.
     */
    public boolean openingBook;
    /**
     * Recorded on each onPause so onResume knows whether to restart the video.
     */
    public boolean pausedWhilePlaying;

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_video_player, null);
        initView(view);
        return view;
    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
        // Without a book entity, the page shows a toast and closes instead of starting playback.
        if (bookEntity != null) {
            viewModel.startPlayback(playerView, bookEntity);
        } else {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "数据出错");
            finish();
        }
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
    }

    public final void init() {
        autoPlay = true;
        audioController = new AudioPlayerController(this);
        audioController.setVolumeListener(new AudioPlayerController.VolumeListener() {
            @Override
            public void onVolumeChanged(boolean mute) {
                // Mute changes from the volume keys apply only after the player is prepared;
                // before that they are dropped.
                PlayerHelper helper = viewModel.getPlayer();
                if (helper.isPrepared()) {
                    applyMute(helper, mute);
                }
            }
        });
        viewModel.getPlayer().setPlayerListener(new PlayerHelper.PlayerListener() {
            @Override
            public void onProgressChanged(long currentPositionMs, long durationMs, long bufferedPositionMs) {
                overlayView.updateProgress(currentPositionMs, durationMs, bufferedPositionMs);
            }

            @Override
            public void onStateChanged(int playbackState, @Nullable PlaybackException error) {
                // Every state except 4 clears the loading indicator, and state 4 sets it again
                // below.
                if (playbackState != 4) {
                    overlayView.setLoading(false);
                }
                switch (playbackState) {
                    case 2:
                        overlayView.hideErrorLayouts();
                        overlayView.setPlayVisible(true);
                        break;
                    case 3:
                        overlayView.hideErrorLayouts();
                        overlayView.setPlayVisible(false);
                        if (autoPlay) {
                            trackPlayEvent();
                            autoPlay = false;
                        }
                        break;
                    case 4:
                        overlayView.hideErrorLayouts();
                        overlayView.setPlayVisible(false);
                        overlayView.setLoading(true);
                        break;
                    case 5:
                        overlayView.setPlayVisible(true);
                        String errorMessage;
                        // Network availability is checked first, so a timeout error code shows the
                        // no-network message when the device is offline.
                        if (NetworkUtil.isNetworkAvailable()) {
                            if (error != null) {
                                switch (error.errorCode) {
                                    case PlaybackException.ERROR_CODE_DECODING_FAILED:
                                        PlayerHelper helper = viewModel.getPlayer();
                                        // For a decoding failure on a prepared player, a
                                        // successful preparePlayer(true) returns here, so no error
                                        // text is shown and no fail event is sent; otherwise it
                                        // falls back to the generic message.
                                        if (helper.isPrepared() && helper.preparePlayer(true)) {
                                            return;
                                        }
                                        errorMessage = "播放出错，请稍后重试[" + error.errorCode + "]";
                                        break;
                                    case PlaybackException.ERROR_CODE_TIMEOUT:
                                    case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
                                    case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                                        errorMessage = "当前网络环境较差，可以尝试切换网络[" + error.errorCode + "]";
                                        break;
                                    case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                                    case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                                        errorMessage = "播放文件出错，请稍后重试[" + error.errorCode + "]";
                                        break;
                                    default:
                                        errorMessage = "播放出错，请稍后重试[" + error.errorCode + "]";
                                        break;
                                }
                            } else {
                                errorMessage = "播放出错";
                            }
                        } else {
                            errorMessage = "当前无网络，请检查网络后重试";
                        }
                        overlayView.setError(errorMessage);
                        // Every path that shows an error text also sends the fail event with the
                        // video id.
                        HashMap<String, String> buryErrorMap = new HashMap<>(2);
                        buryErrorMap.put("tagid", bookEntity.getVideo_id());
                        EventTracker.onEvent("videorecbook_#_#_fail", buryErrorMap);
                        break;
                    case 6:
                        // At state 6 the page shows replay, sends the open event and opens the
                        // book; the openingBook guard keeps a later click from opening it again.
                        overlayView.showReplay();
                        HashMap<String, String> buryMap = new HashMap<>(2);
                        buryMap.put("bookid", bookEntity.getBook_id());
                        EventTracker.onEvent("videorecbook_book_#_open", buryMap);
                        openBook();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final void trackPlayEvent() {
        HashMap<String, String> buryPlayerMap = new HashMap<>(2);
        buryPlayerMap.put("tagid", bookEntity.getVideo_id());
        EventTracker.onEvent("videorecbook_#_#_play", buryPlayerMap);
    }

    public final void applyMute(PlayerHelper helper, boolean mute) {
        // Acts only when the value differs from the view model, e.g. the volume reaching 0 while
        // already muted by a click changes nothing.
        if (mute != viewModel.isMute()) {
            helper.setMute(mute);
            overlayView.updateMuteIcon(mute);
            viewModel.setMute(mute);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the volume up and volume down keys re-read the stream volume; the event is still
        // passed to super and not consumed.
        boolean volumeChanged = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeChanged = true;
                break;
            default:
                break;
        }
        if (volumeChanged) {
            audioController.updateVolume();
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void setupWindow() {
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        StatusBarUtil.init(this);
        KMSystemBarUtil.hideSystemUIWithoutResize(this, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Buffering counts as playing here, so a video still loading is also resumed when the user
        // returns.
        pausedWhilePlaying = viewModel.getPlayer().isPlaying() || viewModel.getPlayer().isBuffering(); //播放中或加载中
        if (pausedWhilePlaying) { //播放中退出，需要暂停
            viewModel.getPlayer().pause(); //暂停播放
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset so the book can be opened again after coming back from the reader.
        openingBook = false;
        // audioController.isPlaying also counts the config's voice flags, so an open voice session
        // keeps the video paused.
        if (pausedWhilePlaying && !audioController.isPlaying()) {//语音未在播放时恢复视频
            viewModel.getPlayer().play();
        }
    }

    public final void initView(View view) {
        playerView = view.findViewById(R.id.player_view);
        overlayView = new VideoOverlayView(this);
        playerView.addOverlayView(overlayView);
        playerView.setShutterBackgroundColor(ContextCompat.getColor(this, R.color.color_000000));
        overlayView.updateMuteIcon(viewModel.isMute());
        overlayView.setController(new VideoOverlayView.OnControllerListener() {
            @Override
            public void onBackClick(@NonNull View view) {
                // The played duration is sent as text in the close event before the page finishes.
                String playTime = "" + viewModel.getPlayer().getPlayedDuration();
                HashMap<String, String> buryCloseMap = new HashMap<>(3);
                buryCloseMap.put("tagid", bookEntity.getVideo_id());
                buryCloseMap.put("duration", playTime);
                EventTracker.onEvent("videorecbook_#_#_close", buryCloseMap);
                finish();
            }

            @Override
            public void onErrorClick(@NonNull View view) {
                viewModel.getPlayer().preparePlayer(false);
            }

            @Override
            public void onBookClick(@NonNull View view) {
                if (bookEntity != null) {
                    HashMap<String, String> buryBookMap = new HashMap<>(2);
                    buryBookMap.put("bookid", bookEntity.getBook_id());
                    EventTracker.onEvent("videorecbook_book_#_click", buryBookMap);
                    openBook();
                }
            }

            @Override
            public void onReplayClick(@NonNull View view) {
                viewModel.getPlayer().replay();
                // The overlay progress is reset by hand because replay alone does not update it
                // here.
                overlayView.resetProgress();
            }

            @Override
            public void onSeekStop(int progress, boolean success, @NonNull View view) {
                if (success) {
                    // A seek is applied only when the seek bar reports success, and the progress
                    // value goes to seekTo as is.
                    viewModel.getPlayer().seekTo(progress);
                }
            }

            @Override
            public void onMuteClick(@NonNull View view) {
                PlayerHelper helper = viewModel.getPlayer();
                if (helper.isPrepared()) {
                    applyMute(helper, !viewModel.isMute());
                }
            }

            @Override
            public void onOverlayClick(@NonNull View view) {
                PlayerHelper helper = viewModel.getPlayer();
                if (helper.isPrepared()) {
                    if (helper.isPlaying()) {
                        HashMap<String, String> buryPauseMap = new HashMap<>(2);
                        buryPauseMap.put("tagid", bookEntity.getVideo_id());
                        EventTracker.onEvent("videorecbook_#_#_pause", buryPauseMap);
                        helper.pause();
                    } else if (helper.getPlaybackState() == 2) {
                        audioController.setPlaying(false);
                        trackPlayEvent();
                        helper.play();
                    }
                }
            }

            @Override
            public void onPlayClick(@NonNull View view) {
                // Voice is paused and a play event is sent on every tap. State 2 plays directly,
                // states 0, 1 and 5 prepare the player again, and other states only get the event.
                audioController.setPlaying(false);
                trackPlayEvent();
                PlayerHelper helper = viewModel.getPlayer();
                int playbackState = helper.getPlaybackState();
                if (playbackState == 2) {
                    helper.play();
                } else if (playbackState == 1 ||
                        playbackState == 5 ||
                        playbackState == 0) {
                    helper.preparePlayer(false);
                }
            }
        });
        if (bookEntity != null) {
            overlayView.setBookInfo(bookEntity);
        }
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        init();
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras may be missing; a null book entity leads onLoadData to the
            // toast-and-finish path.
            bookEntity = (VideoBookEntity) intent.getSerializableExtra("INTENT_VIDEO_PLAYER_BOOK");
            source = intent.getStringExtra("INTENT_VIDEO_PLAYER_SOURCE");
        }
    }

    public final void openBook() {
        if (openingBook) {
            return;
        }
        openingBook = true;
        KMBook book = new KMBook(bookEntity.getBook_id(), bookEntity.getBook_type(),
                bookEntity.getBook_name(), bookEntity.getBook_author(), bookEntity.getBook_img_url(), 0, "", "");
        ReaderPageRouterEx.openReader(VideoPlayerActivity.this, book,
                "action.fromBookStore", true, null);
        ReaderEventBusManager.sendEvent(393496, null);
    }

}

/*
 * Plays online audiobook chapters through an ExoPlayer whose media source reads through a shared
 * disk cache, and plays short bundled prompt sounds through a separate MediaPlayer. A start passes
 * the listen permission check (canListen), then the network check (shouldBlockByNetwork), and then
 * AudioSourceManager loads the chapter and hands back a MediaItem that is set, prepared and seeked
 * to the saved position. The listener registered in initMediaPlayer turns ExoPlayer callbacks into
 * the int state field and reports them to VoiceService. While audio plays, ProgressHandler posts a
 * repeating message that pushes position and stats. Many calls create the ExoPlayer lazily through
 * ensurePlayer, and release nulls it and marks STATE_RELEASED.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * 管理媒体播放器
 */
public class NetVoicePlayer implements PlayerControl {

    public static final String TAG = "NetVoicePlayer";

    /**
     * 初始化状态
     */
    public static final int STATE_IDLE = 0;

    /**
     * 停止状态
     */
    public static final int STATE_STOPPED = 1;

    /**
     * 暂停状态
     */
    public static final int STATE_PAUSED = 2;

    /**
     * 播放状态
     */
    public static final int STATE_PLAYING = 3;

    /**
     * 缓冲状态
     */
    public static final int STATE_BUFFERING = 6;

    /**
     * 播放失败
     */
    public static final int STATE_ERROR = 7;

    /**
     * 播放完成
     */
    public static final int STATE_COMPLETED = 8;

    /**
     * 播放器已销毁
     */
    public static final int STATE_RELEASED = 9;

    /**
     * 播放已完结
     */
    public static final int ALERT_FINISHED = 100;

    /**
     * 播放未完结
     */
    public static final int ALERT_SERIAL = 101;

    /**
     * 播放未解锁
     */
    public static final int ALERT_LOCKED = 102;
    /**
     * 网络异常
     */
    public static final int ALERT_NETWORK_ANOMALY = 103;

    /**
     * 进度回调
     */
    public static final int MSG_PROGRESS = 100;

    /**
     * Supplies the play info, chapter list, stats and error callbacks, and serves as the Context
     * for building the player and opening raw resources.
     */
    public VoiceService voiceService;
    /**
     * Null until initMediaPlayer runs; isPrepared tests exactly this, and release and startPlay
     * set it back to null.
     */
    public ExoPlayer exoPlayer;
    /**
     * Used only for prompt sounds; playRawAudio creates it lazily, and it is released when a
     * prompt completes, on changeMode and on release.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Written only through setState, which also reports a reader status to the service; play
     * checks for STATE_PAUSED to choose between resuming the current item and reloading the
     * chapter.
     */
    public int state = STATE_IDLE;
    /**
     * Cached when ExoPlayer reaches STATE_READY; updateProgress reports this value, not a fresh
     * getDuration call.
     */
    public long duration = 0;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, the largest single cache file CacheDataSink writes; it is
     * read only in initMediaPlayer, so a change takes effect only for players built afterwards.
     */
    public long cacheFragmentSize = 2 * 1024 * 1024L;
    public ProgressHandler progressHandler;
    public AudioSourceManager audioSource;


    /**
     * Builds only the helpers; no ExoPlayer exists until ensurePlayer, initMediaPlayer or
     * startPlay runs. The handler holds this player through a WeakReference.
     */
    public NetVoicePlayer(VoiceService service) {
        this.voiceService = service;
        this.progressHandler = new ProgressHandler(this);
        this.audioSource = new AudioSourceManager(voiceService);
    }

    /**
     * 判断 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * 判断 播放器是否已创建
     *
     * @return 是否已创建
     */
    @Override
    public boolean isPrepared() {
        return exoPlayer != null;
    }

    /**
     * 获取当前播放章节
     */
    @Override
    public CommonChapter getCurrentChapter() {
        // Reads straight from the voice manager's play info with no null checks, so the play info
        // must already hold a chapter.
        return voiceService.getVoiceManager().getPlayInfo().getChapter();
    }


    /**
     * 检查网络是否允许播放
     *
     * @return true表示需要阻止播放，false表示允许播放
     */
    public final boolean shouldBlockByNetwork() {
        // On Wi-Fi this always returns false. Off Wi-Fi, source type "1" or "2" is allowed on any
        // network, and other types are blocked only when isMobileNetwork is true; for example,
        // type "3" on mobile gives true, while type "3" with isMobileNetwork false gives false,
        // and the load then goes ahead.
        if (NetworkUtil.isWifiConnected()) {
            return false;
        } else {
            // 如果不是WiFi，需要检查音频源类型
            String sourceType = audioSource.getSourceType();
            boolean isStreamedSource = "1".equals(sourceType)
                    || "2".equals(sourceType);
            // 来源类型不是1或2且为移动网络时，阻止播放
            return !isStreamedSource && NetworkUtil.isMobileNetwork();
        }
    }

    /**
     * Like play, but it always reloads the chapter held in the play info, even when paused. The
     * chapter-change methods use it. A locked chapter reports error 14 and plays the locked
     * prompt; a network block reports error 15 without a prompt.
     */
    public final void startPlaybackFromInfo() {
        ensurePlayer();
        // Releases the prompt MediaPlayer, so a prompt still sounding does not overlap the chapter
        // about to load.
        changeMode(0);
        // Drops the previous chapter's item before the checks, so a rejected start leaves nothing
        // queued to play.
        exoPlayer.clearMediaItems();
        VoiceState playInfo = getPlayInfo();
        if (!canListen(resolveBookId(playInfo), playInfo.getChapter())) {
            voiceService.onErrorReported(new ReaderViewCallback.ReaderError(14));
            playPrompt(ALERT_LOCKED);
            return;
        }

        // 检查网络是否允许播放
        if (shouldBlockByNetwork()) {
            voiceService.onErrorReported(new ReaderViewCallback.ReaderError(15));
            return;
        }

        LogCat.d(TAG, "AlbumPlayer play() 播放...");
        loadAndStartChapter();
    }

    public final void ensurePlayer() {
        if (!isPrepared()) {
            initMediaPlayer();
        }
    }

    /**
     * A KM book gives its own id and an audio book gives the id of its nested AudioBook; with no
     * book, or neither kind, it returns null, and canListen then skips the per-book VIP check.
     */
    public final String resolveBookId(VoiceState playInfoEntity) {
        if (playInfoEntity.getBook() == null) {
            return null;
        }

        if (playInfoEntity.getBook().isKMBook()) {
            return playInfoEntity.getBook().getBookId();
        } else if (playInfoEntity.getBook().isAudioBook()) {
            return playInfoEntity.getBook().getAudioBook().getBookId();
        }
        return null;
    }

    /**
     * Sorts ExoPlayer error codes into three paths. Timeouts and connection failures become a
     * network anomaly with its prompt. A bad HTTP status or missing file goes to the source
     * manager. Every other code becomes error 17 carrying the raw code.
     */
    public final void handlePlaybackError(PlaybackException error) {
        if (error == null) {
            return;
        }

        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_TIMEOUT:
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                onNetworkAnomaly();
                break;
            // The source is cleared before the error is handled, so any reload the manager starts
            // does not reuse the failed source.
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                // 清空缓存源
                audioSource.clearSource();
                // 处理播放源错误
                audioSource.handleSourceError(error.errorCode);
                break;
            default:
                onPlayError(error.errorCode);
                break;
        }
    }

    /**
     * 初始化媒体播放器
     */
    public final void initMediaPlayer() {
        // Builds the whole pipeline: an upstream source, a cache sink and cache source over the
        // shared SimpleCache, and an ExoPlayer fed by them. It then sets speed, registers the
        // listener and prepares the audio source. startPlay calls it after releasing the old
        // player.
        LogCat.d(TAG, "initMediaPlayer: 初始化创建播放器...");

        // Stats are reset on every player creation, including startPlay.
        voiceService.getPlaybackStats().reset();
        // DefaultDataSource picks the transport from the URI scheme and is only reached on a cache
        // miss.
        DefaultDataSource.Factory upstreamFactory = new DefaultDataSource.Factory(voiceService);

        // The same cache instance backs both the write sink and the read path, so data downloaded
        // once is read back from disk later.
        SimpleCache simpleCache = AudioCacheProvider.getCache();
        CacheDataSink.Factory dataSinkFactory = new CacheDataSink.Factory()
                .setCache(simpleCache)
                .setFragmentSize(cacheFragmentSize);
        // FLAG_BLOCK_ON_CACHE waits when another reader holds a lock on the same cached span.
        // FLAG_IGNORE_CACHE_ON_ERROR sends the rest of a request upstream after a cache read error
        // instead of failing it.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                .setCacheWriteDataSinkFactory(dataSinkFactory)
                .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // Every MediaItem set later goes through this cache-backed media source factory.
        exoPlayer = new ExoPlayer.Builder(voiceService)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(cacheDataSourceFactory))
                .build();
        // The speed must be set after exoPlayer is assigned. Otherwise ensurePlayer inside
        // setSpeed would call initMediaPlayer again.
        exoPlayer.setPlayWhenReady(true);
        // 设置播放速度
        setSpeed(audioSource.getPlaybackSpeed());
        // 增加事件监听
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                LogCat.d(TAG, "AlbumPlayer isPlayingChanged: " + isPlaying + ", buffering 2 : " + exoPlayer.getPlaybackState());
                // true starts the progress loop and stats and marks playing. false stops the
                // progress loop, but stats stop only when ExoPlayer is not buffering, so a
                // buffering stall keeps the stats session open. The false branch leaves the state
                // field unchanged.
                if (isPlaying) {
                    // 播放的时候刷新
                    scheduleProgress();
                    setState(STATE_PLAYING);
                    audioSource.onPlaybackStarted();
                } else {
                    onBufferingChanged(exoPlayer.getPlaybackState() == Player.STATE_BUFFERING);
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    // Only the reader status is reported here; setState is not called, so the
                    // state field keeps its previous value during buffering.
                    case Player.STATE_BUFFERING:
                        voiceService.onReaderStatus(2);
                        LogCat.d(TAG, "AlbumPlayer playbackState: buffering");
                        break;
                    // Playing or paused follows playWhenReady. Both branches cache the duration,
                    // which ExoPlayer gives as C.TIME_UNSET while it is unknown.
                    case Player.STATE_READY:
                        // 准备完毕, 随时可播放
                        if (exoPlayer != null) {
                            // playWhenReady 时状态修改为playing，否则为暂停
                            if (exoPlayer.getPlayWhenReady()) {
                                setState(STATE_PLAYING);
                                duration = exoPlayer.getDuration();
                            } else {
                                setState(STATE_PAUSED);
                                duration = exoPlayer.getDuration();
                            }
                            LogCat.d(TAG, "AlbumPlayer playbackState: ready: " + exoPlayer.getPlayWhenReady());
                        }
                        break;
                    // Chapter end drives auto-advance or completion handling in onAlbumFinished.
                    case Player.STATE_ENDED:
                        // 播放结束了
                        onAlbumFinished();
                        LogCat.d(TAG, "AlbumPlayer playbackState: ended");
                        break;
                    case Player.STATE_IDLE:
                        // 空闲状态
                        setState(STATE_IDLE);
                        LogCat.d(TAG, "AlbumPlayer playbackState: idle");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Logs the code and name, then routes the error through handlePlaybackError.
                LogCat.e(TAG, "AlbumPlayer errorMessage: " + error.getMessage() +
                        "errorCode: " + error.errorCode + "errorCodeName: " + error.getErrorCodeName());
                handlePlaybackError(error);
            }

        });
        // Runs after the listener is added, so callbacks raised by the source manager's work reach
        // this player's handlers.
        audioSource.prepareSource();
    }

    /**
     * 判断可否播放
     */
    public final boolean canListen(String kmBookId, CommonChapter audioChapter) {
        // The checks run in order and the first match grants access: user VIP, then book VIP, then
        // an unlocked chapter, then the free-chapter limit.
        if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
            return true;
        }
        // 音频书籍vip
        if (!TextUtils.isEmpty(kmBookId) && ReaderUtil.isBookVip(kmBookId)) {
            return true;
        }
        // 当前章节解锁
        if (audioChapter.isFreeType()) {
            LogCat.d(TAG, "AlbumPlayer isCanListen() 解锁章节");
            return true;
        }
        // 免费章节限制
        int freeChapterIndex = 5;
        // The free count falls back to 5 when reading it throws.
        try {
            freeChapterIndex = voiceService.getVoiceManager().getPlayInfo().getFreeCount();
        } catch (Exception ignored) {}
        // The chapter's index must be below the free count. With a free count of 5, index 4 is
        // allowed and index 5 is locked.
        int giftCount = voiceService.getVoiceManager().getChapterIndex(audioChapter.getChapterId());
        if (giftCount < freeChapterIndex) {
            LogCat.d(TAG, "AlbumPlayer isCanListen() 赠送章节");
            return true;
        }
        LogCat.d(TAG, "AlbumPlayer isCanListen() 未解锁: " + giftCount + ",  " + audioChapter.getChapterName());
        return false;
    }


    /**
     * 播放错误，网络异常
     */
    public final void onNetworkAnomaly() {
        // Sets the error state, reports error 16, plays the network prompt and stops stats; the
        // loader's code-16 path also ends here.
        setState(STATE_ERROR);
        voiceService.onErrorReported(new ReaderViewCallback.ReaderError(16));
        playPrompt(ALERT_NETWORK_ANOMALY);
        voiceService.getPlaybackStats().onStop();
    }

    /**
     * 播放错误
     */
    public final void onPlayError(int errorCode) {
        // Reports error 17 with the player's code and no prompt.
        setState(STATE_ERROR);
        ReaderViewCallback.ReaderError playError = new ReaderViewCallback.ReaderError(17);
        playError.setErrorCode(errorCode);
        voiceService.onErrorReported(playError);
        voiceService.getPlaybackStats().onStop();
    }

    /**
     * 播放提示音
     */
    public void playPrompt(int type) {
        // Only the locked prompt and unknown types respect the mute setting; finished, serial and
        // network prompts play even when muted. An unknown type leaves resId at 0, so nothing
        // plays.
        boolean isMute = PlaySettings.getInstance().isMuted();
        boolean needPlay = true;
        int resId = 0;

        switch (type) {
            case ALERT_FINISHED:
                resId = R.raw.audio_finished;
                break;
            case ALERT_SERIAL:
                resId = R.raw.audio_serial;
                break;
            case ALERT_LOCKED:
                resId = R.raw.audio_locked;
                // 未解锁提示仅在非静音状态时播放
                needPlay = !isMute;
                break;
            case ALERT_NETWORK_ANOMALY:
                resId = R.raw.audio_network_anomaly;
                break;
            default:
                needPlay = !isMute;
                break;
        }

        if (needPlay && resId != 0) {
            playRawAudio(resId);
        }
    }

    /**
     * 播放完毕
     */
    public final void onAlbumFinished() {
        // Ignored after release or when no book is current.
        if (state == STATE_RELEASED || voiceService.getVoiceManager().getCurrentBook() == null) {
            return;
        }

        AudioBook book = voiceService.getVoiceManager().getCurrentBook().getAudioBook();
        // When the service asks for the free-time check, this branch advances on its own. A next
        // index of -1 means no further chapter: the state becomes completed, progress is saved,
        // and the prompt depends on the album's over-type, where 1 gives finished and anything
        // else gives serial.
        if (voiceService.needsFreeTimeCheck()) {
            int nextPlayId = voiceService.getVoiceManager().getNextChapterIndex();
            if (nextPlayId == -1) {
                setState(STATE_COMPLETED);
                voiceService.saveProgress(true);
                voiceService.onProgressChanged(getCurrentPosition(), getDuration());
                if (book != null) {
                    playPrompt(book.getAlbumOverType() == 1 ? ALERT_FINISHED : ALERT_SERIAL);
                }
                // 停止统计
                voiceService.getPlaybackStats().onStop();
            } else {
                // The play info is moved to the next chapter with progress "0", and then
                // playPrevious runs. It starts whatever the play info now holds, the new chapter,
                // and its stats call passes the chapter at index - 1 and the new chapter.
                voiceService.requestAudioFocus();
                stop();
                CommonChapter playIdChapter = voiceService.getVoiceManager().getChapterAt(nextPlayId);
                VoiceState playInfo = voiceService.getVoiceManager().getPlayInfo();
                if (playIdChapter != null) {
                    playInfo.getBook().setChapterId(playIdChapter.getChapterId());
                    playInfo.getBook().setBookChapterName(playIdChapter.getChapterName());
                    playInfo.getBook().setProgress("0");
                    playInfo.setChapter(playIdChapter);
                }
                playPrevious();
            }
        } else {
            // Without the free-time check it just marks completion, tells the layout the track
            // ended, saves and stops stats; it does not advance.
            setState(STATE_COMPLETED);
            voiceService.onLayoutChanged(Player.STATE_ENDED);
            voiceService.saveProgress(true);
            voiceService.getPlaybackStats().onStop();
        }
    }

    /**
     * 使用raw包内的静态音频资源
     * @param audioId 音频资源id
     */
    public final void playRawAudio(int audioId) {
        // Reuses one MediaPlayer across prompts, resetting it when it exists. Playback starts in
        // the prepared callback after prepareAsync. Any exception is printed and swallowed, so a
        // failed prompt never stops the caller.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 准备完成后开始播放
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing on completion means each finished prompt leaves mediaPlayer
                        // null, and the next prompt builds a fresh one with listeners.
                        releaseMediaPlayer();
                    }
                });
            } else {
                // reset returns a reused player to the idle state, which setDataSource requires;
                // without it a second prompt during playback would throw.
                mediaPlayer.reset();
            }

            AssetFileDescriptor afd = null;
            try {
                afd = voiceService.getResources().openRawResourceFd(audioId);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());

                // 准备播放（异步）
                mediaPlayer.prepareAsync();

            } finally {
                // MediaPlayer needs the descriptor only until setDataSource returns, so it is
                // closed right after, before preparation finishes.
                if (afd != null) {
                    afd.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放MediaPlayer
     */
    public final void releaseMediaPlayer() {
        // Nulling the field lets playRawAudio and the prepared callback tell that the player is
        // gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 恢复/播放
     */
    public final void resumePlayer() {
        // Only asks ExoPlayer to play; the state changes later through onIsPlayingChanged.
        if (exoPlayer != null) {
            LogCat.d(TAG, "AlbumPlayer mediaPlayer 恢复/播放");
            // 启动播放器
            exoPlayer.play();
        }
    }

    /**
     * 修改状态
     */
    public final void setState(int mState) {
        // Maps state to reader status: 1 for playing, 2 for buffering, and 0 for every other
        // state, including paused, error and released.
        this.state = mState;
        switch (mState) {
            case STATE_PLAYING:
                voiceService.onReaderStatus(1);
                break;
            case STATE_BUFFERING:
                voiceService.onReaderStatus(2);
                break;
            default:
                voiceService.onReaderStatus(0);
        }
    }

    /**
     * 播放在线音频
     */
    public final void loadAndStartChapter() {
        // onRefresh runs before the null-chapter check, so the service is told to refresh even
        // when nothing loads.
        final VoiceState voiceState = voiceService.getVoiceManager().getPlayInfo();
        voiceService.onRefresh();

        final AudioChapter chapter = voiceState.getChapter().getAudioChapter();
        if (chapter == null) {
            return;
        }

        // Chapters past index 5 of a book not on the bookshelf are added to history; the result is
        // ignored.
        if (!voiceState.getBook().isBookInBookshelf() && chapter.getChapterIndex() > 5) {
            voiceService.getVoiceManager().addAudioToHistory(new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }

        // Loading is asynchronous, and the player is set up only in onMediaItemReady. The saved
        // album progress is in seconds, so "90" starts at 90000 ms; a null or non-numeric value
        // starts at 0. The item is set and prepared before seekTo.
        audioSource.loadChapter(chapter.getAlbumChapterId(), new ChapterPlayCallback() {
            @Override
            public void onMediaItemReady(MediaItem mediaItem) {
                long startPosition = 0;
                try {
                    startPosition = Long.valueOf(voiceState.getBook().getAudioBook().getAlbumProgress()) * 1000L;
                } catch (Exception ignored) {}

                LogCat.d(TAG, "AlbumPlayer startPlay: 开始播放: " +
                        chapter.getAlbumChapterName() + ", pos: " + startPosition);

                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.prepare();
                exoPlayer.seekTo(startPosition);
            }

            @Override
            public void onPlayError(ReaderViewCallback.ReaderError playError) {
                // Code 16 goes through onNetworkAnomaly so the network prompt plays; other loader
                // errors are reported as given with no prompt. onError is ignored.
                if (playError.getCode() == 16) {
                    onNetworkAnomaly();
                } else {
                    setState(STATE_ERROR);
                    voiceService.onErrorReported(playError);
                    voiceService.getPlaybackStats().onStop();
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * 进度更新
     */
    public final void scheduleProgress() {
        // The hasMessages check keeps a single loop even when the playing callback fires several
        // times; the stats call still runs each time.
        if (!progressHandler.hasMessages(MSG_PROGRESS)) {
            progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, ProgressHandler.DEFAULT_INTERVAL_MS);
        }
        voiceService.getPlaybackStats().onPlay();
    }

    /**
     * 播放停止或进入缓冲
     */
    public final void onBufferingChanged(boolean buffering) {
        // Removing the pending message ends the self-rescheduling loop in ProgressHandler.
        if (progressHandler != null && progressHandler.hasMessages(MSG_PROGRESS)) {
            progressHandler.removeMessages(MSG_PROGRESS);
        }
        if (!buffering) {
            voiceService.getPlaybackStats().onStop();
        }
    }

    /**
     * 更新进度
     */
    public final void updateProgress(long delayTime) {
        // Called by each progress tick with that tick's interval. Only positive positions are
        // reported, and the book's progress is stored in whole seconds as a string: 12345 ms
        // becomes "12". Stats advance only while playing.
        long position = getCurrentPosition();
        if (position > 0) {
            voiceService.onProgressChanged(position, duration);
            voiceService.getVoiceManager().getPlayInfo().getBook().setProgress(position / 1000 + "");
        }
        if (isPlaying()) {
            voiceService.getPlaybackStats().updateProgress(delayTime);
            voiceService.getPlaybackStats().onPlay();
        }
    }

    @Override
    public void startPlay() {
        // A full rebuild: the cached source is cleared, the old player released, and
        // initMediaPlayer also resets stats before play runs its checks.
        audioSource.clearSource();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        initMediaPlayer();
        play();
    }

    @Override
    public void onNetworkChange(NetworkType networkType, NetworkType oldType) {
        // Acts only on a move from Wi-Fi to a non-Wi-Fi type while isMobileNetwork is true; then,
        // if the source would be blocked and audio is playing, it pauses and reports error 15.
        if (!NetworkUtil.isMobileNetwork()) return;
        if (oldType != NetworkType.WIFI || networkType == NetworkType.WIFI) return;

        if (shouldBlockByNetwork() && isPlaying()) {
            pause();
            voiceService.onErrorReported(new ReaderViewCallback.ReaderError(15));
        }
    }

    /**
     * 获取播放时长
     */
    @Override
    public long getDuration() {
        // Returns -1 when no player exists, so callers can tell that apart from ExoPlayer's own
        // values.
        if (!isPrepared()) return -1;
        return exoPlayer.getDuration();
    }

    /**
     * 播放 重新刷新
     */
    @Override
    public void resumePlay() {
        // A retry goes through the source manager's refresh, not straight to ExoPlayer.
        ensurePlayer();
        LogCat.d(TAG, "AlbumPlayer resumePlay 重试...");
        audioSource.refresh(true);
    }

    /**
     * 切换章节
     */
    @Override
    public boolean switchChapter(CommonChapter oldChapter, String chapterId) {
        // Always returns false. It starts the play-info chapter, then saves and reports the change
        // from oldChapter to the chapter now current.
        startPlaybackFromInfo();
        voiceService.isChapterLoaded(getCurrentChapter());
        voiceService.saveProgress(true);
        voiceService.getPlaybackStats().onChapterChanged(oldChapter, getCurrentChapter());
        return false;
    }

    /**
     * 获取当前播放的进度
     */
    @Override
    public long getCurrentPosition() {
        // Returns -1 without a player; updateProgress skips values that are not positive, so -1 is
        // never reported.
        if (!isPrepared()) return -1;
        return exoPlayer.getCurrentPosition();
    }

    /**
     * 下一章
     */
    @Override
    public void playNext() {
        // Starts whatever chapter the play info holds. previousChapter is read from that same play
        // info before starting, and the stats call passes the chapter at index + 1 first and
        // previousChapter second.
        CommonChapter previousChapter = getCurrentChapter();
        startPlaybackFromInfo();
        voiceService.isChapterLoaded(previousChapter);
        voiceService.saveProgress(true);
        String currentChapterId = previousChapter.getChapterId();
        int chapterIndex = voiceService.getChapterIndex(currentChapterId);
        voiceService.getPlaybackStats().onChapterChanged(voiceService.getVoiceManager().getChapterAt(chapterIndex + 1), previousChapter);
    }

    /**
     * 暂停播放器，修改播放器状态 以及 播放进程监听
     */
    @Override
    public void pause() {
        // The state becomes paused at once, not through the listener, so a later play takes the
        // resume path.
        ensurePlayer();
        LogCat.d(TAG, "AlbumPlayer mediaPlayer 暂停");
        exoPlayer.pause();
        setState(STATE_PAUSED);
        voiceService.getPlaybackStats().onPause();
    }

    /**
     * 开始播放
     */
    @Override
    public void play() {
        // Returns early when already playing. After the lock and network checks, a paused player
        // resumes its current item; any other state, such as stopped, idle or error, reloads the
        // chapter from the saved album progress.
        ensurePlayer();
        if (isPlaying()) return;

        VoiceState playInfo = getPlayInfo();
        if (!canListen(resolveBookId(playInfo), playInfo.getChapter())) {
            voiceService.onErrorReported(new ReaderViewCallback.ReaderError(14));
            playPrompt(ALERT_LOCKED);
            return;
        }

        // 检查网络是否允许播放
        if (shouldBlockByNetwork()) {
            voiceService.onErrorReported(new ReaderViewCallback.ReaderError(15));
            return;
        }

        LogCat.d(TAG, "AlbumPlayer play() 播放...");
        if (state == STATE_PAUSED) {
            resumePlayer();
        } else {
            loadAndStartChapter();
        }
    }

    /**
     * 上一章
     */
    @Override
    public void playPrevious() {
        // The same sequence as playNext, except that the stats call passes the chapter at index -
        // 1 and the chapter read before starting.
        CommonChapter previousChapter = getCurrentChapter();
        startPlaybackFromInfo();
        voiceService.isChapterLoaded(previousChapter);
        voiceService.saveProgress(true);
        String currentChapterId = previousChapter.getChapterId();
        int chapterIndex = voiceService.getChapterIndex(currentChapterId);
        voiceService.getPlaybackStats().onChapterChanged(voiceService.getVoiceManager().getChapterAt(chapterIndex - 1), previousChapter);
    }

    @Override
    public void setSpeed(float speed) {
        // Accepts speeds in (0, 3]; 0, negatives and 3.5 are ignored. The progress interval scales
        // inversely: at 1.5 it becomes 1000 / 1.5 = 666 ms, and at 0.5 it becomes 2000 ms, so
        // ticks follow media time.
        if (speed <= 0 || speed > 3) return;
        ensurePlayer();
        exoPlayer.setPlaybackSpeed(speed);
        ProgressHandler.applySpeed(progressHandler, speed);
        LogCat.d(TAG, "AlbumPlayer mediaPlayer 设置播放速度：" + speed);
    }

    @Override
    public void reset() {
        // 没有什么逻辑
    }

    /**
     * 释放掉播放器
     */
    @Override
    public void release() {
        // After this isPrepared is false, and the next ensurePlayer builds a new player. The state
        // is marked released even when no player existed.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            LogCat.d(TAG, "AlbumPlayer mediaPlayer 释放，无法复用...");
        }
        setState(STATE_RELEASED);
        voiceService.getPlaybackStats().release();
        // 释放掉播放提示音
        releaseMediaPlayer();
    }

    /**
     * 进度调整
     */
    @Override
    public void seekTo(long times) {
        // Does nothing without a player. The target is saved as whole seconds before seeking, so
        // 65000 ms stores "65".
        if (!isPrepared()) return;

        // 释放提示音播放器
        changeMode(0);
        LogCat.d(TAG, "AlbumPlayer mediaPlayer 进度调整：" + times);

        VoiceState voiceState = voiceService.getVoiceManager().getPlayInfo();
        voiceState.getBook().getAudioBook().setAlbumProgress(times / 1000 + "");
        exoPlayer.seekTo(times);

        // The listen check runs after the seek, and a locked chapter is stopped with error 14 and
        // the locked prompt.
        if (!canListen(resolveBookId(voiceState), voiceState.getChapter())) {
            // 未解锁，停止播放
            stop();
            voiceService.onErrorReported(new ReaderViewCallback.ReaderError(14));
            playPrompt(ALERT_LOCKED);
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // ensurePlayer means calling stop with no player first builds one.
        ensurePlayer();
        exoPlayer.stop();
        setState(STATE_STOPPED);
        voiceService.getPlaybackStats().onStop();
    }

    @Override
    public void seekBy(boolean isForward, int seconds) {

    }

    public final VoiceState getPlayInfo() {
        return voiceService.getVoiceManager().getPlayInfo();
    }

    @Override
    public VoiceSentenceWrapper getPlayerStatus() {
        return null;
    }

    @Override
    public boolean openChapter(String chapterId, ZLTextFixedPosition position, boolean play) {
        return false;
    }

    @Override
    public boolean playChapter(String chapterId) {
        return false;
    }

    @Override
    public boolean selectPlayer(int type, String voiceId) {
        return false;
    }

    /**
     * 释放提示音播放器
     */
    @Override
    public void changeMode(int type) {
        // The type argument is ignored; every call only releases the prompt player.
        releaseMediaPlayer();
    }

    @Override
    public void setContinuePlay(boolean isContinue) {

    }

    /**
     * Drives the periodic progress update. It holds the player weakly, so pending messages do not
     * keep it alive. The interval is an AtomicLong, so a speed change is picked up on the next
     * reschedule.
     */
    public static class ProgressHandler extends Handler {

        public static final long DEFAULT_INTERVAL_MS = 1000L;
        public WeakReference<NetVoicePlayer> playerRef;
        public AtomicLong intervalMs = new AtomicLong(DEFAULT_INTERVAL_MS);

        public ProgressHandler(NetVoicePlayer netVoicePlayer) {
            playerRef = new WeakReference<>(netVoicePlayer);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // When the player has been collected, no new message is sent, so the loop ends on its
            // own.
            if (msg.what == MSG_PROGRESS && playerRef != null) {
                final NetVoicePlayer player = playerRef.get();
                final long interval = intervalMs.get();
                if (player != null) {
                    player.updateProgress(interval);
                    // The delay uses the interval read before the update, so a new speed takes
                    // effect from the following tick.
                    sendEmptyMessageDelayed(MSG_PROGRESS, interval);
                }
            }
        }

        public final void setIntervalForSpeed(float speed) {
            if (speed <= 0) return;
            // Truncates toward zero: at speed 3 the interval is 1000 / 3 = 333 ms.
            long interval = (long) (DEFAULT_INTERVAL_MS / speed);
            intervalMs.set(interval);
        }

        /**
         * Lets setSpeed change the interval without touching the handler instance's methods
         * directly.
         */
        public static void applySpeed(ProgressHandler handler, float speed) {
            handler.setIntervalForSpeed(speed);
        }
    }

}

/*
 * Shows a draggable round floating ball for background listening, with a rotating book cover, a
 * progress ring, a play/pause button and a close button. It binds to the app's voice service on
 * lifecycle resume and unbinds on pause. While bound, a VoiceBinder player callback drives the
 * icon, progress, cover rotation and any registered BookPlayListener entries. Playback errors
 * reported by the binder open free-time, unlock, ad-window or network dialogs through the host
 * activity's dialog helper, and reward-video results grant more play before playback restarts.
 * Dragging is clamped inside the parent, and on release the ball snaps to the nearer side edge.
 */
package com.torlebex.qmreader.voice.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.IRewardVideoListener;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.AudioPlayerManager;
import unnamed.BookPlayListener;
import unnamed.BooleanCallback;
import unnamed.CacheMap;
import unnamed.CacheProvider;
import unnamed.FastClickChecker;
import unnamed.FreeTimeDialog;
import unnamed.FreeTimeManager;
import unnamed.FreeTimeUnlockDialog;
import unnamed.MmkvEditor;
import unnamed.NetworkTipsDialog;
import unnamed.NetworkUtil;
import unnamed.NoAdTipsDialog;
import unnamed.PlayStatusNotifier;
import unnamed.ReaderViewCallback;
import unnamed.PlayerFreeTimeDialog;
import unnamed.ReaderStorage;
import unnamed.VoicePlayerCallback;
import unnamed.RewardDialog;
import unnamed.StatusBarUtil2;
import unnamed.StatisticsReporter;
import unnamed.VoiceBinder;
import unnamed.VoiceSentenceWrapper;

/**
 * As a LifecycleObserver, its annotated Resume, onPause and onDestroy methods run on the owner's
 * lifecycle events once the host adds it as an observer.
 */
public class VoiceFloatBallView extends FrameLayout implements LifecycleObserver {
    public Context hostContext;
    public RelativeLayout rootLayout;
    public VoiceCircleProgressView progressView;
    public KMImageView bookCoverView;
    public RelativeLayout closeLayout;
    public RelativeLayout statusLayout;
    public ImageView statusIcon;
    public String packageName;
    /**
     * Smallest y in pixels the ball may be dragged to: 67 dp plus the status bar height, set in
     * initViews.
     */
    public int topBound;
    /**
     * Pixel gap kept between the ball and the parent's bottom while dragging.
     */
    public int bottomMargin;
    /**
     * Pixel gap left to the side edge when the ball snaps after a drag; 12 dp is 36 px on a
     * density-3 screen.
     */
    public int edgeMargin;
    public int touchSlop;
    /**
     * Created lazily by getMemoryCache.
     */
    public CacheMap<String, Object> memoryCache;
    public MmkvEditor mmkvCache;
    /**
     * Each dialog field is filled on the first successful helper lookup, and later calls skip
     * addDialog while it is non-null.
     */
    public FreeTimeDialog adDialog;
    public PlayerFreeTimeDialog adWindowDialog;
    public FreeTimeUnlockDialog unlockDialog;
    public NetworkTipsDialog errorDialog;
    public RewardDialog playDialog;
    public ObjectAnimator rotateAnimator;
    public static final float BALL_SIZE_DP = 65.0f;
    public static final float EDGE_MARGIN_DP = 12.0f;
    public static final float TOP_MARGIN_DP = 67.0f;
    public static final float BOTTOM_MARGIN_DP = 66.0f;
    public String logTag = "VoiceFloatBall->tester";
    /**
     * When false, a drag release leaves the ball where it was dropped instead of snapping to an
     * edge.
     */
    public boolean attachEnabled = true;
    /**
     * When false, onTouchEvent neither moves the ball nor handles the release.
     */
    public boolean dragEnabled = true;
    /**
     * Reset on every ACTION_DOWN in onInterceptTouchEvent and set once a move exceeds 2 px, so one
     * gesture counts as a drag from then until the next press.
     */
    public boolean isDragging = false;
    /**
     * Captured from the parent on ACTION_DOWN and used as the drag bounds until the next press.
     */
    public int parentWidth = 0, parentHeight = 0;
    /**
     * Raw screen coordinates of the press, used to compute move deltas.
     */
    public float downRawX, downRawY;
    /**
     * View position at the press; the new position is this start plus the finger delta.
     */
    public float startX, startY;
    /**
     * Starts as GONE, so the cover does not rotate until onVisibilityChanged reports VISIBLE.
     */
    public int lastVisibility = View.GONE;
    /**
     * Starts true and is cleared only in Resume, so rotation and the lucky-video callbacks wait
     * for the host's first resume.
     */
    public boolean isPaused = true;
    public VoiceBinder voiceBinder;
    /**
     * Holds the result of bindService and is cleared before each unbindService, so the service is
     * unbound at most once per bind.
     */
    public boolean isServiceBound;
    /**
     * Fallback book used to reopen the reader when no bound binder has a current book.
     */
    public CommonBook currentBook;
    public SharedPreferences.OnSharedPreferenceChangeListener spChangeListener;

    /**
     * 状态监听类
     */
    public Map<Integer, BookPlayListener> statusListeners = new ConcurrentHashMap<>();

    public VoiceFloatBallView(Context context) {
        this(context, null);
    }

    public VoiceFloatBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * hostContext has to be set before initViews, because initViews uses it for the dp and
     * status-bar sizes. initListeners needs the child views that initViews finds, and
     * initRotateAnimator needs bookCoverView.
     */
    public VoiceFloatBallView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // This is the system touch slop; onInterceptTouchEvent compares moves against its own 16
        // px limit instead.
        touchSlop = configuration.getScaledTouchSlop();
        packageName = context.getPackageName();
        this.initViews();
        this.initListeners();
        this.initRotateAnimator();
    }

    /**
     * One full turn takes 8000 ms at constant speed and repeats without end. controlAnimation
     * decides when the animator starts, resumes or pauses.
     */
    public final void initRotateAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(bookCoverView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(8000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is ObjectAnimator.INFINITE.
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.pause();
    }

    /**
     * Runs from the constructor and again from Resume after unbindServices has nulled
     * spChangeListener. Each run registers the preference listener and sets the click listeners on
     * the three child views again, replacing the earlier ones.
     */
    public final void initListeners() {
        // Keeps the existing listener object if there is one, so the same instance is both
        // registered here and removed in unbindServices.
        if (spChangeListener == null) {
            spChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Playback stops only when young mode is on and the changed key is one of its
                    // keys; any other preference change is ignored.
                    if (BridgeManager.getAppUserBridge().isYoungModel() && BridgeManager.getAppUserBridge().isYoungModelSpKey(key)) {
                        stopVoice();
                    }
                }
            };
        }
        // Paired with removeSpCacheListener in unbindServices; every pause removes it and the next
        // Resume adds it again.
        BridgeManager.getReaderService().addSpCacheListener(spChangeListener);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Repeated taps within FastClickChecker's interval are dropped before anything
                // happens.
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // Prefers the bound binder's book, then currentBook; non-audio books reopen via openVoiceReader,
                // audio books via openReaderPage. With neither, playback stops.
                if (hostContext != null) {
                    if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                        if (!voiceBinder.getCurrentBook().isAudioBook()) {
                            ReaderPageRouterEx.openVoiceReader(hostContext, voiceBinder.getCurrentBook(), "OPEN_VOICE_MAY_REMAIN_PROGRESS", null);
                        } else {
                            ReaderPageRouterEx.openReaderPage(hostContext, voiceBinder.getCurrentBook(), "float_ball");
                        }
                        // After the reader is opened, an FBReader host also hides its activate
                        // popup.
                        if (hostContext instanceof FBReader) {
                            ((FBReader) hostContext).hideActivatePopup();
                        }
                    } else if (currentBook != null) {
                        if (!currentBook.isAudioBook()) {
                            ReaderPageRouterEx.openVoiceReader(hostContext, currentBook, "OPEN_VOICE_MAY_REMAIN_PROGRESS", null);
                        } else {
                            ReaderPageRouterEx.openReaderPage(hostContext, currentBook, "float_ball");
                        }
                        if (hostContext instanceof FBReader) {
                            ((FBReader) hostContext).hideActivatePopup();
                        }
                    } else {
                        // With neither a binder book nor currentBook there is nothing to reopen,
                        // so playback is torn down and a retry toast is shown.
                        stopVoice();
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "听书开启失败，请重试");
                    }
                } else {
                    stopVoice();
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "听书开启失败，请重试");
                }
                // Reported for every tap that passes the fast-click check, including the failure
                // branches.
                StatisticsReporter.reportClick("listen_player_#_click");
            }
        });
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // Exceptions raised while calling the binder are caught below, where the tap falls
                // back to reopening currentBook.
                try {
                    if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                        // When isPreparing is true the button pauses; otherwise it calls playAd.
                        // The icon for each state is set in updatePlayState.
                        if (voiceBinder.isPreparing()) {
                            voiceBinder.pause();
                            StatisticsReporter.reportClick("listen_player_pause_click");
                        } else {
                            voiceBinder.playAd();
                            StatisticsReporter.reportClick("listen_player_play_click");
                        }
                    } else if (currentBook != null) {
                        // No binder book: the tap opens the reader for currentBook, choosing the
                        // route by the audio-book flag as the root click does.
                        StatisticsReporter.reportClick("listen_player_#_click");
                        if (!currentBook.isAudioBook()) {
                            ReaderPageRouterEx.openVoiceReader(hostContext, currentBook, "OPEN_VOICE_MAY_REMAIN_PROGRESS", null);
                        } else {
                            ReaderPageRouterEx.openReaderPage(hostContext, currentBook, "float_ball");
                        }
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "听书开启失败，请重试");
                        stopVoice();
                    }
                } catch (Exception e) {
                    // This fallback reopens only non-audio books; an audio currentBook gets only
                    // the statistics report.
                    LogCat.e("Player Must Be Instantiate ！");
                    if (currentBook != null) {
                        StatisticsReporter.reportClick("listen_player_#_click");
                        if (!currentBook.isAudioBook()) {
                            ReaderPageRouterEx.openVoiceReader(hostContext, currentBook, "OPEN_VOICE_MAY_REMAIN_PROGRESS", null);
                        }
                    }
                }
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // The close button takes the same teardown path as the young-mode preference
                // change.
                stopVoice();
            }
        });
    }

    /**
     * Chooses what the ball shows from three sources in order: the bound binder, then currentBook,
     * then the book stored under VOICE_ERROR_EXIT_BOOK. If none is present, only the placeholder
     * cover remains. It is called from initViews, before any binding, and again from
     * onServiceConnected.
     */
    public void updateCoverAndStatus() {
        // The placeholder is set first so that no cover from an earlier book stays visible when no
        // source supplies a URL.
        bookCoverView.setImageResource(R.drawable.book_cover_placeholder);
        CommonBook book = null;
        try {
            // Read errors are swallowed and leave book null, so the last branch is then skipped.
            book = getSpMMKVCache().getObject("VOICE_ERROR_EXIT_BOOK", CommonBook.class);
        } catch (Exception e) {
        }
        // During construction isServiceBound is false, so this branch, and updatePlayState with
        // its use of rotateAnimator, is not reached before initRotateAnimator runs.
        if (isServiceBound && voiceBinder != null) {
            if (TextUtil.isNotEmpty(voiceBinder.getCoverUrl())) {
                bookCoverView.setImageURI(voiceBinder.getCoverUrl());
            }
            if (voiceBinder.isPreparing()) {
                updatePlayState(true);
            } else {
                updatePlayState(false);
                float process = 0;
                try {
                    // Converts position to a percentage, e.g. position 45000 and duration 180000
                    // give 25. Any exception here leaves the ring at 0.
                    process = voiceBinder.getPlayPosition() * 100L / voiceBinder.getDuration();
                } catch (Exception e) {
                }
                setProgress(process);
            }
            if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                // Saves the playing book so that, after the binder is gone, the last branch above
                // can still show its cover.
                getSpMMKVCache().putObjectEditor("VOICE_ERROR_EXIT_BOOK", voiceBinder.getCurrentBook());
            }
            // The ring is hidden for books whose type is "1" or when the play state is 1; it is
            // shown in all other cases.
            if ((voiceBinder.getCurrentBook() != null && "1".equals(voiceBinder.getCurrentBook().getBookType())) || voiceBinder.getPlayState() == 1) {
                setCustomIsProgressShow(false);
            } else {
                setCustomIsProgressShow(true);
            }
        } else if (currentBook != null) {
            // An unbound currentBook shows its cover with the plain play icon, since nothing is
            // playing.
            bookCoverView.setImageURI(currentBook.getImageUrl());
            statusIcon.setImageResource(R.drawable.listen_icon_play);
        } else if (book != null) {
            // The stored book gets the normal play icon, the same drawable updatePlayState uses
            // for not playing.
            bookCoverView.setImageURI(book.getImageUrl());
            statusIcon.setImageResource(R.drawable.listen_icon_play_normal);
        }
    }

    /**
     * Computes the pixel bounds for dragging, inflates the layout into this FrameLayout and finds
     * the child views. All this has to happen before initListeners and initRotateAnimator use
     * those views.
     */
    public final void initViews() {
        // The 67 dp matches TOP_MARGIN_DP. For example, at density 3 with a 72 px status bar,
        // topBound is 201 + 72 = 273 px.
        topBound = KMScreenUtil.dpToPx(hostContext, 67) + StatusBarUtil2.getStatusBarHeight(hostContext);
        bottomMargin = KMScreenUtil.dpToPx(hostContext, BOTTOM_MARGIN_DP);
        edgeMargin = KMScreenUtil.dpToPx(getContext(), EDGE_MARGIN_DP);
        inflate(getContext(), R.layout.voice_float_circle_view, this);
        rootLayout = (RelativeLayout) findViewById(R.id.voice_rl);
        progressView = (VoiceCircleProgressView) findViewById(R.id.voice_progress_view);
        bookCoverView = (KMImageView) findViewById(R.id.voice_book_iv);
        statusLayout = (RelativeLayout) findViewById(R.id.voice_statue_rl);
        statusIcon = (ImageView) findViewById(R.id.voice_statue_iv);
        closeLayout = (RelativeLayout) findViewById(R.id.voice_close_rl);
        // Fills the cover and icon right after inflation, using only the non-binder fallbacks at
        // this point.
        updateCoverAndStatus();
    }

    public final void openAdWindow(@NonNull final HashMap<String, String> data) {
        showAdWindowDialog(data);
    }

    /**
     * Plays reward video slot 4 to grant more listening, then applyPlayGrant resumes playback
     * according to the result code. With no binder, nothing happens.
     */
    public final void playRewardVideo(@NonNull final HashMap<String, String> data) {
        if (voiceBinder == null) {
            return;
        }
        // Online playback is paused while the video plays so the two do not sound together.
        if (voiceBinder.getPlayInfo() != null && voiceBinder.getPlayInfo().isOnlineMode()) {
            if (voiceBinder.isPreparing()) {
                voiceBinder.pause();
            }
        }
        // hostContext is cast to Activity, so this path expects the ball to be hosted by an
        // activity.
        BridgeManager.getADService().playRewardVideoNew((Activity) hostContext, 4, new IRewardVideoListener() {
            @Override
            public void onError(int code, String msg) {
                // Code -3 still grants play: the toast explains that no ad could be shown, and
                // applyPlayGrant runs as it does after a successful video.
                if (code == -3) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.book_detail_no_ad_twice_voice));
                    applyPlayGrant(code, data);
                } else if (code == -2) {
                    // Code -2 grants nothing; online playback paused before the video resumes
                    // through playAd.
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getResources().getString(R.string.ad_play_reward_video_stop));
                    if (voiceBinder != null && voiceBinder.getPlayInfo() != null) {
                        if (voiceBinder.getPlayInfo().isOnlineMode()) {
                            voiceBinder.playAd();
                        }
                    }
                } else {
                    // Any other code shows the SDK message when the network is up, or a
                    // connection-error toast when it is down.
                    if (NetworkUtil.isNetworkAvailable()) {
                        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), msg);
                    } else {
                        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.net_connect_error_retry));
                    }
                }
            }

            @Override
            public void onSuccess(int code, HashMap<String, String> extraData) {
                // Extra values from the ad SDK are merged into the caller's map, so applyPlayGrant
                // and the reward dialog see them too.
                if (TextUtil.isNotEmpty(extraData)) {
                    data.putAll(extraData);
                }
                applyPlayGrant(code, data);
            }
        });
    }

    /**
     * 移除状态监听器
     */
    public void removeStatusListener(int hashCode) {
        // Checking for emptiness first also skips a map that destroyPlayer has set to null.
        if (TextUtil.isNotEmpty(statusListeners)) {
            statusListeners.remove(hashCode);
        }
    }

    /**
     * 添加状态监听器，并立即同步当前播放状态
     */
    public void addStatusListener(BookPlayListener listener, int hashCode) {
        if (listener != null) {
            Map<Integer, BookPlayListener> map = statusListeners;
            // The map can be null after destroyPlayer, so a listener added then is dropped.
            if (map != null) {
                map.put(hashCode, listener);
            }
        }
        // Every registered listener is told the current state at once, e.g. a playing audio book
        // sends its id key with true. Without a bound book it sends an empty id with false.
        // notifyStatusListeners forwards only while the binder's current book is an audio book.
        if (TextUtil.isNotEmpty(statusListeners)) {
            if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                notifyStatusListeners(voiceBinder.getCurrentBook().getBookIdKey(), voiceBinder.isPreparing());
            } else {
                notifyStatusListeners("", false);
            }
        }
    }

    /**
     * 激励视频结束后按结果恢复播放
     */
    public final void applyPlayGrant(int code, @NonNull final HashMap<String, String> data) {
        // Restarts playback after a reward video. Offline mode sets the retry count from the
        // unlock count; online mode extends the free-time window. Any other mode starts the window
        // at the current time. With no binder or play info, nothing happens.
        if (voiceBinder == null || voiceBinder.getPlayInfo() == null) {
            return;
        }
        // Offline grants are counted: setRetryCount gets the unlock count from data before play
        // resumes.
        if (voiceBinder.getPlayInfo().isOfflineMode()) {
            voiceBinder.setRetryCount(voiceBinder.getVoiceUnlockCount(data));
            voiceBinder.playAd();
        } else {
            if (voiceBinder.getPlayInfo().isOnlineMode()) {
                // End of the current free window, e.g. stamp T with 30 free minutes gives T +
                // 1,800,000 ms.
                long currentTime = FreeTimeManager.getInstance().getFreeTimeStamp() +
                        FreeTimeManager.getInstance().getFreeMinutes() * 60 * 1000;
                // An expired window restarts from now. An open one is extended by moving the stamp
                // to its current end, so each extra video adds another window after it.
                if (currentTime < System.currentTimeMillis()) {
                    FreeTimeManager.getInstance().setFreeTimeStamp(System.currentTimeMillis());
                } else {
                    FreeTimeManager.getInstance().setFreeTimeStamp(currentTime);
                }
                voiceBinder.resetPlay();
                voiceBinder.playAd();
            } else {
                // In a mode that is neither offline nor online, the free window starts now. Only
                // code 0 resets play, and code 1 is reported as a second no-fill.
                long time = System.currentTimeMillis();
                FreeTimeManager.getInstance().setFreeTimeStamp(time);
                voiceBinder.playAd();
                if (code == 0) {
                    voiceBinder.resetPlay();
                } else if (code == 1) {
                    StatisticsReporter.reportClick("reader_navibar_listen_nofilltwice");
                }
            }
            // The reward dialog is shown only for code 0, and never in offline mode because that
            // branch returns through the outer if.
            if (code == 0) {
                voiceBinder.showRewardDialog(getDialogHelper(), playDialog, data);
            }
        }
    }

    /**
     * Shows the unlock dialog used in offline mode. Its video button goes through playRewardVideo,
     * and closing it cancels playback and sets play type 1.
     */
    public final void showUnlockDialog(@NonNull final HashMap<String, String> data) {
        // A showing no-ad tips dialog is dismissed first so the two dialogs never stack.
        NoAdTipsDialog noAdTipDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
        if (noAdTipDialog != null) {
            noAdTipDialog.dismissDialog();
        }
        // The dialog class is registered with the helper only until the first lookup succeeds;
        // later calls reuse the registered instance.
        if (unlockDialog == null) {
            getDialogHelper().addDialog(FreeTimeUnlockDialog.class);
        }
        FreeTimeUnlockDialog dialog = (FreeTimeUnlockDialog) getDialogHelper().getDialog(FreeTimeUnlockDialog.class);
        if (dialog != null) {
            unlockDialog = dialog;
            // The unlock count computed from data is passed to the dialog when it is set up.
            dialog.setFreeTimeInfo(
                    new FreeTimeUnlockDialog.FreeTimeOverCallback() {
                        @Override
                        public void onSeeVideoClick() {
                            StatisticsReporter.reportClick("listen_unlock_video_click");
                            playRewardVideo(data);
                        }

                        @Override
                        public void onClose() {
                            if (voiceBinder != null) {
                                voiceBinder.cancel();
                                voiceBinder.setPlayType(1);
                            }
                        }
                    }, voiceBinder.getVoiceUnlockCount(data)
            );
            StatisticsReporter.reportClick("listen_unlock_#_show");
            getDialogHelper().showDialog(FreeTimeUnlockDialog.class);
        }
    }

    /**
     * Plays reward video slot 5 from the ad window. Both the error and success paths set the
     * binder's play count to the album unlock count and call playAd, except on -2 and other
     * errors.
     */
    public final void playLuckyRewardVideo(@NonNull final HashMap<String, String> data) {
        BridgeManager.getADService().playRewardVideoNew((Activity) hostContext, 5, new IRewardVideoListener() {
            @Override
            public void onError(int code, String msg) {
                // Results that arrive while the host is paused are ignored, so nothing restarts in
                // the background.
                if (isPaused) {
                    return;
                }
                if (code == -3) {
                    if (voiceBinder != null) {
                        // With no ad available (-3), the album unlock count is granted anyway, and
                        // the toast shows that count.
                        int max = voiceBinder.getAlbumUnlockCount(data);
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.player_lucky_no_ad, max));
                        voiceBinder.setPlayCount(max);
                        voiceBinder.playAd();
                    }
                } else if (code == -2) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getResources().getString(R.string.ad_play_reward_video_stop));
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), msg);
                    } else {
                        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.net_connect_error_retry));
                    }
                }
            }

            @Override
            public void onSuccess(int code, HashMap<String, String> extraData) {
                // The same pause guard applies to success, so a video finished after the host
                // paused grants nothing.
                if (isPaused) {
                    return;
                }
                if (code == 1) {
                    StatisticsReporter.reportClick("reader_navibar_listen_nofilltwice");
                }
                if (voiceBinder != null) {
                    // On success the play count is set to the album unlock count from the config
                    // data before playback restarts.
                    voiceBinder.setPlayCount(voiceBinder.getAlbumUnlockCount(data));
                    voiceBinder.playAd();
                }
            }
        });
    }

    /**
     * Shows the network tips dialog for a binder error. type picks the dialog variant and errCode
     * is passed through. With no binder, nothing is shown.
     */
    public final void showErrorDialog(int type, Integer errCode) {
        if (voiceBinder == null) {
            return;
        }
        // The dialog is registered only before the first successful lookup, as with the other
        // cached dialogs.
        if (errorDialog == null) {
            getDialogHelper().addDialog(NetworkTipsDialog.class);
        }
        NetworkTipsDialog dialog = getDialogHelper().getDialog(NetworkTipsDialog.class);
        if (dialog != null) {
            errorDialog = dialog;
            // Each button of the dialog maps to one binder call below.
            dialog.setup(voiceBinder, type, errCode, new NetworkTipsDialog.TipsActionListener() {
                public Intent settingsIntent;

                @Override
                public void onAllow(boolean always, boolean cancel) {
                    // Allowing playback without cancel resumes only audio books, through playAd.
                    if (!cancel) {
                        if (voiceBinder != null && voiceBinder.getCurrentBook() != null && voiceBinder.getCurrentBook().isAudioBook()) {
                            voiceBinder.playAd();
                        }
                    }
                }

                @Override
                public void onClose() {
                    if (voiceBinder != null) {
                        voiceBinder.cancel();
                    }
                }

                @Override
                public void onRetry(boolean auto) {
                    // A retry clears the binder's play list.
                    if (voiceBinder != null) {
                        voiceBinder.clearPlayList();
                    }
                }

                public final Intent getSettingsIntent() {
                    // The wireless-settings intent is built once and reused for later taps.
                    if (settingsIntent == null) {
                        settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    return settingsIntent;
                }

                @Override
                public void onSettings() {
                    hostContext.startActivity(getSettingsIntent());
                }

                @Override
                public void onPlayTts() {
                    // For text books, it plays the stored low-quality voice as type 1. When none
                    // is stored, it saves the configured one and then reads it back.
                    if (voiceBinder.getCurrentBook() != null && !voiceBinder.getCurrentBook().isAudioBook()) {
                        String tone = FreeTimeManager.getInstance().getLowQualityVoice();
                        if (!TextUtils.isEmpty(tone)) {
                            voiceBinder.playVoice(1, tone);
                        } else {
                            // The configured voice is used only when play info exists and the
                            // config string is not empty; otherwise a toast reports that no
                            // low-quality voice exists.
                            tone = FreeTimeManager.getInstance().getLowQualityVoiceConfig();
                            if (voiceBinder.getPlayInfo() != null && TextUtil.isNotEmpty(tone)) {
                                FreeTimeManager.getInstance().saveLowQualityVoice(1, tone); // played as type 1 below
                                tone = FreeTimeManager.getInstance().getLowQualityVoice();
                                if (!TextUtils.isEmpty(tone)) {
                                    voiceBinder.playVoice(1, tone);
                                } else {
                                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "无低品质播放音色");
                                }
                            } else {
                                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "无低品质播放音色");
                            }
                        }
                    }
                }

                @Override
                public void onPlay() {
                    // Text books continue from their place with continuePlay(true), while audio
                    // books restart through playAd.
                    if (voiceBinder.getCurrentBook() != null) {
                        if (!voiceBinder.getCurrentBook().isAudioBook()) {
                            voiceBinder.continuePlay(true);
                        } else {
                            voiceBinder.playAd();
                        }
                    }
                }
            });
            getDialogHelper().showDialog(NetworkTipsDialog.class);
        }
    }

    /**
     * Fetches the play config asynchronously. showAdWindow true opens the ad window for the lucky
     * video, and false goes to requestPlayWithConfig with its dialog enabled.
     */
    public final void loadPlayConfig(final boolean showAdWindow) {
        voiceBinder.requestConfig(new BooleanCallback<HashMap<String, String>>() {
            @Override
            public void onTaskSuccess(HashMap<String, String> data) {
                if (showAdWindow) {
                    openAdWindow(data);
                } else {
                    requestPlayWithConfig(true, data);
                }
            }
        });
    }

    /**
     * Shows the ad window with its unlock count. If there is no binder the count defaults to 5;
     * otherwise it is the album unlock count from data.
     */
    public final void showAdWindowDialog(@NonNull final HashMap<String, String> data) {
        NoAdTipsDialog noAdTipDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
        if (noAdTipDialog != null) {
            noAdTipDialog.dismissDialog();
        }
        // 5 is kept only when voiceBinder is null.
        int max = 5;
        if (voiceBinder != null) {
            max = voiceBinder.getAlbumUnlockCount(data);
        }
        if (adWindowDialog == null) {
            getDialogHelper().addDialog(PlayerFreeTimeDialog.class);
        }
        PlayerFreeTimeDialog dialog = (PlayerFreeTimeDialog) getDialogHelper().getDialog(PlayerFreeTimeDialog.class);
        if (dialog != null) {
            adWindowDialog = dialog;
            dialog.setFreeTimeInfo(
                    new PlayerFreeTimeDialog.FreeTimeCallback() {
                        @Override
                        public void onClose() {
                            if (voiceBinder != null) {
                                voiceBinder.cancel();
                                voiceBinder.setPlayType(1);
                            }
                        }

                        @Override
                        public void onWatchVideo() {
                            playLuckyRewardVideo(data);
                        }
                    }, true, max);

            // The show statistic is reported only when the dialog was found and shown.
            getDialogHelper().showDialog(PlayerFreeTimeDialog.class);
            StatisticsReporter.reportClick("audiobook_adwin_#_show");
        }
    }

    /**
     * Full teardown: unbind first, then either destroy the service through the binder or, with no
     * binder, clear the stored show flag and exit book. Then it hides the ball and stops the
     * rotation. Any exception becomes a retry toast, and the close click is reported in every
     * case.
     */
    public final void stopVoice() {
        try {
            // Unbinding first also removes the preference listener and clears the status
            // listeners, after a final not-playing notice.
            unbindServices();
            if (voiceBinder != null) {
                voiceBinder.destroyService();
            } else {
                clearPlayState();
                LogCat.e("ttsvoice voicebinder is null, can not stop service !!!");
            }
            // Hiding fires onVisibilityChanged, which pauses rotation when a binder is present;
            // end() then stops it regardless.
            setVisibility(GONE);
            rotateAnimator.end();
        } catch (Exception e) {
            LogCat.e("Player Must Be Instantiate ！");
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "听书开启失败，请重试");
        }
        StatisticsReporter.reportClick("listen_player_close_click");
    }

    /**
     * 自定义是否显示进度条
     */
    public void setCustomIsProgressShow(boolean customIsProgressShow) {
        // INVISIBLE hides the ring but keeps its space in the layout, so the cover and buttons do
        // not move.
        progressView.setVisibility(customIsProgressShow ? VISIBLE : INVISIBLE);
    }

    public void setProgress(float progress) {
        // postInvalidate lets this run from a thread other than the UI thread, as the binder's
        // progress callback may.
        progressView.setProgress(progress);//更新进度条
        progressView.postInvalidate();
    }

    /**
     * 恢复时 使voicebinder重新绑定service
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void Resume() {
        LogCat.d(logTag, "onResume LifecycleEvent");
        // The service is bound only while AudioPlayerManager reports the ball as shown and no
        // binding exists yet.
        if (AudioPlayerManager.getInstance().isFloatBallShown()
                && !isServiceBound) {
            LogCat.d(logTag, "onResume: bindService");
            bindVoiceService();
        }
        // unbindServices nulls the listener on every pause, so each resume registers it and the
        // click listeners again.
        if (spChangeListener == null) {
            initListeners();
        }
        isPaused = false;
        // Rotation restarts only when the binder reports isPreparing and the ball was last seen
        // VISIBLE.
        controlAnimation(voiceBinder != null && voiceBinder.isPreparing(),
                lastVisibility == VISIBLE);
    }

    /**
     * 暂停时 使voicebinder解绑service
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Open ad dialogs are closed so they are not left on a host that is no longer in front.
        if (adDialog != null && adDialog.isShow()) {
            adDialog.dismissDialog();
        }
        if (adWindowDialog != null && adWindowDialog.isShow()) {
            adWindowDialog.dismissDialog();
        }

        LogCat.d(logTag, "onPause: unBindService");
        // Unbinding here clears the status listeners and the preference listener; Resume restores
        // only the preference listener.
        unbindServices();
        isPaused = true;
        // Passing false for visible always pauses the rotation, whatever the play state.
        controlAnimation(voiceBinder != null && voiceBinder.isPreparing(),
                false);
    }

    public void unbindServices() {
        try {
            // Nulling the field tells Resume to call initListeners again.
            if (spChangeListener != null) {
                BridgeManager.getReaderService().removeSpCacheListener(spChangeListener);
                spChangeListener = null;
            }
            // The tag passed to bindTag is the same string onServiceConnected used for
            // addPlayerCallback.
            unregisterPlayListener();
            if (TextUtil.isNotEmpty(statusListeners)) {
                if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                    notifyStatusListeners(voiceBinder.getCurrentBook().getBookIdKey(), false);
                }
                // The map is emptied after a final not-playing notice; listeners are added again
                // on resume.
                statusListeners.clear();
            }
            // isServiceBound is cleared before unbindService, so an exception from it still leaves
            // the flag false.
            if (isServiceBound) {
                isServiceBound = false;
                hostContext.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            LogCat.d("unBindServices = " + e.getMessage());
        }
    }

    /**
     * Unlike unbindServices, this detaches the view from its parent and sets the listener map to
     * null instead of clearing it. The map checks elsewhere allow for that null.
     */
    public final void destroyPlayer() {
        try {
            // The view removes itself from its parent ViewGroup, if it has one.
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (TextUtil.isNotEmpty(statusListeners)) {
                if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                    notifyStatusListeners(voiceBinder.getCurrentBook().getBookIdKey(), false);
                }
                // The map is set to null only when it was non-empty; an empty map stays in place.
                statusListeners = null;
            }
            if (isServiceBound) {
                isServiceBound = false;
                hostContext.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            LogCat.d("unBindServices = " + e.getMessage());
        }
    }

    public void unregisterPlayListener() {
        if (voiceBinder != null && hostContext != null) {
            // Uses logTag plus this view's hash code, the same key used when the player callback
            // was added.
            voiceBinder.bindTag(logTag + hashCode());
        }
    }

    public final void notifyStatusListeners(String bookId, boolean isPlay) {
        // Listeners hear nothing unless the binder's current book is an audio book, even when
        // bookId is empty.
        if (voiceBinder != null && voiceBinder.getCurrentBook() != null && voiceBinder.getCurrentBook().isAudioBook()) {
            if (TextUtil.isNotEmpty(statusListeners)) {
                for (BookPlayListener entry : statusListeners.values()) {
                    entry.onPlayStatusChanged(bookId, isPlay);
                }
            }
        }
    }

    /**
     * Central play/pause update. Rotation runs only when the host is not paused and the ball is
     * visible. The icon switches between pause and play, the audio-book listeners are told, and a
     * PlayStatusNotifier is built for a non-empty book id.
     */
    public final void updatePlayState(boolean isPlay) {
        //修改动画
        controlAnimation(isPlay, !isPaused && lastVisibility == VISIBLE);
        if (isPlay) {//修改暂停图标
            statusIcon.setImageResource(R.drawable.listen_icon_pause_normal);
        } else {//修改播放图标
            statusIcon.setImageResource(R.drawable.listen_icon_play_normal);
        }
        //通知状态监听器
        if (TextUtil.isNotEmpty(statusListeners)) {
            if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                notifyStatusListeners(voiceBinder.getCurrentBook().getBookIdKey(), isPlay);
            }
        }
        if (voiceBinder != null && TextUtil.isNotEmpty(voiceBinder.getCurrentBookId())) {
            // The notifier object is created and not kept; it gets the current book id and the
            // play flag.
            new PlayStatusNotifier(voiceBinder.getCurrentBookId(), isPlay);
        }
    }

    /**
     * Only a BaseProjectActivity host touches storage. It marks the ball as not shown and drops
     * the saved exit book, so updateCoverAndStatus can no longer fall back to it.
     */
    public void clearPlayState() {
        if (hostContext instanceof BaseProjectActivity) {
            getSpMMKVCache().putBoolean("VOICE_FLOAT_BALL_SHOW_KEY", false);
            getSpMMKVCache().remove("VOICE_ERROR_EXIT_BOOK");
        }
    }

    /**
     * 获取内存存储类
     */
    public CacheMap<String, Object> getMemoryCache() {
        // Fetched once from CacheProvider and reused afterwards.
        if (memoryCache == null) {
            memoryCache = CacheProvider.getInstance()
                    .getPrimaryCache(ReaderApplicationLike.getContext());
        }
        return memoryCache;
    }

    public MmkvEditor getSpMMKVCache() {
        // Fetched once from ReaderStorage; updateCoverAndStatus and clearPlayState both use this
        // cached editor.
        if (mmkvCache == null) {
            mmkvCache = ReaderStorage.getReaderMmkv();
        }
        return mmkvCache;
    }

    /**
     * 移动超过阈值时拦截事件，交由本view处理拖动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the view moves under the finger, which would shift
        // view-relative coordinates.
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        switch (event.getAction()) {
            // Each press starts a new gesture: drag state is reset and the start positions and
            // parent size are taken for onTouchEvent.
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downRawX = rawX;
                downRawY = rawY;
                startX = getX();
                startY = getY();
                // Parent size is measured here, once per press, for clamping and edge snapping.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    int[] location = new int[2];
                    parent.getLocationInWindow(location);
                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = rawX - downRawX;
                final float deltaY = rawY - downRawY;
                // Events are taken from the child buttons only after moving more than 16 px on
                // either axis, e.g. dx 10 and dy 17 intercepts, while dx 15 and dy 15 leaves them
                // to the children.
                return Math.abs(deltaX) > 16.0F || Math.abs(deltaY) > 16.0F;

        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 处理拖动，抬起时吸附到左右边缘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off, the ball stays put; isDragging keeps its last value until the next
        // press resets it.
        if (!dragEnabled) {
            return isDragging || super.onTouchEvent(event);
        }
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float deltaX = rawX - downRawX;
                final float deltaY = rawY - downRawY;
                if (!isDragging) {
                    // Moves closer than 2 px from the press point do not start a drag; once
                    // started, the drag is not re-checked within the gesture.
                    if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) < (2)) {
                        isDragging = false;
                    } else {
                        isDragging = true;
                    }
                }
                // The position is clamped on each axis. For example, a 1080 px wide parent and a
                // 195 px ball give x from 0 to 885, and y runs from topBound to the parent height
                // minus the ball height minus bottomMargin.
                float newX = startX + deltaX;
                float newY = startY + deltaY;
                float maxX = parentWidth - this.getWidth();
                // If this comes out below topBound, the y clamp still sets topBound first, because
                // the top check comes before the bottom check.
                float maxY = parentHeight - this.getHeight() - bottomMargin;
                if (newX < 0) {
                    newX = 0;
                } else if (newX > maxX) {
                    newX = maxX;
                }
                if (newY < topBound) {
                    newY = topBound;
                } else if (newY > maxY) {
                    newY = maxY;
                }
                setX(newX);
                setY(newY);
                return isDragging || super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (attachEnabled && isDragging) {
                    // The ball snaps by the finger's raw x against half the parent width. For
                    // example, with a 1080 px parent, x 540 goes left to edgeMargin, and x 541
                    // goes right to 1080 - 195 - 36 = 849 at density 3.
                    if (rawX <= parentWidth / 2) {
                        this.animate().setDuration(200).x(edgeMargin).start();
                    } else {
                        this.animate().setDuration(200).x(parentWidth - this.getWidth() - edgeMargin).start();
                    }
                }
                // This is reported on every release or cancel, including plain taps.
                StatisticsReporter.reportClick("listen_player_#_drag");
                break;
        }
        return isDragging || super.onTouchEvent(event);
    }

    /**
     * 始终返回true，保证本view收到完整的事件序列
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true whatever the children did keeps this view in the gesture, so later MOVE
        // and UP events still arrive for dragging.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Rotation is re-checked only when the visibility value actually changes and a binder
        // exists.
        if (lastVisibility != visibility) {
            if (voiceBinder != null) {
                controlAnimation(voiceBinder.isPreparing(),
                        !isPaused && visibility == VISIBLE);
            }
        }

        // Stored after the check so that Resume and updatePlayState read the latest value.
        lastVisibility = visibility;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner source) {
        // Removing itself from the owner's lifecycle stops further lifecycle callbacks to this
        // view.
        source.getLifecycle().removeObserver(this);
    }

    public void bindVoiceService() {
        try {
            // Starting the service before binding keeps it running after the ball unbinds on
            // pause. From API 26 on, startForegroundService is used.
            if (!isServiceBound) {
                Intent intent = new Intent("com.km.VoiceService").setPackage(packageName);
                if (Build.VERSION.SDK_INT >= 26) {
                    hostContext.startForegroundService(intent);
                } else {
                    hostContext.startService(intent);
                }
                // The result of bindService decides the flag. An exception leaves the flag
                // unchanged and is swallowed.
                isServiceBound = hostContext.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
        }
    }

    public final void controlAnimation(boolean isRotation, boolean visible) {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d(logTag, " ttsvoice controlAnimation  isPlaying= " + isRotation
                    + ", visible = " + visible + ", service: " + AudioPlayerManager.getInstance().isFloatBallShown());
        }
        // Rotation needs all three conditions; failing any one pauses it, so the current angle is
        // kept for a later resume.
        if (isRotation && visible && AudioPlayerManager.getInstance().isFloatBallShown()) {
            // isStarted is checked so that a paused animator resumes from its angle instead of
            // starting again from 0 degrees.
            if (rotateAnimator.isStarted()) {
                rotateAnimator.resume();
            } else {
                rotateAnimator.start();
            }
        } else {
            rotateAnimator.pause();
        }
    }

    /**
     * Shows the free-time dialog used for online play. Watching sends data to playRewardVideo, and
     * closing cancels playback and sets play type 1.
     */
    public final void showAdDialog(@NonNull final HashMap<String, String> data) {
        NoAdTipsDialog noAdTipDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
        if (noAdTipDialog != null) {
            noAdTipDialog.dismissDialog();
        }
        // The class is registered once; adDialog then holds the instance the helper returned.
        if (adDialog == null) {
            getDialogHelper().addDialog(FreeTimeDialog.class);
        }
        FreeTimeDialog dialog = (FreeTimeDialog) getDialogHelper().getDialog(FreeTimeDialog.class);
        if (dialog != null) {
            adDialog = dialog;
            dialog.setCallback(
                    new FreeTimeDialog.FreeTimeOverCallback() {
                        @Override
                        public void onClose() {
                            if (voiceBinder != null) {
                                voiceBinder.cancel();
                                voiceBinder.setPlayType(1);
                            }
                        }

                        @Override
                        public void onSeeVideoClick() {
                            playRewardVideo(data);
                        }
                    }
            );
            getDialogHelper().showDialog(FreeTimeDialog.class);
            StatisticsReporter.reportClick("listen_adwin_#_show");
        }
    }

    public void setCurrentBook(CommonBook book) {
        // null is ignored, so the previous book stays as the fallback.
        if (book != null) {
            this.currentBook = book;
        }
    }

    public void setTAG(String TAG) {
        this.logTag = TAG;
    }

    public void setCstomIsAttach(boolean customIsAttach) {
        this.attachEnabled = customIsAttach;
    }

    public void setCustomIsDrag(boolean customIsDrag) {
        this.dragEnabled = customIsDrag;
    }

    /**
     * 按播放配置展示解锁弹窗或播放激励视频
     */
    public final void requestPlayWithConfig(boolean needDialog, @NonNull final HashMap<String, String> data) {
        // Offline play always gets the unlock dialog. Otherwise needDialog chooses between the
        // free-time dialog and the reward video directly, and nothing happens without play info.
        if (voiceBinder != null && voiceBinder.getPlayInfo() != null) {
            if (voiceBinder.getPlayInfo().isOfflineMode()) {
                showUnlockDialog(data);
            } else {
                if (needDialog) {
                    showAdDialog(data);
                } else {
                    playRewardVideo(data);
                }
            }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            try {
                // The IBinder is cast to VoiceBinder, so the service has to return that type; a
                // failed cast is caught below and only logged.
                voiceBinder = (VoiceBinder) binder;
                // The cover, icon and progress are refreshed now that the binder exists, before
                // callbacks begin.
                updateCoverAndStatus();
                // The callback is registered under logTag plus this view's hash code, the key
                // unregisterPlayListener passes to bindTag on unbind.
                if (voiceBinder != null && hostContext != null) {
                    //进行播放状态监听
                    voiceBinder.addPlayerCallback(logTag + VoiceFloatBallView.this.hashCode(), new VoicePlayerCallback() {
                        @Override
                        public void onShow() {
                            updatePlayState(true);
                        }

                        @Override
                        public void onHide() {
                            if (adDialog != null && adDialog.isShow()) {
                                adDialog.dismissDialog();
                            }
                            if (adWindowDialog != null && adWindowDialog.isShow()) {
                                adWindowDialog.dismissDialog();
                            }
                            if (errorDialog != null && errorDialog.isShow()) {
                                errorDialog.dismissDialog();
                            }
                        }

                        @Override
                        public void onReaderStatus(int status) {
                            // Status 0 means not playing and 1 means playing, as the calls below
                            // show; 3 and 4 show end-of-book toasts, and other values are ignored.
                            switch (status) {
                                case 0:
                                    updatePlayState(false);
                                    break;
                                case 1:
                                    updatePlayState(true);
                                    break;
                                case 4:
                                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "没有前一章");
                                    break;
                                case 3:
                                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已经是最后一章");
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onBookChanged(long totaltime) {

                        }

                        @Override
                        public void onProgressChanged(long transcode, long total) {
                            // Long division truncates, e.g. 750 of 3000 gives 25 and 799 of 3000
                            // gives 26.
                            float process = transcode * 100L / total;
                            setProgress(process);
                        }

                        @Override
                        public void onChapterLoaded(VoiceSentenceWrapper wrapper) {
                            if (wrapper != null) {
                                // A loaded chapter closes any open network tips dialog.
                                if (errorDialog != null && errorDialog.isShow()) {
                                    errorDialog.dismissDialog();
                                }
                            }
                        }

                        @Override
                        public boolean isReady() {
                            // Clears the stored show state, then removes the view and unbinds, and
                            // always returns true.
                            clearPlayState();
                            destroyPlayer();
                            return true;
                        }

                        @Override
                        public void onErrorReported(ReaderViewCallback.ReaderError error) {
                            if (error == null) {
                                return;
                            }
                            updatePlayState(false);
                            // Codes 3 and 14 open the ad window and 10 opens the free-time flow,
                            // each after loadPlayConfig. Codes 12, 13, 15, 16 and 17 open network
                            // dialog variants 6, 5, 7, 8 and 9. Codes 4 and 5 are ignored. Every
                            // error first sets the not-playing state.
                            switch (error.getCode()) {
                                case 3:
                                    loadPlayConfig(true);
                                    break;
                                //不进行处理
                                case 4:
                                case 5:
                                    break;
                                case 6:
                                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "听书文件更新中，请稍后再试，或先使用标准音质");
                                    break;
                                case 10:
                                    loadPlayConfig(false);
                                    break;
                                case 11:
                                    // The engine toast shows the error code, but only when the
                                    // message is non-empty.
                                    if (!TextUtils.isEmpty(error.getMessage())) {
                                        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "听书引擎异常，请重试或重启APP: " + error.getErrorCode());
                                    }
                                    break;
                                case 12:
                                    showErrorDialog(6, error.getErrorCode());
                                    break;
                                case 13:
                                    showErrorDialog(5, error.getErrorCode());
                                    break;
                                case 14:
                                    loadPlayConfig(true);
                                    break;
                                case 15:
                                    showErrorDialog(7, error.getErrorCode());
                                    break;
                                case 16:
                                    showErrorDialog(8, error.getErrorCode());
                                    break;
                                case 17:
                                    showErrorDialog(9, error.getErrorCode());
                                    break;
                                default:
                                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), error.getMessage());
                                    break;
                            }
                        }

                        @Override
                        public void onModeChanged(int state) {
                            // Modes 1 and 2 show not playing and 3 shows playing; any other mode
                            // leaves the UI as it is.
                            switch (state) {
                                case 1:
                                case 2:
                                    updatePlayState(false);
                                    break;
                                case 3:
                                    updatePlayState(true);
                                    break;
                            }
                        }

                        @Override
                        public void onRefresh() {
                            updatePlayState(false);
                        }
                    });
                }
                LogCat.d("onServiceConnected");
            } catch (Exception e) {
                LogCat.d("onServiceConnected = " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only logged; isServiceBound and voiceBinder keep their values until the next unbind.
            LogCat.d("onServiceDisconnected");
        }
    };

    private KMDialogHelper getDialogHelper() {
        // Returns the host activity's helper, or null when the host is not a BaseProjectActivity.
        if (hostContext instanceof BaseProjectActivity) {
            return ((BaseProjectActivity) hostContext).getDialogHelper();

        }
        return null;
    }
}

/*
 * Runs the listening player screen for two kinds of book: text books spoken by a TTS voice and
 * audio books (albums), told apart by CommonBook.isAudioBook. Startup restores or parses the
 * CommonBook, starts and binds the voice service, and subscribes to the view model's LiveData.
 * When the binder connects, its current play info is either reused for the same book (onBookReady)
 * or cleared and reloaded through onLoadData and the view model. LiveData observers and a
 * VoicePlayerCallback registered on the binder then keep the cover, titles, seek bar, play button,
 * timer and speed labels in step with playback, while onPlayInfoChanged hands play info back to
 * the binder. Dialogs for chapters, timer, speed, voices, free time, downloads and reward videos
 * are created on demand through getDialogHelper and cached in fields; voiceBinder, voiceState and
 * commonBook are the state most methods share.
 */
package com.torlebex.qmreader.commonvoice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.GsonConvertUtils;
import com.torlebex.qmreader.bridge.ad.IAdViewStatusBridge;
import com.torlebex.qmreader.bridge.ad.IRewardVideoListener;
import com.torlebex.qmreader.bridge.ad.IVoiceAdManagerBridge;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmreader.bridge.ad.entity.VoiceBannerAdvBridgeResponse;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.bridge.event.UserEventBusBridge;
import com.torlebex.qmreader.bridge.reader.IPageRouterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.entity.BookPosition;
import com.torlebex.qmreader.voice.view.adapter.ChapterListAdapter;
import com.torlebex.qmreader.voice.view.adapter.UnlockChapterListAdapter;
import com.torlebex.qmreader.voice.viewmodel.VoiceViewModel;
import com.torlebex.qmreader.voice.widget.FreeTimeCountDownView;
import com.torlebex.qmreader.voice.widget.KMBookVoiceTitleBar;
import com.torlebex.qmreader.voice.widget.VoiceDragProgressNestedScrollView;
import com.torlebex.qmreader.voice.widget.VoiceSeekBar;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.rom.RomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.VoiceSettingsDialog;
import unnamed.VoiceSpeedDialog;
import unnamed.EventBus;
import unnamed.RewardDialog;
import unnamed.NoAdTipsDialog;
import unnamed.ClickEventReporter;
import unnamed.TimerActionListener;
import unnamed.VoiceStatusManager;
import unnamed.FreeTimeDialog;
import unnamed.StatusCodes;
import unnamed.ImageLoadCallback;
import unnamed.TimerDialog;
import unnamed.AlbumState;
import unnamed.PlayerFreeTimeDialog;
import unnamed.ChapterListDialog;
import unnamed.EventBusHelper;
import unnamed.SpeedChangeListener;
import unnamed.FreeTimeUnlockDialog;
import unnamed.VoicePlayerCallback;
import unnamed.PlayState;
import unnamed.ResultCallback;
import unnamed.OfflineDownloadDialog;
import unnamed.DownloadProgressDialog;
import unnamed.ChapterListDialog2;
import unnamed.VoiceBinder;
import unnamed.SimpleObserver;
import unnamed.SelectedVoice;
import unnamed.TaskCallback;
import unnamed.NoCopyrightDialog;
import unnamed.ReaderViewCallback;
import unnamed.Subscribe;
import unnamed.BooleanCallback;
import unnamed.FreeTimeManager;
import unnamed.NetworkTipsDialog;
import unnamed.FastClickChecker;
import unnamed.VoiceState;
import unnamed.SdkConfigRegistry;
import unnamed.NetworkUtil;
import unnamed.VoiceSentenceWrapper;

/**
 * Much of the class branches on commonBook.isAudioBook() or on voiceState's book. Text books use
 * sentence-based progress, TTS voice lists and the free-time widget. Audio books use
 * position/total progress, album voices and a link to a relative e-book. Fields are public and
 * mutable, and the anonymous listeners created throughout the class read them at event time rather
 * than capturing copies.
 */
@NBSInstrumented
public class CommonVoiceActivityV2 extends BaseQMReaderActivity {
    public static final String TAG = "CommonVoiceActivityV2";
    /**
     * Assigned to voiceAction when parseIntent resumes from saved state, in place of the intent's
     * action. Unlike OPEN_VOICE_MAY_REMAIN_PROGRESS, it does not stop onBookReady or
     * syncPlayerWithBook from jumping to the book's chapter.
     */
    public static final String OPEN_VOICE_ACTION = "OPEN_VOICE";
    /**
     * When voiceAction equals this value, onBookReady and syncPlayerWithBook leave a text book on
     * the chapter the service is already speaking instead of switching to commonBook's chapter.
     */
    public static final String OPEN_VOICE_MAY_REMAIN_PROGRESS = "OPEN_VOICE_MAY_REMAIN_PROGRESS";
    /**
     * Intent key for the Serializable CommonBook to play. parseIntent finishes the activity when
     * the extra is absent or of another type and there is no restored book. The voice dialog
     * reuses this key to switch books through handleNewIntent.
     */
    public static final String IVB_EXTRA = "IVB";
    public static final String INTENT_VOICE_ACTION = "INTENT_VOICE_ACTION";
    /**
     * Intent key for a Parcelable BookPosition (paragraph, element, char index), which becomes a
     * ZLTextFixedPosition when a text book is opened or jumped to.
     */
    public static final String VOICE_POSITION = "VOICE_POSITION";
    /**
     * Intent key for the launch source. The code checks the values "notification", "float_ball"
     * and "deeplink" to decide click reporting, whether onBookReady auto-starts an audio book, and
     * which home page startHomeIfNeeded opens.
     */
    public static final String VOICE_SOURCE = "VOICE_SOURCE";
    /**
     * Cover sizes are computed once when the class loads, from the application context: a square
     * 140dp cover for audio books and a 120 by 166 dimension-resource cover for text books.
     * updateCoverSize applies them.
     */
    public static final int COVER_SIZE_AUDIO = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 140f);
    public static final int COVER_WIDTH = (int) ReaderApplicationLike.getContext().getResources().getDimension(R.dimen.dp_120);
    public static final int COVER_HEIGHT = (int) ReaderApplicationLike.getContext().getResources().getDimension(R.dimen.dp_166);

    /**
     * Guide bubble over the voice button. Its tag, "1" or "2", records which guide image is
     * showing, and showVoiceListDialog sends it as tagid.
     */
    public ImageView newAlbumGuideImage;
    public PlayerFreeTimeDialog playerFreeTimeDialog;
    public KMImageView albumBannerAd;
    /**
     * Cached ChapterListDialog2. It is shared by the chapter list for audio books and online text
     * books, and by setupOperationMenu, which puts an operation banner into the same dialog.
     */
    public ChapterListDialog2 albumChapterDialogField;
    /**
     * Set before switching to another book from the voice dialog, and true when the current book
     * is on the shelf. onPlayInfoChanged consumes it once and silently adds the new book to the
     * shelf if it is not there yet.
     */
    public boolean shelfRefreshPending;
    /**
     * Cached ChapterListDialog used for the offline unlock chapter list. Event-bus messages and
     * updateChapterCount refresh its chapters only while it is showing.
     */
    public ChapterListDialog chapterListDialog;
    public CommonBook commonBook;
    public TimerDialog timerDialog;
    public BookPosition bookPosition;
    public OfflineDownloadDialog offlineDownloadDialog;
    public ConstraintLayout changerVoiceLayout;
    public VoiceSpeedDialog speedDialog;
    /**
     * Action string from the intent, or OPEN_VOICE_ACTION on restore. It is compared with
     * OPEN_VOICE_MAY_REMAIN_PROGRESS before any chapter jump.
     */
    public String voiceAction;
    public RewardDialog rewardDialog;
    public String voiceSource;
    /**
     * Standard TTS voice list taken from the latest play info in onPlayInfoChanged.
     * updateVoiceTypeText searches it for player type 1, and it is passed as the standard list to
     * the voice dialog for text books.
     */
    public List<VoiceListInfo> voiceListInfos;
    public VoiceViewModel viewModel;
    public FrameLayout topAdContainer;
    /**
     * Binder of the voice service. It is null until onServiceConnected and again after
     * onServiceDisconnected, so each caller checks it before use.
     */
    public VoiceBinder voiceBinder;
    public FrameLayout bottomAdContainer;
    /**
     * downY from the previous touch event seen by the swipe-back intercept listener. The next MOVE
     * event measures its vertical delta from this value.
     */
    public float lastTouchY;
    /**
     * Created lazily by updateVoiceAd once voiceState has a book. If the ad service returns none,
     * the field stays null and the next updateVoiceAd call tries again.
     */
    public IVoiceAdManagerBridge voiceAdManager;
    public int count;
    /**
     * Screen width minus 40dp of horizontal padding, set in initView. It is the target width when
     * the player banner image is loaded.
     */
    public int bannerWidth;
    public View.OnClickListener clickListener;
    public String packageName;
    public VoiceDragProgressNestedScrollView nestedScrollView;
    public KMBookShadowImageView bookIcon;
    public TextView bookTitle;
    public TextView bookDetail;
    public VoiceSeekBar seekBar;
    public TextView dragTimeText;
    public ImageView timerImage;
    public TextView timingText;
    public TextView totalChapterText;
    public TextView speedText;
    public ImageView forwardChapterButton;
    public ImageView playButton;
    public ImageView nextChapterButton;
    public ProgressBar loadProgress;
    public TextView shelfButton;
    public TextView voiceTypeText;
    /**
     * Extra-field entity loaded asynchronously by loadExtraField. It stays null until that load
     * succeeds, which is why the writes to it in this class sit inside try blocks.
     */
    public BaiduExtraFieldBridgeEntity baiduExtra;
    public ImageView freeTagIcon;
    /**
     * Play state bound by bindPlayInfo. Its chapter LiveData feeds updateChapterCount, and most
     * dialogs read the book, chapter ids, voice lists and online/offline mode from it.
     */
    public VoiceState voiceState;
    public LinearLayout timerLayout;
    /**
     * Chapters shown in the chapter dialogs. For text books, a leading "COVER" entry is removed,
     * and a single-chapter book of type "1" gets an empty list. The field is null until the first
     * non-empty list arrives, and both chapter dialogs refuse to open while it is null.
     */
    public List<CommonChapter> chapterItems;
    public LinearLayout chapterLayout;
    /**
     * Copied from the play info's isOver() and passed to the chapter dialogs of text books.
     */
    public boolean over;
    public LinearLayout bookLayout;
    public VoiceSettingsDialog voiceSettingsDialog;
    public LinearLayout coinLayout;
    public NetworkTipsDialog networkTipsDialog;
    public TextView bookLayoutText;
    public NoCopyrightDialog noCopyrightDialog;
    public FreeTimeCountDownView freeTimeWidget;
    public FreeTimeDialog freeTimeDialog;
    public Group changeVoiceTipsGroup;
    public FreeTimeUnlockDialog freeTimeUnlockDialog;
    public final boolean debug = ReaderApplicationLike.isDebug();
    /**
     * Result of the last bindService call. It is cleared on disconnect.
     */
    public boolean serviceBound = false;
    /**
     * Holds the last countdown value: millisUntilFinished from the player callback or
     * countdownSeconds from the timer dialog. It starts at -2, and onLayoutChanged resets it to
     * -2. showTimerDialog formats it for the timer label.
     */
    public long pendingTimerSeconds = -2L;
    /**
     * Voice id last chosen through selectVoice. Choosing the same id again is ignored; the field
     * starts empty.
     */
    public String selectedVoiceId = "";
    /**
     * Set to false on each service connection and to true by onBookReady. While it is false, or
     * while the binder is not ready, onPlayInfoChanged hands the play info to the binder.
     */
    public boolean bookPrepared = false;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        // Decides whether the service's existing session can be reused. With no play info, or with
        // play info for another book or another book kind, it loads afresh through onLoadData.
        // With the same id and the same isVoice flag, onBookReady continues from the service's
        // state. It then seeds the seek bar and play button from the binder and registers this
        // activity's player callback.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (debug) {
                Log.d(TAG, "onServiceConnected -- > ");
            }
            // Reset so that onPlayInfoChanged pushes play info to the new binder, unless
            // onBookReady below marks the book prepared.
            bookPrepared = false;
            voiceBinder = (VoiceBinder) iBinder;
            // Attached before any of the load paths below run, because onLoadData works through
            // the view model.
            viewModel.attachVoiceBinder(voiceBinder);
            VoiceState playInfo = voiceBinder.getPlayInfo();
            if (voiceBinder.hasNoPlayInfo()) {
                onLoadData();
            } else {
                String currentBookId = playInfo.getBook().getBookId();
                // Example: the service plays text book 42 and this screen was opened for audio
                // book 42. The ids match but getIsVoice differs, so the old voice is cleared and
                // data is reloaded.
                if (commonBook.getIsVoice().equals(playInfo.getBook().getIsVoice())
                        && commonBook.getBookId().equals(currentBookId)) {
                    onBookReady(commonBook, playInfo);
                } else {
                    voiceBinder.clearVoice();
                    onLoadData();
                }
            }

            // Called with 2, as in the other paths that finish loading; onLoadData uses 3 when
            // there is no book.
            notifyLoadStatus(2);
            // Text books show sentence-based progress straight away. updateProgressFromSentence
            // ignores a null wrapper or a zero chapter time.
            if (!commonBook.isAudioBook()) {
                VoiceSentenceWrapper sw = voiceBinder.getVoiceInfo();
                updateProgressFromSentence(sw);
            }
            // While isPreparing() is true (treated as playing throughout this class), status 1
            // shows the pause icon and runs auto progress. Otherwise status 0 shows the play icon.
            if (voiceBinder.isPreparing()) {
                updatePlayButton(BUTTON_STATUS_PAUSE);
            } else {
                updatePlayButton(BUTTON_STATUS_PLAY);
            }
            // The key TAG + hashCode() differs per activity instance, so a second player screen
            // registers a separate callback. onDestroy removes the callback with the same key.
            voiceBinder.addPlayerCallback(TAG + hashCode(), new VoicePlayerCallback() {
                // Acts for text books only. It dismisses a showing network tips dialog once a
                // sentence is available, loads the chapter time and position into the seek bar,
                // restarts auto progress, and re-enables the dragging that the chapter buttons
                // turned off.
                @Override
                public void onChapterLoaded(VoiceSentenceWrapper sentence) {
                    if (voiceBinder == null
                            || voiceBinder.getCurrentBook() == null
                            || voiceBinder.getCurrentBook().isAudioBook()) {
                        return;
                    }
                    if (sentence != null) {
                        if (networkTipsDialog != null && networkTipsDialog.isShow()) {
                            networkTipsDialog.dismissDialog();
                        }
                    }
                    updateProgressFromSentence(sentence);
                    seekBar.startAutoProgress();
                    seekBar.setTouchEnable(true);
                }

                // Restarts the bar's auto progress for text books when it has stopped. A bar with
                // max 0, as after resetProgress or an error, is left alone, so it cannot advance
                // without a known chapter length.
                @Override
                public void onPageChanged(int progress) {
                    if (!commonBook.isAudioBook()) {
                        if (!seekBar.isPlaying() && seekBar.getMax() > 0) {
                            seekBar.startAutoProgress();
                        }
                    }
                }

                // Mode change 2 clears every trace of the timer. On text books the voice dialog
                // selection is refreshed for player type 1 with an empty id. The timer type
                // returns to 0, the timer labels are cleared, and the bar is filled to its max.
                @Override
                public void onModeChanged(int modeChange) {
                    if (modeChange == 2) {
                        if (commonBook != null && !commonBook.isAudioBook()) {
                            refreshVoiceDialog(1, "", false);
                        }
                        if (viewModel != null) {
                            viewModel.setTimerType(0);
                        }
                        TimerDialog timerDialog = getDialogHelper().getDialog(TimerDialog.class);
                        setTimerText("", timerDialog);
                        seekBar.setProgress(seekBar.getMax());
                    }
                }

                // Updates the header when a chapter loads, and returns false in every path. Text
                // books show the chapter name and move the selection of an open
                // ChapterListDialog2; in offline mode, a book not on the shelf also asks the
                // binder to checkAndRefresh. Audio books refresh the whole header, zero the
                // progress range and record an update for the book with operation "2".
                @Override
                public boolean isChapterLoaded(CommonChapter chapter) {
                    if (!commonBook.isAudioBook()) {
                        if (chapter != null && TextUtil.isNotEmpty(chapter.getChapterName())) {
                            bookTitle.setText(chapter.getChapterName());
                            if (getDialogHelper().isDialogShow(ChapterListDialog2.class)) {
                                ChapterListDialog2 chapterListDialog2 = getDialogHelper().getDialog(ChapterListDialog2.class);
                                if (chapterListDialog2 != null) {
                                    chapterListDialog2.setCurrentChapter(chapter.getChapterId());
                                }
                            }
                            if (voiceState != null && voiceState.isOfflineMode()
                                    && voiceState.getBook() != null
                                    && !voiceState.getBook().isBookInBookshelf() && voiceBinder != null) {
                                voiceBinder.checkAndRefresh();
                            }
                        }
                        updateSkipButtons();
                    } else {
                        refreshBookInfo();
                        setProgressRange(0, 0);
                        if (voiceState != null && voiceState.getBook() != null) {
                            String bookId = voiceState.getBook().getBookId();
                            CloudBookRecordHelper.getInstance().recordUpdateBookOperation(bookId, "2", false);
                        }
                    }
                    // The label is "chapter name,index". For example, chapter "Ch 3" at index 2
                    // gives "Ch 3,2", and a chapter not in the list gives index -1. A null
                    // baiduExtra (before loadExtraField finishes) or a null chapter throws here,
                    // and the exception is ignored.
                    try {
                        baiduExtra.setPage_ctnts_l1(chapter.getChapterName() + "," + voiceState.getChapterList().indexOf(chapter));
                        if (voiceAdManager != null) {
                            voiceAdManager.updateVoiceBaiDuFileEntity(baiduExtra);
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }

                // Receives the remaining countdown in milliseconds and keeps it in
                // pendingTimerSeconds for showTimerDialog. The formatted value is shown on both
                // the main timer label and any existing TimerDialog.
                @Override
                public void onChapterSelected(long millisUntilFinished) {
                    pendingTimerSeconds = millisUntilFinished;
                    TimerDialog timerDialog = getDialogHelper().getDialog(TimerDialog.class);
                    setTimerText(TextUtil.formatTimeStr(millisUntilFinished), timerDialog);
                }

                // Audio books report position and total through this callback. Text books get
                // their progress from sentences instead, so the callback is ignored for them.
                @Override
                public void onProgressChanged(long nowProgress, long totalProgress) {
                    if (commonBook.isAudioBook()) {
                        setProgressRange(nowProgress, totalProgress);
                    }
                }

                // Resets the timer state to none for every type: type 0, an empty label, and
                // pendingTimerSeconds back to -2. For types 2 and 4, the bar is also filled to its
                // max.
                @Override
                public void onLayoutChanged(int type) {
                    TimerDialog timerDialog = getDialogHelper().getDialog(TimerDialog.class);
                    if (viewModel != null) {
                        viewModel.setTimerType(0);
                    }
                    setTimerText("", timerDialog);
                    pendingTimerSeconds = -2L;
                    if (type == 4 || type == 2) {
                        seekBar.setProgress(seekBar.getMax());
                    }
                }

                // Sets the play button to the play state first, then maps the error code. Code 10
                // starts the unlock flow with a dialog and clears the bar in offline mode. Code 14
                // opens the no-ad dialog. Codes 12, 13, 15, 16 and 17 show tips types 6, 5, 7, 8
                // and 9. Code 11 shows an engine toast with the error code, only when a message is
                // present. Any other code toasts the message.
                @Override
                public void onErrorReported(ReaderViewCallback.ReaderError readerError) {
                    if (readerError == null) {
                        return;
                    }
                    onReaderStatus(0);
                    switch (readerError.getCode()) {
                        case 10:
                            // fetchRewardConfig(false, true) leads to showUnlockFlow with
                            // needDialog set. Offline books get the unlock dialog and online books
                            // the free-time dialog.
                            fetchRewardConfig(false, true);
                            if (voiceState != null && voiceState.isOfflineMode()) {
                                resetProgress();
                            }
                            break;
                        case 11:
                            if (!TextUtils.isEmpty(readerError.getMessage())) {
                                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "听书引擎异常，请重试或重启APP: " + readerError.getErrorCode());
                            }
                            break;
                        case 12:
                            showPlayerTips(6, readerError.getErrorCode());
                            resetProgress();
                            break;
                        case 13:
                            showPlayerTips(5, readerError.getErrorCode());
                            resetProgress();
                            break;
                        case 14:
                            // fetchRewardConfig(true, false) routes the config to onNoAdConfigs
                            // and so to the free-time reward dialog.
                            fetchRewardConfig(true, false);
                            break;
                        case 15:
                            showPlayerTips(7, readerError.getErrorCode());
                            break;
                        case 16:
                            showPlayerTips(8, readerError.getErrorCode());
                            break;
                        case 17:
                            showPlayerTips(9, readerError.getErrorCode());
                            break;
                        default:
                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), readerError.getMessage());
                            break;
                    }
                }

                // When the service changes book, text books refresh the skip buttons, the voice
                // label (player type 1) and the speed label. Both kinds record an update for the
                // book: operation "2" for audio and "0" for text.
                @Override
                public void onBookChanged(long totalTime) {
                    if (voiceState != null && voiceState.getBook() != null) {
                        boolean isAudioBook = voiceState.getBook().isAudioBook();
                        if (voiceBinder != null && !isAudioBook) {
                            updateSkipButtons();
                            updateVoiceTypeText(1, voiceBinder.getVoiceId());
                            updateSpeedText();
                        }
                        String bookId = voiceState.getBook().getBookId();
                        CloudBookRecordHelper.getInstance().recordUpdateBookOperation(bookId, isAudioBook ? "2" : "0", false);
                    }
                }

                // For text books, closes the free-time and network tips dialogs if they are
                // showing.
                @Override
                public void onHide() {
                    if (!commonBook.isAudioBook()) {
                        if (freeTimeDialog != null && freeTimeDialog.isShow()) {
                            freeTimeDialog.dismissDialog();
                        }
                        if (networkTipsDialog != null && networkTipsDialog.isShow()) {
                            networkTipsDialog.dismissDialog();
                        }
                    }
                }

                // Uses the same status codes as updatePlayButton: 0 for the play icon, 1 for the
                // pause icon and 2 for the loading spinner. onRefresh passes 0 and onShow passes
                // 1.
                @Override
                public void onReaderStatus(int status) {
                    updatePlayButton(status);
                }

                @Override
                public void onRefresh() {
                    onReaderStatus(0);
                }

                // Reports false to the service in every case.
                @Override
                public boolean isReady() {
                    return false;
                }

                @Override
                public void onShow() {
                    onReaderStatus(1);
                }
            });
        }

        // Only clears the binder and the bound flag. Later clicks go through ensureServiceReady,
        // which rebinds and reloads when the binder is null.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (debug) {
                Log.e(TAG, "onServiceDisconnected ...");
            }
            voiceBinder = null;
            serviceBound = false;
        }
    };
    /**
     * True only between onCreate receiving saved state and the first parseIntent call. parseIntent
     * uses it to keep the restored book and then clears it.
     */
    public boolean restoredState = false;

    /**
     * Status codes for updatePlayButton. They match the ints the player callback passes to
     * onReaderStatus.
     */
    private static final int BUTTON_STATUS_PLAY = 0;
    private static final int BUTTON_STATUS_PAUSE = 1;
    private static final int BUTTON_STATUS_LOADING = 2;

    /**
     * Returns empty because createTitleBar supplies a custom title bar.
     */
    @Override
    public String getTitleBarName() {
        return "";
    }

    /**
     * Stops the base class from loading data when the view is created. Loading starts instead from
     * onServiceConnected, ensureServiceReady, syncPlayerWithBook or a retry in the tips dialog.
     */
    @Override
    public boolean isExecuteOnLoadDataOnCreateViewEnable() {
        return false;
    }

    /**
     * initView must run first, because updateCoverSize reads the bookIcon view that initView looks
     * up.
     */
    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_voice_book_play, null);
        initView(view);
        updateCoverSize();
        return view;
    }

    /**
     * The more button opens the VIP payment page with a source tag that depends on the book kind,
     * ignoring fast repeats and a missing book. coinLayout is kept so that updateVoiceAd can later
     * place the reward coin button into it.
     */
    @Override
    public KMBaseTitleBar createTitleBar() {
        KMBookVoiceTitleBar titleBar = new KMBookVoiceTitleBar(this);
        titleBar.setOnBtnClickListener(new KMBookVoiceTitleBar.OnBarButtonClickListener() {
            @Override
            public void onMoreClick(View view) {
                if (!FastClickChecker.isFastClick() && commonBook != null) {
                    if (commonBook.isAudioBook()) {
                        ClickEventReporter.reportClick("audiobook_navibar_openvip_click");
                        BridgeManager.getPageRouterBridge().startVipPay(CommonVoiceActivityV2.this, "audiobook-player-vip");
                    } else {
                        ClickEventReporter.reportClick("listen_navibar_openvip_click");
                        BridgeManager.getPageRouterBridge().startVipPay(CommonVoiceActivityV2.this, "listen_player_vip");
                    }
                }
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        coinLayout = (LinearLayout) titleBar.findViewById(R.id.player_video_coin_enter);
        return titleBar;
    }

    /**
     * Builds the view model and reads the book from the intent or the restored state. Only when a
     * book exists does it bind the service and start the LiveData observers; without a book,
     * parseIntent has already called finish().
     */
    @Override
    public void inject() {
        packageName = getPackageName();
        viewModel = new ViewModelProvider(this).get(VoiceViewModel.class);
        // 先解析参数，再建立服务连接
        parseIntent(true);
        if (commonBook != null) {
            bindVoiceService();
            observeLiveData();
        }
        AppManager.getInstance().finishActivitiesByClass(CommonVoiceActivityV2.class);
    }

    /**
     * Sizes the cover for the current book kind. It runs from createSuccessView and again from
     * setupLayoutForBook, because a new intent can switch between a text book and an audio book.
     * It does nothing before the views or the book exist.
     */
    public final void updateCoverSize() {
        if (bookIcon != null && commonBook != null) {
            ViewGroup.LayoutParams params = bookIcon.getLayoutParams();
            if (params != null) {
                params.width = commonBook.isAudioBook() ? COVER_SIZE_AUDIO : COVER_WIDTH;
                params.height = commonBook.isAudioBook() ? COVER_SIZE_AUDIO : COVER_HEIGHT;
                bookIcon.setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Configures the swipe-back pane with mode and edge flags of 4 and a transparent shadow. It
     * also adds a touch filter that decides when the pane yields to the scroll view and to
     * dialogs.
     */
    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        if (isSwipeBackEnable) {
            mSlidingPaneLayout.setSwipeMode(4);
            mSlidingPaneLayout.setEdgeTrackingEnabled(4);
            mSlidingPaneLayout.setShadow(new ColorDrawable(getResources().getColor(R.color.transparent)), 4);
            mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
                // Only MOVE events get a vertical delta (downY minus the previous downY), while
                // lastTouchY is updated on every event, so the first MOVE measures from the DOWN
                // position. A downward move while the scroll view is at its top returns false.
                // Otherwise true is returned while a dialog is showing, while a moving finger is
                // over a scroll view that can still scroll, or when the touch lies in the view's
                // delegated area. Example: downY 500 then 520 gives +20, which returns false at
                // scrollY 0.
                @Override
                public boolean intercept(float downX, float downY, MotionEvent event) {
                    float curTouchY = 0;
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        curTouchY = downY - lastTouchY;
                    }
                    lastTouchY = downY;
                    if (curTouchY > 0 && nestedScrollView.getScrollY() == 0
                            && !nestedScrollView.canScrollVertically(-1)) {
                        return false;
                    }
                    return getDialogHelper().isDialogShow()
                            || (curTouchY != 0 && (nestedScrollView.canScrollVertically(1) || nestedScrollView.canScrollVertically(-1)))
                            || nestedScrollView.isTouchInDelegatedView(downX, downY);
                }

                // The two-argument variant returns false for every touch.
                @Override
                public boolean intercept(float downX, float downY) {
                    return false;
                }
            });
        }
    }

    /**
     * Chooses between the restored book and the intent's book. With onCreate true and a book
     * already set by onCreate, the restored book is kept, voiceAction becomes OPEN_VOICE_ACTION,
     * and bookPosition is cleared so no jump is requested. Otherwise the book, action and source
     * are read from the intent. With neither source, it toasts and finishes.
     */
    public final void parseIntent(boolean onCreate) {
        Intent intent = getIntent();
        // The extra must exist and hold a CommonBook; a value of another type counts as missing.
        boolean hasIntent = intent != null && getIntent().hasExtra(IVB_EXTRA) && getIntent().getSerializableExtra(IVB_EXTRA) instanceof CommonBook;

        // Can only be true on the inject path, because handleNewIntent passes false.
        boolean restored = onCreate && commonBook != null;

        if (!hasIntent && !restored) {
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "打开播放器异常");
            finish();
            return;
        }

        if (restoredState && restored) {
            voiceAction = OPEN_VOICE_ACTION;
        } else {
            commonBook = (CommonBook) getIntent().getSerializableExtra(IVB_EXTRA);
            voiceAction = getIntent().getStringExtra(INTENT_VOICE_ACTION);
            voiceSource = getIntent().getStringExtra(VOICE_SOURCE);
        }

        if (commonBook != null) {
            if (restoredState && restored) {
                bookPosition = null;
            } else if (getIntent().hasExtra(VOICE_POSITION)) {
                bookPosition = getIntent().getParcelableExtra(VOICE_POSITION);
            }

            if (!TextUtils.isEmpty(voiceSource) && "notification".equals(voiceSource)) {
                ClickEventReporter.reportClick("listen_notifiplayer_#_click");
            }
            // Cleared so that later intents delivered through handleNewIntent read their own
            // extras.
            restoredState = false;
            return;
        }
        // Reached when the intent branch produced no book.
        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "打开书籍数据异常");
        finish();
    }

    /**
     * Looks up every view, sets bannerWidth, and wires the seek bar to the binder and, for text
     * books, the free-time widget. All buttons share the single listener from getClickListener.
     * This runs from createSuccessView before the service is bound, so the listeners check
     * voiceBinder at click time.
     */
    public final void initView(View rootView) {
        int realScreenWidth = KMScreenUtil.getRealScreenWidth(this);
        int paddingLR = KMScreenUtil.getDimensPx(this, R.dimen.dp_40);
        bannerWidth = realScreenWidth - paddingLR;
        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        bookIcon = rootView.findViewById(R.id.book_icon);
        bookTitle = rootView.findViewById(R.id.book_title);
        bookDetail = rootView.findViewById(R.id.book_detail);
        seekBar = rootView.findViewById(R.id.seek_bar);
        dragTimeText = rootView.findViewById(R.id.stv_drag_visible_time);
        timerImage = rootView.findViewById(R.id.timer_image);
        timingText = rootView.findViewById(R.id.timing_view);
        timerLayout = rootView.findViewById(R.id.activity_voice_timer);
        totalChapterText = rootView.findViewById(R.id.total_chapter_view);
        speedText = rootView.findViewById(R.id.activity_voice_speed);
        bookLayout = rootView.findViewById(R.id.activity_voice_book);
        bookLayoutText = rootView.findViewById(R.id.voice_book_textView);
        chapterLayout = rootView.findViewById(R.id.activity_voice_chapter);
        changerVoiceLayout = rootView.findViewById(R.id.activity_voice_changer_voice);
        freeTimeWidget = rootView.findViewById(R.id.free_time_count_down_widget);
        forwardChapterButton = rootView.findViewById(R.id.activity_voice_forward_chapter);
        playButton = rootView.findViewById(R.id.activity_voice_play);
        nextChapterButton = rootView.findViewById(R.id.activity_voice_next_chapter);
        loadProgress = rootView.findViewById(R.id.progress_load_voice);
        shelfButton = rootView.findViewById(R.id.activity_voice_shelf);
        voiceTypeText = rootView.findViewById(R.id.voice_type);
        freeTagIcon = rootView.findViewById(R.id.free_tag_icon);
        topAdContainer = rootView.findViewById(R.id.container_top_ad);
        bottomAdContainer = rootView.findViewById(R.id.container_bottom_ad);
        albumBannerAd = rootView.findViewById(R.id.album_banner_ad);
        changeVoiceTipsGroup = rootView.findViewById(R.id.change_voice_tips_group);
        newAlbumGuideImage = rootView.findViewById(R.id.new_album_guide_image);
        seekBar.setSeekBarProgressChangeListener(new VoiceSeekBar.SeekBarProgressChangeListener() {

            // Shows the floating time label while dragging and moves it horizontally to follow the
            // thumb. The text comes from the bar's own time string.
            @Override
            public void onProgressDragged(long progress, float translationX, String dragTime) {
                if (dragTimeText.getVisibility() != View.VISIBLE) {
                    dragTimeText.setVisibility(View.VISIBLE);
                }
                dragTimeText.setText(seekBar.getTimeString());
                dragTimeText.setTranslationX(translationX);
            }

            // On release, the label is hidden and the drag position is sent to the binder with
            // setTimer. Nothing is sent without a binder or while max is 0, as after
            // resetProgress.
            @Override
            public void onTouchUp(long progress) {
                dragTimeText.setVisibility(View.GONE);
                if (voiceBinder != null && seekBar.getMax() > 0) {
                    ClickEventReporter.reportClick("listen_#_bar_drag");
                    voiceBinder.setTimer((int) progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (voiceBinder != null && seekBar.getMax() > 0) {
                    ClickEventReporter.reportClick("listen_#_bar_drag");
                    voiceBinder.setTimer(seekBar.getProgress());
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
        // setupLayoutForBook repeats this per-kind setup when a new intent arrives; here it
        // handles the book known at creation.
        if (commonBook != null) {
            if (commonBook.isAudioBook()) {
                bookLayout.setVisibility(View.GONE);
                setProgressRange(0, 0);
                changeVoiceTipsGroup.setVisibility(View.GONE);
            } else {
                changeVoiceTipsGroup.setVisibility(View.VISIBLE);
                // When the widget's count runs out or stops, it asks the binder for the remaining
                // free time. Its watch-video button starts the unlock flow without an extra
                // dialog, through fetchRewardConfig(false, false).
                freeTimeWidget.setOnWatchVideoClick(new FreeTimeCountDownView.CountDownWidgetListener() {
                    @Override
                    public void onAdTimeEmpty() {
                        if (voiceBinder != null) {
                            long time = voiceBinder.getRemainingTime();
                            freeTimeWidget.setRemainingTime(time);
                            freeTimeWidget.updateWatchVideoView(time, voiceBinder.isAutoPay());
                        }
                    }

                    @Override
                    public void onWatchVideoClick() {
                        fetchRewardConfig(false, false);
                        ClickEventReporter.reportClick("listen_duration_noadexp_click");
                    }

                    @Override
                    public void onCountDownStopped() {
                        if (voiceBinder != null) {
                            freeTimeWidget.updateWatchVideoView(voiceBinder.getRemainingTime(), voiceBinder.isAutoPay());
                        }
                    }
                });

                resetProgress();
            }
        }
        rootView.findViewById(R.id.activity_voice_forward).setOnClickListener(getClickListener());
        rootView.findViewById(R.id.activity_voice_back).setOnClickListener(getClickListener());
        timerLayout.setOnClickListener(getClickListener());
        speedText.setOnClickListener(getClickListener());
        chapterLayout.setOnClickListener(getClickListener());
        shelfButton.setOnClickListener(getClickListener());
        bookLayout.setOnClickListener(getClickListener());
        changerVoiceLayout.setOnClickListener(getClickListener());
        playButton.setOnClickListener(getClickListener());
        nextChapterButton.setOnClickListener(getClickListener());
        forwardChapterButton.setOnClickListener(getClickListener());
        bookDetail.setOnClickListener(getClickListener());
        bookIcon.setOnClickListener(getClickListener());
    }

    /**
     * Rebuilds the kind-specific parts of the layout after handleNewIntent. Text books get the
     * book-entry button, the free-time widget listener and an empty bar. Audio books hide the book
     * entry and free tag and show the album detail line. Both kinds hide the free-time widget and
     * guide image until onPlayInfoChanged or the play-info observer shows them again.
     */
    public final void setupLayoutForBook() {
        if (commonBook == null) return;
        updateCoverSize();

        if (!commonBook.isAudioBook()) {
            bookLayoutText.setText("边听边读");
            bookLayout.setVisibility(View.VISIBLE);
            bookDetail.setVisibility(View.GONE);
            freeTimeWidget.setOnWatchVideoClick(new FreeTimeCountDownView.CountDownWidgetListener() {
                @Override
                public void onAdTimeEmpty() {
                    if (voiceBinder != null) {
                        long time = voiceBinder.getRemainingTime();
                        freeTimeWidget.setRemainingTime(time);
                        freeTimeWidget.updateWatchVideoView(time, voiceBinder.isAutoPay());
                    }
                }

                @Override
                public void onWatchVideoClick() {
                    fetchRewardConfig(false, false);
                    ClickEventReporter.reportClick("listen_duration_noadexp_click");
                }

                @Override
                public void onCountDownStopped() {
                    if (voiceBinder != null) {
                        freeTimeWidget.updateWatchVideoView(voiceBinder.getRemainingTime(), voiceBinder.isAutoPay());
                    }
                }
            });

            resetProgress();
            changeVoiceTipsGroup.setVisibility(View.VISIBLE);
        } else {
            bookLayout.setVisibility(View.GONE);
            bookDetail.setVisibility(View.VISIBLE);
            setProgressRange(0, 0);
            changeVoiceTipsGroup.setVisibility(View.GONE);
            freeTagIcon.setVisibility(View.GONE);
        }
        freeTimeWidget.setVisibility(View.GONE);
        newAlbumGuideImage.setVisibility(View.GONE);
    }

    /**
     * Builds one listener lazily and reuses it for all player buttons. Each click therefore passes
     * the same fast-click guard and the same tracing enter/exit pair.
     */
    public View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                // Dispatches on view id. ttsBook is true when voiceState's book is an audio book.
                // It picks between position-based and sentence-based seeking, between the two
                // chapter dialogs, and between the two targets of the book entry. Every return
                // path calls onClickEventExit.
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (FastClickChecker.isFastClick()) {
                        LogCat.d("点击太快了，反应不过来");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    boolean ttsBook = false;
                    if (voiceState != null
                            && voiceState.getBook() != null
                            && voiceState.getBook().isAudioBook()) {
                        ttsBook = true;
                    }
                    int i = v.getId();
                    if (i == R.id.activity_voice_forward) {
                        ClickEventReporter.reportClick("listen_#_next15s_click");
                        // Audio books skip 15 seconds through seekRelative. Text books ask the
                        // binder to move the bar position by 15000; for example, 30000 becomes
                        // 45000. When ensureServiceReady returns false, the click only triggers
                        // reconnection and is not retried.
                        if (ttsBook) {
                            seekRelative(15);
                        } else {
                            if (ensureServiceReady()) {
                                voiceBinder.setTimer((seekBar.getProgress() + 15000));
                            }
                        }
                    } else if (i == R.id.activity_voice_back) {
                        ClickEventReporter.reportClick("listen_#_last15s_click");
                        if (ttsBook) {
                            seekRelative(-15);
                        } else {
                            if (ensureServiceReady()) {
                                voiceBinder.setTimer((seekBar.getProgress() - 15000));
                            }
                        }
                    } else if (i == R.id.activity_voice_timer) {
                        showTimerDialog(1);
                    } else if (i == R.id.activity_voice_next_chapter) {
                        //下一章
                        if (voiceAdManager != null) {
                            voiceAdManager.getVoiceTopView(CommonVoiceActivityV2.this);
                        }
                        ClickEventReporter.reportClick("listen_#_nextchp_click");
                        // Dragging stays off until the next chapter loads (onChapterLoaded) or the
                        // button status becomes 1.
                        seekBar.setTouchEnable(false);
                        if (ensureServiceReady()) {
                            voiceBinder.next();
                        } else {
                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "切换章节失败");
                        }
                    } else if (i == R.id.activity_voice_play) {
                        if (voiceAdManager != null) {
                            voiceAdManager.getVoiceTopView(CommonVoiceActivityV2.this);
                        }
                        // When isPreparing() is true the binder is paused; otherwise playAd is
                        // called and reported as a play click. If the service is not ready, only
                        // the click is reported.
                        if (ensureServiceReady()) {
                            if (voiceBinder.isPreparing()) {
                                voiceBinder.pause();
                                ClickEventReporter.reportClick("listen_#_pause_click");
                            } else {
                                ClickEventReporter.reportClick("listen_#_play_click");
                                voiceBinder.playAd();
                            }
                        } else {
                            ClickEventReporter.reportClick("listen_#_play_click");
                        }
                    } else if (i == R.id.activity_voice_forward_chapter) {
                        if (voiceAdManager != null) {
                            voiceAdManager.getVoiceTopView(CommonVoiceActivityV2.this);
                        }
                        //上一章
                        ClickEventReporter.reportClick("listen_#_lastchp_click");
                        seekBar.setTouchEnable(false);
                        if (ensureServiceReady()) {
                            voiceBinder.resume();
                        } else {
                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "切换章节失败");
                        }
                    } else if (i == R.id.activity_voice_chapter) {
                        // Offline text books use the unlock list. Online text books and audio
                        // books use ChapterListDialog2.
                        if (!ttsBook) {
                            if (voiceState != null && voiceState.isOfflineMode()) {
                                showChapterUnlockList();
                            } else {
                                showChapterList();
                            }
                        } else {
                            showChapterList();
                        }
                    } else if (i == R.id.activity_voice_speed) {
                        showSpeedDialog();
                    } else if (i == R.id.activity_voice_shelf) {
                        addToShelf(true);
                    } else if (i == R.id.activity_voice_book) {
                        // Text books open the reader at the spoken position. Audio books open the
                        // relative e-book from voiceState, if there is one. In both cases,
                        // existing reader activities are finished first.
                        if (!ttsBook) {
                            if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
                                final CommonBook currentBook = voiceBinder.getCurrentBook();
                                ClickEventReporter.reportClick("listen_#_read_click");
                                BookPosition params = null;
                                try {
                                    // Any exception while reading the position leaves params null,
                                    // so the reader opens without a position.
                                    ZLTextPosition zltp = voiceBinder.getPlayInfo().getTextPosition();
                                    params = new BookPosition(zltp.getParagraphIndex(), zltp.getElementIndex(), zltp.getCharIndex());
                                    // 非"1"类型的书在开头位置时从头开始
                                    if (!"1".equals(currentBook.getBookType())) {
                                        int paragraphIndex = zltp.getParagraphIndex();
                                        int elementIndex = zltp.getElementIndex();
                                        // Example: paragraph 1, element 30 opens at (0,0,0), while
                                        // paragraph 2, element 10 keeps the spoken position.
                                        if (paragraphIndex <= 1 && elementIndex <= 50) {
                                            params = new BookPosition(0, 0, 0);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                final BookPosition finalParams = params;
                                AppManager.getInstance().finishActivitiesByClass(FBReader.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReaderPageRouterEx.startReaderPage(CommonVoiceActivityV2.this, currentBook.getKmBook(),
                                                finalParams, "action.jump.reader", false, true);
                                    }
                                });
                            }
                        } else if (voiceState != null && voiceState.getRelativeBook() != null) {
                            ClickEventReporter.reportClick("audiobook_#_read_click");
                            AppManager.getInstance().finishActivitiesByClass(FBReader.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    KMBook mKMBook = new KMBook();
                                    mKMBook.setBookId(voiceState.getRelativeBook().getId());
                                    mKMBook.setBookName(voiceState.getRelativeBook().getTitle());
                                    mKMBook.setAliasTitle(voiceState.getRelativeBook().getAlias_title());
                                    mKMBook.setBookAuthor(voiceState.getRelativeBook().getAuthor());
                                    mKMBook.setBookImageLink(voiceState.getRelativeBook().getImage_link());
                                    ReaderPageRouterEx.tryOpenReaderPage(CommonVoiceActivityV2.this, mKMBook,
                                            "action.jump.reader", false);
                                }
                            });
                        }
                    } else if (i == R.id.activity_voice_changer_voice) {
                        // Text books go straight to showVoiceListDialog with album voices, the
                        // standard list voiceListInfos and online voices. Audio books reach it
                        // only once voice-ready is true and there is either a relative e-book with
                        // a TTS list or more than one album voice.
                        List<VoiceListInfo> list = null;
                        if (!ttsBook) {
                            List<VoiceListInfo> onlineList = null;
                            if (voiceState != null) {
                                list = voiceState.getAlbumVoiceInfoList();
                                onlineList = voiceState.getOnlineTtsListInfos();
                            }
                            showVoiceListDialog(list, voiceListInfos, onlineList, FreeTimeManager.getInstance().getGuideTips());
                        } else {
                            if (voiceState != null) {
                                list = voiceState.getAlbumVoiceInfoList();
                            }
                            Boolean isReady = viewModel.getVoiceReadyLiveData().getValue();
                            if (isReady != null && isReady && voiceState != null
                                    && ((voiceState.getRelativeBook() != null && !TextUtils.isEmpty(voiceState.getRelativeBook().getId())
                                    && voiceState.getTtsListInfos() != null && !voiceState.getTtsListInfos().isEmpty())
                                    || (list != null && 1 < list.size()))) {
                                showVoiceListDialog(list, voiceState.getTtsListInfos(), voiceState.getOnlineTtsListInfos(), FreeTimeManager.getInstance().getGuideTips());
                            }
                        }
                        // The guide bubble is hidden after any voice-button click, even when no
                        // dialog opened.
                        newAlbumGuideImage.setVisibility(View.GONE);
                    } else if ((i == R.id.book_detail || i == R.id.book_icon) && ttsBook && commonBook != null) {
                        IPageRouterBridge pageRouter = BridgeManager.getPageRouterBridge();
                        pageRouter.startAlbumDetailActivity(CommonVoiceActivityV2.this, commonBook.getBookId());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
        }

        return clickListener;
    }

    /**
     * Rebuilds chapterItems and the chapter count label from a chapter list. Text books of type
     * "1" with at most one chapter show the placeholder label and an empty list. Otherwise a
     * leading "COVER" entry is dropped, so 31 entries starting with COVER show 30. An empty or
     * null list leaves chapterItems unchanged and shows the placeholder. commonBook must be set.
     */
    public final void updateChapterCount(List<CommonChapter> chapters) {
        if (TextUtil.isNotEmpty(chapters)) {
            if (!commonBook.isAudioBook()) {
                if ("1".equals(chapters.get(0).getBookType()) && chapters.size() <= 1) {
                    totalChapterText.setText(R.string.reader_voice_chapter_list);
                    chapterItems = new ArrayList<>();
                } else {
                    if ("COVER".equals(chapters.get(0).getChapterId())) {
                        chapterItems = new ArrayList<>(chapters.subList(1, chapters.size()));
                    } else {
                        chapterItems = new ArrayList<>(chapters);
                    }
                    totalChapterText.setText(String.format(Locale.CHINA, "共%d章", chapterItems.size()));
                }
                // Only a showing ChapterListDialog gets the new list. A hidden one receives its
                // chapters when it is opened.
                if (chapterListDialog != null && getDialogHelper().isDialogShow(ChapterListDialog.class)) {
                    chapterListDialog.setChapters(chapterItems);
                }
            } else {
                chapterItems = new ArrayList<>(chapters);
                totalChapterText.setText(String.format(Locale.CHINA, "共%d章", chapterItems.size()));
            }
        } else {
            totalChapterText.setText(R.string.reader_voice_chapter_list);
        }
    }

    /**
     * Picks at most one operation link for the chapter dialog banner by weighted chance.
     * buildPercentMap keys each link by a threshold, and a random draw in [0, 10000) selects the
     * smallest key not below it. Example: keys 2500, 6000 and 10000 with a draw of 4100 give 6000.
     * A draw above every key leaves -1 and clears the banner, as does an empty input or map.
     */
    public final void setupOperationMenu(List<OperationLinkBridge> linkBeans) {
        if (TextUtil.isEmpty(linkBeans)) {
            if (albumChapterDialogField != null) {
                albumChapterDialogField.setBannerData(null);
            }
            return;
        }

        Map<Integer, OperationLinkBridge> percentMap = ReaderUtil.buildPercentMap(linkBeans);

        int randomPercent = new Random().nextInt(10000);
        if (TextUtil.isNotEmpty(percentMap)) {
            // 选取不小于随机数的最小档位
            int finalPercent = -1;
            for (int currentPercent : percentMap.keySet()) {
                if (randomPercent <= currentPercent) {
                    if (finalPercent == -1) {
                        finalPercent = currentPercent;
                    } else {
                        finalPercent = Math.min(finalPercent, currentPercent);
                    }
                }
            }

            OperationLinkBridge bean = percentMap.get(finalPercent);
            if (finalPercent != -1 && bean != null) {
                // Creates the dialog through the helper when none is cached, so the banner is in
                // place before the chapter list is first opened.
                if (albumChapterDialogField == null) {
                    getDialogHelper().addDialog(ChapterListDialog2.class);
                }
                ChapterListDialog2 chapterListDialog2 = getDialogHelper().getDialog(ChapterListDialog2.class);
                if (chapterListDialog2 != null) {
                    albumChapterDialogField = chapterListDialog2;
                    chapterListDialog2.setBannerData(bean);
                }
            } else {
                if (albumChapterDialogField != null) {
                    albumChapterDialogField.setBannerData(null);
                }
            }
        } else {
            if (albumChapterDialogField != null) {
                albumChapterDialogField.setBannerData(null);
            }
        }
    }

    /**
     * Uses the same threshold draw as setupOperationMenu to choose the banner under the player.
     * Example: with keys 3000 and 9000, a draw of 2999 gives 3000, a draw of 9000 gives 9000, and
     * a draw of 9500 gives none, which hides the banner.
     */
    public final void setupPlayerBanner(List<OperationLinkBridge> linkBeans) {
        if (TextUtil.isEmpty(linkBeans)) {
            if (albumBannerAd != null) {
                albumBannerAd.setVisibility(View.GONE);
            }
            return;
        }

        Map<Integer, OperationLinkBridge> percentMap = ReaderUtil.buildPercentMap(linkBeans);
        int randomPercent = new Random().nextInt(10000);
        if (TextUtil.isNotEmpty(percentMap)) {
            // 选取不小于随机数的最小档位
            int finalPercent = -1;
            for (int currentPercent : percentMap.keySet()) {
                if (randomPercent <= currentPercent) {
                    if (finalPercent == -1) {
                        finalPercent = currentPercent;
                    } else {
                        finalPercent = Math.min(finalPercent, currentPercent);
                    }
                }
            }

            OperationLinkBridge bean = percentMap.get(finalPercent);
            if (finalPercent != -1 && bean != null) {
                setBannerVisible(bean, true);
            } else {
                setBannerVisible(null, false);
            }
        } else {
            setBannerVisible(null, false);
        }
    }

    /**
     * Sets the voice label from a voice id. Player type 1 searches the standard list
     * voiceListInfos, and type 3 searches the album voices held by FreeTimeManager. The label is
     * left unchanged when the list is empty, no id matches, or the type is anything else.
     */
    public final void updateVoiceTypeText(int playType, String id) {
        // 标准音色
        if (playType == 1) {
            if (TextUtil.isEmpty(voiceListInfos)) {
                return;
            }
            for (VoiceListInfo voiceListInfo : voiceListInfos) {
                if (TextUtil.isNotEmpty(voiceListInfo.getVoice_id())
                        && voiceListInfo.getVoice_id().equals(id)) {
                    voiceTypeText.setText("标准音色·" + voiceListInfo.getVoice_name());
                    return;
                }
            }
        } else if (playType == 3) {
            if (TextUtil.isEmpty(FreeTimeManager.getInstance().getAlbumVoices())) {
                return;
            }
            for (VoiceListInfo voiceListInfo : FreeTimeManager.getInstance().getAlbumVoices()) {
                if (TextUtil.isNotEmpty(voiceListInfo.getVoice_id())
                        && voiceListInfo.getVoice_id().equals(id)) {
                    voiceTypeText.setText("臻品音色·" + voiceListInfo.getVoice_name());
                    return;
                }
            }
        }
    }

    /**
     * For audio books, labels the voice with the narrator name from voiceState once that name is
     * known.
     */
    public final void updateAudioTitle() {
        if (commonBook != null && commonBook.isAudioBook()) {
            if (voiceState != null && !TextUtils.isEmpty(voiceState.getVoiceName())) {
                String voiceName = voiceState.getVoiceName();
                voiceTypeText.setText("真人讲书·" + voiceName);
            }
        }
    }

    /**
     * A book on the shelf gets the grey already-added label and a disabled button, so it cannot be
     * added twice. Otherwise the add label is shown and the button is enabled.
     */
    public void updateShelfButton(boolean add) {
        if (add) {
            shelfButton.setText(getString(R.string.player_in_book_shelf_already));
            shelfButton.setTextColor(ContextCompat.getColor(this, R.color.color_bbbbbb));
            shelfButton.setEnabled(false);
        } else {
            shelfButton.setText(getString(R.string.reader_add_book));
            shelfButton.setTextColor(ContextCompat.getColor(this, R.color.color_222222));
            shelfButton.setEnabled(true);
        }
    }

    /**
     * Asks the binder to add the current book to the shelf. The callback updates the button and,
     * when isReport is true, shows a toast. The click event is reported straight after the
     * request, without waiting for the result, with bookid for text books and albumid for audio
     * books. Nothing happens without a binder.
     */
    public void addToShelf(final boolean isReport) {
        if (voiceBinder != null) {
            voiceBinder.loadData(new ResultCallback() {
                @Override
                public void onFailure(String s) {
                    if (isReport) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "加入失败");
                    }
                    updateShelfButton(false);
                }

                @Override
                public void onSuccess(Object o) {
                    if (isReport) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已加入书架");
                    }
                    updateShelfButton(true);
                }
            }, false);
            if (isReport && voiceBinder.getCurrentBook() != null) {
                if (!voiceBinder.getCurrentBook().isAudioBook()) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("bookid", voiceBinder.getCurrentBook().getBookId());
                    ClickEventReporter.reportClickWithParams("listen_#_#_join", param);
                } else {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("albumid", voiceBinder.getCurrentBook().getBookId());
                    if (voiceBinder.getCurrentBook().isAudioBook()) {
                        ClickEventReporter.reportClickWithParams("audiobook_#_#_join", param);
                    } else {
                        ClickEventReporter.reportClickWithParams("reader_#_#_join", param);
                    }
                }
            }
        }
    }

    /**
     * Maps a status to the play control. 0 shows the play icon and stops auto progress. 1 shows
     * the pause icon, starts auto progress and re-enables dragging. 2 swaps the button for a
     * spinner. The chapter dialogs get playing true for 1 and 2; other values are ignored.
     */
    public final void updatePlayButton(int status) {
        switch (status) {
            case BUTTON_STATUS_PLAY:
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(getDrawable(R.drawable.listen_icon_play_normal));
                loadProgress.setVisibility(View.GONE);
                setDialogPlaying(false);
                seekBar.stopAutoProgress();
                break;
            case BUTTON_STATUS_PAUSE:
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(getDrawable(R.drawable.listen_icon_pause_normal));
                loadProgress.setVisibility(View.GONE);
                seekBar.startAutoProgress();
                setDialogPlaying(true);
                seekBar.setTouchEnable(true);
                break;
            case BUTTON_STATUS_LOADING:
                playButton.setVisibility(View.GONE);
                loadProgress.setVisibility(View.VISIBLE);
                setDialogPlaying(true);
                seekBar.stopAutoProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the voice service by action inside this package, then binds it with BIND_AUTO_CREATE.
     * From API 26, a service started while the app may be in the background must go through
     * startForegroundService. Any exception is swallowed and leaves serviceBound as it was.
     */
    public final void bindVoiceService() {
        try {
            Intent intent = new Intent("com.km.VoiceService").setPackage(getPackageName());
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            // The flag only records whether the bind request was accepted; onServiceConnected
            // arrives later.
            serviceBound = bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * Returns whether the binder was ready before any recovery. When it was not, it reloads data
     * if a binder is present, or rebinds and reloads if the binder is missing, and the caller's
     * action is dropped. Example: with a null binder, it binds, calls onLoadData and returns
     * false.
     */
    public final boolean ensureServiceReady() {
        boolean ready = voiceBinder != null && voiceBinder.isReady();
        if (voiceBinder != null) {
            if (!voiceBinder.isReady()) {
                onLoadData();
            }
        } else {
            bindVoiceService();
            onLoadData();
        }
        return ready;
    }

    /**
     * Stores the book under "savedBaseBook". onCreate reads it back when the status manager has no
     * current book.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (commonBook != null) {
            outState.putSerializable("savedBaseBook", commonBook);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Restores commonBook before super.onCreate, so it is already set when parseIntent(true) runs
     * and treats it as a restored book. The status manager's current book takes precedence over
     * the saved copy. The isRegistered check prevents registering on the event bus twice.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        if (savedInstanceState != null) {
            if (VoiceStatusManager.getInstance().getCurrentBook() != null) {
                commonBook = VoiceStatusManager.getInstance().getCurrentBook();
            } else {
                commonBook = (CommonBook) savedInstanceState.getSerializable("savedBaseBook");
            }
            restoredState = true;
        }

        super.onCreate(savedInstanceState);
        ClickEventReporter.reportClick("listen_#_#_show ");

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Opens the home page first when needed, then removes the chapter observers of the bound state
     * and plays a slide-down exit animation.
     */
    @Override
    public void finish() {
        // 如果没有首页打开，先打开首页
        startHomeIfNeeded();
        super.finish();
        if (voiceState != null) {
            voiceState.getChapterLiveData().removeObservers(this);
        }
        overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
    }

    /**
     * Opens the home page only when no main activity exists and fewer than two activities are
     * tracked. Deep-link launches open the first home tab; other launches use the default home
     * entry.
     */
    public final void startHomeIfNeeded() {
        if ("deeplink".equals(voiceSource)) {
            if (!BridgeManager.getHomeService().containMainActivity()
                    && AppManager.getInstance().getActivityCount() < 2) {
                IPageRouterBridge pageRouterBridge = BridgeManager.getPageRouterBridge();
                pageRouterBridge.startHomeActivity(this, Integer.valueOf(BridgeManager.getHomeService().getFirstHomeTab()));
            }
        } else {
            if (!BridgeManager.getHomeService().containMainActivity()
                    && AppManager.getInstance().getActivityCount() < 2) {
                BridgeManager.getPageRouterBridge().startHomeActivity(this, false);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * Also used internally when a voice choice switches to another book. The intent is set first
     * because parseIntent reads getIntent(). If the binder holds play info, the player is synced;
     * otherwise the service is bound and onServiceConnected takes over.
     */
    public final void handleNewIntent(Intent intent) {
        setIntent(intent);
        if (intent != null) {
            parseIntent(false);
            setupLayoutForBook();
            if (voiceBinder != null && voiceBinder.getPlayInfo() != null) {
                syncPlayerWithBook();
            } else {
                bindVoiceService();
            }
        }
    }

    /**
     * Aligns a running service with the newly parsed book. When the book id matches, both chapters
     * are known and a text book's target is not "COVER", text books jump to the target chapter
     * using bookPosition when given, unless that chapter is already speaking or the action is
     * OPEN_VOICE_MAY_REMAIN_PROGRESS. Audio books jump when the chapter differs and then refresh
     * the album layout. A different book id clears the voice and reloads; the same book on its
     * cover chapter changes nothing. A non-null binder is required.
     */
    public final void syncPlayerWithBook() {
        if (commonBook != null) {
            String bookId = voiceBinder.getCurrentBookId();
            String currentBookId = commonBook.getBookId();
            String speakingChapterId = voiceBinder.getCurrentChapterId();
            String currentChapterId = commonBook.getBookChapterId();
            boolean isCoverChapter = "COVER".equals(currentChapterId);
            boolean isAudioBook = commonBook.isAudioBook();
            if (currentBookId.equals(bookId)
                    && (isAudioBook || !isCoverChapter)
                    && speakingChapterId != null
                    && !TextUtils.isEmpty(currentChapterId)) {
                if (!isAudioBook) {
                    if (!speakingChapterId.equals(currentChapterId)
                            && !OPEN_VOICE_MAY_REMAIN_PROGRESS.equals(voiceAction)) {
                        if (bookPosition != null) {
                            voiceBinder.playChapterAt(currentChapterId
                                    , new ZLTextFixedPosition(bookPosition.paragraphIndex, bookPosition.elementIndex, bookPosition.charIndex), true);
                        } else {
                            voiceBinder.playChapter(currentChapterId);
                        }
                    }
                } else {
                    if (!speakingChapterId.equals(currentChapterId)) {
                        voiceBinder.playChapter(currentChapterId);
                    }
                    updateAlbumLayout();
                }
            } else if (!currentBookId.equals(bookId)) {
                voiceBinder.clearVoice();
                onLoadData();
            }
        }
    }

    /**
     * Once voice-ready is true, shows the e-book entry and voice tips for an album with a relative
     * e-book, or only the voice tips when there is more than one album voice.
     */
    public final void updateAlbumLayout() {
        Boolean isReadyValue = viewModel.getVoiceReadyLiveData().getValue();
        if (isReadyValue != null && isReadyValue) {
            AlbumInfoEntity.RelativeKmBook tempBook = null;
            if (voiceState != null) {
                tempBook = voiceState.getRelativeBook();
            }
            if (tempBook != null && !TextUtils.isEmpty(tempBook.getId())) {
                changeVoiceTipsGroup.setVisibility(View.VISIBLE);
                bookLayoutText.setText("查看电子书");
                bookLayout.setVisibility(View.VISIBLE);
            } else {
                if (voiceState != null
                        && voiceState.getAlbumVoiceInfoList() != null
                        && 1 < voiceState.getAlbumVoiceInfoList().size()) {
                    changeVoiceTipsGroup.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Wraps the base call with tracing hooks only.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Starts loading the book through the view model; results come back through the LiveData
     * observed in observeLiveData. Audio books use initAlbumData, and text books use openBook with
     * bookPosition as a ZLTextFixedPosition or null. Without a book, it reports load status 3. The
     * loading view is global, so it is added only if none is present.
     */
    @Override
    public void onLoadData() {
        if (commonBook != null) {
            notifyLoadStatus(2);
            if (!LoadingViewManager.hasLoadingView()) {
                LoadingViewManager.addLoadingView(this);
            }
            if (commonBook.isAudioBook()) {
                viewModel.initAlbumData(commonBook);
                notifyLoadStatus(2);
            } else {
                viewModel.openBook(commonBook
                        , bookPosition == null ? null : new ZLTextFixedPosition(bookPosition.paragraphIndex, bookPosition.elementIndex, bookPosition.charIndex));
            }
        } else {
            notifyLoadStatus(3);
        }
    }

    /**
     * Registers the view-model observers with this activity as lifecycle owner, so they stop with
     * it. Audio books mainly flow through the play-info LiveData and text books through the
     * play-info-update LiveData; both paths end in bindPlayInfo and onPlayInfoChanged.
     */
    public final void observeLiveData() {
        // Replaces commonBook with each non-null book the view model publishes. Audio books then
        // refresh the whole header, and text books only the shelf button.
        viewModel.getBookLiveData().observe(this, new Observer<CommonBook>() {
            @Override
            public void onChanged(CommonBook kmBook) {
                if (kmBook == null) {
                    return;
                }
                commonBook = kmBook;
                if (commonBook.isAudioBook()) {
                    refreshBookInfo();
                } else {
                    updateShelfButton(kmBook.isBookInBookshelf());
                }
            }
        });

        // Acts only for audio books: removes the loading view, binds the state, passes player type
        // 2 to onPlayInfoChanged, and refreshes the header.
        viewModel.getPlayInfoLiveData().observe(this, new Observer<VoiceState>() {
            @Override
            public void onChanged(VoiceState playInfoEntity) {
                if (playInfoEntity.getBook() == null) {
                    return;
                }
                if (playInfoEntity.getBook().isAudioBook()) {
                    LoadingViewManager.removeLoadingView();
                    notifyLoadStatus(2);
                    bindPlayInfo(playInfoEntity);
                    onPlayInfoChanged(2, playInfoEntity);
                    refreshBookInfo();
                }
            }
        });
        // Reacts only to true while an audio book is bound in voiceState. It makes the same layout
        // change as updateAlbumLayout.
        viewModel.getVoiceReadyLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (voiceState == null || voiceState.getBook() == null || !voiceState.getBook().isAudioBook() || aBoolean == null || !aBoolean)
                    return;
                AlbumInfoEntity.RelativeKmBook tempBook = voiceState.getRelativeBook();

                if (tempBook != null && !TextUtils.isEmpty(tempBook.getId())) {
                    changeVoiceTipsGroup.setVisibility(View.VISIBLE);
                    bookLayoutText.setText("查看电子书");
                    bookLayout.setVisibility(View.VISIBLE);
                } else {
                    if (voiceState != null
                            && voiceState.getAlbumVoiceInfoList() != null
                            && 1 < voiceState.getAlbumVoiceInfoList().size()) {
                        changeVoiceTipsGroup.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        viewModel.getErrorLiveData().observe(this, new Observer<StatusCodes.ResponseResult>() {
            @Override
            public void onChanged(StatusCodes.ResponseResult result) {
                LoadingViewManager.removeLoadingView();
                notifyLoadStatus(2);
                setProgressRange(0, 0);
                if (result == null) {
                    return;
                }
                switch (result.getCode()) {
                    case 1:
                        showPlayerTips(3, result.getErrorCode());
                        break;
                    case 2:
                        showNoCopyrightDialog(1);
                        break;
                    case 3:
                        showNoCopyrightDialog(2);
                        break;
                    case 4:
                        showPlayerTips(4, result.getErrorCode());
                        break;
                    case 5:
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(),
                                getString(R.string.tts_offline_asset_download_fail_tips));
                        break;
                    default:
                        break;
                }
            }
        });
        // Updates the cover, title and chapter count. The title falls back from the chapter name
        // to the book name, and the cover shows its placeholder first, which stays in place when
        // the URL is empty.
        viewModel.getPlayStateLiveData().observe(this, new Observer<PlayState>() {
            @Override
            public void onChanged(PlayState info) {
                if (info == null) {
                    return;
                }
                if (info.getBook() != null) {
                    String imgUrl = info.getBook().getImageUrl();
                    List<CommonChapter> chapters = info.getChapterList();
                    bookIcon.showPlaceholder();
                    if (TextUtil.isNotEmpty(imgUrl)) {
                        bookIcon.setImageURI(info.getBook().getImageUrl());
                    }
                    String chapterTitle = info.getBook().getBookChapterName();
                    if (TextUtil.isEmpty(chapterTitle)) {
                        chapterTitle = info.getBook().getBookName();
                    }
                    if (TextUtil.isNotEmpty(chapterTitle)) {
                        bookTitle.setText(chapterTitle);
                        bookTitle.setVisibility(View.VISIBLE);
                    }
                    updateChapterCount(chapters);
                }
            }
        });
        // Handles text-book play info. Player type 1 is applied only if the offline voice is
        // ready; otherwise the download dialog opens, and its result calls onPlayInfoChanged
        // later. The observer also labels the session's voice and decides which guide bubble to
        // show.
        viewModel.getPlayInfoUpdateLiveData().observe(this, new Observer<VoiceState>() {
            @Override
            public void onChanged(VoiceState playInfoEntity) {
                LoadingViewManager.removeLoadingView();
                notifyLoadStatus(2);
                // 要在调用onPlayInfoChanged前执行
                bindPlayInfo(playInfoEntity);

                if (FreeTimeManager.getInstance().isVoiceReady()) {
                    onPlayInfoChanged(1, playInfoEntity);
                } else {
                    showDownloadDialog();
                }
                SelectedVoice session = playInfoEntity.getSession();
                if (session != null) {
                    if (session.getPlayerType() == 1) {
                        String voiceName = FreeTimeManager.getInstance().getVoiceName(playInfoEntity.getTtsListInfos(), session.getVoiceId());
                        setVoiceName("标准音色·" + voiceName, false);
                    } else if (session.getPlayerType() == 3) {
                        String voiceName = FreeTimeManager.getInstance().getVoiceName(playInfoEntity.getOnlineTtsListInfos(), session.getVoiceId());
                        setVoiceName("臻品音色·" + voiceName, true);
                    }
                    // 电子书才显示引导
                    if (voiceState != null && voiceState.getBook() != null && !voiceState.getBook().isAudioBook()) {
                        if (voiceState.getAlbumVoiceInfoList() != null && !voiceState.getAlbumVoiceInfoList().isEmpty()) {
                            // The ids of books that already showed the timbre guide are stored as
                            // a comma-separated list. Example: a stored "A,B" has two entries, so
                            // book C shows the guide and the list becomes "A,B,C". With three
                            // entries, no further book gets the guide.
                            String mShowHasAlbumTipsBookId = SdkConfigRegistry.getInstance().getDefault(CommonVoiceActivityV2.this).getString("kEY_SHOW_HAS_ALBUM_GUIDE_BOOK_IDS", "");
                            List<String> mShowHasAlbumTipsBookIdList = Arrays.asList(mShowHasAlbumTipsBookId.split(","));
                            if (3 > mShowHasAlbumTipsBookIdList.size() && !mShowHasAlbumTipsBookIdList.contains(voiceState.getBook().getBookId())) {
                                newAlbumGuideImage.setImageResource(R.drawable.listen_guide_timbre);
                                newAlbumGuideImage.setVisibility(View.VISIBLE);
                                // 上报时用的标记
                                newAlbumGuideImage.setTag("2");
                                // Hides the timbre guide after 5 seconds unless the activity is
                                // finishing or destroyed.
                                newAlbumGuideImage.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing() && !isDestroyed()) {
                                            newAlbumGuideImage.setVisibility(View.GONE);
                                        }
                                    }
                                }, 5000L);
                                String ids = TextUtils.isEmpty(mShowHasAlbumTipsBookId) ? voiceState.getBook().getBookId() : (mShowHasAlbumTipsBookId + "," + voiceState.getBook().getBookId());
                                SdkConfigRegistry.getInstance().getDefault(CommonVoiceActivityV2.this).putString("kEY_SHOW_HAS_ALBUM_GUIDE_BOOK_IDS", ids);
                            }
                        }
                        // The online guide appears only when all of these hold: the timbre guide
                        // did not appear, the session plays the standard voice, online voices exist,
                        // and no voice is downloaded.
                        if (newAlbumGuideImage.getVisibility() == View.GONE
                                && session.isStandardVoice()
                                && playInfoEntity.getOnlineTtsListInfos() != null
                                && !playInfoEntity.getOnlineTtsListInfos().isEmpty()
                                && !FreeTimeManager.getInstance().isVoiceDownloaded()) {
                            newAlbumGuideImage.setImageResource(R.drawable.listen_guide_online);
                            newAlbumGuideImage.setVisibility(View.VISIBLE);
                            // 上报时用的标记
                            newAlbumGuideImage.setTag("1");
                        }
                    }
                }
            }
        });
        // Each progress string drives the download progress dialog, where "100" and "-1" have
        // special handling.
        viewModel.getProgressLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                updateDownloadProgress(s);
            }
        });
    }

    /**
     * Fills the header from commonBook: shelf state, cover, the chapter name as title, the book
     * name as detail line, the narrator label and the skip buttons. It also moves the selection of
     * a showing ChapterListDialog2.
     */
    public final void refreshBookInfo() {
        if (commonBook != null) {
            updateShelfButton(commonBook.isBookInBookshelf());
            bookIcon.showPlaceholder();
            bookIcon.setImageURI(commonBook.getImageUrl());
            bookTitle.setVisibility(View.VISIBLE);
            bookTitle.setText(commonBook.getBookChapterName());
            bookDetail.setVisibility(View.VISIBLE);
            bookDetail.setText(commonBook.getBookName());
            updateAudioTitle();
            updateSkipButtons();

            if (getDialogHelper().isDialogShow(ChapterListDialog2.class)) {
                ChapterListDialog2 chapterListDialog2 = getDialogHelper().getDialog(ChapterListDialog2.class);
                if (chapterListDialog2 != null) {
                    chapterListDialog2.setCurrentChapter(commonBook.getBookChapterId());
                }
            }
        }
    }

    /**
     * Continues a session the service already holds for this book, then publishes the binder's
     * state to the view model so the observers update the screen. It sets bookPrepared, so
     * onPlayInfoChanged does not hand the same play info back to a ready binder.
     */
    public final void onBookReady(CommonBook data, @NonNull VoiceState playInfoEntity) {
        if (voiceBinder == null) {
            return;
        }
        bookPrepared = true;
        String dataChapterId = data.getBookChapterId();
        String serviceChapterId = voiceBinder.getCurrentChapterId();
        if (!data.isAudioBook()) {
            // Text books jump only when the action is not OPEN_VOICE_MAY_REMAIN_PROGRESS and the
            // target is not the cover. They jump to bookPosition when it is given, and otherwise
            // to the chapter if it differs from the one being spoken.
            if (!OPEN_VOICE_MAY_REMAIN_PROGRESS.equals(voiceAction)
                    && !"COVER".equals(dataChapterId)) {
                if (bookPosition != null) {
                    voiceBinder.playChapterAt(dataChapterId, new ZLTextFixedPosition(bookPosition.paragraphIndex, bookPosition.elementIndex, bookPosition.charIndex), true);
                } else if (!TextUtils.equals(serviceChapterId, dataChapterId)) {
                    voiceBinder.playChapter(dataChapterId);
                }
            }
            // postValue delivers on a later main-thread pass, while the setValue calls below
            // notify active observers at once. The cover, chapter count and book observers can
            // therefore run before onPlayInfoChanged.
            viewModel.getPlayInfoUpdateLiveData().postValue(playInfoEntity);
            viewModel.getPlayStateLiveData().setValue(new PlayState(playInfoEntity.getBook()
                    , playInfoEntity.getChapterList()));
            viewModel.getBookLiveData().setValue(playInfoEntity.getBook());
        } else {
            // Audio books switch chapter when it differs. On the same chapter, playAd is called if
            // isPreparing() is false, except for launches from the notification or the floating
            // ball.
            if (!TextUtils.isEmpty(dataChapterId) && !dataChapterId.equals(serviceChapterId)) {
                voiceBinder.playChapter(dataChapterId);
            } else if (!voiceBinder.isPreparing()
                    && !"notification".equals(voiceSource)
                    && !"float_ball".equals(voiceSource)) {
                voiceBinder.playAd();
            }
            viewModel.getPlayInfoLiveData().setValue(playInfoEntity);
            viewModel.getAlbumStateLiveData().setValue(new AlbumState(playInfoEntity.getBook()
                    , playInfoEntity.getChapterList()));
            viewModel.getBookLiveData().setValue(playInfoEntity.getBook());
            // Voice-ready is posted only when the album has a relative e-book id.
            if (playInfoEntity.getRelativeBook() != null && !TextUtils.isEmpty(playInfoEntity.getRelativeBook().getId())) {
                viewModel.getVoiceReadyLiveData().postValue(Boolean.TRUE);
            }
        }
    }

    /**
     * For a link with an image, shows the player banner: it reports a show event, loads the image
     * scaled to bannerWidth, and hides the view again if loading fails. A click opens the link
     * through the home service. A null link, an empty image or isVisible false hides the banner.
     */
    public final void setBannerVisible(final OperationLinkBridge data, boolean isVisible) {
        if (data == null || TextUtil.isEmpty(data.getImageIcon())) {
            albumBannerAd.setVisibility(View.GONE);
            return;
        }
        if (isVisible) {
            ClickEventReporter.reportClick("listen_banner_#_show");
            albumBannerAd.setVisibility(View.VISIBLE);

            ReaderUtil.loadImageFitHeight(albumBannerAd, data.getImageIcon(), bannerWidth, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(int bitmapWith, int bitmapHeight, boolean success) {
                    if (success) {
                        albumBannerAd.setVisibility(View.VISIBLE);
                    } else {
                        albumBannerAd.setVisibility(View.GONE);
                    }
                }
            }, false);

            albumBannerAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (FastClickChecker.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    ClickEventReporter.reportClick("listen_banner_#_click");
                    if (TextUtil.isNotEmpty(data.getLink())) {
                        BridgeManager.getHomeService().handUri(CommonVoiceActivityV2.this, data.getLink());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            albumBannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the bar. With max 0, drag release and onPageChanged leave the binder and auto
     * progress alone until a chapter length is known.
     */
    public final void resetProgress() {
        seekBar.setMax(0L);
        seekBar.setProgress(0L);
        seekBar.setTimeMax(0L);
        seekBar.stopAutoProgress();
    }

    /**
     * Applies play info to the binder and the controls. Player type 2 is the audio path with
     * position/total progress; any other value takes the text path with voice lists, shelf state,
     * speed, skip buttons and the free-time widget. Play info goes to the binder only while
     * bookPrepared is false or the binder is not ready. Afterwards the ad manager is created or
     * updated, and a pending shelf add is carried out.
     */
    public final void onPlayInfoChanged(int playerType, VoiceState playInfoEntity) {
        if (playerType != 2) {
            if (voiceBinder != null && (!bookPrepared || !voiceBinder.isReady())) {
                voiceBinder.setPlayInfo(playerType, playInfoEntity);
                // The no-ad tips check waits 1 second on the main handler.
                ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNoAdTips();
                    }
                }, 1000L);
                loadExtraField(playInfoEntity);
            }
            if (playInfoEntity != null) {
                over = playInfoEntity.isOver();
                voiceListInfos = playInfoEntity.getTtsListInfos();
                if (playInfoEntity.getSession() != null) {
                    refreshVoiceType(playInfoEntity.getSession().getPlayerType());
                }
            }
            if (playInfoEntity != null && playInfoEntity.getBook() != null) {
                updateShelfButton(playInfoEntity.getBook().isBookInBookshelf());
            }
            if (viewModel != null) {
                updateSpeedText();
            }
            updateSkipButtons();
            if (viewModel.getTimerType() == 1) {
                setTimingText(true, getString(R.string.listen_this_chapter));
            }
            // 在线模式显示免费时长倒计时
            if (playInfoEntity != null && playInfoEntity.isOnlineMode()) {
                freeTimeWidget.setVisibility(View.VISIBLE);
                // The widget is registered as a lifecycle observer here and removed in onDestroy.
                getLifecycle().addObserver(freeTimeWidget);
                ClickEventReporter.reportClick("listen_duration_#_show");
                if (voiceBinder != null) {
                    long time = voiceBinder.getRemainingTime();
                    freeTimeWidget.setRemainingTime(time);
                    freeTimeWidget.updateWatchVideoView(time, voiceBinder.isAutoPay());
                }
            } else {
                freeTimeWidget.setVisibility(View.GONE);
            }
        } else {
            if (voiceBinder != null && (!bookPrepared || !voiceBinder.isReady())) {
                setProgressRange(0, 0);
                LogCat.d(TAG, " initUIAndPlayer: " + playerType + ", chapter: " + playInfoEntity.getChapter().getChapterName());
                voiceBinder.setPlayInfo(playerType, playInfoEntity);
                loadExtraField(playInfoEntity);
            }
            if (viewModel != null) {
                updateSpeedText();
                if (viewModel.getTimerType() == 1) {
                    setTimingText(true, getString(R.string.listen_this_chapter));
                }
            }
            if (voiceBinder != null) {
                // Seeds audio progress from the binder's position and total count;
                // setProgressRange clamps a negative total to 0.
                setProgressRange(voiceBinder.getPlayPosition(), voiceBinder.getTotalCount());
            }
        }
        updateVoiceAd();

        // Example: a text book on the shelf is switched to its audio version through the voice
        // dialog. When the audio play info arrives and the album is not on the shelf, the album is
        // added without a toast.
        if (shelfRefreshPending) {
            shelfRefreshPending = false;
            if (playInfoEntity != null && playInfoEntity.getBook() != null && !playInfoEntity.getBook().isBookInBookshelf()) {
                addToShelf(false);
            }
        }
    }

    /**
     * Requires voiceState with a book. The first call creates the ad manager for the top container
     * and observes its banner JSON and its reward coin view. Later calls only pass a new ad book
     * id and refresh the ad.
     */
    public final void updateVoiceAd() {
        if (voiceState != null && voiceState.getBook() != null) {
            if (voiceAdManager == null) {
                String adBookId = getAdBookId();
                IVoiceAdManagerBridge mVoiceAdManager = BridgeManager.getADService().getVoiceAdManager(this, topAdContainer, adBookId, new IAdViewStatusBridge() {
                    @Override
                    public void onDismiss() {
                        topAdContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onShow() {
                        topAdContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTerminate() {
                    }
                });
                voiceAdManager = mVoiceAdManager;
                if (mVoiceAdManager != null) {
                    mVoiceAdManager.getVoiceBannerLiveData().observe(this, new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            // A JSON string that does not parse clears both the player banner and
                            // the chapter-dialog banner.
                            VoiceBannerAdvBridgeResponse voiceBanner = GsonConvertUtils.getObjectByString(s, VoiceBannerAdvBridgeResponse.class);
                            if (voiceBanner != null) {
                                setupPlayerBanner(voiceBanner.getPlayer());
                                setupOperationMenu(voiceBanner.getMenu());
                            } else {
                                setupOperationMenu(null);
                                setupPlayerBanner(null);
                            }
                        }
                    });
                    voiceAdManager.getRewardCoinBtnLiveData().observe(this, new Observer<View>() {
                        @Override
                        public void onChanged(View view) {
                            if (view != null) {
                                // The coin view is detached from any previous parent before it
                                // goes into coinLayout, because a View can have only one parent. A
                                // null view just empties coinLayout.
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeView(view);
                                }
                                if (coinLayout != null) {
                                    coinLayout.removeAllViews();
                                    coinLayout.addView(view);
                                }
                            } else {
                                if (coinLayout != null) {
                                    coinLayout.removeAllViews();
                                }
                            }
                        }
                    });
                    voiceAdManager.getVoiceAdView();
                }
            } else {
                updateVoiceAdBookId();
            }
        }
    }

    /**
     * Returns the book id used for ads: the album id, or the relative e-book id when that e-book
     * is a VIP book. Example: album 100 with VIP relative book 200 gives 200, and without a
     * relative book it gives 100. Returns null when no book is bound.
     */
    public final String getAdBookId() {
        if (voiceState != null && voiceState.getBook() != null) {
            String adBookId = voiceState.getBook().getBookId();
            if (voiceState.getBook().isAudioBook()
                    && voiceState != null
                    && voiceState.getRelativeBook() != null
                    && !TextUtils.isEmpty(voiceState.getRelativeBook().getId())
                    && ReaderUtil.isBookVip(voiceState.getRelativeBook().getId())) {
                adBookId = voiceState.getRelativeBook().getId();
            }
            return adBookId;
        }
        return null;
    }

    public final void updateVoiceAdBookId() {
        if (voiceAdManager != null) {
            voiceAdManager.updateVoiceBookId(getAdBookId());
            voiceAdManager.getVoiceAdView();
        }
    }

    /**
     * Also relabels the voice through refreshVoiceType. The dialog itself is updated only while it
     * is showing.
     */
    public final void refreshVoiceDialog(int playerType, String voiceId, boolean isSuccess) {
        // 换音色后刷新弹框状态
        VoiceSettingsDialog voiceDialog = getDialogHelper().getDialog(VoiceSettingsDialog.class);
        if (voiceDialog != null && voiceDialog.isShow()) {
            voiceDialog.updateVoiceSelection(new SelectedVoice(voiceId, playerType), isSuccess);
        }
        refreshVoiceType(playerType);
    }

    /**
     * Text books show the TTS speed and pass it to the bar for its time display. Audio books show
     * the play speed. Both use the same %s label format, so a speed of 1.5 appears as 1.5.
     */
    public final void updateSpeedText() {
        if (commonBook != null) {
            if (!commonBook.isAudioBook()) {
                speedText.setText(String.format(Locale.CHINA, "语速%s倍", viewModel.getVoiceSpeed()));
                seekBar.setSpeed(viewModel.getVoiceSpeed());
            } else {
                speedText.setText(String.format(Locale.CHINA, "语速%s倍", viewModel.getPlaySpeed()));
            }
        }
    }

    /**
     * Sets the selected flag on every voice in place and returns the selected one. When playerType
     * equals the list's type, the voice with voiceId is selected, or the first voice if none
     * matches; otherwise all flags are cleared and null is returned. Example: list [a, b] with
     * matching type and voiceId "x" selects a. A null or empty list returns null.
     */
    public final VoiceListInfo findSelectedVoice(List<VoiceListInfo> voiceList, int playerType, String voiceId, int type) {
        VoiceListInfo selectedVoice = null;
        if (voiceList != null && voiceList.size() > 0) {
            if (playerType == type) {
                boolean hasSelected = false;
                for (VoiceListInfo voice : voiceList) {
                    if (!TextUtils.isEmpty(voice.getVoice_id()) && voice.getVoice_id().equals(voiceId)) {
                        voice.setSelected(true);
                        hasSelected = true;
                        selectedVoice = voice;
                    } else {
                        voice.setSelected(false);
                    }
                }
                if (!hasSelected) {
                    selectedVoice = voiceList.get(0);
                    selectedVoice.setSelected(true);
                }
            } else {
                for (VoiceListInfo voice : voiceList) {
                    voice.setSelected(false);
                }
            }
        }
        return selectedVoice;
    }

    /**
     * An empty name hides the bar but keeps its space (INVISIBLE). Runtime voices hide the free
     * tag and show the bar. Other voices show the free tag and leave the bar's visibility as it
     * is.
     */
    public final void setVoiceName(String voiceName, boolean isRuntimeVoice) {
        if (TextUtil.isNotEmpty(voiceName)) {
            voiceTypeText.setText(voiceName);
            if (isRuntimeVoice) {
                freeTagIcon.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
            } else {
                freeTagIcon.setVisibility(View.VISIBLE);
            }
        } else {
            seekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the selected timer icon with the given text, or the normal icon with the default
     * setting label when remind is false or the text is empty.
     */
    public final void setTimingText(boolean remind, String timerText) {
        if (remind && TextUtil.isNotEmpty(timerText)) {
            timerImage.setImageResource(R.drawable.listen_icon_timing_selected);
            timingText.setText(timerText);
        } else {
            timerImage.setImageResource(R.drawable.listen_icon_timing_normal);
            timingText.setText(getString(R.string.timing_setting));
        }
    }

    /**
     * Requires a binder, because the voice id comes from the binder's current voice.
     */
    public final void refreshVoiceType(int playerType) {
        if (voiceBinder == null)
            return;
        updateVoiceTypeText(playerType, voiceBinder.getVoiceId());
    }

    /**
     * Loads the chapter time into the bar's max, the slice count into its progress and the slice
     * index into its time max. A null wrapper, or a chapter time of 0 or less, leaves the bar
     * unchanged.
     */
    public final void updateProgressFromSentence(VoiceSentenceWrapper sentence) {
        if (sentence != null && sentence.getChapterTime() > 0) {
            seekBar.setMax(sentence.getChapterTime());
            seekBar.setProgress(sentence.getSliceCount());
            seekBar.setTimeMax(sentence.getSliceIndex());
        }
    }

    /**
     * A negative max is clamped to 0; for example, (5, -1) gives max 0 with progress 5. Progress
     * itself is not clamped, and the same max feeds the time display.
     */
    public final void setProgressRange(long progress, long max) {
        if (max < 0) {
            max = 0;
        }
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setTimeMax(max);
    }

    /**
     * Observers on the previous state's chapter LiveData are removed first, so only the current
     * state can change chapterItems.
     */
    public final void bindPlayInfo(VoiceState stateEntity) {
        if (voiceState != null) {
            voiceState.getChapterLiveData().removeObservers(this);
        }
        voiceState = stateEntity;
        stateEntity.getChapterLiveData().observe(this, new Observer<List<CommonChapter>>() {
            @Override
            public void onChanged(List<CommonChapter> chapters) {
                updateChapterCount(chapters);
            }
        });
    }

    /**
     * An empty or null text also resets the main timer label to its default.
     */
    public final void setTimerText(String timerText, TimerDialog timerDialog) {
        if (timerDialog != null) {
            timerDialog.setTimerText(timerText);
        }
        if (TextUtils.isEmpty(timerText)) {
            setTimingText(false, "");
        } else {
            setTimingText(true, timerText);
        }
    }

    /**
     * Reports the start to the application state monitor before the base call.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Removes the player callback with the same key used at registration and records the final
     * book operation. It then unbinds and releases the widget observer and the event-bus
     * registration. unbindService throws when nothing is bound, hence the try. The global loading
     * view is removed only if it belongs to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceBinder != null) {
            voiceBinder.removePlayerCallback(TAG + hashCode());
        }
        if (voiceState != null && voiceState.getBook() != null) {
            String bookId = voiceState.getBook().getBookId();
            CloudBookRecordHelper.getInstance().recordUpdateBookOperation(bookId, voiceState.getBook().isAudioBook() ? "2" : "0", false);
        }
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
        if (freeTimeWidget != null) {
            getLifecycle().removeObserver(freeTimeWidget);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (LoadingViewManager.getLoadingView() != null && LoadingViewManager.getLoadingView().getContext() == this) {
            LoadingViewManager.removeLoadingView();
        }
    }

    /**
     * Event type 401409 empties a showing ChapterListDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEventBusBridge msg) {
        if (msg.getEventType() == 401409 && getDialogHelper().isDialogShow(ChapterListDialog.class)) {
            if (chapterListDialog != null) {
                chapterListDialog.setChapters(null);
            }
        }
    }

    /**
     * Type 393489 empties a showing ChapterListDialog, and type 393493 closes the voice ad. Other
     * types are ignored.
     */
    @Subscribe
    public void onEventReceive(EventBusHelper.EventMessage msg) {
        switch (msg.getType()) {
            case 393489:
                if (getDialogHelper().isDialogShow(ChapterListDialog.class) && chapterListDialog != null) {
                    chapterListDialog.setChapters(null);
                }
                break;
            case 393493:
                closeVoiceAd();
                break;
            default:
                break;
        }
    }

    /**
     * Back first closes any showing dialogs. Only when no dialog is showing does the base exit
     * behaviour run.
     */
    @Override
    public void setExitSwichLayout() {
        if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
            return;
        }
        super.setExitSwichLayout();
    }

    /**
     * Closes the voice ad view only while a book is playing and the ROM check in RomUtil passes.
     */
    public final void closeVoiceAd() {
        if (VoiceStatusManager.getInstance().isKMBookPlaying() && RomUtil.checkIsHuaweiRom()) {
            if (voiceAdManager != null) {
                voiceAdManager.closeVoiceView();
            }
        }
    }

    /**
     * Replaces the no-ad tips dialog with the free-time reward dialog, which shows how many
     * unlocks one video gives; the count is 5 when there is no binder. Closing calls cancel and
     * sets play type 1. Watching starts playRewardVideoForFree with the same config.
     */
    public final void showNoAdDialog(@NonNull final HashMap<String, String> rewardConfig) {
        NoAdTipsDialog allowedVoiceTipsDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
        if (allowedVoiceTipsDialog != null) {
            allowedVoiceTipsDialog.dismissDialog();
        }
        int voiceCounter = voiceBinder != null ? voiceBinder.getVoiceUnlockCount(rewardConfig) : 5;
        if (playerFreeTimeDialog == null) {
            getDialogHelper().addDialog(PlayerFreeTimeDialog.class);
        }
        PlayerFreeTimeDialog mTxtFreeTimeDialog = getDialogHelper().getDialog(PlayerFreeTimeDialog.class);
        if (mTxtFreeTimeDialog != null) {
            playerFreeTimeDialog = mTxtFreeTimeDialog;
            mTxtFreeTimeDialog.setFreeTimeInfo(new PlayerFreeTimeDialog.FreeTimeCallback() {

                @Override
                public void onClose() {
                    if (voiceBinder != null) {
                        voiceBinder.cancel();
                        voiceBinder.setPlayType(1);
                    }
                }

                @Override
                public void onWatchVideo() {
                    playRewardVideoForFree(rewardConfig);
                }

            }, true, voiceCounter);
            getDialogHelper().showDialog(PlayerFreeTimeDialog.class);
            ClickEventReporter.reportClick("audiobook_adwin_#_show");
        }
    }

    /**
     * Shows the tips dialog of the given type for the current binder; both the binder and the book
     * are required. Through its listener the dialog can resume, retry, switch to a standard TTS
     * voice or open wireless settings.
     */
    public final void showPlayerTips(int type, Integer errCode) {
        if (voiceBinder == null || commonBook == null) {
            return;
        }

        if (networkTipsDialog == null) {
            getDialogHelper().addDialog(NetworkTipsDialog.class);
        }

        NetworkTipsDialog dialog = getDialogHelper().getDialog(NetworkTipsDialog.class);
        if (dialog != null) {
            networkTipsDialog = dialog;
            dialog.setup(voiceBinder, type, errCode, new NetworkTipsDialog.TipsActionListener() {

                public Intent settingsIntent;

                // Calls playAd for audio books unless the choice was a cancel.
                @Override
                public void onAllow(boolean always, boolean cancel) {
                    if (commonBook.isAudioBook() && !cancel && voiceBinder != null) {
                        voiceBinder.playAd();
                    }
                }

                @Override
                public void onPlay() {
                    if (voiceBinder != null) {
                        voiceBinder.continuePlay(true);
                    }
                }

                // Falls back to a standard offline voice for text books: the saved voice id if one
                // exists, otherwise one chosen by updateTtsSelection. When there is none, a toast
                // is shown. checkVoiceReady may open the download dialog and stop here.
                @Override
                public void onPlayTts() {
                    if (voiceBinder != null && voiceState != null && !commonBook.isAudioBook() && checkVoiceReady()) {
                        String savedVoiceId = FreeTimeManager.getInstance().getSavedVoiceId();
                        if (!TextUtils.isEmpty(savedVoiceId)) {
                            playVoice(1, savedVoiceId);
                        } else {
                            FreeTimeManager.getInstance().updateTtsSelection(voiceState.getTtsListInfos(), viewModel.getOfflineVoiceUrl());
                            String newVoiceId = FreeTimeManager.getInstance().getSavedVoiceId();
                            if (!TextUtils.isEmpty(newVoiceId)) {
                                playVoice(1, newVoiceId);
                                if (voiceSettingsDialog != null) {
                                    voiceSettingsDialog.dismissDialog();
                                }
                            } else {
                                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "无低品质播放音色");
                            }
                        }
                    }
                }

                // reload true reloads the book; false clears the binder's play list.
                @Override
                public void onRetry(boolean reload) {
                    if (reload) {
                        onLoadData();
                    } else if (voiceBinder != null) {
                        voiceBinder.clearPlayList();
                    }
                }

                // Creates the wireless settings intent once and reuses it.
                public final Intent getSettingsIntent() {
                    if (settingsIntent == null) {
                        settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    return settingsIntent;
                }

                @Override
                public void onClose() {
                    if (voiceBinder != null) {
                        voiceBinder.cancel();
                    }
                }

                @Override
                public void onSettings() {
                    startActivity(getSettingsIntent());
                }
            });
            getDialogHelper().showDialog(NetworkTipsDialog.class);
        }
    }

    /**
     * Chooses the unlock route once the reward config arrives. Offline books get the chapter
     * unlock dialog, online books get the free-time dialog when needDialog is set, and otherwise
     * the reward video plays directly.
     */
    public final void showUnlockFlow(boolean needDialog, @NonNull final HashMap<String, String> configs) {
        if (voiceBinder != null && voiceBinder.getCurrentBook() != null) {
            if (voiceState != null && voiceState.isOfflineMode()) {
                showUnlockDialog(configs);
            } else if (needDialog) {
                showFreeTimeDialog(configs);
            } else {
                playRewardVideo(configs);
            }
        }
    }

    /**
     * Requires a non-null binder, since the unlock count comes from it; showUnlockFlow checks
     * this. Closing calls cancel and sets play type 1, and the video button plays the reward
     * video.
     */
    public final void showUnlockDialog(@NonNull final HashMap<String, String> rewardConfig) {
        NoAdTipsDialog allowedVoiceTipsDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
        if (allowedVoiceTipsDialog != null) {
            allowedVoiceTipsDialog.dismissDialog();
        }
        if (freeTimeUnlockDialog == null) {
            getDialogHelper().addDialog(FreeTimeUnlockDialog.class);
        }
        FreeTimeUnlockDialog mTxtUnlockChapterDialog = getDialogHelper().getDialog(FreeTimeUnlockDialog.class);
        if (mTxtUnlockChapterDialog != null) {
            freeTimeUnlockDialog = mTxtUnlockChapterDialog;
            mTxtUnlockChapterDialog.setFreeTimeInfo(new FreeTimeUnlockDialog.FreeTimeOverCallback() {

                @Override
                public void onSeeVideoClick() {
                    ClickEventReporter.reportClick("listen_unlock_video_click");
                    playRewardVideo(rewardConfig);
                }

                @Override
                public void onClose() {
                    if (voiceBinder != null) {
                        voiceBinder.cancel();
                        voiceBinder.setPlayType(1);
                    }
                }

            }, voiceBinder.getAlbumUnlockCount(rewardConfig));
            ClickEventReporter.reportClick("listen_unlock_#_show");
            getDialogHelper().showDialog(FreeTimeUnlockDialog.class);
        }
    }

    /**
     * Same pattern as showUnlockDialog but for the online free-time case, and without an unlock
     * count.
     */
    public final void showFreeTimeDialog(@NonNull final HashMap<String, String> params) {
        NoAdTipsDialog allowedVoiceTipsDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
        if (allowedVoiceTipsDialog != null) {
            allowedVoiceTipsDialog.dismissDialog();
        }
        if (freeTimeDialog == null) {
            getDialogHelper().addDialog(FreeTimeDialog.class);
        }
        FreeTimeDialog dialog = getDialogHelper().getDialog(FreeTimeDialog.class);
        if (dialog != null) {
            freeTimeDialog = dialog;
            dialog.setCallback(new FreeTimeDialog.FreeTimeOverCallback() {
                @Override
                public void onClose() {
                    if (voiceBinder != null) {
                        voiceBinder.cancel();
                        voiceBinder.setPlayType(1);
                    }
                }

                @Override
                public void onSeeVideoClick() {
                    playRewardVideo(params);
                }
            });
            getDialogHelper().showDialog(FreeTimeDialog.class);
            ClickEventReporter.reportClick("listen_adwin_#_show");
        }
    }

    /**
     * Offline unlock list for text books. It requires a binder and chapterItems, and shows a toast
     * otherwise. The free chapter count defaults to 5 without voiceState. The selection uses the
     * binder's chapter id and falls back to voiceState's.
     */
    public final void showChapterUnlockList() {
        if (voiceBinder != null && chapterItems != null) {
            if (chapterListDialog == null) {
                getDialogHelper().addDialog(ChapterListDialog.class);
            }
            final ChapterListDialog mUnlockDialog = getDialogHelper().getDialog(ChapterListDialog.class);
            if (mUnlockDialog != null) {
                chapterListDialog = mUnlockDialog;
                mUnlockDialog.bindBookInfo(commonBook.getBookName(), commonBook.getBookId(), chapterItems, over,
                        voiceBinder.isPreparing(), voiceState == null ? 5 : voiceState.getFreeChapterCount());
                mUnlockDialog.setPlaying(voiceBinder.isPreparing());
                String chapterId;
                if (!TextUtils.isEmpty(voiceBinder.getCurrentChapterId())) {
                    chapterId = voiceBinder.getCurrentChapterId();
                } else {
                    chapterId = voiceState != null ? voiceState.getChapterId() : "";
                }
                mUnlockDialog.setChapterSelection(chapterId, new UnlockChapterListAdapter.ChapterUnlockListener() {
                    // Returns false only when there is no network and the player state is not 1,
                    // after showing tips type 2. Otherwise it plays a different chapter, calls
                    // playAd for the same chapter when isPreparing() is false, or reports an
                    // already preparing chapter as playing; the dialog's playing flag follows the
                    // result.
                    @Override
                    public boolean unlockChapter(@NonNull CommonChapter entity) {
                        boolean isChapterPlaying = false;
                        if (!NetworkUtil.isNetworkAvailable() && voiceBinder != null
                                && voiceBinder.getPlayState() != 1) {
                            showPlayerTips(2, null);
                            return false;
                        }
                        if (voiceBinder != null) {
                            String oldChapterId = voiceBinder.getCurrentChapterId();
                            String newChapterId = entity.getChapterId();
                            if (!TextUtils.isEmpty(newChapterId) && !newChapterId.equals(oldChapterId)) {
                                isChapterPlaying = voiceBinder.playChapter(newChapterId);
                            } else if (!voiceBinder.isPreparing()) {
                                voiceBinder.playAd();
                            } else {
                                isChapterPlaying = true;
                            }
                        }
                        mUnlockDialog.setPlaying(isChapterPlaying);
                        return true;
                    }

                    // Blocks chapter switching with a toast while the binder is missing or not
                    // ready.
                    @Override
                    public boolean canUnlock() {
                        boolean isReady = voiceBinder != null && voiceBinder.isReady();
                        if (!isReady) {
                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "切换章节失败");
                        }
                        return isReady;
                    }
                });
                getDialogHelper().showDialog(ChapterListDialog.class);
            }
            return;
        }
        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "chapterList is empty!");
    }

    /**
     * Opens ChapterListDialog2. Text books get the chapter list with the over flag. Audio books
     * get a count of unlocked chapters: Integer.MAX_VALUE when the relative e-book is VIP, and the
     * album's free count otherwise. Example: a free count of 20 without a VIP relative book
     * unlocks 20. Without a binder, chapters, state, play info or book, nothing happens.
     */
    public final void showChapterList() {
        if (voiceBinder != null && chapterItems != null && voiceState != null
                && voiceBinder.getPlayInfo() != null && commonBook != null) {
            final boolean isAudioBook = commonBook.isAudioBook();
            if (albumChapterDialogField == null) {
                getDialogHelper().addDialog(ChapterListDialog2.class);
            }
            final ChapterListDialog2 dialog = getDialogHelper().getDialog(ChapterListDialog2.class);
            if (dialog != null) {
                albumChapterDialogField = dialog;
                if (!isAudioBook) {
                    dialog.setChapters(commonBook.getBookName(), chapterItems, over, voiceBinder.isPreparing());
                } else {
                    int freeCount = voiceState.getFreeCount();
                    int vipChapterNum = voiceState.getRelativeBook() != null
                            && !TextUtils.isEmpty(voiceState.getRelativeBook().getId())
                            && ReaderUtil.isBookVip(voiceState.getRelativeBook().getId()) ? Integer.MAX_VALUE : freeCount;
                    dialog.setChaptersWithCount(commonBook.getBookName(), chapterItems,
                            commonBook.getBookOverType() == 1, voiceBinder.isPreparing(), vipChapterNum);
                }

                dialog.setPlaying(voiceBinder.isPreparing());

                String chapterId;
                if (!isAudioBook) {
                    if (!TextUtils.isEmpty(voiceBinder.getCurrentChapterId())) {
                        chapterId = voiceBinder.getCurrentChapterId();
                    } else {
                        chapterId = voiceState != null ? voiceState.getChapterId() : "";
                    }
                } else {
                    chapterId = voiceBinder.getCurrentChapterId();
                }
                dialog.setSelectedListener(chapterId, new ChapterListAdapter.ChapterActionListener() {
                    // For text books, offline mode starts the unlock flow and rejects the click.
                    // No network with a player state other than 1 shows tips type 2, and so does a
                    // failed switch while online with state 2. Audio books need a network (tips
                    // type 8), then switch chapter, call playAd, or keep an already preparing
                    // player. Returns true once the click is handled.
                    @Override
                    public boolean onChapterClick(@NonNull CommonChapter entity) {
                        boolean isChapterPlaying = false;
                        if (!isAudioBook) {
                            if (voiceBinder != null && voiceBinder.isOfflineMode()) {
                                fetchRewardConfig(false, true);
                                return false;
                            }
                            if (!NetworkUtil.isNetworkAvailable() && voiceBinder != null
                                    && voiceBinder.getPlayState() != 1) {
                                showPlayerTips(2, null);
                                return false;
                            }

                            if (voiceBinder != null) {
                                String oldChapterId = voiceBinder.getCurrentChapterId();
                                String newChapterId = entity.getChapterId();
                                if (!TextUtils.isEmpty(newChapterId) && !newChapterId.equals(oldChapterId)) {
                                    isChapterPlaying = voiceBinder.playChapter(newChapterId);
                                }
                                if (!voiceBinder.isOfflineMode() && !isChapterPlaying && voiceBinder.getPlayState() == 2) {
                                    showPlayerTips(2, null);
                                }
                            }
                            dialog.setPlaying(isChapterPlaying);
                        } else {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                showPlayerTips(8, null);
                                return false;
                            }

                            if (voiceBinder != null) {
                                String oldChapterId = voiceBinder.getCurrentChapterId();
                                String newChapterId = entity.getChapterId();
                                if (!TextUtils.isEmpty(newChapterId) && !newChapterId.equals(oldChapterId)) {
                                    isChapterPlaying = voiceBinder.playChapter(newChapterId);
                                } else if (!voiceBinder.isPreparing()) {
                                    voiceBinder.playAd();
                                } else {
                                    isChapterPlaying = true;
                                }
                            }

                            setDialogPlaying(isChapterPlaying);
                        }

                        return true;
                    }

                    @Override
                    public boolean canSwitchChapter() {
                        boolean isReady = voiceBinder != null && voiceBinder.isReady();
                        if (!isReady) {
                            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "切换章节失败");
                        }
                        return isReady;
                    }
                });
                getDialogHelper().showDialog(ChapterListDialog2.class);
            }
        }
    }

    /**
     * Text books flag ChapterListDialog and audio books ChapterListDialog2; either dialog may not
     * exist yet.
     */
    public final void setDialogPlaying(boolean isPlaying) {
        if (commonBook != null) {
            if (!commonBook.isAudioBook()) {
                if (chapterListDialog != null) {
                    chapterListDialog.setPlaying(isPlaying);
                }
            } else {
                if (albumChapterDialogField != null) {
                    albumChapterDialogField.setPlaying(isPlaying);
                }
            }
        }
    }

    /**
     * Shows the sleep timer dialog and routes each choice to onTimerSelected; type 0 closes the
     * dialog's timer first. With timerReason 1, the label is restored: chapter-end mode shows its
     * text, and otherwise pendingTimerSeconds is formatted.
     */
    public final void showTimerDialog(final int timerReason) {
        if (timerDialog == null) {
            getDialogHelper().addDialog(TimerDialog.class);
        }
        final TimerDialog dialog = getDialogHelper().getDialog(TimerDialog.class);
        if (dialog != null) {
            timerDialog = dialog;
            dialog.setActionListener(new TimerActionListener() {

                @Override
                public void onTimerSet(int countdownSeconds, int type) {
                    if (viewModel != null) {
                        viewModel.setTimerType(type);
                    }

                    if (type == 0) {
                        dialog.dismissTimer();
                    }

                    onTimerSelected(countdownSeconds, type);
                }
            });
            getDialogHelper().showDialog(TimerDialog.class);

            if (timerReason == 1) {
                if (viewModel.getTimerType() == 1) {
                    setTimingText(true, getString(R.string.listen_this_chapter));
                } else {
                    setTimerText(TextUtil.formatTimeStr(pendingTimerSeconds), dialog);
                }
            }
        }
    }

    /**
     * Requires a standard list or more than one album voice, plus a book and a binder. It reports
     * the click with tagid "1" or "2" for a visible guide with that tag and "0" otherwise, then
     * opens the voice settings dialog. A non-empty online list triggers a list refresh.
     */
    public final void showVoiceListDialog(List<VoiceListInfo> albumVoiceList, List<VoiceListInfo> standardVoiceList, List<VoiceListInfo> onlineListInfo, String onlineTtsGuideTips) {
        if (standardVoiceList == null && (albumVoiceList == null || 1 >= albumVoiceList.size())) return;
        if (commonBook == null || voiceBinder == null) {
            return;
        }
        final boolean isAudio = commonBook.isAudioBook();

        HashMap<String, String> params = new HashMap<>();
        String tips = "2";
        if (newAlbumGuideImage.getVisibility() == View.VISIBLE) {
            if ("1".equals(newAlbumGuideImage.getTag())) {
                tips = "1";
            } else if (!"2".equals(newAlbumGuideImage.getTag())) {
                tips = "0";
            }
        } else {
            tips = "0";
        }
        params.put("tagid", tips);
        ClickEventReporter.reportClickWithParams("listen_voice_popup_click", params);
        if (voiceSettingsDialog == null) {
            getDialogHelper().addDialog(VoiceSettingsDialog.class);
        }
        VoiceSettingsDialog dialog = getDialogHelper().getDialog(VoiceSettingsDialog.class);
        if (dialog != null) {
            voiceSettingsDialog = dialog;
            dialog.setVoiceLists(isAudio, albumVoiceList, standardVoiceList, onlineListInfo, onlineTtsGuideTips);
            dialog.setActionListener(new VoiceSettingsDialog.VoiceItemListener() {
                // Voice types "1" and "4" are TTS voices and "3" is an album. On a text book, "1"
                // selects the voice, "4" preloads it if it is not yet downloaded and then selects
                // it, and "3" opens the album in this activity when there is a network. On an
                // audio book a network is required: "3" opens another album, while "1" or "4" sets
                // the voice on the binder and opens the relative e-book. Each switch releases the
                // binder and goes through handleNewIntent.
                @Override
                public void onItemAction(int playerType, VoiceListInfo entity) {
                    if (!isAudio) {
                        if ("1".equals(entity.getVoice_type())) {
                            selectVoice(playerType, entity);
                        } else if ("3".equals(entity.getVoice_type())) {
                            if (NetworkUtil.hasNetwork(ReaderApplicationLike.getContext())) {
                                ClickEventReporter.reportClick("listen_voice_audiobook_click");
                                voiceSettingsDialog.dismissDialog(false);
                                shelfRefreshPending = commonBook.isBookInBookshelf();
                                Intent intent = new Intent(CommonVoiceActivityV2.this, CommonVoiceActivityV2.class);
                                // The voice id serves as the album id of the new AudioBook.
                                AudioBook audioBook = new AudioBook(entity.getVoice_id(), null);
                                intent.putExtra(IVB_EXTRA, new CommonBook(audioBook));
                                voiceBinder.release();
                                handleNewIntent(intent);
                            } else {
                                SetToast.setNewToastIntShort(CommonVoiceActivityV2.this, "当前无网络，请检查网络后重试", Gravity.CENTER);
                            }
                        } else if ("4".equals(entity.getVoice_type())) {
                            if (!FreeTimeManager.getInstance().isTtsDownloaded(entity.getTts_id())) {
                                preloadVoice(entity);
                            }
                            selectVoice(playerType, entity);
                        }
                    } else if (NetworkUtil.hasNetwork(ReaderApplicationLike.getContext())) {
                        if (!"1".equals(entity.getVoice_type()) && !"4".equals(entity.getVoice_type())) {
                            if ("3".equals(entity.getVoice_type())) {
                                ClickEventReporter.reportClick("listen_voice_audiobook_click");
                                voiceSettingsDialog.dismissDialog(false);
                                shelfRefreshPending = commonBook.isBookInBookshelf();
                                Intent intent = new Intent(CommonVoiceActivityV2.this, CommonVoiceActivityV2.class);
                                AudioBook audioBook = new AudioBook(entity.getVoice_id(), null);
                                intent.putExtra(IVB_EXTRA, new CommonBook(audioBook));
                                voiceBinder.release();
                                handleNewIntent(intent);
                            }
                        } else if (voiceState != null && voiceState.getRelativeBook() != null) {
                            // 切换到关联的电子书
                            AlbumInfoEntity.RelativeKmBook tempRelativeBook = voiceState.getRelativeBook();
                            voiceSettingsDialog.dismissDialog(false);
                            if ("4".equals(entity.getVoice_type())) {
                                // The voice is set on the binder before release, with player type
                                // 3 for "4" and 1 otherwise.
                                voiceBinder.setVoice(3, entity.getVoice_id());
                                if (!FreeTimeManager.getInstance().isTtsDownloaded(entity.getTts_id())) {
                                    preloadVoice(entity);
                                }
                            } else {
                                voiceBinder.setVoice(1, entity.getVoice_id());
                            }
                            shelfRefreshPending = commonBook.isBookInBookshelf();
                            Intent intent = new Intent(CommonVoiceActivityV2.this, CommonVoiceActivityV2.class);
                            KMBook book = new KMBook();
                            book.setBookId(tempRelativeBook.getId());
                            book.setBookType(tempRelativeBook.getBook_type());
                            book.setBookImageLink(tempRelativeBook.getImage_link());
                            book.setBookAuthor(tempRelativeBook.getAuthor());
                            book.setAliasTitle(tempRelativeBook.getAlias_title());
                            book.setBookName(tempRelativeBook.getTitle());
                            intent.putExtra(IVB_EXTRA, new CommonBook(book, "0"));
                            voiceBinder.release();
                            handleNewIntent(intent);
                        }
                    } else {
                        SetToast.setNewToastIntShort(CommonVoiceActivityV2.this, "当前无网络，请检查网络后重试", Gravity.CENTER);
                    }
                }
            });
            getDialogHelper().showDialog(VoiceSettingsDialog.class);
            if (onlineListInfo != null && !onlineListInfo.isEmpty()) {
                FreeTimeManager.getInstance().refreshVoiceList();
            }
        }
    }

    /**
     * 切换音色
     */
    public final void selectVoice(final int playerType, VoiceListInfo entity) {
        // A null entry or the already chosen voice is ignored, and a binder with play info is
        // required. The session is updated before playVoice runs. Types 2 and 3 count as high
        // quality and hide the free tag; only types 1 and 3 get a label prefix.
        if (entity != null && !entity.getVoice_id().equals(selectedVoiceId)) {
            if (voiceBinder != null && voiceBinder.getPlayInfo() != null) {
                selectedVoiceId = entity.getVoice_id();
                voiceBinder.getPlayInfo().updateVoiceSession(entity.getVoice_id(), playerType);
                playVoice(playerType, selectedVoiceId);
                String playerName;
                if (playerType == 1) {
                    playerName = "标准音色·";
                } else if (playerType == 3) {
                    playerName = "臻品音色·";
                } else {
                    playerName = "";
                }
                boolean isHighQuality = playerType == 2 || playerType == 3;
                setVoiceName(playerName + entity.getVoice_name(), isHighQuality);
            }
        }
    }

    /**
     * Logs in debug builds and forwards the request to the binder when there is one.
     */
    public final void playVoice(int playerType, String selectedVoiceId) {
        if (debug) {
            LogCat.d(" ttsvoice playType = " + playerType + ", voiceId = " + selectedVoiceId + ", " + voiceBinder);
        }
        if (voiceBinder != null) {
            voiceBinder.playVoice(playerType, selectedVoiceId);
        }
    }

    /**
     * The dialog is created once. Opening is skipped while it is showing or when no book is bound.
     * The chosen speed is stored in the view model before it goes to the binder, so the label
     * shows the new speed even when the binder is not ready and the failure toast appears.
     */
    public final void showSpeedDialog() {
        if (speedDialog == null) {
            getDialogHelper().addDialog(VoiceSpeedDialog.class);
            speedDialog = getDialogHelper().getDialog(VoiceSpeedDialog.class);
        }
        if (speedDialog == null || speedDialog.isShow()) {
            return;
        }
        if (voiceState == null || voiceState.getBook() == null) {
            return;
        }
        final boolean ttsBook = voiceState != null && voiceState.getBook() != null && voiceState.getBook().isAudioBook();
        speedDialog.setIsAlbum2(ttsBook);
        if (viewModel != null) {
            if (!ttsBook) {
                speedDialog.setCurrentSpeed(viewModel.getVoiceSpeed());
            } else {
                speedDialog.setCurrentSpeed(viewModel.getPlaySpeed());
            }
        }

        speedDialog.setSpeedListener(new SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {
                if (viewModel != null) {
                    if (!ttsBook) {
                        viewModel.setVoiceSpeed(speed);
                    } else {
                        viewModel.setPlaySpeed(speed);
                    }
                }
                if (voiceBinder != null && voiceBinder.isReady()) {
                    voiceBinder.setSpeed(speed);
                } else {
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "切换语速失败");
                }
                updateSpeedText();
            }
        });
        getDialogHelper().showDialog(VoiceSpeedDialog.class);
    }

    /**
     * Drives the download progress dialog from a string. "100" closes it; "-1" stops a showing
     * download and is ignored when no dialog exists; other values show the dialog and set its
     * data. The dialog and its cancel listener are created on first use, and cancelling reopens a
     * book whose isKMBook is true through openBook.
     */
    public final void updateDownloadProgress(String progress) {
        if ("100".equals(progress)) {
            getDialogHelper().dismissDialogByType(DownloadProgressDialog.class);
            return;
        }
        DownloadProgressDialog progressDialog = getDialogHelper().getDialog(DownloadProgressDialog.class);
        if (progressDialog == null) {
            if ("-1".equals(progress)) {
                return;
            }
            getDialogHelper().addDialog(DownloadProgressDialog.class);
            progressDialog = getDialogHelper().getDialog(DownloadProgressDialog.class);
            if (progressDialog == null) {
                return;
            }
            progressDialog.setDownloadListener(new DownloadProgressDialog.DownloadActionListener() {
                @Override
                public void onCancel() {
                    if (commonBook != null && commonBook.isKMBook()) {
                        viewModel.openBook(commonBook
                                , bookPosition == null ? null : new ZLTextFixedPosition(bookPosition.paragraphIndex, bookPosition.elementIndex, bookPosition.charIndex));
                    }
                }
            });
        }

        if (progressDialog.isShow() && "-1".equals(progress)) {
            progressDialog.stopDownload();
            return;
        }
        if (!progressDialog.isShow()) {
            getDialogHelper().showDialog(DownloadProgressDialog.class);
        }
        progressDialog.setData(progress);
    }

    /**
     * Dismissing ends playback. With a binder, the service is destroyed through it; without one,
     * the service is stopped by intent and this activity finishes.
     */
    public final void showNoCopyrightDialog(int type) {
        if (noCopyrightDialog == null) {
            getDialogHelper().addDialog(NoCopyrightDialog.class);
        }
        NoCopyrightDialog dialog = getDialogHelper().getDialog(NoCopyrightDialog.class);
        if (dialog != null) {
            noCopyrightDialog = dialog;
            dialog.setTypeAndListener(type, new NoCopyrightDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    if (voiceBinder != null) {
                        voiceBinder.destroyService();
                    } else {
                        try {
                            Intent intent = new Intent("com.km.VoiceService").setPackage(packageName);
                            stopService(intent);
                        } catch (Exception e) {
                        }
                        CommonVoiceActivityV2.this.finish();
                    }
                }
            });
            getDialogHelper().showDialog(NoCopyrightDialog.class);
        }
    }

    /**
     * Creates the dialog once, and shows it unless it is already showing or no state is bound. A
     * successful download re-runs onPlayInfoChanged with player type 1; a failure or cancel shows
     * the matching toast.
     */
    public final void showDownloadDialog() {
        if (offlineDownloadDialog == null) {
            getDialogHelper().addDialog(OfflineDownloadDialog.class);
            offlineDownloadDialog = getDialogHelper().getDialog(OfflineDownloadDialog.class);
        }
        if (voiceState == null || offlineDownloadDialog == null || offlineDownloadDialog.isShow()) {
            return;
        }

        getDialogHelper().showDialog(OfflineDownloadDialog.class);
        offlineDownloadDialog.setResultListener(new OfflineDownloadDialog.DownloadResultListener() {
            @Override
            public void onResult(boolean result, boolean hasCancelled) {
                if (voiceState.getBook() == null) {
                    return;
                }
                if (result) {
                    onPlayInfoChanged(1, voiceState);
                } else {
                    notifyLoadStatus(2);
                    if (hasCancelled) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "下载取消，无法开启听书模式");
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "下载失败，无法开启听书模式");
                    }
                }
            }
        });
    }

    /**
     * Skip used by the 15-second buttons for audio books. Progress is read before
     * ensureServiceReady, which may rebind and drop the skip.
     */
    public final void seekRelative(int second) {
        int progress = seekBar.getProgress();
        if (ensureServiceReady()) {
            // Positive progress moves by second * 1000; for example, 42000 with +15 gives 57000.
            // A target below 0 is sent as 0. At 0, both the bar and the service are set to 0.
            if (progress > 0) {
                long target = Math.max(0L, progress + second * 1000L);
                voiceBinder.setTimer(target);
                seekBar.setProgress(target);
            } else {
                voiceBinder.setTimer(0L);
                seekBar.setProgress(0L);
            }
        }
    }

    /**
     * The previous-chapter button is disabled when the binder reports play finished, and the
     * next-chapter button while the binder is loading.
     */
    public final void updateSkipButtons() {
        if (voiceBinder == null) {
            return;
        }
        if (voiceBinder.isPlayFinished()) {
            forwardChapterButton.setImageResource(R.drawable.listen_icon_last_disabled);
            forwardChapterButton.setEnabled(false);
        } else {
            forwardChapterButton.setImageResource(R.drawable.listen_icon_last_normal);
            forwardChapterButton.setEnabled(true);
        }

        if (voiceBinder.isLoading()) {
            nextChapterButton.setImageResource(R.drawable.listen_icon_next_disabled);
            nextChapterButton.setEnabled(false);
        } else {
            nextChapterButton.setImageResource(R.drawable.listen_icon_next_normal);
            nextChapterButton.setEnabled(true);
        }
    }

    /**
     * Requests the reward config from the binder. With showNoAd it goes to the no-ad dialog,
     * otherwise to showUnlockFlow with needDialog; only the success callback is handled.
     */
    public final void fetchRewardConfig(final boolean showNoAd, final boolean needDialog) {
        if (voiceBinder == null) {
            return;
        }
        voiceBinder.requestConfig(new BooleanCallback<HashMap<String, String>>() {
            @Override
            public void onTaskSuccess(HashMap<String, String> dataSource) {
                if (showNoAd) {
                    onNoAdConfigs(dataSource);
                } else {
                    showUnlockFlow(needDialog, dataSource);
                }
            }
        });
    }

    /**
     * Stores the loaded extra field, labels it "book chapter name,index", and passes it to the ad
     * manager. Errors caused by null parts are ignored.
     */
    public final void loadExtraField(final VoiceState entity) {
        viewModel.loadBaiduExtraField(new TaskCallback<BaiduExtraFieldBridgeEntity>() {
            @Override
            public void onTaskSuccess(BaiduExtraFieldBridgeEntity data) {
                baiduExtra = data;
                try {
                    baiduExtra.setPage_ctnts_l1(entity.getBook().getBookChapterName() + "," + entity.getChapterList().indexOf(entity.getChapter()));
                    if (voiceAdManager != null) {
                        voiceAdManager.updateVoiceBaiDuFileEntity(baiduExtra);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onTaskFail(BaiduExtraFieldBridgeEntity data, int code) {
            }
        });
    }

    public final void onNoAdConfigs(@NonNull final HashMap<String, String> configs) {
        showNoAdDialog(configs);
    }

    /**
     * Applies a reward video result. Offline, the unlock count becomes the play count and playAd
     * is called. Online, the free window end is lastSeen + freeMinutes × 60000: a past end
     * restarts the window from now, otherwise lastSeen moves to that end. Example: lastSeen
     * 1,000,000 with 30 minutes gives 2,800,000, so at now 2,000,000 lastSeen becomes 2,800,000.
     * In the other mode lastSeen becomes now. Code 0 also shows the reward dialog.
     */
    public final void onRewardResult(int code, @NonNull HashMap<String, String> configs) {
        if (voiceState != null && voiceBinder != null) {
            if (voiceState.isOfflineMode()) {
                voiceBinder.setPlayCount(voiceBinder.getAlbumUnlockCount(configs));
                voiceBinder.playAd();
            } else {
                if (voiceState.isOnlineMode()) {
                    long lastSeen = FreeTimeManager.getInstance().getLastSeenTime() + FreeTimeManager.getInstance().getFreeMinutes() * 60 * 1000;
                    if (lastSeen < System.currentTimeMillis()) {
                        FreeTimeManager.getInstance().setLastSeenTime(System.currentTimeMillis());
                    } else {
                        FreeTimeManager.getInstance().setLastSeenTime(lastSeen);
                    }
                    voiceBinder.resetPlay();
                    LogCat.d("alex-->last seen time after video: " + FreeTimeManager.getInstance().getLastSeenTime());
                    voiceBinder.playAd();
                    if (code == 0) {
                        freeTimeWidget.addWatchRecord();
                    }
                    long time = voiceBinder.getRemainingTime();
                    freeTimeWidget.setRemainingTime(time);
                    freeTimeWidget.updateWatchVideoView(time, voiceBinder.isAutoPay());
                } else {
                    long lastSeen = System.currentTimeMillis();
                    FreeTimeManager.getInstance().setLastSeenTime(lastSeen);
                    voiceBinder.playAd();
                    if (code == 0) {
                        voiceBinder.resetPlay();
                    } else if (code == 1) {
                        ClickEventReporter.reportClick("reader_navibar_listen_nofilltwice");
                    }
                }
                if (code == 0) {
                    voiceBinder.showRewardDialog(getDialogHelper(), rewardDialog, configs);
                }
            }
        }
    }

    /**
     * Plays a reward video with scene 4, pausing the player first when online and isPreparing() is
     * true. Error -3 is passed on as a reward with code -3 after a toast. Error -2 calls playAd
     * again for online books. Other errors toast the message or a network error. On success, the
     * reward info is merged into the config before onRewardResult.
     */
    public final void playRewardVideo(@NonNull final HashMap<String, String> a) {
        if (voiceBinder == null) {
            return;
        }
        if (voiceState != null && voiceState.isOnlineMode() && voiceBinder.isPreparing()) {
            voiceBinder.pause();
        }
        BridgeManager.getADService().playRewardVideoNew(this, 4, new IRewardVideoListener() {
            @Override
            public void onError(int error, String message) {
                if (error == -3) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(R.string.book_detail_no_ad_twice_voice));
                    onRewardResult(error, a);
                } else if (error == -2) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getResources().getString(R.string.ad_play_reward_video_stop));
                    if (voiceState != null && voiceState.isOnlineMode() && voiceBinder != null) {
                        voiceBinder.playAd();
                    }
                } else if (NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), message);
                } else {
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(),
                            ReaderApplicationLike.getContext().getString(R.string.net_connect_error_retry));
                }
            }

            @Override
            public void onSuccess(int amount, HashMap<String, String> rewardInfo) {
                if (TextUtil.isNotEmpty(rewardInfo)) {
                    a.putAll(rewardInfo);
                }
                onRewardResult(amount, a);
            }
        });
    }

    /**
     * Reward video with scene 5 for the free-time dialog; its callbacks do nothing once the
     * activity is finishing. Error -3 and success both grant the unlock count as retries, call
     * playAd and update the dialogs' playing flag.
     */
    public final void playRewardVideoForFree(@NonNull final HashMap<String, String> a) {
        BridgeManager.getADService().playRewardVideoNew(this, 5, new IRewardVideoListener() {
            @Override
            public void onError(int error, String message) {
                if (isFinishing()) {
                    return;
                }
                if (error == -3) {
                    if (voiceBinder != null) {
                        int unLockCounts = voiceBinder.getVoiceUnlockCount(a);
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.player_lucky_no_ad, unLockCounts));
                        voiceBinder.setRetryCount(unLockCounts);
                        voiceBinder.playAd();
                        setDialogPlaying(voiceBinder.isPreparing());
                    }
                } else if (error == -2) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getResources().getString(R.string.ad_play_reward_video_stop));
                } else if (NetworkUtil.isNetworkAvailable()) {
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), message);
                } else {
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), ReaderApplicationLike.getContext().getString(R.string.net_connect_error_retry));
                }
            }

            @Override
            public void onSuccess(int amount, HashMap<String, String> rewardInfo) {
                if (isFinishing()) {
                    return;
                }
                if (amount == 1) {
                    ClickEventReporter.reportClick("reader_navibar_listen_nofilltwice");
                }
                if (voiceBinder != null) {
                    voiceBinder.setRetryCount(voiceBinder.getVoiceUnlockCount(a));
                    voiceBinder.playAd();
                    setDialogPlaying(voiceBinder.isPreparing());
                }
            }
        });
    }

    /**
     * Acts only in offline mode. It is skipped while the free-time dialog is showing or when the
     * binder has no free listening time.
     */
    public final void showNoAdTips() {
        if (voiceState != null && voiceState.isOfflineMode()) {
            if (freeTimeDialog != null && freeTimeDialog.isShow()) return;
            if (voiceBinder != null && !voiceBinder.hasFreeListenTime()) return;
            getDialogHelper().addDialog(NoAdTipsDialog.class);
            NoAdTipsDialog allowedVoiceTipsDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
            if (allowedVoiceTipsDialog == null) {
                return;
            }
            getDialogHelper().showDialog(NoAdTipsDialog.class);
        }
    }

    /**
     * Applies a timer choice after voiceBinder.cancel(). Type 0 clears the label and calls
     * continuePlay(true). Type 1 shows the chapter-end text and calls continuePlay(false). Other
     * types call continuePlay(true) and setCountDown; for example, 3 with 1800 passes 1800. Type 6
     * with 0 seconds also clears the label. A TimerDialog must exist.
     */
    public final void onTimerSelected(int countdownSeconds, int remindType) {
        TimerDialog dialog = getDialogHelper().getDialog(TimerDialog.class);
        if (dialog == null) {
            return;
        }
        pendingTimerSeconds = countdownSeconds;
        if (voiceBinder != null) {
            // The running sleep timer is cancelled before the new mode is applied.
            voiceBinder.cancel();
        }
        if (remindType == 0) {
            setTimerText(null, dialog);
            if (voiceBinder != null) {
                voiceBinder.continuePlay(true);
            }
            return;
        }
        if (remindType == 1) {
            String chapterTimeRemindText = getString(R.string.listen_this_chapter);
            setTimingText(true, chapterTimeRemindText);
            dialog.setTimerText(chapterTimeRemindText);
            if (voiceBinder != null) {
                voiceBinder.continuePlay(false);
            }
            return;
        }
        if (remindType == 6 && countdownSeconds == 0) {
            setTimerText(null, dialog);
        }
        if (voiceBinder != null) {
            voiceBinder.continuePlay(true);
        }
        if (voiceBinder != null) {
            voiceBinder.setCountDown(countdownSeconds);
        }
    }

    /**
     * Refreshes the TTS selection, then requires a non-empty voice list and an offline voice URL.
     * If the voice is ready it returns true; otherwise it opens the download dialog and returns
     * false. A missing list or URL shows a toast and returns false.
     */
    public boolean checkVoiceReady() {
        if (voiceState != null) {
            FreeTimeManager.getInstance().updateTtsSelection(voiceState.getTtsListInfos(), viewModel.getOfflineVoiceUrl());
        }
        if (FreeTimeManager.getInstance().getVoiceList().size() != 0 && !TextUtils.isEmpty(viewModel.getOfflineVoiceUrl())) {
            if (FreeTimeManager.getInstance().isVoiceReady()) {
                return true;
            }
            showDownloadDialog();
            return false;
        }
        SetToast.setToastStrLong(this.getApplicationContext(), "标准版初始化失败，请重启App后使用");
        return false;
    }

    /**
     * Downloads a voice's TTS data. On success, if player type 1 is active and the current album
     * voice is this voice, the binder switches to its tts id.
     */
    public final void preloadVoice(final VoiceListInfo voice) {
        viewModel.downloadVoice(voice.getTts_id(), false).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {
                if (aBoolean && !isFinishing() && voiceBinder != null && 1 == FreeTimeManager.getInstance().getPlayerType()) {
                    VoiceListInfo info = FreeTimeManager.findVoiceById(FreeTimeManager.getInstance().getAlbumVoices(),
                            FreeTimeManager.getInstance().getCurrentVoiceId());
                    if (info != null && voice.getVoice_id().equals(info.getVoice_id())) {
                        voiceBinder.selectVoice(voice.getTts_id());
                    }
                }
            }
        });
    }
}

/*
 * Runs the full-screen listen-to-book player. It reads a book from the launch intent, starts and
 * binds a voice service, and mirrors that service's state into play controls, a seek bar, a
 * chapter count, a timer label and several dialogs. Two streams drive the views: the view model's
 * live data (book, error, play state, play info), which onLoadData triggers, and a callback
 * registered with the bound service, which pushes playback status, chapter changes, countdown
 * ticks and errors. User actions flow through one shared click listener and the dialog listeners
 * back into the service binder. Most methods do nothing while playerService is null.
 */
package com.torlebex.qmreader.voice.view;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderEventBusManager;
import com.torlebex.qmreader.ReaderPageRouter;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.voice.entity.BookPosition;
import com.torlebex.qmreader.voice.view.adapter.ChapterListAdapter;
import com.torlebex.qmreader.voice.viewmodel.VoiceViewModel;
import com.torlebex.qmreader.voice.widget.KMBookVoiceTitleBar;
import com.torlebex.qmreader.voice.widget.VoiceDragProgressNestedScrollView;
import com.torlebex.qmreader.voice.widget.VoiceSeekBar;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.IAdViewStatusBridge;
import com.torlebex.qmreader.bridge.ad.IVoiceAdManagerBridge;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.rom.RomUtil;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdManagerProvider;
import unnamed.AdPlayCallback;
import unnamed.ResultCallback;
import unnamed.AppContext;
import unnamed.PlayState;
import unnamed.ChapterListDialog2;
import unnamed.ClickFilter;
import unnamed.OfflineDownloadDialog;
import unnamed.NoCopyrightDialog;
import unnamed.NetworkUtil;
import unnamed.StatusCodes;
import unnamed.ReaderViewCallback;
import unnamed.VoicePlayerCallback;
import unnamed.VoiceState;
import unnamed.PlayerFreeTimeDialog;
import com.torlebex.qmreader.ReaderUtil;
import unnamed.SpeedChangeListener;
import unnamed.VoiceSpeedDialog;
import unnamed.EventTracker;
import unnamed.TaskCallback;
import unnamed.TimerDialog;
import unnamed.TimerActionListener;
import unnamed.VoiceStatusManager;
import unnamed.FreeTimeManager;
import unnamed.NetworkTipsDialog;
import unnamed.SelectedVoice;
import unnamed.VoiceSettingsDialog;
import unnamed.VoiceBinder;
import unnamed.VoiceSentenceWrapper;
import unnamed.NoAdTipsDialog;

/**
 * The router annotation lets other screens open this activity by the host and path shown. The
 * class is split into view wiring (initView, createSuccessView), service wiring (startService,
 * serviceConnection), view-model observers and the dialog helpers further down.
 */
@NBSInstrumented
@RouterUri(host = "reader", path = {"/reading-voice"})
public class VoiceActivity extends BaseQMReaderActivity {
// Besides logging, this tag is the prefix of the key used to register the service callback in
// onServiceConnected and to remove it in onDestroy. Both sites must build the key the same way.
public static final String LOG_TAG = "VoiceActivity-->zhangsan";
// Read once in the constructor. It only gates the verbose connection and voice-selection logs.
public boolean debugEnabled;

public static final String EXTRA_VOICE_ACTION = "INTENT_VOICE_ACTION";
public static final String EXTRA_VOICE_SOURCE = "VOICE_SOURCE";
// parseIntent accepts this extra only when it deserialises to a CommonBook. Any other value counts
// as no book.
public static final String EXTRA_BOOK = "IVB";
// Optional parcelable start position. When present, onLoadData opens the book there, and
// onBookLoaded and handleNewBook switch chapters at that exact paragraph, element and character
// instead of the chapter start.
public static final String EXTRA_VOICE_POSITION = "VOICE_POSITION";
// Assigned by parseIntent when the intent carries no book but the screen still proceeds, for
// example after a restore.
public static final String ACTION_OPEN_VOICE = "OPEN_VOICE";
// When playAction equals this value, onBookLoaded and handleNewBook never move the service to the
// intent's chapter. Playback continues where the service already is.
public static final String ACTION_OPEN_VOICE_MAY_REMAIN_PROGRESS = "OPEN_VOICE_MAY_REMAIN_PROGRESS";

// Set only by parseIntent. Null means no explicit start position, which leads onLoadData to pass a
// null position to the view model.
public BookPosition bookPosition;

public VoiceDragProgressNestedScrollView nestedScrollView;
public KMBookShadowImageView bookIconView;
public TextView bookTitleView;

public VoiceSeekBar seekBar;
public TextView dragTimeView;
public ImageView timerImage;
public TextView timingView;
public TextView totalChapterView;
public TextView speedView;
public ImageView forwardChapterView;
public ImageView playButton;
public ImageView nextChapterView;
public ProgressBar loadingProgress;
public TextView shelfView;
public TextView voiceTypeView;
public ImageView freeTagIcon;
public ConstraintLayout changerVoiceLayout;
public LinearLayout timerLayout;
public LinearLayout chapterLayout;
public LinearLayout bookLayout;
public FrameLayout topAdContainer;
public FrameLayout bottomAdContainer;

public CommonBook book;
// The VoiceState most recently delivered by the view model. bindPlayInfo replaces it and moves the
// chapter-list observer to the new instance.
public VoiceState playInfo;
// Null until onServiceConnected runs and null again after a disconnect. Almost every method guards
// on it and otherwise silently skips its work.
public VoiceBinder playerService;
// Holds the result of bindService from the last startService call. onServiceDisconnected clears
// it.
public boolean serviceBound;
// Copied from the intent extra when a book is present, otherwise set to ACTION_OPEN_VOICE. It
// controls whether chapter switching is skipped on load.
public String playAction;
public String voiceSource;

public int pendingType;
// Last coordinate seen by the swipe-back intercept. The next MOVE event subtracts it to get a
// movement delta.
public float touchY;

// Remaining countdown seconds. The constructor and onLayoutChanged set it to -2 when no timer is
// running. Countdown ticks (onChapterSelected) and applyTimer overwrite it, and showTimerDialog
// formats it for the dialog.
public long timerSeconds;

public VoiceViewModel viewModel;
public VoiceSettingsDialog voiceListDialog;
public VoiceSpeedDialog speedDialog;
public TimerDialog timerDialog;
public ChapterListDialog2 chapterListDialog;
public OfflineDownloadDialog downloadDialog;
public PlayerFreeTimeDialog rewardDialog;
public NetworkTipsDialog errorDialog;
public NoCopyrightDialog exitDialog;

public List<VoiceListInfo> voiceList;
public String packageName;
public NBSTraceUnit nbsTraceUnit;
// Id of the voice last picked in the voice list. playVoice compares each tap against it to tell a
// re-tap of the current voice from a real switch.
public String voiceId = "";
// Set true by onBookLoaded when the service already holds this book's state, and reset false on
// each new connection. While true, applyPlayInfo pushes play info to the service only if the
// service is not ready.
public boolean loadingPlayInfo = false;
// The list shown in the chapter dialog. Any leading COVER entry is dropped. It is null until
// updateChapterCount first sees a non-empty list, which keeps showChapterListDialog from opening
// before then.
public List<CommonChapter> chapters;
// Copied from VoiceState.isOver() in applyPlayInfo and handed unchanged to the chapter dialog.
public boolean chaptersFlag;
// Null until loadBaiduExtraField succeeds in applyPlayInfo. Each later chapter load rewrites its
// page field as "chapter name,index" and forwards it to the ad controller.
public BaiduExtraFieldBridgeEntity extraFieldEntity;
// Created in createSuccessView only when a book is known, so every use checks it for null.
public IVoiceAdManagerBridge adController;
// Built lazily by getClickListener. All buttons in initView share this one instance and dispatch
// on the view id.
public View.OnClickListener clickListener;

// timerSeconds starts at -2, the same "no timer" value onLayoutChanged restores.
public VoiceActivity() {
    this.debugEnabled = AppContext.isDebug();
    this.serviceBound = false;
    this.timerSeconds = -2L;
}

// Starts the service through an implicit action pinned to this package, as a foreground service on
// API 26 and later, then binds with BIND_AUTO_CREATE so onServiceConnected receives the binder.
// Any exception is printed and skips the bind. It is called from inject, onNewIntent and
// isVoiceReady, so repeated calls while the service is already running must be harmless to it.
private void startService() {
    try {
        Intent service = new Intent("com.km.VoiceService")
                .setPackage(getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(service);
        } else {
            startService(service);
        }
        serviceBound = bindService(service, serviceConnection, BIND_AUTO_CREATE);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

// The binder is cast straight to VoiceBinder, so this only works when the service runs in
// the same process.
public ServiceConnection serviceConnection = new ServiceConnection() {
    // Resets loadingPlayInfo, hands the binder to the view model, then either adopts the service's
    // state or starts over. Example: the service still plays book A and this screen opened for
    // book B, so the ids differ, clearVoice drops A and onLoadData requests B. With the same id,
    // onBookLoaded reuses the live state without reloading.
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (debugEnabled) {
            Log.d(LOG_TAG, "onServiceConnected -- > ");
        }
        loadingPlayInfo = false;
        playerService = (VoiceBinder) service;
        viewModel.attachVoiceBinder(playerService);
        VoiceState ct = playerService.getPlayInfo();
        if (ct != null && ct.getBook() != null) {
            String voiceBookId = ct.getBook().getBookId();
            if (book.getBookId().equals(voiceBookId)) {
                onBookLoaded(book, ct);
            } else {
                playerService.clearVoice();
                onLoadData();
            }
        } else {
            onLoadData();
        }

        // Seeds the progress bar and play button from the service right away, so the screen is
        // correct before the first callback fires.
        VoiceSentenceWrapper sentence = playerService.getVoiceInfo();
        updateProgressBar(sentence);

        // updatePlayButton treats 1 as playing (pause icon, bar advancing) and 0 as stopped (play
        // icon). isPreparing therefore selects the playing look here.
        if (playerService.isPreparing()) {
            updatePlayButton(1);
        } else {
            updatePlayButton(0);
        }

        // Registers the callback that keeps the screen in sync with the service. The key ends with
        // this instance's hashCode and is removed with the same key in onDestroy, so a stale
        // activity's callback can be taken off without touching another's.
        playerService.addPlayerCallback(LOG_TAG + VoiceActivity.this.hashCode(), new VoicePlayerCallback() {

            @Override
            public void onReaderStatus(int state) {
                updatePlayButton(state);
            }

            // Runs for each chapter the service loads. It shows the chapter name as the title,
            // highlights that chapter if the chapter dialog is open, refreshes the previous and
            // next buttons, then updates the ad extra field. It always returns false.
            @Override
            public boolean isChapterLoaded(CommonChapter chapter) {
                if (chapter != null && TextUtil.isNotEmpty(chapter.getChapterName())) {
                    bookTitleView.setText(chapter.getChapterName());
                    if (getDialogHelper().isDialogShow(ChapterListDialog2.class)) {
                        ChapterListDialog2 dialog = getDialogHelper().getDialog(ChapterListDialog2.class);
                        if (dialog != null) {
                            dialog.setCurrentChapter(chapter.getChapterId());
                        }
                    }
                }

                updateNavButtons();

                try {
                    // The index comes from playInfo's chapter list. Example: a chapter named "Ch3"
                    // at position 2 gives "Ch3,2", and a chapter missing from the list gives index
                    // -1. Failures here, including a null extraFieldEntity before the view model
                    // has supplied it, are swallowed by the catch.
                    extraFieldEntity.setPage_ctnts_l1(chapter.getChapterName() + "," + playInfo.getChapterList().indexOf(chapter));
                    if (adController != null) {
                        adController.updateVoiceBaiDuFileEntity(extraFieldEntity);
                    }
                } catch (Exception e) {

                }

                return false;
            }

            // Closes the reward and error dialogs if either is showing, leaving any other dialog
            // alone.
            @Override
            public void onHide() {
                if (rewardDialog != null && rewardDialog.isShow()) {
                    rewardDialog.dismissDialog();
                }
                if (errorDialog != null && errorDialog.isShow()) {
                    errorDialog.dismissDialog();
                }
            }

            // onShow maps to the playing look and onRefresh (below) to the stopped look, both
            // through onReaderStatus.
            @Override
            public void onShow() {
                onReaderStatus(1);
            }

            @Override
            public void onProgressChanged(long current, long total) {

            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void onRefresh() {
                onReaderStatus(0);
            }

            // Restarts the bar's automatic advance only when it is not already running and a
            // chapter length is known (max above 0), so a page turn after resetProgress leaves the
            // bar idle.
            @Override
            public void onPageChanged(int type) {
                if (!seekBar.isPlaying() && seekBar.getMax() > 0) {
                    seekBar.startAutoProgress();
                }
            }

            // Only completeCode 2 is handled. It clears the voice-list selection state, sets timer
            // type 0, blanks the timer label and fills the bar to its maximum.
            @Override
            public void onModeChanged(int completeCode) {
                if (completeCode == 2) {
                    updateVoiceListStatus(playerService.getPlayState(), "", false);
                    if (viewModel != null) {
                        viewModel.setTimerType(0);
                    }
                    TimerDialog dialog = getDialogHelper().getDialog(TimerDialog.class);
                    updateTimerDisplay("", dialog);
                    seekBar.setProgress(seekBar.getMax());
                }
            }

            @Override
            public void onChapterLoaded(VoiceSentenceWrapper voiceSentenceWrapper) {
                if (voiceSentenceWrapper != null && errorDialog != null && errorDialog.isShow()) {
                    errorDialog.dismissDialog();
                }
                updateProgressBar(voiceSentenceWrapper);
                seekBar.startAutoProgress();
                seekBar.setTouchEnable(true);
            }

            @Override
            public void onBookChanged(long progress) {
                if (playerService != null) {
                    updateNavButtons();
                    updateVoiceName(1, playerService.getVoiceId());
                    updateSpeedText();
                }
            }

            // Ends any timer: sets type 0, clears the label and returns timerSeconds to -2. Only
            // for codes 4 and 2 is the bar also filled to its maximum.
            @Override
            public void onLayoutChanged(int speed) {
                TimerDialog dialog = getDialogHelper().getDialog(TimerDialog.class);
                if (viewModel != null) {
                    viewModel.setTimerType(0);
                }
                updateTimerDisplay("", dialog);
                timerSeconds = -2L;
                if (speed == 4 || speed == 2) {
                    seekBar.setProgress(seekBar.getMax());
                }
            }

            // Countdown tick. It stores the remaining seconds so showTimerDialog can show them
            // later, and writes the formatted time to both the dialog and the timer label.
            @Override
            public void onChapterSelected(long left) {
                timerSeconds = left;
                TimerDialog dialog = getDialogHelper().getDialog(TimerDialog.class);
                updateTimerDisplay(TextUtil.formatTimeStr(left), dialog);
            }

            // Every error first switches the button to the stopped look. Code 10 asks for a reward
            // video, 11 shows an engine-error toast with the numeric code, 12 and 13 open the
            // network tips dialog (types 6 and 5) and zero the bar, and any other code toasts the
            // error message.
            @Override
            public void onErrorReported(ReaderViewCallback.ReaderError playerError) {
                if (playerError == null) {
                    return;
                }
                onReaderStatus(0);
                switch (playerError.getCode()) {
                    case 10:
                        requestRewardVideo(false);
                        break;
                    case 11:
                        SetToast.setToastStrLong(AppContext.getContext(), "听书引擎异常，请重试或重启APP: " + playerError.getErrorCode());
                        break;
                    case 12:
                        showErrorDialog(6, playerError.getErrorCode());
                        resetProgress();
                        break;
                    case 13:
                        showErrorDialog(5, playerError.getErrorCode());
                        resetProgress();
                        break;
                    default:
                        SetToast.setToastStrLong(VoiceActivity.this, playerError.getMessage());
                        break;
                }
            }
        });

    }

    // Only clears the handle and the bound flag. The callback registered above is not removed
    // here, and later taps go through isVoiceReady, which calls startService again.
    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (debugEnabled) {
            Log.e(LOG_TAG, "onServiceDisconnected ...");
        }
        playerService = null;
        serviceBound = false;
    }
};

// Max 0 doubles as a "no chapter length" flag. onPageChanged will not restart auto progress and
// the seek listener will not send seeks until updateProgressBar sets a real length.
public final void resetProgress() {
    seekBar.setMax(0L);
    seekBar.setProgress(0L);
    seekBar.setTimeMax(0L);
    seekBar.stopAutoProgress();
}

// Null input or a chapter time of 0 keeps the current bar values. For example, a sentence wrapper
// without timing during loading leaves the last chapter's bar in place.
public final void updateProgressBar(VoiceSentenceWrapper sentence) {
    if (sentence != null && sentence.getChapterTime() > 0) {
        seekBar.setMax(sentence.getChapterTime());
        seekBar.setProgress(sentence.getSliceCount());
        seekBar.setTimeMax(sentence.getSliceIndex());
    }
}

// Wires the four view-model streams to views, all scoped to this activity's lifecycle. inject
// calls it after viewModel exists and after the service start request. The observers fire whenever
// onLoadData or onBookLoaded publishes new values.
public final void observeViewModel() {
    // A book update replaces the activity's book reference and syncs the bookshelf button from
    // that book's flag.
    viewModel.getBookLiveData().observe(this, new Observer<CommonBook>() {
        @Override
        public void onChanged(CommonBook kmBook) {
            if (kmBook == null) {
                return;
            }
            book = kmBook;
            updateShelfButton(kmBook.isBookInBookshelf());
        }
    });
    // Every error removes the loading overlay and sets load status 2 before mapping the code. 1
    // and 4 open the network tips dialog (types 3 and 4), 2 and 3 open the exit dialog (reasons 1
    // and 2), and other codes only end loading.
    viewModel.getErrorLiveData().observe(this, new Observer<StatusCodes.ResponseResult>() {
        @Override
        public void onChanged(StatusCodes.ResponseResult bookError) {
            if (LoadingViewManager.hasLoadingView()) {
                LoadingViewManager.removeLoadingView();
            }
            notifyLoadStatus(2);
            if (bookError != null) {
                switch (bookError.getCode()) {
                    case 1:
                        showErrorDialog(3, bookError.getErrorCode());
                        break;
                    case 2:
                        showExitDialog(1);
                        break;
                    case 3:
                        showExitDialog(2);
                        break;
                    case 4:
                        showErrorDialog(4, bookError.getErrorCode());
                        break;
                    default:
                        break;
                }
            }
        }
    });
    // Sets the cover when a URL is present. The title prefers the book's chapter name and falls
    // back to the book name, and it is made visible only when one of them is non-empty. The
    // chapter count then comes from the pair's chapter list.
    viewModel.getPlayStateLiveData().observe(this, new Observer<PlayState>() {
        @Override
        public void onChanged(PlayState bookInfoPair) {
            if (bookInfoPair == null) {
                return;
            }
            if (bookInfoPair.getBook() != null) {
                String bookIconUrl = bookInfoPair.getBook().getImageUrl();
                List<CommonChapter> chapters = bookInfoPair.getChapterList();
                if (TextUtil.isNotEmpty(bookIconUrl)) {
                    bookIconView.setImageURI(bookInfoPair.getBook().getImageUrl());
                }
                String bookTitle = bookInfoPair.getBook().getBookChapterName();
                if (TextUtil.isEmpty(bookTitle)) {
                    bookTitle = bookInfoPair.getBook().getBookName();
                }
                if (TextUtil.isNotEmpty(bookTitle)) {
                    bookTitleView.setText(bookTitle);
                    bookTitleView.setVisibility(View.VISIBLE);
                }
                updateChapterCount(chapters);
            }

        }
    });
    // entity must be non-null: bindPlayInfo and getSession dereference it directly.
    viewModel.getPlayInfoUpdateLiveData().observe(this, new Observer<VoiceState>() {
        @Override
        public void onChanged(VoiceState entity) {
            if (LoadingViewManager.hasLoadingView()) {
                LoadingViewManager.removeLoadingView();
            }
            notifyLoadStatus(2);
            bindPlayInfo(entity);
            // When the voice is ready, play info goes straight to the service. Otherwise the
            // offline download dialog opens, and its success path calls applyPlayInfo with the
            // same playInfo stored by bindPlayInfo just above.
            if (FreeTimeManager.getInstance().isVoiceReady()) {
                applyPlayInfo(1, entity);
            } else {
                showDownloadDialog();
            }
            SelectedVoice voice = entity.getSession();
            if (voice != null) {
                String voiceName = FreeTimeManager.getInstance().getVoiceName(entity.getTtsListInfos(), voice.getVoiceId());
                updateVoiceNameView(voiceName, false);
            }
        }
    });
}

// Removes the observers on the previous VoiceState first, so repeated deliveries from onBookLoaded
// leave exactly one chapter-list observer active.
public final void bindPlayInfo(VoiceState entity) {
    if (playInfo != null) {
        playInfo.getChapterLiveData().removeObservers(this);
    }
    playInfo = entity;
    playInfo.getChapterLiveData().observe(this, new Observer<List<CommonChapter>>() {
        @Override
        public void onChanged(List<CommonChapter> commonChapters) {
            updateChapterCount(commonChapters);
        }
    });
}

// Example: chapters [COVER, c1, c2] give chapters = [c1, c2] and the label "共2章". A type "1" book
// with at most one entry gets the generic label and an empty list. A null or empty input only
// resets the label and leaves chapters as it was.
public final void updateChapterCount(List<CommonChapter> commonChapters) {
    if (TextUtil.isNotEmpty(commonChapters)) {
        if (TextUtils.equals("1", commonChapters.get(0).getBookType()) && commonChapters.size() <= 1) {
            totalChapterView.setText(R.string.reader_voice_chapter_list);
            chapters = new ArrayList<>();
        } else {
            if (TextUtils.equals("COVER", commonChapters.get(0).getChapterId())) {
                chapters = new ArrayList<>(commonChapters.subList(1, commonChapters.size()));
            } else {
                chapters = new ArrayList<>(commonChapters);
            }
            totalChapterView.setText(String.format(Locale.CHINA, "共%d章", chapters.size()));
        }
    } else {
        totalChapterView.setText(R.string.reader_voice_chapter_list);
    }
}

// Needs the binder because the dialog is set up with it, so without a service nothing shows. The
// errorDialog field only decides whether addDialog is needed; the instance is always fetched again
// from the dialog helper.
public final void showErrorDialog(int type, Integer code) {
    if (playerService == null) {
        return;
    }
    if (errorDialog == null) {
        getDialogHelper().addDialog(NetworkTipsDialog.class);
    }
    NetworkTipsDialog dialog = getDialogHelper().getDialog(NetworkTipsDialog.class);
    if (dialog != null) {
        this.errorDialog = dialog;
        errorDialog.setup(playerService, type, code, new NetworkTipsDialog.TipsActionListener() {
            private Intent settingsIntent;

            @Override
            public void onPlay() {
                if (playerService != null) {
                    playerService.clearPlayList();
                }
            }

            @Override
            public void onAllow(boolean always, boolean cancel) {
                // Resumes through playAd only for audio books and only when the user did not
                // cancel.
                if (book != null && book.isAudioBook() && !cancel && playerService != null) {
                    playerService.playAd();
                }
            }

            @Override
            public void onClose() {
                if (playerService != null) {
                    playerService.cancel();
                }
            }

            @Override
            public void onPlayTts() {
                // Prefers the saved voice id. If none is saved, it recomputes the TTS selection
                // from playInfo and the offline voice URL and tries again, closing the voice list
                // on success, or toasts that no low-quality voice exists. prepareStandardVoice
                // must pass first, which may open the download dialog instead.
                if (playerService != null && prepareStandardVoice()) {
                    String voiceID = FreeTimeManager.getInstance().getSavedVoiceId();
                    if (!TextUtils.isEmpty(voiceID)) {
                        playVoiceById(1, voiceID);
                    } else {
                        FreeTimeManager.getInstance().updateTtsSelection(playInfo.getTtsListInfos(), viewModel.getOfflineVoiceUrl());
                        voiceID = FreeTimeManager.getInstance().getSavedVoiceId();
                        if (!TextUtils.isEmpty(voiceID)) {
                            playVoiceById(1, voiceID);
                            if (voiceListDialog != null) {
                                voiceListDialog.dismissDialog();
                            }
                        } else {
                            SetToast.setToastStrShort(VoiceActivity.this, "无低品质播放音色");
                        }
                    }
                }
            }

            @Override
            public void onSettings() {
                startActivity(getSettingsIntent());
            }

            // Created on first use and reused for later settings taps from the same dialog setup.
            @NonNull
            private Intent getSettingsIntent() {
                if (settingsIntent == null) {
                    settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                }
                return settingsIntent;
            }

            // true reloads the whole book through onLoadData. false only clears the service's play
            // list.
            @Override
            public void onRetry(boolean isBookInfo) {
                if (isBookInfo) {
                    onLoadData();
                } else {
                    if (playerService != null) {
                        playerService.clearPlayList();
                    }
                }
            }
        });
        getDialogHelper().showDialog(NetworkTipsDialog.class);
    }
}

// The speed value is inserted with %s, so a speed of 1.5 shows "语速1.5倍". The same value is passed
// to the seek bar.
public final void updateSpeedText() {
    speedView.setText(String.format(Locale.CHINA, "语速%s倍", viewModel.getVoiceSpeed()));
    seekBar.setSpeed(viewModel.getVoiceSpeed());
}

// Hands play info to the service only when this state was not adopted from the service or the
// service is not ready. On that path it posts the no-ad tip one second later, fetches the ad extra
// field and tags the ad controller with the book id. The local state refresh below runs in every
// case, including without a service.
public final void applyPlayInfo(final int type, VoiceState entity) {
    if (playerService != null && (!loadingPlayInfo || !playerService.isReady())) {
        playerService.setPlayInfo(type, entity);
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipDialog();
            }
        }, 1000);
        viewModel.loadBaiduExtraField(new TaskCallback<BaiduExtraFieldBridgeEntity>() {
            @Override
            public void onTaskSuccess(BaiduExtraFieldBridgeEntity dataSource) {
                extraFieldEntity = dataSource;
                try {
                    // The page field is "book chapter name,index of the current chapter". Example:
                    // current chapter at position 4 gives "Name,4". Any exception, such as a
                    // missing chapter list, is swallowed.
                    extraFieldEntity.setPage_ctnts_l1(entity.getBook().getBookChapterName() + "," + entity.getChapterList().indexOf(entity.getChapter()));
                    if (adController != null) {
                        adController.updateVoiceBaiDuFileEntity(extraFieldEntity);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onTaskFail(BaiduExtraFieldBridgeEntity dataSource, int errorCode) {

            }
        });

        if (adController != null) {
            adController.updateVoiceBookId(entity.getBook().getBookId());
        }
    }
    // Caches the chapter-dialog flag and the TTS voice list from this state. The voice name then
    // follows the service's current voice id.
    if (entity != null) {
        chaptersFlag = entity.isOver();
        voiceList = entity.getTtsListInfos();
        if (entity.getSession() != null) {
            syncVoiceName(entity.getSession().getPlayerType());
        }
    }
    if (entity != null && entity.getBook() != null) {
        updateShelfButton(entity.getBook().isBookInBookshelf());
    }
    if (viewModel != null) {
        updateSpeedText();
    }
    updateNavButtons();
    // Timer type 1 means "stop at chapter end". The label is restored because it has no countdown
    // tick to refresh it.
    if (viewModel.getTimerType() == 1) {
        updateTimerText(true, getString(R.string.listen_this_chapter));
    }
}

// All button taps pass through ClickFilter first, and a rapid second tap is logged and dropped.
// Each tracking enter is matched by exactly one exit on both the early return and the normal path.
public View.OnClickListener getClickListener() {
    if (null == clickListener) {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickFilter.isFastClick()) {
                    LogCat.d("点击太快了，反应不过来");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                int id = v.getId();
                if (id == R.id.activity_voice_forward) {
                    EventTracker.trackEvent("listen_#_next15s_click");
                    // Seeks 15 000 ms ahead of the bar position. Example: at 60 000 it asks for 75
                    // 000. When the service is not ready, isVoiceReady only starts a reload or
                    // restart and no seek is sent.
                    if (isVoiceReady()) {
                        playerService.setTimer(seekBar.getProgress() + 15 * 1000);
                    }
                } else if (id == R.id.activity_voice_back) {
                    EventTracker.trackEvent("listen_#_last15s_click");
                    if (isVoiceReady()) {
                        playerService.setTimer(seekBar.getProgress() - 15 * 1000);
                    }
                } else if (id == R.id.activity_voice_timer) {
                    showTimerDialog(1);
                } else if (id == R.id.activity_voice_next_chapter) {
                    if (adController != null) {
                        adController.getVoiceTopView(VoiceActivity.this);
                    }
                    EventTracker.trackEvent("listen_#_nextchp_click");
                    seekBar.setTouchEnable(false);
                    if (isVoiceReady()) {
                        playerService.next();
                    } else {
                        SetToast.setToastStrLong(AppContext.getContext(), "切换章节失败");
                    }
                } else if (id == R.id.activity_voice_play) {
                    if (adController != null) {
                        adController.getVoiceTopView(VoiceActivity.this);
                    }
                    if (isVoiceReady()) {
                        // isPreparing selects the pause path. Otherwise playback is started
                        // through playAd. When not ready, only the tap is tracked, while
                        // isVoiceReady triggers the reload.
                        if (playerService.isPreparing()) {
                            playerService.pause();
                            EventTracker.trackEvent("listen_#_pause_click");
                        } else {
                            EventTracker.trackEvent("listen_#_play_click");
                            playerService.playAd();
                        }
                    } else {
                        EventTracker.trackEvent("listen_#_play_click");
                    }
                } else if (id == R.id.activity_voice_forward_chapter) {
                    if (adController != null) {
                        adController.getVoiceTopView(VoiceActivity.this);
                    }
                    EventTracker.trackEvent("listen_#_lastchp_click");
                    // Touch on the bar is disabled until the next chapter arrives; onChapterLoaded
                    // or the playing state turn it back on.
                    seekBar.setTouchEnable(false);
                    if (isVoiceReady()) {
                        playerService.resume();
                    } else {
                        SetToast.setToastStrLong(AppContext.getContext(), "切换章节失败");
                    }
                } else if (id == R.id.activity_voice_chapter) {
                    showChapterListDialog();
                } else if (id == R.id.activity_voice_speed) {
                    showSpeedDialog();
                } else if (id == R.id.activity_voice_shelf) {
                    addBookToShelf();
                } else if (id == R.id.activity_voice_book) {
                    // Opens the text reader at the sentence being spoken. Any failure reading the
                    // position leaves topPosition null. Existing reader instances are finished
                    // first, so only one text reader remains, and the open is posted to the UI
                    // thread.
                    if (playerService != null && playerService.getCurrentBook() != null) {
                        final CommonBook currentBook = playerService.getCurrentBook();
                        EventTracker.trackEvent("listen_#_read_click");
                        BookPosition topPosition = null;
                        try {
                            ZLTextPosition zt = playerService.getPlayInfo().getTextPosition();
                            topPosition = new BookPosition(zt.getParagraphIndex(), zt.getElementIndex(), zt.getCharIndex());
                            if (!"1".equals(currentBook.getBookType())) {
                                int p = zt.getParagraphIndex();
                                int e = zt.getElementIndex();
                                // near the chapter start, open the reader from the very beginning
                                if (p <= 1 && e <= 50) {
                                    topPosition = new BookPosition(0, 0, 0);
                                }
                            }
                        } catch (Exception e) {
                        }
                        AppManager.getInstance().finishActivitiesByClass(FBReader.class);
                        final BookPosition finalTopPosition = topPosition;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ReaderPageRouter.openReader(VoiceActivity.this, currentBook.getKmBook(), finalTopPosition, "action.jump.reader", false, true);
                            }
                        });
                    }
                } else if (id == R.id.activity_voice_changer_voice) {
                    showVoiceListDialog(voiceList);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }
    return clickListener;
}

// viewModel is assigned here, in the same main-thread pass that requests the bind, before
// onServiceConnected can run. parseIntent must also set book before then, because the connection
// callback dereferences it; without a book the screen closes and binds nothing.
@Override
public void inject() {
    packageName = getPackageName();
    viewModel = new ViewModelProvider(this).get(VoiceViewModel.class);
    parseIntent(true);
    if (book != null) {
        startService();
    }
    observeViewModel();
    AppManager.getInstance().finishActivitiesByClass(VoiceActivity.class);
}

// A non-empty name is shown. With showFeeView the free tag hides and the seek bar shows. Without
// it the free tag shows and the bar is left as is. An empty name hides the bar with INVISIBLE,
// which keeps its space in the layout.
public final void updateVoiceNameView(String voiceName, boolean showFeeView) {
    if (TextUtil.isNotEmpty(voiceName)) {
        voiceTypeView.setText(voiceName);
        if (showFeeView) {
            freeTagIcon.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
        } else {
            freeTagIcon.setVisibility(View.VISIBLE);
        }
    } else {
        seekBar.setVisibility(View.INVISIBLE);
    }
}

// Grey, disabled "already in shelf" versus dark, enabled "add". Disabling also stops further add
// taps.
public void updateShelfButton(boolean isInBookshelf) {
    if (isInBookshelf) {
        shelfView.setText(getString(R.string.player_in_book_shelf_already));
        shelfView.setTextColor(ContextCompat.getColor(this, R.color.color_bbbbbb));
        shelfView.setEnabled(false);
    } else {
        shelfView.setText(getString(R.string.user_reading_record_add_book));
        shelfView.setTextColor(ContextCompat.getColor(this, R.color.color_222222));
        shelfView.setEnabled(true);
    }
}

// Adds the current book through the service. The button follows the success or failure result, and
// the join event is tracked right away with the book id, before the result arrives.
public void addBookToShelf() {
    if (playerService != null) {
        playerService.loadData(new ResultCallback() {
            @Override
            public void onSuccess(Object bookShelfEntity) {
                SetToast.setToastStrShort(VoiceActivity.this, "已加入书架");
                updateShelfButton(true);
            }

            @Override
            public void onFailure(String errorMsg) {
                SetToast.setToastStrShort(VoiceActivity.this, "加入失败");
                updateShelfButton(false);
            }
        }, false);
        if (playerService.getCurrentBook() != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("bookid", playerService.getCurrentBook().getBookId());
            EventTracker.trackEventWithParams("listen_#_#_join", hashMap);
        }
    }

}

// "Previous" is disabled while isPlayFinished holds, and "next" while isLoading holds. Both are
// re-enabled otherwise, so this can be called after any state change.
public final void updateNavButtons() {
    if (playerService == null) {
        return;
    }
    if (playerService.isPlayFinished()) {
        forwardChapterView.setImageResource(R.drawable.listen_icon_last_disabled);
        forwardChapterView.setEnabled(false);
    } else {
        forwardChapterView.setImageResource(R.drawable.listen_icon_last_normal);
        forwardChapterView.setEnabled(true);
    }
    if (playerService.isLoading()) {
        nextChapterView.setImageResource(R.drawable.listen_icon_next_disabled);
        nextChapterView.setEnabled(false);
    } else {
        nextChapterView.setImageResource(R.drawable.listen_icon_next_normal);
        nextChapterView.setEnabled(true);
    }
}

// 1 is playing (pause icon, bar advancing, touch enabled), 2 is loading (spinner, bar stopped) and
// 0 is stopped (play icon, bar stopped). Any other value changes nothing.
public final void updatePlayButton(int newState) {
    switch (newState) {
        case 1:
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageDrawable(getDrawable(R.drawable.listen_icon_pause_normal));
            loadingProgress.setVisibility(View.GONE);
            seekBar.startAutoProgress();
            seekBar.setTouchEnable(true);
            break;
        case 2:
            playButton.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            seekBar.stopAutoProgress();
            break;
        case 0:
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageDrawable(getDrawable(R.drawable.listen_icon_play_normal));
            loadingProgress.setVisibility(View.GONE);
            seekBar.stopAutoProgress();
            break;
    }

}

// Creates the dialog once and keeps it, and does nothing if it is already visible. On change, the
// speed is stored in the view model even when the service is not ready, so the label updates
// either way, but the service only hears it when ready.
public final void showSpeedDialog() {
    if (speedDialog == null) {
        getDialogHelper().addDialog(VoiceSpeedDialog.class);
        speedDialog = getDialogHelper().getDialog(VoiceSpeedDialog.class);
    }

    if (speedDialog == null || speedDialog.isShow()) {
        return;
    }
    if (viewModel != null) {
        speedDialog.setCurrentSpeed(viewModel.getVoiceSpeed());
    }
    speedDialog.setSpeedListener(new SpeedChangeListener() {
        @Override
        public void onSpeedChanged(float speed) {
            if (viewModel != null) {
                viewModel.setVoiceSpeed(speed);
            }
            if (playerService != null && playerService.isReady()) {
                playerService.setSpeed(speed);
            } else {
                SetToast.setToastStrLong(AppContext.getContext(), "切换语速失败");
            }
            updateSpeedText();
        }
    });
    getDialogHelper().showDialog(VoiceSpeedDialog.class);
}

// Thin pass-through to the service with logging. Without a service the request is dropped.
public final void playVoiceById(int type, String voiceId) {
    if (debugEnabled) {
        LogCat.d(" ttsvoice playType = " + type + ", voiceId = " + voiceId + ", " + playerService);
    }
    if (playerService != null) {
        playerService.playVoice(type, voiceId);
    }
}

// Fetches or creates the timer dialog and wires its listener each time. Only tag 1 refreshes the
// label and dialog text: "this chapter" for type 1, otherwise the stored countdown seconds.
public final void showTimerDialog(int tag) {
    if (timerDialog == null) {
        getDialogHelper().addDialog(TimerDialog.class);
    }
    final TimerDialog dialog = getDialogHelper().getDialog(TimerDialog.class);
    if (dialog != null) {
        this.timerDialog = dialog;
        dialog.setActionListener(new TimerActionListener() {
            @Override
            public void onTimerSet(int seconds, int type) {
                if (viewModel != null) {
                    viewModel.setTimerType(type);
                }
                if (type == 0) {
                    dialog.dismissTimer();
                }
                applyTimer(seconds, type);
            }
        });
        getDialogHelper().showDialog(TimerDialog.class);
        if (tag == 1) {
            if (viewModel.getTimerType() == 1) {
                updateTimerText(true, getString(R.string.listen_this_chapter));
            } else {
                updateTimerDisplay(TextUtil.formatTimeStr(timerSeconds), dialog);
            }
        }
    }
}

// A null or empty time resets the label to the default "timing" text. Any other string is shown as
// an active timer.
public final void updateTimerDisplay(String time, TimerDialog dialog) {
    if (dialog != null) {
        dialog.setTimerText(time);
    }
    if (TextUtils.isEmpty(time)) {
        updateTimerText(false, "");
    } else {
        updateTimerText(true, time);
    }
}

// Does nothing unless the timer dialog exists. It always cancels the running timer first. Type 0
// clears the label and plays on, type 1 stops at chapter end, and any other type starts a
// countdown. Example: 1800 seconds calls setCountDown(1800), and the ticks then arrive through
// onChapterSelected.
public final void applyTimer(int seconds, int timerType) {
    TimerDialog dialog = getDialogHelper().getDialog(TimerDialog.class);
    if (dialog == null) {
        return;
    }
    timerSeconds = seconds;
    if (playerService != null) {
        playerService.cancel();
    }
    if (timerType == 0) {
        updateTimerDisplay(null, dialog);
        if (playerService != null) {
            playerService.continuePlay(false);
        }
        return;
    }
    if (timerType == 1) {
        String timeString = getString(R.string.listen_this_chapter);
        updateTimerText(true, timeString);
        dialog.setTimerText(timeString);
        if (playerService != null) {
            playerService.continuePlay(true);
        }
        return;
    }
    // Type 6 with zero seconds also clears the label, but the countdown call below still runs with
    // 0.
    if (timerType == 6 && seconds == 0) {
        updateTimerDisplay(null, dialog);
    }
    if (playerService != null) {
        playerService.continuePlay(false);
    }
    if (playerService != null) {
        playerService.setCountDown(seconds);
    }
}

// The selected icon and the text appear only when isOn is set and the text is non-empty. Anything
// else shows the idle icon and the default "timing" label.
public final void updateTimerText(boolean isOn, String time) {
    if (isOn && TextUtil.isNotEmpty(time)) {
        timerImage.setImageResource(R.drawable.listen_icon_timing_selected);
        timingView.setText(time);
    } else {
        timerImage.setImageResource(R.drawable.listen_icon_timing_normal);
        timingView.setText(getString(R.string.timing_setting));
    }
}

// Linear search of the cached voice list. A later duplicate id overrides an earlier one, and no
// match leaves the current text. The playerType argument is not consulted.
public final void updateVoiceName(int playerType, String voiceId) {
    if (TextUtil.isEmpty(voiceList)) {
        return;
    }
    for (VoiceListInfo v : voiceList) {
        if (TextUtil.isNotEmpty(v.getVoice_id()) && v.getVoice_id().equals(voiceId)) {
            voiceTypeView.setText(v.getVoice_name());
        }
    }
}

public final void syncVoiceName(int playerType) {
    if (playerService == null) {
        return;
    }
    updateVoiceName(playerType, playerService.getVoiceId());
}

// Refuses to open before the service exists and a chapter list has been seen. It marks the current
// chapter, preferring the service's id and falling back to playInfo's.
public final void showChapterListDialog() {
    if (playerService == null || chapters == null) {
        SetToast.setToastStrShort(this, "chapterList is empty!");
        return;
    }

    if (chapterListDialog == null) {
        getDialogHelper().addDialog(ChapterListDialog2.class);
    }
    ChapterListDialog2 dialog = getDialogHelper().getDialog(ChapterListDialog2.class);
    if (dialog != null) {
        this.chapterListDialog = dialog;
        dialog.setChapters(book.getBookName(), chapters, chaptersFlag, playerService.isPreparing());
        dialog.setPlaying(playerService.isPreparing());
        String curChapterId = "";
        if (!TextUtils.isEmpty(playerService.getCurrentChapterId())) {
            curChapterId = playerService.getCurrentChapterId();
        } else if (playInfo != null) {
            curChapterId = playInfo.getChapterId();
        }
        dialog.setSelectedListener(curChapterId, new ChapterListAdapter.ChapterActionListener() {
            @Override
            public boolean onChapterClick(@NonNull CommonChapter chapter) {
                // Offline mode routes a chapter tap to the reward-video flow. With no network and
                // a play state other than 1, the network dialog (type 2) opens. Both cases return
                // false.
                if (null != playerService && playerService.isOfflineMode()) {
                    requestRewardVideo(false);
                    return false;
                }
                if (!NetworkUtil.isNetworkAvailable() && null != playerService && playerService.getPlayState() != 1) {
                    showErrorDialog(2, null);
                    return false;
                }
                boolean switchResult = false;
                if (playerService != null) {
                    String curChapter = playerService.getCurrentChapterId();
                    String chapterId = chapter.getChapterId();
                    // Switches only when the tapped id differs from the current one. If the
                    // service is online and in state 2 and no switch happened, the network dialog
                    // opens. After these checks the method returns true.
                    if (!TextUtils.isEmpty(chapterId) && !chapterId.equals(curChapter)) {
                        switchResult = playerService.playChapter(chapterId);
                    }
                    if (!playerService.isOfflineMode() && !switchResult && playerService.getPlayState() == 2) {
                        showErrorDialog(2, null);
                    }
                }
                dialog.setPlaying(switchResult);
                return true;
            }

            @Override
            public boolean canSwitchChapter() {
                // Gate checked before a chapter tap is processed. It toasts the failure text when
                // the service is missing or not ready.
                boolean ready = playerService != null && playerService.isReady();
                if (!ready) {
                    SetToast.setToastStrLong(AppContext.getContext(), "切换章节失败");
                }
                return ready;
            }
        });
        getDialogHelper().showDialog(ChapterListDialog2.class);
    }
}

// Shown once at a time. The result listener needs playInfo set, which bindPlayInfo does before
// this dialog is opened from the play-info observer.
public final void showDownloadDialog() {
    if (downloadDialog == null) {
        getDialogHelper().addDialog(OfflineDownloadDialog.class);
        downloadDialog = getDialogHelper().getDialog(OfflineDownloadDialog.class);
    }

    if (downloadDialog == null || downloadDialog.isShow()) {
        return;
    }
    getDialogHelper().showDialog(OfflineDownloadDialog.class);
    downloadDialog.setResultListener(new OfflineDownloadDialog.DownloadResultListener() {
        @Override
        public void onResult(boolean ok, boolean cancel) {
            if (playInfo.getBook() == null) {
                return;
            }
            // Success retries applyPlayInfo with the stored playInfo. Failure ends loading and
            // reports whether the user cancelled or the download failed.
            if (ok) {
                applyPlayInfo(1, playInfo);
            } else {
                notifyLoadStatus(2);
                if (cancel) {
                    SetToast.setToastStrShort(AppContext.getContext(), "下载取消，无法开启听书模式");
                } else {
                    SetToast.setToastStrShort(AppContext.getContext(), "下载失败，无法开启听书模式");
                }
            }

        }
    });
}

// On dismiss with a bound service, only stop is sent to it. Without one, the service is stopped by
// intent and the screen finishes; stopService errors are swallowed.
public final void showExitDialog(int reason) {
    if (exitDialog == null) {
        getDialogHelper().addDialog(NoCopyrightDialog.class);
    }
    NoCopyrightDialog dialog = getDialogHelper().getDialog(NoCopyrightDialog.class);
    if (dialog != null) {
        this.exitDialog = dialog;
        dialog.setTypeAndListener(reason, new NoCopyrightDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (playerService != null) {
                    playerService.stop();
                } else {
                    try {
                        Intent service = new Intent("com.km.VoiceService")
                                .setPackage(packageName);
                        stopService(service);
                    } catch (Exception e) {
                    }
                    finish();
                }
            }
        });
        getDialogHelper().showDialog(NoCopyrightDialog.class);
    }
}

// A null voice or a tap on the current voice goes through the re-tap path after 50 ms: it
// refreshes the list state, then either asks for a reward video in offline mode or, on Wi-Fi with
// selectType 2, opens network dialog type 1. A new voice is stored, written into the session,
// played, and its name shown.
public final void playVoice(final int selectType, VoiceListInfo voiceInfo) {
    if (voiceInfo == null || voiceInfo.getVoice_id().equals(voiceId)) {
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int playerType = playerService.getPlayState();
                updateVoiceListStatus(playerType, "", false);
                boolean modeChanged = false;
                if (playerService != null && playerService.isOfflineMode()) {
                    requestRewardVideo(selectType == 2);
                } else {
                    modeChanged = true;
                }
                if (modeChanged && NetworkUtil.isWifiConnected() && selectType == 2) {
                    showErrorDialog(1, null);
                }
            }
        }, 50);
    } else {
        voiceId = voiceInfo.getVoice_id();
        if (playerService != null && playerService.getPlayInfo() != null) {
            playerService.getPlayInfo().updateVoiceSession(voiceInfo.getVoice_id(), selectType);
        }
        playVoiceById(selectType, voiceId);
        updateVoiceNameView(voiceInfo.getVoice_name(), selectType == 2);
    }
}

// Updates the open voice dialog's selection and then the voice name label from the service's
// current id.
public final void updateVoiceListStatus(int playerType, String voiceId, final boolean isPlaying) {
    VoiceSettingsDialog dialog = getDialogHelper().getDialog(VoiceSettingsDialog.class);
    if (dialog != null && dialog.isShow()) {
        dialog.updateVoiceSelection(new SelectedVoice(voiceId, playerType), isPlaying);
    }
    syncVoiceName(playerType);
}

// On success it shows the reward dialog and tracks the event prefixed "audiobook" or "listen" by
// book kind. On failure the overlay is removed, and only error code -3 resumes playback through
// playAd.
public void loadRewardVideo(final boolean needShowVoiceDialog) {
    if (playerService != null) {
        playerService.fetchRewardVideo(new TaskCallback<VoiceRewardVideoResponse.VoiceData>() {
            @Override
            public void onTaskSuccess(VoiceRewardVideoResponse.VoiceData dataSource) {
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                showRewardVideoDialog(needShowVoiceDialog, dataSource);
                EventTracker.trackEvent((playerService.getPlayInfo() != null && playerService.getPlayInfo().getBook().isAudioBook() ? "audiobook" : "listen") + "_adwin_#_show");
            }

            @Override
            public void onTaskFail(VoiceRewardVideoResponse.VoiceData dataSource, int errorCode) {
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (playerService != null && errorCode == -3) {
                    playerService.playAd();
                }
            }
        });
    }

}

// Skips when the reward dialog is visible or when the service reports no free listening time.
// Without a service the tip still shows.
public final void showTipDialog() {
    if (rewardDialog != null && rewardDialog.isShow()) {
        return;
    }
    if (playerService != null && !playerService.hasFreeListenTime()) {
        return;
    }
    getDialogHelper().addDialog(NoAdTipsDialog.class);
    NoAdTipsDialog dialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
    if (dialog == null) {
        return;
    }

    getDialogHelper().showDialog(NoAdTipsDialog.class);
}

public final void requestRewardVideo(final boolean needShowVoiceDialog) {
    loadRewardVideo(needShowVoiceDialog);
}

// The return value is the readiness sampled before any recovery. If not ready, it also reloads the
// book, and with no service it restarts the service too. One tap can therefore start recovery and
// still report false.
public final boolean isVoiceReady() {
    boolean isReady = false;
    if (playerService != null) {
        isReady = playerService.isReady();
    }
    if (playerService != null) {
        if (!playerService.isReady()) {
            onLoadData();
        }
    } else {
        startService();
        onLoadData();
    }
    return isReady;
}

// Refreshes the TTS selection, then requires a non-empty voice list and an offline voice URL.
// Ready returns true, not yet downloaded opens the download dialog and returns false, and anything
// else toasts an init failure.
public boolean prepareStandardVoice() {
    FreeTimeManager.getInstance().updateTtsSelection(playInfo.getTtsListInfos(), viewModel.getOfflineVoiceUrl());
    if (FreeTimeManager.getInstance().getVoiceList().size() != 0 && !TextUtils.isEmpty(viewModel.getOfflineVoiceUrl())) {
        if (FreeTimeManager.getInstance().isVoiceReady()) {
            return true;
        }
        showDownloadDialog();
        return false;
    }
    SetToast.setToastStrLong(this, "标准版初始化失败，请重启App后使用");
    return false;
}

// Example: voices [a, b], matching types and voiceId "b" select b and clear a. An unknown id
// selects the first voice. Differing types clear every flag and return null, as does an empty or
// null list.
public final VoiceListInfo selectVoice(List<VoiceListInfo> voices, int voiceType, String voiceId, int typeSelect) {
    VoiceListInfo selectedVoice = null;
    if (voices != null && voices.size() > 0) {
        if (voiceType == typeSelect) {
            boolean isSelected = false;
            for (VoiceListInfo v : voices) {
                if (!TextUtils.isEmpty(v.getVoice_id()) && v.getVoice_id().equals(voiceId)) {
                    selectedVoice = v;
                    selectedVoice.setSelected(true);
                    isSelected = true;
                } else {
                    v.setSelected(false);
                }
            }
            if (!isSelected) {
                selectedVoice = voices.get(0);
                selectedVoice.setSelected(true);
            }
        } else {
            for (VoiceListInfo v : voices) {
                v.setSelected(false);
            }
        }
    }
    return selectedVoice;
}

// Needs voices, a book and the service. The dialog is created once and then refilled with the
// given list and a fresh listener on each open.
public final void showVoiceListDialog(final List<VoiceListInfo> voices) {
    if (voices == null || book == null || playerService == null) {
        return;
    }
    if (voiceListDialog == null) {
        getDialogHelper().addDialog(VoiceSettingsDialog.class);
    }
    VoiceSettingsDialog dialog = getDialogHelper().getDialog(VoiceSettingsDialog.class);
    if (dialog != null) {
        voiceListDialog = dialog;
        voiceListDialog.setVoices(voices);
        voiceListDialog.setActionListener(new VoiceSettingsDialog.VoiceItemListener() {
            @Override
            public void onItemAction(int playerType, VoiceListInfo voice) {
                playVoice(playerType, voice);
            }

            // VoiceSettingsDialog lists every voice on one page, so it never reports a page change.
            public void onPageChanged(int type) {
                if (type == 1) {
                    prepareStandardVoice();
                    if (playInfo != null) {
                        FreeTimeManager.getInstance().updateTtsSelection(playInfo.getTtsListInfos(), viewModel.getOfflineVoiceUrl());
                    }
                }
            }
        });
        getDialogHelper().showDialog(VoiceSettingsDialog.class);
    }

}

// Binds every view by id and sets up the seek bar, then attaches the shared click listener to each
// control. It must run before any updater touches these fields, which createSuccessView ensures.
public final void initView(View curLayoutView) {
    nestedScrollView = curLayoutView.findViewById(R.id.nested_scroll_view);
    bookIconView = curLayoutView.findViewById(R.id.book_icon);
    bookTitleView = curLayoutView.findViewById(R.id.book_title);

    seekBar = curLayoutView.findViewById(R.id.seek_bar);
    dragTimeView = curLayoutView.findViewById(R.id.stv_drag_visible_time);
    timerImage = curLayoutView.findViewById(R.id.timer_image);
    timingView = curLayoutView.findViewById(R.id.timing_view);
    timerLayout = curLayoutView.findViewById(R.id.activity_voice_timer);
    totalChapterView = curLayoutView.findViewById(R.id.total_chapter_view);
    speedView = curLayoutView.findViewById(R.id.activity_voice_speed);
    bookLayout = curLayoutView.findViewById(R.id.activity_voice_book);
    chapterLayout = curLayoutView.findViewById(R.id.activity_voice_chapter);
    changerVoiceLayout = curLayoutView.findViewById(R.id.activity_voice_changer_voice);

    forwardChapterView = curLayoutView.findViewById(R.id.activity_voice_forward_chapter);
    playButton = curLayoutView.findViewById(R.id.activity_voice_play);
    nextChapterView = curLayoutView.findViewById(R.id.activity_voice_next_chapter);
    loadingProgress = curLayoutView.findViewById(R.id.progress_load_voice);
    shelfView = curLayoutView.findViewById(R.id.activity_voice_shelf);
    voiceTypeView = curLayoutView.findViewById(R.id.voice_type);
    freeTagIcon = curLayoutView.findViewById(R.id.free_tag_icon);
    topAdContainer = curLayoutView.findViewById(R.id.container_top_ad);
    bottomAdContainer = curLayoutView.findViewById(R.id.container_bottom_ad);

    seekBar.setSeekBarProgressChangeListener(new VoiceSeekBar.SeekBarProgressChangeListener() {
        @Override
        public void onProgressChanged(SeekBar mSeekBar, int msp, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Both release paths send a seek only when a chapter length is known (max above 0).
        // onTouchUp also hides the floating time label.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getMax() > 0) {
                EventTracker.trackEvent("listen_#_bar_drag");
                playerService.setTimer(seekBar.getProgress());
            }
        }

        @Override
        public void onTouchUp(long msp) {
            dragTimeView.setVisibility(View.GONE);
            if (seekBar.getMax() > 0) {
                EventTracker.trackEvent("listen_#_bar_drag");
                playerService.setTimer((int) msp);
            }
        }

        // While dragging, the floating label follows the finger's x and shows the seek bar's time
        // string.
        @Override
        public void onProgressDragged(long msp, float x, String progressStr) {
            if (dragTimeView.getVisibility() != View.VISIBLE) {
                dragTimeView.setVisibility(View.VISIBLE);
            }
            dragTimeView.setText(seekBar.getTimeString());
            dragTimeView.setTranslationX(x);
        }
    });
    // Starts with an empty bar, so dragging and auto progress stay off until a chapter length
    // arrives.
    resetProgress();
    curLayoutView.findViewById(R.id.activity_voice_forward).setOnClickListener(getClickListener());
    curLayoutView.findViewById(R.id.activity_voice_back).setOnClickListener(getClickListener());
    timerLayout.setOnClickListener(getClickListener());
    speedView.setOnClickListener(getClickListener());
    chapterLayout.setOnClickListener(getClickListener());
    shelfView.setOnClickListener(getClickListener());
    bookLayout.setOnClickListener(getClickListener());
    changerVoiceLayout.setOnClickListener(getClickListener());
    playButton.setOnClickListener(getClickListener());
    nextChapterView.setOnClickListener(getClickListener());
    forwardChapterView.setOnClickListener(getClickListener());
}

// Back first closes any open dialog. Only when none is showing does it fall through to the normal
// exit.
@Override
public void setExitSwichLayout() {
    if (getDialogHelper().isDialogShow()) {
        getDialogHelper().dismissAllDialog();
        return;
    }
    super.setExitSwichLayout();
}

// Inflates and wires the layout. The ad manager is created only when a book is known, and it shows
// or hides the top container through the visibility callbacks.
@Override
public View createSuccessView() {
    View curLayoutView = LayoutInflater.from(this).inflate(R.layout.activity_voice_book_play, null);
    initView(curLayoutView);
    if (book != null) {
        adController = BridgeManager.getADService().getVoiceAdManager(this, topAdContainer, book.getBookId(), new IAdViewStatusBridge() {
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
        if (adController != null) {
            adController.getVoiceAdView();
        }
    }
    return curLayoutView;
}

// Example: inject (isInit true) after a restore with no book extra finds needRefresh true and sets
// playAction to ACTION_OPEN_VOICE. onNewIntent without a book extra and with a book already set
// changes nothing, including bookPosition. Without any book it toasts and finishes.
public final void parseIntent(boolean isInit) {
    boolean hasBookInfo = getIntent() != null && getIntent().hasExtra(EXTRA_BOOK) && getIntent().getSerializableExtra(EXTRA_BOOK) instanceof CommonBook;
    boolean needRefresh = isInit && book != null;
    if (hasBookInfo || needRefresh || book == null) {
        if (hasBookInfo) {
            book = (CommonBook) getIntent().getSerializableExtra(EXTRA_BOOK);
            playAction = getIntent().getStringExtra(EXTRA_VOICE_ACTION);
            voiceSource = getIntent().getStringExtra(EXTRA_VOICE_SOURCE);
        } else {
            playAction = ACTION_OPEN_VOICE;
        }

        if (book == null) {
            SetToast.setToastStrLong(AppContext.getContext(), "打开书籍数据异常");
            finish();
            return;
        }
        // A position extra overrides any previous one. Its absence clears it, so a new book does
        // not inherit the old start point.
        if (getIntent().hasExtra(EXTRA_VOICE_POSITION)) {
            bookPosition = getIntent().getParcelableExtra(EXTRA_VOICE_POSITION);
        } else {
            bookPosition = null;
        }
        if (!TextUtils.isEmpty(voiceSource) && "NOTIFICATION".equals(voiceSource)) {
            EventTracker.trackEvent("listen_notifiplayer_#_click");
        }
    }
}

// The saved book is restored before super.onCreate, so parseIntent later treats it as a book
// needing a refresh when inject passes isInit true.
@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(VoiceActivity.this.getClass().getName());
    if (savedInstanceState != null) {
        book = (CommonBook) savedInstanceState.getSerializable("savedBaseBook");
    }
    super.onCreate(savedInstanceState);
    EventTracker.trackEvent("listen_#_#_show ");
    if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
    }
    NBSAppInstrumentation.activityCreateEndIns();
}

// With swipe-back on, the listener below keeps vertical scrolling and open dialogs from triggering
// the swipe gesture.
@Override
public void initSlidingPaneBack() {
    super.initSlidingPaneBack();
    if (isSwipeBackEnable) {
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setShadow(new ColorDrawable(getResources().getColor(R.color.transparent)), 4);
        mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
            @Override
            public boolean intercept(float deltaX, float x, MotionEvent event) {
                // The delta is measured only on MOVE events, against the previous call's
                // coordinate, which is then stored. A positive delta at the very top of the scroll
                // view lets the swipe proceed. Otherwise it intercepts while a dialog is open,
                // while the view can scroll with movement, or when the touch is inside the
                // delegated area.
                float deltaY = 0;
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    deltaY = x - touchY;
                }
                touchY = x;
                if (deltaY > 0) {
                    if (nestedScrollView.getScrollY() == 0 && !nestedScrollView.canScrollVertically(-1)) {
                        return false;
                    }
                }
                return getDialogHelper().isDialogShow() || deltaY != 0 && (nestedScrollView.canScrollVertically(1) || nestedScrollView.canScrollVertically(-1))
                        || nestedScrollView.isTouchInDelegatedView(deltaX, x);
            }

            @Override
            public boolean intercept(float deltaX, float x) {
                return false;
            }
        });
    }
}

// Only this one event type is acted on. Other reader events arriving on the bus are ignored.
@Subscribe
public void onEventReceive(ReaderEventBusManager.ReaderEvent msg) {
    if (msg.eventType == 393493) {
        refreshAdOnNotification();
    }
}

// Re-requests the ad view only while the book is playing and on the ROM that RomUtil checks for.
public final void refreshAdOnNotification() {
    if (VoiceStatusManager.getInstance().isKMBookPlaying() && RomUtil.checkIsHuaweiRom()) {
        if (adController != null) {
            adController.getVoiceAdView();
        }
    }
}

@Override
public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
}

// Stores the book under the same key onCreate reads back.
@Override
public void onSaveInstanceState(Bundle outState) {
    if (book != null) {
        outState.putSerializable("savedBaseBook", book);
    }
    super.onSaveInstanceState(outState);
}

@Override
public String getTitleBarName() {
    return "";
}

@Override
public KMBaseTitleBar createTitleBar() {
    KMBookVoiceTitleBar kmBookVoiceTitleBar = new KMBookVoiceTitleBar(this);
    kmBookVoiceTitleBar.setOnBtnClickListener(new KMBookVoiceTitleBar.OnBarButtonClickListener() {
        @Override
        public void onMoreClick(View view) {
            if (ClickFilter.isFastClick()) {
                return;
            }
            EventTracker.trackEvent("listen_navibar_openvip_click");
            ReaderPageRouter.openVipPage(VoiceActivity.this, "");
        }

        @Override
        public void onBackClick(View view) {
            finish();
        }
    });
    return kmBookVoiceTitleBar;
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
}

// Returning false keeps the base class from loading on view creation. Loading instead starts from
// onServiceConnected or from isVoiceReady.
@Override
public boolean isExecuteOnLoadDataOnCreateViewEnable() {
    return false;
}

// With a book, it shows the loading overlay once and asks the view model to open the book at the
// optional intent position. The results come back through the observers. Without a book it reports
// load status 3.
@Override
public void onLoadData() {
    if (book != null) {
        notifyLoadStatus(2);
        if (!LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.addLoadingView(this);
        }
        viewModel.openBook(book, bookPosition == null ? null : new ZLTextFixedPosition(bookPosition.paragraphIndex, bookPosition.elementIndex, bookPosition.charIndex));
    } else {
        notifyLoadStatus(3);
    }
}

// Adopts the service's state for the same book. Unless the action keeps progress or the target is
// COVER, it jumps to the intent's position, or switches chapter only when the ids differ. Example:
// service on c5, book chapter c7, no position gives playChapter("c7").
public final void onBookLoaded(CommonBook book, @NonNull VoiceState info) {
    if (playerService == null) {
        return;
    }
    loadingPlayInfo = true;
    String latestId = book.getBookChapterId();
    String finalChapterId = playerService.getCurrentChapterId();
    // ACTION_OPEN_VOICE_MAY_REMAIN_PROGRESS keeps the service's position. A "COVER" chapter never
    // causes a switch.
    if (!ACTION_OPEN_VOICE_MAY_REMAIN_PROGRESS.equals(playAction) && !"COVER".equals(latestId)) {
        if (bookPosition != null) {
            playerService.playChapterAt(latestId, new ZLTextFixedPosition(bookPosition.paragraphIndex, bookPosition.elementIndex, bookPosition.charIndex), true);
        } else if (!TextUtils.equals(finalChapterId, latestId)) {
            playerService.playChapter(latestId);
        }
    }
    // postValue defers the play-info delivery to a later main-thread pass, while setValue runs the
    // play-state and book observers immediately. Title, cover and bookshelf state are therefore
    // refreshed before applyPlayInfo runs.
    viewModel.getPlayInfoUpdateLiveData().postValue(info);
    viewModel.getPlayStateLiveData().setValue(new PlayState(info.getBook(), info.getChapterList()));
    viewModel.getBookLiveData().setValue(info.getBook());
}

// Same book, not COVER and a known chapter on both sides: it switches chapter only when the
// chapter differs and progress is not kept. A different book clears the service and reloads. Same
// book in any other case changes nothing.
public final void handleNewBook() {
    if (book == null) {
        return;
    }
    String finalBookId = playerService.getBookId();
    String newBookId = book.getBookId();
    String finalChapterId = playerService.getCurrentChapterId();
    String latestId = book.getBookChapterId();
    boolean isCover = "COVER".equals(latestId);
    if (newBookId.equals(finalBookId) && !isCover && finalChapterId != null && !TextUtils.isEmpty(latestId)) {
        if (!finalChapterId.equals(latestId) && !ACTION_OPEN_VOICE_MAY_REMAIN_PROGRESS.equals(playAction)) {
            if (bookPosition != null) {
                playerService.playChapterAt(latestId, new ZLTextFixedPosition(bookPosition.paragraphIndex, bookPosition.elementIndex, bookPosition.charIndex), true);
            } else {
                playerService.playChapter(latestId);
            }
        }
    } else {
        if (!newBookId.equals(finalBookId)) {
            playerService.clearVoice();
            onLoadData();
        }
    }

}

// The new intent replaces the stored one before parsing. With live play info, the existing service
// is redirected; otherwise the service is started and onServiceConnected handles the book.
@Override
public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    this.setIntent(intent);
    if (intent != null) {
        parseIntent(false);
        if (playerService != null && playerService.getPlayInfo() != null) {
            handleNewBook();
        } else {
            startService();
        }
    }

}

@Override
public void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(VoiceActivity.this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
}

@Override
public void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(VoiceActivity.this.getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
}

@Override
public void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(VoiceActivity.this.getClass().getName());
    super.onResume();

    NBSAppInstrumentation.activityResumeEndIns();
}

@Override
public void onPause() {
    super.onPause();
}

@Override
public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(VoiceActivity.this.getClass().getName());
    super.onStop();
}

// The callback key matches the one registered in onServiceConnected. unbindService throws if no
// bind succeeded, which the catch absorbs.
@Override
public void onDestroy() {
    super.onDestroy();
    if (playerService != null) {
        playerService.removePlayerCallback(LOG_TAG + hashCode());
    }
    try {
        unbindService(serviceConnection);
    } catch (Exception e) {
        e.printStackTrace();
    }
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
    }
}

// Chapter-list observers are removed as soon as the screen starts finishing, not only at destroy,
// and the closing animation slides the screen down.
@Override
public void finish() {
    super.finish();
    if (playInfo != null) {
        playInfo.getChapterLiveData().removeObservers(this);
    }
    overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
}

// Plays the first available reward ad from the list. Two ads in a row without fill, or a completed
// view ("1"), both record the current time as the last-seen time and resume through playAd. A
// completed view also resets play. An early stop only toasts.
public final void playAdVideo(final List<AdDataConfig> adList) {
    if (adList != null && !adList.isEmpty()) {
        AdManagerProvider.getInstance().playVideo(this, "KEY_VOICE_DOWN_VIDEO_FAILED_TIME", adList, new AdPlayCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void continuousNoAd() {
                SetToast.setToastStrShort(AppContext.getContext(), getString(R.string.book_detail_no_ad_twice_voice));
                long curTime = System.currentTimeMillis();
                FreeTimeManager.getInstance().setLastSeenTime(curTime);
                EventTracker.trackEvent("reader_navibar_listen_nofilltwice");
                if (playerService != null) {
                    playerService.playAd();
                }
            }

            @Override
            public void onADDismissed(String playCom) {
                if ("1".equals(playCom)) {
                    long curTime = System.currentTimeMillis();
                    FreeTimeManager.getInstance().setLastSeenTime(curTime);
                    if (playerService != null) {
                        playerService.playAd();
                        playerService.resetPlay();
                    }
                } else {
                    SetToast.setToastStrShort(AppContext.getContext(), getResources().getString(R.string.ad_play_reward_video_stop));
                }
            }
        });
    }
}

// Closes the no-ad tip, then opens the free-time dialog. Close cancels and sets play type 1, and
// watch plays the listed ads. The unlock chapter count falls back to 5 when the data or its field
// is missing or does not parse.
public final void showRewardVideoDialog(final boolean needShowVoiceDialog, final VoiceRewardVideoResponse.VoiceData data) {
    NoAdTipsDialog voiceTipDialog = getDialogHelper().getDialog(NoAdTipsDialog.class);
    if (voiceTipDialog != null) {
        voiceTipDialog.dismissDialog();
    }
    if (rewardDialog == null) {
        getDialogHelper().addDialog(PlayerFreeTimeDialog.class);
    }
    PlayerFreeTimeDialog dialog = (PlayerFreeTimeDialog) getDialogHelper().getDialog(PlayerFreeTimeDialog.class);
    if (dialog != null) {
        this.rewardDialog = dialog;
        rewardDialog.setFreeTimeInfo(new PlayerFreeTimeDialog.FreeTimeCallback() {
            @Override
            public void onClose() {
                if (playerService != null) {
                    playerService.cancel();
                    playerService.setPlayType(1);
                }
            }

            @Override
            public void onWatchVideo() {
                if (null != data && TextUtil.isNotEmpty(data.getList())) {
                    playAdVideo(data.getList());
                }
            }
        }, playerService != null && playerService.getPlayInfo() != null && playerService.getPlayInfo().getBook().isAudioBook(),
                ReaderUtil.parseIntOrDefault(data != null ? data.getVoice_unlock_chapter_count() : null, 5));
        getDialogHelper().showDialog(PlayerFreeTimeDialog.class);
    }
}
}

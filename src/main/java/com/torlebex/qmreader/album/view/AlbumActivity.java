/*
 * Drives the audiobook player screen: it starts and binds a playback service, hands the binder to
 * a view model, and shows book, chapter, progress, timer, speed and ad-banner state. onCreate
 * restores or reads the book (readIntent) and calls startService. onServiceConnected then reuses
 * the service's play info for the same book through bindBook, or resets the player and calls
 * onLoadData so the view model loads the book. The view model's LiveData observers feed initPlayer
 * and refreshBookInfo, and a callback registered on the service pushes progress, play status,
 * timer ticks and play errors into the views. Taps go through one shared click listener and
 * dialogs taken from the dialog helper, most of which call back into the service; book, playInfo,
 * playerService and isPendingBookLoad are the state these paths share.
 */
package com.torlebex.qmreader.album.view;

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
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouter;
import com.torlebex.qmreader.ReaderUtils;
import com.torlebex.qmreader.album.core.IBookError;
import com.torlebex.qmreader.album.core.IPlayerCallback;
import com.torlebex.qmreader.album.core.SimplePlayerCallback;
import com.torlebex.qmreader.album.view.adapter.ChapterListAdapter;
import com.torlebex.qmreader.album.viewmodel.AlbumViewModel;
import com.torlebex.qmreader.album.widget.KMBookVoiceTitleBar;
import com.torlebex.qmreader.album.widget.VoiceDragProgressNestedScrollView;
import com.torlebex.qmreader.album.widget.VoiceSeekBar;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmservice.ad.entity.ReaderVoiceAdResponse;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.geometerplus.android.util.UIUtil;

import unnamed.AdManager;
import unnamed.AdManagerProvider;
import unnamed.AdPlayCallback;
import unnamed.AlbumAdManager;
import unnamed.AlbumServiceBinder;
import unnamed.AppContext;
import unnamed.ChapterChangeEntity;
import unnamed.ChapterListDialog;
import unnamed.ClickFilter;
import unnamed.ExitDialog;
import unnamed.ImageLoadListener;
import unnamed.NetworkUtil;
import unnamed.PlayErrorDialog;
import unnamed.PlayInfoEntity;
import unnamed.ResultCallback;
import unnamed.RewardVideoDialog;
import unnamed.SpeedChangeListener;
import unnamed.SpeedDialog;
import unnamed.StatisticsTracker;
import unnamed.TaskCallback;
import unnamed.TimerSelectListener;
import unnamed.TimerSettingDialog;
import unnamed.VerifyPhoneDialog;

/**
 * Reachable through the router at the reader host and the /reading-album path; callers pass the
 * book as a serializable extra under INTENT_PLAYER_BOOK_KEY and may pass a source string under
 * INTENT_PLAYER_SOURCE_KEY.
 */
@RouterUri(
        host = {"reader"},
        path = {"/reading-album"}
)
@NBSInstrumented
public class AlbumActivity extends BaseQMReaderActivity {

    // Binder to the playback service, set in onServiceConnected and cleared in
    // onServiceDisconnected, so uses below are guarded by a null check or go through
    // ensurePlayerStarted.
    public AlbumServiceBinder playerService;

    // Created in inject before any data load, so observeViewModel can attach its observers; it
    // also receives the binder through bindVoiceService.
    public AlbumViewModel albumViewModel;

    public static final String TAG = AlbumActivity.class.getSimpleName();

    // Extra keys read in readIntent; the book extra must deserialize to a CommonBook.
    public static final String INTENT_PLAYER_BOOK_KEY = "INTENT_PLAYER_BOOK";

    public static final String INTENT_PLAYER_SOURCE_KEY = "INTENT_PLAYER_SOURCE";

    // Book currently shown. It comes from the intent in readIntent or from saved state in
    // onCreate, and it is replaced whenever the view model's book LiveData emits a non-null value.
    public CommonBook book;

    // Gates the debug logging in the connection callbacks.
    public boolean isDebugEnabled = AppContext.isDebug();

    public VoiceDragProgressNestedScrollView nestedScrollView;

    public String packageName;

    // Play info whose chapter list LiveData is observed. observeChapters swaps it and detaches the
    // previous observer, and finish removes the last one.
    public PlayInfoEntity playInfo;

    public VoiceSeekBar seekBar;

    public TextView dragTimeView;

    public ImageView timerImage;

    public TextView timingView;

    public TextView totalChapterView;

    public TextView speedView;

    public ImageView lastChapterButton;

    public ImageView playButton;

    public ImageView nextChapterButton;

    public ProgressBar loadingProgress;

    public TextView addShelfView;

    public LinearLayout timerLayout;

    public LinearLayout videoCoinLayout;

    public LinearLayout chapterLayout;

    public ConstraintLayout changerVoiceLayout;

    public LinearLayout bookLayout;

    public TextView voiceTypeView;

    public ImageView freeTagIcon;

    public TextView bookTitleView;

    public TextView bookDetailView;

    public KMImageView bannerImage;

    public FrameLayout topAdContainer;

    public FrameLayout bottomAdContainer;

    // Copy of the latest non-empty chapter list. It stays null until one arrives, and
    // showChapterList refuses to open while it is null.
    public List<CommonChapter> chapterList;

    public KMBookShadowImageView bookCover;

    // Cover size in pixels, computed once when the class loads from a dp value through the
    // application context. readIntent uses it to make the cover square.
    public static final int coverHeight;

    public static final int coverHeightSmall;

    public static final int coverheightLarge;

    // Each dialog field below caches the instance returned by the dialog helper. While a field is
    // null, the dialog class is first registered with addDialog and then fetched, and the field is
    // set only if the fetch returns a dialog.
    public ExitDialog exitDialog;

    public TimerSettingDialog timerDialog;

    public SpeedDialog speedDialog;

    public PlayErrorDialog bookErrorDialog;

    public RewardVideoDialog rewardVideoDialog;

    public ChapterListDialog chapterListDialog;

    public BaiduExtraFieldEntity adExtraField;

    // Banner width in pixels: the real screen width minus the dp_40 dimension. It is set in
    // initView and passed to the banner image loader.
    public int bannerWidth;

    static {
        coverHeight = KMScreenUtil.dpToPx(AppContext.getContext(), 140.0F);
        coverHeightSmall = KMScreenUtil.dpToPx(AppContext.getContext(), 120.0F);
        coverheightLarge = KMScreenUtil.dpToPx(AppContext.getContext(), 166.0F);
    }

    // Source values that bindBook compares with playSource; opening from either one leaves a
    // paused player paused instead of calling play.
    public static final String SOURCE_NOTIFICATION = "notification";

    public static final String SOURCE_FLOAT = "float_ball";

    // Source read from INTENT_PLAYER_SOURCE_KEY in readIntent; it is null when the intent carries
    // no source.
    public String playSource;
    /**
     * 定时关闭时间，未设置时为 -2
     */
    public long timerSeconds = -2;

    public String pendingSourceTip = "";

    // Set true in bindBook and false on each service connection. initPlayer skips re-initialising
    // the service while this is true and the service is already prepared, so reopening the screen
    // for the playing book keeps the current playback.
    public boolean isPendingBookLoad = false;


    /**
     * 触屏的坐标
     */
    public float touchDownY;


    public NBSTraceUnit _nbs_trace;


    // Starts the playback service by its action, limited to this package, then binds it with
    // BIND_AUTO_CREATE so onServiceConnected runs once the binder is ready. From API 26 on,
    // startForegroundService is used, which requires the service to call startForeground soon
    // after it starts. Any exception is printed and swallowed, and playerService stays null.
    private void startService() {
        try {
            Intent intent = new Intent("com.km.AlbumService").setPackage(this.getPackageName());
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Connection callbacks arrive on the main thread, so the connect path can set LiveData values
    // directly through bindBook.
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (isDebugEnabled) {
                Log.d(TAG, "AlbumPlayer onServiceConnected -- > ");
            }
            // A fresh connection starts with no pending bind; bindBook sets the flag again if the
            // connect path reaches it.
            isPendingBookLoad = false;
            playerService = (AlbumServiceBinder) binder;
            albumViewModel.bindVoiceService(playerService);
            // There are three cases. If the service has no play info, the book is loaded from
            // scratch. If it holds the same book id, its existing play info is reused. If it holds
            // another book, the player is reset before this one is loaded.
            if (playerService.isPlayInfoEmpty()) {
                onLoadData();
            } else {
                PlayInfoEntity playInfoEntity = playerService.getPlayInfo();
                String bookId = playInfoEntity.getCommonBook().getBookId();
                if (book.getBookId().equals(bookId)) {
                    bindBook(book, playInfoEntity);
                } else {
                    playerService.resetPlayer();
                    onLoadData();
                }
            }

            notifyLoadStatus(2);
            // Syncs the play button with whatever the service is already doing, since it may have
            // been playing before this screen opened.
            if (playerService.isPlaying()) {
                updatePlayButton(1);
            } else {
                updatePlayButton(0);
            }
            // Registered under getTraceTag, which onDestroy uses again to unregister; the tag
            // includes this instance's hash code, so each instance uses its own key.
            playerService.registerCallback(getTraceTag(), new SimplePlayerCallback() {
                // Positions and totals go straight to setProgress, which clamps a negative total
                // to 0.
                @Override
                public void onProgress(long currentPosition, long totalTime) {
                    setProgress(currentPosition, totalTime);
                }

                @Override
                public void onTotalTime(long totalTime) {
                    // nothing
                }

                // When the sleep timer stops, the view model's timer type returns to 0, the label
                // returns to its default and timerSeconds returns to its unset value. Stop types 4
                // and 2 also fill the seek bar.
                @Override
                public void onTimerStop(int type) {
                    if (albumViewModel != null) {
                        albumViewModel.setTimerType(0);
                    }
                    updateTimerText("");
                    timerSeconds = -2;
                    if (type == 4 || type == 2) {
                        seekBar.setProgress(seekBar.getMax());
                    }
                }

                @Override
                public void onTimerTick(long sleepTime) {
                    // Keeps the remaining time so showTimerDialog can show it again when reopened.
                    timerSeconds = sleepTime;
                    updateTimerText(TextUtil.formatTimeStr(sleepTime));
                }

                @Override
                public void onPlayStatusChanged(int status) {
                    updatePlayButton(status);
                }

                @Override
                public void onComplete(int status) {
                    // Completion clears any timer label and fills the seek bar; any other status
                    // leaves the views unchanged.
                    if (status == 2) { //完成
                        if (albumViewModel != null) {
                            albumViewModel.setTimerType(0);
                        }
                        updateTimerText("");
                        seekBar.setProgress(seekBar.getMax());
                    }
                }

                @Override
                public boolean onChapterChange(CommonChapter chapterList) {
                    // A new chapter refreshes the title and the prev/next buttons and empties the
                    // bar until the next onProgress reports the real duration.
                    refreshBookInfo();
                    setProgress(0, 0L);
                    return false;
                }

                @Override
                public void onPlayError(IPlayerCallback.PlayError playError) {
                    if (playError == null) {
                        return;
                    }
                    // Every non-null error first puts the play icon back. Codes 14 to 17 then
                    // choose a follow-up: 14 requests a reward video with replaceOnFail true, and
                    // 15, 16 and 17 open the error dialog as types 1, 2 and 3. Other codes only
                    // stop the button.
                    onPlayStatusChanged(0);
                    switch (playError.getCode()) {
                        case 14:
                            loadAd(true);
                            break;
                        case 15:
                            showPlayErrorDialog(1, playError.getErrorCode());
                            break;
                        case 16:
                            showPlayErrorDialog(2, playError.getErrorCode());
                            break;
                        case 17:
                            showPlayErrorDialog(3, playError.getErrorCode());
                            break;
                        default:
                            break;

                    }
                }

                // Start and resume both map to status 1, which shows the pause icon and re-enables
                // seek bar touches.
                @Override
                public void onPlayStart() {
                    onPlayStatusChanged(1);
                }

                @Override
                public void onPlayResume() {
                    onPlayStatusChanged(1);
                }

                @Override
                public void onBlocked() {
                }

                @Override
                public boolean interceptTimerEnd() {
                    return false;
                }


            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (isDebugEnabled) {
                Log.e(TAG, "onServiceDisconnected ...");
            }
            // After a disconnect, every guarded call becomes a no-op until ensurePlayerStarted or
            // onNewIntent starts the service again.
            playerService = null;
        }
    };

    // Any running timer is cancelled first, so at most one countdown runs. Type 0 clears the label
    // and only turns auto-play of the next chapter on. Type 1 shows the end-of-chapter text and
    // turns auto-play off. Any other type turns auto-play on and starts a countdown of sec
    // seconds; for example, sec 1800 calls startTimer(1800). timerSeconds stores sec in every
    // case.
    public final void applyTimer(int sec, int type) {
        timerSeconds = sec;
        if (playerService != null) {
            playerService.cancelTimer();
        }
        switch (type) {
            //続けて聞く
            case 0:
                updateTimerText(null);
                if (playerService != null) {
                    playerService.setAutoPlayNext(true);
                }
                break;
            case 1:
                updateTimerText(getString(R.string.listen_this_chapter));
                if (playerService != null) {
                    playerService.setAutoPlayNext(false);
                }
                break;
            // There is no break here: type 6 continues into default, so after clearing the label
            // for sec 0 it still calls startTimer with that same sec.
            case 6:
                if (sec == 0) {
                    updateTimerText(null);
                }

            default:
                if (playerService != null) {
                    playerService.setAutoPlayNext(true);
                }
                if (playerService != null) {
                    playerService.startTimer(sec);
                }
                break;
        }
    }

    // A book already on the shelf gets a grey, disabled button, so addBookToShelf cannot be
    // triggered from it again; otherwise the button is dark and clickable.
    public final void updateShelfButton(boolean isAdded) {
        if (isAdded) {
            addShelfView.setText(getString(R.string.player_in_book_shelf_already));
            addShelfView.setTextColor(ContextCompat.getColor(this, R.color.color_bbbbbb));
            addShelfView.setEnabled(false);
        } else {
            addShelfView.setText(getString(R.string.user_reading_record_add_book));
            addShelfView.setTextColor(ContextCompat.getColor(this, R.color.color_222222));
            addShelfView.setEnabled(true);
        }
    }

    // Status 0 shows the play icon, 1 shows the pause icon with seek touches enabled, and 2 hides
    // the button behind the loading spinner. Each case also sends the playing flag to the chapter
    // list dialog, and other values change nothing.
    public final void updatePlayButton(int status) {
        switch (status) {
            case 0:
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(getDrawable(R.drawable.listen_icon_play_normal));
                loadingProgress.setVisibility(View.GONE);
                seekBar.onPlayStopped();
                notifyPlayingState(false);
                break;
            case 1:
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(getDrawable(R.drawable.listen_icon_pause_normal));
                loadingProgress.setVisibility(View.GONE);
                seekBar.onPlayStarted();
                seekBar.setTouchEnable(true);
                notifyPlayingState(true);
                break;
            case 2:
                playButton.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                seekBar.onPlayStopped();
                notifyPlayingState(false);
                break;
        }
    }


    // The list is copied into a new ArrayList before its size is shown; for example, 120 chapters
    // fill the 共%d章 format with 120. A null or empty list keeps the previous copy and only resets
    // the label to the chapter-list text.
    public final void updateChapterCount(List<CommonChapter> chapterList) {
        if (TextUtil.isNotEmpty(chapterList)) {
            this.chapterList = new ArrayList<>(chapterList);
            totalChapterView.setText(String.format(Locale.CHINA, "共%d章", this.chapterList.size()));
        } else {
            totalChapterView.setText(R.string.reader_voice_chapter_list);
        }
    }

    // Touches the chapter list dialog only once it has been created.
    public final void notifyPlayingState(boolean isPlaying) {
        if (chapterListDialog != null) {
            chapterListDialog.setPlaying(isPlaying);
        }
    }


    // The buttons follow the service's view of the current chapter; with no service bound they
    // keep their previous state.
    public final void updatePrevNextButtons() {
        if (playerService == null) {
            return;
        }
        if (playerService.isFirstChapter()) {
            lastChapterButton.setImageResource(R.drawable.listen_icon_last_disabled);
            lastChapterButton.setEnabled(false);
        } else {
            lastChapterButton.setImageResource(R.drawable.listen_icon_last_normal);
            lastChapterButton.setEnabled(true);
        }

        if (playerService.isLastChapter()) {
            nextChapterButton.setImageResource(R.drawable.listen_icon_next_disabled);
            nextChapterButton.setEnabled(false);
        } else {
            nextChapterButton.setImageResource(R.drawable.listen_icon_next_normal);
            nextChapterButton.setEnabled(true);
        }
    }

    // Needs a book and play info with a non-empty author; otherwise the current label stays
    // unchanged.
    public final void updateAuthorText() {
        if (book == null || playInfo == null || TextUtils.isEmpty(playInfo.getAuthorName())) {
            return;
        }
        String author = playInfo.getAuthorName();
        voiceTypeView.setText("真人讲书·" + author);
    }

    // Pushes the text into the timer dialog, if one exists, and into the on-screen label; null or
    // empty text brings back the default timing label.
    public final void updateTimerText(String timerText) {
        TimerSettingDialog timingDialog = getDialogHelper().getDialog(TimerSettingDialog.class);
        if (timingDialog != null) {
            timingDialog.setTimerText(timerText);
        }
        if (TextUtils.isEmpty(timerText)) {
            updateTimerView(false, "");
        } else {
            updateTimerView(true, timerText);
        }
    }

    // Fills the views from the current book, then moves the highlight in an open chapter list
    // dialog to the book's chapter id.
    public final void refreshBookInfo() {
        if (book != null) {
            updateShelfButton(book.isBookInBookshelf());
            bookCover.setImageURI(book.getImageUrl());
            bookTitleView.setVisibility(View.VISIBLE);
            bookTitleView.setText(book.getBookChapterName());
            bookDetailView.setVisibility(View.VISIBLE);
            bookDetailView.setText(book.getBookName());
            updateAuthorText();
            updatePrevNextButtons();
        }

        if (getDialogHelper().isDialogShow(ChapterListDialog.class)) {
            ChapterListDialog chapterListDialog = getDialogHelper().getDialog(ChapterListDialog.class);
            if (chapterListDialog != null) {
                chapterListDialog.setCurrentChapterId(book.getBookChapterId());
            }
        }
    }

    // Key for callback registration, built from the class name and this instance's hash code.
    public final String getTraceTag() {
        return TAG + hashCode();
    }

    // The shelf button is updated from the request's result callbacks, not in advance. The
    // statistics event is sent right after the request, before any result, and its name depends on
    // whether the service's book is an audio book.
    public final void addBookToShelf() {
        if (playerService != null) {
            playerService.addToBookshelf(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    SetToast.setToastStrShort(AlbumActivity.this, "已加入书架");
                    updateShelfButton(true);
                }

                @Override
                public void onFail(String errorTip) {
                    SetToast.setToastStrShort(AlbumActivity.this, "加入失败");
                    updateShelfButton(false);
                }
            }, false);
            if (playerService.getCommonBook() != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("albumid", playerService.getCommonBook().getBookId());
                if (playerService.getCommonBook().isAudioBook()) {
                    StatisticsTracker.trackEventWithParams("audiobook_#_#_join", map);
                } else {
                    StatisticsTracker.trackEventWithParams("reader_#_#_join", map);
                }
            }
        }
    }

    // Delegates to loadRewardVideoAd; play error code 14 calls it with replaceOnFail true.
    public final void loadAd(final boolean replaceOnFail) {
        loadRewardVideoAd(replaceOnFail);
    }

    // Shows a loading view while the service fetches reward video data, and both outcomes remove
    // it. Success opens the reward dialog. Failure with error code -3 grants the service's reward
    // count, resumes playback and shows a toast with that count; any other failure code only hides
    // the loading view.
    public void loadRewardVideoAd(final boolean replaceOnFail) {
        if (playerService == null) {
            return;
        }
        if (!LoadingViewManager.hasLoadingView()) {
            UIUtil.addLoadingView(this);
        }
        playerService.requestRewardVideo(replaceOnFail, new TaskCallback<VoiceRewardVideoResponse.VoiceData>() {
            @Override
            public void onTaskSuccess(VoiceRewardVideoResponse.VoiceData rewardVideoData) {
                if (LoadingViewManager.hasLoadingView()) {
                    UIUtil.removeLoadingView();
                }
                showRewardDialog(replaceOnFail, rewardVideoData);
                StatisticsTracker.trackEvent((playerService.getPlayInfo() != null && playerService.getPlayInfo().getCommonBook().isAudioBook()) ? "audiobook_adwin_#_show" : "listen_adwin_#_show");
            }

            @Override
            public void onTaskFail(VoiceRewardVideoResponse.VoiceData rewardVideoData, int errorCode) {
                if (LoadingViewManager.hasLoadingView()) {
                    UIUtil.removeLoadingView();
                }
                if (playerService != null) {
                    if (errorCode == -3) {
                        int palyCount = playerService.getRewardCount(rewardVideoData);
                        playerService.applyReward(palyCount);
                        playerService.play();
                        SetToast.setToastStrShort(AppContext.getContext(), AppContext.getContext().getString(R.string.player_lucky_no_ad, palyCount));
                    }
                }
            }
        });
    }

    // Does nothing when the response has no ad list. It returns right after handing the list to
    // the ad manager, and the outcome arrives through the callbacks.
    public final void playRewardVideoAd(final boolean replaceOnFail, VoiceRewardVideoResponse.VoiceData rewardVideoData, int playCount) {
        if (rewardVideoData.getList() == null || rewardVideoData.getList().isEmpty()) {
            return;
        }
        AdPlayCallback playCallback = new AdPlayCallback() {
            @Override
            public void onADDismissed(final String tip) {
                // A dismiss tip of "1" grants the reward only when replaceOnFail is set, then
                // resumes playback. Any other tip shows the stopped-early toast and does not play.
                if ("1".equals(tip)) {
                    if (playerService != null) {
                        if (replaceOnFail) {
                            playerService.applyReward(playCount);
                        }
                        playerService.play();
                        notifyPlayingState(playerService.isPlaying());
                    }
                } else {
                    SetToast.setToastStrShort(AppContext.getContext(),
                            AlbumActivity.this.getResources().getString(R.string.ad_play_reward_video_stop));
                }
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            // When no ad can be shown, playback still resumes. With replaceOnFail the reward count
            // is granted; otherwise a toast and a statistics event report the no-fill case.
            @Override
            public void continuousNoAd() {
                if (playerService != null) {
                    if (replaceOnFail) {
                        playerService.applyReward(playCount);
                    } else {
                        SetToast.setToastStrShort(AppContext.getContext(),
                                AlbumActivity.this.getString(R.string.book_detail_no_ad_twice_voice));
                        StatisticsTracker.trackEvent("reader_navibar_listen_nofilltwice");
                    }
                    playerService.play();
                    notifyPlayingState(playerService.isPlaying());
                }
            }
        };
        AdManagerProvider.getAdManager().playVideo(this, "KEY_VOICE_DOWN_VIDEO_FAILED_TIME", rewardVideoData.getList(), playCallback);
    }


    // Builds one listener on first use and reuses it for every control wired in initView,
    // dispatching on view id. Each exit path calls onClickEventExit to pair with the
    // onClickEventEnter at the top, and clicks that ClickFilter reports as too fast are dropped.
    public View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (ClickFilter.isFastClick()) {
                        LogCat.d("点击太快了，反应不过来");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    int viewId = v.getId();

                    if (viewId == R.id.activity_voice_forward) { //next 15s
                        StatisticsTracker.trackEvent("listen_#_next15s_click");
                        // The step is in seconds; seekBy converts it to milliseconds and applies
                        // it to the seek bar's progress.
                        seekBy(15);
                    } else if (viewId == R.id.activity_voice_back) { //last 15s
                        StatisticsTracker.trackEvent("listen_#_last15s_click");
                        seekBy(-15);
                    } else if (viewId == R.id.activity_voice_timer) { //定时器
                        showTimerDialog(1);
                    } else if (viewId == R.id.activity_voice_next_chapter) { //下一章节
                        StatisticsTracker.trackEvent("listen_#_nextchp_click");
                        // Seek touches stay disabled while the chapter switches, and
                        // updatePlayButton turns them back on when status 1 arrives.
                        seekBar.setTouchEnable(false);
                        // When the player is not prepared, ensurePlayerStarted starts loading and
                        // returns false, so no switch is made and a failure toast appears.
                        if (ensurePlayerStarted()) {
                            playerService.playNextChapter();
                        } else {
                            SetToast.setToastStrLong(AppContext.getContext(), "切换章节失败");
                        }
                    } else if (viewId == R.id.activity_voice_play) { //播放/暂停

                        // An unprepared player only triggers loading here: the tap neither plays
                        // nor pauses, though it is still counted as a play click.
                        if (ensurePlayerStarted()) {
                            if (playerService.isPlaying()) {
                                playerService.pause();
                                StatisticsTracker.trackEvent("listen_#_pause_click");
                            } else {
                                StatisticsTracker.trackEvent("listen_#_play_click");
                                playerService.play();
                            }
                        } else {
                            StatisticsTracker.trackEvent("listen_#_play_click");
                        }
                    } else if (viewId == R.id.activity_voice_forward_chapter) { //前一章 || prev chapter
                        StatisticsTracker.trackEvent("listen_#_lastchp_click");
                        seekBar.setTouchEnable(false);
                        if (ensurePlayerStarted()) {
                            playerService.playPreviousChapter();
                        } else {
                            SetToast.setToastStrLong(AppContext.getContext(), "切换章节失败");
                        }
                    } else if (viewId == R.id.activity_voice_chapter) { //章节目录
                        showChapterList();
                    } else if (viewId == R.id.activity_voice_speed) { //播放速度
                        showSpeedDialog();
                    } else if (viewId == R.id.activity_voice_shelf) { //加书架
                        addBookToShelf();
                    } else if (viewId == R.id.activity_voice_book) { //书籍详情
                        if (playerService != null) {
                            playerService.getCommonBook();
                        }
                    } else if (viewId == R.id.activity_voice_changer_voice) {
                        // 暂无操作
                    } else if (viewId == R.id.book_detail || viewId == R.id.book_icon) { //书籍信息
                        // Both the cover and the detail text open the book detail page for the
                        // current book id.
                        if (book != null) {
                            ReaderPageRouter.startBookDetail(AlbumActivity.this, book.getBookId());
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
        }
        return clickListener;
    }

    // Inflates the player layout and wires every view through initView before returning it.
    @Override
    public View createSuccessView() {
        View albumLayout = LayoutInflater.from(this).inflate(R.layout.player_activity_book, null);
        initView(albumLayout);
        return albumLayout;
    }


    // Returns false; data loading starts instead from onServiceConnected or ensurePlayerStarted,
    // once a binder is available.
    @Override
    public boolean isExecuteOnLoadDataOnCreateViewEnable() {
        return false;
    }

    // The back button finishes the screen, and the more button opens the VIP page after the
    // fast-click filter. videoCoinLayout is taken from this bar so the coin entry view from the ad
    // manager can be attached there later.
    @Override
    public KMBaseTitleBar createTitleBar() {
        KMBookVoiceTitleBar titleBar = new KMBookVoiceTitleBar(this);
        titleBar.setOnBtnClickListener(new KMBookVoiceTitleBar.OnTitleBarClickListener() {
            @Override
            public void onMoreClick(View v) {
                if (ClickFilter.isFastClick()) {
                    return;
                }
                StatisticsTracker.trackEvent("audiobook_navibar_openvip_click");
                ReaderPageRouter.startVipPage(AlbumActivity.this, "audiobook-player-vip");
            }

            @Override
            public void onBackClick(View v) {
                AlbumActivity.this.finish();
            }
        });
        videoCoinLayout = titleBar.findViewById(R.id.player_video_coin_enter);

        return titleBar;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    public View.OnClickListener clickListener;

    // When swipe-back is enabled, the value 4 is used for the swipe mode, the edge tracking and
    // the transparent shadow. A touch interceptor then decides whether vertical drags belong to
    // the scroll view or to swipe-back.
    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        if (isSwipeBackEnable) {
            mSlidingPaneLayout.setSwipeMode(4);
            mSlidingPaneLayout.setEdgeTrackingEnabled(4);
            mSlidingPaneLayout.setShadow(new ColorDrawable(getResources().getColor(R.color.transparent)), 4);
            mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
                @Override
                public boolean intercept(float downX, float downY, MotionEvent event) {
                    // 滑动距离：仅在 MOVE 时计算，用于判断是否交给滚动区域处理
                    float deltaY;
                    // deltaY is the change in the down Y since the previous call and is non-zero
                    // only for MOVE events. touchDownY is updated on every call, so the next MOVE
                    // measures from here; for example, a stored 400 and a MOVE at 430 give 30.
                    if (event.getAction() != MotionEvent.ACTION_MOVE) {
                        deltaY = 0.0F;
                    } else {
                        deltaY = downY - touchDownY;
                    }
                    touchDownY = downY;
                    // A positive delta while the scroll view is at its top and cannot scroll up
                    // returns false, which leaves the gesture to swipe-back.
                    if (deltaY > 0.0F && nestedScrollView.getScrollY() == 0
                            && !nestedScrollView.canScrollVertically(-1)) {
                        return false;
                    }
                    // Otherwise the event is claimed while any dialog is showing, while a moving
                    // gesture can still scroll the view in either direction, or when the down
                    // point lies in the scroll view's drag area.
                    return getDialogHelper().isDialogShow() || deltaY != 0.0F
                            && (nestedScrollView.canScrollVertically(1)
                            || nestedScrollView.canScrollVertically(-1)) || nestedScrollView.isInDragArea(downX, downY);
                }

                @Override
                public boolean intercept(float downX, float downY) {
                    return false;
                }
            });
        }
    }

    // Looks up every view from the inflated root, hides the book layout, installs the seek bar
    // listener, empties the progress and attaches the shared click listener. The other methods
    // that touch these fields need this to have run first.
    public final void initView(View rootView) {
        bannerWidth = KMScreenUtil.getRealScreenWidth(this) - KMScreenUtil.getDimensPx(this, R.dimen.dp_40);
        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        bookCover = rootView.findViewById(R.id.book_icon);
        bookTitleView = rootView.findViewById(R.id.book_title);
        bookDetailView = rootView.findViewById(R.id.book_detail);
        seekBar = rootView.findViewById(R.id.seek_bar);
        dragTimeView = rootView.findViewById(R.id.stv_drag_visible_time);
        timerImage = rootView.findViewById(R.id.timer_image);
        timingView = rootView.findViewById(R.id.timing_view);
        timerLayout = rootView.findViewById(R.id.activity_voice_timer);
        totalChapterView = rootView.findViewById(R.id.total_chapter_view);
        speedView = rootView.findViewById(R.id.activity_voice_speed);
        bookLayout = rootView.findViewById(R.id.activity_voice_book);
        chapterLayout = rootView.findViewById(R.id.activity_voice_chapter);
        changerVoiceLayout = rootView.findViewById(R.id.activity_voice_changer_voice);
        lastChapterButton = rootView.findViewById(R.id.activity_voice_forward_chapter);
        playButton = rootView.findViewById(R.id.activity_voice_play);
        nextChapterButton = rootView.findViewById(R.id.activity_voice_next_chapter);
        loadingProgress = rootView.findViewById(R.id.progress_load_voice);
        addShelfView = rootView.findViewById(R.id.activity_voice_shelf);
        voiceTypeView = rootView.findViewById(R.id.voice_type);
        freeTagIcon = rootView.findViewById(R.id.free_tag_icon);
        topAdContainer = rootView.findViewById(R.id.container_top_ad);
        bottomAdContainer = rootView.findViewById(R.id.container_bottom_ad);
        bannerImage = rootView.findViewById(R.id.album_banner_ad);

        //听书去掉书籍详情入口
        bookLayout.setVisibility(View.GONE);
        // Both release paths seek: onStopTrackingTouch uses the bar's progress, and onDragEnd uses
        // the dragged progress. Both need a bound service and a positive maximum, so dragging an
        // empty bar does not seek.
        seekBar.setSeekBarProgressChangeListener(new VoiceSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerService != null && seekBar.getMax() > 0) {
                    StatisticsTracker.trackEvent("listen_#_bar_drag");
                    playerService.seekTo(seekBar.getProgress());
                }

            }

            // While dragging, the floating time label is shown, filled with the bar's time string
            // and moved horizontally to the given width.
            @Override
            public void onDragging(long progress, float width, String timeString) {
                if (dragTimeView.getVisibility() != View.VISIBLE) {
                    dragTimeView.setVisibility(View.VISIBLE);
                }
                dragTimeView.setText(seekBar.getTimeString());
                dragTimeView.setTranslationX(width);
            }

            @Override
            public void onDragEnd(long progress) {
                // Hides the floating label before seeking.
                dragTimeView.setVisibility(View.GONE);

                if (playerService != null && seekBar.getMax() > 0L) {
                    StatisticsTracker.trackEvent("listen_#_bar_drag");
                    playerService.seekTo((int) progress);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Starts from an empty bar until the service reports progress.
        setProgress(0, 0L);

        rootView.findViewById(R.id.activity_voice_forward).setOnClickListener(getClickListener());
        rootView.findViewById(R.id.activity_voice_back).setOnClickListener(getClickListener());
        timerLayout.setOnClickListener(getClickListener());
        speedView.setOnClickListener(getClickListener());
        chapterLayout.setOnClickListener(getClickListener());
        addShelfView.setOnClickListener(getClickListener());
        bookLayout.setOnClickListener(getClickListener());
        changerVoiceLayout.setOnClickListener(getClickListener());
        playButton.setOnClickListener(getClickListener());
        nextChapterButton.setOnClickListener(getClickListener());
        lastChapterButton.setOnClickListener(getClickListener());
        bookDetailView.setOnClickListener(getClickListener());
        bookCover.setOnClickListener(getClickListener());
    }

    // Runs before any data loads. The view model is created and observed here, so the LiveData
    // values set later by bindBook or loadBook reach the views.
    @Override
    public void inject() {
        packageName = getPackageName();
        albumViewModel = new ViewModelProvider(this).get(AlbumViewModel.class);
        observeViewModel();
        AppManager.getInstance().finishActivity(AlbumActivity.class);
    }

    // With a book, it shows a loading view if none exists and asks the view model to load the
    // book; results arrive through the observers in observeViewModel. Without a book, it only
    // passes 3 to notifyLoadStatus.
    @Override
    public void onLoadData() {
        if (book != null) {
            notifyLoadStatus(2);

            if (!LoadingViewManager.hasLoadingView()) {
                UIUtil.addLoadingView(this);
            }
            albumViewModel.loadBook(book);
        } else {
            notifyLoadStatus(3);
            return;
        }
        notifyLoadStatus(2);

    }


    // The new intent replaces the stored one before readIntent runs, because readIntent reads
    // extras from getIntent. Without a bound service or play info, the service is started and
    // bound again so the connect path decides what to load. Otherwise onIntentUpdate switches the
    // chapter or book on the running service.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            readIntent(false);
            if (playerService == null || playerService.getPlayInfo() == null) {
                // 直接开启service
                startService();
            } else {
                onIntentUpdate();
            }
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // The saved book is restored before super.onCreate and readIntent run, so readIntent can keep
    // it when the intent has no book extra; a book extra in the intent overrides it. The service
    // is started after the book is settled.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        if (savedInstanceState != null) {
            book = (CommonBook) savedInstanceState.getSerializable("savedBaseBook");
        }
        super.onCreate(savedInstanceState);

        readIntent(true);

        startService();

        StatisticsTracker.trackEvent("listen_#_#_show ");

        LogCat.d(TAG, "AlbumPlayer onCreate ...");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    // Saves the book under the same key that onCreate reads back.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (book != null) {
            outState.putSerializable("savedBaseBook", book);
        }
        super.onSaveInstanceState(outState);
    }

    // Unregisters with the same tag used in onServiceConnected. unbindService throws when the
    // connection is not bound, so the call is wrapped in try.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (playerService != null) {
            playerService.unregisterCallback(getTraceTag());
        }

        try {
            unbindService(serviceConnection);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // second is converted to milliseconds and the result is clamped at 0. For example, progress
    // 10000 with second -15 gives max(0, 10000 - 15000) = 0, and progress 60000 with second 15
    // gives 75000. When progress is 0, the service and the bar are set to 0. Nothing happens while
    // the player is not prepared.
    public final void seekBy(int second) {
        int pos = seekBar.getProgress();

        if (ensurePlayerStarted()) {
            if (pos > 0) {
                long target = Math.max(0L, pos + second * 1000L);
                playerService.seekTo(target);
                seekBar.setProgress(target);
            } else {
                playerService.seekTo(0L);
                seekBar.setProgress(0L);
            }

        }
    }

    // Detaches the observer on the previous play info before observing the new one, so only the
    // current chapter list updates the chapter count.
    public final void observeChapters(PlayInfoEntity playInfoEntity) {
        if (this.playInfo != null) {
            this.playInfo.getChapterListLiveData().removeObservers(this);
        }

        this.playInfo = playInfoEntity;
        this.playInfo.getChapterListLiveData().observe(this, new Observer<List<CommonChapter>>() {
            @Override
            public void onChanged(@Nullable List<CommonChapter> commonChapters) {
                updateChapterCount(commonChapters);
            }
        });
    }

    // Initialises the service with the status and play info unless a bind of an already-prepared
    // player is pending. It then refreshes the speed label, the end-of-chapter timer label and the
    // seek bar from the service position. For example, bindBook sets isPendingBookLoad, and the
    // play info LiveData then calls initPlayer(2, data); with the service prepared, initPlayInfo
    // is skipped and only the views are refreshed.
    public final void initPlayer(int status, @NonNull PlayInfoEntity playInfoEntity) {
        if (playerService != null && (!isPendingBookLoad || !playerService.isPrepared())) {
            setProgress(0, 0L);
            LogCat.d(TAG, " initUIAndPlayer: " + status + ", chapter: " + playInfoEntity.getCurrentChapter().getChapterName());
            playerService.initPlayInfo(status, playInfoEntity);
        }

        if (albumViewModel != null) {
            refreshSpeedText();
        }
        if (albumViewModel.getTimerType() == 1) {//播完本章
            updateTimerView(true, getString(R.string.listen_this_chapter));
        }
        if (playerService != null) {
            setProgress(playerService.getCurrentPosition(), playerService.getDuration());
        }
    }

    // Reuses a service that already holds this book. If the intent names a different, non-empty
    // chapter, that chapter is played. Otherwise a paused player is started, unless the screen
    // came from the notification or the float ball.
    public final void bindBook(CommonBook book, @NonNull PlayInfoEntity playInfoEntity) {
        if (playerService == null) {
            return;
        }
        this.isPendingBookLoad = true;

        String paramChapterId = book.getBookChapterId();
        String oldChapterId = playerService.getChapterId();

        if (!TextUtils.isEmpty(paramChapterId) && !oldChapterId.equals(paramChapterId)) {
            playerService.playChapter(paramChapterId);
        } else {
            if (!playerService.isPlaying() && !SOURCE_NOTIFICATION.equals(playSource) && !SOURCE_FLOAT.equals(playSource)) {
                playerService.play();
            }
        }
        // These setValue calls run the observers from observeViewModel right away while the screen
        // is active, or once it becomes active. The book observer refreshes the views, and the
        // play info observer calls initPlayer.
        albumViewModel.getPlayInfoLiveData().setValue(playInfoEntity);
        albumViewModel.getChapterChangeLiveData().setValue(new ChapterChangeEntity(playInfoEntity.getCommonBook(), playInfoEntity.getPlayChapter()));
        albumViewModel.getBookLiveData().setValue(playInfoEntity.getCommonBook());
    }

    // Returns whether the service is prepared at the moment of the call. As side effects, an
    // unprepared service triggers onLoadData, and a missing service is started and bound before
    // loading. Callers treat false as "do nothing now".
    public final boolean ensurePlayerStarted() {
        boolean isPlaying = playerService != null && playerService.isPrepared();
        if (playerService != null) {
            if (!playerService.isPrepared()) {
                onLoadData();
            }
        } else {
            startService();
            onLoadData();
        }

        return isPlaying;
    }

    // Reached only with a bound service. For the same book with both chapter ids present, the
    // intent's chapter is played if it differs. A different book resets the player and reloads.
    // The same book without a chapter id in the intent is left as it is.
    public final void onIntentUpdate() {
        if (book != null) {
            String nowBookId = playerService.getBookId();

            String bookId = book.getBookId();

            String nowBookChapterId = playerService.getChapterId();

            String bookChapterId = book.getBookChapterId();

            if (bookId.equals(nowBookId) && nowBookChapterId != null && !TextUtils.isEmpty(bookChapterId)) {
                if (!nowBookChapterId.equals(bookChapterId)) {
                    playerService.playChapter(bookChapterId);
                }
            } else {
                if (!bookId.equals(nowBookId)) {
                    playerService.resetPlayer();
                    onLoadData();
                }
            }
        }
    }

    // A negative total is treated as 0, then the maximum, the progress and the bar's time maximum
    // are set in that order. For example, setProgress(5000, -1) gives maximum 0 with progress
    // 5000.
    public final void setProgress(long currentPosition, long totalTime) {
        if (totalTime < 0) {
            totalTime = 0;
        }

        seekBar.setMax(totalTime);
        seekBar.setProgress(currentPosition);
        seekBar.setTimeMax(totalTime);
    }

    // Empties the bar and puts it into its stopped state.
    public final void resetProgress() {
        seekBar.setMax(0L);
        seekBar.setProgress(0L);
        seekBar.setTimeMax(0L);
        seekBar.onPlayStopped();
    }


    // A non-null book replaces book and refreshes the views. A play info removes the loading view,
    // observes its chapters, initialises the player with status 2 and refreshes. An error empties
    // the bar before it chooses a dialog.
    public final void observeViewModel() {
        albumViewModel.getBookLiveData().observe(this, new Observer<CommonBook>() {
            @Override
            public void onChanged(CommonBook data) {
                if (data == null) {
                    return;
                }

                book = data;
                refreshBookInfo();
            }
        });
        albumViewModel.getPlayInfoLiveData().observe(this, new Observer<PlayInfoEntity>() {
            @Override
            public void onChanged(PlayInfoEntity data) {
                if (LoadingViewManager.hasLoadingView()) {
                    UIUtil.removeLoadingView();
                }
                notifyLoadStatus(2);
                observeChapters(data);
                initPlayer(2, data);
                refreshBookInfo();
            }
        });
        albumViewModel.getErrorLiveData().observe(this, new Observer<IBookError.BookError>() {
            @Override
            public void onChanged(IBookError.BookError event) {
                if (LoadingViewManager.hasLoadingView()) {
                    UIUtil.removeLoadingView();
                }
                notifyLoadStatus(2);

                setProgress(0, 0L);

                if (event != null) {
                    // Error code 1 opens the error dialog as type 4 and code 4 as type 5, while
                    // codes 2 and 3 open the exit dialog with tip 1 or 2. Any other code only
                    // removes the loading view and empties the bar.
                    switch (event.getCode()) {
                        case 1:
                            showPlayErrorDialog(4, event.getErrorCode());
                            break;
                        case 2:
                            showExitDialog(1);
                            break;
                        case 3:
                            showExitDialog(2);
                            break;
                        case 4:
                            showPlayErrorDialog(5, event.getErrorCode());
                            break;
                    }
                }
            }
        });

        // The banner and coin observers are attached only when both an ad manager and an album ad
        // manager are available.
        AdManager manager = AdManagerProvider.getAdManager();
        if (manager != null) {
            AlbumAdManager manager2 = manager.getAlbumAdManager(this);
            if (manager2 == null) return;
            manager2.getBannerAdvLiveData().observe(this, new Observer<ReaderVoiceAdResponse.VoiceBannerAdv>() {
                @Override
                public void onChanged(ReaderVoiceAdResponse.VoiceBannerAdv adResponse) {
                    // A null response hides both the player banner and the chapter list banner.
                    if (adResponse == null) {
                        updateMenuBanner(null);
                        updatePlayerBanner(null);
                        return;
                    }
                    updatePlayerBanner(adResponse.getPlayer());
                    updateMenuBanner(adResponse.getMenu());
                }
            });

            manager2.getCoinEntryViewLiveData().observe(this, new Observer<View>() {
                @Override
                public void onChanged(View view) {

                    if (view != null) {
                        // A view can have only one parent, so it is detached from any previous
                        // parent before being added to the coin area of the title bar.
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        if (videoCoinLayout != null){
                            videoCoinLayout.addView(view);
                        }
                    }
                }
            });
        }
    }

    // Picks one banner config at random for the chapter list dialog. A roll from 0 to 99 selects
    // the smallest key that is not below the roll. For example, with keys 30 and 70, a roll of 45
    // selects 70, a roll of 20 selects 30, and a roll of 85 selects nothing, which clears the
    // dialog's banner.
    public final void updateMenuBanner(List<ReaderVoiceAdResponse.VoiceBannerConfig> menuConfig) {
        if (TextUtil.isEmpty(menuConfig)) {
            if (chapterListDialog != null) {
                chapterListDialog.setBannerConfig(null);
            }
            return;
        }
        Map<Integer, ReaderVoiceAdResponse.VoiceBannerConfig> cache = ReaderUtils.groupBannerConfigs(menuConfig);
        int locPosition = new Random().nextInt(100);
        if (TextUtil.isNotEmpty(cache)) {
            int position = -1;
            boolean isHasPosition = false;
            for (Integer pos : cache.keySet()) {
                if (locPosition <= pos) {
                    if (position == -1) {
                        position = pos;
                    } else {
                        position = Math.min(position, pos);
                    }
                    isHasPosition = true;
                }
            }
            ReaderVoiceAdResponse.VoiceBannerConfig config = cache.get(position);
            if (isHasPosition && config != null) {

                // The dialog is created here when needed, so it holds the banner before the user
                // first opens the chapter list.
                if (chapterListDialog == null) {
                    getDialogHelper().addDialog(ChapterListDialog.class);
                }
                ChapterListDialog tChapterListDialog = getDialogHelper().getDialog(ChapterListDialog.class);
                if (tChapterListDialog != null) {
                    chapterListDialog = tChapterListDialog;
                    chapterListDialog.setBannerConfig(config);
                }

            } else {
                if (chapterListDialog != null) {
                    chapterListDialog.setBannerConfig(null);
                }
            }
        } else {
            if (chapterListDialog != null) {
                chapterListDialog.setBannerConfig(null);
            }
        }
    }

    // Uses the same random threshold pick as updateMenuBanner, but shows the chosen config in the
    // player banner view. It hides the view when nothing is picked or the config list is empty.
    public final void updatePlayerBanner(List<ReaderVoiceAdResponse.VoiceBannerConfig> playerConfig) {
        if (TextUtil.isEmpty(playerConfig)) {
            if (bannerImage != null) {
                bannerImage.setVisibility(View.GONE);
            }
            return;
        }
        Map<Integer, ReaderVoiceAdResponse.VoiceBannerConfig> cache = ReaderUtils.groupBannerConfigs(playerConfig);
        int locPosition = new Random().nextInt(100);
        if (TextUtil.isNotEmpty(cache)) {
            int position = -1;
            boolean isHasPosition = false;
            for (Integer pos : cache.keySet()) {
                if (locPosition <= pos) {
                    if (position == -1) {
                        position = pos;
                    } else {
                        position = Math.min(position, pos);
                    }
                    isHasPosition = true;
                }
            }
            ReaderVoiceAdResponse.VoiceBannerConfig config = cache.get(position);
            if (isHasPosition && config != null) {
                showBannerAd(config, true);
            } else {
                showBannerAd(null, false);
            }
        } else {
            showBannerAd(null, false);
        }
    }


    /**
     * 显示banner广告
     */
    public final void showBannerAd(final ReaderVoiceAdResponse.VoiceBannerConfig config, boolean isVisible) {
        // A missing config or image hides the banner. Otherwise the banner is shown, the image is
        // loaded at bannerWidth and the load result sets the final visibility; a click opens the
        // config's link when one is set.
        if (config == null || TextUtil.isEmpty(config.getImg())) {
            bannerImage.setVisibility(View.GONE);
            return;
        }
        if (isVisible) {
            StatisticsTracker.trackEvent("listen_banner_#_show");
            bannerImage.setVisibility(View.VISIBLE);
            ReaderUtils.loadBannerImage(bannerImage, config.getImg(), bannerWidth, new ImageLoadListener() {
                @Override
                public void onLoadResult(final int width, final int height, boolean isShow) {
                    if (isShow) {
                        bannerImage.setVisibility(View.VISIBLE);
                    } else {
                        bannerImage.setVisibility(View.GONE);
                    }
                }
            }, false);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (ClickFilter.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    StatisticsTracker.trackEvent("listen_banner_#_click");
                    if (TextUtil.isNotEmpty(config.getLink())) {
                        AdManagerProvider.getUriHandler().handUri(AlbumActivity.this, config.getLink());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            bannerImage.setVisibility(View.GONE);
        }
    }

    // Reads the speed with the same true flag that showSpeedDialog passes to saveSpeed, so the
    // label follows the saved speed.
    public final void refreshSpeedText() {
        speedView.setText(String.format(Locale.CHINA, "语速%s倍", albumViewModel.getSpeed(true)));
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        LogCat.d(TAG, "AlbumPlayer onResume ...");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    // When the intent has the book key, book and playSource are read from it. On create without
    // that key, a book restored from saved state is kept. If the book is still null at this point,
    // an error toast is shown and the screen finishes. If the cover view exists, it is resized to
    // a coverHeight square.
    public final void readIntent(boolean isCreate) {
        Intent intent = getIntent();

        boolean needReadIntent = intent != null && getIntent().hasExtra(INTENT_PLAYER_BOOK_KEY);

        boolean needRefreshView = isCreate && book != null;

        if (needReadIntent || needRefreshView) {
            if (needReadIntent) {
                book = (CommonBook) intent.getSerializableExtra(INTENT_PLAYER_BOOK_KEY);
                playSource = getIntent().getStringExtra(INTENT_PLAYER_SOURCE_KEY);
            }
            if (book == null) {
                SetToast.setToastStrLong(AppContext.getContext(), "打开书籍数据异常");
                finish();
                return;
            }

            if (bookCover != null) {
                ViewGroup.LayoutParams layoutParams = bookCover.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = layoutParams.width = coverHeight;
                    bookCover.setLayoutParams(layoutParams);
                }
            }
        }
    }

    // Detaches the chapter list observer and plays a slide-down exit animation after super.finish.
    @Override
    public void finish() {
        super.finish();
        if (playInfo != null) {
            playInfo.getChapterListLiveData().removeObservers(this);
        }
        overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
    }

    // The exit action first closes any open dialogs; the base exit behavior runs only when no
    // dialog is showing.
    @Override
    public void setExitSwichLayout() {
        if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            super.setExitSwichLayout();
        }
    }

    // The selected icon with the given text needs both isCheck and non-empty text; anything else
    // restores the normal icon and the default timing label.
    public final void updateTimerView(boolean isCheck, String timerString) {
        if (isCheck && TextUtil.isNotEmpty(timerString)) {
            timerImage.setImageResource(R.drawable.listen_icon_timing_selected);
            timingView.setText(timerString);
        } else {
            timerImage.setImageResource(R.drawable.listen_icon_timing_normal);
            timingView.setText(getString(R.string.timing_setting));
        }
    }

    // Confirming asks the service to exit the player. With no bound service, it stops the service
    // by its action, ignoring any exception from stopService, and finishes the screen directly.
    public final void showExitDialog(int tipId) {
        if (exitDialog == null) {
            getDialogHelper().addDialog(ExitDialog.class);
        }
        ExitDialog tExitDialog = getDialogHelper().getDialog(ExitDialog.class);
        if (tExitDialog != null) {
            exitDialog = tExitDialog;
            exitDialog.setContent(tipId, new ExitDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (playerService != null) {
                        playerService.exitPlayer();
                    } else {//直接退出
                        try {
                            final Intent action = new Intent("com.km.AlbumService").setPackage(packageName);
                            stopService(action);
                        } catch (final Exception e) {

                        }
                        finish();
                    }
                }
            });
            getDialogHelper().showDialog(ExitDialog.class);
        }
    }

    // Needs both a bound service and a chapter list. The dialog receives the book name, the
    // chapters, a completion flag from book over type 1, the playing state and the play info's
    // limit type (0 without play info). It also gets the service's current chapter id for
    // highlighting.
    public final void showChapterList() {
        if (playerService == null || chapterList == null) {
            SetToast.setToastStrShort(this, "chapterList is empty!");
            return;
        }

        if (chapterListDialog == null) {
            getDialogHelper().addDialog(ChapterListDialog.class);
        }
        ChapterListDialog tChapterListDialog = getDialogHelper().getDialog(ChapterListDialog.class);
        if (tChapterListDialog != null) {
            chapterListDialog = tChapterListDialog;
            String bookName = book.getBookName();
            List<CommonChapter> commonChapters = chapterList;
            boolean isBookOver = book.getBookOverType() == 1;
            boolean isPlaying = playerService.isPlaying();
            PlayInfoEntity playInfoEntity = playInfo;
            int limitType = playInfoEntity != null ? playInfoEntity.getLimitType() : 0;
            tChapterListDialog.setData(bookName, commonChapters, isBookOver, isPlaying, limitType);
            notifyPlayingState(playerService.isPlaying());
            tChapterListDialog.setOnChapterClickListener(playerService.getChapterId(), new ChapterListAdapter.OnChapterClickListener() {
                @Override
                public boolean onChapterClick(@NonNull CommonChapter chapterEntity) {
                    // Without a network, the error dialog opens as type 2 and the click is
                    // rejected with false.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        showPlayErrorDialog(2, null);
                        return false;
                    }

                    boolean isPlaying = false;
                    if (playerService != null) {
                        String oldChapterId = playerService.getChapterId();
                        String newChapterId = chapterEntity.getChapterId();

                        // An empty or current chapter id only resumes a paused player. A different
                        // id goes to playChapter, and its result becomes the playing state sent to
                        // the dialog.
                        if (TextUtils.isEmpty(newChapterId) || newChapterId.equals(oldChapterId)) {
                            if (!playerService.isPlaying()) {
                                playerService.play();
                            } else {
                                isPlaying = true;
                            }
                        } else {
                            isPlaying = playerService.playChapter(newChapterId);
                        }
                    }

                    notifyPlayingState(isPlaying);
                    return true;
                }

                // Switching is allowed only when a bound service is prepared.
                @Override
                public boolean canSwitchChapter() {
                    //切换章节失败给出提示
                    boolean isSuccess = playerService != null && playerService.isPrepared();
                    if (!isSuccess) {
                        SetToast.setToastStrLong(AppContext.getContext(), "切换章节失败");
                    }
                    return isSuccess;
                }
            });
            getDialogHelper().showDialog(ChapterListDialog.class);
        }
    }

    // Closes a phone verification dialog first, so the reward dialog does not stack over it. The
    // reward count comes from the service, or 5 when there is none. Watching the video needs a
    // non-empty ad list, and closing tells the service the dialog closed and passes status 1 to
    // updatePlayStatus.
    public final void showRewardDialog(final boolean replaceOnFail, VoiceRewardVideoResponse.VoiceData rewardVideoData) {
        VerifyPhoneDialog rVerifyPhoneDialog = getDialogHelper().getDialog(VerifyPhoneDialog.class);
        if (rVerifyPhoneDialog != null) {
            rVerifyPhoneDialog.dismissDialog();
        }

        if (rewardVideoDialog == null) {
            getDialogHelper().addDialog(RewardVideoDialog.class);
        }
        final int playCount = playerService != null ? playerService.getRewardCount(rewardVideoData) : 5;

        boolean isAlbum = playInfo.getCommonBook() != null && playInfo.getCommonBook().isAudioBook();

        RewardVideoDialog tRewardVideoDialog = (RewardVideoDialog) getDialogHelper().getDialog(RewardVideoDialog.class);
        if (tRewardVideoDialog != null) {
            rewardVideoDialog = tRewardVideoDialog;
            rewardVideoDialog.setData(new RewardVideoDialog.OnRewardListener() {
                @Override
                public void onWatchVideo() {
                    if (rewardVideoData != null && TextUtil.isNotEmpty(rewardVideoData.getList())) {
                        playRewardVideoAd(replaceOnFail, rewardVideoData, playCount);
                    }
                }

                @Override
                public void onClose() {
                    if (playerService != null) {
                        playerService.onDialogClosed();
                        playerService.updatePlayStatus(1);
                    }
                }
            }, isAlbum, playCount);
            getDialogHelper().showDialog(RewardVideoDialog.class);
        }
    }


    // Does nothing without a bound service. The dialog is set up with the audio-book flag, the
    // error type and the optional error code; its actions open wireless settings, resume, retry or
    // report a close.
    public final void showPlayErrorDialog(int errorType, Integer playError) {
        if (playerService == null) {
            return;
        }

        if (bookErrorDialog == null) {
            getDialogHelper().addDialog(PlayErrorDialog.class);
        }

        PlayErrorDialog tBookErrorDialog = getDialogHelper().getDialog(PlayErrorDialog.class);
        if (tBookErrorDialog != null) {
            bookErrorDialog = tBookErrorDialog;
            bookErrorDialog.setData((book != null && book.isAudioBook()),
                    errorType, playError, new PlayErrorDialog.OnErrorActionListener() {
                        // Settings intent built on first use and reused for later taps.
                        private Intent intent;

                        @Override
                        public void onNetworkSetting() {
                            AlbumActivity.this.startActivity(getSettingIntent());
                        }

                        private Intent getSettingIntent() {
                            if (intent == null) {
                                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            }

                            return intent;
                        }

                        @Override
                        public void onContinuePlay() {
                            if (playerService != null) {
                                playerService.play();
                            }
                        }

                        @Override
                        public void onSecondaryAction() {

                            if (playerService != null) {

                            }
                        }

                        // isListenVideo reloads the book through onLoadData; otherwise the service
                        // replays.
                        @Override
                        public void onRetry(boolean isListenVideo) {
                            if (isListenVideo) {
                                onLoadData();
                            } else {
                                if (playerService != null) {
                                    playerService.replay();
                                }
                            }
                        }

                        @Override
                        public void onClose() {
                            if (playerService != null) {
                                playerService.onDialogClosed();
                            }
                        }

                        // Playback resumes unless the result asks to exit.
                        @Override
                        public void onDialogResult(boolean isDownloadFree, boolean isExit) {
                            if (!isExit && playerService != null) {
                                playerService.play();
                            }
                        }
                    });
            getDialogHelper().showDialog(PlayErrorDialog.class);
        }
    }

    // Registers and shows the timer dialog. A selection stores the control type in the view model,
    // resets the dialog for type 0 and applies the timer. With type 1, the label is refreshed from
    // stored state: the end-of-chapter text, or timerSeconds formatted as a time string.
    public final void showTimerDialog(final int type) {
        if (timerDialog == null) {
            getDialogHelper().addDialog(TimerSettingDialog.class);
        }

        final TimerSettingDialog tTimerSettingDialog = getDialogHelper().getDialog(TimerSettingDialog.class);
        if (tTimerSettingDialog != null) {
            timerDialog = tTimerSettingDialog;

            timerDialog.setOnTimerSelectListener(new TimerSelectListener() {
                @Override
                public void onTimerSelected(int sleepTime, int controlType) {
                    if (albumViewModel != null) {
                        albumViewModel.setTimerType(controlType);
                    }
                    if (controlType == 0) {
                        tTimerSettingDialog.resetTimer();
                    }
                    applyTimer(sleepTime, controlType);
                }
            });
            getDialogHelper().showDialog(TimerSettingDialog.class);

            if (type == 1) {
                if (albumViewModel.getTimerType() == 1) { //播完本章
                    updateTimerView(true, getString(R.string.listen_this_chapter));
                } else {
                    updateTimerText(TextUtil.formatTimeStr(timerSeconds));
                }
            }
        }
    }

    // The dialog is fetched once and reused, and it is set up and shown only when not already
    // showing. A new speed is saved in the view model even when the player is not prepared; in
    // that case only a failure toast appears, and the label is refreshed either way.
    public final void showSpeedDialog() {
        if (speedDialog == null) {
            getDialogHelper().addDialog(SpeedDialog.class);
            speedDialog = getDialogHelper().getDialog(SpeedDialog.class);
        }
        //弹窗对象获取成功
        if (speedDialog != null && !speedDialog.isShow()) {
            if (albumViewModel != null) {
                speedDialog.setCurrentSpeed(albumViewModel.getSpeed(true));
            }
            speedDialog.setOnSpeedChangeListener(new SpeedChangeListener() {
                @Override
                public void onSpeedChanged(float speed) {
                    if (albumViewModel != null) {
                        albumViewModel.saveSpeed(true, speed);
                    }
                    if (playerService == null || !playerService.isPrepared()) {
                        SetToast.setToastStrLong(AppContext.getContext(), "切换语速失败");
                    } else {
                        playerService.setSpeed(speed);
                    }
                    refreshSpeedText();
                }
            });
            getDialogHelper().showDialog(SpeedDialog.class);
        }
    }

}

/*
 * Runs the reader's top-of-page gold-coin countdown and ties it to the open book, network state,
 * activity lifecycle and listen playback. The constructor wires a RewardTimerPresenter, a
 * GoldCoinHolder view and a GoldCoinRewardPresenter stored as countDownTask, and registers for
 * network and playback callbacks. When a book opens or changes, requestCoinForBook asks
 * countDownTask whether a reward applies, and applyBookState then starts, prepares or disables
 * timing. A click reports analytics events by mode and login state, then opens the gold-coin web
 * page or shows the coin popup. The timing calls such as startTiming, pauseTiming and
 * cancelCountDown are inherited from CoinCountDown.
 */
package com.torlebex.qmreader.goldcoin.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmreader.goldcoin.ui.GoldCoinHolder;
import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.ClickGuard;
import unnamed.ReaderTopCoinController;
import unnamed.ClickEventReporter;
import unnamed.CloudSyncSwitch;
import unnamed.VoiceStatusManager;
import unnamed.PlaybackListener;
import unnamed.GoldCoinRewardPresenter;
import unnamed.NetworkMonitor;
import unnamed.RewardTimerPresenter;
import unnamed.CoinCountDown;
import unnamed.RewardThemeView;
import unnamed.TaskCallback;
import unnamed.ReaderSession;
import unnamed.ReaderPageContract;
import unnamed.NetworkType;
import unnamed.NetworkUtil;

/**
 * 阅读页推广金币任务入口
 */
public class GoldCoinManager extends CoinCountDown implements
        RewardThemeView.RewardListener,
        IReaderEvent,//阅读页|听书状态监听
        PlaybackListener {//听书状态监听

    public GoldCoinHolder coinHolder;//视图容器
    public ReaderTopCoinController headPopManager;// 顶部阅币弹框管理器，金币领取成功后通知弹出收益
    /**
     * Holds reward state; the constructor gives it speechModeListener so that reward-off changes
     * stop timing.
     */
    public RewardTimerPresenter coinController;

    /**
     * Set by onPause and cleared by onResume; isActive returns its negation, and onNetworkChanged
     * checks that before restarting timing.
     */
    public boolean paused = false;
    /**
     * True only after a reward check failed with error code -100; a later reconnect then
     * re-requests the current book.
     */
    public boolean needRetry = false;//是否需要重新加载
    public KMBook book;
    /**
     * Set by applyBookState to whether a book is present, net profit is on, and the load succeeded
     * or young mode is on; onReaderVisibilityChanged reads it to restart the task when playback
     * stops.
     */
    public boolean listenMode = false;

    /**
     * Order matters: coinTimer must be set before the view lookup and the presenter, and
     * coinController must exist before it is given to coinHolder and countDownTask. The context is
     * cast to LifecycleOwner, so any other kind of context makes the cast throw.
     */
    public GoldCoinManager(ReaderPageContract coinTimer) {
        super.coinTimer = coinTimer;
        coinHolder = coinTimer.getCoinRoot().findViewById(R.id.head_coin_reward_view);//金币view
        coinController = new RewardTimerPresenter(coinTimer);//金币状态控制
        coinController.setRewardStateListener(speechModeListener); //金币状态变化listener
        coinHolder.setController(coinController);//将控制器与容器view相关联
        countDownTask = new GoldCoinRewardPresenter(coinHolder, coinController, this);//倒计时金币任务
        NetworkMonitor.getInstance().register(this);//监听网络变化
        Context context = coinTimer.getContext();
        VoiceStatusManager.getInstance().registerPlaybackListener((LifecycleOwner) context, this);
    }

    /**
     * 获取金币状态
     */
    public String getCoinStatusText() {
        // A null holder counts as status "1"; an empty status becomes "1" or "0" depending on
        // CloudSyncSwitch. onClick maps "1" and "2" to its no-award and award events.
        String coinStatus = (coinHolder != null ? coinHolder.getCoinStatus() : "1");
        if (TextUtil.isEmpty(coinStatus)) {
            return CloudSyncSwitch.isOn() ? "1" : "0";
        }
        return coinStatus;
    }

    public int getCoinAmount() {
        // Each reward time is worth 30, so 3 reward times give 90; it is 0 when there is no
        // controller.
        return (coinController != null ? coinController.getRewardTimes() * 30 : 0);
    }

    /**
     * 金币可领状态变化时回调
     */
    public RewardTimerPresenter.RewardStateListener speechModeListener = new RewardTimerPresenter.RewardStateListener() {

        @Override
        public void onRewardStateChanged(boolean off) {
            // Only the off transition is handled: read-coin switches are reset and timing is
            // disabled, paused and cancelled. Turning on does nothing here.
            if (off) {
                ReaderUtil.resetReadCoinSwitches();
                disableTiming();
                pauseTiming();
                cancelCountDown();
            }
        }
    };


    /**
     * Goes through CoinCountDown's init(bundle, false); callers put the book in the bundle under
     * INTENT_BOOK_DATA.
     */
    public final void startCoinTask(Bundle bundle) {
        log("onCreate");
        init(bundle, false);
    }

    /**
     * 阅读页弹框
     */
    public boolean isFbReaderPopupShowing() {
        // True only when the host is an FBReader whose ShowMenuPopup popup is showing.
        return coinTimer instanceof FBReader && ((FBReader) coinTimer).isPopupShowing("ShowMenuPopup");
    }

    /**
     * For a non-null book there are three outcomes. With net profit off, timing is disabled. A
     * successful load or young mode starts the task (in listen mode it only prepares the coin) and
     * cancels the countdown if no reward is ready. Otherwise timing is disabled. A null book only
     * updates listenMode. Example: book present, profit on, loadSuccess false and young mode on
     * leads to the start branch and sets listenMode to true.
     */
    public final void applyBookState(KMBook book, boolean loadSuccess) {
        if (book != null) {
            if (!BridgeManager.getAppUserBridge().isOpenNetProfit()) {
                disableTiming();
                cancelCountDown();
                pauseTiming();
            } else if (loadSuccess || BridgeManager.getAppUserBridge().isYoungModel()) {
                if (isListenMode()) {
                    LogCat.d(" 30s : 无需初始化，听书开启 ");
                    prepareCoin();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("INTENT_BOOK_DATA", book);
                    startCoinTask(bundle);
                }
                if (!countDownTask.isRewardReady()) {
                    cancelCountDown();
                }
            } else {
                disableTiming();
                cancelCountDown();
                pauseTiming();
            }
        }
        // Same condition as the start branch above, so listenMode records whether the task was
        // allowed to start.
        this.listenMode = book != null && BridgeManager.getAppUserBridge().isOpenNetProfit() && (loadSuccess || BridgeManager.getAppUserBridge().isYoungModel());
    }


    /**
     * 网络变化通知刷新页面
     */
    @OnNetworkChange(onlyFromNoneToValid = false)
    public void onNetworkChanged(NetworkType curType, NetworkType preType) {
        // Listen mode is skipped entirely, so network changes never touch timing during playback.
        if (isListenMode()) {//听书模式
            return;
        }
        if (NetworkUtil.isConnected()) {
            // Timing resumes only once the task is created, the countdown limit is not reached and
            // the manager is not paused; otherwise the reward check is retried if the last one
            // failed with -100.
            if (created && !countDownLimit && isActive()) {
                startTiming(false);
            } else if (needRetry) {
                requestCoinForBook(book);
            }
        } else {
            LogCat.d("GoldCoinManager", "disconnect");
            stopCoinTask();
        }
    }

    /**
     * 控制金币视图显示/隐藏
     */
    public final void onReaderVisibilityChanged(int visibility, boolean isFbReaderPopupShow) {
        // onPlayingChanged passes VISIBLE when playback starts and GONE when it stops. VISIBLE
        // pauses reading timing and stops the timer, and shows the listen tip when album
        // statistics are on.
        if (visibility == View.VISIBLE) {
            pauseTiming();
            stopTimer();
            if (ReaderUtil.isAlbumStatisticEnabled()) {
                LogCat.d("coinuser-->");
                if (AppManager.getInstance().getCurrentActivity() instanceof FBReader) {
                    coinHolder.showListenTip(isFbReaderPopupShow);
                } else {
                    coinHolder.showListenTip(isSpeechStateActive() && VoiceStatusManager.getInstance().isListeningReadBook());
                }
            }
        } else if (listenMode && ReaderUtil.isReadCoinLoginSwitchOn()) {
            LogCat.d(" 30s 听书退出后 init ");
            Bundle bundle = new Bundle();
            bundle.putSerializable("INTENT_BOOK_DATA", book);
            coinHolder.showReadTip(isFbReaderPopupShow);//阅读状态显示阅读tip
            startCoinTask(bundle);
        }
    }

    /**
     * 设置可见状态，隐藏前释放倒计时
     */
    public void setCoinShowing(boolean mode) {
        // true prepares the coin, false cancels the countdown.
        if (mode) {
            prepareCoin();
        } else {
            cancelCountDown();
        }
    }

    @Override
    public boolean isActive() {
        return !paused;
    }


    @Override
    public void restartTiming() {
        // Restart is ignored in listen mode, so the reading countdown stays stopped while audio
        // plays.
        if (isListenMode()) {//听书模式
            return;
        }
        super.restartTiming();
    }

    /**
     * 听书模式播放进度标识
     */
    public boolean isListenMode() {
        // Listen mode means speech mode on the page, or audio playing while album statistics are
        // enabled; false when coinTimer is null.
        return coinTimer != null && (coinTimer.isSpeechMode() || (ReaderUtil.isAlbumStatisticEnabled() && VoiceStatusManager.getInstance().isAudioPlaying()));
    }


    /**
     * After 1200 ms it shows the listen tip again if in listen mode and the listen animation is
     * playing, or else the read tip if reading is playing. It does nothing when album statistics
     * are off or the holder is null.
     */
    public void scheduleVisibilityCheck() {
        if (ReaderUtil.isAlbumStatisticEnabled()) {
            if (coinHolder != null) {
                coinHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isListenMode() && isListenMode()) {
                            if (coinHolder.isListenPlaying()) {
                                coinHolder.showListenTip(false);
                            }
                        } else {
                            if (coinHolder.isReadingPlaying()) {
                                coinHolder.showReadTip(false);
                            }
                        }
                    }
                }, 1200);
            }
        }
    }


    /**
     * 请求, 预加载后,倒计时准备工作
     */
    public final void requestCoinForBook(final KMBook kmBook) {
        // The book is stored first so that a later reconnect can retry with it.
        this.book = kmBook;
        // Basic mode skips the reward check and applies the book as not loaded, which disables
        // timing.
        if (BridgeManager.getAppUserBridge().isBasicModel()) {
            needRetry = false;
            applyBookState(kmBook, false);
            return;
        }
        countDownTask.requestRewardCheck(new TaskCallback<Boolean>() {
            @Override
            public void onTaskSuccess(Boolean dataSource) {
                needRetry = false;
                applyBookState(kmBook, dataSource);
            }

            @Override
            public void onTaskFail(Boolean dataSource, int errorCode) {
                // Only error code -100 marks the request for retry on reconnect; any failure still
                // applies the book as not loaded.
                needRetry = (errorCode == -100);
                applyBookState(kmBook, false);
            }
        });
    }

    public void setHeadPopManager(ReaderTopCoinController manager) {
        this.headPopManager = manager;
    }

    public void applyTheme(int theme) {
        countDownTask.applyTheme(theme);
    }

    @Override
    public void onRewardSuccess(GoldCoinRewardData rewardData) {
        // The top popup shows only when the reward has a non-empty tr value and a manager was set
        // through setHeadPopManager.
        if (rewardData != null && !TextUtils.isEmpty(rewardData.getTr()) && headPopManager != null) {
            headPopManager.showTopGoldData(rewardData.getTr());
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // On stop, visibility handling runs 50 ms later on the main thread; on start it runs at
        // once. The session's listen flag is updated immediately in both cases.
        if (!playing) {
            ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onReaderVisibilityChanged(View.GONE, isFbReaderPopupShowing());
                }
            }, 50);
        } else {
            onReaderVisibilityChanged(View.VISIBLE, isFbReaderPopupShowing());
        }
        ReaderSession.getInstance().setListenPlaying(playing);
    }

    @Override
    public void onProgressChanged(int progress) {
        if (coinHolder != null) {
            coinHolder.setListenProgress(progress);
        }
    }

    @Override
    public void onPageChanged(ZLViewEnums.PageIndex index, KMBook book) {
    }

    @Override
    public void onBookChanged(KMBook book) {
        // Re-requests the reward state for the new book, then refreshes the coin view.
        requestCoinForBook(book);
        countDownTask.refreshGoldCoinView();
    }

    @Override
    public void onBookOpened(KMBook book) {
        requestCoinForBook(book);
    }

    @Override
    public void onRewardDataChanged(LifecycleOwner owner, MutableLiveData<GoldCoinRewardData> rewardDataLiveData) {
        if (coinHolder != null) {
            coinHolder.observeRewardData(owner, rewardDataLiveData);
        }
    }

    @Override
    public void onClick() {
        // Fast repeat clicks and clicks on a fully transparent holder are ignored before anything
        // fires or is reported.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (coinHolder != null && coinHolder.getAlpha() <= 0) {
            return;
        }
        coinTimer.onCoinClickEvent();
        boolean isListen = isListenMode();//是否是听书模式点击
        // Offline clicks show an error toast and stop; onCoinClickEvent has already fired, but no
        // click event is reported.
        if (!NetworkUtil.isConnected()) {
            Context context = ReaderApplicationLike.getContext();
            SetToast.setToastStrShort(context, context.getResources().getString(R.string.reader_online_error_hint));
            return;
        }

        if (isListen) {
            ClickEventReporter.report("listen_top_coin_click");
        } else {
            ClickEventReporter.report("reader_top_coin_click");
        }

        // First event set: split by mode, and when the cloud switch is on, also by login (logged
        // in or tourist); with the switch off, the logged-out variant is reported.
        if (CloudSyncSwitch.isOn()) {
            if (BridgeManager.getAppUserBridge().isUserLogin()) {//用户登录
                if (isListen) {
                    ClickEventReporter.report("listen_loggedin_coin_click");
                } else {
                    ClickEventReporter.report("reader_loggedin_coin_click");
                }
            } else {//游客模式
                String eventCode = isListen ? "listen_tourist_coin_click" : "reader_tourist_coin_click";
                ClickEventReporter.report(eventCode);
            }


        } else {//账号未登录
            if (isListen) {
                ClickEventReporter.report("listen_loggedout_coin_click");
            } else {
                ClickEventReporter.report("reader_loggedout_coin_click");
            }
        }

        // Second event set, cloud switch on only: status "1" reports a no-award click and "2" an
        // award click, each split by login. Any other status reports the logged-in more-coin
        // event. The gold-coin web page then opens and isCoinActivated is set, which onResume
        // clears.
        if (CloudSyncSwitch.isOn()) {
            String statusText = getCoinStatusText();
            String eventCode;
            switch (statusText) {
                case "1":
                    if (BridgeManager.getAppUserBridge().isUserLogin()) {
                        eventCode = isListen ? "listen_loggedin_noawardcoin_click" : "reader_loggedin_noawardcoin_click";
                        ClickEventReporter.report(eventCode);
                    } else {
                        eventCode = isListen ? "listen_tourist_noawardcoin_click" : "reader_tourist_noawardcoin_click";
                        ClickEventReporter.report(eventCode);
                    }
                    break;
                case "2":
                    if (BridgeManager.getAppUserBridge().isUserLogin()) {
                        eventCode = isListen ? "listen_loggedin_awardcoin_click" : "reader_loggedin_awardcoin_click";
                        ClickEventReporter.report(eventCode);
                    } else {
                        eventCode = isListen ? "listen_tourist_awardcoin_click" : "reader_tourist_awardcoin_click";
                        ClickEventReporter.report(eventCode);
                    }
                    break;
                default:
                    // This branch reads the mode again through isListenMode instead of using the
                    // isListen value captured above.
                    eventCode = isListenMode() ? "listen_loggedin_morecoin_click" : "reader_loggedin_morecoin_click";
                    ClickEventReporter.report(eventCode);
                    break;
            }
            BridgeManager.getPageRouterBridge().startGoldCoinWebView(coinTimer.getContext());
            isCoinActivated = true;
        } else {
            // With the cloud switch off, the page shows its own coin popup instead of the web
            // page.
            coinTimer.showCoinPopup();
        }

    }

    @Override
    public void onCreate() {
        LogCat.d("GoldCoinManager", "onCreate");
        if (BridgeManager.getAppUserBridge().isYoungModel()) {
            coinHolder.onRetry();
        }
        // The countdown theme follows the saved background index.
        applyTheme(BridgeManager.getAppUserBridge().getBgIndex(ReaderApplicationLike.getContext()));
        if (!BridgeManager.getAppUserBridge().isOpenNetProfit()) {
            disableTiming();
            cancelCountDown();
        }
        if (!countDownTask.isRewardReady()) {
            cancelCountDown();
        }
    }


    @Override
    public void onPause() {
        LogCat.d("GoldCoinManager", "onPause");
        // paused makes isActive false, so a network reconnect does not restart timing until
        // onResume.
        paused = true;
        pauseTiming();
        stopTimer();
    }

    @Override
    public void onDestory(LifecycleOwner owner) {
        LogCat.d("GoldCoinManager", "onDestory");
        // The lifecycle observer and the playback listener are removed before destroy, so neither
        // kind of callback reaches this manager afterwards.
        owner.getLifecycle().removeObserver(this);
        VoiceStatusManager.getInstance().unregisterPlaybackListener(owner, this);
        destroy();
    }

    @Override
    public void onResume() {
        LogCat.d("GoldCoinManager", "onResume");
        paused = false;
        resumeTiming();
        isCoinActivated = false;
        if (!ReaderUtil.isAlbumStatisticEnabled()) {
            return;
        }
        // After 500 ms and then 200 ms more, it shows the listen tip again when in listen mode,
        // the listen animation is playing and no menu popup is up, or else the read tip when
        // reading is playing.
        coinHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isListenMode() && coinHolder.isListenPlaying() && !isFbReaderPopupShowing()) {
                    coinHolder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            coinHolder.showListenTip(false);
                        }
                    }, 200);
                } else if (coinHolder.isReadingPlaying()) {
                    coinHolder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            coinHolder.showReadTip(false);
                        }
                    }, 200);
                }
            }
        }, 500);
    }

    /**
     * 是否正在语音
     */
    public boolean isSpeechStateActive() {
        // Unlike isListenMode, this counts any audio playback without checking album statistics.
        return coinTimer != null && (coinTimer.isSpeechMode() || VoiceStatusManager.getInstance().isAudioPlaying());
    }

}

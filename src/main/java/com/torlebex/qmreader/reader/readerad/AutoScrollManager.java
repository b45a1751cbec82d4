/*
 * Runs the reader's automatic scrolling and decides whether a user may use it: VIP users,
 * single-book VIP and young or basic modes always may, while other users get a daily free window
 * and then windows unlocked by reward videos. startAutoRead checks that permission, which also
 * starts a countdown timer for the remaining free time, then posts scrollRunnable to begin
 * scrolling. Scrolling runs as a loop of one-screen smooth scroll animations, each restarted from
 * onOneRunnableFinished. When the countdown fires, or permission fails, auto reading is stopped
 * and the paywall dialog is shown. Activity pause and resume stop and restart the scrolling but
 * leave the mode flag and countdown in place.
 */
package com.torlebex.qmreader.reader.readerad;

import android.app.Activity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.IRewardVideoListener;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.DateTimeUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.AutoReadCallback;
import unnamed.ConfigManager;
import unnamed.NetworkUtil;
import unnamed.ReaderAutoBase;
import unnamed.ReaderSettings;

public class AutoScrollManager extends ReaderAutoBase implements AutoReadCallback, LifecycleObserver {

    /**
     * Cached view fetched lazily by getReaderView; read it through that getter rather than
     * directly.
     */
    public ReaderView readerView;

    /**
     * Speed index into triangleTimeValues; initConfig replaces this default with the saved
     * preference.
     */
    public int speedLevel = 11;
    /**
     * Per-speed-level time values loaded from resources; getTriangleTime picks one for each scroll
     * animation.
     */
    public int[] triangleTimeValues;//计算步长触发时间

    /**
     * Mode flag that stays set across pause and resume; scrolling only tracks whether an animation
     * is running right now.
     */
    public boolean autoScrolling;
    public boolean scrolling;
    /**
     * When false, the next run of scrollRunnable skips its "enabled" toast and sets this back to
     * true, so the reward-success toast is not followed by a second one.
     */
    public boolean autoReadEnabled = true;

    /**
     * In milliseconds: 600000 (10 minutes) in release builds and 300000 (5 minutes) in debug.
     */
    public final long dailyFreeDuration = ReaderApplicationLike.isDebug() ? 5 * 60 * 1000 : 10 * 60 * 1000;//每日免费阅读10分钟
    /**
     * In milliseconds: 1800000 (30 minutes) per reward in release builds and 300000 in debug.
     */
    public final long rewardFreeDuration = ReaderApplicationLike.isDebug() ? 5 * 1 * 60 * 1000 : 3 * 10 * 60 * 1000;//激励广告阅读3*10分钟
    public Disposable countDownDisposable;
    /**
     * Read by the countdown's takeWhile so the timer stops emitting once it has fired or been
     * cancelled.
     */
    public boolean countDownStopped;
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoReadEnabled) {
                autoReadEnabled = true;
            } else {
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已开启自动阅读");
            }
            // The runnable is posted with a delay, so it re-enters here on the main thread after
            // startAutoRead returns.
            startAutoScroll(true, getTriangleTime(speedLevel));
        }
    };

    public AutoScrollManager(FBReader fBReader) {
        super(fBReader);
        ((ComponentActivity) fBReader).getLifecycle().addObserver(this);
        initConfig();
    }


    /**
     * Called when one scroll animation ends; starting the next one keeps scrolling continuous.
     */
    public void onOneRunnableFinished() {
        LogCat.d("liuyuan-->onOneRunnableFinished isAutoScrollMode: " + isAutoScrolling());
        startScrollAnimation();
    }

    public void onRunnableFinished() {
        onOneRunnableFinished();
    }

    @Override
    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void onScrollStopped() {

    }


    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    /**
     * The guard keeps the shared counter balanced: it moves +1 or -1 only when the flag really
     * changes, never on a repeated set.
     */
    public void setAutoScrolling(boolean autoScrolling) {
        if (this.autoScrolling == autoScrolling) {
            return;
        }
        this.autoScrolling = autoScrolling;
        if (autoScrolling) {
            ConfigManager.getInstance().updateAutoScrollCount(1);
        } else {
            ConfigManager.getInstance().updateAutoScrollCount(-1);

        }
    }

    /**
     * Wraps with modulo; for example, with 8 entries level 11 maps to index 3.
     */
    public final int getTriangleTime(int speedLevel) {
        return triangleTimeValues[speedLevel % triangleTimeValues.length];
    }

    /**
     * Must run before any scroll, because getTriangleTime reads triangleTimeValues.
     */
    public final void initConfig() {
        speedLevel = preferences.getInt("AUTO_READER_SPEED_MODE", 11);
        triangleTimeValues = ((BaseProjectActivity) readerActivity).getResources().getIntArray(R.array.triangle_time_value);
    }


    /**
     * Does nothing when the activity has no page ad manager, so no paywall dialog appears in that
     * case.
     */
    public final void showAutoScrollDialog() {
        if (readerActivity.getPageADManager() == null) {
            return;
        }
        ((BaseProjectActivity) readerActivity).getDialogHelper().addDialog(AutoScrollDialog.class);
        AutoScrollDialog autoScrollDialog = ((BaseProjectActivity) readerActivity).getDialogHelper().getDialog(AutoScrollDialog.class);
        if (autoScrollDialog != null) {
            autoScrollDialog.setListener(new AutoScrollDialog.Listener() {
                @Override
                public void onClose() {
                    ((BaseProjectActivity) readerActivity).getDialogHelper().dismissDialogByType(AutoScrollDialog.class);
                    readerActivity.showReaderPopup("control_reader_auto_scroll");
                }

                @Override
                public void onOpenVip() {
                    BridgeManager.getPageRouterBridge().startVipPay(readerActivity,"autoread");
                }

                @Override
                public void onVideo() {
                    playRewardVideo();
                }
            });
            ((BaseProjectActivity) readerActivity).getDialogHelper().showDialog(AutoScrollDialog.class);

        }
    }

    @Override
    public void startAutoRead() {
        if (checkCanAutoScroll()) {
            setAutoScrolling(true);
            if (!ReaderSettings.isUpDownMode()) {//判断当前页面翻页模式
                readerActivity.runAction("control_switch_page_animation_action", new Object[]{ZLViewEnums.CustomAnimation.updown});
            }
            ReaderApplicationLike.getMainThreadHandler().removeCallbacks(scrollRunnable);
            ReaderApplicationLike.getMainThreadHandler().postDelayed(scrollRunnable, 500);
        } else {
            readerActivity.stopReaderAuto(true);
            showAutoScrollDialog();
        }
    }


    /**
     * The boolean and time arguments are not read here; the animation takes its timing from
     * speedLevel inside startScrollAnimation.
     */
    public final void startAutoScroll(boolean b, int time) {
        if (getReaderView() == null) {
            return;
        }
        readerActivity.onAutoScrollRealStart();
        setAutoScrolling(true);
        startScrollAnimation();
    }


    /**
     * Disposes any earlier timer so that only one countdown is ever active. When isDaily and
     * dailyFreeUsed are both set, the current time is stored as the start of today's free window,
     * which checkCanAutoScroll later measures against.
     */
    public final void startCountDown(long leftTime, boolean isDaily) {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        LogCat.d("liuyuan-->start count down time :" + leftTime);
        countDownStopped = false;
        if (isDaily) {
            if (dailyFreeUsed) {
                preferences.saveLong("AUTO_SCROLL_READ_DAILY_FREE", getCurrentTime());
            }
        }
        ((Activity) readerActivity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
        // interval emits first after leftTime ms; accept then sets countDownStopped, so takeWhile
        // ends the stream on the next tick and it fires only once.
        countDownDisposable = Observable.interval(leftTime, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.BUFFER)
                .takeWhile(new io.reactivex.functions.Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        LogCat.d("liuyuan-->counting Down : " + aLong);
                        return countDownStopped == false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogCat.d("liuyuan-->accept");
                        // On expiry this clears keep-screen-on, stops auto reading, closes open
                        // dialogs and the activate popup, then shows the paywall dialog.
                        countDownStopped = true;
                        ((Activity) readerActivity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //取消屏幕常亮
                        readerActivity.stopReaderAuto(true);//停止
                        ((BaseQMReaderActivity) readerActivity).dismissDialog();//弹窗消失
                        readerActivity.hideActivatePopup();
                        showAutoScrollDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Scrolls by minus the view height, one screen, using a linear interpolator for constant speed
     * at the current level's time value.
     */
    public final void startScrollAnimation() {
        if (getReaderView() == null) {
            return;
        }
        LogCat.d("liuyuan-->startScrollRunnable");
        scrolling = true;
        if (getReaderView() != null)
            getReaderView().smoothScrollWithInterpolator(0, -getReaderView().getHeight(), new LinearInterpolator(), getTriangleTime(speedLevel), true);
    }


    public final void stopScrollAnimation() {
        scrolling = false;
        if (getReaderView() != null) {
            getReaderView().stopScrollAnimation();
        }
    }


    /**
     * Set by checkCanAutoScroll: true means a new day's window is starting, which tells
     * startCountDown to record its start time.
     */
    public boolean dailyFreeUsed = false;

    /**
     * Returns true and starts a countdown when free time remains, as a side effect. Example: daily
     * window stored at 09:00 and now 09:04 on the same day gives 600000 - 240000 = 360000 ms left.
     * After 10 minutes it falls through to the reward window: reward saved 5 minutes ago gives
     * 1500000 ms left.
     */
    public final boolean checkCanAutoScroll() {
        if (BridgeManager.getAppUserBridge().isVipUser(readerActivity)
                || readerActivity.isSingleBookVip(readerActivity.getBaseBook())
                || BridgeManager.getAppUserBridge().isYoungModel()
                || BridgeManager.getAppUserBridge().isBasicModel()) {
            return true;
        }

        //可以看看剩余时间
        long lastDailyTryTime = preferences.readLong("AUTO_SCROLL_READ_DAILY_FREE", 0L);

        long dailyLeftTime = -1;
        // A new day grants the full window; a zero default timestamp lands here on first use as
        // well.
        if (!DateTimeUtil.isInSameDay2(lastDailyTryTime, getCurrentTime())) {
            dailyLeftTime = dailyFreeDuration;
            dailyFreeUsed = true;
            LogCat.d("liuyuan-->不在同一天");
        } else {
            long todayReadDuration = getCurrentTime() - lastDailyTryTime;
            if (todayReadDuration > 0 && todayReadDuration < dailyFreeDuration) {
                dailyLeftTime = dailyFreeDuration - todayReadDuration;
            }
            dailyFreeUsed = false;
            LogCat.d("liuyuan-->在同一天");
        }

        if (dailyLeftTime > 0) {//检查是否有剩余时间
            startCountDown(dailyLeftTime, true);
            return true;
        }


        long lastRewardTime = preferences.readLong("AUTO_SCROLL_READ_REWARD_FREE", 0L);
        long rewardTryTime = getCurrentTime() - lastRewardTime;
        // A negative elapsed time, meaning the stored time is ahead of now, grants no reward time.
        if (rewardTryTime >= 0 && rewardTryTime < rewardFreeDuration) {
            startCountDown(rewardFreeDuration - rewardTryTime, false);
            LogCat.d("liuyuan-->has Reward TIme");
            return true;
        }

        return false;
    }


    /**
     * Sets the flag before disposing so any tick already in flight stops at takeWhile.
     */
    public void cancelCountDown() {
        countDownStopped = true;
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        ((Activity) readerActivity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //取消屏幕常亮
    }

    @Override
    public void stop() {
        stopScrolling();
        cancelCountDown();
        setAutoScrolling(false);
    }

    @Override
    public void setSpeedLevel(int level) {
        super.setSpeedLevel(level);
        speedLevel = level;
    }

    @Override
    public void stopScrolling() {
        ReaderApplicationLike.getMainThreadHandler().removeCallbacks(scrollRunnable);
        stopScrollAnimation();
    }

    @Override
    public void pause() {
        stopScrolling();
    }

    @Override
    public void resume() {
        if (isAutoScrolling() && readerActivity.isReaderAutoCanResume()) {
            if (checkCanAutoScroll()) {
                startAutoScroll(true, getTriangleTime(speedLevel));
            } else {
                readerActivity.stopReaderAuto(true);
                showAutoScrollDialog();

            }
        }
    }


    public ReaderView getReaderView() {
        if (readerView == null) {
            readerView = readerActivity.getViewWidget();
        }
        return readerView;
    }


    /**
     * Prefers server time so the windows do not rely on the device clock, and falls back to the
     * device clock when the server time is 0.
     */
    public long getCurrentTime() {
        long nowTime = BridgeManager.getAppUserBridge().getServerTime();
        if (nowTime == 0) {
            nowTime = System.currentTimeMillis();
        }
        return nowTime;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopScrolling();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (isAutoScrolling()) {
            resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Stopping here also ends the countdown and releases the observer when the activity goes
        // away.
        if (readerActivity != null) {
            readerActivity.getLifecycle().removeObserver(this);
            readerActivity.stopReaderAuto(true);
        }
    }

    public final void playRewardVideo() {
        BridgeManager.getADService().playRewardVideoNew(readerActivity, 3, new IRewardVideoListener() {
            @Override
            public void onError(int code, String msg) {
                // Code -2 means no ad was available: show the tip and reopen the auto-scroll
                // popup. Code -3 with a network connection is handled like a reward, saving the
                // time and restarting.
                if (code == -2) {
                    //点击激励广告阅读未获取到广告
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ((BaseProjectActivity) readerActivity).getResources().getString(R.string.reader_auto_scroll_reward_fail_tip));
                    readerActivity.showReaderPopup("control_reader_auto_scroll");
                } else if (code == -3) {
                    if (NetworkUtil.isNetworkAvailable()) {
                        preferences.saveLong("AUTO_SCROLL_READ_REWARD_FREE", getCurrentTime());
                        startAutoRead();
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ((BaseProjectActivity) readerActivity).getResources().getString(R.string.net_connect_error_retry));
                        readerActivity.showReaderPopup("control_reader_auto_scroll");
                    }
                } else {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ((BaseProjectActivity) readerActivity).getResources().getString(R.string.net_connect_error_retry));
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), msg);
                    }
                }
            }

            @Override
            public void onSuccess(int code, HashMap<String, String> rewardInfo) {
                if (((Activity) readerActivity).isFinishing()) {
                    return;
                }
                // Saving now before startAutoRead makes checkCanAutoScroll see about 0 ms elapsed,
                // so a full reward window countdown starts.
                if (code == 1) {
                    //记录本地激励阅读时间
                    if (NetworkUtil.isNetworkAvailable()) {
                        preferences.saveLong("AUTO_SCROLL_READ_REWARD_FREE", getCurrentTime());
                        startAutoRead();
                    } else {
                        SetToast.setToastStrShort(readerActivity, readerActivity.getResources().getString(R.string.net_connect_error_retry));
                        readerActivity.showReaderPopup("control_reader_auto_scroll");
                    }
                } else {
                    preferences.saveLong("AUTO_SCROLL_READ_REWARD_FREE", getCurrentTime());
                    ((BaseProjectActivity) readerActivity).getDialogHelper().dismissAllDialog();
                    readerActivity.hideActivatePopup();
                    startAutoRead();
                    // Set after startAutoRead, but scrollRunnable runs 500 ms later, so its
                    // "enabled" toast is skipped in favor of the reward-success tip below.
                    autoReadEnabled = false;
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), ((BaseProjectActivity) readerActivity).getResources().getString(R.string.reader_auto_scroll_reward_success_tip));
                }
            }
        });
    }
}

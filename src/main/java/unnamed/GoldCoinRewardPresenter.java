/*
 * Drives a reward countdown: start() subscribes to a 500 ms interval whose ticks call
 * advanceProgress on the main thread, which raises currentProgress by one and, once it reaches the
 * view's getFontSize() value, wraps it to 0 and clears reward data through the controller.
 * updateProgress always stores the count but passes it to the view's setBrightness only while
 * resumed is true and the controller reports isRewardLoginReady. pause and onDestroy raise stopped
 * and dispose the subscription. loadData pauses and zeroes progress before re-initialising the
 * controller, so start must be called again afterwards for ticking to resume.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.goldcoin.ui.GoldCoinHolder;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class GoldCoinRewardPresenter implements Presenter {

    public RewardThemeView view;

    public RewardTimerPresenter rewardDataController;

    // 当前页面是否在屏幕最前端
    public boolean resumed = true;

    /**
     * Subscription of the running interval; replaced on each start() and disposed by pause and
     * onDestroy.
     */
    public Disposable timerDisposable;

    // 工作中的倒计时是否暂停
    public volatile boolean stopped = false;

    /**
     * Tick count since the last wrap or reset; advanceProgress adds one per tick.
     */
    public int currentProgress;

    public GoldCoinRewardPresenter(RewardThemeView view, RewardTimerPresenter controller, RewardThemeView.RewardListener listener) {
        this.view = view;
        this.rewardDataController = controller;
        view.setRewardListener(listener);
    }

    @Override
    public void onResume() {
        view.onDismiss();
        this.resumed = true;
    }

    @Override
    public void onSuspend() {
        view.onRetry();
        this.resumed = false;
    }

    @Override
    public void loadData(Bundle bundle, boolean fromCache) {
        // Stops ticking before new data arrives so a stale tick cannot advance progress while the
        // controller re-initialises.
        pause();
        updateProgress(0);
        rewardDataController.init(bundle, fromCache);
    }

    public void onTypeChanged(int fontSize) {
        if (view != null) {
            view.setFontSize(fontSize);
        }
    }

    public final void updateProgress(int progress) {
        currentProgress = progress;
        if (resumed && rewardDataController.isRewardLoginReady()) {
            // 界面可用更新
            view.setBrightness(progress);
        }
    }

    public final void advanceProgress() {
        ReaderApplicationLike.isDebug();
        int progress = currentProgress + 1;
        int size = view.getFontSize();
        // Example: with getFontSize() returning 60, the 60th tick (30 s at 500 ms) makes progress
        // 60, which wraps to 0 and triggers resetReward.
        if (progress >= size) {
            progress = 0; // 计时完成
            resetReward(); // 时长完成，重置奖励数据
        }
        updateProgress(progress);
    }

    public void refreshGoldCoinView() {
        if (view instanceof GoldCoinHolder) {
            ((GoldCoinHolder) view).refreshCoinState();
        }
    }

    @Override
    public void onDestroy() {
        // Disposes the subscription so no further tick reaches the view.
        stopped = true;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        rewardDataController.onPause();
    }

    @Override
    public void pause() {
        stopped = true;
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d(" 30s  停止 500ms 计时 ");
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void start() {
        // Disposing the previous subscription first keeps at most one interval ticking; without
        // it, calling start twice would double the tick rate.
        if (this.timerDisposable != null) {
            this.timerDisposable.dispose();
        }
        // Must be cleared before subscribing, because takeWhile ends the stream as soon as it
        // reads true here.
        this.stopped = false;
        ReaderApplicationLike.isDebug();
        this.timerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.BUFFER)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // takeWhile runs on the interval's computation thread, ahead of observeOn,
                        // which is why stopped is volatile; it ends the stream on the first tick
                        // after stopped is set, even if dispose was not called.
                        return !stopped;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        advanceProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void stop() {
        rewardDataController.onStop();
    }

    public void requestRewardCheck(@NonNull final TaskCallback<Boolean> callBack) {
        rewardDataController.requestTimingSwitch(callBack);
    }

    public boolean isRewardReady() {
        return (rewardDataController.isUserLoggedIn());
    }

    public boolean isResumed() {
        return resumed;
    }

    public final void resetReward() {
        rewardDataController.clearRewardData();
    }

    public void applyTheme(int theme) {
        view.setTheme(theme);
    }

}

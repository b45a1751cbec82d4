/*
 * Drives auto reading: a TrianView animation sweeps over the page, and each finished sweep tells
 * the reader to turn to the next page. After the page turns, onPageSwitchComplete starts the next
 * sweep. bindViews must run first, because most methods use trianView without a null check.
 * setAutoReadMode shows or hides the views, keeps the screen on, posts scrollRunnable and starts a
 * one-hour timer; when that timer fires it stops scrolling and shows a confirmation popup.
 * Activity pause and resume events stop the sweep in the background and restart it on return,
 * unless the user paused it.
 */
package com.torlebex.qmreader.reader.readerad;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.AutoReadCallback;
import unnamed.CacheProvider;
import unnamed.ReaderAutoBase;
import unnamed.SdkConfigRegistry;

public class AutoSlideManager extends ReaderAutoBase implements AutoReadCallback, LifecycleObserver {
    public static final String AUTO_READ_MODE_KEY = "AUTO_READ_MODE";
    /**
     * 60 * 60 * 1000 ms is 3,600,000 ms, one hour: the delay before the first tick of startTimer.
     */
    public static int autoSlideInterval = 60 * 60 * 1000;
    public TrianView trianView;
    public TrianViewGroup viewGroup;
    public Disposable disposable;
    public boolean autoReadMode;
    /**
     * Set false when a sweep animation starts and true when one is cancelled. A cancelled sweep
     * therefore ends without turning the page, and isSwitchAllowed reports false until the next
     * sweep starts.
     */
    public boolean animating = false;
    /**
     * Read by the takeWhile in startTimer; once this is true, the next interval tick ends the
     * timer stream.
     */
    public boolean stopped = false;
    /**
     * Set by onPause and cleared by onResume; while it is true, resume and onPageSwitchComplete do
     * not restart the sweep.
     */
    public boolean inBackground = false;

    /**
     * Height recorded when a sweep starts. It stays 0 until scrollRunnable first runs, and the
     * layout listener ignores height changes until then.
     */
    public int viewHeight;

    /**
     * The one-hour timer also sets this. Every call to setAutoReadMode or resetPauseState clears
     * it.
     */
    public boolean pausedByUser = false;//用户主动暂停自动阅读

    public AutoSlideManager(FBReader reader) {
        super(reader);
        ((ComponentActivity) reader).getLifecycle().addObserver(this);
    }

    public boolean isAutoReadMode() {
        return autoReadMode;
    }

    public void setDefaultSpeed(int time) {
        trianView.setDefaultTime(time);
    }

    @Override
    public void pause() {
        // Calls made outside auto reading do nothing; trianView must already be bound.
        if (autoReadMode) {
            trianView.pauseScroll();
        }

    }

    @Override
    public void resume() {
        // The activity may call resume while still in the background. Returning here keeps the
        // sweep stopped until onResume clears the flag.
        if (inBackground) {
            LogCat.e("ReaderAutoManager： 自动阅读在后台被触发resume", new Object[0]);
            return;
        }
        if (!autoReadMode) {
            return;
        }
        // The sweep restarts only when the activity allows it and the user has not paused it, so a
        // pause set by the timer stays in effect.
        if (readerActivity.isReaderAutoCanResume() && !pausedByUser) {
            scrollRunnable.run();
        }
    }

    public void setPausedByUser(boolean pause) {
        pausedByUser = pause;
    }

    @Override
    public boolean isSwitchAllowed() {
        return !animating;
    }

    @Override
    public void startAutoRead() {
        // Switches the page animation to slide before entering the mode, then shows a toast.
        readerActivity.runAction("control_switch_page_animation_action", new Object[]{ZLViewEnums.CustomAnimation.slide});
        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已开启自动阅读");
        setAutoReadMode(true);
    }

    @Override
    public void stopAutoRead() {
        // 自动阅读结束，退出自动阅读模式
        setAutoReadMode(false);
    }

    @Override
    public void setSpeedMode(int speedMode) {
        super.setSpeedMode(speedMode);
        // Speed may be set before bindViews; the base class keeps the mode, and the view is
        // skipped until it exists.
        if (trianView == null) {
            return;
        }
        trianView.setSpeed(speedMode);
    }

    @Override
    public void updateColor() {
        int themeColor = getThemeColor();
        trianView.setColor(themeColor);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (readerActivity != null) {
            readerActivity.getLifecycle().removeObserver(this);
        }
        cancelTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        inBackground = true;
        pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        inBackground = false;
        resume();
    }

    public void bindViews(TrianViewGroup trianViewGroup, final FBReader fbReader) {
        viewGroup = trianViewGroup;
        this.trianView = viewGroup.getmTrianView();
        trianView.setAnimatorListener(animatorListener);
        // Uses the stored speed setting, or 12 when none is saved.
        setDefaultSpeed(
                SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext()).getInt("AUTO_READER_SPEED_MODE",
                        12));
        trianView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogCat.d();
                if (trianView.getVisibility() != View.VISIBLE || !isAutoReadMode()) {
                    return;
                }
                // Example: a sweep started at height 1920 and a later layout gives 1800. The new
                // height is stored, the sweep is reset and restarted with no delay, unless the
                // reader is missing or a popup is showing. An unchanged height leaves the running
                // sweep alone.
                if (viewHeight != 0 && trianView.getHeight() != viewHeight) {
                    viewHeight = trianView.getHeight();
                    trianView.resetToStart();
                    if (fbReader == null || fbReader.isPopupShowing()) {
                        return;
                    }
                    trianView.startNormalScroll(0L);
                }
            }
        });
    }

    public Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (ReaderApplicationLike.isDebug()) {
                LogCat.d("TrianView end ");
            }
            // Android calls onAnimationEnd after onAnimationCancel as well, so this check lets
            // only a sweep that ran to completion turn the page. The page switch that follows
            // leads back to onPageSwitchComplete.
            if (!animating) {
                readerActivity.runAction("nextPage", new Object[0]);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 翻页完毕时通知
     */
    public void onPageSwitchComplete() {
        if (!autoReadMode)
            return;
        // The sweep is reset even when it will not restart, so a later resume begins from the
        // start position.
        trianView.resetToStart();
        if (inBackground) {
            LogCat.e("ReaderAutoManager： 自动阅读在后台被onSwitchComplete触发", new Object[0]);
            return;
        }
        // A user pause, as in resume(), keeps the slide from restarting on a page switch.
        if (pausedByUser) {
            return;
        }
        scrollRunnable.run();
    }

    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Stored so the layout listener can detect later height changes.
            viewHeight = trianView.getHeight();

            PageFactory pageFactory = readerActivity.getFBReaderApp().getPageFactory();
            if (pageFactory != null) {
                PageWrapper pageWrapper = pageFactory.getCurrentWrapper();
                // A regular page starts the sweep with a 3000 ms argument. When there is no page
                // factory or current page, or the page is special, the sweep starts normally with
                // no delay.
                if (pageWrapper != null && !pageWrapper.isSpecialPage()) {
                    trianView.startScroll(3000L, true);
                    return;
                }
            }

            trianView.startNormalScroll(0L);
        }
    };

    public void setAutoReadMode(boolean autoReadMode) {
        if (autoReadMode) {
            // Removing any pending runnable first keeps repeated enable calls from queuing two
            // sweeps.
            viewGroup.reset();
            ReaderApplicationLike.getMainThreadHandler().removeCallbacks(scrollRunnable);
            ((Activity) readerActivity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The view is sized to the screen height plus 2; for example, a height of 1920 becomes
            // 1922.
            int dp2 = KMScreenUtil.getScreenHeight(ReaderApplicationLike.getContext()) + 2;
            trianView.setScrollAndHeight(0, dp2);
            trianView.setColor(getThemeColor());
            trianView.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.VISIBLE);
            // scrollRunnable runs 150 ms later on the main-thread handler, where it reads the
            // height of the view just made visible.
            ReaderApplicationLike.getMainThreadHandler().postDelayed(scrollRunnable, 150L);
            startTimer();
        } else {
            // Views and the timer are torn down only when the mode was on. A redundant stop only
            // clears the pause flag and stores false again.
            if (this.autoReadMode) {
                ((Activity) readerActivity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ReaderApplicationLike.getMainThreadHandler().removeCallbacks(scrollRunnable);
                trianView.setVisibility(View.GONE);
                viewGroup.setVisibility(View.GONE);
                trianView.resetToStart();
                cancelTimer();
            }
        }
        // Every call, whether enabling or disabling, clears the user pause and stores the new mode
        // in the primary cache under AUTO_READ_MODE_KEY.
        this.pausedByUser = false;
        this.autoReadMode = autoReadMode;
        CacheProvider.getInstance().getPrimaryCache(ReaderApplicationLike.getContext()).put(AUTO_READ_MODE_KEY, this.autoReadMode);
    }

    public void onSwitchComplete() {
        onPageSwitchComplete();
    }

    public void restartAutoSlide() {
        // Only the one-hour timer restarts; the sweep itself is not touched.
        restartTimer();
    }

    public void restartTimer() {
        cancelTimer();
        startTimer();
    }

    @Override
    public void resetPauseState() {
        pausedByUser = false;
        if (trianView != null) {
            trianView.clearPauseState();
        }
    }

    public void startTimer() {
        // Any previous subscription is disposed, so only one timer runs at a time.
        if (disposable != null) {
            disposable.dispose();
        }
        stopped = false;
        // Ticks come once an hour, are buffered and are handled on the main thread. The first tick
        // sets stopped, so takeWhile ends the stream at the second tick and the handler runs at
        // most once per start.
        disposable = Observable.interval(autoSlideInterval, TimeUnit.MILLISECONDS).toFlowable(BackpressureStrategy.BUFFER).takeWhile(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) throws Exception {
                return !stopped;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                stopped = true;
                ((Activity) readerActivity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Marking the pause as the user's keeps resume and page-switch callbacks from
                // restarting the sweep while the popup is shown.
                setPausedByUser(true);
                ReaderApplicationLike.getMainThreadHandler().removeCallbacks(scrollRunnable);
                ((BaseProjectActivity) readerActivity).getDialogHelper().dismissAllDialog();
                readerActivity.hideActivatePopup();
                readerActivity.showReaderPopup("reader_auto_sure_pop");
                pause();
            }
        }, new Consumer<Throwable>() {
            // Errors from the timer stream are dropped with no further action.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    public void cancelTimer() {
        stopped = true;
        // The null check lets this run even when startTimer was never called.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public int getThemeColor() {
        // Theme types not listed below keep the day color.
        int colorId = R.color.reader_auto_text_day;
        if (readerActivity == null) {
            return colorId;
        }
        switch (readerActivity.getThemeType()) {
            case 3:
                colorId = R.color.reader_auto_text_night;
                break;
            case 9:
                colorId = R.color.reader_auto_text_snow;
                break;
            case 5:
                colorId = R.color.reader_auto_text_brown;
                break;
            case 6:
                colorId = R.color.reader_auto_text_dark;
                break;
            case 8:
                colorId = R.color.reader_auto_text_star;
                break;
            case 7:
                colorId = R.color.reader_auto_text_pink;
                break;
            case -1:
                colorId = R.color.reader_auto_text_desert;
                break;
            case 2:
                colorId = R.color.reader_auto_text_fresh;
                break;
            case 4:
                colorId = R.color.reader_auto_text_yellowish;
                break;
            case 1:
                colorId = R.color.reader_auto_text_eye;
                break;
            default:
                break;
        }

        // Turns the chosen resource id into a color value from the application resources.
        return ReaderApplicationLike.getContext().getResources().getColor(colorId);
    }

    public void setAdShow(boolean mIsAdShow) {
        trianView.setmIsAdShow(mIsAdShow);
    }
}

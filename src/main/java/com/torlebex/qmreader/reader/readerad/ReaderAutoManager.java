/*
 * Drives auto reading by animating a scroll across the page on a TrianView. When that animation
 * ends without being cancelled, the reader runs its nextPage action; onPageSwitched, called after
 * a switch, then resets the scroll and starts it again, which keeps the loop going. As a lifecycle
 * observer of the reader it pauses the scroll on ON_PAUSE and restarts it on ON_RESUME unless the
 * user paused it. An RxJava timer started with the mode ends the session after autoReadIntervalMs
 * by clearing keep-screen-on and showing a confirmation popup. bind must run before any method
 * that touches trianView or trianViewGroup.
 */
package com.torlebex.qmreader.reader.readerad;

import android.animation.Animator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.newreader.pageprovider.PageFactory;
import unnamed.ReaderPage;
import com.torlebex.qmreader.R;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.SettingsStore;

/**
 * 自动阅读管理
 */
public class ReaderAutoManager implements LifecycleObserver {
    //默认时间60分钟
    public static int autoReadIntervalMs = 3600000;
    /**
     * Preference key under which setAutoReadMode stores the mode on every call.
     */
    public static final String AUTO_READ_MODE_KEY = "AUTO_READ_MODE";

    public FBReader reader;
    public TrianView trianView;
    public TrianViewGroup trianViewGroup;
    public boolean autoReadMode;
    /**
     * Height recorded by autoReadRunnable; it is 0 until that first runs, which keeps the layout
     * listener in bind from restarting the scroll before then.
     */
    public int viewHeight;

    /**
     * 动画被取消时为true
     */
    public boolean animationCancelled = false;

    /**
     * 计时器停止后为true
     */
    public boolean timerStopped = false;

    /**
     * 阅读器处于后台时为true
     */
    public boolean pausedInBackground = false;

    /**
     * 自动阅读被用户暂停时为true
     */
    public boolean pausedByUser = false;

    public Disposable timerDisposable;

    public ReaderAutoManager(FBReader reader) {
        this.reader = reader;
        // Registered here and removed again in onDestroy.
        reader.getLifecycle().addObserver(this);
    }

    public void bind(TrianViewGroup trianViewGroup, FBReader reader) {
        this.trianViewGroup = trianViewGroup;
        this.trianView = trianViewGroup.getmTrianView();
        this.reader = reader;
        trianView.setAnimatorListener(animatorListener);
        // The stored speed level, 12 when none is saved, becomes the view's default time.
        int convertSpeedToLevel = SettingsStore.getInstance().getSettings(AppContext.getContext()).getInt("AUTO_READER_SPEED_MODE", 12);
        setDefaultTime(convertSpeedToLevel);
        trianView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogCat.d();
                if (trianView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!isAutoReadMode()) {
                    return;
                }
                // Restarts only on a real change in height after one has been recorded, and not
                // while a reader popup is open.
                if (viewHeight != 0 && trianView.getHeight() != viewHeight) {
                    viewHeight = trianView.getHeight();
                    trianView.updateHeight();
                    if (ReaderAutoManager.this.reader != null && !ReaderAutoManager.this.reader.isPopupShowing()) {
                        trianView.startScroll(0L);
                    }
                }
            }
        });
    }

    public Runnable autoReadRunnable = new Runnable() {
        @Override
        public void run() {
            // A page without an ad gets the 3000 ms animated scroll; a page with an ad, a missing
            // page or a missing page factory falls back to startScroll(0L).
            viewHeight = trianView.getHeight();
            PageFactory pageFactory = reader.getFBReaderApp().getPageFactory();
            if (pageFactory != null) {
                ReaderPage curPage = pageFactory.getCurrentPage();
                if (curPage != null) {
                    boolean hasAd = curPage.hasAd();
                    if (!hasAd) {
                        trianView.animateScroll(3000L, true);
                        return;
                    }
                }
            }
            trianView.startScroll(0L);
        }
    };

    public void resumeAnimation() {
        pausedByUser = false;
        if (trianView != null) {
            trianView.resumeScroll();
        }
    }

    public void startTimer() {
        //先停止之前的计时
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        timerStopped = false;

        // interval first emits autoReadIntervalMs after subscribing, 60 minutes by default, then
        // keeps repeating; the consumer sets timerStopped on that first tick, so takeWhile ends
        // the stream on the next one and the timer acts only once.
        timerDisposable = Observable.interval(autoReadIntervalMs, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.BUFFER)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return !timerStopped;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        timerStopped = true;
                        reader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Marking the pause as the user's and removing any pending
                        // autoReadRunnable stop resumeIfNeeded and a delayed start from restarting
                        // the scroll behind the popup.
                        setPausedByUser(true);
                        AppContext.getMainHandler().removeCallbacks(autoReadRunnable);
                        reader.getDialogHelper().dismissAllDialog();
                        reader.hideActivatePopup();
                        reader.showReaderPopup("reader_auto_sure_pop");
                        pauseAnimation();
                    }
                }, new Consumer<Throwable>() {
                    // Timer errors are swallowed here.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public void pauseAnimation() {
        if (autoReadMode) {
            trianView.pauseScroll();
        }
    }

    public void restartTimer() {
        // stopTimer sets timerStopped, which startTimer clears again before subscribing.
        stopTimer();
        startTimer();
    }

    public void stopTimer() {
        timerStopped = true;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }


    public void resumeIfNeeded() {
        // A resume fired while the reader is in the background does nothing.
        if (pausedInBackground) {
            LogCat.e("ReaderAutoManager： 自动阅读在后台被触发resume");
            return;
        }
        if (reader.isReaderAutoCanResume()
                && autoReadMode
                && !pausedByUser) {
            // Runs the scroll start directly on the calling thread instead of posting it.
            autoReadRunnable.run();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        pausedInBackground = true;
        pauseAnimation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Cleared before resumeIfNeeded, which would otherwise return at its background check.
        pausedInBackground = false;
        resumeIfNeeded();
    }

    public boolean isAutoReadMode() {
        return autoReadMode;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (reader != null) {
            reader.getLifecycle().removeObserver(this);
        }

        // Only the timer is stopped here; views and window flags are left as they are.
        stopTimer();
    }

    public void setAutoReadMode(boolean autoReadMode) {
        if (autoReadMode) {
            // Turning the mode on runs the full setup even when it is already on; the pending
            // runnable is removed first so that only the new delayed start remains.
            trianViewGroup.reset();
            AppContext.getMainHandler().removeCallbacks(autoReadRunnable);
            reader.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Example: a screen 1920 pixels tall gives a scroll range of 0 to 1922.
            int fullHeight = KMScreenUtil.getScreenHeight(AppContext.getContext()) + 2;
            trianView.setScrollRange(0, fullHeight);
            trianView.setColor(getThemeColor());
            trianView.setVisibility(View.VISIBLE);
            trianViewGroup.setVisibility(View.VISIBLE);
            AppContext.getMainHandler().postDelayed(autoReadRunnable, 150);
            //开启计时
            startTimer();
        } else if (this.autoReadMode) {
            // Reached only when switching from on to off; a repeated off skips this and only
            // clears pausedByUser and saves the mode.
            reader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AppContext.getMainHandler().removeCallbacks(autoReadRunnable);
            trianView.setVisibility(View.GONE);
            trianViewGroup.setVisibility(View.GONE);
            trianView.resetScroll();
            //关闭计时器
            stopTimer();
        }
        pausedByUser = false;
        this.autoReadMode = autoReadMode;
        PreferenceStore.getInstance().getPreferences(AppContext.getContext()).put(AUTO_READ_MODE_KEY, this.autoReadMode);
    }

    public int getThemeColor() {
        int resId = R.color.reader_auto_text_day;
        if (reader == null) {
            return resId;
        }
        int curThemeType = reader.getThemeType();
        // Theme types without a case keep the day colour.
        switch (curThemeType) {
            case 0:
                resId = R.color.reader_auto_text_day;
                break;
            case 1:
                resId = R.color.reader_auto_text_eye;
                break;
            case 2:
                resId = R.color.reader_auto_text_fresh;
                break;
            case 9:
                resId = R.color.reader_auto_text_snow;
                break;
            case 8:
                resId = R.color.reader_auto_text_star;
                break;
            case 7:
                resId = R.color.reader_auto_text_pink;
                break;
            case 6:
                resId = R.color.reader_auto_text_dark;
                break;
            case 5:
                resId = R.color.reader_auto_text_brown;
                break;
            case 4:
                resId = R.color.reader_auto_text_yellowish;
                break;
            case -1:
                resId = R.color.reader_auto_text_desert;
                break;
            case 3:
                resId = R.color.reader_auto_text_night;
                break;
            default:
                break;
        }
        // getColor turns the resource id into the packed ARGB colour value.
        return AppContext.getContext().getResources().getColor(resId);
    }

    public void setReadSpeed(int speed) {
        trianView.setSpeed(speed);
    }

    public void setDefaultTime(int speed) {
        trianView.setDefaultTime(speed);
    }

    public void setPausedByUser(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }

    public boolean isNotCancelled() {
        return !animationCancelled;
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so the cancelled flag is what stops a
     * cancelled scroll from turning the page.
     */
    public Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Cleared on each start so an earlier cancel does not block the next page turn.
            animationCancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (AppContext.isDebug()) {
                LogCat.d("TrianView end ");
            }
            if (!animationCancelled) {
                reader.runAction("nextPage");
            }
        }


        @Override
        public void onAnimationCancel(Animator animation) {
            animationCancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public void setAdShow(boolean mIsAdShow) {
        trianView.setmIsAdShow(mIsAdShow);
    }

    public void updateThemeColor() {
        trianView.setColor(getThemeColor());
    }

    /**
     * The scroll is reset on every switch in auto mode. It restarts only while in the foreground
     * and not paused by the user.
     */
    public void onPageSwitched() {
        if (!autoReadMode) {
            return;
        }
        trianView.resetScroll();

        if (pausedInBackground) {
            LogCat.e("ReaderAutoManager： 自动阅读在后台被onSwitchComplete触发");
            return;
        }

        if (pausedByUser) {
            return;
        }

        // Same start path as resumeIfNeeded, but without consulting isReaderAutoCanResume.
        autoReadRunnable.run();
    }
}

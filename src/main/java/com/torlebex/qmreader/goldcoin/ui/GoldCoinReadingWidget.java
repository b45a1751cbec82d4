/*
 * Shows a reading reward widget: a progress bar that fills from timed reading ticks toward a gold
 * coin reward, with a label and a reward icon. It also applies theme colours and plays a
 * pulse-and-flash animation when the reward can be claimed. The inflated MotionLayout drives the
 * tip: setTipVisible jumps it to the start or runs it to the end, and each completed run to the
 * end replays the progress fill. setCurrentGoldData must come before the timed setBrightness
 * ticks, since it loads the total time and start offset they need. updateCoinStatus sets the
 * label, the bar level and the click reports for a status code, and taps reach the listener and
 * holder through onTouchEvent.
 */
package com.torlebex.qmreader.goldcoin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickEventReporter;
import unnamed.RewardThemeView;

public class GoldCoinReadingWidget extends ConstraintLayout implements RewardThemeView {
    /**
     * Read once, when the widget is built; it only decides whether setBrightness logs each
     * progress change.
     */
    public boolean debugEnabled = ReaderApplicationLike.isDebug();
    /**
     * Label text that updateCoinStatus rebuilds for each status and writes into descView.
     */
    public String text = "更多金币";
    public GoldCoinRewardData rewardData;
    public GoldCoinIconReading iconView;
    public RewardThemeView.RewardListener clickListener;
    public ProgressBar progressBar;
    public TextView descView;
    public ValueAnimator animator;
    /**
     * minProgress and maxProgress clamp the time-based bar to 15..95, so the bar never looks empty
     * while counting. Only the claimable status "2" sets a full 100.
     */
    public int minProgress = 15;
    public int maxProgress = 95;
    public TextView earnTipView;
    public MotionLayout motionLayout;
    /**
     * Set through setRootView. Taps and status "2" call into it, so it must be set before either
     * happens.
     */
    public GoldCoinHolder holder;
    public AppCompatImageView lightImage;

    /**
     * 增加一个变量，0 : 未上报，2：已上报
     */
    public int rewardState = 0;
    /**
     * Total reading time from the reward data, in the same whole-second units as startOffset. At 0
     * the setBrightness ticks do nothing, so a failed parse stops counting.
     */
    public int totalTime;
    /**
     * Seconds already read before this widget started counting, added to the local elapsed time.
     */
    public int startOffset;
    /**
     * Milliseconds counted by setBrightness since the last resetElapsed.
     */
    public long elapsedTime;

    /**
     * 是否在动画播放的初始时刻
     */
    public final int initialState = 0;
    /**
     * 是否在动画结束的时刻
     */
    public final int defaultState = 1;
    /**
     * 当前状态
     */
    public int tipState = defaultState;


    @Override
    public void onDismiss() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onRetry() {
        setVisibility(GONE);
    }

    /**
     * The size is ignored, and getFontSize always reports a fixed 60.
     */
    @Override
    public void setFontSize(int fontSizePx) {

    }

    @Override
    public int getFontSize() {
        return 60;
    }


    public GoldCoinReadingWidget(Context context) {
        super(context);
        init(context);
    }

    public GoldCoinReadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoldCoinReadingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Claims every touch, so child views never receive events and all taps go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void setRewardListener(RewardListener action) {
        this.clickListener = action;
        iconView.setRewardListener(action);
    }

    /**
     * Only true after setTipVisible(true). Both the default state and hideProgress's -1 give
     * false.
     */
    public boolean isTipShown() {
        return tipState == initialState;
    }

    /**
     * 每次调用累加 500ms 阅读时长，并按总时长换算成进度
     *
     * @param brightness
     */
    @Override
    public void setBrightness(int brightness) {
        // Counting only runs while the reward data reports status "1" and parseTimes has produced
        // a nonzero total.
        if (rewardData == null) {
            return;
        }
        if (!"1".equals(rewardData.getCoinStatus())) {
            return;
        }
        if (totalTime == 0) {
            return;
        }
        // Example: totalTime 60, startOffset 10, four calls make elapsedTime 2000, so 2 + 10 = 12
        // and 12 * 100 / 60 = 20. The first call with offset 0 gives 500 / 1000 = 0 by integer
        // division, clamped up to 15. Whole seconds only grow every second call.
        elapsedTime += 500;
        int oldProgress = progressBar.getProgress();
        int currentProgress = (int) ((elapsedTime / 1000) + startOffset);
        int percentage = currentProgress * 100 / totalTime;
        if (percentage < minProgress) {
            percentage = minProgress;
        }
        if (percentage >= maxProgress) {
            percentage = maxProgress;
        }
        if (percentage != oldProgress) {
            // The bar only changes while the MotionLayout rests at its end state. During the tip
            // the time still accumulates, and the transition listener sets the bar when the tip
            // closes.
            if (motionLayout.getProgress() == 1.0f) {
                progressBar.setProgress(percentage);
            }
            if (debugEnabled) {
                LogCat.d(" 30s -----进度变化----- mTotalTime: " + totalTime + " oldProgress: " + oldProgress + ", percent: " + percentage);
            }
        }
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this widget as root attaches the layout and returns the widget itself, so
        // contentView and this share one tree.
        View contentView = inflater.inflate(R.layout.reader_coin_reward_widget_read1_layout, this);
        bindViews(contentView);
        iconView.setBrightness(60);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    /**
     * The field is copied to a local first, because cancel() runs the cancel listener, which sets
     * the field to null. Cancelling before removing listeners lets that listener reset the scale
     * and hide the flash.
     */
    public final void cancelAnimator() {
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    /**
     * Fires the reward listener and hides the holder's badge only on finger lift. Returning true
     * keeps the gesture, so the ACTION_UP arrives after the down event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onClick();
            }
            if (holder != null) {
                holder.dismissBadge();
            }
        }
        return true;
    }


    public final void bindViews(View contentView) {
        iconView = contentView.findViewById(R.id.read_book_coin_icon);
        progressBar = contentView.findViewById(R.id.float_more_progress);
        descView = contentView.findViewById(R.id.float_more_view_desc);
        earnTipView = contentView.findViewById(R.id.read_earn_coin_tip);
        lightImage = findViewById(R.id.light_image);
        motionLayout = contentView.findViewById(R.id.read_widget);
        // Starts in the end state, where the bar is shown and setBrightness may update it.
        motionLayout.setProgress(1);
        motionLayout.addTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                // Only a transition that finished at the end state (tip closed) refills the bar.
                // Finishing at the start leaves it hidden.
                if (GoldCoinReadingWidget.this.motionLayout.getProgress() == 1) {
                    LogCat.d("coinwidget-->read transitionCompleted..");
                    int currentProgress;
                    // The target is the server progress while counting (status "1"); otherwise the
                    // bar's current value is kept.
                    if (rewardData != null && "1".equals(rewardData.getCoinStatus())) {
                        currentProgress = rewardData.getProcess();
                    } else {
                        currentProgress = progressBar.getProgress();
                    }
                    // The bar is reset to the minimum before being shown, so the fill animates
                    // from 15 to the target.
                    progressBar.setProgress(minProgress);

                    progressBar.setVisibility(VISIBLE);
                    animateProgress(currentProgress);
                }

            }
        });
    }


    /**
     * If rewardData is null or either string is not an integer, the exception is swallowed. Fields
     * parsed before the failure keep their new values, and the rest keep their old ones.
     */
    public final void parseTimes() {
        try {
            totalTime = Integer.parseInt(rewardData.getTrd());
            startOffset = Integer.parseInt(rewardData.getRd());
        } catch (Exception e) {
        }
    }

    /**
     * elapsedTime is reset before parsing, so new data restarts counting from its own start
     * offset.
     */
    public void setCurrentGoldData(GoldCoinRewardData coinReward) {
        rewardData = coinReward;
        resetElapsed();
        parseTimes();
    }

    /**
     * The icon is themed first for any code. A code with no case below leaves the bar, text
     * colours and background unchanged.
     */
    @Override
    public void setTheme(int theme) {
        iconView.setTheme(theme);
        Resources resources = getContext().getResources();
        Drawable progressDrawable = null;
        Drawable backgroundDrawable = null;
        switch (theme) {
            case 0:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_day, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_day, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_day));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_day));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 3:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_night, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_night, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_night));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_night));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 4:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_yellowish, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_yellowish, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_yellowish));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_yellowish));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 1:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_eye, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_eye, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_eye));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_eye));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case -1:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_desert, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_desert, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_desert));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_desert));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 8:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_star, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_star, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_star));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_star));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 5:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_brown, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_brown, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_brown));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_brown));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 6:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_dark, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_dark, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_dark));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_dark));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 7:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_pink, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_pink, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_pink));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_pink));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 2:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_fresh, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_fresh, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_refresh));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_refresh));
                motionLayout.setBackground(backgroundDrawable);
                break;
            case 9:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_snow, null);
                backgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_snow, null);
                progressBar.setProgressDrawable(progressDrawable);
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_snow));
                earnTipView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_snow));
                motionLayout.setBackground(backgroundDrawable);
                break;
            default:
                break;
        }
    }

    /**
     * Showing the tip jumps the MotionLayout to its start and hides the bar. Hiding runs the
     * transition to the end, whose completion listener shows the bar and animates it.
     */
    public void setTipVisible(boolean isVisible) {
        if (isVisible) {
            tipState = initialState;
            motionLayout.setProgress(0);
            progressBar.setVisibility(INVISIBLE);
        } else {
            tipState = defaultState;
            motionLayout.transitionToEnd();
        }
    }

    /**
     * tipState -1 is neither the tip nor the default state, so isTipShown returns false. The bar
     * is left at the minimum, ready for the next fill.
     */
    public void hideProgress() {
        tipState = -1;
        progressBar.setProgress(minProgress);
        progressBar.setVisibility(INVISIBLE);
    }

    /**
     * First sets the bar from rewardData's own status, then from the coinStatus argument, so a
     * later case in the switch can override that bar value. coinStatus must not be null, since a
     * switch on a null String throws.
     */
    public void updateCoinStatus(String coinStatus, int theme, boolean isShowRews) {
        if (rewardData != null && "1".equals(rewardData.getCoinStatus())) {
            int startProgress = rewardData.getProcess();
            // The server progress is raised to at least 15, but unlike setBrightness it is not
            // capped at 95.
            if (startProgress < minProgress) {
                startProgress = minProgress;
            }
            if (motionLayout.getProgress() == 1) {
                progressBar.setProgress(startProgress);

            }
        } else if (rewardData != null && "2".equals(rewardData.getCoinStatus())) {
            progressBar.setProgress(100);
            progressBar.setVisibility(VISIBLE);

        } else {
            progressBar.setProgress(0);

        }

        // Any running pulse animation is stopped, and its scale reset, before the new status may
        // start another.
        cancelAnimator();
        // The reported flag survives only repeated status "2" calls with rewards shown. Any other
        // call clears it, so the next status "2" reports again.
        if (!"2".equals(coinStatus) || !isShowRews) {
            rewardState = 0;
        }
        switch (coinStatus) {
            case "1":
                if (rewardData != null) {
                    if (!TextUtil.isEmpty(rewardData.getCn())) {
                        text = rewardData.getCn() + "金币";
                    } else {
                        text = "更多金币";
                        progressBar.setProgress(0);

                    }
                } else {
                    text = "更多金币";
                    progressBar.setProgress(0);
                }
                break;
            case "2":
                // Status "2" needs both holder and rewardData to be set. It hides the badge and
                // starts the claim pulse, which is skipped if already running.
                holder.setCoinBadgeVisibility(false);
                startScaleAnimation();
                text = "领" + rewardData.getCn() + "金币";
                // Example: two calls with ("2", true) report the award-shown clicks once. A ("1",
                // true) call in between resets rewardState and allows a second report.
                if (isShowRews && rewardState != 2) {
                    rewardState = 2;
                    ClickEventReporter.reportClick("reader_topcoin_awardcoin_show");
                    if(BridgeManager.getAppUserBridge().isUserLogin()) {
                        ClickEventReporter.reportClick("reader_loggedin_awardcoin_show");
                    }
                }
                progressBar.setProgress(100);
                break;
            case "-1":
            case "3":
                text = "更多金币";
                progressBar.setProgress(0);
                break;
            case "0":
                text = "登录赚金币";
                break;
            default:
                break;
        }
        // Unlike the award reports, this logged-in report fires on every call.
        if (BridgeManager.getAppUserBridge().isUserLogin()) {
            ClickEventReporter.reportClick("reader_loggedin_coin_show");
        }
        descView.setText(text);
        // A false flag hides the widget, but a true flag does not make it visible again.
        if (!isShowRews) {
            setVisibility(GONE);
        }

    }

    /**
     * Skipped on low-end devices, and not restarted while an earlier run is still alive. The
     * listeners clear the field at cancel or end, so a new run can start afterwards.
     */
    public final void startScaleAnimation() {
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        if (animator != null) {
            return;
        }
        // A linear 0..500 range over 5000 ms, so one unit is 10 ms. The ranges below are steps on
        // that time line.
        animator = ValueAnimator.ofFloat(0, 500);
        animator.setInterpolator(new LinearInterpolator());
        int flashImageSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_61);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                final float floatValue = value;
                // The flash is hidden on every frame and shown again only inside the 400..430
                // range, so it disappears once that range passes.
                lightImage.setVisibility(GONE);
                // Scale steps: 0..60 shrinks from 1 to 0.95; 60..120 grows to 1.05; 120..180
                // shrinks to 0.95; 180..240 grows to 1.05. For example, at 90 the value is 1 + 0 =
                // 1.
                if (0 <= floatValue && 60 >= floatValue) {
                    float v = 1.f - floatValue / 60 * 0.05f;
                    setScaleX(v);
                    setScaleY(v);
                } else if (60 < floatValue && 120 >= floatValue) {
                    float v = 1.f + (floatValue - 90) / 30 * 0.05f;
                    setScaleX(v);
                    setScaleY(v);
                } else if (120 < floatValue && 180 >= floatValue) {
                    float v = 1.f - (floatValue - 150) / 30 * 0.05f;
                    setScaleX(v);
                    setScaleY(v);
                } else if (180 < floatValue && 240 >= floatValue) {
                    float v = 1.f + (floatValue - 210) / 30 * 0.05f;
                    setScaleX(v);
                    setScaleY(v);
                } else if (240 < floatValue && 320 >= floatValue) {
                    float v = 1.f - (floatValue - 280) / 40 * 0.05f;
                    setScaleX(v);
                    setScaleY(v);
                } else if (320 < floatValue && 400 >= floatValue) {
                    float v = 1.f + (floatValue - 400) / 80 * 0.05f;
                    setScaleX(v);
                    setScaleY(v);
                } else if (400 < floatValue && 430 >= floatValue) {
                    //闪光
                    lightImage.setVisibility(VISIBLE);
                    // The flash slides from 0 to one flash-image width (dp_61) over 300 ms. For
                    // example, at 415 it is offset by half that width.
                    int offset = (int) (((floatValue - 400) / 30) * flashImageSize);
                    lightImage.setTranslationX(offset);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setScaleX(1f);
                setScaleY(1f);
                lightImage.setVisibility(GONE);
                // Clearing the field here lets startScaleAnimation run again and makes
                // cancelAnimator do nothing until then.
                animator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lightImage.setVisibility(GONE);
                animator = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lightImage.setVisibility(GONE);
            }

        });
        animator.setDuration(5000);
        animator.start();
    }


    /**
     * Runs for 500 ms from the minimum to endProgress, or downward if endProgress is lower. It is
     * not stored in the animator field, so cancelAnimator does not stop it.
     */
    public final void animateProgress(int endProgress) {
        LogCat.d("coinwidget-->progress anim: " + endProgress);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(minProgress, endProgress);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int level = (int) animation.getAnimatedValue();
                progressBar.setProgress(level);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();

    }

    /**
     * Called by setCurrentGoldData so the elapsed time counts only ticks for the current reward
     * data.
     */
    public final void resetElapsed() {
        elapsedTime = 0;
    }

    public void setRootView(GoldCoinHolder rootView) {
        this.holder = rootView;
    }
}

/*
 * Shows a compact listening-reward widget: a coin icon, a progress bar and a label, driven by a
 * coin status string and the last GoldCoinRewardData passed in. A MotionLayout switches between a
 * tip layout at motion progress 0 and a progress layout at motion progress 1. The bar is only
 * written while the motion sits at 1, and each transition that settles at 1 refills the bar with a
 * short animation. When coins can be collected, a five-second ValueAnimator pulses the whole
 * widget's scale and then sweeps a light image across it. The widget takes every touch, forwards
 * each release to the reward listener, and is recolored through setTheme.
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

/**
 * @Description 阅读器小组件
 */
public class GoldCoinListenWidget extends ConstraintLayout implements RewardThemeView {
    /**
     * Read once at construction; it only gates the progress log in updateProgress.
     */
    public boolean debugMode = ReaderApplicationLike.isDebug();

    /**
     * Label text that updateCoinStatus builds and writes to descText at the end of each call.
     */
    public String tipText = "更多金币";

    /**
     * Gets onClick on each touch release; setRewardListener also hands it to the coin icon.
     */
    public RewardListener listener;

    public GoldCoinIconListen listenCoinIcon;

    public ProgressBar progressBar;

    public TextView descText;

    /**
     * Last data from setCurrentGoldData; its coin status and process drive the bar in
     * updateCoinStatus and in the transition listener, and its cn value drives the label.
     */
    public GoldCoinRewardData goldData;

    /**
     * Outer holder whose badge is dismissed on touch release and hidden when coins become
     * collectable; updateCoinStatus with status "2" calls it without a null check.
     */
    public GoldCoinHolder rootHolder;

    /**
     * Running pulse animator, or null; while non-null it blocks a second startAnimation, and the
     * end and cancel callbacks reset it to null.
     */
    public ValueAnimator coinAnimator;

    public AppCompatImageView lightImage;

    public MotionLayout motionLayout;

    public TextView earnTipText;

    /**
     * Holds 2 once the award-show events have been reported for the current collectable stretch,
     * else 0, so repeated status "2" updates report only once.
     */
    public int awardShowState = 0;

    /**
     * Clamp range for updateProgress, e.g. 5 becomes 15 and 100 becomes 95; minProgress is also
     * the start value of animateProgressTo.
     */
    public int minProgress = 15;
    public int maxProgress = 95;

    /**
     * Values stored in tipState: setTipState(true) stores stateHidden and setTipState(false)
     * stores stateShown; -1 means neither has been set since construction or resetProgress.
     */
    public final int stateHidden = 0;
    public final int stateShown = 1;
    public int tipState = -1;
    public int pendingState = -1;

    /**
     * Stores the listener and passes it on to the coin icon, so both react; init has bound the
     * icon before any constructor returns.
     */
    @Override
    public void setRewardListener(RewardListener action) {
        this.listener = action;
        listenCoinIcon.setRewardListener(action);
    }

    public GoldCoinListenWidget(Context context) {
        super(context);
        init(context);
    }


    public GoldCoinListenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoldCoinListenWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this widget as parent, so bindViews finds the children inside this
     * view; every constructor calls it right after super.
     */
    public final void init(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.reader_coin_reward_widget_listen_layout, this);
        bindViews(content);
    }

    /**
     * Cancels the pulse animator so it stops scaling and moving views of a widget no longer in a
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    /**
     * Returning true routes every touch to this widget's onTouchEvent, so child views such as the
     * coin icon never receive touches themselves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Consumes every event, which keeps the ACTION_UP that follows a down coming to this method;
     * only the release notifies the listener and dismisses the holder badge.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onClick();
                }
                if (rootHolder != null) {
                    rootHolder.dismissBadge();
                }
                break;
        }
        return true;
    }

    /**
     * Stops and drops the pulse animator, if any, so the next startAnimation builds a fresh one.
     */
    public final void cancelAnimator() {
        if (coinAnimator != null) {
            // Kept in a local because cancel runs onAnimationCancel, which sets coinAnimator to
            // null; the listener removal then works on the local. That callback also restores full
            // scale and hides the light.
            ValueAnimator animator = coinAnimator;
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            coinAnimator = null;
        }
    }

    /**
     * Binds the children and places the motion at its end state, the progress layout.
     */
    public final void bindViews(View view) {
        listenCoinIcon = view.findViewById(R.id.listen_book_coin_icon);
        progressBar = view.findViewById(R.id.float_more_progress);
        descText = view.findViewById(R.id.float_more_view_desc);
        lightImage = view.findViewById(R.id.light_image);
        earnTipText = view.findViewById(R.id.listen_earn_coin_tip);
        motionLayout = view.findViewById(R.id.listen_widget);
        motionLayout.setProgress(1.0f);
        motionLayout.addTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // On settling at 1 the target is read before the bar is zeroed, since the fallback
                // uses the bar's own value; with status "1" it is the data's process floored at
                // minProgress, e.g. 8 gives 15 and 40 gives 40. The bar is then shown and animated
                // up from minProgress.
                if (GoldCoinListenWidget.this.motionLayout.getProgress() == 1.0f) {
                    int currentProgress = (goldData != null && "1".equals(goldData.getCoinStatus()))
                            ? Math.max(goldData.getProcess(), minProgress) : progressBar.getProgress();
                    progressBar.setProgress(0);
                    progressBar.setVisibility(VISIBLE);
                    animateProgressTo(currentProgress);
                }
            }
        });
    }

    /**
     * Puts tipState back to -1, so isTipShown returns false, and hides an empty bar; the motion
     * position is left unchanged.
     */
    public void resetProgress() {
        tipState = -1;
        progressBar.setProgress(0);
        progressBar.setVisibility(INVISIBLE);
    }

    /**
     * Themes the icon first, then picks per-theme progress and background drawables plus one text
     * color for both labels; a theme number with no case keeps the current drawables and colors.
     */
    @Override
    public void setTheme(int theme) {
        listenCoinIcon.setTheme(theme);
        Resources resources = getContext().getResources();
        Drawable progressDrawable;
        Drawable bgDrawable;
        switch (theme) {
            case 0:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_day, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_day, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_day));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_day));
                motionLayout.setBackground(bgDrawable);

                break;

            case 5:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_brown, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_brown, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_brown));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_brown));
                motionLayout.setBackground(bgDrawable);

                break;
            case 9:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_snow, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_snow, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_snow));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_snow));
                motionLayout.setBackground(bgDrawable);

                break;
            case 1:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_eye, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_eye, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_eye));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_eye));
                motionLayout.setBackground(bgDrawable);

                break;
            case 2:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_fresh, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_fresh, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_refresh));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_refresh));
                motionLayout.setBackground(bgDrawable);

                break;
            case 4:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_yellowish, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_yellowish, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_yellowish));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_yellowish));
                motionLayout.setBackground(bgDrawable);

                break;
            case 6:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_dark, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_dark, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_dark));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_dark));
                motionLayout.setBackground(bgDrawable);

                break;
            case 3:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_night, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_night, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_night));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_night));
                motionLayout.setBackground(bgDrawable);

                break;
            case 7:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_pink, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_pink, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_pink));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_pink));
                motionLayout.setBackground(bgDrawable);

                break;
            case -1:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_desert, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_desert, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_desert));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_desert));
                motionLayout.setBackground(bgDrawable);

                break;
            case 8:
                progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_star, null);
                bgDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_bg_horizontal_star, null);
                progressBar.setProgressDrawable(progressDrawable);
                descText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_star));
                earnTipText.setTextColor(resources.getColor(R.color.reader_coin_progress_text_star));
                motionLayout.setBackground(bgDrawable);

                break;
            default:
                break;
        }
    }

    /**
     * Hides the widget completely; onDismiss makes it visible again.
     */
    @Override
    public void onRetry() {
        setVisibility(View.GONE);
    }

    /**
     * Font size and brightness changes are ignored, and getFontSize reports 60 whatever was set.
     */
    @Override
    public void setFontSize(int type) {
    }

    @Override
    public int getFontSize() {
        return 60;
    }

    @Override
    public void setBrightness(int brightness) {

    }

    @Override
    public void onDismiss() {
        setVisibility(View.VISIBLE);
    }


    /**
     * 传递进度条的值，更新进度条显示
     *
     */
    public void updateProgress(int progress) {
        // Clamps to minProgress..maxProgress, e.g. 10 becomes 15 and 97 becomes 95, and writes the
        // bar only when the value changed and the motion is at 1, so the tip layout keeps its bar
        // untouched; the debug log runs on any change even when the bar is not written.
        int oldProgress = progressBar.getProgress();
        if (progress < minProgress) {
            progress = minProgress;
        }
        if (progress >= maxProgress) {
            progress = maxProgress;
        }
        if (progress != oldProgress) {
            if (motionLayout.getProgress() == 1.0f) {
                progressBar.setProgress(progress);
            }
            if (debugMode) {
                LogCat.d(" 30s 听书进度 -------  oldProgress: " + oldProgress + ", progress: " + progress);
            }
        }
    }

    /**
     * 可领取金币时的缩放与扫光动画
     */
    public final void startAnimation() {
        // Low-config devices skip the effect, and a running animator is left alone instead of
        // being restarted.
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        if (coinAnimator != null) {
            return;
        }
        // The value runs linearly from 0 to 500 over the 5000 ms set below, so one unit is 10 ms:
        // 0 to 400 scale the widget, 400 to 430 sweep the light, and 430 to 500 leave everything
        // still.
        coinAnimator = ValueAnimator.ofFloat(0, 500);
        coinAnimator.setInterpolator(new LinearInterpolator());
        int maxX = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_61);

        coinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                // Hidden at the start of every frame so the light appears only in the sweep
                // window.
                lightImage.setVisibility(GONE);
                // The segments join end to end: 1 to 0.95 over 0-60, 0.95 to 1.05 over 60-120,
                // back to 0.95 by 180, up to 1.05 by 240, down to 0.95 by 320, then back to 1 at
                // 400. For example, at 105 the scale is 1 + (105-90)/30*0.05 = 1.025.
                if (0 <= animatedValue && 60 >= animatedValue) {
                    float scale = 1f;
                    float diff = 0.05f;//变化差距
                    float time = 60;
                    scale = scale - (animatedValue / time * diff);
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (60 < animatedValue && 120 >= animatedValue) {
                    float scale = 1f;
                    float diff = 0.05f;//变化差距
                    float time = 30;
                    scale = scale + (animatedValue - 90) / time * diff;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (120 < animatedValue && 180 >= animatedValue) {
                    float scale = 1f;
                    float diff = 0.05f;//变化差距
                    float time = 30;
                    scale = scale - (animatedValue - 150) / time * diff;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (180 < animatedValue && 240 >= animatedValue) {
                    float scale = 1f;
                    float diff = 0.05f;//变化差距
                    float time = 30;
                    scale = scale + (animatedValue - 210) / time * diff;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (240 < animatedValue && 320 >= animatedValue) {
                    float scale = 1f;
                    float diff = 0.05f;//变化差距
                    float time = 40;
                    scale = scale - (animatedValue - 280) / time * diff;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (320 < animatedValue && 400 >= animatedValue) {
                    float scale = 1f;
                    float diff = 0.05f;//变化差距
                    float time = 80;
                    scale = scale + (animatedValue - 400) / time * diff;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (400 < animatedValue && 430 >= animatedValue) {
                    lightImage.setVisibility(VISIBLE);
                    // Slides the light from 0 to maxX, the dp_61 dimension in pixels, across 30
                    // units, about 300 ms; at 415 it sits at half of maxX.
                    int locationX = (int) (maxX * ((animatedValue - 400) / (430 - 400)));
                    lightImage.setTranslationX(locationX);
                }
            }
        });

        // A cancel can stop mid-pulse, so it restores scale 1; both end and cancel reset the field
        // to null so startAnimation can run again.
        coinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setScaleX(1f);
                setScaleY(1f);
                lightImage.setVisibility(GONE);
                coinAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lightImage.setVisibility(GONE);
                coinAnimator = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lightImage.setVisibility(GONE);
            }
        });


        coinAnimator.setDuration(5000);
        coinAnimator.start();
    }

    /**
     * Animates the bar from minProgress to the target over 500 ms, e.g. 15 up to 60; this animator
     * is separate from coinAnimator.
     */
    public final void animateProgressTo(int currentProgress) {
        ValueAnimator animator = ValueAnimator.ofInt(minProgress, currentProgress);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            progressBar.setProgress(value);
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * True after setTipState(true), which stores stateHidden; false before any call and after
     * setTipState(false) or resetProgress.
     */
    public boolean isTipShown() {
        return tipState == stateHidden;
    }

    /**
     * 切换提示与进度条的展示
     *
     * @param showTip true 展示提示并隐藏进度条，false 收起提示
     * @param needTransitionAnim 收起提示时是否执行过渡动画
     */
    public void setTipState(boolean showTip, boolean needTransitionAnim) {
        // Showing the tip jumps the motion to its start and hides the bar. Collapsing either
        // animates to the end, after which the transition listener refills the bar, or jumps
        // straight to progress 1.
        if (showTip) {
            tipState = stateHidden;
            motionLayout.setProgress(0.0f);
            progressBar.setVisibility(INVISIBLE);
        } else {
            tipState = stateShown;
            if (needTransitionAnim) {
                motionLayout.transitionToEnd();
            } else {
                motionLayout.setProgress(1.0f);
            }
        }
    }

    /**
     * 传递状态  切换 UI
     *
     * @param coinStatus 状态  1 代表正常 0 代表未登录 2 代表可领取金币
     * @param isShowIcon 是否展示，false 时隐藏组件
     */

    public void updateCoinStatus(String coinStatus, boolean isShowIcon) {
        // First the bar follows the stored data: status "1" floors the process at 19 and writes it
        // only while the motion is at 1, status "2" fills and shows the bar, and anything else
        // zeroes it; the switch below may overwrite this value.
        if (goldData != null && "1".equals(goldData.getCoinStatus())) {
            int currentProgress = Math.max(goldData.getProcess(), 19);
            if (motionLayout.getProgress() == 1.0f) {
                progressBar.setProgress(currentProgress);
            }
        } else if (goldData != null && "2".equals(goldData.getCoinStatus())) {
            progressBar.setProgress(100);
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setProgress(0);
        }
        // Any running pulse stops here; only status "2" below starts a new one.
        cancelAnimator();
        // Leaving status "2" or hiding the icon resets awardShowState, so the show events are
        // reported again the next time status "2" is shown.
        if (!"2".equals(coinStatus) || !isShowIcon) {
            awardShowState = 0;
        }
        // The switch reads the coinStatus argument, while the block above read the status inside
        // goldData, so the two can disagree. "3" and "-1" behave alike, and unknown values keep
        // the previous tipText.
        switch (coinStatus) {
            case "3":
            case "-1":
                tipText = "更多金币";
                progressBar.setProgress(0);
                break;
            case "0":
                tipText = "登录赚金币";
                break;
            case "1":
                // Status "1" labels the widget with the data's cn count; with no data or an empty
                // cn it falls back to the default label and an empty bar.
                if (goldData != null) {
                    if (!TextUtil.isEmpty(goldData.getCn())) {
                        tipText = goldData.getCn() + "金币";
                    } else {
                        tipText = "更多金币";
                        progressBar.setProgress(0);
                    }
                } else {
                    //数据缺失时展示状态1的情况
                    tipText = "更多金币";
                    progressBar.setProgress(0);
                }
                break;
            case "2":

                // Hides the holder badge, starts the pulse and builds the label from goldData, so
                // status "2" needs both holder and data set; the show events go out only while the
                // icon is shown, with an extra one for logged-in users.
                rootHolder.setCoinBadgeVisibility(false);
                startAnimation();
                tipText = "领" + goldData.getCn() + "金币";
                if (isShowIcon) {
                    if (awardShowState != 2) {
                        awardShowState = 2;
                        ClickEventReporter.reportClick("reader_topcoin_awardcoin_show");
                        if (BridgeManager.getAppUserBridge().isUserLogin()) {
                            ClickEventReporter.reportClick("reader_loggedin_awardcoin_show");//可领取金币展示-已登录
                        }
                    }
                }

                progressBar.setProgress(100);

                break;
            default:
                break;
        }
        // Sent on every call by a logged-in user, whatever the status or visibility.
        if (BridgeManager.getAppUserBridge().isUserLogin()) {
            ClickEventReporter.reportClick("reader_loggedin_coin_show");//金币展示-已登录
        }
        descText.setText(tipText);

        // A false flag hides the whole widget; a true flag does not make it visible again here,
        // while onDismiss does.
        if (!isShowIcon) {
            this.setVisibility(GONE);
        }

    }

    /**
     * Read by the data-driven branches of updateCoinStatus and by the transition listener, so it
     * is set before those run.
     */
    public void setCurrentGoldData(GoldCoinRewardData goldData) {
        this.goldData = goldData;
    }

    /**
     * Gives the widget the holder whose badge it hides on collectable status and dismisses on
     * touch release.
     */
    public void setRootMotion(GoldCoinHolder mRootView) {
        this.rootHolder = mRootView;
    }
}

/*
 * A floating reading-rewards widget that switches its layout, text and animation according to a
 * coin status string and whether the user is logged in. updateCoinStatus picks the mode and
 * visible parts. setCurrentGoldData supplies reward data, which updateProgress and showCoinText
 * read. updateProgress moves the coin icons' progress and, near the cap of 60, shows the next
 * reward amount with a sliding tip. Each animator lives in a field that only its own end or cancel
 * callback clears, and a non-null field blocks a restart, so cancelAnimations runs before each
 * status change. Every touch is intercepted, and a release fires the click callbacks.
 */
package com.torlebex.qmreader.goldcoin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.EventTracker;
import unnamed.CoinWidgetContract;

/**
 * 小说阅读赚金币
 */
public class GoldCoinEarningWidget extends ConstraintLayout implements CoinWidgetContract {

    /**
     * 承载金币，金币进度，金币状态描述，
     */
    public RelativeLayout coinContainer; //转圈 通用container
    public TextView moreCoinView; //自动浮标 说明文案
    public TextView moreCoinProView; //自动浮标 说明文案 带进度
    public GoldCoinIconEarning floatCoinIcon; //自动浮标 图标
    public ConstraintLayout groupContainer; //点击浮标 组合container
    public GoldCoinIconEarning listenCoinIcon; //点击浮标 图标
    public ProgressBar coinProgress; //进度条 包括赚金币和提现比例
    public TextView descView; //上面文案，赚够范围，可提现等
    public AppCompatImageView lightImage;//光闪闪
    public TextView earnCoinTip; //赚金币引导
    public MotionLayout motionLayout;

    public String statusText = "可提现";
    public ObjectAnimator tipAnimator;//文案滚动
    public ValueAnimator floatAnimator;
    public GoldCoinRewardData rewardData;
    public GoldCoinHolder rootHolder;
    public CoinWidgetContract.ActionListener actionListener;
    public boolean isDebug = ReaderApplicationLike.isDebug();

    /**
     * Filled by parseTrd from the reward data; while it is 0, status "5" progress updates are
     * ignored.
     */
    public int trd; //挂件显示分割值

    /**
     * Becomes 2 once a visible status "6" has been handled. It goes back to stateDefault when the
     * status leaves "6", when the widget is not visible, or on reset(), which limits how often the
     * withdraw event fires.
     */
    public int withdrawShownState = 0;
    public final int stateDefault = 0;

    public int startProgress = 2;
    public int maxProgress = 60; //最大进度条

    public final int stateVisible = 1;
    public int tipMode = -1; //文案显示状态(0 显示文案 1 不显示)
    public int lastTipState = -1; //上一次的文案显示状态
    /**
     * Only updateCoinStatus sets this: true for status "5", false otherwise. updateProgress uses
     * it to decide which icon the progress drives.
     */
    public boolean isEarnMode = false; //赚够范围

    /**
     * Position in the reward coin list of the amount to show next; 0 makes getCoinNum reload the
     * saved index from the preference cache.
     */
    public int coinIndex = 0; //金币索引
    /**
     * Status from the previous logged-in updateCoinStatus call, compared so that show events fire
     * only on a change; "0" means none.
     */
    public String lastCoinStatus = "0";

    public GoldCoinEarningWidget(Context context) {
        super(context);
        init(context);
    }

    public GoldCoinEarningWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoldCoinEarningWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the layout is inflated into this view and both icons start
     * at progress 0.
     */
    public final void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.reader_coin_reward_widget_earn_layout, this);
        bindViews(view);
        listenCoinIcon.updateProgress(0);
        floatCoinIcon.updateProgress(0);
    }

    /**
     * Cancel runs before the listeners are removed so the cancel and end callbacks still null the
     * animator fields and hide the views. If the order were reversed, the fields would stay
     * non-null and both start methods would return early from then on. Each animator is held in
     * a local, since those callbacks null its field during cancel.
     */
    public final void cancelAnimations() {
        ValueAnimator floatAnim = floatAnimator;
        if (floatAnim != null) {
            floatAnim.cancel();
            floatAnim.removeAllUpdateListeners();
            floatAnim.removeAllListeners();
        }
        ObjectAnimator tipAnim = tipAnimator;
        if (tipAnim != null) {
            tipAnim.cancel();
            tipAnim.removeAllUpdateListeners();
            tipAnim.removeAllListeners();
        }
    }

    public final void bindViews(View view) {
        coinContainer = view.findViewById(R.id.float_view_container_coin);
        moreCoinView = view.findViewById(R.id.float_more_view_coin);
        moreCoinProView = view.findViewById(R.id.float_more_view_coin_pro);
        floatCoinIcon = view.findViewById(R.id.float_view1);
        groupContainer = view.findViewById(R.id.float_view_container_group);
        listenCoinIcon = view.findViewById(R.id.listen_book_coin_icon);
        coinProgress = view.findViewById(R.id.float_more_progress);
        descView = view.findViewById(R.id.float_more_view_desc);
        lightImage = view.findViewById(R.id.light_image);
        earnCoinTip = view.findViewById(R.id.listen_earn_coin_tip);

        motionLayout = view.findViewById(R.id.listen_widget);
        // Progress 1 is the end state that setTipVisible(false, ...) also uses, so the tip starts
        // hidden.
        motionLayout.setProgress(1f);
        motionLayout.addTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                GoldCoinEarningWidget.this.motionLayout.getProgress();
            }
        });
    }

    public boolean isTipShown() {
        return tipMode == 0;
    }

    /**
     * Restarting coinIndex at 0 makes the next getCoinNum reload the saved index. trd is then read
     * from the new data.
     */
    public void setCurrentGoldData(GoldCoinRewardData rewardData) {
        this.rewardData = rewardData;
        coinIndex = 0;
        parseTrd();
    }

    @Override
    public void onCoinType(int type) {

    }

    /**
     * A null rewardData, or a trd that is not an integer, is swallowed, and trd keeps its previous
     * value.
     */
    public final void parseTrd() {
        try {
            trd = Integer.parseInt(rewardData.getTrd());
        } catch (Exception ignore) {
        }
    }

    public void reset() {
        lastCoinStatus = "0";
        withdrawShownState = stateDefault;
    }

    @Override
    public void hideWidget() {
        setVisibility(GONE);
    }

    @Override
    public void showWidget() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        listenCoinIcon.setActionListener(actionListener);
        floatCoinIcon.setActionListener(actionListener);
    }

    public void setRootMotion(GoldCoinHolder mRootView) {
        rootHolder = mRootView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every gesture to this view's onTouchEvent, so child views never
        // receive touches and the whole widget acts as one button.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps ACTION_DOWN handled, so the matching ACTION_UP reaches here.
        // The listener is told before the holder.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (actionListener != null) {
                actionListener.onClick();
            }
            if (rootHolder != null) {
                rootHolder.onWidgetClicked();
            }
        }
        return true;
    }

    public void resetTipState() {
        tipMode = -1;
    }

    /**
     * Showing jumps the motion progress to 0 at once. Hiding either animates to the end or jumps
     * to 1, and tipMode records the result.
     */
    public void setTipVisible(boolean isVisible, boolean isAni) {
        if (isVisible) {
            tipMode = 0;
            motionLayout.setProgress(0);
        } else {
            tipMode = 1;
            if (isAni) {
                motionLayout.transitionToEnd();
            } else {
                motionLayout.setProgress(1f);
            }
        }
    }

    @Override
    public void setTheme(int coinTheme) {
        listenCoinIcon.setTheme(coinTheme);
        floatCoinIcon.setTheme(coinTheme);
        getContext().getResources();
        updateTextColors();
    }

    /**
     * 刷新进度，进度到达上限时显示本次金币文案
     *
     * @param progress 当前进度条
     */
    @Override
    public void updateProgress(int progress) {
        // Logged out, both icons are pinned full at 60 and the given progress is ignored.
        if (!BridgeManager.getAppUserBridge().isUserLogin()) {
            listenCoinIcon.updateProgress(60);
            floatCoinIcon.updateProgress(60);
            return;
        }
        // Outside earn mode only status "6" moves the listen icon; status "5" updates are dropped
        // here.
        if (!isEarnMode) {
            if (rewardData != null && "6".equals(rewardData.getCoinStatus())) {
                listenCoinIcon.updateProgress(progress);
                // getMaxProgress() - 1 is 59, so a progress of 59 or 60 shows the next amount.
                // Each such call shows it again and advances coinIndex.
                if (progress >= getMaxProgress() - 1) {
                    showCoinText(moreCoinProView);
                }
            }
            return;
        }
        if (rewardData != null && "5".equals(rewardData.getCoinStatus())) {
            // While trd is 0, whether unparsed or parsed as zero, the float icon is left
            // unchanged.
            if (trd == 0) {
                return;
            }
            floatCoinIcon.updateProgress(progress);
            if (progress >= getMaxProgress() - 1) {
                showCoinText(moreCoinView); //两种不同的样式显示
            }
        } else if (rewardData != null && "6".equals(rewardData.getCoinStatus())) {
            listenCoinIcon.updateProgress(progress);
            if (progress >= getMaxProgress() - 1) {
                showCoinText(moreCoinProView);
            }
        }
    }

    @Override
    public int getMaxProgress() {
        return 60;
    }

    /**
     * 按金币状态刷新挂件显示
     */
    public void updateCoinStatus(String coinStatus, boolean isVisible) {
        // Cancelling first nulls floatAnimator and tipAnimator through their callbacks, so
        // startFloatAnimation below can begin a fresh run.
        cancelAnimations();
        if (!"6".equals(coinStatus) || !isVisible) {
            withdrawShownState = stateDefault; //非可提现状态，清空之前全量埋点统计参数
        }
        // The login prompt returns before lastCoinStatus is updated, so the next logged-in call
        // still compares against the earlier status.
        if (!BridgeManager.getAppUserBridge().isUserLogin()) {
            statusText = "登录赚钱";
            coinContainer.setVisibility(GONE);
            moreCoinProView.setVisibility(GONE);
            motionLayout.setVisibility(VISIBLE);
            isEarnMode = false;
            listenCoinIcon.updateProgress(60);
            floatCoinIcon.updateProgress(60);
            coinProgress.setProgress(0);
            descView.setText(statusText);
            if (!isVisible) {
                setVisibility(GONE);
            }
            updateTextColors();
            return;
        }
        switch (coinStatus) {
            case "6":
                // 可提现 - 提现模式
                rootHolder.setCoinBadgeVisibility(false);
                coinContainer.setVisibility(GONE);
                moreCoinProView.setVisibility(GONE);
                motionLayout.setVisibility(VISIBLE);
                isEarnMode = false;
                startFloatAnimation();
                statusText = "可提现";
                coinProgress.setProgress(0);
                floatCoinIcon.updateProgress(60);
                // The withdraw show event needs the widget to be visible, withdrawShownState not
                // yet 2, and a status that differs from the last one. For example, "5" followed by
                // a visible "6" fires it once, and a repeated visible "6" does not.
                if (isVisible && withdrawShownState != 2) {
                    withdrawShownState = 2;
                    if (!lastCoinStatus.equals(coinStatus)) {
                        EventTracker.track("reader_loggedin_30scoinwithdraw_show");
                    }
                }
                updateTextColors();
                break;
            case "5":
                // 不可提现 - 赚金币模式
                if (!lastCoinStatus.equals(coinStatus)) {
                    EventTracker.track("reader_loggedin_30scoin_show");
                }

                statusText = "领金币转圈";

                coinContainer.setVisibility(VISIBLE);
                motionLayout.setVisibility(GONE);
                moreCoinProView.setVisibility(GONE);
                // Earn mode lets updateProgress drive the float icon while the status is "5".
                isEarnMode = true;
                break;
            default:
                //默认状态
                coinContainer.setVisibility(VISIBLE);
                motionLayout.setVisibility(GONE);
                isEarnMode = false;
                moreCoinView.setVisibility(GONE);
                moreCoinProView.setVisibility(GONE);
                floatCoinIcon.updateProgress(0);
                listenCoinIcon.updateProgress(60);
                statusText = "默认状态";
                break;
        }
        // An empty status is stored as "0", the same value reset() uses.
        lastCoinStatus = coinStatus;
        if (TextUtils.isEmpty(coinStatus)) {
            lastCoinStatus = "0";
        }
        descView.setText(statusText);
        if (!isVisible) {
            setVisibility(GONE);
        }
    }

    /**
     * 显示本次获得的金币数并记录索引
     *
     * @param textView 文案区域
     */
    public final void showCoinText(TextView textView) {
        // The amount is read using the current coinIndex before it is incremented and saved. The
        // saved value is therefore the index of the next amount.
        textView.setVisibility(VISIBLE);
        textView.setText(getCoinNum());
        ++coinIndex;
        BridgeManager.getSpCacheBridge().getSpCache(ReaderApplicationLike.getContext(), 0).saveInt("KEY_READ_COIN_EARN_INDEX", coinIndex);
        startTipAnimation(textView);
    }

    /**
     * Example: with 3 amounts, a saved index of 1 and coinIndex 0 after setCurrentGoldData, the
     * index is reloaded as 1 and "+ " plus item 1 is returned. Once the index reaches the list
     * size, an empty string is returned.
     */
    private String getCoinNum() {
        if (coinIndex == 0) {
            coinIndex = BridgeManager.getSpCacheBridge().getSpCache(ReaderApplicationLike.getContext(), 0).getInt("KEY_READ_COIN_EARN_INDEX", 0);
        }
        if (rewardData != null && rewardData.getRewardCoinList() != null && coinIndex < rewardData.getRewardCoinList().size()) {
            return "+ " + rewardData.getRewardCoinList().get(coinIndex);
        }
        return "";
    }

    /**
     * 显示文案动画
     *
     * @param textView 文案区域
     */
    public final void startTipAnimation(TextView textView) {
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        // A run already in progress is left alone. showCoinText has already replaced the text, and
        // the text is hidden when that run ends.
        if (tipAnimator != null) {
            return;
        }
        // Moves translationY from 1 to 0 pixels over 1200 ms. The end and cancel callbacks both
        // clear the field, hide the view and empty its text.
        tipAnimator = ObjectAnimator.ofFloat(textView, "translationY",
                new float[]{1, 0});
        tipAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                tipAnimator = null;
                textView.setVisibility(GONE);
                textView.setText("");
                textView.clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tipAnimator = null;
                textView.setVisibility(GONE);
                textView.setText("");
                textView.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        tipAnimator.setDuration(1200);
        tipAnimator.start();
    }

    /**
     * 可提现 - 提现模式
     * 抖动缩放后扫光
     */
    public final void startFloatAnimation() {
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        if (floatAnimator != null) {
            return;
        }
        // Values run linearly from 0 to 500 over 5000 ms, so one unit is 10 ms.
        floatAnimator = ValueAnimator.ofFloat(0, 500f);
        floatAnimator.setInterpolator(new LinearInterpolator());
        int translationDistance = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_61);
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scale pulses between 0.95 and 1.05. From 0 to 60 it shrinks from 1 to 0.95, then
                // grows to 1.05 by 120, returns to 0.95 by 180, reaches 1.05 by 240, drops to 0.95
                // by 320 and settles back at 1 by 400. At 90, for example, it is 1 + 0 × 0.05 = 1.
                float value = (float) animation.getAnimatedValue();
                // Hidden on every frame, so the shine is only visible between 400 and 430.
                lightImage.setVisibility(GONE);
                //方法封装了抖动逻辑
                if (0 <= value && 60 >= value) {
                    float scale = 1 - (value / 60f) * 0.05f;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (60 < value && 120 >= value) {
                    float scale = 1 + ((value - 90) / 30f) * 0.05f;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (120 < value && 180 >= value) {
                    float scale = 1 - ((value - 150) / 30f) * 0.05f;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (180 < value && 240 >= value) {
                    float scale = 1 + ((value - 210) / 30f) * 0.05f;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (240 < value && 320 >= value) {
                    float scale = 1 - ((value - 280) / 40f) * 0.05f;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (320 < value && 400 >= value) {
                    float scale = 1 + ((value - 400) / 80f) * 0.05f;
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (400 < value && 430 >= value) {
                    lightImage.setVisibility(VISIBLE);
                    // The shine slides from 0 to the full dp_61 distance between 400 and 430,
                    // which is 300 ms. From 430 to 500 nothing moves.
                    int move = (int) (translationDistance * ((value - 400f) / 30f));
                    lightImage.setTranslationX(move);
                }
            }
        });
        floatAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancelling can stop the pulse mid-scale, so full size is restored here. A normal
                // end has already returned close to 1 by value 400.
                setScaleX(1f);
                setScaleY(1f);
                lightImage.setVisibility(GONE);
                floatAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lightImage.setVisibility(GONE);
                floatAnimator = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lightImage.setVisibility(GONE);
            }
        });
        floatAnimator.setDuration(5000);
        floatAnimator.start();
    }

    public final void updateTextColors() {
        Resources resources = getContext().getResources();
        Drawable finalDrawable;
        // Logged-out users get the login progress drawable and text color; logged-in users get the
        // earn drawable with white text.
        if (!BridgeManager.getAppUserBridge().isUserLogin()) {
            finalDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_earn_login, null);
            coinProgress.setProgressDrawable(finalDrawable);
            descView.setTextColor(resources.getColor(R.color.reader_text_color_earn_login));
            earnCoinTip.setTextColor(resources.getColor(R.color.reader_text_color_earn_login));
        } else {
            finalDrawable = ResourcesCompat.getDrawable(resources, R.drawable.float_more_coin_progress_horizontal_earn, null);
            coinProgress.setProgressDrawable(finalDrawable);
            descView.setTextColor(resources.getColor(R.color.white));
            earnCoinTip.setTextColor(resources.getColor(R.color.white));
        }
    }
}

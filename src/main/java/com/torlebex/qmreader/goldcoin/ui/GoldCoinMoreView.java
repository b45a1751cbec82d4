/*
 * Draws the reader's compact coin-progress pill, made of a progress bar, a caption, a float view
 * and a one-shot guide animation. The parent GoldCoinRewardView registers itself through
 * setRootView and hands over reward data with setCurrentGoldData. It then drives redraws through
 * refreshStatus, timed advances through onTick and externally supplied progress through
 * updateProgress. Those calls share the reward data, the parsed timing fields, the elapsed counter
 * and the caption and badge state. setCurrentGoldData must run before onTick for the bar to move,
 * and setRootView must run before a claimable refreshStatus, because that branch calls into the
 * parent.
 */
package com.torlebex.qmreader.goldcoin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContext;
import unnamed.CoinView;
import unnamed.SettingsStore;
import unnamed.EventTracker;

/**
 * 金币倒计时控制view
 *
 */
public class GoldCoinMoreView extends RelativeLayout implements CoinView {

    /**
     * Timing denominator in seconds, parsed from getTrd(); while it is 0, onTick returns before
     * touching the bar.
     */
    private int totalTime;
    /**
     * Milliseconds accumulated by onTick; reset to 0 whenever new data is set.
     */
    private long elapsedTime;
    /**
     * Seconds added to the elapsed seconds before the percentage is computed, parsed from getRd().
     */
    private int rewardDelay;

    /**
     * Set true by initView and refreshStatus so the next onLayout re-centres the caption; cleared
     * at the end of every layout pass.
     */
    private boolean needsLayout;
    private GoldCoinRewardData goldData;
    private GoldCoinFloatView floatView;
    private ProgressBar progressBar;
    private TextView descView;
    private KMImageView animaView;
    private ClickListener action;
    private GoldCoinRewardView rootView;

    private boolean debugEnabled = AppContext.isDebug();

    /**
     * Last caption shown; the default branch of refreshStatus reuses it for statuses it does not
     * list.
     */
    private String text = "更多金币";
    private int badgeState = 0; // 0=未显示 1=显示提现 2=显示领取

    public GoldCoinMoreView(Context context) {
        super(context);
        initView(context);
    }

    public GoldCoinMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoldCoinMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void bindViews(View itemView) {
        floatView = itemView.findViewById(R.id.float_more_view_bg);
        progressBar = itemView.findViewById(R.id.float_more_progress);
        descView = itemView.findViewById(R.id.float_more_view_desc);
        animaView = itemView.findViewById(R.id.float_more_view_anima);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, so
        // bindViews can look them up on the returned view.
        View itemView = LayoutInflater.from(context).inflate(R.layout.reader_coin_more_reward_view_layout, this);
        bindViews(itemView);
        floatView.onTick(60);
        needsLayout = true;
    }

    /**
     * Both fields are cleared to 0 first, and a missing or non-numeric value leaves its field at 0. If the
     * first parse fails, the second is skipped too, so with no valid total the bar never advances
     * by time.
     */
    private void parseRewardParams() {
        totalTime = 0;
        rewardDelay = 0;
        try {
            totalTime = Integer.parseInt(goldData.getTrd());
            rewardDelay = Integer.parseInt(goldData.getRd());
        } catch (Exception e) {
        }
    }

    private void resetElapsedTime() {
        elapsedTime = 0;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public int getDuration() {
        return 60;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Clamps the external value to 19..95 and writes only a changed value. For example, 10 shows
     * as 19 and 100 shows as 95. In this class a full bar of 100 is set only by refreshStatus for
     * the claimable state.
     */
    public void updateProgress(int process) {
        int oldProgress = progressBar.getProgress();
        if (process < 19) {
            process = 19;
        }
        if (process >= 95) {
            process = 95;
        }
        if (process != oldProgress) {
            progressBar.setProgress(process);
            if (debugEnabled)
                LogCat.d(" 30s 听书进度 -------  oldProgress: " + oldProgress + ", progress: " + process);
        }
    }

    /**
     * Redraws in two passes. The first chooses float view or guide animation and a base bar value
     * from goldData's own status. The second chooses the caption from the passed status and may
     * override the bar. showCoinBadge also controls visibility: when it is false, the whole view
     * ends up GONE after the caption is set.
     */
    public void refreshStatus(String status, int theme, boolean showCoinBadge) {
        String btnText;
        needsLayout = true;
        if (goldData != null && GoldCoinRewardView.STATUS_ACTIVE.equals(goldData.getCoinStatus())) {
            floatView.setVisibility(View.VISIBLE);
            animaView.setVisibility(View.GONE);
            // Active data starts the bar at 19 or more, the same floor that onTick and
            // updateProgress apply.
            int process = 19;
            if (goldData.getProcess() >= process) {
                process = goldData.getProcess();
            }
            progressBar.setProgress(process);
        } else if (goldData != null && GoldCoinRewardView.STATUS_CLAIMABLE.equals(goldData.getCoinStatus())) {
            SettingsStore prefs = SettingsStore.getInstance();
            // The guide animation shows only while this stored flag is "0". It is written as "1"
            // straight after, so later claimable redraws take the else branch and show the float
            // view instead.
            String storageValue = prefs.getPrefs(AppContext.getContext()).getString("KEY_COIN_SHOW_ANIMATION", "0");
            if ("0".equals(storageValue)) {
                Uri uri = Uri.parse(TextUtil.appendStrings("res://", getContext().getPackageName(), "/", String.valueOf(PerformanceConfig.isLowConfig ? R.drawable.reader_gold_guide : R.drawable.reader_gold_guide)));
                animaView.setImageURI(uri);
                floatView.setVisibility(View.INVISIBLE);
                animaView.setVisibility(View.VISIBLE);
                SettingsStore.getInstance().getPrefs(AppContext.getContext()).putString("KEY_COIN_SHOW_ANIMATION", "1");
            } else {
                floatView.setVisibility(View.VISIBLE);
                animaView.setVisibility(View.GONE);
            }
            progressBar.setProgress(100);
        } else {
            floatView.setVisibility(View.VISIBLE);
            animaView.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }

        // Clearing badgeState whenever the view is not in a shown claimable state lets the show
        // event below fire again the next time it enters that state. Repeated claimable redraws
        // with the badge shown keep the state and track nothing.
        if (!GoldCoinRewardView.STATUS_CLAIMABLE.equals(status) || !showCoinBadge) {
            badgeState = 0;
        }

        switch (status) {
            case GoldCoinRewardView.STATUS_IDLE:
                btnText = "登录赚金币";
                break;
            case GoldCoinRewardView.STATUS_ACTIVE:
                if (goldData != null) {
                    if (!TextUtil.isEmpty(goldData.getCn())) {
                        btnText = goldData.getCn() + "金币";
                    } else {
                        btnText = "更多金币";
                        progressBar.setProgress(0);
                    }
                } else {
                    btnText = "更多金币";
                    progressBar.setProgress(0);
                }
                break;
            case GoldCoinRewardView.STATUS_CLAIMABLE:
                // The parent's withdraw flag chooses between the two claimable captions. Each show
                // event is tracked once per entry into its badge state: a move from state 0 to 1
                // tracks the withdraw event, and a second call while already in state 1 does not.
                if (rootView.isABTestWithDraw()) {
                    btnText = "金币提现";
                    rootView.setCoinBadgeVisibility(true);
                    if (showCoinBadge && badgeState != 1) {
                        badgeState = 1;
                        EventTracker.track("reader_topcoin_withdraw_show");
                    }
                } else {
                    rootView.setCoinBadgeVisibility(false);
                    btnText = "领金币";
                    if (showCoinBadge && badgeState != 2) {
                        badgeState = 2;
                        EventTracker.track("reader_topcoin_awardcoin_show");
                    }
                }
                progressBar.setProgress(100);
                break;
            case GoldCoinRewardView.STATUS_PENDING:
            case GoldCoinRewardView.STATUS_DISABLED:
                btnText = "更多金币";
                progressBar.setProgress(0);
                break;
            // Statuses outside the listed cases keep the previous caption unchanged.
            default:
                btnText = text;
                break;
        }
        text = btnText;
        descView.setText(btnText);
        if (!showCoinBadge) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Ignores ticks unless the data is active and a total was parsed; diff is not used. The
     * formula is progress = (elapsed / 1000 + rewardDelay) * 100 / totalTime, in integer
     * arithmetic. Example: totalTime 30 and rewardDelay 6, after six ticks elapsed is 3000, so (3
     * + 6) * 100 / 30 = 30. Only whole seconds count, so the bar can change at most every second
     * tick.
     */
    @Override
    public void onTick(int diff) {
        if (goldData == null || !GoldCoinRewardView.STATUS_ACTIVE.equals(goldData.getCoinStatus())) {
            return;
        }
        if (totalTime == 0) {
            return;
        }
        // 每次回调按500毫秒累计
        elapsedTime += 500;

        int oldProgress = progressBar.getProgress();
        int max = 95; // 按时间计算的进度限制在19到95之间
        int min = 19;
        int curProgress = (int) (elapsedTime / 1000 + rewardDelay) * 100 / totalTime;
        if (curProgress < min) {
            curProgress = min;
        }
        if (curProgress >= max) {
            curProgress = max;
        }
        if (curProgress != oldProgress) {
            progressBar.setProgress(curProgress);
            if (debugEnabled)
                LogCat.d(" 30s -----进度变化-----" + " mTotalTime: " + totalTime + " oldProgress: " + oldProgress + ", percent: " + curProgress);
        }
    }

    /**
     * Claims every touch for this view, so child views never receive touch events and all handling
     * happens in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Centres the caption in a 50dp slot with left margin = (slot px - caption width) / 2. For
     * example, a slot that resolves to 150 px and a 90 px caption give 30 px, and a caption wider
     * than the slot gives a negative margin. Clearing needsLayout afterwards keeps the layout
     * request triggered by setLayoutParams from repeating the adjustment.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needsLayout) {
            int descWidth = descView.getMeasuredWidth();
            int diff = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.dp_50) - descWidth;
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) descView.getLayoutParams();
            layoutParams.leftMargin = diff / 2;
            descView.setLayoutParams(layoutParams);
        }
        needsLayout = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fires the click action on ACTION_UP and marks the parent's badge as seen. Returning true for
     * every event, including ACTION_DOWN, keeps the rest of the gesture coming to this method;
     * super is never called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (action != null) {
                action.onClick();
            }

            if (rootView != null) {
                rootView.dismissCoinBadge();
            }
        }
        return true;
    }

    @Override
    public void setClickAction(ClickListener action) {
        this.action = action;
        floatView.setClickAction(action);
    }

    /**
     * Resets the elapsed counter and re-parses the timing fields, so each new data object restarts
     * time-based progress from rewardDelay. Null data makes the parse throw inside its try block,
     * which leaves both timing fields at 0.
     */
    public void setCurrentGoldData(GoldCoinRewardData goldData) {
        this.goldData = goldData;
        resetElapsedTime();
        parseRewardParams();
    }

    /**
     * Theme codes without a case keep the current bar drawable and caption colour, while the float
     * view is themed in every case.
     */
    @Override
    public void setTheme(int theme) {
        floatView.setTheme(theme);
        Resources resources = getContext().getResources();
        switch (theme) {
            case 0:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_day));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_day));
                break;
            case 1:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_eye));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_eye));
                break;
            case 3:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_night));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_night));
                break;
            case 4:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_yellowish));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_yellowish));
                break;
            case 5:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_brown));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_brown));
                break;
            case 6:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_dark));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_dark));
                break;
            case 8:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_star));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_star));
                break;
            case 9:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_snow));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_snow));
                break;
            case -1:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_desert));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_desert));
                break;
            case 7:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_pink));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_pink));
                break;
            case 2:
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.float_more_coin_progress_horizontal_fresh));
                descView.setTextColor(resources.getColor(R.color.reader_coin_progress_text_refresh));
                break;
            default:
                break;
        }
    }

    /**
     * Must be set before refreshStatus reaches the claimable case, which reads the withdraw flag
     * and badge visibility through this reference.
     */
    public void setRootView(GoldCoinRewardView rootView) {
        this.rootView = rootView;
    }
}

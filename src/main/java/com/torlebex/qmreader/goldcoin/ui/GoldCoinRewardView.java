/*
 * Hosts the reader's coin widget and switches between an idle container and the progress pill
 * (GoldCoinMoreView) according to a status code. Reward data arrives on two paths that both end in
 * applyGoldData. The controller listener drops data while the controller is busy, and the LiveData
 * observer acts only while it is busy. applyGoldData forwards the data to the pill, redraws
 * through updateCoinView when the status changes and reports to the click listener. setController
 * and setClickAction must come before any data is delivered, because those paths call the
 * controller and the action directly.
 */
package com.torlebex.qmreader.goldcoin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.List;

import unnamed.AppContext;
import unnamed.CoinSwitchUtil;
import unnamed.CoinView;
import unnamed.GoldCoinController;
import unnamed.NetworkUtil;
import unnamed.UserPrefs;

/**
 * 金币倒计时view
 *
 */
public class GoldCoinRewardView extends LinearLayout implements CoinView {
    public static final String STATUS_IDLE = "0";
    public static final String STATUS_ACTIVE = "1";
    /**
     * 可领取
     */
    public static final String STATUS_CLAIMABLE = "2";
    public static final String STATUS_PENDING = "3";
    public static final String STATUS_FINISHED = "4";
    public static final String STATUS_DISABLED = "-1";

    private boolean abTestWithDraw;
    private ViewGroup container;
    private GoldCoinFloatView floatView;
    private GoldCoinMoreView moreView;
    private View badgeView;
    private GoldCoinController controller;
    /**
     * Last applied status; it starts at idle and is compared with incoming data so that an
     * unchanged status skips the redraw.
     */
    private String coinStatus = "0";

    private ClickListener action;
    private GoldCoinRewardData goldData;

    private int theme;
    private MutableLiveData<Boolean> liveData;

    private boolean debugEnabled = AppContext.isDebug();

    public GoldCoinRewardView(Context context) {
        super(context);
        initView(context);
    }

    public GoldCoinRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoldCoinRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The pill receives a reference back to this view here, before any redraw can reach its
     * claimable branch.
     */
    private void initViews(View item) {
        container = item.findViewById(R.id.float_view_container);
        floatView = item.findViewById(R.id.float_view);
        moreView = item.findViewById(R.id.float_more_viewgroup);
        moreView.setRootView(this);
        badgeView = item.findViewById(R.id.coin_badge);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.reader_coin_reward_view_layout, this);
        initViews(root);
        initListener();
    }

    /**
     * Routes clicks on the pill to onCoinClick, wrapped in the instrumentation library's enter and
     * exit calls.
     */
    private void initListener() {
        OnClickListener callback = new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onCoinClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        moreView.setOnClickListener(callback);
    }

    public void onCoinClick() {
        action.onClick();
    }

    /**
     * Resets to the disabled status "-1" when the coin switch reports enabled, and to idle
     * otherwise, then redraws.
     */
    public void refreshCoinStatus() {
        if (CoinSwitchUtil.isEnabled()) {
            coinStatus = "-1";
        } else {
            coinStatus = "0";
        }
        updateCoinView(coinStatus, theme);
    }

    /**
     * Stores the seen flag as 1 so that setCoinBadgeVisibility keeps the badge hidden from then
     * on; it does nothing if the badge is not showing.
     */
    public void dismissCoinBadge() {
        if (badgeView.getVisibility() == View.VISIBLE) {
            UserPrefs.getInstance().putInt("KEY_NEW_USER_BONUS_COIN_BADGE", 1);
            setCoinBadgeVisibility(false);
        }
    }

    /**
     * Called on attach and again from setController, so the listener is registered whichever
     * happens last; detach unregisters it.
     */
    private void registerController() {
        if (controller != null) {
            controller.registerListener(controllerCallback);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerController();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterController();
    }

    private void unregisterController() {
        if (controller != null) {
            controller.unregisterListener(controllerCallback);
        }
    }

    /**
     * Any non-idle status with no network available passes type 0 on to the pill's setType.
     */
    private void applyStatusTheme(String status, int theme) {
        switch (status) {
            case STATUS_IDLE:
                break;
            default:
                if (!NetworkUtil.isNetworkAvailable()) {
                    setType(0);
                }
                break;
        }
    }

    /**
     * The badge appears only when it is requested, the user is logged in and the stored seen flag
     * is still 0.
     */
    public void setCoinBadgeVisibility(boolean show) {
        if (show && controller.isLoggedIn()) {
            int bid = UserPrefs.getInstance().getInt("KEY_NEW_USER_BONUS_COIN_BADGE", 0);
            if (bid == 0) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public void setController(GoldCoinController controller) {
        this.controller = controller;
        registerController();
    }

    @Override
    public void setType(int type) {
        if (moreView != null) moreView.setType(type);
    }

    @Override
    public void setTheme(int theme) {
        this.theme = theme;
        applyStatusTheme(coinStatus, theme);
        moreView.setTheme(theme);
        floatView.setTheme(theme);
    }

    /**
     * Null data is ignored. The pill always receives the data, which restarts its timer. The view
     * is redrawn only for a non-empty status that differs from the current one and is not
     * finished. Example: with current "1", data "2" redraws and stores "2"; a later "2" only
     * updates the data; "4" is stored without a redraw. The click listener is notified every time.
     */
    public void applyGoldData(GoldCoinRewardData data) {
        if (data == null) return;
        this.goldData = data;

        if (moreView != null)
            moreView.setCurrentGoldData(goldData);
        String status = data.getCoinStatus();
        if (!TextUtils.isEmpty(status)) {
            if (!status.equals(coinStatus) && !STATUS_FINISHED.equals(status)) {
                updateCoinView(status, theme);
            }
            this.coinStatus = status;
        }
        action.onDataChanged(data);
    }

    /**
     * Redraws the current status only when the user is logged in and the controller is not busy.
     */
    public void refreshIfNeeded() {
        if (controller.isLoggedIn() && !controller.isBusy()) {
            updateCoinView(coinStatus, theme);
        }
    }

    /**
     * Idle shows the container and hides the pill. Every other status does the reverse, hides the
     * badge unless the status is claimable, and passes login state as the pill's showCoinBadge, so
     * refreshStatus hides the pill again for a logged-out user. Only the idle case stores the
     * status; other callers assign it themselves.
     */
    private void updateCoinView(String status, int theme) {
        if (AppContext.isDebug()) LogCat.d(" 30s 更新金币样式 ");
        switch (status) {
            case STATUS_IDLE:
                this.coinStatus = STATUS_IDLE;
                container.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
                break;
            default:
                container.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
                if (!STATUS_CLAIMABLE.equals(status)) setCoinBadgeVisibility(false);
                moreView.refreshStatus(status, theme, controller.isLoggedIn());
                break;
        }
        applyStatusTheme(status, theme);
    }

    /**
     * Ignores pushes while the controller is busy, leaving that period to the LiveData observer.
     */
    private GoldCoinController.DataListener controllerCallback = new GoldCoinController.DataListener() {
        @Override
        public void onDataChanged(GoldCoinRewardData data) {
            if (controller != null && controller.isBusy()) {
                return;
            }
            AppContext.isDebug();
            applyGoldData(data);
        }
    };

    /**
     * Hides both modes and the badge without changing coinStatus, so show() redraws the last
     * status.
     */
    @Override
    public void hide() {
        container.setVisibility(GONE);
        moreView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        updateCoinView(coinStatus, theme);
    }

    @Override
    public int getDuration() {
        return moreView.getDuration();
    }

    @Override
    public void setClickAction(ClickListener action) {
        this.floatView.setClickAction(action);
        this.moreView.setClickAction(action);
        this.action = action;
    }


    @Override
    public void onTick(int diff) {
        moreView.onTick(diff);
    }

    public String getCoinStatus() {
        return coinStatus;
    }

    public boolean isABTestWithDraw() {
        return abTestWithDraw;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Acts only on non-null data while the controller is busy. It applies the data, then tells the
     * reward callback whether the reward coin list is null or empty.
     */
    public void observeGoldData(LifecycleOwner owner, MutableLiveData<GoldCoinRewardData> liveData) {
        liveData.observe(owner, new Observer<GoldCoinRewardData>() {
            @Override
            public void onChanged(GoldCoinRewardData goldCoinRewardData) {
                if (controller != null && controller.isBusy() && goldCoinRewardData != null) {
                    if (debugEnabled) {
                        LogCat.d(" 30s 听书进度 -----onChanged----- : " + goldCoinRewardData);
                    }

                    // 收到数据后更新倒计时样式
                    applyGoldData(goldCoinRewardData);

                    List<Integer> rewardList = goldCoinRewardData.getRewardCoinList();
                    if (controller.getRewardCallback() != null) {
                        boolean rewardListEmpty = rewardList == null || rewardList.isEmpty();
                        controller.getRewardCallback().onRewardListChanged(rewardListEmpty);
                    }
                }
            }
        });
    }

    /**
     * Forwards to the pill, which clamps the value to 19..95.
     */
    public void updateReadProgress(int process) {
        moreView.updateProgress(process);
    }

    public void setABTestAndWithDraw(boolean ABTestWithDraw) {
        this.abTestWithDraw = ABTestWithDraw;
    }
}

/*
 * Hosts the reader's gold-coin reward area (a floating icon container, a reading widget, a
 * listening widget and a badge) and shows one of them according to a status string. Reward data
 * arrives by two paths. The LiveData observer from observeRewardData handles listening or speech
 * mode. The presenter's rewardListener handles every other case and returns early in those modes.
 * Both paths end in applyReadingData or applyListenData, which cache the data, the last status and
 * the last cn, and call updateReadStatus or updateListenStatus to switch visibility. Those status
 * updates read the controller's login state, so setController must run before data arrives; the
 * listener is registered on set and on attach, and removed on detach.
 */
package com.torlebex.qmreader.goldcoin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CloudSyncSwitch;
import unnamed.NetworkUtil;
import unnamed.ReaderStorage;
import unnamed.RewardThemeView;
import unnamed.RewardTimerPresenter;

public class GoldCoinHolder extends LinearLayout implements RewardThemeView {
    public static int sDisplayMode = 1;

    public static int sStyleIndex;
    /**
     * Read once at construction; it only gates the log line in the LiveData observer.
     */
    public boolean debugMode = AppContextHolder.isDebug();
    /**
     * Set by setRewardListener. onCoinClick, applyReadingData and applyListenData call it without
     * a null check, so it must be set before any click or data.
     */
    public RewardListener actionListener;
    /**
     * May be null. Most checks guard it, but updateReadStatus, updateListenStatus and
     * setCoinBadgeVisibility(true) dereference it.
     */
    public RewardTimerPresenter controller;

    public GoldCoinReadingWidget readingWidget;
    public GoldCoinListenWidget listenWidget;

    public ViewGroup floatViewContainer;
    public GoldCoinIconReading floatView;
    public View coinBadge;    // 金币图标的红点

    /**
     * Each holds one of the STATUS_* strings or whatever string the data carries. Both start at
     * STATUS_IDLE, and refreshCoinState resets them.
     */
    public String readCoinStatus = STATUS_IDLE;         // 阅读金币状态
    public String listenCoinStatus = STATUS_IDLE;       // 听书金币状态

    public MutableLiveData<Boolean> booleanLiveData;

    /**
     * Last value given to setTheme, or 0 before that. Status redraws pass it on to the widgets.
     */
    public int theme;

    public GoldCoinRewardData currentGoldData;      // 金币领取最后一次数据实体类

    /**
     * Compared with each new data's cn so that a repeated BONUS or READY status still redraws when
     * it belongs to a new record.
     */
    public String lastCn;                              // 金币上次阅读的数据唯一标识 cn

    public GoldCoinHolder(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GoldCoinHolder(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoldCoinHolder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The widgets get a back-reference to this holder. This must run before initClickListener,
     * which attaches to readingWidget.
     */
    public final void bindViews(View view) {
        floatViewContainer = view.findViewById(R.id.float_view_container);
        floatView = view.findViewById(R.id.float_view);
        readingWidget = view.findViewById(R.id.coin_reward_reading_widget);
        readingWidget.setRootView(this);
        listenWidget = view.findViewById(R.id.coin_reward_listen_widget);
        listenWidget.setRootMotion(this);
        coinBadge = view.findViewById(R.id.coin_badge);
    }

    /**
     * 初始化
     */
    public final void initView(Context context) {
        // Passing this as root attaches the layout's views directly to this LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.reader_coin_reward_view_layout, this);
        bindViews(root);
        initClickListener();
    }

    public final void initClickListener() {
        OnClickListener coinClickListener = new OnClickListener() {
            @Override
            public void onClick(View mView) {
                NBSActionInstrumentation.onClickEventEnter(mView, this);
                onCoinClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // Only the reading widget gets this click listener. The float view and the listen widget
        // get the RewardListener through setRewardListener instead.
        readingWidget.setOnClickListener(coinClickListener);
    }

    /**
     * 监听金币状态是否变化
     */
    public void observeRewardData(@NonNull LifecycleOwner owner, @NonNull MutableLiveData<GoldCoinRewardData> owner2) {
        // Bound to owner's lifecycle, so callbacks arrive only while it is active and stop once it
        // is destroyed.
        owner2.observe(owner, new Observer<GoldCoinRewardData>() {
            @Override
            public void onChanged(GoldCoinRewardData goldCoinRewardData) {
                // Updates are ignored unless a controller exists and either speech mode is on, or
                // the album flag is on and canShowReward is true. In every other case, reading
                // updates come through rewardListener.
                if (controller != null && (controller.isSpeechModeEnabled() || (ReaderUtil.isAlbumStatisticEnabled() && controller.canShowReward()))) {
                    if (goldCoinRewardData != null) {
                        if (debugMode) {
                            LogCat.d(" 30s 听书进度 -----onChanged----- : " + goldCoinRewardData);
                        }

                        // The album flag alone picks the path. With speech mode on but the flag
                        // off, the data goes to the reading path.
                        if (ReaderUtil.isAlbumStatisticEnabled()) {
                            applyListenData(goldCoinRewardData);
                        } else {
                            applyReadingData(goldCoinRewardData);
                        }

                        List<Integer> mGoldList = goldCoinRewardData.getRewardCoinList();
                        if (controller.getRewardStateListener() != null) {
                            // A null or empty reward list is reported as disabled = true.
                            boolean isDisabled = mGoldList == null || mGoldList.isEmpty();
                            controller.getRewardStateListener().onRewardListChanged(isDisabled);
                        }
                    }
                }
            }
        });
    }

    /*******************************
     *
     * 实现 RewardThemeView 主题切换、弹窗暂退、弹窗重试
     *
     ******************************/

    /**
     * 展示金币弹窗
     */
    @Override
    public void onDismiss() {
        // Redraws the current status of the active mode. The listen path is taken only when the
        // album flag is on and isListenMode holds.
        if (ReaderUtil.isAlbumStatisticEnabled() && isListenMode()) {
            updateListenStatus(listenCoinStatus, theme);
        } else {
            updateReadStatus(readCoinStatus, theme);
        }
    }

    /**
     * 隐藏金币弹窗
     */
    @Override
    public void onRetry() {
        // Hides all four views, including the float container, so nothing of the reward area stays
        // visible.
        floatViewContainer.setVisibility(GONE);
        readingWidget.setVisibility(GONE);
        listenWidget.setVisibility(GONE);
        coinBadge.setVisibility(GONE);
    }

    /**
     * 监听点击事件
     */
    @Override
    public void setRewardListener(RewardListener action) {
        // Passes one listener to the float view and both widgets, and keeps it for onCoinClick and
        // onRewardSuccess.
        floatView.setRewardListener(action);
        readingWidget.setRewardListener(action);
        listenWidget.setRewardListener(action);
        actionListener = action;
    }

    /**
     * 字体大小切换
     *
     * @param type 字体
     */
    @Override
    public void setFontSize(int type) {
        if (readingWidget != null) {
            readingWidget.setFontSize(type);
        }
        if (listenWidget != null) {
            listenWidget.setFontSize(type);
        }
    }

    @Override
    public int getFontSize() {
        // Matches onDismiss: the listen widget's size is reported only in listen mode with the
        // album flag on.
        if (ReaderUtil.isAlbumStatisticEnabled() && isListenMode()) {
            return listenWidget.getFontSize();
        }
        return readingWidget.getFontSize();
    }

    /**
     * 夜间模式切换逻辑
     */
    @Override
    public void setBrightness(int mode) {
        // Only the reading widget takes the brightness mode.
        readingWidget.setBrightness(mode);
    }

    /**
     * 主题修改逻辑
     *
     * @param theme 主题
     */
    @Override
    public void setTheme(int theme) {
        // Stored first so that later status redraws use the new theme.
        this.theme = theme;
        // Unlike isListenMode, canShowReward counts here only when the album flag is on, while
        // speech mode counts by itself.
        if (controller != null && ((ReaderUtil.isAlbumStatisticEnabled() &&
                controller.canShowReward()) || controller.isSpeechModeEnabled())) {
            updateCoinIcon(listenCoinStatus, theme);
        } else {
            updateCoinIcon(readCoinStatus, theme);
        }
        readingWidget.setTheme(theme);
        listenWidget.setTheme(theme);
        floatView.setTheme(theme);
    }

    public void onCoinClick() {
        actionListener.onClick();
    }

    public void setCoinBadgeVisibility(boolean noTips) {
        // Shown only when noTips is true, the user is logged in and the stored flag is still 0.
        // Once dismissBadge writes 1, the badge stays hidden on later launches because the flag is
        // persisted.
        if (noTips && controller.isUserLoggedIn()) {
            coinBadge.setVisibility(ReaderStorage.getReaderMmkv().getInt(
                    "KEY_NEW_USER_BONUS_COIN_BADGE", 0) == 0 ? VISIBLE : GONE);
        } else {
            coinBadge.setVisibility(GONE);
        }
    }

    public void dismissBadge() {
        // The flag is written only if the badge was actually visible, so hidden badges leave the
        // store untouched.
        if (coinBadge.getVisibility() == VISIBLE) {
            ReaderStorage.getReaderMmkv().putInt("KEY_NEW_USER_BONUS_COIN_BADGE", 1);
            setCoinBadgeVisibility(false);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 注册
     */
    public final void registerController() {
        // Does nothing until a controller is set. setController and onAttachedToWindow both call
        // it.
        if (controller != null) {
            controller.addListener(rewardListener);
        }
    }

    /**
     * 取消注册
     */
    public final void unregisterController() {
        if (controller != null) {
            controller.removeListener(rewardListener);
        }
    }

    public void setController(RewardTimerPresenter controller) {
        this.controller = controller;
        // Registers immediately so presenter data flows without waiting for the next attach.
        registerController();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerController();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops presenter callbacks once the view leaves the window.
        unregisterController();
    }

    public RewardTimerPresenter.RewardDataListener rewardListener =
            new RewardTimerPresenter.RewardDataListener() {
                @Override
                public void onRewardDataChanged(GoldCoinRewardData data) {
                    // Returns early in listen or speech modes, because the LiveData observer
                    // handles those; only reading data is applied here.
                    if (controller != null && (
                            controller.isSpeechModeEnabled() || (ReaderUtil.isAlbumStatisticEnabled() && controller.canShowReward()
                                    ))) {
                        return;
                    }
                    AppContextHolder.isDebug();
                    applyReadingData(data);
                }
            };

    /**
     * 刷新金币状态
     */
    public void refreshCoinState() {
        // With cloud sync on, both statuses become UNAVAILABLE, which shows a widget. Otherwise
        // both become IDLE, which shows the float container.
        if (CloudSyncSwitch.isEnabled()) {
            readCoinStatus = STATUS_UNAVAILABLE;
            listenCoinStatus = STATUS_UNAVAILABLE;
        } else {
            readCoinStatus = STATUS_IDLE;
            listenCoinStatus = STATUS_IDLE;
        }
        if (ReaderUtil.isAlbumStatisticEnabled() && isListenMode()) {
            updateListenStatus(listenCoinStatus, theme);
        } else {
            updateReadStatus(readCoinStatus, theme);
        }
    }

    public boolean isReadingPlaying() {
        return readingWidget.isTipShown();
    }

    public boolean isListenPlaying() {
        return listenWidget.isTipShown();
    }

    /**
     * 切换阅读/听书弹窗的显示
     */
    public void setWidgetVisibility(boolean visible) {
        // true shows the reading widget and false shows the listen widget. The float container is
        // left as it is.
        if (visible) {
            readingWidget.setVisibility(VISIBLE);
            listenWidget.setVisibility(GONE);
        } else {
            listenWidget.setVisibility(VISIBLE);
            readingWidget.setVisibility(GONE);
        }
    }

    /**
     * 根据状态更新金币图标
     */
    public final void updateCoinIcon(@NonNull String status, int theme) {
        // IDLE does nothing. Any other status, with no network available, calls setFontSize(0) on
        // both widgets.
        switch (status) {
            case STATUS_IDLE:
                break;
            default:
                if (!NetworkUtil.isNetworkAvailable()) {
                    setFontSize(0);
                }
                break;
        }
    }

    /*******************************
     *
     * case1 阅读金币逻辑
     *
     ******************************/

    /**
     * 应用最新的阅读数据
     *
     * @param data 监听出的回调
     */
    public void applyReadingData(GoldCoinRewardData data) {
        // Null data returns before the listener is called, and lastCn is kept.
        if (data == null) {
            return;
        }
        currentGoldData = data;
        if (readingWidget != null) {
            readingWidget.setCurrentGoldData(data);
        }
        String mStatus = data.getCoinStatus();
        if (!TextUtils.isEmpty(mStatus)) {
            // Redraws when the status changed, or when it is BONUS or READY and the cn differs
            // from the last one. For example, READY with cn a, then READY with cn b, redraws;
            // READY with cn a twice does not.
            if (!(mStatus.equals(readCoinStatus)) ||
                    ((STATUS_BONUS.equals(mStatus) || STATUS_READY.equals(mStatus))
                            && (TextUtils.isEmpty(lastCn) || !lastCn.equals(data.getCn())))) {
                // DONE never redraws here, but it is still recorded in readCoinStatus below. An
                // empty status leaves readCoinStatus unchanged.
                if (!STATUS_DONE.equals(mStatus)) {
                    updateReadStatus(mStatus, theme);
                }
            }
            readCoinStatus = mStatus;
        }
        // Called for every non-null data, whether the status changed or not.
        actionListener.onRewardSuccess(data);
        if (currentGoldData != null) {
            // Updated after the comparison above, so that comparison always sees the previous cn.
            lastCn = currentGoldData.getCn();
        }
    }

    /**
     * 根据状态更新阅读金币样式
     */
    public final void updateReadStatus(@NonNull String status, int theme) {
        if (AppContextHolder.isDebug()) {
            LogCat.d(" 30s 更新金币样式 ");
        }
        switch (status) {
            case STATUS_IDLE:
                // IDLE shows the float container and hides both widgets.
                readCoinStatus = STATUS_IDLE;
                floatViewContainer.setVisibility(VISIBLE);
                readingWidget.setVisibility(GONE);
                listenWidget.setVisibility(GONE);
                break;
            case STATUS_UNAVAILABLE:        // 不可用
            case STATUS_READY:        // 已解冻，准备发放金币，显示文案等待领金币
            case STATUS_BONUS:        // 命中签到金币奖励时
            case STATUS_PENDING:
            case STATUS_DONE:        // 箱子动画打开金币到账时
            // Every non-IDLE status, including strings not listed here, shows the reading widget.
            // The badge is cleared unless the status is BONUS.
            default:
                floatViewContainer.setVisibility(GONE);
                readingWidget.setVisibility(VISIBLE);
                listenWidget.setVisibility(GONE);
                if (!STATUS_BONUS.equals(status)) {        // 特殊逻辑，新用户专享状态展示。其他状态时，隐藏
                    setCoinBadgeVisibility(false);
                }
                readingWidget.updateCoinStatus(status, theme, controller.isUserLoggedIn());
                break;
        }
        updateCoinIcon(status, theme);
    }

    /*******************************
     *
     * case2 听书金币逻辑
     *
     ******************************/

    /**
     * 应用最新的听书数据
     *
     * @param data 监听出的回调
     */
    public void applyListenData(GoldCoinRewardData data) {
        if (data == null) {
            return;
        }
        // Mirrors applyReadingData but tracks listenCoinStatus. currentGoldData and lastCn are
        // shared with the reading path, so a cn seen on one path counts for the other.
        currentGoldData = data;
        if (listenWidget != null) {
            listenWidget.setCurrentGoldData(data);
        }
        String mStatus = data.getCoinStatus();
        if (!TextUtils.isEmpty(mStatus)) {
            if (!(mStatus.equals(listenCoinStatus)) ||
                    ((STATUS_BONUS.equals(mStatus) || STATUS_READY.equals(mStatus))
                            && (TextUtils.isEmpty(lastCn) || !lastCn.equals(data.getCn())))) {
                if (!STATUS_DONE.equals(mStatus)) {
                    updateListenStatus(mStatus, theme);
                }
            }
            listenCoinStatus = mStatus;
        }
        actionListener.onRewardSuccess(data);
        if (currentGoldData != null) {
            lastCn = currentGoldData.getCn();
        }
    }


    /**
     * 根据状态更新听书金币样式
     */
    public final void updateListenStatus(@NonNull String status, int theme) {
        // With the album flag off, this returns without touching visibility, listenCoinStatus or
        // the coin icon.
        if (!ReaderUtil.isAlbumStatisticEnabled()) {       // 没有命中听书时，不走该逻辑
            return;
        }
        if (AppContextHolder.isDebug()) {
            LogCat.d(" 30s 更新金币样式 ");
        }
        switch (status) {
            // Resets listenCoinStatus so that the stored status matches the float container now
            // shown.
            case STATUS_IDLE:
                listenCoinStatus = STATUS_IDLE;
                floatViewContainer.setVisibility(VISIBLE);
                readingWidget.setVisibility(GONE);
                listenWidget.setVisibility(GONE);
                break;
            case STATUS_UNAVAILABLE:        // 不可用
            case GoldCoinHolder.STATUS_READY:        // 已解冻，准备发放金币，显示文案等待领金币
            case GoldCoinHolder.STATUS_BONUS:        // 命中签到金币奖励时
            case GoldCoinHolder.STATUS_DONE:        // 任务完成时
            case GoldCoinHolder.STATUS_PENDING:        // 待发放
            default:
                floatViewContainer.setVisibility(GONE);
                readingWidget.setVisibility(GONE);
                listenWidget.setVisibility(VISIBLE);
                // 新用户专享
                if (!STATUS_BONUS.equals(status)) {        // 特殊逻辑，新用户专享状态展示。其他状态时，隐藏
                    setCoinBadgeVisibility(false);
                }
                // 听书中的金币样式
                listenWidget.updateCoinStatus(status, controller.isUserLoggedIn());
                break;
        }
        updateCoinIcon(status, theme);
    }

    public String getCoinStatus() {
        // Same condition as setTheme: listening status when speech mode is on, or when the album
        // flag is on and canShowReward holds.
        if (controller != null && (controller.isSpeechModeEnabled()
                || (ReaderUtil.isAlbumStatisticEnabled() && controller.canShowReward()))) {
            return listenCoinStatus;
        }
        return readCoinStatus;
    }


    /**
     * 改变听书进度条
     */
    public void setListenProgress(int percent) {
        listenWidget.updateProgress(percent);
    }

    /**
     * 显示听书的蒙层 tip
     */
    public void showListenTip(boolean isShow) {
        // Does nothing when the album flag is off or the app user bridge reports young mode, and
        // also when the listening status is IDLE.
        if (!ReaderUtil.isAlbumStatisticEnabled() || BridgeManager.getAppUserBridge().isYoungModel()) {//听书只对非青少年用户
            return;
        }
        if (STATUS_IDLE.equals(listenCoinStatus)) {
            return;
        }
        readingWidget.setVisibility(GONE);
        listenWidget.setVisibility(VISIBLE);
        readingWidget.hideProgress();
        // "2" is the STATUS_BONUS value. Non-BONUS with isShow gives tip state (true, false).
        // BONUS with a controller turns the tip off and redraws the status. Any other case, such
        // as isShow false on a non-BONUS status, gives (false, true).
        if (isShow && !"2".equals(listenCoinStatus)) {
            listenWidget.setTipState(true, false);
        } else if (controller != null && "2".equals(listenCoinStatus)) {
            listenWidget.setTipState(false, false);
            listenWidget.updateCoinStatus(listenCoinStatus, controller.isUserLoggedIn());
        } else {
            listenWidget.setTipState(false, true);
        }
    }

    /**
     * 显示阅读的蒙层 tip
     */
    public void showReadTip(boolean isShow) {
        if (!ReaderUtil.isAlbumStatisticEnabled() || BridgeManager.getAppUserBridge().isYoungModel()) {
            return;
        }
        if (STATUS_IDLE.equals(readCoinStatus)) {
            return;
        }
        readingWidget.setVisibility(VISIBLE);
        listenWidget.setVisibility(GONE);
        listenWidget.resetProgress();
        // The reading tip shows only when isShow is true and the status is READY. The listen
        // widget's progress is reset either way.
        if (isShow && STATUS_READY.equals(readCoinStatus)) {
            readingWidget.setTipVisible(true);
        } else {
            readingWidget.setTipVisible(false);
        }
    }

    /**
     * 是否为听书模式
     */
    public final boolean isListenMode() {
        // Does not check the album flag, so callers that need it combine this with
        // isAlbumStatisticEnabled.
        return controller != null && (controller.canShowReward() || controller.isSpeechModeEnabled());
    }

    /*******************************
     *
     * 状态保存
     *
     ******************************/

    // 状态保存
    public static final String STATUS_UNAVAILABLE = "-1";       // 不可用
    /**
     * Compile-time constant strings, so they can serve as switch labels. Incoming statuses must
     * match them exactly under equals.
     */
    public static final String STATUS_IDLE = "0";               // 默认状态
    public static final String STATUS_READY = "1";              // 准备发放
    public static final String STATUS_BONUS = "2";              // 新手专享
    public static final String STATUS_PENDING = "3";            // 待发放
    public static final String STATUS_DONE = "4";               // 任务状态改变

}

/*
 * Shows a banner that offers coins for a first account authorization and, each time the host
 * activity resumes, reacts to the result held in the shared AuthRewardManager singleton. setData
 * stores the slot's reward info, fills in the coin text and reports a show event. Attaching the
 * view registers a lazily built lifecycle observer on the hosting FragmentActivity, and detaching
 * removes it. On resume the observer acts only while rewardInfo holds a non-empty coin. Success
 * shows a dialog and clears the state, a client-side failure shows a toast and keeps the banner,
 * and a server-side failure shows a toast and clears the state.
 */
package com.torlebex.qmad.ui.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmad.R;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.AuthRewardManager;
import unnamed.AdLayoutUtils;
import unnamed.AdManager;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.RewardInfo;

/**
 * 抖音授权金币领取引导样式
 *
 */

public class AdAuthRewardGuideView extends LinearLayout {
    /**
     * Built on first use by getLifecycleObserver and nulled on detach, so the instance removed on
     * detach is the one added on attach, and each new attach gets a fresh one.
     */
    public LifecycleObserver lifecycleObserver;
    public TextView coinText;
    /**
     * Set by setData. While it holds a non-empty coin, the resume check is armed. It is nulled
     * after success or server failure so that later resumes do nothing.
     */
    public RewardInfo rewardInfo;

    public AdAuthRewardGuideView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // Inflates with this view as the attached root, so findViewById on this finds the coin
        // text.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_bytedance_auth_guide_layout, this);
        coinText = (TextView) findViewById(R.id.tv_bytedance_auth_coin);
    }
    /**
     * 设置coin区域文字字号
     */
    public void setCoinTextSize(int unit, float size) {
        // Does nothing if the coin view was not found in the layout.
        if (coinText != null) {
            coinText.setTextSize(unit, size);
        }
    }
    public LifecycleObserver getLifecycleObserver() {
        if (lifecycleObserver == null) {
            // The annotation-based observer has its onResume called by the Lifecycle on every
            // ON_RESUME of the host while it stays registered.
            lifecycleObserver = new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    if (AdManager.isDebug()) {
                        Log.d("TTNativeAdAdapter", "onResume: AdAuthRewardGuideView");
                    }
                    // 检查授权领奖结果
                    if (rewardInfo != null && !TextUtils.isEmpty(rewardInfo.getCoin())) {
                        // Only one outcome is handled per resume, tested in this order: success,
                        // client failure, server failure. If none is set, nothing changes.
                        if (AuthRewardManager.getInstance().isRewardSuccess()) {//授权成功，展示领取成功弹窗
                            if (AdManager.isDebug()) {
                                Log.d("TTNativeAdAdapter", "onResume: 授权成功，展示领取成功弹窗");
                            }
                            // Prefers the amount reported by the manager and falls back to the
                            // configured one. For example, a manager value of "" with a rewardInfo
                            // coin of "50" shows +50.
                            String coinStr = AuthRewardManager.getInstance().getRewardCoin();
                            if (TextUtils.isEmpty(coinStr)) {
                                coinStr = rewardInfo.getCoin();
                            }
                            AdUtil.showRewardDialog(getContext(), String.format("领取成功<font color='#FFEB99'>+%s金币</font>", coinStr), "",
                                    true, Gravity.CENTER, 0);
                            // Resetting the manager stops the same result from being handled again
                            // on the next resume.
                            AuthRewardManager.getInstance().reset();
                            //清理状态
                            AdAuthRewardGuideView.this.setVisibility(View.GONE);
                            // Disarms the observer even though it stays registered until detach.
                            rewardInfo = null;
                        } else if (AuthRewardManager.getInstance().isRewardFailed()) {//授权成功,但是金币领取失败
                            if (AdManager.isDebug()) {
                                Log.d("TTNativeAdAdapter", "onResume: 授权成功，金币领取失败，toast");
                            }
                            // The toast is skipped when the manager has no error text.
                            if (!TextUtils.isEmpty(AuthRewardManager.getInstance().getErrorMessage())) {
                                SetToast.setToastStrShort(AppContextHolder.getContext(), AuthRewardManager.getInstance().getErrorMessage());
                            }
                            // Unlike the other two branches, the banner stays visible and
                            // rewardInfo is kept, so a later resume is still checked.
                            AuthRewardManager.getInstance().reset();
                        } else if (AuthRewardManager.getInstance().isServerRewardFailed()) {//授权成功，但是服务端返回金币领取失败
                            if (AdManager.isDebug()) {
                                Log.d("TTNativeAdAdapter", "onResume: 授权成功，服务端返回金币领取失败，toast");
                            }
                            if (!TextUtils.isEmpty(AuthRewardManager.getInstance().getErrorMessage())) {
                                SetToast.setToastStrShort(AppContextHolder.getContext(), AuthRewardManager.getInstance().getErrorMessage());
                            }
                            // A server-side failure ends the flow like success does: the banner is
                            // hidden and the check is disarmed.
                            AdAuthRewardGuideView.this.setVisibility(View.GONE);
                            AuthRewardManager.getInstance().reset();
                            rewardInfo = null;
                        }
                    }
                }
            };
        }
        return lifecycleObserver;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only a FragmentActivity host supplies a Lifecycle here. In any other host the observer
        // is never added and no resume check runs.
        Activity activity = AdLayoutUtils.getActivity(getContext());
        if (activity instanceof FragmentActivity) {
            FragmentActivity lifecycleOwner = (FragmentActivity) activity;
            lifecycleOwner.getLifecycle().addObserver(getLifecycleObserver());
        }
        if (AdManager.isDebug()) {
            Log.d("TTNativeAdAdapter", "onAttachedToWindow: AdAuthRewardGuideView");
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (AdManager.isDebug()) {
            Log.d("TTNativeAdAdapter", "onDetachedFromWindow: AdAuthRewardGuideView");
        }
        Activity activity = AdLayoutUtils.getActivity(getContext());
        if (activity instanceof FragmentActivity) {
            FragmentActivity lifecycleOwner = (FragmentActivity) activity;
            // Before the field is nulled, getLifecycleObserver returns the same instance that
            // attach registered.
            lifecycleOwner.getLifecycle().removeObserver(getLifecycleObserver());
        }
        lifecycleObserver = null;
    }

    public void setData(QMAdBaseSlot adSlot) {
        // Precondition: the slot's auth reward info and its coin must be non-null, because both
        // are dereferenced directly.
        rewardInfo = adSlot.getAuthRewardInfo();
        coinText.setText("首次授权抖音账号得".concat(rewardInfo.getCoin()).concat("金币"));
        HashMap<String, String> params = new HashMap<>();
        // The ad unit id is the only parameter of the show event, which is reported on every
        // setData call.
        params.put("adunitid", adSlot.getAdUnitId());
        AdStatistics.reportEvent("ad_dydelegatepop_#_show", params);

    }
}

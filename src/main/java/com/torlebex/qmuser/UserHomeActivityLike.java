/*
 * Lifecycle observer for a user home screen. On create it reports activity, reports sign-in
 * reminder use once per process, and registers for network changes; on destroy it unregisters.
 * When the network goes from none to any other type, it restarts phone-info prefetch with from
 * type 3.
 */
package com.torlebex.qmuser;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;

import unnamed.NetworkMonitor;
import unnamed.NetworkType;
import unnamed.SignRemindManager;
import unnamed.StatisticsEventTracker;

public class UserHomeActivityLike implements LifecycleObserver {

	/**
	 * 签到提醒的使用是否已上报
	 */
	public static boolean signinRemindShown = false;

	/**
	 * The static flag is set only when the reminder is open, so a closed reminder leaves it false
	 * and a later call checks again.
	 */
	public void showSigninRemind() {
		// 是否已经上报过
		if (signinRemindShown) {
			return;
		}

		// 签到提醒开启时上报
		if (SignRemindManager.isSignRemindOpen()) {
			// 上报签到提醒使用
			StatisticsEventTracker.trackClick("signinremind_#_#_use");

			// 标记已上报
			signinRemindShown = true;
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onCreate() {
		//上报活跃记录
		ActiveRecordReporter.reportActiveRecord();
		//签到提醒统计
		showSigninRemind();
		//注册网络变化监听
		NetworkMonitor.getInstance().register(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop() {
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		//注销网络变化监听
		NetworkMonitor.getInstance().unregister(this);
	}

	@OnNetworkChange
	public void onNetworkChange(NetworkType currentNetType, NetworkType lastNetType) {
		// 网络由无变有时重新预取号
		if (lastNetType == NetworkType.NONE) {
			if (currentNetType != lastNetType) {
				OneClickLoginManager.getInstance().prefetchPhoneInfo(3);
			}
		}
	}
}

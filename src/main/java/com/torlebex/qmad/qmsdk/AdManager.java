/*
 * Keeps one process-wide manager that owns the common ad config and config center, both built with
 * it, and an ad filter manager built on first request.
 */
package com.torlebex.qmad.qmsdk;

import com.torlebex.qmad.entity.AdBusinessConfig;
import com.torlebex.qmad.entity.AdCommonConfig;
import com.torlebex.qmad.qmsdk.config.AdConfigCenter;
import com.torlebex.qmad.qmsdk.filter.AdFilterManager;

public class AdManager {
	private volatile static AdManager mInstance;
	private AdCommonConfig adCommonConfig;
	private volatile AdFilterManager adFilterManager;
	public AdConfigCenter configCenter;
	public AdManager() {
		adCommonConfig = new AdBusinessConfig();
		configCenter = new AdConfigCenter();
	}

	/**
	 * Double-checked locking; the volatile field lets other threads see the fully built instance
	 * once the null check fails.
	 */
	public static AdManager getInstance() {
		if (mInstance == null) {
			synchronized (AdManager.class) {
				if (mInstance == null) {
					mInstance = new AdManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Built lazily with the same double-checked locking, under the same class lock.
	 */
	public AdFilterManager getAdFilterManager() {
		if (adFilterManager == null) {
			synchronized (AdManager.class) {
				if (adFilterManager == null) {
					adFilterManager = new AdFilterManager();
				}
			}
		}
		return adFilterManager;
	}


	public AdCommonConfig getAdCommonConfig() {
		return adCommonConfig;
	}

	public AdConfigCenter getConfigCenter() {
		return configCenter;
	}
}

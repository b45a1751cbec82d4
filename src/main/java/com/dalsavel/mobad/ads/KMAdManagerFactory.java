package com.dalsavel.mobad.ads;

import android.content.Context;

import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.KMAdManagerImpl;

/**
 * Gives the ad SDK's manager: the first time with the app's context, which the SDK keeps. The
 * SDK runs in the app's main process only, so one manager serves it.
 */
public class KMAdManagerFactory {

    public static KMAdManager getInstance(Context context, boolean supportMultiProcess) {
        AdContextManager.setContext(context.getApplicationContext());
        return KMAdManagerImpl.getInstance();
    }

    public static KMAdManager getAdManager() {
        return KMAdManagerImpl.getInstance();
    }
}

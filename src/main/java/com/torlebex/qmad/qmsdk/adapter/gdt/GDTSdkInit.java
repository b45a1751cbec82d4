/*
 * Initializes the GDT SDK once per process and reports the result to an InitListener. The open
 * flag, read once from the shared preference cache under "gdt", can block initialization entirely.
 * The sync and async entry points share the same fast checks. Both end in the synchronized init
 * method, which re-checks the AtomicBoolean so concurrent callers initialize only once.
 */
package com.torlebex.qmad.qmsdk.adapter.gdt;

import android.os.SystemClock;

import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.SdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.ThreadHelper;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppContextHolder;

public class GDTSdkInit extends SdkInit {

    /**
     * Read once when the class loads, with a default of true. A later change to the cached value
     * has no effect until the process restarts.
     */
    public static boolean sdkOpen = mSpCache.getBoolean("gdt",true);

    public static final String DEFAULT_APPID = QMAdSdk.getGDTAppId();

    /**
     * Set to true only after GDTAdSdk.init returns normally, so a failed attempt leaves it false
     * and the next call retries.
     */
    public static AtomicBoolean initState = new AtomicBoolean(false);

    public static void asyncInitSdk(final QMAdBaseSlot slot, final InitListener adListener){
        if(!sdkOpen){
            //sdk未开
            initError(adListener, AdErrorCode.getQMAdError(100003));
            return;

        }

        //已经初始化
        if(initState.get()){
            initSuccess(adListener);
            return;
        }

        // The actual initialization runs on the SDK worker thread, so the listener is called from
        // that thread rather than from the caller's.
        ThreadHelper.runOnQMSDKThread(new Runnable() {
            @Override
            public void run() {
                init(slot,adListener);
            }
        });
    }

    /**
     * Synchronized so that two callers passing the unsynchronized fast check still run
     * GDTAdSdk.init only once. The second caller sees the flag set and gets initSuccess.
     */
    private synchronized static void init(QMAdBaseSlot slot, InitListener listener){
        if(!initState.get()){
            try{
                // Start time in elapsed-realtime milliseconds, handed to initSdkStatistic to
                // measure how long GDTAdSdk.init took.
                long time = SystemClock.elapsedRealtime();
                GDTAdSdk.init(AppContextHolder.getContext(), DEFAULT_APPID);
                initState.set(true);
                initSdkStatistic("gdt", time);
                initSuccess(listener);
            }catch (Exception e){
                e.printStackTrace();
                //sdk初始化失败
                initError(listener,AdErrorCode.getQMAdError(100001));
            }
        }else{
            //已经初始化
            initSuccess(listener);
        }
    }


    public static void syncInitSdk(QMAdBaseSlot slot, InitListener listener){
        if(!sdkOpen){
            //sdk未开
            initError(listener,AdErrorCode.getQMAdError(100003));
            return;
        }
        //已经初始化
        if(initState.get()){
            initSuccess(listener);
            return;
        }
        // Runs init on the calling thread and may block while another thread holds the class lock.
        init(slot,listener);
    }

    public static boolean isInit(){
        return initState.get();
    }
}

/*
 * Base for per-network ad loaders. loadAd initialises the network SDK when needed, then sets
 * parameters and requests ads, and posts the adapter itself to the UI thread as the timeout task.
 * Subclasses report through onLoadSuccess or onLoadError. These deliver at most one normal result,
 * and any result arriving after the timeout fired goes to onTimeoutLoad instead.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.ThreadHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdAdapter<T extends IQMAd> implements Runnable{
    public volatile QMAdBaseSlot slot;
    public WeakReference<Activity> activityWeakReference;
    /**
     * Set once a normal success or failure has been delivered, so later results of the same load
     * are not reported again.
     */
    public volatile boolean isCallback = false;
    public volatile boolean timeout = false;//是否超时
    public volatile QMTimeOutLoadListener<T> qmAdLoadCallback;
    public BaseAdAdapter(QMAdBaseSlot slot) {
        // The activity is captured once here; updateSlot does not refresh it, and getActivity
        // returns null after the activity is collected.
        this.activityWeakReference = new WeakReference<>(slot.getActivity());
        this.slot = slot;
    }

    /**
     * Flags are reset and any pending timeout from an earlier load is removed before the new
     * callback is stored, so each call starts a fresh load.
     */
    public void loadAd(QMTimeOutLoadListener<T> qmAdLoadCallback){
        isCallback = false;
        timeout = false;
        cancelTimeoutRunnable();
        this.qmAdLoadCallback = qmAdLoadCallback;
        qmAdLoadCallback.request();
        // A timeout of zero or less posts no timeout task, so the load waits on the network alone.
        if(getTimeout() > 0){
            ThreadHelper.postDelayRunOnUiThread(this, getTimeout());
        }
        if(isSDKInit()){
            try {
                initAdParameter();
                requestAd();
            }catch (Exception e){
                // Any exception while setting parameters or requesting becomes error 120002
                // through the normal failure path.
                onLoadError(AdErrorCode.getQMAdError(120002));
            }
        }else{
            initSDK(new InitListener() {
                @Override
                public void success() {
                    try {
                        initAdParameter();
                        requestAd();
                    }catch (Exception e){
                        onLoadError(AdErrorCode.getQMAdError(120002));
                    }
                }

                @Override
                public void fail(QMAdError qmAdError) {
                    onLoadError(qmAdError);
                }
            });
        }
    }

    /**
     * 初始化SDK
     * @param listener
     */
    public abstract void initSDK(InitListener listener);

    public abstract boolean isSDKInit();

    /**
     * 每次请求广告前重新设置sdk参数
     */
    public abstract void initAdParameter();

    /**
     * 请求广告
     */
    public abstract void requestAd();
    public synchronized void onLoadError(QMAdError qmAdError){
        cancelTimeoutRunnable();
        if(qmAdLoadCallback!=null){
            // After a timeout the error still goes to onTimeoutLoad with a null list, even if a
            // failure was already reported.
            if(timeout){
                isCallback = true;
                if(ThreadHelper.isUiThread()){
                    qmAdLoadCallback.onTimeoutLoad(null,qmAdError);
                }else{
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qmAdLoadCallback.onTimeoutLoad(null,qmAdError);
                        }
                    });
                }
            }else if(!isCallback){
                isCallback = true;
                if(ThreadHelper.isUiThread()){
                    qmAdLoadCallback.onAdLoadedFail(qmAdError);
                }else{
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qmAdLoadCallback.onAdLoadedFail(qmAdError);
                        }
                    });
                }
            }
        }
    }

    public void onLoadSuccess(T adResponseData){
        List<T> list = new ArrayList<>(1);
        list.add(adResponseData);
        onLoadSuccess(list);
    }

    /**
     * Unlike onLoadError, results are delivered on the caller's thread with no switch to the UI
     * thread.
     */
    public synchronized void onLoadSuccess(List<T> adResponseDataList){
        cancelTimeoutRunnable();
        if(qmAdLoadCallback!=null){
            if(timeout){
                isCallback = true;
                qmAdLoadCallback.onTimeoutLoad(adResponseDataList,null);
            }else if(!isCallback){
                isCallback = true;
                qmAdLoadCallback.onLoadSuccess(adResponseDataList);
            }
        }

    }

    public void cancelTimeoutRunnable(){
        ThreadHelper.removeCallbacksOnUiThread(this);
    }

    public void destroy(){
        ThreadHelper.removeCallbacksOnUiThread(this);
    }

    /**
     * Example: with a 3000 ms timeout and no result by then, this reports error 100002 as a normal
     * failure, since timeout is still false, and then sets timeout. An ad arriving at 3500 ms
     * therefore goes to onTimeoutLoad.
     */
    @Override
    public void run() {
        //超时回调
        if(!isCallback){
            onLoadError(AdErrorCode.getQMAdError(100002));
        }
        timeout = true;
    }

    public Activity getActivity(){
        return activityWeakReference.get();
    }
    public long getTimeout(){
        return slot.getTimeout();
    }
    public void updateSlot(QMAdBaseSlot slot){
        this.slot = slot;
    }
}

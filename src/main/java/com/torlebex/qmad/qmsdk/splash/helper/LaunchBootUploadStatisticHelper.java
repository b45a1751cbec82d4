/*
 * Gathers the splash-screen statistic values in one lazily created shared instance. Callers record
 * the request start time, polling end time, splash type, target page and no-ad error code through
 * setters, some of them chainable, then reportLaunchBootStatistics turns them into string
 * parameters.
 */
package com.torlebex.qmad.qmsdk.splash.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 因为启动期间，一张开屏的统计上报可能需要上报很多参数
 * 所以用本类做一个集中管理
 */

public class LaunchBootUploadStatisticHelper {

    /**
     * 开屏请求的开始时间
     */
    private long mRequestAdStartTime;

    /**
     * 轮询到本地开屏的结束时间
     */
    private long mAdPollingEndTime;

    /**
     * 当前的开屏type
     */
    private int mSplashType;
    private int mTargetPage;
    /**
     * Defaults to 10 until setNoAdErrorCode is called; an instance built after destory starts at
     * 10 again.
     */
    private int mNoAdErrorCode = 10 ;
    private boolean mIsFromBackToFront ;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static LaunchBootUploadStatisticHelper instance ;
    private LaunchBootUploadStatisticHelper(){
    }
    public static LaunchBootUploadStatisticHelper getInstance(){
    if(instance == null){
        synchronized (LaunchBootUploadStatisticHelper.class){
            if(instance == null){
                instance = new LaunchBootUploadStatisticHelper() ;
            }
        }
    }
    return instance ;
    }

    /**
     * 整理各个统计参数
     */
    public void reportLaunchBootStatistics(){
        Map<String , String> params = new HashMap<>() ;
        // Error code 4 forces the type to 0, which also makes "adecode" get added below.
        if(mNoAdErrorCode == 4 ){
            mSplashType = 0;
        }
        params.put("sectionid" , String.valueOf(mSplashType)) ;
        if(mSplashType == 0){
            params.put("adecode" ,String.valueOf( mNoAdErrorCode) )  ;
        }
        params.put("page" , String.valueOf(mTargetPage));
        // Added only when both times are positive; Math.abs keeps the value positive, e.g. start
        // 1500 and end 1200 give 300.
        if(mRequestAdStartTime > 0 && mAdPollingEndTime > 0){
            params.put("duration" , String.valueOf(Math.abs(mAdPollingEndTime - mRequestAdStartTime))) ;
        }
    }


    /**
     * Only clears the static reference; callers still holding the old instance keep its values.
     */
    public void destory(){
        instance = null  ;
    }


    public LaunchBootUploadStatisticHelper enterTargetPage(int targetPage) {
        this.mTargetPage = targetPage;
        return  this ;
    }

    public void setAdPollingEndTime(long adPollingEndTime) {
        this.mAdPollingEndTime = adPollingEndTime;
    }

    public LaunchBootUploadStatisticHelper setFromBackToFront(boolean isFromBackToFront) {
        this.mIsFromBackToFront = isFromBackToFront ;
        return this ;
    }

    public void setNoAdErrorCode(int noAdErrorCode) {
        this.mNoAdErrorCode = noAdErrorCode;
    }

    public void setRequestAdStartTime(long requestAdStartTime) {
        this.mRequestAdStartTime = requestAdStartTime;
    }

    public void setSplashType(int splashType) {
        this.mSplashType = splashType;
    }

}

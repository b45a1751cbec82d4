/*
 * Runs one round of ad loading over a tree of work nodes and hands back the results sorted highest
 * price first. updateData stores the parameter lists and builds the root node, and loadAd starts a
 * round when none is running. The tree reports through requestAd's callback into workFlowEnd. If
 * an ADX slot sits in the cache without a response, workFlowEnd fetches the ADX answer first; if
 * that fails, it excludes ADX slots and lets the tree continue. Both end paths run resetWork, then
 * notify adWorkCallback with either a copy of the cache or an error.
 */
package com.torlebex.qmad.qmsdk.binding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.adapter.toutiao.TTSdkInit;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.strategy.RequestStrategy;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AdEventStatistic;
import unnamed.AdTrackerUtil;
import unnamed.AppContext;
import unnamed.NetworkUtil;

public class AdBiddingWork {

    /**
     * 接口超时默认时长60秒，请求若超过该时长，放弃本次请求
     */
    private int timeout = 60000;
    /**
     * Set to null by onDestroy. Every use is null-checked, so later results are dropped.
     */
    public volatile QMAdLoadListener<AdResponseWrapper> adWorkCallback;
    /**
     * A single counter object that mergeRequest hands to every merged slot. initWork reseeds it
     * each round from the low 32 bits of the elapsed-realtime clock.
     */
    private AtomicInteger mergeAdId = new AtomicInteger();


    public WorkNode rootNode;
    /**
     * Holds lists that updateData received during a running round. loadAd builds the next tree
     * from them and then clears them.
     */
    public List<List<AdParams>> adParamsList = new ArrayList<>();
    /**
     * True while idle. loadAd sets it to false and resetWork sets it back, which blocks
     * overlapping rounds and lets late callbacks be ignored.
     */
    public volatile boolean workEnd = true;
    private volatile long startTime;
    private String TAG;
    private RequestStrategy requestStrategy;
    /**
     * Counts the live instances that share mAdHandlerThread. onDestroy quits the thread when this
     * count reaches zero.
     */
    private static AtomicInteger adCounter = new AtomicInteger();
    private static volatile HandlerThread mAdHandlerThread;
    public Handler adHandler;
    private Handler mainHandler;

    /**
     * 本次流程缓存在这里
     */
    public SortedSet<AdResponseWrapper> cache;
    private String requestId;
    /**
     * initWork replaces this with a new map each round and gives it to every slot, so all slots of
     * one round share the same ADX adapters.
     */
    public volatile Map<String, BaseAdAdapter> adxAdapters;
    /**
     * Set by excludeADX after a failed ADX fetch, so workFlowEnd does not try ADX again this
     * round. resetWork clears it.
     */
    private volatile boolean adxFail = false;

    /**
     * The first instance, or any instance created after the shared thread has died, starts a new
     * adThread; later instances reuse its looper. The cache is a synchronized TreeSet ordered by
     * getComparator.
     */
    public AdBiddingWork(String tag, QMAdLoadListener<AdResponseWrapper> callback){
        this.TAG = tag + "轮询    ";
        if (mAdHandlerThread == null || !mAdHandlerThread.isAlive()) {
            mAdHandlerThread = new HandlerThread("adThread");
            mAdHandlerThread.start();
        }
        adCounter.incrementAndGet();
        requestStrategy = new RequestStrategy();
        adHandler = new Handler(mAdHandlerThread.getLooper());
        adWorkCallback = callback;
        mainHandler = new Handler(Looper.getMainLooper());
        cache = Collections.synchronizedSortedSet(new TreeSet<>(getComparator()));
    }

    /**
     * The empty check sees the cache after clearADX has acted on it. An empty cache is reported as
     * error, or as code 120000 when error is null.
     */
    private void adBiddingEnd(QMAdError error) {
        AdxWorkNode.clearADX(cache);
        if(!cache.isEmpty()) {
            biddingSuccess();
        } else {
            biddingError(error);
        }
    }

    private void addCache(List<AdResponseWrapper> adResponseWrappers) {
        if (adResponseWrappers != null && !adResponseWrappers.isEmpty()) {
            cache.addAll(adResponseWrappers);
        }
    }

    /**
     * resetWork runs before the callback, so the listener finds the work idle and can call loadAd
     * again. Any exception from tracking is swallowed so it cannot block the callback.
     */
    private void biddingError(QMAdError error) {
        resetWork();
        //记录workflow错误
        try {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("action", "workflowerror clear cacheAdList");
            AdTrackerUtil.logMapEvent("AdWorkFlow", "workFlowError", map);
        } catch (Exception e) {
        }
        if (adWorkCallback != null) {
            adWorkCallback.onAdLoadedFail(error == null ? AdErrorCode.getQMAdError(120000) : error);
        }
    }

    private void biddingSuccess() {

        if(AppContext.isDebug) {
            LogCat.d(TAG + " adBiddingSuccess ", cache.toString());
        }
        // The copy must be taken before resetWork clears the cache; otherwise the listener would
        // receive an empty list.
        ArrayList<AdResponseWrapper> cacheAdList = new ArrayList<>(cache);
        resetWork();
        if (adWorkCallback != null) {
            adWorkCallback.onLoadSuccess(cacheAdList);
        }
    }

    private Runnable checkTime = new Runnable() {
        @Override
        public void run() {
            checkTimeout();
        }
    };

    /**
     * A cleared workEnd with a set startTime means a round is still open. Ending it here keeps any
     * results already cached and reports code 120003 only when there are none.
     */
    private void checkTimeout() {
        if (!workEnd && startTime > 0) {
            adBiddingEnd(AdErrorCode.getQMAdError(120003));
        }
    }


    /**
     * Without a root node, as when updateData was never called, the round fails with code 120005,
     * and biddingError resets workEnd.
     */
    private void doWork() {
        if (rootNode != null) {
            initWork();
            requestAd();
        } else {
            biddingError(AdErrorCode.getQMAdError(120005));
        }
    }

    /**
     * Only the root node's own parameter list is walked. Each ADX slot in it is marked
     * unrequestable before rootNode.continueWork resumes the tree.
     */
    private void excludeADX() {
        adxFail = true;
        if(rootNode != null) {
            List<AdParams> adParams = rootNode.getAdParams();
            if(adParams != null && !adParams.isEmpty()) {
                for (AdParams adParam : adParams) {
                    if(adParam.getQmAdBaseSlot().isADX()) {
                        adParam.setCanRequest(false);
                    }
                }
            }
        }
    }


    /**
     * Searches depth-first through WorkGroup children and returns the first AdxWorkNode found, or
     * null when there is none.
     */
    private AdxWorkNode getAdxNode(WorkNode rootNode) {
        if(rootNode instanceof AdxWorkNode) {
            return (AdxWorkNode) rootNode;
        }

        if(rootNode != null && rootNode instanceof WorkGroup) {
            List<WorkNode> nodes = ((WorkGroup) rootNode).getNodes();
            if(nodes != null && !nodes.isEmpty()) {
                for (WorkNode node : nodes) {
                    AdxWorkNode adxNode = getAdxNode(node);
                    if(adxNode != null) {
                        return adxNode;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Every slot receives the same fresh UUID, and this requestId is also the value isStaleRound
     * compares callbacks against.
     */
    private void initWork() {
        //超时
        mainHandler.postDelayed(checkTime, timeout);

        startTime = SystemClock.elapsedRealtime();
        rootNode.reset();
        mergeAdId.set((int) (SystemClock.elapsedRealtime()));
        requestId = UUID.randomUUID().toString();
        adxAdapters = new ConcurrentHashMap<>();
        //给同一次的请求设置相同的ID
        for (AdParams adParams : rootNode.getAdParams()) {
            adParams.getQmAdBaseSlot().setRequestId(requestId);
            adParams.getQmAdBaseSlot().setAdxAdapter(adxAdapters);
        }

    }

    /**
     * Runs only when TTSdkInit.getTTAdMerge() is true. Every parameter with partner code 1 gets
     * the tag id of the first such parameter as primeRit, plus the same mergeAdId object; for tags
     * A, B and C in that order, all three get primeRit A.
     */
    private void mergeRequest() {
        if (TTSdkInit.getTTAdMerge()) {
            String primeRit = null;
            if(rootNode != null) {
                List<AdParams> adParams = rootNode.getAdParams();
                if (adParams != null && !adParams.isEmpty()) {
                    for (AdParams param : adParams) {
                        //合并请求的广告位设置相同的primeRit和mergeAdId
                        if (1 == param.getAdDataConfig().getPartnerCode()) {
                            if(primeRit == null) {
                                primeRit = param.getAdDataConfig().getTagId();
                            }
                            param.getQmAdBaseSlot().setPrimeRit(primeRit);
                            param.getQmAdBaseSlot().setMergeAdId(mergeAdId);
                        }
                    }
                }
            }
        }
    }

    /**
     * The round id is captured now, so answers that arrive after resetWork or after a newer round
     * has started are ignored. The poll event reads the first root parameter, so that list must
     * not be empty.
     */
    private void requestAd() {
        AdEventStatistic.reportAdPollEvent("request", rootNode.getAdParams().get(0).getQmAdBaseSlot(),"");
        final String roundId = requestId;
        rootNode.doWork(new AdWorkCallback() {
            @Override
            public void onSuccess(List<AdResponseWrapper> adResponseWrappers) {
                if (isStaleRound(roundId)) {
                    return;
                }
                addCache(adResponseWrappers);
                workFlowEnd(null);
            }

            @Override
            public void onError(QMAdError error) {
                if (isStaleRound(roundId)) {
                    return;
                }
                workFlowEnd(error);
            }
        });
    }

    private void resetWork() {
        workEnd = true;
        startTime = 0;
        adxFail = false;
        if(adxAdapters != null) {
            adxAdapters.clear();
        }
        if(rootNode != null) {
            rootNode.reset();
        }
        cache.clear();
        mainHandler.removeCallbacks(checkTime);
    }

    /**
     * 发起广告请求
     */
    public void loadAd() {
        // Calls made during a running round are ignored. Lists left pending by updateData rebuild
        // the tree and apply merging before doWork, and going offline ends with code 120004.
        if (workEnd) {
            if (workEnd && isNetWorkEnabled()) {
                workEnd = false;
                cache.clear();
                if (adParamsList.isEmpty()) {
                    doWork();
                } else {
                    rootNode = WorkNodeFactory.generateParentWorkNode(
                            adParamsList, mAdHandlerThread.getLooper(),
                            0, TAG, cache, requestStrategy);
                    mergeRequest();
                    adParamsList.clear();
                    doWork();
                }
            } else if (workEnd && !isNetWorkEnabled()){
                biddingError(AdErrorCode.getQMAdError(120004));
            }

        }
    }

    public boolean isNetWorkEnabled() {
        if (NetworkUtil.isNetworkAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The shared thread is quit only by the last live instance; earlier instances just clear their
     * own handlers and state.
     */
    public void onDestroy(){
        resetWork();
        adWorkCallback = null;
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
            adHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (adCounter.decrementAndGet() == 0 && mAdHandlerThread != null && mAdHandlerThread.isAlive()) {
            mAdHandlerThread.quitSafely();
            mAdHandlerThread = null;
        }
        if(requestStrategy != null) {
            requestStrategy.destroy();
        }
    }

    /**
     * A timeout below 1000 or a non-numeric value keeps the old timeout, so "3000" sets three
     * seconds while "500" is ignored. When idle, the tree is rebuilt at once; during a round, the
     * lists wait in adParamsList for the next loadAd.
     */
    public void updateData(List<List<AdParams>> lists, String adRequestTimeOut) {

        if(!TextUtils.isEmpty(adRequestTimeOut)) {
            try {
                int requestTimeOut = Integer.valueOf(adRequestTimeOut);
                if(requestTimeOut >= 1000) {
                    timeout = requestTimeOut;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (workEnd) {
            adParamsList.clear();
            adParamsList.addAll(lists);
            rootNode = WorkNodeFactory.generateParentWorkNode(
                    adParamsList, mAdHandlerThread.getLooper(),
                    0, TAG, cache, requestStrategy);
            mergeRequest();
            adParamsList.clear();
        } else {
            adParamsList.clear();
            adParamsList.addAll(lists);
        }
    }

    /**
     * An answer for the round that started with roundId comes too late when the flow has ended or
     * a newer round has started.
     */
    private boolean isStaleRound(String roundId) {
        return workEnd || !TextUtils.equals(roundId, requestId);
    }

    /**
     * Returns at once if the round has already ended, so a repeated end signal does nothing.
     */
    public void workFlowEnd(QMAdError error) {
        if (workEnd) {
            return;
        }
        final String roundId = requestId;
        if(AppContext.isDebug) {
            LogCat.d(TAG + " workFlowSuccess ", cache.toString());
        }

        // ADX is tried at most once per round, because a failure sets adxFail and the next
        // workFlowEnd goes straight to adBiddingEnd.
        AdResponseWrapper hasAdxAndNoResponse = AdxWorkNode.hasAdxAndNoResponse(cache);
        if(!adxFail && hasAdxAndNoResponse != null) {
            AdxWorkNode adxNode = getAdxNode(rootNode);
            adxNode.getAdxResponse(new QMAdLoadListener<AdResponseWrapper>() {
                @Override
                public void onLoadSuccess(@NonNull List<AdResponseWrapper> list) {
                    if (isStaleRound(roundId)) {
                        return;
                    }
                    addCache(list);
                    adBiddingEnd(null);
                }

                @Override
                public void onAdLoadedFail(@NonNull QMAdError qmAdError) {
                    if (isStaleRound(roundId)) {
                        return;
                    }
                    // The round stays open, and continueWork lets the remaining nodes finish and
                    // report back to workFlowEnd.
                    excludeADX();
                    rootNode.continueWork();
                }
            },hasAdxAndNoResponse.getQmAdBaseSlot());

        } else {
            adBiddingEnd(error);
        }
    }

    /**
     * 设置比价逻辑，竞争逻辑比较器，价格高的排在前面
     */
    private Comparator<AdResponseWrapper> getComparator() {
        // Sorts by price descending, so a 500 bid comes before a 300 bid. On equal price an ADX
        // entry goes first, then lower order, then lower sort. A final tie or an unparsable order
        // or sort returns 1, so distinct entries never compare equal and all of them stay in the
        // set.
        return new Comparator<AdResponseWrapper>() {
            @Override
            public int compare(AdResponseWrapper c1, AdResponseWrapper c2) {
                if(c1 == c2) {
                    return 0;
                }
                int result = c2.getBiddingPrice() - c1.getBiddingPrice();
                try {
                    if (result == 0) {
                        if(c1.isADX()){
                            return -1;
                        }else if(c2.isADX()){
                            return 1;
                        }
                        result = Integer.parseInt(c1.getAdDataConfig().getOrder()) - Integer.parseInt(c2.getAdDataConfig().getOrder());
                        if (result == 0) {
                            result = Integer.parseInt(c1.getAdDataConfig().getSort()) - Integer.parseInt(c2.getAdDataConfig().getSort());
                        }
                    }
                    if (result == 0) {
                        return 1;
                    }
                    return result;
                }catch (Exception e){
                    return 1;
                }
            }
        };
    }

}

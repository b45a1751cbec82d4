/*
 * Runs child nodes one after another, collecting every successful ad into a sorted cache, and
 * stops early once the best cached ad meets a reserve price. doWork resets the state and starts at
 * index 0. startWithNode either runs the node at an index or ends the flow, and nodeWork moves on
 * to the next index after both success and error. At the end, finishFlow hands over the cache as a
 * list ordered best first, or an error when nothing was collected. Deliveries go to the main
 * thread, and their subscriptions are held in compositeDisposable so that reset and dispose can
 * cancel them.
 */
package com.torlebex.qmad.qmsdk.binding;

import android.os.Handler;
import android.os.Looper;

import com.torlebex.qmad.qmsdk.ad.AdDisposableObserver;
import com.torlebex.qmad.qmsdk.ad.DefaultObserver;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import unnamed.AppContextHolder;

/**
 * description: 流程节点，实现顺序请求
 */

public class AdWorkFlow implements WorkGroup {

    /**
     * Index of the running child; -1 when no run is in progress.
     */
    private volatile int currentIndex = -1;

    /**
     * Ads from all finished children, kept in comparator order so that first() is the highest bid.
     */
    public volatile SortedSet<AdResponseWrapper> tempCache;

    public List<WorkNode> nodes = new ArrayList<>();

    private List<AdParams> params;

    public WorkGroup parent;

    public Handler adHandler;

    public AdWorkCallback adWorkCallback;

    public String tag;

    public int id;

    public volatile CompositeDisposable compositeDisposable;

    public AdWorkFlow(int id, Looper looper, List<AdParams> params,String tag) {
        this.id = id;
        this.params = params;
        adHandler = new Handler(looper);
        this.tag = tag + " AdWorkFlow ";
        compositeDisposable = new CompositeDisposable();
        // The synchronized wrapper serializes every access to the cache through a single lock.
        tempCache = Collections.synchronizedSortedSet(new TreeSet<AdResponseWrapper>(getComparator()));
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void assignParent(WorkGroup parent) {
        this.parent = parent;
    }

    @Override
    public boolean canRequest() {
        for (WorkNode workNode : nodes) {
            if (workNode.canRequest()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void continueWork() {
        // An index out of range means no run is active or the run has already passed the last
        // child, and that ends with error 900000.
        if (currentIndex < 0 || currentIndex >= nodes.size()) {
            onError(AdErrorCode.getQMAdError(900000));
            return;
        }
        WorkNode workNode = nodes.get(currentIndex);
        //释放当前节点
        workNode.dispose();
        // Drops the rest of the current child's work by disposing it, then starts the next child.
        startWithNode(currentIndex + 1);
    }

    @Override
    public void dispose() {
        // Clearing the callback first means any delivery still in flight finds no receiver.
        adWorkCallback = null;
        tempCache.clear();
        currentIndex = -1;
        for (WorkNode workNode :nodes){
            workNode.dispose();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    @Override
    public void doWork(AdWorkCallback adWorkCallback) {
        // reset clears the callback, so the new callback must be stored after it.
        reset();
        currentIndex = 0;
        this.adWorkCallback = adWorkCallback;
        startWithNode(currentIndex);
    }

    @Override
    public List<AdParams> getAdParams() {
        return params;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public List<WorkNode> getNodes() {
        return nodes;
    }

    @Override
    public WorkGroup getParent() {
        return parent;
    }

    @Override
    public void initSonNode(List<WorkNode> sonNodes) {
        nodes.clear();
        if(sonNodes!=null){
            this.nodes.addAll(sonNodes);
            for (WorkNode workNode:sonNodes){
                workNode.assignParent(this);
            }
        }
    }

    /**
     * Compares the top cached bid with the reserve price from the first params of the node at
     * currentIndex. When startWithNode calls this, currentIndex still points at the node that just
     * finished, because the index is advanced only after this check. Example: a top bid of 500
     * against a reserve of 400 returns true, and the flow stops there.
     */
    public boolean isNoContinue(AdResponseWrapper lastAdTemp) {
        WorkNode workNode = nodes.get(currentIndex);
        int price = lastAdTemp.getBiddingPrice();
        int reservePrice = workNode.getAdParams().get(0).getAdDataConfig().getReservePrice();
        return price >= reservePrice;
    }

    @Override
    public void onError(final QMAdError errorMessage) {
        // Posted to the main thread, with the callback read when the item arrives there, so a
        // reset in between drops the error.
        AdDisposableObserver disposableObserver = Observable.just(errorMessage).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(new AdDisposableObserver<>(new DefaultObserver<QMAdError>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onNext(QMAdError adError) {
                if (adWorkCallback != null) {
                    adWorkCallback.onError(adError);
                }
            }
        }));
        addDisposable(disposableObserver);
    }

    @Override
    public void onSuccess(final List<AdResponseWrapper> adResponseWrapper) {
        if (AppContextHolder.isDebug) {
            LogCat.d(tag + " 请求成功 ", adResponseWrapper.toString());
        }
        // Uses the same main-thread hand-off as onError.
        AdDisposableObserver disposableObserver = Observable.just(adResponseWrapper).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(new AdDisposableObserver<>(new DefaultObserver<List<AdResponseWrapper>>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onNext(List<AdResponseWrapper> adResponseWrapper) {
                if (adWorkCallback != null) {
                    adWorkCallback.onSuccess(adResponseWrapper);
                }
            }
        }));
        addDisposable(disposableObserver);
    }

    @Override
    public void reset() {
        adWorkCallback = null;
        tempCache.clear();
        currentIndex = -1;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        for (WorkNode workNode :nodes){
            workNode.reset();
        }
    }

    /**
     * An index below zero gives error 120001. Past the last child, the flow ends with whatever is
     * cached, or with 120000 when the cache is empty.
     */
    public void startWithNode(int index) {
        if (index < 0) {
            onError(AdErrorCode.getQMAdError(120001));
            return;
        }
        if (index >= nodes.size()) {
            if (tempCache != null && tempCache.isEmpty()) {
                onError(AdErrorCode.getQMAdError(120000));
            } else {
                finishFlow();
            }
            return;
        }
        //流程有缓存 缓存中存在不需要进入下一级
        if (!tempCache.isEmpty() && isNoContinue(tempCache.first())) {
            //完成流程
            finishFlow();
            return;
        }
        // currentIndex advances only here, after the early-stop check.
        WorkNode workNode = nodes.get(index);
        currentIndex = index;
        nodeWork(workNode);
    }

    private void finishFlow() {
        if (tempCache != null && !tempCache.isEmpty()) {
            // The copy keeps the cache order, highest bid first.
            onSuccess(new ArrayList<>(tempCache));
        } else {
            //完成流程出现错误码
            onError(AdErrorCode.getQMAdError(120000));
        }
    }

    /**
     * Sorts by bidding price from high to low, then puts ADX ads before others, then orders by
     * order and then sort, both parsed as integers from low to high. Example: bids of 300 and 200
     * give sub = 200 - 300 = -100, so the 300 ad comes first. It never returns 0 for two distinct
     * objects: a full tie or an unparsable value falls through to 1, so the TreeSet keeps both ads
     * instead of dropping one as a duplicate.
     */
    private Comparator<AdResponseWrapper> getComparator() {
        return new Comparator<AdResponseWrapper>() {
            @Override
            public int compare(AdResponseWrapper ad1, AdResponseWrapper ad2) {
                if (ad1 == ad2) {
                    return 0;
                }
                //竞价比较
                int sub = ad2.getBiddingPrice() - ad1.getBiddingPrice();
                if (sub == 0) {
                    //sdk 在order比较前 增加adx参数比较
                    if (ad1.isADX()) {
                        return -1;
                    } else if (ad2.isADX()) {
                        return 1;
                    }
                    try {
                        //order
                        sub = Integer.parseInt(ad1.getAdDataConfig().getOrder()) - Integer.parseInt(ad2.getAdDataConfig().getOrder());
                        if (sub == 0) {
                            //sort
                            sub = Integer.parseInt(ad1.getAdDataConfig().getSort()) - Integer.parseInt(ad2.getAdDataConfig().getSort());
                        }
                    } catch (Exception e) {
                    }
                }
                if (sub != 0) {
                    return sub;
                }
                return 1;
            }
        };
    }

    /**
     * An error from a child does not stop the flow. Both outcomes move on to the next index, and a
     * success first adds every returned ad to the cache.
     */
    private void nodeWork(final WorkNode workNode) {
        workNode.doWork(new AdWorkCallback() {
            @Override
            public void onSuccess(List<AdResponseWrapper> adResponseWrapper) {
                //先添加到缓存
                tempCache.addAll(adResponseWrapper);
                startWithNode(currentIndex + 1);
            }

            @Override
            public void onError(QMAdError t) {
                //继续下一轮请求即可
                startWithNode(currentIndex + 1);
            }
        });
    }

}

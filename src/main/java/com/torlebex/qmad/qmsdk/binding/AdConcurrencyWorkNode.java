/*
 * Runs every requestable child node at the same time and combines their outcomes into one result
 * for the caller. doWork picks the children whose canRequest is true, resets the node and stores
 * the callback. mergeRequest then gives each chosen child a PublishSubject, zips the subjects, and
 * only after that starts the children through requestAd. Each child pushes one item, either its
 * result list or a QMAdError, and then completes, so the zip fires once the last child has
 * answered. The merged result or an error is re-posted to the main thread through onSuccess or
 * onError, and every subscription goes into compositeDisposable so that reset and dispose can
 * cancel it.
 */
package com.torlebex.qmad.qmsdk.binding;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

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
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;

/**
 * description: 并发节点，平行发送请求
 */
public class AdConcurrencyWorkNode implements WorkGroup {

    /**
     * Children registered by initSonNode; doWork picks the requestable ones from this list on
     * every run.
     */
    public List<WorkNode> nodeList = new ArrayList<>();

    public List<AdParams> paramsList;

    public WorkGroup parent;

    public Handler adHandler;

    /**
     * Stored by doWork after reset and read at delivery time by the main-thread observers in
     * onSuccess and onError.
     */
    public volatile AdWorkCallback adWorkCallback;

    /**
     * Snapshot of the children that could request when the current doWork began; its order matches
     * the subjects built in mergeRequest.
     */
    public volatile List<WorkNode> requestList;

    private String Tag;

    private int id;

    /**
     * Created lazily by addDisposable and set to null by reset and dispose, so the next
     * addDisposable starts with a fresh container.
     */
    public volatile CompositeDisposable compositeDisposable;

    //请求时间戳
    public volatile long startTime;

    /**
     * The log tag gets a class suffix appended, and the Handler is bound to the given looper.
     */
    public AdConcurrencyWorkNode(int id, Looper looper, List<AdParams> paramsList, String logTag) {
        this.id = id;
        adHandler = new Handler(looper);
        this.paramsList = paramsList;
        Tag = logTag + " AdConcurrencyWorkNode ";
    }



    /**
     * 合并广告的请求结果为List
     */
    private void mergeRequest() {
        //初始化一个同样容量的数组用于合并
        List list = new ArrayList<>();
        // Subject i is paired with requestList.get(i) in the loop that starts the children.
        for (int i = 0; i < requestList.size(); i++) {
            list.add(PublishSubject.create());
        }
        // Zip waits until each subject has emitted once. A failed child emits a QMAdError, which
        // the filter skips, so one failure does not fail the whole merge; only the first wrapper
        // of each successful list is kept. Example: with three children, where the second fails
        // and the others return two ads each, the result holds two wrappers, one from each
        // successful child.
        AdDisposableObserver disposableObserver = (AdDisposableObserver) Observable.zip(list, new Function<Object[], List<AdResponseWrapper>>() {
            @Override
            public List<AdResponseWrapper> apply(Object[] objects) {
                List<AdResponseWrapper> adResponseWrappers = new ArrayList<>();
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i] == null || !(objects[i] instanceof List)) {
                        continue;
                    }

                    List list = (List) objects[i];
                    if (list.size() <= 0 || !(list.get(0) instanceof AdResponseWrapper)) {
                        continue;
                    }
                    adResponseWrappers.add((AdResponseWrapper) list.get(0));
                }
                return adResponseWrappers;
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new AdDisposableObserver<>(new DefaultObserver<List<AdResponseWrapper>>() {
            @Override
            public void onError(Throwable t) {
                if (AppContextHolder.isDebug) {
                    LogCat.e(Tag, " 广告请求 PlayVideo exception ", t.toString());
                }

                // A throwable raised inside the zip chain becomes error code -1 carrying the
                // throwable's message.
                AdConcurrencyWorkNode.this.onError(new QMAdError(-1, t.getMessage()));
            }

            @Override
            public void onNext(List<AdResponseWrapper> adResponseWrappers) {
                if (AppContextHolder.isDebug) {
                    LogCat.d(Tag, adResponseWrappers.toString());
                }

                // An empty merge means no child succeeded, and that is reported as error 120000.
                if (adResponseWrappers != null && !adResponseWrappers.isEmpty()) {
                    AdConcurrencyWorkNode.this.onSuccess(adResponseWrappers);
                } else {
                    AdConcurrencyWorkNode.this.onError(AdErrorCode.getQMAdError(120000));
                }
            }
        }));
        // Registered so that reset or dispose can cancel the merge while children are still
        // pending.
        addDisposable(disposableObserver);
        // Children start only after zip has subscribed. PublishSubject does not replay, so a
        // result pushed before the subscription would be lost.
        for (int i = 0; i < requestList.size(); i++) {
            requestAd(requestList.get(i), (PublishSubject) list.get(i));
        }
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

    /**
     * Returns true as soon as any child can request; with no children it returns false.
     */
    @Override
    public boolean canRequest() {
        for (WorkNode workNode : nodeList) {
            if (workNode.canRequest()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void continueWork() {
        // A parallel node has no next step to move on to, so continuing always ends the run with
        // error 900000.
        onError(AdErrorCode.getQMAdError(900000));
    }

    /**
     * Unlike reset, this disposes the children instead of resetting them, and the stored callback
     * is kept.
     */
    @Override
    public void dispose() {
        startTime = 0;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        //销毁子节点
        if (nodeList != null) {
            for (WorkNode workNode : nodeList) {
                workNode.dispose();
            }
        }
    }

    @Override
    public void doWork(final AdWorkCallback adWorkCallback) {
        // The timestamp is set even when the callback is null and the method returns without
        // requesting.
        startTime = SystemClock.elapsedRealtime();
        if (adWorkCallback == null) {
            return;
        }
        requestList = new ArrayList<>();
        for (WorkNode workNode : nodeList) {
            if (workNode.canRequest()) {
                requestList.add(workNode);
            }
        }
        // reset runs after the snapshot is taken and before the new callback is stored. It cancels
        // subscriptions left over from an earlier run and resets every child, not only the chosen
        // ones.
        reset();
        this.adWorkCallback = adWorkCallback;

        // When no child can request, the run ends with error 120001, delivered through the
        // main-thread path in onError.
        if (requestList.isEmpty()) {
            onError(AdErrorCode.getQMAdError(120001));
        } else {
            mergeRequest();
        }
    }

    @Override
    public List<AdParams> getAdParams() {
        return paramsList;
    }

    @Override
    public int getCurrentIndex() {
        // Returns -1 because a parallel node has no position in a sequence.
        return -1;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public List<WorkNode> getNodes() {
        return nodeList;
    }

    @Override
    public WorkGroup getParent() {
        return parent;
    }

    /**
     * Replaces the children and makes this node their parent; a null list leaves the node with no
     * children.
     */
    @Override
    public void initSonNode(List<WorkNode> sonNodes) {
        nodeList.clear();
        if (sonNodes != null) {
            nodeList.addAll(sonNodes);
            for (WorkNode workNode : sonNodes) {
                workNode.assignParent(this);
            }
        }
    }

    @Override
    public void onError(final QMAdError errorMessage) {
        // Clears the timestamp and posts the error to the main thread. The callback is looked up
        // when the item arrives there, not when this method is called.
        startTime = 0;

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
    public void onSuccess(final List<AdResponseWrapper> adResponseWrappers) {
        // Uses the same main-thread hand-off as onError, so the caller always gets the result on
        // the main thread.
        startTime = 0;

        if (AppContextHolder.isDebug) {
            LogCat.d(Tag + " 请求成功 ", adResponseWrappers.toString());
        }
        AdDisposableObserver disposableObserver = Observable.just(adResponseWrappers).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(new AdDisposableObserver<>(new DefaultObserver<List<AdResponseWrapper>>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onNext(List<AdResponseWrapper> adResponseWrappers) {
                if (adWorkCallback != null) {
                    adWorkCallback.onSuccess(adResponseWrappers);
                }
            }
        }));
        addDisposable(disposableObserver);
    }

    /**
     * Disposes the pending merge and delivery subscriptions, then resets each child. The stored
     * callback is left in place.
     */
    @Override
    public void reset() {
        startTime = 0;

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        //销毁子节点
        if (nodeList != null) {
            for (WorkNode workNode : nodeList) {
                workNode.reset();
            }
        }
    }

    /**
     * 请求广告
     *
     * @param workNode 节点
     */
    private void requestAd(final WorkNode workNode, final PublishSubject publishSubject) {
        // Each outcome pushes one item and completes the subject. A null error is replaced with
        // 120000, so zip still receives an item for this child.
        workNode.doWork(new AdWorkCallback() {

            @Override
            public void onError(QMAdError adError) {
                if (adError == null) {
                    adError = AdErrorCode.getQMAdError(120000);
                }
                publishSubject.onNext(adError);
                publishSubject.onComplete();
            }

            @Override
            public void onSuccess(List<AdResponseWrapper> adResponseWrapper) {
                publishSubject.onNext(adResponseWrapper);
                publishSubject.onComplete();
            }
        });
    }
}

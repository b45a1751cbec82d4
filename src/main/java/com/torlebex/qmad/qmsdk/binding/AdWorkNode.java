/*
 * Runs one ad request for a single AdParams and reports the outcome to an AdWorkCallback. doWork
 * resets the node and checks canRequest. It then wraps the callbacks in a disposable
 * AdLoadDisposableListener and posts requestAd to the node's looper, which passes a cloned slot to
 * QMAdDispatch. A successful load keeps only the first ad, destroys the rest, adds the kept ad to
 * the shared cache and delivers it on the main thread through an Rx observable; failures take the
 * same route through onError. dispose cancels pending posts and deliveries and drops the callback,
 * so results that arrive afterwards reach no one.
 */
package com.torlebex.qmad.qmsdk.binding;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.ad.AdDisposableObserver;
import com.torlebex.qmad.qmsdk.ad.DefaultObserver;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.ad.QMTimeOutLoadListener;
import com.torlebex.qmad.qmsdk.dispatch.QMAdDispatch;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.strategy.RequestStrategy;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

import unnamed.AppContextHolder;

public class AdWorkNode implements WorkNode {
    public String TAG;
    public WorkGroup parent;
    public int id;
    public AdParams adParams;
    public Handler adHandler;
    /**
     * Sorted set shared with the sibling nodes built by the same factory call; every kept ad is
     * added here, including one kept after a timeout.
     */
    public SortedSet<AdResponseWrapper> cache;
    public volatile CompositeDisposable compositeDisposable;
    public volatile AdWorkCallback adWorkCallBack;
    /**
     * Holds the elapsedRealtime at which the running request started and is set back to 0 on
     * success, error and dispose, so a nonzero value means a request is in flight.
     */
    public volatile long startTime;
    public RequestStrategy requestStrategy;

    public QMAdError qmAdError;
    /**
     * Ads delivered by onSuccess since the last reset.
     */
    public List<AdResponseWrapper> responseWrapperList = new ArrayList<>();

    public AdWorkNode(int id, Looper looper, AdParams params, String token,
                      SortedSet<AdResponseWrapper> adResponseWrappers, RequestStrategy requestStrategy) {
        this.id = id;
        this.adParams = params;
        this.adHandler = new Handler(looper);
        this.TAG = token + " AdWorkNode  ";
        this.compositeDisposable = new CompositeDisposable();
        this.cache = adResponseWrappers;
        this.requestStrategy = requestStrategy;
    }


    @Override
    public void assignParent(WorkGroup parent) {
        this.parent = parent;
    }

    @Override
    public void doWork(AdWorkCallback adWorkCallback) {
        startTime = SystemClock.elapsedRealtime();
        // reset must run before the callback is stored, because it calls dispose, which sets
        // adWorkCallBack to null.
        reset();
        this.adWorkCallBack = adWorkCallback;
        // reset has just set the params flag to true, so this check in practice turns on the data
        // config and, in this class, the request strategy.
        if (!canRequest()) {
            onError(AdErrorCode.getQMAdError(120001));
            return;
        }
        AdLoadDisposableListener loadDisposableListener = AdLoadDisposableListener.buildAdLoadDisposableListener(new QMTimeOutLoadListener<AdResponseWrapper>() {
            @Override
            public void request() {
            }

            @Override
            public void onTimeoutLoad(List<AdResponseWrapper> data, QMAdError adError) {
                onTimeout(data, adError);
            }

            @Override
            public void onLoadSuccess(@NonNull List<AdResponseWrapper> data) {
                if (AppContextHolder.isDebug) {
                    LogCat.d(TAG + " onLoadSuccess", data.toString());
                }

                workEnd(data);
            }

            @Override
            public void onAdLoadedFail(@NonNull QMAdError qmAdError) {
                onError(qmAdError);
            }
        });

        // Registering the listener means dispose also disposes it, together with any pending
        // deliveries.
        addDisposable(loadDisposableListener);

        requestAd(loadDisposableListener);
    }

    public void workEnd(List<AdResponseWrapper> data) {
        // A null or empty list becomes an error with code 0 and an empty message.
        if (data == null || data.isEmpty()) {
            onError(new QMAdError(0, ""));
        } else {
            //销毁多余的广告。
            for (int i = 0; i < data.size(); i++) {
                if (i > 0) {
                    AdResponseWrapper adResponseWrapper = data.get(i);
                    if (adResponseWrapper != null && adResponseWrapper.getQMAd() != null) {
                        adResponseWrapper.getQMAd().destroy();
                    }
                }
            }

            // subList gives a one-element view of data, which is passed on as the success list.
            List<AdResponseWrapper> adResponseWrappers = data.subList(0, 1);

            cacheResponse(adResponseWrappers.get(0));
            onSuccess(adResponseWrappers);
        }
    }


    public void cacheResponse(AdResponseWrapper adResponseWrapper) {
        if (cache != null) {
            cache.add(adResponseWrapper);
        }
    }

    /**
     * Unlike workEnd, this calls no callback: the first ad is only cached, and the others are
     * destroyed.
     */
    public void onTimeout(List<AdResponseWrapper> data, QMAdError adError) {

        if (data != null && !data.isEmpty()) {
            cacheResponse(data.get(0));

            //销毁多余的广告。
            for (int i = 1; i < data.size(); i++) {
                AdResponseWrapper adResponseWrapper = data.get(i);
                if (adResponseWrapper != null && adResponseWrapper.getQMAd() != null) {
                    adResponseWrapper.getQMAd().destroy();
                }
            }
        }
    }


    @Override
    public WorkGroup getParent() {
        return null;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public List<AdParams> getAdParams() {
        return Collections.singletonList(adParams);
    }

    @Override
    public void continueWork() {
        // A single node has nothing further to try, so continuing ends it through onError.
        onError(AdErrorCode.getQMAdError(900000));
    }

    public void requestAd(final QMAdLoadListener<AdResponseWrapper> adLoadListener) {
        // The runnable runs on the looper given to the constructor; dispose removes the post if it
        // has not run yet.
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                // The slot is cloned so that the interact type event and the strategy set on it do
                // not change the slot stored in adParams, which each later request clones again.
                QMAdBaseSlot adBaseSlot = adParams.getQmAdBaseSlot().clone();
                adBaseSlot.putEvent("interacttype", String.valueOf(adParams.getAdDataConfig().getInteractType()));
                if (adLoadListener instanceof AdLoadDisposableListener) {
                    ((AdLoadDisposableListener) adLoadListener).setRequestStrategy(adBaseSlot, requestStrategy);
                }
                QMAdDispatch.loadAd(adBaseSlot, adLoadListener);
            }
        });
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // dispose leaves this null, so the first disposable added after a reset starts a fresh
        // container.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void onError(QMAdError error) {

        if (AppContextHolder.isDebug) {
            LogCat.d(TAG + " onError", adParams.adDataConfig.toString() + "     " + error.toString());
        }

        startTime = 0;
        qmAdError = error;

        // The error is emitted when the subscription runs on the main thread, so the callback runs
        // there too; the disposable is kept so that dispose can stop a delivery that has not
        // happened yet.
        Disposable disposable = Observable.just(error).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AdDisposableObserver<>(new DefaultObserver<QMAdError>() {
                    @Override
                    public void onNext(QMAdError o) {
                        // The callback is read at delivery time and is null after dispose, so a
                        // disposed node reports nothing.
                        if (adWorkCallBack != null) {
                            adWorkCallBack.onError(o);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
        addDisposable(disposable);
    }

    @Override
    public void onSuccess(List<AdResponseWrapper> adResponseWrappers) {

        startTime = 0;

        if (AppContextHolder.isDebug) {
            LogCat.d(TAG + " onSuccess", adResponseWrappers.toString());
        }

        // The list grows across successes until reset clears it.
        responseWrapperList.addAll(adResponseWrappers);

        Disposable disposable = Observable.just(adResponseWrappers).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(new AdDisposableObserver<>(new DefaultObserver<List<AdResponseWrapper>>() {
            @Override
            public void onNext(List<AdResponseWrapper> adResponseWrapperList) {
                if (adWorkCallBack != null) {
                    adWorkCallBack.onSuccess(adResponseWrapperList);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }));

        addDisposable(disposable);
    }


    @Override
    public boolean canRequest() {
        // Requires a data config, the params' own flag and approval from the request strategy for
        // this slot.
        return adParams != null && adParams.getAdDataConfig() != null
                && adParams.isCanRequest() && requestStrategy.canRequest(adParams.getQmAdBaseSlot());
    }

    @Override
    public void reset() {
        qmAdError = null;
        responseWrapperList.clear();
        // Sets the flag again so that the canRequest check in doWork sees it set.
        adParams.setCanRequest(true);
        dispose();
    }

    @Override
    public void dispose() {

        this.startTime = 0;

        if (adHandler != null) {
            // A null token removes every pending post on this handler, including a request that
            // has not started yet.
            adHandler.removeCallbacksAndMessages(null);
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        adWorkCallBack = null;
    }
}

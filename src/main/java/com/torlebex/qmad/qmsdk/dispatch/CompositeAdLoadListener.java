/*
 * Passes the result of one adapter load on to several listeners, and screens the ads first. Raw
 * ads from onLoadSuccess or onTimeoutLoad are wrapped for the slot and checked with
 * RequestStrategy.canReturn. Rejected ads get their event fields recorded and are destroyed.
 * Survivors go through filter, which for most formats runs text filtering on a background executor
 * and delivers on the main thread. Results reach the listeners through dispatchOnLoadSuccess,
 * dispatchOnTimeoutLoad or onAdLoadedFail, in list order.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.ad.QMTimeOutLoadListener;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.filter.FilterConfig;
import com.torlebex.qmad.qmsdk.filter.FilterResult;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.strategy.RequestStrategy;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AdListUtil;
import unnamed.FastCatExecutor;
import unnamed.AppContextHolder;

public class CompositeAdLoadListener<T extends IQMAd> implements QMTimeOutLoadListener<T> {

    /**
     * Callback order: addAdLoadListener inserts at the front and addRealAdLoadListener appends, so
     * listeners added with addAdLoadListener are told before the real ones.
     */
    public List<QMAdLoadListener<AdResponseWrapper>> listeners = new ArrayList<>();
    /**
     * Slot shared by every wrapper built here; its format picks the filter path and the failure
     * report, and handlerErrorEvent writes event fields into it.
     */
    public QMAdBaseSlot qmAdBaseSlot;

    public CompositeAdLoadListener(QMAdBaseSlot qmAdBaseSlot) {
        this.qmAdBaseSlot = qmAdBaseSlot;
    }

    /**
     * 不符合展现条件的广告，需要destroy
     */
    private void destoryAd(List<AdResponseWrapper> list) {
        // Null wrappers and wrappers without an ad are skipped, so the list may hold either.
        for (AdResponseWrapper wrapper : list) {
            if (wrapper != null && wrapper.getQMAd() != null) {
                wrapper.getQMAd().destroy();
            }
        }
    }

    /**
     * Copies the wrapper's pricing, ad type and media URLs into the slot's events, then records
     * the ad data. The price key is only written when AdUtil returns a non-empty value; the other
     * keys are always written.
     */
    private void handlerErrorEvent(AdResponseWrapper adResponseWrapper, QMAdBaseSlot qmAdBaseSlot) {
        String price = AdUtil.getPrice(adResponseWrapper);
        if (!TextUtil.isEmpty(price)) {
            qmAdBaseSlot.putEvent("price", price);
        }
        qmAdBaseSlot.putEvent("bidprice", String.valueOf(adResponseWrapper.getBiddingPrice()));
        qmAdBaseSlot.putEvent("setprice", String.valueOf(adResponseWrapper.getECPM()));
        qmAdBaseSlot.putEvent("adtype", AdUtil.getAdType(adResponseWrapper));
        qmAdBaseSlot.putEvent("imgurl", adResponseWrapper.getImageUrl());
        qmAdBaseSlot.putEvent("videourl", adResponseWrapper.getVideoUrl());
        AdUtil.recordAdData(adResponseWrapper);

    }

    public void dispatchOnLoadSuccess(List<AdResponseWrapper> list) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLoadSuccess(list);
        }
    }

    /**
     * Only listeners that also implement QMTimeOutLoadListener hear about timeouts; plain load
     * listeners get nothing.
     */
    public void dispatchOnTimeoutLoad(List<AdResponseWrapper> list, QMAdError qmAdError) {
        for (QMAdLoadListener<AdResponseWrapper> listener : listeners) {
            if (listener instanceof QMTimeOutLoadListener) {
                ((QMTimeOutLoadListener<AdResponseWrapper>) listener).onTimeoutLoad(list, qmAdError);
            }
        }
    }

    /**
     * Screens ads by their filter texts and passes survivors to listener, as a success or, when
     * isTimeOut is set, as a timeout result. Formats "3" and "2" skip screening and dispatch at
     * once on the calling thread. Other formats are checked on FastCatExecutor and delivered on
     * the main thread, so the result can arrive after filter returns.
     */
    public void filter(List<AdResponseWrapper> list, CompositeAdLoadListener listener, boolean isTimeOut) {
        if ("3".equals(qmAdBaseSlot.getFormat()) || "2".equals(qmAdBaseSlot.getFormat())) {
            if (isTimeOut) {
                listener.dispatchOnTimeoutLoad(list, null);
            } else {
                listener.dispatchOnLoadSuccess(list);
            }
            return;
        }
        Observable.fromCallable(new Callable<List<AdResponseWrapper>>() {
            @Override
            public List<AdResponseWrapper> call() throws Exception {
                FilterResult filterResult;
                List<AdResponseWrapper> filterList = new ArrayList<>();
                for (AdResponseWrapper qmAdData : list) {
                    filterResult =
                            AdManager.getInstance().getAdFilterManager().filter(AdUtil.getFilterTexts(qmAdData).toArray(new String[AdUtil.getFilterTexts(qmAdData).size()]));
                    if (!filterResult.isFilter()) {
                        filterList.add(qmAdData);
                        //过白名单的广告，正常展现，并上报过白名单信息
                        if (filterResult.isWhite()) {
                            handlerErrorEvent(qmAdData, qmAdBaseSlot);
                            FilterConfig.reportFilter(qmAdBaseSlot,filterResult);
                        }
                    } else {
                        //过滤广告数据 添加埋点字段并赋值
                        handlerErrorEvent(qmAdData, qmAdBaseSlot);
                        //命中广告过滤词时上报
                        if(filterResult.isFilterWord()){
                            FilterConfig.reportFilter(qmAdBaseSlot,filterResult);
                        }
                        if (qmAdData != null && qmAdData.getQMAd() != null) {
                            // Dropped ads are destroyed inside the background task, before any
                            // listener hears about the batch.
                            qmAdData.getQMAd().destroy();
                        }
                    }
                }
                // Returning null when every ad is filtered makes RxJava's fromCallable signal a
                // NullPointerException, so an all-filtered or empty batch arrives in onError, not
                // onNext.
                return !filterList.isEmpty() ? filterList : null;
            }
        }).subscribeOn(Schedulers.from(FastCatExecutor.getInstance())).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new Observer<List<AdResponseWrapper>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AdResponseWrapper> qmAdData) {
                if (isTimeOut) {
                    listener.dispatchOnTimeoutLoad(qmAdData, null);
                } else {
                    listener.dispatchOnLoadSuccess(qmAdData);
                }
            }

            // Reached when screening throws or when every ad was filtered out. Both cases report
            // error 121002, either to timeout listeners with a null list or to all listeners as a
            // load failure.
            @Override
            public void onError(Throwable e) {
                if (isTimeOut) {
                    listener.dispatchOnTimeoutLoad(null, AdErrorCode.getQMAdError(121002));
                } else {
                    listener.onAdLoadedFail(AdErrorCode.getQMAdError(121002));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onAdLoadedFail(@NonNull QMAdError qmAdError) {
        for (QMAdLoadListener<AdResponseWrapper> listener : listeners) {
            listener.onAdLoadedFail(qmAdError);
        }
    }

    @Override
    public void onLoadSuccess(@NonNull List<T> list) {
        final List<AdResponseWrapper> canShowEcpm = new ArrayList<>(list.size());
        final List<AdResponseWrapper> destroyList = new ArrayList<>(list.size());
        final List<AdResponseWrapper> error = new ArrayList<>(list.size());
        boolean isDestroy = false;
        AdResponseWrapper adResponseWrapper;
        for (IQMAd qmAd : list) {
            adResponseWrapper = new AdResponseWrapper(qmAdBaseSlot);
            adResponseWrapper.setQMAd(qmAd);
            // destroyList keeps every wrapper, kept or not; it is only read when none was kept, so
            // the floor price reports then cover the whole batch.
            destroyList.add(adResponseWrapper);

            if (RequestStrategy.canReturn(adResponseWrapper)) {
                canShowEcpm.add(adResponseWrapper);
            } else {
                //过滤不展示的广告需要销毁
                //添加过滤不展示广告的监控字段
                handlerErrorEvent(adResponseWrapper, qmAdBaseSlot);
                error.add(adResponseWrapper);
                // Marks that at least one ad was rejected, which separates the 121000 failure from
                // the 120000 failure for an empty batch.
                isDestroy = true;
            }
        }
        if (canShowEcpm.isEmpty()) {
            if (isDestroy) {
                String format = qmAdBaseSlot.getFormat();
                if (format != null) {
                    if (AppContextHolder.isLogDebuggable()) {
                        LogCat.d("CompositeAdLoadListener splashAD===> 广告位流量过滤 ");
                    }
                    switch (format) {
                        case "1":
                            AdListUtil.reportFloorPriceFilter(destroyList, String.valueOf(qmAdBaseSlot.getFloorPrice()));
                            break;
                        case "2":
                            AdListUtil.reportFloorPriceFilterWithFlag(destroyList, false, String.valueOf(qmAdBaseSlot.getFloorPrice()));
                            break;
                        case "8":
                            AdListUtil.reportFloorPriceFilter(destroyList, String.valueOf(qmAdBaseSlot.getFloorPrice()));
                            break;


                        default:
                            break;
                    }
                }
                onAdLoadedFail(AdErrorCode.getQMAdError(121000));
            } else {
                onAdLoadedFail(AdErrorCode.getQMAdError(120000));
            }
        } else {
            filter(canShowEcpm, this, false);
        }
        // Rejected ads are destroyed after the dispatch decision, so the floor price reports above
        // still see them alive; ads handed to filter are not in this list.
        destoryAd(error);

    }

    @Override
    public void onTimeoutLoad(List<T> list, QMAdError qmAdError) {
        final List<AdResponseWrapper> canShowEcpm = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            AdResponseWrapper adResponseWrapper;
            for (int i = 0; i < list.size(); i++) {
                IQMAd qmAd = list.get(i);
                adResponseWrapper = new AdResponseWrapper(qmAdBaseSlot);
                adResponseWrapper.setQMAd(qmAd);
                adResponseWrapper.putEvent("ecpm", String.valueOf(adResponseWrapper.getECPM()));
                if (RequestStrategy.canReturn(adResponseWrapper)) {
                    canShowEcpm.add(adResponseWrapper);
                } else {
                    //添加过滤不展示广告的监控字段并销毁
                    handlerErrorEvent(adResponseWrapper, qmAdBaseSlot);
                    if (adResponseWrapper.getQMAd() != null) {
                        adResponseWrapper.getQMAd().destroy();
                    }
                }
            }
        }
        // With no usable ads and no upstream error, timeout listeners get 121000. If an upstream
        // error was passed, the empty list still goes to filter. There formats "2" and "3" report
        // an empty list with a null error, and other formats end in onError with 121002.
        if (canShowEcpm.isEmpty() && qmAdError == null) {
            dispatchOnTimeoutLoad(null, AdErrorCode.getQMAdError(121000));
            return;
        }
        filter(canShowEcpm, this, true);
    }

    @Override
    public void request() {
        for (QMAdLoadListener<AdResponseWrapper> listener : listeners) {
            if (listener instanceof QMTimeOutLoadListener) {
                ((QMTimeOutLoadListener<AdResponseWrapper>) listener).request();
            }
        }
    }


    /**
     * Null is ignored; non-null listeners go first in callback order.
     */
    public void addAdLoadListener(QMAdLoadListener<AdResponseWrapper> qmAdLoadListener) {
        if (qmAdLoadListener != null) {
            listeners.add(0, qmAdLoadListener);
        }
    }

    /**
     * Appends to the end of the callback order and returns this so calls can be chained; null is
     * ignored.
     */
    public CompositeAdLoadListener<T> addRealAdLoadListener(QMAdLoadListener<AdResponseWrapper> qmAdLoadListener) {
        if (qmAdLoadListener != null) {
            listeners.add(qmAdLoadListener);
        }
        return this;
    }

}

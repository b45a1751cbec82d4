/*
 * Wraps a load listener so that results can be cut off once the request is disposed. It also
 * reports each outcome to the RequestStrategy set for a slot through setRequestStrategy. Every
 * load callback first reports success or failure to the strategy, then checks the disposed flag,
 * and forwards to the wrapped listener only while the request is still active. Ads that arrive
 * after disposal are destroyed instead of forwarded, because no listener will receive them.
 */
package com.torlebex.qmad.qmsdk.binding;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.ad.QMTimeOutLoadListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.strategy.RequestStrategy;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * description: 原始监听，实现进行包装
 */

public class AdLoadDisposableListener<T> implements QMTimeOutLoadListener<T>, Disposable {

    /**
     * The wrapped listener; timeout and request callbacks reach it only if it also implements
     * QMTimeOutLoadListener.
     */
    public QMAdLoadListener<T> qmTimeOutLoadListener;

    private RequestStrategy requestStrategy;
    private QMAdBaseSlot slot;

    public AdLoadDisposableListener(QMAdLoadListener<T> loadListener) {
        this.qmTimeOutLoadListener = loadListener;
    }

    /**
     * The disposed flag; once it is set to true it never returns to false.
     */
    private AtomicBoolean atomicBoolean = new AtomicBoolean(false);

    @Override
    public void onAdLoadedFail(@NonNull QMAdError adError) {
        if(adError!=null){
            // The strategy does not count error code 100002 as a failed request; it counts every
            // other non-null error as one.
            if(adError.getErrorCode() !=100002){
                if(requestStrategy!=null){
                    requestStrategy.requestFail(slot);
                }
            }
        }

        // The strategy is informed even after disposal; only the forwarding stops.
        if (isDisposed()) {
            return;
        }

        if (qmTimeOutLoadListener != null) {
            qmTimeOutLoadListener.onAdLoadedFail(adError);
        }
    }

    @Override
    public void onLoadSuccess(@NonNull List<T> lst) {
        // Counted as a success before the disposal check, so a late result still updates the
        // strategy.
        if(requestStrategy!=null){
            requestStrategy.requestSuccess(slot);
        }

        if (isDisposed()) {
            //广告销毁
            clear(lst);
            return;
        }

        if (qmTimeOutLoadListener != null) {
            qmTimeOutLoadListener.onLoadSuccess(lst);
        }
    }

    @Override
    public void onTimeoutLoad(List<T> lst,QMAdError adError) {
        // A timeout with an error counts as a failure and one without an error as a success,
        // whatever the list holds.
        if (adError != null) {
            if(requestStrategy!=null){
                requestStrategy.requestFail(slot);
            }
        } else {
            if(requestStrategy!=null){
                requestStrategy.requestSuccess(slot);
            }
        }

        if (isDisposed()) {
            //广告销毁
            clear(lst);
            return;
        }

        if (qmTimeOutLoadListener != null && qmTimeOutLoadListener instanceof QMTimeOutLoadListener) {
            ((QMTimeOutLoadListener) qmTimeOutLoadListener).onTimeoutLoad(lst,adError);
        }
    }

    @Override
    public void request() {
        if (isDisposed()) {
            return;
        }


        if (qmTimeOutLoadListener != null && qmTimeOutLoadListener instanceof QMTimeOutLoadListener) {
            ((QMTimeOutLoadListener) qmTimeOutLoadListener).request();
        }
    }

    /**
     * If either argument is null, no outcome is reported to a strategy.
     */
    public void setRequestStrategy(QMAdBaseSlot qmAdBaseSlot,RequestStrategy requestStrategy){
        this.slot = qmAdBaseSlot;
        this.requestStrategy = requestStrategy;
    }

    public static <T> AdLoadDisposableListener<T> buildAdLoadDisposableListener(QMAdLoadListener<T> listener) {
        return new AdLoadDisposableListener<T>(listener);
    }

    @Override
    public void dispose() {
        // compareAndSet makes repeated dispose calls have no further effect.
        atomicBoolean.compareAndSet(false, true);
    }

    @Override
    public boolean isDisposed() {
        return atomicBoolean.get();
    }

    /**
     * Destroys the QMAd of every AdResponseWrapper in the list; null entries and other element
     * types are skipped.
     */
    private void clear(List<T> lst) {
        if (lst == null || lst.isEmpty()) {
            return;
        }
        for (T t : lst) {
            if (t == null || !(t instanceof AdResponseWrapper)) {
                continue;
            }
            AdResponseWrapper wrapper = (AdResponseWrapper) t;
            if (wrapper.getQMAd() != null) {
                wrapper.getQMAd().destroy();
            }
        }
    }

}

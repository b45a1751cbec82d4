/*
 * Runs a payment as one RxJava chain: the order string is decoded and parsed into the subclass's
 * type argument, handed to callPaySdk, and then replaced by whatever createObservableSource emits.
 * Parsing and the SDK call run on a new thread, while paySuccess and payError reach the callback
 * on the main thread. Subclasses supply callPaySdk and may override parseOrder,
 * createObservableSource and end; end runs once the chain errors or completes.
 */
package com.km.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

/**
 * des 支付
 */
public abstract class QmBasePay<T> extends QMPay {

    /**
     * 生成ObservableSource,可自定义
     */
    public ObservableSource<Boolean> createObservableSource() {
        // Each value emitted here becomes one paySuccess call; an override that completes without
        // emitting yields no success, but end still runs on completion.
        return Observable.just(true);
    }

    /**
     * 支付完成
     */
    public void end() {

    }

    public T parseOrder(Class<T> objClass) throws PayException {
        T obj = null;
        try {
            // The stored order is decoded by PayUtils.strDeCode before Gson maps it onto objClass;
            // a failure in either step is rethrown as a PayException with the create-order-failed
            // status and the original exception attached.
            obj = new Gson().fromJson(PayUtils.strDeCode(order), objClass);
        } catch (Exception e) {
            PayException payException = new PayException(activity.getResources().getString(R.string.pay_order_error), PayException.STATUS_CREATE_ORDER_FAILED);
            payException.setRealThrowable(e);
            throw payException;
        }
        // Gson can return null; inside the fromCallable in pay, a null result makes RxJava signal
        // a NullPointerException, which reaches payError wrapped as a plain PayException.
        return obj;
    }

    /**
     * 调用支付sdk,处于子线程
     */
    public abstract void callPaySdk(T order) throws PayException;

    public QmBasePay(Activity activity) {
        super(activity);
    }

    /**
     * 支付
     */
    @Override
    public void pay() {
        // An empty or null order fails at once on the calling thread: payError is called without
        // payStart, and end is not invoked.
        if (TextUtils.isEmpty(order)) {//订单为空
            PayException payException = new PayException(activity.getResources().getString(R.string.pay_order_error));
            callback.payError(payException);
            return;
        }

        Observable<Boolean> observable = Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Any exception here skips callPaySdk and goes straight to onError.
                return parseOrder(getDeclaredOrderClass());//解析order,可以重写parseOrder,自定义解析流程
            }
        }).map(new Function<T, Boolean>() {
            @Override
            public Boolean apply(@NonNull T t) throws Exception {
                // Runs on the same background thread as parsing, since no scheduler switch occurs
                // before observeOn.
                callPaySdk(t);
                return true;
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(@NonNull Boolean aBoolean) throws Exception {
                return createObservableSource();
            }
        });

        // subscribeOn moves the parse and SDK work off the caller; observeOn moves onNext, onError
        // and onComplete to the main thread.
        observable.subscribeOn(Schedulers.newThread())// 指定subscribe()发生在新线程
                .observeOn(AndroidSchedulers.mainThread())// 指定Subscriber的回调发生在主线程
                .subscribe(new DisposableObserver<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart is called during subscription, on the thread that invoked pay,
                        // before the background work begins.
                        if (callback != null) {
                            callback.payStart();
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Boolean aBoolean) {
                        if (callback != null) {
                            callback.paySuccess();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (callback != null) {
                            // Non-PayException errors, such as runtime failures from the SDK call,
                            // are wrapped so the callback only receives PayException, with the
                            // cause kept.
                            if (e instanceof PayException) {
                                callback.payError((PayException) e);
                            } else {
                                PayException payException = new PayException(e.getMessage());
                                payException.setRealThrowable(e);
                                callback.payError(payException);
                            }
                        }
                        end();
                    }

                    @Override
                    public void onComplete() {
                        end();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private Class<T> getDeclaredOrderClass() {
        // Reads the first type argument of the direct superclass, so a subclass declared as
        // extending QmBasePay<Order> yields Order.class; a raw or indirect subclass fails the
        // cast, and that failure reaches payError.
        Type genericSuperclass = getClass().getGenericSuperclass();
        return (Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
    }
}

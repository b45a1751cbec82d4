/*
 * Holds the activity, order text and callback that a subclass's pay() works with. order() and
 * callback() return this, so the setup chains into one expression ending in pay().
 */
package com.km.pay;

import android.app.Activity;

/**
 * 支付：给出订单（服务端下单后返回的支付数据）与回调，pay() 拉起对应渠道支付
 */
public abstract class QMPay {
    public Activity activity;
    public String order;
    public PayCallback callback;

    public QMPay(Activity activity) {
        this.activity = activity;
    }

    public QMPay order(String order) {
        this.order = order;
        return this;
    }

    public QMPay callback(PayCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 拉起支付；结果经 callback 回到主线程
     */
    public abstract void pay();

    public interface PayCallback {
        void payStart();

        void paySuccess();

        void payError(PayException payException);
    }
}

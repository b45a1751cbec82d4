/*
 * A QMPay whose pay() reports to the callback that the pay started and then, in the same call,
 * that creating the order failed.
 */
package com.km.pay.ali;

import android.app.Activity;

import com.km.pay.PayException;
import com.km.pay.QMPay;

/**
 * 支付宝支付。支付宝的支付 SDK 不在这个构建中，所以订单从不会被支付：拉起后即报告支付失败，
 * 与没有可用的支付宝时一样。
 */
public class AliPay extends QMPay {

    public AliPay(Activity activity) {
        super(activity);
    }

    @Override
    public void pay() {
        // With no callback set, pay() does nothing and reports nothing.
        if (callback == null) {
            return;
        }
        callback.payStart();
        callback.payError(new PayException("支付宝支付暂不可用", PayException.STATUS_CREATE_ORDER_FAILED));
    }
}

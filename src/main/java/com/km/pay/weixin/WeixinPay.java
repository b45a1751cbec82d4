/*
 * A QMPay whose pay() reports to the callback that the pay started and then, in the same call,
 * that WeChat pay is unsupported.
 */
package com.km.pay.weixin;

import android.app.Activity;

import com.km.pay.PayException;
import com.km.pay.QMPay;

/**
 * 微信支付。拉起微信支付需要已安装的微信客户端与商户签名，这个构建中都没有，所以订单从不会被
 * 支付：拉起后即报告“不支持微信支付”。
 */
public class WeixinPay extends QMPay {

    public WeixinPay(Activity activity) {
        super(activity);
    }

    @Override
    public void pay() {
        // With no callback set, nothing is reported.
        if (callback == null) {
            return;
        }
        callback.payStart();
        callback.payError(new PayException("微信支付暂不可用", PayException.STATUS_UNSUPPORT_WEIXIN));
    }
}

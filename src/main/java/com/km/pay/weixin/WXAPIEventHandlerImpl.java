package com.km.pay.weixin;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.subjects.PublishSubject;

/**
 * Reads what WeChat hands the app's pay screen (WXPayEntryActivity): a pay result is published
 * to whoever waits for it (the pay in progress) and the screen closes; anything else only closes
 * it.
 */
public class WXAPIEventHandlerImpl implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The pay results, as WeChat reports them (errCode 0 paid, -2 cancelled, other failed).
     */
    public static final PublishSubject<BaseResp> PAY_RESULTS = PublishSubject.create();

    public final Activity activity;
    public final IWXAPI api;

    public WXAPIEventHandlerImpl(Activity activity) {
        this.activity = activity;
        this.api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
    }

    /**
     * Hands the intent the screen was opened with to WeChat's reader; an intent WeChat did not
     * send closes the screen.
     */
    public void handleIntent(Intent intent) {
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!handled) {
            activity.finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        activity.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PAY_RESULTS.onNext(resp);
        }
        activity.finish();
    }
}

/*
 * Receives WeChat open SDK callbacks. onCreate builds the SDK API and hands it the launching
 * intent, and onNewIntent hands it any later intent; the SDK then calls back onReq or onResp on
 * this activity. A type 1 response is treated as a login result and passed to the shared login
 * manager. A type 2 response is shown as a share-result toast. Every response branch finishes the
 * activity.
 */
package com.xm.freader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.WeChatLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppContextHolder;

@NBSInstrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	public IWXAPI api;
    /** 记录最后一次回调的时间 */
    public long lastCallTime;
    public NBSTraceUnit traceUnit;

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and ends only after intent handling, so the traced
		// span covers the whole creation.
		NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // An exception while parsing the launching intent is only printed; creation still
        // completes and the trace is still closed.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

		// setIntent must run before handleIntent, because onResp reads getIntent().getExtras() and
		// would otherwise rebuild the auth response from the launching intent's stale extras.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    /**
     * 过滤短时间内重复的回调
     *
     * @param interval 需要过滤的时间（ms）
     * @return 如果过滤则true，否则false
     */
    public final boolean isRapidRepeat(long interval) {
        // The first call only records the time and never filters. Later calls return true when 0 <
        // elapsed < interval and leave the stored time unchanged; otherwise they store now.
        // Example with interval 500: stored 1000 and now 1300 gives 300, which returns true; now
        // 1600 gives 600, which returns false and stores 1600.
        if (lastCallTime <= 0) {
            lastCallTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            long time = now - lastCallTime;
            if (0 < time && time < interval) {
                return true;
            }
            lastCallTime = now;
        }

        return false;
    }

	@Override
	public void onReq(BaseReq req) {
		//	请求回调
	}

	@Override
	public void onResp(BaseResp resp) {
        //	发送回调
		if (resp.getType() == 1) {
            Bundle bundle = getIntent().getExtras();
            SendAuth.Resp authResp = new SendAuth.Resp(bundle);
            if (!isRapidRepeat(500L)) {
                WeChatLoginManager.getInstance().onAuthResponse(authResp);
            }

            finish();
        } else if (resp.getType() == 2) {
            showShareResult(resp);
            finish();
        } else {
            finish();
        }
	}

    /**
     * Uses the application context, so it needs no live activity. Success shows the success
     * string, a user cancel shows nothing, and any other code shows the SDK's error text.
     */
    public static void showShareResult(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SetToast.setToastIntShort(AppContextHolder.getContext(), R.string.share_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            default:
                SetToast.setToastStrShort(AppContextHolder.getContext(), resp.errStr);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        // The state monitor hears of a stop before super.onStop and of a start before
        // super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}

/*
 * Static helpers: a stopwatch shared by every caller and a launcher that opens a mini program
 * through the WeChat Open SDK.
 */
package com.dalsavel.mobad.util;

import android.content.Context;

import com.dalsavel.mobad.ads.LaunchMinProgramCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AdUtils {

    private static long timeMillions;//测量时间使用

    /***
     * 获取测量时长使用
     * @return
     */
    public static long getTimeUse() {
        // The first call only starts the clock and returns about 0. Each later call returns the
        // milliseconds since the previous call and restarts the clock.
        if (timeMillions == 0) {
            timeMillions = System.currentTimeMillis();
        }
        long ts = System.currentTimeMillis() - timeMillions;
        timeMillions = System.currentTimeMillis();
        return ts;
    }


    private static String WX_APPID = "YOUR_WX_APP_ID";
    /**
     * Does nothing for a null context. Otherwise the callback learns that WeChat is missing or
     * receives the sendReq result for release mini program gh at path page.
     */
    public static void launchMiniProgram(Context hostActivity, String gh, String page, LaunchMinProgramCallback callback) {
        if (hostActivity == null) {
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(hostActivity, WX_APPID);
        if (!api.isWXAppInstalled()) {
            callback.WXNotInstalled();
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh;
        req.path = page;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        boolean result=api.sendReq(req);
        callback.onResult(result);
    }
}

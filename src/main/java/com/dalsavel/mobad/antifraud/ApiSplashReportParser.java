/*
 * Turns a splash ad report response into JSON whose data holds the decoded SplashAdReportResponse,
 * using the shared parseDataContent flow. A failed decode forwards the still-encoded cheat string
 * to the anti-fraud failure report.
 */
package com.dalsavel.mobad.antifraud;

import android.text.TextUtils;

import com.dalsavel.mobad.entity.SplashAdReportResponse;
import com.dalsavel.mobad.util.KMAdLogCat;

/**
 * 开屏广告事件上报数据解析
 */
public class ApiSplashReportParser extends BaseApiInterceptorParser {

    private static final String TAG = "anti_ApiSplashReportParser";

    /**
     * A new listener is built on each parse call. On failure it passes the raw cheat value to the
     * failure report; on success it only logs, and only when debug logging is on.
     */
    public static IDecryptListener<SplashAdReportResponse> buildDecryptSplashReportListener() {
        return new IDecryptListener<SplashAdReportResponse>() {
            @Override
            public void onDecryptFail(String cheat) {
                if (KMAdLogCat.isDebug)
                    KMAdLogCat.d(TAG, " 解密失败 ");
                AntiFraudEventReport.decryptFailedReport(cheat);
            }

            @Override
            public void onDecryptSuccess(SplashAdReportResponse decodeModel) {
                if (decodeModel == null)
                    return;
                if (KMAdLogCat.isDebug)
                    KMAdLogCat.d(TAG, " 解密成功 ");
            }
        };
    }

    @Override
    public String parse(String dataContent) {
        if (TextUtils.isEmpty(dataContent))
            return "";
        return parseDataContent(dataContent, SplashAdReportResponse.class, buildDecryptSplashReportListener());
    }
}

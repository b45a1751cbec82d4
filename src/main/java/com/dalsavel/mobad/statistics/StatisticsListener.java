/*
 * Turns ClickAdListener outcome callbacks into named events and routes them all through the one
 * abstract onEvent method. Subclasses only implement onEvent. endFail and onLocalMarketSuccess
 * produce no event.
 */
package com.dalsavel.mobad.statistics;

import androidx.annotation.Nullable;

import com.dalsavel.mobad.ads.ClickAdListener;

import java.util.HashMap;

/**
 * 广告事件统计的监听类，主要处理事件类
 *
 */
public abstract class StatisticsListener implements ClickAdListener {

    public static final String KEY_FAIL_REASON = "failReason";

    @Override
    public void endFail() {

    }

    @Override
    public void launchDeeplinkFailed(String failReason) {
        // Deeplink failure is the only event that carries parameters: the reason goes under
        // KEY_FAIL_REASON.
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_FAIL_REASON, failReason);
        onEvent("deeplinkfail", params);
    }

    @Override
    public void launchDeeplinkSuccess() {
        onEvent("deeplinksucc", null);
    }

    @Override
    public void onLocalMarketSuccess() {

    }

    @Override
    public void launchMinProgramFailed() {
        onEvent("appletcallupfail", null);
    }

    @Override
    public void launchMinProgramSuccess() {
        onEvent("appletcallupsucc", null);
    }

    @Override
    public void startMarketFailed() {
        onEvent("marketdownloadfail", null);
    }

    @Override
    public void startMarketSuccess() {
        onEvent("marketdownloadsucc", null);
    }

    /**
     * params is null for every event except a deeplink failure.
     */
    public abstract void onEvent(String event, @Nullable HashMap<String, String> params);
}

/*
 * A contract for a splash ad source: fetching without showing, bid and settlement prices,
 * identifiers, reporting price-competition results, showing and teardown.
 */
package com.dalsavel.mobad.core.ssp.splash;

import com.dalsavel.mobad.entity.AdResponse;

public interface SplashAD {

    public void fetchAdOnly();

    public boolean isP2Price();

    public int getBidP1Price();
    public int getBidP2Price();

    public int getSettlementPrice();

    public String getUnionId();

    public String getAdxType();

    public void sendPriceCompetitiveResult(String settlementPrice, String winName, String winType, String loseReason, int admexAdapterPriceType);

    void onDestroy();

    /**
     * 获取当前广告的ad响应参数
     */
    public AdResponse getAdResponse();

    void showAd(boolean checkFileExistOnly);
}

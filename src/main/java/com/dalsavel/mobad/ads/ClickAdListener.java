package com.dalsavel.mobad.ads;

/**
 * Told how an ad click's chain ended: the deeplink, the mini program or the app market it opened,
 * or that none could be opened.
 */
public interface ClickAdListener {

    void endFail();

    void launchDeeplinkFailed(String failReason);

    void launchDeeplinkSuccess();

    void onLocalMarketSuccess();

    void launchMinProgramFailed();

    void launchMinProgramSuccess();

    void startMarketFailed();

    void startMarketSuccess();
}

/*
 * Pairs an ad config with the slot it is requested for, plus a canRequest flag that starts out
 * true.
 */
package com.torlebex.qmad.qmsdk.binding;

import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

public class AdParams {

    public AdDataConfig adDataConfig;
    public QMAdBaseSlot qmAdBaseSlot;
    /**
     * Changed only through setCanRequest or by writing to this public field directly.
     */
    public boolean canRequest = true;

    public AdParams(AdDataConfig sdkEngineConfig, QMAdBaseSlot qmAdBaseSlot) {
        this.adDataConfig = sdkEngineConfig;
        this.qmAdBaseSlot = qmAdBaseSlot;
    }

    public AdDataConfig getAdDataConfig() {
        return adDataConfig;
    }

    public QMAdBaseSlot getQmAdBaseSlot() {
        return qmAdBaseSlot;
    }

    public boolean isCanRequest() {
        return canRequest;
    }

    public void setAdDataConfig(AdDataConfig adDataConfig) {
        this.adDataConfig = adDataConfig;
    }

    public void setCanRequest(boolean canRequest) {
        this.canRequest = canRequest;
    }

    public void setQmAdBaseSlot(QMAdBaseSlot qmAdBaseSlot) {
        this.qmAdBaseSlot = qmAdBaseSlot;
    }
}

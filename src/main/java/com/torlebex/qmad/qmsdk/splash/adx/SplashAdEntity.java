/*
 * Groups the parameters that describe a splash ad source: partner code, ADX flag, compliance flag,
 * splash-eye flag and skip time. It also holds a status with a network tips listener. The status
 * constructor leaves the partner fields at their defaults, and the other constructors leave status
 * at 0 and the listener null. needSplashEye has no getter and can only be read through its public
 * field.
 */
package com.torlebex.qmad.qmsdk.splash.adx;

import unnamed.NetWorkTipsDialog;

public class SplashAdEntity {
    public int partnerCode;

    public int status;
    public NetWorkTipsDialog.NetWorkTipsListener listener;
    public boolean isADX;
    /**
     * Unless the four- or five-argument constructor passes other values, compliance stays true,
     * needSplashEye stays false and adSkipTime stays 5000.
     */
    public boolean isAdCompliance = true;
    public boolean needSplashEye = false;
    public int adSkipTime = 5000;

    public SplashAdEntity( int status, NetWorkTipsDialog.NetWorkTipsListener listener) {
        this.status = status;
        this.listener = listener;
    }

    public SplashAdEntity( int partnerCode,boolean isADX) {
        this.partnerCode = partnerCode;
        this.isADX = isADX;
    }

    public SplashAdEntity( int partnerCode,boolean isADX,boolean isAdCompliance , int adSkipTime) {
        this.partnerCode = partnerCode;
        this.isADX = isADX;
        this.isAdCompliance = isAdCompliance;
        this.adSkipTime = adSkipTime;
    }

    public SplashAdEntity(int partnerCode,  boolean isADX, boolean isAdCompliance,  boolean needSplashEye, int adSkipTime) {
        this.partnerCode = partnerCode;
        this.isADX = isADX;
        this.isAdCompliance = isAdCompliance;
        this.needSplashEye = needSplashEye;
        this.adSkipTime = adSkipTime;
    }

    public int getAdSkipTime() {
        return adSkipTime;
    }

    public NetWorkTipsDialog.NetWorkTipsListener getListener() {
        return listener;
    }

    public int getPartnerCode() {
        return partnerCode;
    }

    public int getStatus() {
        return status;
    }

    public boolean isADX() {
        return isADX;
    }

    public boolean isAdCompliance() {
        return isAdCompliance;
    }
}

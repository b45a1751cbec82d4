/*
 * Loads one agile-text ad for an Activity and publishes the result through adLiveData, which
 * observers read via getAdLiveData(). loadAd creates one AgileTextAdLoader on its first call, with
 * this view model as its listener, and reuses it for later loads. The loader answers through
 * onAdLoaded or onAdError, and every failure path posts null, so observers treat null as "no ad".
 * releaseAd hands cleanup to the loader, and reportAdExposure sends a render statistic for a
 * package the caller has shown.
 */
package com.torlebex.qmad.agiletext.ui.viewmodel;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AdError;
import unnamed.AdLoadListener;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AgileTextAdLoader;

public class AgileTextAdViewModel extends KMBaseViewModel implements AdLoadListener<AdResponsePackage> {

    /**
     * Created by the first loadAd that has a non-null Activity. releaseAd releases the loader but
     * keeps the reference, so later loads reuse the same instance.
     */
    public AgileTextAdLoader adLoader = null;

    public final MutableLiveData<AdResponsePackage> adLiveData = new MutableLiveData<>();

    @Override
    public void onAdLoaded(@NonNull List<AdResponsePackage> pAdList) {
        // Only the first package is used. An empty list or a null first entry posts null instead
        // of an ad.
        if (TextUtil.isEmpty(pAdList) || pAdList.get(0) == null) {
            // postValue lets the callback arrive on any thread. LiveData delivers on the main
            // thread and keeps only the latest value if several posts land before delivery.
            adLiveData.postValue(null);
            return;
        }
        AdResponsePackage pAd = pAdList.get(0);
        AdResponseWrapper2 responseWrapper = AdUtil.B(pAd);
        if (responseWrapper == null) {
            adLiveData.postValue(null);
            return;
        }
        // Every published package carries a fresh style config with layout 5, which replaces
        // whatever config the wrapper had.
        AdLayoutStyleConfig styleConfig = new AdLayoutStyleConfig();
        styleConfig.setLayout(5);
        responseWrapper.setLayoutStyleConfig(styleConfig);
        adLiveData.postValue(pAd);
    }

    @Override
    public void onAdError(@NonNull AdError pError) {
        adLiveData.postValue(null);
    }

    public MutableLiveData<AdResponsePackage> getAdLiveData() {
        return adLiveData;
    }

    public void loadAd(final Activity activity, final AdEntity adEntity,
                       String agileWord, String packageIds, String bookId) {
        // Without an Activity nothing loads and nothing is posted, so observers get no callback
        // for this call.
        if (activity == null) {
            return;
        }

        if (adLoader == null) {
            adLoader = new AgileTextAdLoader(activity);
            adLoader.setListener(this);
        }

        adLoader.load(adEntity, agileWord, packageIds, bookId);
    }

    public void releaseAd() {
        if (adLoader != null) {
            adLoader.release();
        }
    }

    public void reportAdExposure(final AdResponsePackage pAd) {
        if (pAd == null) {
            return;
        }

        AdResponseWrapper2 responseWrapper = AdUtil.B(pAd);
        // The render is reported only when both the wrapper and its base slot exist; otherwise the
        // call does nothing.
        if (null != responseWrapper && null != responseWrapper.getQmAdBaseSlot()) {
            AdStatistics.reportRender(responseWrapper.getRenderType(), responseWrapper.getQmAdBaseSlot());
        }
    }
}

/*
 * Ad node variant for ADX slots. Its canRequest drops the request-strategy check, it passes on
 * only one ad per success, and it caches timed-out ads only while its params still allow requests.
 * Static and private helpers scan the shared cache for ADX price ads and for non-ADX results.
 * getAdxResponse uses that cache to build the ADX parameters before it asks QMAdxManager for ads,
 * and it puts any ad returned with a failure back into the cache.
 */
package com.torlebex.qmad.qmsdk.binding;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.adx.AdxPriceAd;
import com.torlebex.qmad.qmsdk.adx.model.AdsParams;
import com.torlebex.qmad.qmsdk.dispatch.QMAdxManager;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.strategy.RequestStrategy;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import unnamed.AppContextHolder;

public class AdxWorkNode extends AdWorkNode {


    public AdxWorkNode(int id, Looper looper, AdParams params, String token, SortedSet<AdResponseWrapper> adResponseWrappers, RequestStrategy requestStrategy) {
        super(id, looper, params, token, adResponseWrappers, requestStrategy);
        this.TAG = token + " ADXWorkNode  ";
    }

    /**
     * Destroys and removes every cached ADX wrapper whose ad is an AdxPriceAd; removing through
     * the iterator keeps the traversal valid while the set shrinks.
     */
    public static void clearADX(Set<AdResponseWrapper> cache) {
        Iterator<AdResponseWrapper> iterator = cache.iterator();
        while (iterator.hasNext()) {
            AdResponseWrapper next = iterator.next();
            if (next.isADX() && next.getQMAd() instanceof AdxPriceAd) {
                next.getQMAd().destroy();
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first non-null, non-ADX entry in the set's sort order, or null if there is none.
     */
    private AdResponseWrapper getNoAdxResponse(Set<AdResponseWrapper> cache) {
        AdResponseWrapper adResponseWrapper = null;
        Iterator<AdResponseWrapper> iterator = cache.iterator();
        while (iterator.hasNext()) {
            AdResponseWrapper next = iterator.next();
            if (next != null && !next.isADX()) {
                adResponseWrapper = next;
                break;
            }
        }
        return adResponseWrapper;
    }

    /**
     * Returns the first ADX wrapper holding an AdxPriceAd in sort order, without removing it, or
     * null if there is none.
     */
    public static AdResponseWrapper hasAdxAndNoResponse(Set<AdResponseWrapper> cache) {
        AdResponseWrapper adResponseWrapper = null;
        Iterator<AdResponseWrapper> iterator = cache.iterator();
        while (iterator.hasNext()) {
            AdResponseWrapper next = iterator.next();
            if (next.isADX() && next.getQMAd() instanceof AdxPriceAd) {
                adResponseWrapper = next;
                break;
            }
        }
        return adResponseWrapper;
    }

    public void getAdxResponse(final QMAdLoadListener<AdResponseWrapper> adLoadListener, QMAdBaseSlot adBaseSlot) {
        // Works on a clone so that the ADX parameters set below stay off the caller's slot.
        final QMAdBaseSlot qmAdBaseSlot = adBaseSlot.clone();

        AdsParams adsParams = new AdsParams();
        adsParams.setRequestId(qmAdBaseSlot.getRequestId());
        // The cache must hold at least one entry, because SortedSet.first throws on an empty set;
        // the result flag is 1 when the first entry in sort order is ADX and 0 otherwise.
        if (cache.first().isADX()) {
            adsParams.setResult("1");
        } else {
            adsParams.setResult("0");
        }
        AdResponseWrapper firstResponse = getNoAdxResponse(cache);

        if (firstResponse != null) {
            adsParams.setWFPartnerCode(String.valueOf(firstResponse.getQmAdBaseSlot().getPartnerCode()));
            adsParams.setWF(String.valueOf(firstResponse.getECPM()));
            adsParams.setBidWF(String.valueOf(firstResponse.getBiddingPrice()));
        } else {
            // With no non-ADX entry in the cache, the partner code is empty and both prices are
            // sent as 0.
            adsParams.setWFPartnerCode("");
            adsParams.setWF("0");
            adsParams.setBidWF("0");
        }

        qmAdBaseSlot.setAdxParams(adsParams.buildAdsParams());

        AdLoadDisposableListener adxLoadListener = AdLoadDisposableListener.buildAdLoadDisposableListener(new QMAdLoadListener<AdResponseWrapper>() {
            @Override
            public void onLoadSuccess(@NonNull List<AdResponseWrapper> data) {
                if (AppContextHolder.isDebug) {
                    LogCat.d(TAG + " onLoadSuccess", data.toString());
                }
                adLoadListener.onLoadSuccess(data);
            }

            @Override
            public void onAdLoadedFail(@NonNull QMAdError qmAdError) {
                Object tag = qmAdError.getTag();
                // A failure may carry a wrapper in its tag; that wrapper is put back into the
                // shared cache before the failure is passed on.
                if (tag instanceof AdResponseWrapper) {
                    //补充缓存数据
                    cacheResponse((AdResponseWrapper) tag);
                }
                adLoadListener.onAdLoadedFail(qmAdError);
            }
        });
        addDisposable(adxLoadListener);
        QMAdxManager.getAds(qmAdBaseSlot, adxLoadListener);
    }

    @Override
    public void onTimeout(List<AdResponseWrapper> data, QMAdError adError) {
        // Once the params no longer allow requests, late results are neither cached nor destroyed
        // here.
        if (adParams.isCanRequest()) {
            super.onTimeout(data, adError);
        }
    }

    @Override
    public boolean canRequest() {
        return adParams != null && adParams.getAdDataConfig() != null
                && adParams.isCanRequest();
    }

    @Override
    public void doWork(AdWorkCallback adWorkCallback) {
        super.doWork(adWorkCallback);
    }

    @Override
    public void onSuccess(List<AdResponseWrapper> adResponseWrappers) {
        // Only the first ad is passed on; the base workEnd already calls this with a one-element
        // list.
        super.onSuccess(adResponseWrappers.subList(0, 1));
    }

}

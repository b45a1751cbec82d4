/*
 * Asks the ADX server for a bid price before any ad is fetched. requestAd gathers one token per
 * configured partner into a single JSON string and sends it through AdxModel.getBidPrice off the
 * main thread. On the main thread it wraps the returned price in an AdxPriceAd, which writes the
 * prices into the slot's bid. A reply with null data and a failed request both end as error
 * 210001. initAdParameter must run first to create the AdxModel.
 */
package com.torlebex.qmad.qmsdk.adx;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.QMTimeOutLoadListener;
import com.torlebex.qmad.qmsdk.adapter.km.KmSdkInit;
import com.torlebex.qmad.qmsdk.adx.model.AdxModel;
import com.torlebex.qmad.qmsdk.adx.model.AdxPrice;
import com.torlebex.qmad.qmsdk.dispatch.QMAdxManager;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.model.AdxCodeInfoEntity;
import com.torlebex.qmad.qmsdk.slot.BiddingParameters;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.FastCatExecutor;

@NBSInstrumented
public class AdxPriceAdapter extends BaseAdAdapter<IQMAd> {
    private AdxModel adxModel;

    public AdxPriceAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    @Override
    public void initAdParameter() {
        adxModel = new AdxModel();
    }

    @Override
    public void initSDK(InitListener initListener) {
        KmSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return KmSdkInit.isInit();
    }

    @Override
    public void loadAd(QMTimeOutLoadListener<IQMAd> qmAdLoadCallback) {
        // statid 1 tags this price request, while AdxAdsAdapter tags its ad loads with 2.
        slot.putEvent("statid", "1");
        super.loadAd(qmAdLoadCallback);
    }

    @Override
    @SuppressLint("CheckResult")
    public void requestAd() {
        List<AdxCodeInfoEntity> codeInfoEntityList = slot.getAdxCodeInfoEntity();
        String token = getAllToken(codeInfoEntityList);
        Observable<AdBaseResponse<AdxPrice>> observable = adxModel.getBidPrice(slot, token);
        observable.subscribeOn(Schedulers.from(FastCatExecutor.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdBaseResponse<AdxPrice>>() {
                    @Override
                    public void accept(AdBaseResponse<AdxPrice> adxPriceAdBaseResponse) throws Exception {
                        if (adxPriceAdBaseResponse.getData() != null) {
                            AdxPrice price = adxPriceAdBaseResponse.getData();
                            AdxPriceAd ad = new AdxPriceAd(slot, price);
                            onLoadSuccess(ad);
                        } else {
                            onLoadError(AdErrorCode.getQMAdError(210001));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadError(AdErrorCode.getQMAdError(210001));
                    }
                });
    }

    /**
     * Each code info entry gets its own slot clone carrying a bid built from that entry, so the
     * token lookups leave this adapter's slot untouched.
     */
    private String getAllToken(List<AdxCodeInfoEntity> codeInfoEntityList) {
        HashMap<String, String> tokenMap = new HashMap<>();

        for (AdxCodeInfoEntity codeInfoEntity : codeInfoEntityList) {
            BiddingParameters parameters = new BiddingParameters();
            parameters.setTagId(codeInfoEntity.getTagId());
            parameters.setPartnerCode(codeInfoEntity.getPartnerCode());
            parameters.setPartnerId(codeInfoEntity.getPartnerId());
            parameters.setFormat(codeInfoEntity.getFormat());
            parameters.setCooperationMode(codeInfoEntity.getCooperationMode());
            parameters.setAccessMode(codeInfoEntity.getAccessMode());
            QMAdBaseSlot adSlot = slot.clone();
            adSlot.setBid(parameters);
            String token = getToken(adSlot);
            // Empty tokens are skipped, and entries that share a partner code overwrite each
            // other, so the last one wins.
            if (!TextUtils.isEmpty(token)) {
                tokenMap.put(String.valueOf(codeInfoEntity.getPartnerCode()), token);
            }
        }

        // Partners 3 and 7 with tokens a and b give the JSON object {"3":"a","7":"b"}, in any key
        // order. With no tokens the result is an empty string, not "{}".
        if (TextUtil.isNotEmpty(tokenMap)) {
            return NBSJSONObjectInstrumentation.toString(new JSONObject(tokenMap));
        }
        return "";
    }

    /**
     * Delegates to QMAdxManager.getToken for one partner's cloned slot.
     */
    public String getToken(QMAdBaseSlot adSlot){
        return QMAdxManager.getToken(adSlot);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}

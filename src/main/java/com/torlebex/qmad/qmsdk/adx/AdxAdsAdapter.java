/*
 * Base for adapters that fetch one ad decision from the ADX server and then either build the ad
 * through a subclass or fetch it server to server. requestAd calls AdxModel.getAds off the main
 * thread and handles the reply on the main thread. A filled result goes to handleData, which
 * copies the bid onto the slot with buildSlot and branches on the access mode. Every outcome ends
 * in onLoadError or onLoadSuccess, and both clear the adm value on the slot's bid before handing
 * off to the base class. initAdParameter has to run before requestAd because it creates the
 * AdxModel.
 */
package com.torlebex.qmad.qmsdk.adx;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.entity.AdResponse;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.QMTimeOutLoadListener;
import com.torlebex.qmad.qmsdk.adapter.km.KmSdkInit;
import com.torlebex.qmad.qmsdk.adx.model.AdxModel;
import com.torlebex.qmad.qmsdk.dispatch.QMAdxManager;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.slot.BiddingParameters;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import unnamed.FastCatExecutor;

public abstract class AdxAdsAdapter extends BaseAdAdapter<IQMAd> {
    /**
     * Created in initAdParameter and dereferenced in requestAd, so it is null until that call.
     */
    private AdxModel adxModel;

    public AdxAdsAdapter(QMAdBaseSlot slot) {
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
        // Tags this adapter's slot with statid 2 before the base load; s2sRequest tags a cloned
        // slot with 3 instead.
        slot.putEvent("statid", "2");
        super.loadAd(qmAdLoadCallback);
    }

    /**
     * 根据adx返回填充竞价参数并写入slot
     */
    public QMAdBaseSlot buildSlot(QMAdBaseSlot adSlot, AdResponse adResponse) {
        // A fresh BiddingParameters is built from the response and replaces any bid already on the
        // slot. The slot itself is mutated and also returned, so subclasses can add a timeout to
        // it.
        BiddingParameters bidInfo = new BiddingParameters();
        try {
            // The partner code arrives as a string: "12" becomes 12, while a non-numeric value is
            // only logged and leaves the partner code at the BiddingParameters default.
            bidInfo.setPartnerCode(Integer.parseInt(adResponse.getPartnerCode()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bidInfo.setAccessMode(adResponse.getAccessMode());
        bidInfo.setAdm(adResponse.getAdm());
        bidInfo.setTagId(adResponse.getTagId());
        bidInfo.setSettlementPrice(adResponse.getSettlementPrice());
        bidInfo.setFactor(adResponse.getP1Factor());
        bidInfo.setSourceForm(adResponse.getSourceFrom());
        bidInfo.setBidP1(adResponse.getBidP1());
        bidInfo.setPartnerId(adResponse.getPartnerId());
        bidInfo.setP1(adResponse.getP1());
        bidInfo.setBidP2(adResponse.getBidP2());
        bidInfo.setP2(adResponse.getP2());
        bidInfo.setCooperationMode(adResponse.getCooperationMode());
        bidInfo.setFormat(adResponse.getFormatId());
        bidInfo.setPartnerId(adResponse.getPartnerId());
        bidInfo.setInteractType(adResponse.getInteractType());

        // The interact type is also recorded as an event string, and bd_report travels as an extra
        // message next to the bid.
        adSlot.putEvent("interacttype", String.valueOf(adResponse.getInteractType()));
        adSlot.putExtraMessage("bd_report", adResponse.getBdReport());
        adSlot.setBid(bidInfo);
        return adSlot;
    }

    @Override
    public long getTimeout() {
        return 4000;
    }

    @Override
    public synchronized void onLoadError(QMAdError error) {
        // Clearing adm here and in onLoadSuccess removes it from the slot's bid however the load
        // ends. Both methods are synchronized, so they never run at the same time on this adapter.
        if (slot.getBid() != null) {
            slot.getBid().setAdm(null);
        }
        super.onLoadError(error);
    }

    @Override
    public synchronized void onLoadSuccess(List<IQMAd> adList) {
        if (slot.getBid() != null) {
            slot.getBid().setAdm(null);
        }
        super.onLoadSuccess(adList);
    }

    @Override
    public void requestAd() {
        // The request runs on the FastCatExecutor pool and is observed on the Android main thread,
        // so both consumers below run on the main thread.
        Observable<AdBaseResponse<AdResponse>> observable = adxModel.getAds(slot, slot.getAdxParams());
        observable.subscribeOn(Schedulers.from(FastCatExecutor.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdBaseResponse<AdResponse>>() {
                    @Override
                    public void accept(AdBaseResponse<AdResponse> adResponse) throws Exception {
                        // If isCallback is already set, the reply is dropped. Otherwise the
                        // timeout runnable is cancelled before any result is reported.
                        if (isCallback) {
                            return;
                        }
                        cancelTimeoutRunnable();
                        if (adResponse.getData() != null) {
                            AdResponse response = adResponse.getData();
                            // Only result "1" goes on to handleData. Any other result still
                            // records the bid with settlement type "1" and attaches the slot,
                            // wrapped in AdResponseWrapper, to error 210002 as its tag.
                            if ("1".equals(response.getResult())) {
                                handleData(response);
                            } else {
                                QMAdError error = AdErrorCode.getQMAdError(210002);
                                buildSlot(slot, response);
                                slot.getBid().setSettlementType("1");
                                error.setTag(new AdResponseWrapper(slot));
                                onLoadError(error);
                            }
                        } else {
                            // A reply without data is error 210005. A failed request, in the next
                            // consumer, is error 210003 and is likewise ignored once isCallback is
                            // set.
                            QMAdError error = AdErrorCode.getQMAdError(210005);
                            onLoadError(error);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isCallback) {
                            return;
                        }
                        onLoadError(AdErrorCode.getQMAdError(210003));
                    }
                });
    }

    public void handleData(AdResponse adResponse) {
        String accessMode = adResponse.getAccessMode();
        // buildSlot runs before branching, so both access modes see the bid on the slot. Any other
        // access mode is reported as a load error.
        buildSlot(slot, adResponse);
        // Access mode "1" hands the response to the subclass's buildDspResponse; "2" starts a
        // second load through QMAdxManager.
        if ("1".equals(accessMode)) {
            buildDspResponse(adResponse);
        } else if ("2".equals(accessMode)) {
            s2sRequest(adResponse);
        } else {
            onLoadError(AdErrorCode.getQMAdError(210002));
        }
    }

    /**
     * 发起S2S请求
     */
    public void s2sRequest(AdResponse adResponse) {
        // The clone keeps the S2S load's statid 3 event off this adapter's own slot, which stays
        // tagged 2.
        QMAdBaseSlot s2sSlot = slot.clone();
        s2sSlot.putEvent("statid", "3");
        QMAdxManager.loadS2S(s2sSlot, new QMTimeOutLoadListener<AdResponseWrapper>() {
            @Override
            public void request() {

            }

            @Override
            public void onAdLoadedFail(@NonNull QMAdError adError) {
                // Error code 100002 from the S2S load becomes 210004, and any other error,
                // including null, passes through unchanged.
                if (adError != null && adError.getErrorCode() == 100002) {
                    onLoadError(AdErrorCode.getQMAdError(210004));
                } else {
                    onLoadError(adError);
                }
            }

            @Override
            public void onLoadSuccess(@NonNull List<AdResponseWrapper> ad) {
                // Null wrappers and wrappers without an IQMAd are dropped, so a reply with none
                // left still reports success with an empty list. AdxAdsAdapter.this is needed
                // because the anonymous listener declares its own onLoadSuccess.
                List<IQMAd> result = new ArrayList<>();
                for (AdResponseWrapper wrapper : ad) {
                    if (wrapper != null && wrapper.getQMAd() != null) {
                        result.add(wrapper.getQMAd());
                    }
                }
                AdxAdsAdapter.this.onLoadSuccess(result);
            }

            @Override
            public void onTimeoutLoad(List<AdResponseWrapper> ad, QMAdError adError) {
                // A timed-out S2S load fails if it carries an error. Otherwise the wrappers that
                // did arrive are filtered the same way and reported as a success.
                if (adError != null) {
                    onLoadError(adError);
                } else {
                    List<IQMAd> result = new ArrayList<>();
                    for (AdResponseWrapper wrapper : ad) {
                        if (wrapper != null && wrapper.getQMAd() != null) {
                            result.add(wrapper.getQMAd());
                        }
                    }
                    AdxAdsAdapter.this.onLoadSuccess(result);
                }
            }
        });
    }

    /**
     * Called by handleData for access mode "1" after buildSlot has set the bid; implementations
     * turn the response into ads and report them through onLoadSuccess.
     */
    public abstract void buildDspResponse(AdResponse adResponse);

    @Override
    public void destroy() {
        super.destroy();
    }
}

/*
 * Requests bookshelf feed ads and passes only the first returned ad to the listener. doLoad builds
 * ads from the configs, creates one workflow for this loader on first use, gives it the new ads
 * and starts it. Results return through onWorkFlowSuccess and onWorkFlowError; a failure on
 * shelf-typed configs also reports a no-fill event and logs the error. The static bindShelfAd
 * attaches a returned ad to the caller's views with the binding for its source platform and
 * records exposure and click events. isSameAdConfig compares the first config's hash with the
 * stored one.
 */
package com.torlebex.qmad.adloader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.torlebex.qmad.base.BaseAd;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AdClickManager;
import unnamed.AdCreator;
import unnamed.AdDelegate;
import unnamed.AdEventRecorder;
import unnamed.AdInteractionListener;
import unnamed.AdLog;
import unnamed.AdError2;
import unnamed.SourceType;
import unnamed.AdStatistics;
import unnamed.AdWorkFlow;
import unnamed.AppContext;

/**
 * 书架信息流广告
 */
public class BookshelfAdLoader extends BaseAdLoader {
    public AdResponseWrapper adResponse;
    public AdDataConfig adConfig;

    public BookshelfAdLoader(Activity activity, ViewGroup adContainer) {
        super(activity, adContainer);
    }

    @Override
    public void onWorkFlowError(AdWorkFlow adWorkFlow, AdError2 kmBaseError) {
        // The base call notifies the listener first. The statistics below run only when the first
        // stored config has the type "shelf".
        super.onWorkFlowError(adWorkFlow, kmBaseError);
        if (adDataConfigs != null && adDataConfigs.size() > 0 && "shelf".equals(adDataConfigs.get(0).getType())) {
            AdStatistics.reportEvent("shelf_#_#_nofill");

            HashMap<String, String> params = new HashMap<>();
            params.put("class", getClass().getName());
            // When the error is null, only the class name is logged.
            if (kmBaseError != null) {
                params.put("error", kmBaseError.getCode() + " " + kmBaseError.getMessage());
            }
            AdLog.log("shelf", "req_ad_fail", params);
        }
    }

    @Override
    public void onWorkFlowSuccess(AdWorkFlow adWorkFlow, List<AdResponseWrapper> broadcastWeakRefList) {
        // Success needs both a listener and a non-empty list; otherwise the result is ignored and
        // the request is not marked successful. Only element 0 is delivered and any further ads
        // are dropped.
        if (adListener != null && broadcastWeakRefList != null && !broadcastWeakRefList.isEmpty()) {
            AdUtil.onRequestSuccess(adWorkFlow.getAdRequestId());
            adListener.onAdLoaded(broadcastWeakRefList.get(0));
        }
    }

    /**
     * The base onDestroy carries no lifecycle annotation, so this override is what makes
     * ON_DESTROY of the host run the cleanup.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void doLoad(Activity activity, List<AdDataConfig> adDataConfigs, ViewGroup adContainer) {
        // When no ad can be built, the method returns before logging or starting anything, and the
        // listener gets no callback at all.
        List<BaseAd> list = AdCreator.create(activity, adDataConfigs, adContainer);
        if (list == null || list.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("class", getClass().getName());
        AdLog.log("shelf", "req_ad", params);
        // The workflow is made once and reused on later loads, receiving the new ad list on each
        // call.
        if (adWorkFlow == null) {
            adWorkFlow = new AdWorkFlow("BookshelfAdLoader", this);
        }
        adWorkFlow.setAds(list);
        adWorkFlow.start();
    }

    /**
     * Picks the binding by the delegate's platform; responseWrapper and its delegate must be
     * non-null. A platform outside the five checked gets no binding and no events.
     */
    public static void bindShelfAd(final ViewGroup publisherView, List<View> clickView, final AdResponseWrapper responseWrapper) {
        final AdDelegate adDelegate = responseWrapper.getResponseAdDelegate();
        if (adDelegate.getPlatform() == SourceType.CSJ) {
            // For CSJ the click views are passed as both the click and creative lists, with an
            // empty third list. The display event is recorded at bind time, not from an exposure
            // callback.
            AdStatistics.bindCsjFeedAd((TTFeedAd) adDelegate.getData(), publisherView, clickView, clickView, Collections.<View>emptyList(), responseWrapper);
            AdEventRecorder.getInstance().record("广告展示", responseWrapper.getAdDataConfig(), adDelegate);
        } else if (adDelegate.getPlatform() == SourceType.BD) {
            // Baidu binding is posted to the main thread, so it may not have happened yet when
            // this method returns.
            AppContext.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Interaction type 1 puts the click views in the first list and null in the
                    // second; any other type swaps them. For example, type 2 binds the views as
                    // the second argument.
                    boolean downLoad = adDelegate.getInteractionType() == 1 ? true : false;
                    adDelegate.bindView(publisherView, downLoad ? clickView : null, downLoad ? null : clickView, new AdInteractionListener() {
                        @Override
                        public void onADExposed() {
                            AdStatistics.reportExpose(responseWrapper);
                            // The bidding report is sent only when the ad came with a server
                            // bidding response.
                            if (responseWrapper.getServerBiddingResponse() != null) {
                                responseWrapper.getServerBiddingResponse().sendBigDataReport("adexpose");
                            }
                            AdStatistics.notifyExpose(this, responseWrapper);
                            AdEventRecorder.getInstance().record("广告曝光", responseWrapper.getAdDataConfig(), adDelegate.getData());
                        }

                        @Override
                        public void onAdClick(View clickView) {
                            AdClickManager.getInstance().handleClick(responseWrapper);
                            AdStatistics.reportClick(responseWrapper);
                            if (responseWrapper.getServerBiddingResponse() != null) {
                                responseWrapper.getServerBiddingResponse().sendBigDataReport("adclick");
                            }
                            AdEventRecorder.getInstance().record("广告点击", responseWrapper.getAdDataConfig(), adDelegate.getData());
                            AdStatistics.notifyClick(this, responseWrapper);
                        }
                    });
                }
            });
        } else if (adDelegate.getPlatform() == SourceType.GDT) {
            // GDT binding needs the publisher view to be a NativeAdContainer and a non-null click
            // list; otherwise nothing is bound.
            if (publisherView instanceof NativeAdContainer && clickView != null) {
                AdStatistics.bindGdtAd(publisherView.getContext(), (NativeUnifiedADData) adDelegate.getData(), (NativeAdContainer) publisherView, clickView, responseWrapper);
            }
        } else if (adDelegate.getPlatform() == SourceType.KS || adDelegate.getPlatform() == SourceType.QM) {
            // KS and QM bind at once on the calling thread with the click views in the first slot.
            // Each event logs the placement id when a config exists, plus the ad's string form.
            responseWrapper.getResponseAdDelegate().bindView(publisherView, clickView, null, new AdInteractionListener() {
                @Override
                public void onADExposed() {
                    AdStatistics.reportExpose(responseWrapper);
                    AdEventRecorder.getInstance().record("广告曝光", responseWrapper.getAdDataConfig(), responseWrapper.getResponseAdDelegate().getData());
                    HashMap<String, String> params = new HashMap<>(2);
                    if (responseWrapper.getAdDataConfig() != null) {
                        params.put("onlyId", responseWrapper.getAdDataConfig().getPlacementId());
                    }
                    params.put("ad_material", responseWrapper.toString());
                    AdLog.log("shelf", "ad_expose", params);
                }

                @Override
                public void onAdClick(View clickView) {
                    AdStatistics.reportClick(responseWrapper);
                    AdClickManager.getInstance().handleClick(responseWrapper);
                    AdEventRecorder.getInstance().record("广告点击", responseWrapper.getAdDataConfig(), responseWrapper.getResponseAdDelegate().getData());
                    HashMap<String, String> params = new HashMap<>(2);
                    if (responseWrapper.getAdDataConfig() != null) {
                        params.put("onlyId", responseWrapper.getAdDataConfig().getPlacementId());
                    }
                    params.put("ad_material", responseWrapper.toString());
                    AdLog.log("shelf", "ad_click", params);
                }
            });

        }
    }

    /**
     * Compares only the first config's hash on each side, and any empty or missing hash gives
     * false. For example, "x" against "x" is true, while two empty lists are false even though
     * they match.
     */
    public boolean isSameAdConfig(List<AdDataConfig> adDataConfigs) {
        String md5 = "";
        if (adDataConfigs != null && adDataConfigs.size() > 0) {
            md5 = adDataConfigs.get(0).getMd5hash();
        }
        String preMd5 = "";
        if (this.adDataConfigs != null && this.adDataConfigs.size() > 0) {
            preMd5 = this.adDataConfigs.get(0).getMd5hash();
        }
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(preMd5)) {
            return false;
        }
        return preMd5.equals(md5);
    }

}

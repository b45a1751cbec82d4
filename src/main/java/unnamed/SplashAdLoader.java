/*
 * Loads splash ads for an activity by turning an AdEntity's flow configuration into grouped bid
 * parameters and running them through an AdBiddingWork. initAdEntity builds one AdParams list per
 * configuration group, giving each slot the cold-boot flag, a clamped display time and user and
 * carrier data, and then starts bidding. When bidding reports back, onLoadSuccess uses
 * shouldAcceptAds to decide whether the first result goes to the load listener. A rejected result
 * is reported with its competitive data, and every ad that was not handed over is destroyed.
 * Failures are forwarded unchanged to the same listener.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.binding.AdBiddingWork;
import com.torlebex.qmad.qmsdk.binding.AdParams;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.splash.adx.AdxCompetitiveResult;
import com.torlebex.qmad.qmsdk.util.DataTransform;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告加载器
 *
 */
public class SplashAdLoader extends BaseAdLoader {

    /**
     * Set from the constructor's fromBackToFront argument and copied into every slot in
     * initAdEntity.
     */
    public boolean coldBoot = false;

    public SplashAdLoader(Activity activity, boolean fromBackToFront) {
        super(activity);
        coldBoot = fromBackToFront;
        // The AdStrategyApplier is stored in the inherited responseProcessor field.
        this.responseProcessor = new AdStrategyApplier();
        if (AppContextHolder.DEBUG) {
            LogCat.d(LOG_TAG + "splashAD===> init splash ad loader");
        }
    }

    /**
     * Removes from data the entries that match the first ad's key via AdListUtil.removeAdsByKey,
     * then returns the negation of TextUtil.isNotEmpty on that key. The list must hold at least
     * one entry, because index 0 is read without a check.
     */
    @Override
    public boolean shouldAcceptAds(List<AdResponseWrapper> data) {
        String showAdKey = getAdKey(data.get(0));
        AdListUtil.removeAdsByKey(data, showAdKey);

        return !TextUtil.isNotEmpty(showAdKey);
    }

    @Override
    public void initAdEntity(AdEntity adEntity) {
        super.initAdEntity(adEntity);
        if (AppContextHolder.DEBUG) {
            LogCat.d(LOG_TAG + "splashAD===> load splash ad begin");
        }
        List<List<AdDataConfig>> configs = adEntity.getFlow().getList();
        // With no configuration groups nothing is bid, and no callback reaches the listener from
        // this method.
        if (configs == null || configs.isEmpty()) {
            if (AppContextHolder.DEBUG) {
                LogCat.d(LOG_TAG + "splashAD===> load splash ad config is null");
            }
            return;
        }

        // Falls back to 5000 ms when no policy is set, and any value outside 1000 to 5000 is reset
        // to 5000: 800 becomes 5000, 3000 stays 3000, 7000 becomes 5000.
        int adDisplayTime = 5000;
        if (adEntity.getPolicy() != null && adEntity.getPolicy().getAdUnitPolicy() != null) {
            adDisplayTime = adEntity.getPolicy().getAdUnitPolicy().getDisplayTime();
        }

        if (adDisplayTime < 1000 || adDisplayTime > 5000) {
            adDisplayTime = 5000;
        }

        // The outer list follows the order of the configuration groups and each inner list the
        // order of its group's configs, so AdBiddingWork receives the same nesting.
        List<List<AdParams>> allDcsList = new ArrayList<>();
        for (List<AdDataConfig> dcs : configs) {
            List<AdParams> keyList = new ArrayList<>();
            for (AdDataConfig adn : dcs) {

                // Each slot takes its timeout from its own config, while skip time, gender,
                // activation day and carrier are the same for every slot of one call.
                QMAdBaseSlot adSlot = DataTransform.buildQMAdSlot(adEntity, adn, null);
                adSlot.setColdBoot(coldBoot);
                adSlot.setAdSkipTime(adDisplayTime);
                adSlot.setGender(UserInfoManager.getInstance().getCurrentGender());
                adSlot.setUserActivateDay(AdManager.getInstance().getAdCommonConfig().getUserActivateDay());
                adSlot.setCarrier(AdManager.getInstance().getAdCommonConfig().getNetworkOperatorName());

                adSlot.setTimeout(adn.getTimeout());
                AdParams params = new AdParams(adn, adSlot);
                keyList.add(params);
            }
            allDcsList.add(keyList);
        }

        // The bidding work is created once and reused; later calls only replace its data through
        // updateData, together with the flow timeout.
        if (biddingWork == null) {
            biddingWork = new AdBiddingWork("SplashAdLoader", this);
        }
        adDataEntities = allDcsList;
        biddingWork.updateData(allDcsList, adEntity.getConfig().getFlowTimeOut());
        startBidding();
    }

    @Override
    public void onAdLoadedFail(QMAdError error) {
        super.onAdLoadedFail(error);
        if (AppContextHolder.DEBUG) {
            LogCat.d(LOG_TAG + "splashAD===> onAdLoadedFail " + error);
        }

        // The listener is read into a local once, so the null check and the call use the same
        // reference.
        QMAdLoadListener<AdResponseWrapper> listener = this.loadListener;
        if (listener != null) {
            listener.onAdLoadedFail(error);
        }
    }

    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> data) {
        if (AppContextHolder.DEBUG) {
            LogCat.d(LOG_TAG + "splashAD===> onLoadSuccess");
        }

        // When the ads are accepted, the listener gets the list with the winner at index 0.
        // Removing that entry afterwards keeps it out of the destroy loop below, so only the other
        // ads are destroyed. The listener holds the same list object, so it also sees this
        // removal.
        if (shouldAcceptAds(data)) {
            QMAdLoadListener<AdResponseWrapper> listener = this.loadListener;
            if (listener != null) {
                listener.onLoadSuccess(data);
            }
            data.remove(0);
        } else {
            // 广告加载失败上报
            AdEventStatistic.reportAdPollEvent("requestfail", data.get(0).getQmAdBaseSlot(),
                    String.valueOf(121001));

            // On rejection, a requestfail event with code 121001 is reported for the first slot
            // and the listener gets an empty list. After the floor-price report, every entry,
            // including the first, is destroyed.
            QMAdLoadListener<AdResponseWrapper> listener = this.loadListener;
            if (listener != null) {
                listener.onLoadSuccess(new ArrayList<AdResponseWrapper>());
            }

            filterByFloorPrice(data);
        }

        for (AdResponseWrapper adResponseWrapper : data) {
            if (adResponseWrapper.getQMAd() != null) {
                adResponseWrapper.getQMAd().destroy();
            }
        }
    }

    /**
     * Does nothing until initAdEntity has created the bidding work.
     */
    public final void startBidding() {
        AdBiddingWork work = this.biddingWork;
        if (work != null) {
            work.loadAd();
        }
    }

    public void filterByFloorPrice(List<AdResponseWrapper> data) {
        if (AppContextHolder.isDebugMode()) {
            LogCat.d(LOG_TAG + " splashAD===> sendAdxPriceCompetitiveResult 底价过滤 ");
        }

        if (data == null || data.isEmpty()) {
            if (AppContextHolder.DEBUG) {
                LogCat.d(LOG_TAG + " splashAD===>  底价过滤 data is null ");
            }
            return;
        }


        // The first entry is treated as the closed ad, and the result comes from the first entry
        // on the other side of the ADX split. For example, with [ADX, ADX, non-ADX] the third
        // entry's eCPM, bid price and partner code are used. If no entry differs, result stays
        // null and is still sent.
        AdResponseWrapper closedOne = data.get(0);
        AdxCompetitiveResult result = null;
        if (closedOne != null && closedOne.isADX()) {
            for (AdResponseWrapper another : data) {
                if (!another.isADX()) {
                    int ecpm = another.getECPM();
                    int bidPrice = another.getBiddingPrice();
                    int sdkType = another.getPartnerCode();
                    result = new AdxCompetitiveResult(ecpm, bidPrice, sdkType);
                    break;
                }
            }
        } else {
            for (AdResponseWrapper another : data) {
                if (another.isADX()) {
                    result = new AdxCompetitiveResult(another.getQMAd().getOriginAd());
                    break;
                }
            }
        }
        AdListUtil.sendCompetitiveResult(closedOne, result);
    }

    @Override
    public void destroy2() {
        super.destroy2();
    }

    public static final String LOG_TAG = "SplashAdLoader ";
}

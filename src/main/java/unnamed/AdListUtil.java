package unnamed;

import com.dalsavel.mobad.core.ssp.splash.SplashAD;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.splash.adx.AdxCompetitiveResult;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.List;

/**
 * What the ad loaders tell about a batch of loaded ads: the own ADX's splash hears how its bid
 * ended, and ads dropped (for a price under the position's floor, or by a strategy) are reported.
 */
public class AdListUtil {

    /**
     * The own ADX's loss reason when an ad is under the floor price.
     */
    private static final int LOSS_UNDER_FLOOR = 1;

    /**
     * Tells the own ADX's splash (when the ad is one) how the bid ended: the winner's price and
     * bid, the winner's network, and whether the ADX lost.
     */
    public static void sendCompetitiveResult(AdResponseWrapper wrapper, AdxCompetitiveResult result) {
        SplashAD splashAD = adxSplashOf(wrapper);
        if (splashAD == null || result == null) {
            return;
        }
        int lossReason = "1".equals(result.getResult()) ? 0 : LOSS_UNDER_FLOOR;
        splashAD.sendPriceCompetitiveResult(String.valueOf(result.getW1()), String.valueOf(result.getBid_w1()),
                String.valueOf(result.getW1_partner_code()), "CNY", lossReason);
    }

    /**
     * All the ads of a batch were under the floor price: each is reported with the floor, and the
     * own ADX hears it lost.
     */
    public static void reportFloorPriceFilter(List<AdResponseWrapper> list, String floorPrice) {
        reportFloorPriceFilterWithFlag(list, true, floorPrice);
    }

    /**
     * As {@link #reportFloorPriceFilter}; notifyAdx says whether the own ADX hears it lost.
     */
    public static void reportFloorPriceFilterWithFlag(List<AdResponseWrapper> list, boolean notifyAdx, String floorPrice) {
        if (list == null) {
            return;
        }
        for (AdResponseWrapper wrapper : list) {
            if (wrapper.getQmAdBaseSlot() != null) {
                wrapper.getQmAdBaseSlot().putEvent("floorprice", floorPrice);
                wrapper.getQmAdBaseSlot().putEvent("price", String.valueOf(wrapper.getECPM()));
                AdEventStatistic.reportAdPoll("floorpricefilter", wrapper.getQmAdBaseSlot());
            }
            SplashAD splashAD = adxSplashOf(wrapper);
            if (notifyAdx && splashAD != null) {
                splashAD.sendPriceCompetitiveResult(floorPrice, floorPrice, "", "CNY", LOSS_UNDER_FLOOR);
            }
        }
    }

    /**
     * A strategy turned the batch down (key: what turned it down; none when it passed): its ads
     * are reported with the key, let go and taken out of the list.
     */
    public static void removeAdsByKey(List<AdResponseWrapper> list, String key) {
        if (list == null || key == null || key.isEmpty()) {
            return;
        }
        for (AdResponseWrapper wrapper : list) {
            if (wrapper.getQmAdBaseSlot() != null) {
                wrapper.getQmAdBaseSlot().putEvent("strategykey", key);
                AdEventStatistic.reportAdPoll("strategyfilter", wrapper.getQmAdBaseSlot());
            }
            if (wrapper.getQMAd() != null) {
                wrapper.getQMAd().destroy();
            }
        }
        list.clear();
    }

    /**
     * A batch the reader's loaders took: as {@link #removeAdsByKey} with no key, nothing is
     * dropped.
     */
    public static void onAdsAccepted(List<AdResponseWrapper> list) {
        removeAdsByKey(list, null);
    }

    /**
     * A batch the reader's loaders turned down for key: as {@link #removeAdsByKey}.
     */
    public static void onAdsRejected(List<AdResponseWrapper> list, String key) {
        removeAdsByKey(list, key);
    }

    private static SplashAD adxSplashOf(AdResponseWrapper wrapper) {
        IQMAd ad = wrapper == null ? null : wrapper.getQMAd();
        Object origin = ad == null ? null : ad.getOriginAd();
        return origin instanceof SplashAD ? (SplashAD) origin : null;
    }
}

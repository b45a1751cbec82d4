/*
 * Picks the container view for a cached ad entity. Up-down paging mode always gets an
 * UpDownAdContainer. Otherwise an entity whose reward-interstitial check is true gets the
 * interstitial container, and every other ad gets the standard container.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmad.ui.AdContainerViewGroup;
import com.torlebex.qmad.ui.AdInterstitialContainerViewGroup;
import com.torlebex.qmad.ui.UpDownAdContainer;
import com.torlebex.qmad.utils.AdUtil;

/**
 * {@link AdContainerViewGroup}
 * {@link AdInterstitialContainerViewGroup}
 * {@link UpDownAdContainer} 工厂
 **/

public class AdContainerFactory {

    public static ViewGroup create(Activity activity, AdCacheViewEntity adCacheViewEntity) {
        if (AdUtil.isUpDownPageMode()) {
            return UpDownAdContainer.create(activity, adCacheViewEntity);

        } else {

            if (adCacheViewEntity.isBaiduRewardInterstitialAd()) {
                return AdInterstitialContainerViewGroup.createView(activity, adCacheViewEntity);
            }
            return AdContainerViewGroup.createContainer(activity, adCacheViewEntity);
        }
    }

}

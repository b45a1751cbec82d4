/*
 * Turns an ad configuration into bidding requests for the bookshelf and records request events.
 * initAdEntity groups one AdParams per configured slot for each flow group, sizes ADX slots to a
 * full-width strip, logs a "req_ad" event, then hands the groups to a bidding worker and starts
 * loading. Failures are logged as "req_ad_fail" with the error code and message. Successful
 * results pass through AdListUtil.shouldAcceptAds before the base class handles them.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.binding.AdBiddingWork;
import com.torlebex.qmad.qmsdk.binding.AdParams;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.DataTransform;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookshelfAdLoader extends BaseAdLoader {

    public BookshelfAdLoader(Activity activity) {
        super(activity);
    }

    @Override
    public void initAdEntity(AdEntity entity) {
        super.initAdEntity(entity);
        List<List<AdDataConfig>> flowList = entity.getFlow().getList();
        // With no flow groups, nothing is requested or logged; only the base class setup from
        // super.initAdEntity has run.
        if (flowList == null || flowList.isEmpty()) {
            return;
        }

        List<List<AdParams>> adDataEntityList = new ArrayList<>();
        List<AdParams> adParams;
        for (List<AdDataConfig> configList : flowList) {
            adParams = new ArrayList<>();
            for (AdDataConfig config : configList) {
                QMAdBaseSlot adSlot = DataTransform.buildQMAdSlot(entity, config, mActivity);
                // ADX slots are sized here: the width is the full screen width and the height is
                // the dp_64 dimension. They also get a timeout of 6000.
                if (adSlot.isADX()) {
                    int width = KMScreenUtil.getScreenWidth(mActivity);
                    int height = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_64);
                    adSlot.setWidth(width);
                    adSlot.setHeight(height);
                    adSlot.setTimeout(6000);
                }
                adParams.add(new AdParams(config, adSlot));
            }
            adDataEntityList.add(adParams);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("class", this.getClass().getName());
        AdTrackerUtil.logMapEvent("shelf", "req_ad", map);

        // The bidding worker is created on the first call and reused on later calls; updateData
        // replaces its groups each time before loadAd runs.
        if (mBiddingWork == null) {
            mBiddingWork = new AdBiddingWork("BookshelfAdLoader", this);
        }
        // The same grouped list is kept in mAdDataEntities and handed to the worker, together with
        // the flow timeout from the entity's config.
        mAdDataEntities = adDataEntityList;
        mBiddingWork.updateData(adDataEntityList, entity.getConfig().getFlowTimeOut());
        mBiddingWork.loadAd();
    }

    @Override
    public void onAdLoadedFail(@NonNull QMAdError errorInfo) {
        super.onAdLoadedFail(errorInfo);
        HashMap<String, String> map = new HashMap<>();
        map.put("class", this.getClass().getName());
        if (errorInfo != null) {
            map.put("error", errorInfo.getErrorCode() + " " + errorInfo.getErrorMessage());
        }
        AdTrackerUtil.logMapEvent("shelf", "req_ad_fail", map);
    }

    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> adResponseWrappers) {
        // shouldAcceptAds runs on the list before the base class sees it.
        AdListUtil.shouldAcceptAds(adResponseWrappers);
        super.onLoadSuccess(adResponseWrappers);
    }
}

/*
 * Binds a banner widget to one banner entity. A null banner list becomes empty, and the URL
 * callback and the click callback read that same list by position. An out-of-range or null entry
 * yields an empty URL or an ignored tap. A tap records one click event and then opens the banner's
 * link through the home service.
 */
package com.torlebex.qmuser.view;

import com.torlebex.qmuser.model.entity.ADBannerEntity;
import com.torlebex.qmuser.model.entity.BannerEntity;
import com.torlebex.qmuser.widget.KMAdDefaultBanner;
import com.torlebex.qmuser.widget.KMRecyclerViewBanner;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager2;
import unnamed.StatisticsEventTracker;

/**
 * Fills the mine tab's banner with its banners: their pictures, and on a tap the banner's link
 * and its click event (the banner's stat code, else the row's "_click" event).
 */
public class ADMineBannerViewManager {

    public static void initADBanner(final KMAdDefaultBanner banner, final ADBannerEntity entity) {
        if (banner == null || entity == null) {
            return;
        }
        // This one list reference is captured by both callbacks and handed to setRvBannerData, so
        // all three read the same banners.
        final List<BannerEntity> banners = entity.getBanners() == null ? new ArrayList<BannerEntity>() : entity.getBanners();
        banner.setOnSwitchRvBannerListener(new KMRecyclerViewBanner.BannerUrlProvider() {
            @Override
            public String getPostionUrl(int position) {
                return position < banners.size() && banners.get(position) != null ? banners.get(position).getImage_url() : "";
            }
        });
        banner.setOnRvBannerClickListener(new KMRecyclerViewBanner.OnBannerClickListener() {
            @Override
            public void onClick(int position) {
                if (position >= banners.size() || banners.get(position) == null) {
                    return;
                }
                BannerEntity item = banners.get(position);
                // The item's own stat code wins, and the row's code with "_click" is the fallback;
                // with neither, nothing is tracked.
                if (TextUtil.isNotEmpty(item.getStat_code())) {
                    StatisticsEventTracker.trackClick(item.getStat_code());
                } else if (TextUtil.isNotEmpty(entity.getStatCode())) {
                    StatisticsEventTracker.trackClick(entity.getStatCode() + "_click");
                }
                // The click is tracked even when there is no link to open.
                if (TextUtil.isNotEmpty(item.getLink_url())) {
                    AdManager2.getHomeService().handUri(banner.getContext(), item.getLink_url());
                }
            }
        });
        banner.setRvBannerData(banners);
    }
}

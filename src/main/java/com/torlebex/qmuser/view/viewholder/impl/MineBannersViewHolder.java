/*
 * Binds the banner row of the personal center list. The constructor finds the banner container and
 * banner widget and, on tablets, resizes the banner. bindView then shows or hides the row based on
 * the entity's banner list, and hands the page's swipe-refresh layout to the banner.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.ADBannerEntity;
import com.torlebex.qmuser.model.entity.BannerEntity;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.view.ADMineBannerViewManager;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmuser.widget.KMAdDefaultBanner;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

/**
 * 个人中心横幅
 */
public class MineBannersViewHolder extends MineBaseViewHolder {

    public LinearLayout mineBannerLayout;
    public KMAdDefaultBanner mineBanner;

    /**
     * Refresh layout of the surrounding page, kept so that each bind can pass it to the banner
     * widget.
     */
    private BaseSwipeRefreshLayoutV2 swipeRefreshLayout;

    public MineBannersViewHolder(@NonNull View itemView, BaseSwipeRefreshLayoutV2 swipeRefreshLayout) {
        super(itemView);

        mineBannerLayout = itemView.findViewById(R.id.layout_banner);
        mineBanner = itemView.findViewById(R.id.mine_banner);

        // The tablet check and the window width come from the activity AppManager reports as
        // current, not from itemView's own context.
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (KMScreenUtil.isPad(activity)) {
            int windowWidth = KMScreenUtil.getPhoneWindowWidthPx(activity);
            // The banner height is one fifth of the window width; for example, a 1000 px wide
            // window gives a 200 px tall banner.
            mineBanner.getLayoutParams().height = windowWidth / 5;
            // Changing the layout params alone does not re-measure the view; requestLayout makes
            // the new height take effect.
            mineBanner.requestLayout();
        }

        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void bindView(MineMapEntity entity, Context context, int position, RedPointResponse redPointResponse) {
        // A null banner list and an empty one are treated the same way: the whole container is
        // collapsed with GONE so it takes no space.
        if (entity.getBanners() == null || entity.getBanners().size() < 1) {
            mineBannerLayout.setVisibility(View.GONE);
        } else {
            mineBannerLayout.setVisibility(View.VISIBLE);

            List<BannerEntity> banners = entity.getBanners();
            // Without a show type, the container becomes visible but the banner keeps whatever
            // data it had from an earlier bind.
            if (entity.getBanners_show_type() != null) {
                ADBannerEntity adBannerEntity = new ADBannerEntity(entity.getBanners_show_type(), banners, "my_banner", "");
                ADMineBannerViewManager.initADBanner(mineBanner, adBannerEntity);
            }
        }

        // Runs on every bind, including when the row is hidden.
        mineBanner.setMineFragmentSwipeLayout(swipeRefreshLayout);
    }

}

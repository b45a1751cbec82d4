/*
 * Binds the discovers row. The constructor stores the page's refresh layout and finds the
 * discovers widget. Each bind passes the entity's discover list and that refresh layout to the
 * widget.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmuser.widget.KMDiscoversBanner;

/**
 * Discovers
 *
 */
public class MineDiscoversViewHolder extends MineBaseViewHolder {

    public KMDiscoversBanner mineDiscovers;
    private BaseSwipeRefreshLayoutV2 swipeRefreshLayout;

    public MineDiscoversViewHolder(@NonNull View itemView, BaseSwipeRefreshLayoutV2 swipeRefreshLayout) {
        super(itemView);
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Uses the same R.id.mine_banner id as the banners row, so this holder's item layout must
        // give that id to a KMDiscoversBanner.
        mineDiscovers = itemView.findViewById(R.id.mine_banner);
    }

    @Override
    public void bindView(MineMapEntity entity, Context context, int position, RedPointResponse redPointResponse) {
        mineDiscovers.setDiscoverBannerData(entity.getDiscovers());
        // Set again on every bind rather than once in the constructor.
        mineDiscovers.setMineFragmentSwipeLayout(swipeRefreshLayout);
    }

}

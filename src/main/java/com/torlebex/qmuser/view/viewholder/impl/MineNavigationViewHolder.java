/*
 * Binds the navigation row. The constructor stores the page's refresh layout and finds the
 * navigation view. Each bind hands the entity's function panel list and that refresh layout to the
 * view.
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
import com.torlebex.qmuser.widget.KMNavigationView;

/**
 * 个人中心导航
 *
 */
public class MineNavigationViewHolder extends MineBaseViewHolder {

    public KMNavigationView mineNavigation;
    private BaseSwipeRefreshLayoutV2 swipeRefreshLayout;

    public MineNavigationViewHolder(@NonNull View itemView, BaseSwipeRefreshLayoutV2 swipeRefreshLayout) {
        super(itemView);
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Looked up once per holder; later binds reuse this reference.
        mineNavigation = itemView.findViewById(R.id.navigation_view_v2);
    }

    @Override
    public void bindView(MineMapEntity entity, Context context, int position, RedPointResponse redPointResponse) {
        // The function panel list is passed to the widget as it is.
        mineNavigation.setNavigationData(entity.getFuncPanelList());
        mineNavigation.setMineFragmentSwipeLayout(swipeRefreshLayout);
    }

}

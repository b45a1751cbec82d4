/*
 * Binds a four-item grid panel. bind fills the grid from the entity's function view entries and
 * routes a tapped item to the adapter's callback along with the matching user entrance. Nothing is
 * bound unless the function panel list is non-empty and the function view and user entrance lists
 * each hold exactly three entries.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.UserEntrances;
import com.torlebex.qmuser.ui.widget.MineFunctionView;
import com.torlebex.qmuser.view.GridFourItemView;
import com.torlebex.qmuser.view.adapter.MineRecyclerAdapter;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickGuard;

/**
 * 个人首页其他功能面板
 *
 */
public class MineOtherViewHolder extends MineBaseViewHolder {

    private final GridFourItemView rootView;
    private MineRecyclerAdapter.MineCallBackListener listener;

    public MineOtherViewHolder(View view, MineRecyclerAdapter.MineCallBackListener listener) {
        super(view);
        // The item view must itself be a GridFourItemView; any other view makes this cast throw
        // ClassCastException.
        this.rootView = (GridFourItemView) view;
        this.listener = listener;
    }

    @Override
    public void bindView(final MineMapEntity entity, Context context, final int position, RedPointResponse redPointResponse) {
        // Each early return leaves the grid content and click listener from an earlier bind in
        // place.
        if (TextUtil.isEmpty(entity.getFuncPanelList()) || entity.getFuncViewEntities().size() != 3) {
            return;
        }
        if (TextUtil.isEmpty(entity.getFuncViewEntities()) || entity.getFuncViewEntities().size() != 3) {
            return;
        }
        if (TextUtil.isEmpty(entity.getUserEntrances()) || entity.getUserEntrances().size() != 3) {
            return;
        }
        rootView.updateGridInfo(entity.getFuncViewEntities());
        // A new listener replaces the old one on each bind, capturing this bind's entity and
        // position.
        rootView.setOnSingleItemClickListener(new GridFourItemView.SingleItemClickListener() {
            @Override
            public void onSingleItemClick(MineFunctionView v, int index) {
                // Taps that ClickGuard reports as too fast are dropped.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Taps past the end of the entrance list are ignored; for example, index 3 with
                // three entrances does nothing.
                if (index < entity.getUserEntrances().size()) {
                    // The entry is cast to UserEntrances and passed on with the position captured
                    // at bind time.
                    listener.onItemClick(v, (UserEntrances) entity.getUserEntrances().get(index), position);
                }
            }
        });
    }
}

/*
 * Shows the header of the bottom menu section. The constructor finds the title view, and every
 * bind sets the same fixed string resource, ignoring the entity, position and red-point data.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;

/**
 * 个人首页底部菜单
 *
 */
public class MineBottomHeadViewHolder extends MineBaseViewHolder {

    /**
     * Resolved once in the constructor and reused across binds.
     */
    private TextView titleView;

    public MineBottomHeadViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindView(MineMapEntity entity, Context context, int position, RedPointResponse redPointResponse) {
        titleView.setText(R.string.mine_bottom_menu_title);
    }

}

package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;

/**
 * A row of the mine tab that shows no data: a gap between groups, or the slogan at the bottom.
 */
public class MineDivideViewHolder extends MineBaseViewHolder {

    public MineDivideViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MineMapEntity entity, Context context, int position, RedPointResponse redPointResponse) {
    }
}

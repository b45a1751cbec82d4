package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;

/**
 * The background row under the mine tab's bottom menu; it shows no data.
 */
public class MineBottomViewHolder extends MineBaseViewHolder {

    public MineBottomViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MineMapEntity entity, Context context, int position, RedPointResponse redPointResponse) {
    }
}

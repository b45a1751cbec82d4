package com.torlebex.qmuser.view.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.viewmodel.MineViewModel;

/**
 * A row of the mine tab's list. The adapter binds it with the tab's view model; a row draws
 * itself from its entity and the red points in {@link #bindView(MineMapEntity, Context, int,
 * RedPointResponse)}.
 */
public abstract class MineBaseViewHolder extends RecyclerView.ViewHolder {

    public final Context context;
    public MineViewModel viewModel;

    public MineBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void bindView(MineMapEntity entity, int position, RedPointResponse redPointResponse, MineViewModel viewModel) {
        this.viewModel = viewModel;
        bindView(entity, context, position, redPointResponse);
    }

    public abstract void bindView(MineMapEntity entity, Context context, int position, RedPointResponse redPointResponse);

    /**
     * Shows or hides the child with the id; nothing happens when the row has none.
     */
    public void setVisible(int viewId, boolean visible) {
        View view = itemView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

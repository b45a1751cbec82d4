/*
 * Binds the task center row: shows the entry's title when it has one, and opens the task center
 * page on a tap, ignoring fast repeat taps.
 */
package com.torlebex.qmuser.tasklist.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickUtil;
import unnamed.PageRouter;

/**
 * The task center entry at the end of the task list: a tap opens the task center.
 */
public class GoTaskCenterViewHolder extends TaskListBaseViewHolder {
    private final TextView titleView;

    public GoTaskCenterViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_go_task_center);
    }

    @Override
    public void bind(TaskMapEntity mapEntity, final Context context, int position) {
        // With no task center or an empty title, the label keeps its current text.
        if (mapEntity.getTaskCenter() != null && TextUtil.isNotEmpty(mapEntity.getTaskCenter().getTitle())) {
            titleView.setText(mapEntity.getTaskCenter().getTitle());
        }
        // Set on each bind, replacing the listener from any earlier bind of this holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                PageRouter.startTaskCenterActivity(context, "", false);
            }
        });
    }
}

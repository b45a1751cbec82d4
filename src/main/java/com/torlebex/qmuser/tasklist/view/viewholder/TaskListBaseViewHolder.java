package com.torlebex.qmuser.tasklist.view.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;

/**
 * A row of the task list; bind shows the row's entity.
 */
public abstract class TaskListBaseViewHolder extends RecyclerView.ViewHolder {

    public TaskListBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(TaskMapEntity mapEntity, Context context, int position);
}

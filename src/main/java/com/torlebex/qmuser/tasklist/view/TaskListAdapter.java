/*
 * Shows TaskMapEntity rows, picking a view holder from each entity's view type. Each bound row's
 * key is recorded with its position, so updateItems can replace single rows in place. setData must
 * be called first: it sets items and creates keyIndexMap, which onBindViewHolder and updateItems
 * both use. Only time-task rows receive the Listener for clicks.
 */
package com.torlebex.qmuser.tasklist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;
import com.torlebex.qmuser.tasklist.view.viewholder.GoTaskCenterViewHolder;
import com.torlebex.qmuser.tasklist.view.viewholder.TaskListBaseViewHolder;
import com.torlebex.qmuser.tasklist.view.viewholder.TimeTaskViewHolder;
import com.torlebex.qmuser.tasklist.view.viewholder.UserCoinViewHolder;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListBaseViewHolder> {

    /**
     * The list passed to setData itself; updateItems writes into it.
     */
    public List<TaskMapEntity> items;
    public Listener listener;
    /**
     * Filled only as rows are bound, so it holds keys of rows shown so far. setData replaces it.
     */
    public HashMap<String, Integer> keyIndexMap;

    public TaskListAdapter(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TaskListBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TaskListBaseViewHolder viewHolder;
        // Types 1, 2 and 3 have real layouts. Any other type gets an empty View whose bind does
        // nothing.
        switch (viewType) {
            case 2:
               return new GoTaskCenterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.go_task_center_item, parent, false));
            case 3:
                return new UserCoinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_coin_item, parent, false));
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_read_task_item, parent, false);
                return new TimeTaskViewHolder(view, listener);
            default:
                viewHolder = new TaskListBaseViewHolder(new View(parent.getContext())) {
                    @Override
                    public void bind(TaskMapEntity mapEntity, Context context, int position) {

                    }
                };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskListBaseViewHolder holder, int position) {
        holder.bind(items.get(position), holder.itemView.getContext(), position);
        // Recorded after binding; null entities are not indexed.
        TaskMapEntity mapEntity = items.get(position);
        if (mapEntity != null) {
            keyIndexMap.put(mapEntity.getKey(), position);
        }
    }

    /**
     * If key "a" was bound at position 4, an entity keyed "a" replaces items[4] and only row 4 is
     * rebound. Keys not yet bound are skipped.
     */
    public void updateItems(@NonNull ArrayList<TaskMapEntity> mapEntities) {
        for (TaskMapEntity e : mapEntities) {
            Integer index = keyIndexMap.get(e.getKey());
            if (index != null) {
                items.set(index, e);
                notifyItemChanged(index);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts 0 when items is null or empty.
        return TextUtil.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public void setData(@NonNull List<TaskMapEntity> mapEntities) {
        // Stale key positions from the previous list are discarded.
        keyIndexMap = new HashMap<>(HashMapUtils.getCapacity(mapEntities.size()));
        this.items = mapEntities;
        notifyDataSetChanged();
    }

    /**
     * Click callbacks passed to time-task rows; each trace event may be empty.
     */
    public interface Listener {
        void onTaskClick(TaskMapEntity.TaskItem taskItem, String traceEvent);
        void onLoginClick(String traceEvent);
        void onRewardClick(TaskMapEntity.TaskItem taskItem, String traceEvent, String rewardName, String rewardAmount);
        void onLinkClick(String link, boolean isRead);
    }
}

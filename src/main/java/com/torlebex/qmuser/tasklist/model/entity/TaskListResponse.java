package com.torlebex.qmuser.tasklist.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The task list of the day: the user's coins, the tasks and the task center entry. Its rows for
 * the list (getMapEntities) are made once: the coins first, then the tasks, then the entry.
 */
public class TaskListResponse implements INetEntity {
    private String coin;
    private String today_coin;
    private List<TaskMapEntity.TaskItem> list;
    private TaskCenter task_center;
    private transient List<TaskMapEntity> mapEntities;

    public String getCoin() {
        return coin;
    }

    public String getToday_coin() {
        return today_coin;
    }

    public List<TaskMapEntity.TaskItem> getList() {
        return list;
    }

    public TaskCenter getTask_center() {
        return task_center;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public List<TaskMapEntity> getMapEntities() {
        if (mapEntities == null) {
            mapEntities = new ArrayList<>();
            mapEntities.add(TaskMapEntity.ofUserCoin(coin, today_coin));
            if (list != null) {
                for (TaskMapEntity.TaskItem item : list) {
                    mapEntities.add(TaskMapEntity.ofTask(item));
                }
            }
            if (task_center != null) {
                mapEntities.add(TaskMapEntity.ofTaskCenter(task_center));
            }
        }
        return mapEntities;
    }

    /**
     * The first finished task that claims itself; null when there is none.
     */
    public TaskMapEntity.TaskItem getAutoRewardTaskItem() {
        if (list != null) {
            for (TaskMapEntity.TaskItem item : list) {
                if (item.isAutoReward()) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class TaskCenter implements INetEntity {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}

package com.torlebex.qmuser.tasklist.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The coins a claimed task paid: the amount, the user's coins after it and, for a listening task,
 * the coins a reward video would add (video_coin). The view model adds the task it was for.
 */
public class TaskRewardResponse implements INetEntity {
    private String task_id;
    private String coin;
    private String total_coin;
    private String today_coin;
    private String video_coin;
    private transient TaskMapEntity.TaskItem taskItem;

    public String getTask_id() {
        return task_id;
    }

    public String getCoin() {
        return coin;
    }

    public String getTotal_coin() {
        return total_coin;
    }

    public String getToday_coin() {
        return today_coin;
    }

    public String getVideo_coin() {
        return video_coin;
    }

    public TaskMapEntity.TaskItem getTaskItem() {
        return taskItem;
    }

    public void setTaskItem(TaskMapEntity.TaskItem taskItem) {
        this.taskItem = taskItem;
    }
}

package com.torlebex.qmuser.tasklist.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One row of the task list: a timed or video task (view type 1), the task center entry (2) or the
 * user's coins (3). The key names the row, so a row can be replaced alone.
 */
public class TaskMapEntity {
    public static final int TYPE_TASK = 1;
    public static final int TYPE_TASK_CENTER = 2;
    public static final int TYPE_USER_COIN = 3;

    private final String key;
    private final int viewType;
    private TaskItem taskItem;
    private TaskListResponse.TaskCenter taskCenter;
    private String coin;
    private String todayCoin;

    public TaskMapEntity(String key, int viewType) {
        this.key = key;
        this.viewType = viewType;
    }

    public static TaskMapEntity ofTask(TaskItem item) {
        TaskMapEntity entity = new TaskMapEntity("task_" + item.getId(), TYPE_TASK);
        entity.taskItem = item;
        return entity;
    }

    public static TaskMapEntity ofTaskCenter(TaskListResponse.TaskCenter taskCenter) {
        TaskMapEntity entity = new TaskMapEntity("task_center", TYPE_TASK_CENTER);
        entity.taskCenter = taskCenter;
        return entity;
    }

    public static TaskMapEntity ofUserCoin(String coin, String todayCoin) {
        TaskMapEntity entity = new TaskMapEntity("user_coin", TYPE_USER_COIN);
        entity.coin = coin;
        entity.todayCoin = todayCoin;
        return entity;
    }

    public String getKey() {
        return key;
    }

    public int getViewType() {
        return viewType;
    }

    public TaskItem getTaskItem() {
        return taskItem;
    }

    public TaskListResponse.TaskCenter getTaskCenter() {
        return taskCenter;
    }

    public String getCoin() {
        return coin;
    }

    public String getTodayCoin() {
        return todayCoin;
    }

    /**
     * A task of the day: read or listen for some minutes, or watch a video, for coins. Status "0"
     * is not done yet, "1" done and waiting to be claimed, "2" claimed.
     */
    public static class TaskItem implements INetEntity {
        private String id;
        private String type;
        private String title;
        private String desc;
        private String coin;
        private String video_coin;
        private String status;
        private int progress;
        private int target;
        private String link;
        private String auto_reward;
        private boolean videoClaimed;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getCoin() {
            return coin;
        }

        public String getVideo_coin() {
            return video_coin;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public int getTarget() {
            return target;
        }

        public String getLink() {
            return link;
        }

        public boolean isVideo() {
            return "video".equals(type);
        }

        public boolean isListen() {
            return "listen".equals(type);
        }

        public boolean isRead() {
            return "read".equals(type);
        }

        public boolean isFinished() {
            return "1".equals(status);
        }

        public boolean isClaimed() {
            return "2".equals(status);
        }

        /**
         * A finished task that claims its coins as soon as the list shows it.
         */
        public boolean isAutoReward() {
            return isFinished() && "1".equals(auto_reward);
        }

        /**
         * A claimed listening task may pay video_coin more for a reward video, once.
         */
        public boolean hasVideoReward() {
            return isListen() && isClaimed() && !videoClaimed && video_coin != null && !"0".equals(video_coin)
                    && !video_coin.isEmpty();
        }

        public void setVideoClaimed(boolean videoClaimed) {
            this.videoClaimed = videoClaimed;
        }
    }
}

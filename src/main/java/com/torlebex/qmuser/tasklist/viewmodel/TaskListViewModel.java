package com.torlebex.qmuser.tasklist.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.tasklist.model.TaskListModel;
import com.torlebex.qmuser.tasklist.model.entity.TaskListResponse;
import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;
import com.torlebex.qmuser.tasklist.model.entity.TaskRewardResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;

import unnamed.SimpleObserver;

/**
 * Loads the day's task list and claims the coins of finished tasks. Load failures go out as the
 * list's load status: 3 an empty list, 4 no network, 6 a refused request. A claimed task comes
 * back as changed rows (the task and the coins), then as a reward: with coins for a reward video
 * still to win (a listening task) as a video reward, else as a task reward.
 */
public class TaskListViewModel extends KMBaseViewModel {
    private final MutableLiveData<TaskListResponse> taskListLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> loadStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<TaskMapEntity>> taskItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<TaskRewardResponse> videoRewardLiveData = new MutableLiveData<>();
    private final MutableLiveData<TaskRewardResponse> taskRewardLiveData = new MutableLiveData<>();
    private final TaskListModel model = new TaskListModel();

    public TaskListViewModel() {
        addModel(model);
    }

    public MutableLiveData<TaskListResponse> taskListLiveData() {
        return taskListLiveData;
    }

    public MutableLiveData<Integer> loadStatusLiveData() {
        return loadStatusLiveData;
    }

    public MutableLiveData<ArrayList<TaskMapEntity>> taskItemsLiveData() {
        return taskItemsLiveData;
    }

    public MutableLiveData<TaskRewardResponse> videoRewardLiveData() {
        return videoRewardLiveData;
    }

    public MutableLiveData<TaskRewardResponse> taskRewardLiveData() {
        return taskRewardLiveData;
    }

    public void fetchTasks(String fromSource) {
        model.getTaskList(fromSource).subscribe(new SimpleObserver<BaseGenericResponse<TaskListResponse>>() {
            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<TaskListResponse> response) {
                if (response == null || response.getData() == null || response.getData().isEmpty()) {
                    loadStatusLiveData.postValue(3);
                    return;
                }
                taskListLiveData.postValue(response.getData());
            }

            @Override
            public void onNetError(@NonNull Throwable e) {
                loadStatusLiveData.postValue(4);
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                loadStatusLiveData.postValue(6);
            }
        });
    }

    /**
     * The day changed: the new day's tasks.
     */
    public void reloadTasks(String fromSource) {
        fetchTasks(fromSource);
    }

    /**
     * Claims the task's coins; a refusal shows as the server's message and leaves the rows.
     */
    public void claimAutoReward(final TaskMapEntity.TaskItem taskItem) {
        if (taskItem == null) {
            return;
        }
        model.claimReward(taskItem.getId()).subscribe(new SimpleObserver<BaseGenericResponse<TaskRewardResponse>>() {
            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<TaskRewardResponse> response) {
                TaskRewardResponse reward = response == null ? null : response.getData();
                if (reward == null) {
                    return;
                }
                taskItem.setStatus("2");
                reward.setTaskItem(taskItem);
                ArrayList<TaskMapEntity> changed = new ArrayList<>(2);
                changed.add(TaskMapEntity.ofTask(taskItem));
                changed.add(TaskMapEntity.ofUserCoin(reward.getTotal_coin(), reward.getToday_coin()));
                taskItemsLiveData.postValue(changed);
                if (taskItem.isListen() && TextUtil.isNotEmpty(reward.getVideo_coin()) && !"0".equals(reward.getVideo_coin())) {
                    videoRewardLiveData.postValue(reward);
                } else {
                    taskRewardLiveData.postValue(reward);
                }
            }
        });
    }

    /**
     * The reward video of the task was watched: a video task is claimed, a listening task has
     * its video coins.
     */
    public void markRewardClaimed(TaskMapEntity.TaskItem taskItem) {
        if (taskItem == null) {
            return;
        }
        if (taskItem.isVideo()) {
            taskItem.setStatus("2");
        } else {
            taskItem.setVideoClaimed(true);
        }
        ArrayList<TaskMapEntity> changed = new ArrayList<>(1);
        changed.add(TaskMapEntity.ofTask(taskItem));
        taskItemsLiveData.postValue(changed);
    }
}

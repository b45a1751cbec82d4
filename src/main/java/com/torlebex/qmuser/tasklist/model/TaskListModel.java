/*
 * Wraps the two task list calls of TaskListApi and composes each with the shared default
 * transformer. The API instance is taken from the model manager once, when the model is built.
 */
package com.torlebex.qmuser.tasklist.model;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.tasklist.model.api.TaskListApi;
import com.torlebex.qmuser.tasklist.model.entity.TaskListResponse;
import com.torlebex.qmuser.tasklist.model.entity.TaskRewardResponse;

import io.reactivex.Observable;

import unnamed.BaseModel;
import unnamed.FormRequestBody;
import unnamed.RxTransformers;

/**
 * The task list's requests through TaskListApi; results come back on the main thread, and a
 * refusal as an error.
 */
public class TaskListModel extends BaseModel {
    private final TaskListApi api = mModelManager.getApi(TaskListApi.class);

    public Observable<BaseGenericResponse<TaskListResponse>> getTaskList(String from) {
        // Retrofit leaves out a null query parameter, so a null source is sent as an empty from
        // instead.
        return api.getTaskList(from == null ? "" : from)
                .compose(RxTransformers.<BaseGenericResponse<TaskListResponse>>defaultTransformer());
    }

    public Observable<BaseGenericResponse<TaskRewardResponse>> claimReward(String taskId) {
        FormRequestBody body = new FormRequestBody();
        // A null id is sent as an empty task_id form field.
        body.put("task_id", taskId == null ? "" : taskId);
        return api.claimReward(body).compose(RxTransformers.<BaseGenericResponse<TaskRewardResponse>>defaultTransformer());
    }
}

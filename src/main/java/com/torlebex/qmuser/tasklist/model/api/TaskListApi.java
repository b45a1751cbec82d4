/*
 * Declares the task list's Retrofit endpoints: a GET of the list with the source as a query
 * parameter, and a POST of a form body that claims a task's reward.
 */
package com.torlebex.qmuser.tasklist.model.api;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.tasklist.model.entity.TaskListResponse;
import com.torlebex.qmuser.tasklist.model.entity.TaskRewardResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import unnamed.FormRequestBody;

/**
 * The task list's requests: the day's tasks, and the coins of a task that was done.
 */
public interface TaskListApi {

    /**
     * no-store asks HTTP caches not to keep the list, so each load goes to the server.
     */
    @GET("/api/v1/task/list")
    @Headers({"Cache-Control: no-store", "KM_BASE_URL:main"})
    Observable<BaseGenericResponse<TaskListResponse>> getTaskList(@Query("from") String from);

    @POST("/api/v1/task/reward")
    @Headers("KM_BASE_URL:main")
    Observable<BaseGenericResponse<TaskRewardResponse>> claimReward(@Body FormRequestBody body);
}

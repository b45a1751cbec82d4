/*
 * Declares the help and feedback requests as a Retrofit interface whose calls return RxJava
 * Observables. Each method carries the same KM_BASE_URL header. A request is made when its
 * Observable is subscribed, not when the method is called.
 */
package com.torlebex.qmuser.feedback.model;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;
import com.torlebex.qmuser.feedback.model.response.FeedbackResponse;
import com.torlebex.qmuser.feedback.model.response.IssueListResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import unnamed.FormRequestBody;

/**
 * 帮助与反馈的接口：常见问题、提交反馈、我的反馈列表与详情、对智能回复的确认
 */
public interface FeedbackApi {

    @GET("/api/v1/feedback/issues")
    @Headers("KM_BASE_URL:main")
    Observable<IssueListResponse> getIssueList();

    /**
     * 提交反馈：文字字段与图片都以表单分段上传
     */
    @Multipart
    @POST("/api/v1/feedback/save")
    @Headers("KM_BASE_URL:main")
    Observable<FeedbackResponse> commitFeedback(@Part List<MultipartBody.Part> parts);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null nextId sends no next_id
     * at all.
     */
    @GET("/api/v1/feedback/list")
    @Headers("KM_BASE_URL:main")
    Observable<FeedbackListResponse> getFeedbackList(@Query("next_id") String nextId);

    /**
     * Takes the id of one feedback entry; FeedbackInfoPreLoader passes it here through
     * FeedbackModel.
     */
    @GET("/api/v1/feedback/info")
    @Headers("KM_BASE_URL:main")
    Observable<FeedbackInfoResponse> getFeedbackInfo(@Query("id") String id);

    /**
     * 用户对智能回复的确认：id 与 is_solve（"1" 已解决，"2" 未解决）
     */
    @POST("/api/v1/feedback/solve")
    @Headers("KM_BASE_URL:main")
    Observable<BaseResponse> postSmartFeedback(@Body FormRequestBody body);
}

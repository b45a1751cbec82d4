/*
 * Declares the user module's Retrofit endpoints as RxJava Observables. They cover login and
 * captcha, binding, profile edits, follows, messages, teen mode, book rewards, VIP and single-book
 * purchases, and account cancellation. Most POSTs send one FormRequestBody as @Body. The
 * exceptions are updateAvatar, which sends a multipart part, uploadDeviceApps, which sends a
 * single form-url-encoded field, and the cancellation calls, which send a HashMap as query
 * parameters. Every method sets a KM_BASE_URL header to "main", "cm" or "gw". Some responses are
 * wrapped in BaseGenericResponse and others are returned as their own type, so callers unwrap each
 * one differently. loadMyCenterData sends Cache-Control: no-store, which forbids HTTP caches from
 * storing its reply.
 */
package com.torlebex.qmuser.model.net;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.bookreward.model.entity.RewardInfoEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardRankEntity;
import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookNoAdEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPaySuccessEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPrePayEntity;
import com.torlebex.qmuser.model.entity.AvatarSaveResultBean;
import com.torlebex.qmuser.model.entity.AvatarsListEntity;
import com.torlebex.qmuser.model.entity.FriendResponse;
import com.torlebex.qmuser.model.entity.MsgNoticeSystemListResponse;
import com.torlebex.qmuser.model.entity.PaySuccessEntity;
import com.torlebex.qmuser.model.entity.PrePayResultEntity;
import com.torlebex.qmuser.model.entity.UserPageCommentResponse;
import com.torlebex.qmuser.model.entity.VipPayResultEntity;
import com.torlebex.qmuser.model.entity.VipPrePayEntity;
import com.torlebex.qmuser.model.entity.YoungModelResponse;
import com.torlebex.qmuser.model.entity.mine_v2.MineResponseV2;
import com.torlebex.qmuser.model.response.AllowModifyCountResponse;
import com.torlebex.qmuser.model.response.BindResponse;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.model.response.CheckNicknameResponse;
import com.torlebex.qmuser.model.response.ClearTouristDataResponse;
import com.torlebex.qmuser.model.response.FollowDataResponse;
import com.torlebex.qmuser.model.response.LogoutAccountResponse;
import com.torlebex.qmuser.model.response.LogoutResultResponse;
import com.torlebex.qmuser.model.response.ModifyNicknameResponse;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;
import com.torlebex.qmuser.model.response.OneClickFollowDataResponse;
import com.torlebex.qmuser.model.response.RenounceLogoutResponse;
import com.torlebex.qmuser.model.response.SendCaptchaResponse;
import com.torlebex.qmuser.model.response.UserInfoResponse;
import com.torlebex.qmuser.model.response.UserPageResponse;
import com.torlebex.qmuser.model.response.WechatLoginStateResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Query;
import retrofit2.http.Field;
import unnamed.FormRequestBody;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * 用户接口类
 */
public interface UserServiceApi {
    /**
     * 获取验证码
     *
     * @param body
     * @return
     */
    @POST("/api/v1/login/send-code")
    @Headers("KM_BASE_URL:main")
    Observable<SendCaptchaResponse> sendCaptcha(@Body FormRequestBody body);

    /**
     * 判断验证码是否开启
     *
     * @param body
     * @return
     */
    @POST("/api/v1/init/is-open-sm-code")
    @Headers("KM_BASE_URL:main")
    Observable<CaptchaResponse> checkCaptchaOpen(@Body FormRequestBody body);

    /**
     * 手机号登录
     *
     * @param body
     * @return
     */
    @POST("/api/v1/login/index")
    @Headers("KM_BASE_URL:main")
    Observable<UserInfoResponse> login(@Body FormRequestBody body);

    /**
     * 游客登录
     *
     * @param body
     * @return
     */
    @POST("/api/v1/login/tourist")
    @Headers("KM_BASE_URL:main")
    Observable<UserInfoResponse> loginTourist(@Body FormRequestBody body);

    /**
     * 一键登录
     *
     * @param body
     * @return
     */
    @POST("/api/v1/login/phone-onekey-login")
    @Headers("KM_BASE_URL:main")
    Observable<UserInfoResponse> oneClickLogin(@Body FormRequestBody body);

    /**
     * 获取用户信息
     *
     * @return UserInfoResponse
     */
    @GET("/api/v1/user/get-user-info")
    @Headers("KM_BASE_URL:main")
    Observable<UserInfoResponse> getUserInfo();

    /**
     * 获取多类型用户信息
     *
     * @return UserPageResponse
     */
    @GET("/api/v1/user/page")
    @Headers("KM_BASE_URL:main")
    Observable<UserPageResponse> getUserPage(@Query("uid") String uid, @Query("book_id") String book_id);

    /**
     * 上报设备应用列表
     *
     * @param response 上报数据
     * @return BaseResponse
     */
    @POST("/api/v1/new-app")
    @Headers("KM_BASE_URL:main")
    @FormUrlEncoded
    Observable<BaseResponse> uploadDeviceApps(@Field("data") String response);

    /**
     * 上报数美数据
     *
     * @return BaseResponse
     */
    @POST("/api/v1/shumei/browse")
    @Headers("KM_BASE_URL:main")
    Observable<BaseResponse> uploadEvent(@Body FormRequestBody body);

    /**
     * 绑定手机号
     *
     * @param body
     * @return
     */
    @POST("/api/v1/bind/bind-account-confirm")
    @Headers("KM_BASE_URL:main")
    Observable<BindResponse> bindAccount(@Body FormRequestBody body);

    /**
     * 执行账号绑定
     *
     * @param body
     * @return
     */
    @POST("/api/v1/bind/do-bind-account")
    @Headers("KM_BASE_URL:main")
    Observable<BindResponse> doBindAccount(@Body FormRequestBody body);


    /**
     * 判断验证码是否有效
     *
     * @param body
     * @return
     */
    @POST("/api/v1/bind/validation-phone")
    @Headers("KM_BASE_URL:main")
    Observable<BindResponse> validatePhone(@Body FormRequestBody body);

    @Multipart
    @POST("/api/v1/user/update-avatar")
    @Headers("KM_BASE_URL:main")
    Observable<ModifyUserInfoResponse> updateAvatar(@Part MultipartBody.Part file);

    /**
     * The gender value travels inside the FormRequestBody rather than as a named parameter, so the
     * caller decides the field names. The reply type is ModifyUserInfoResponse, shared with
     * updateAvatar and modifyReadPreference.
     */
    @POST("/api/v1/user/update-gender")
    @Headers("KM_BASE_URL:main")
    Observable<ModifyUserInfoResponse> modifyGender(@Body FormRequestBody body);

    /**
     * Posts the reading preference as a FormRequestBody and returns the same
     * ModifyUserInfoResponse as the other profile updates. loadMyCenterData separately sends a
     * read_preference query value, so the two carry the preference by different means.
     */
    @POST("/api/v1/user/read-preference-report")
    @Headers("KM_BASE_URL:main")
    Observable<ModifyUserInfoResponse> modifyReadPreference(@Body FormRequestBody body);

    /**
     * 昵称校验
     *
     * @param body
     * @return
     */
    @POST("/api/v1/user/verify-nickname")
    @Headers("KM_BASE_URL:main")
    Observable<BaseGenericResponse<CheckNicknameResponse>> checkNickname(@Body FormRequestBody body);

    /**
     * The reply is a ModifyNicknameResponse returned as its own type. By contrast, checkNickname
     * wraps its result in BaseGenericResponse, so callers of the two nickname calls unwrap their
     * results differently. getNicknameAllowModifyCount is a separate POST with no body.
     */
    @POST("/api/v1/user/update-nickname")
    @Headers("KM_BASE_URL:main")
    Observable<ModifyNicknameResponse> modifyNickname(@Body FormRequestBody body);

    /**
     * 关注
     *
     * @param body
     * @return
     */
    @POST("/api/v1/follow/do")
    @Headers("KM_BASE_URL:main")
    Observable<FollowDataResponse> followUser(@Body FormRequestBody body);

    /**
     * 一键关注
     *
     * @param body
     * @return
     */
    @POST("/api/v1/follow/one-click-follow")
    @Headers("KM_BASE_URL:cm")
    Observable<OneClickFollowDataResponse> oneClickFollowUser(@Body FormRequestBody body);

    /**
     * 获取昵称可修改次数
     *
     * @return AllowModifyCountResponse
     */
    @POST("/api/v1/user/get-nickname-change")
    @Headers("KM_BASE_URL:main")
    Observable<AllowModifyCountResponse> getNicknameAllowModifyCount();

    /**
     * 获取头像可修改次数
     *
     * @return AllowModifyCountResponse
     */
    @POST("/api/v1/user/get-avatar-change")
    @Headers("KM_BASE_URL:main")
    Observable<AllowModifyCountResponse> getAvatarAllowModifyCount();

    /**
     * 系统消息列表
     *
     * @return MsgNoticeSystemListResponse
     */
    @POST("/api/v2/message/index")
    @Headers("KM_BASE_URL:main")
    Observable<MsgNoticeSystemListResponse> getSystemMessage(@Body FormRequestBody body);

    /**
     * 关注好友动态
     *
     * @return FriendResponse
     */
    @GET("/api/v1/follow/friend-list")
    @Headers("KM_BASE_URL:main")
    Observable<BaseGenericResponse<FriendResponse>> getFriendList(@Query("is_self") String is_self,
                                                                  @Query("uid") String uid,
                                                                  @Query("author_id") String author_id,
                                                                  @Query("kind") String kind,
                                                                  @Query("next_id") String next_id,
                                                                  @Query("page") String page);

    /**
     * 用户评论接口
     *
     * @param next_id
     * @param tag_id
     * @return
     */
    @GET("/api/v1/comment/user-dynamic-page")
    @Headers("KM_BASE_URL:cm")
    Observable<UserPageCommentResponse> getPersonComments(@Query("user_id") String user_id,
                                                          @Query("tag_id") String tag_id,
                                                          @Query("next_id") String next_id);

    /**
     * 清除游客数据
     *
     * @return
     */
    @GET("/api/v1/tourist/clear-data")
    @Headers("KM_BASE_URL:main")
    Observable<ClearTouristDataResponse> clearTouristData(@Query("type") String type);


    /**
     * 获取微信登录状态
     *
     * @return
     */
    @POST("/api/v1/login/get-we-chat-state")
    @Headers("KM_BASE_URL:main")
    Observable<WechatLoginStateResponse> getWechatState();


    /**
     * 青少年模式检查
     *
     * @return
     */
    @GET("/api/v1/teens/check")
    @Headers("KM_BASE_URL:main")
    Observable<YoungModelResponse> teensCheck();

    /**
     * 青少年模式开关
     *
     * @return
     */
    @POST("/api/v1/teens/operate")
    @Headers("KM_BASE_URL:main")
    Observable<YoungModelResponse> teensOperate(@Body FormRequestBody body);

    /**
     * 可替换头像列表
     *
     * @return
     */
    @GET("/api/v1/system-avatar/index")
    @Headers("KM_BASE_URL:main")
    Observable<AvatarsListEntity> getAvatars();

    /**
     * 保存替换的头像
     *
     * @return
     */
    @POST("/api/v1/system-avatar/save")
    @Headers("KM_BASE_URL:main")
    Observable<AvatarSaveResultBean> saveAvatars(@Body FormRequestBody body);

    /**
     * 获取奖励排行
     *
     * @param bookId
     * @return
     */
    @GET("/reward/v2/rank/list")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<RewardRankEntity>> getRankList(@Query("book_id") String bookId);

    /**
     * 打赏预下单
     *
     * @param body
     * @return
     */
    @POST("/reward/v1/pay/pre-pay-v2")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<PrePayResultEntity>> doPrePay(@Body FormRequestBody body);

    /**
     * 奖励上报数据
     *
     * @param body
     * @return
     */
    @POST("/reward/v1/pay/success")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<PaySuccessEntity>> paySuccess(@Body FormRequestBody body);

    /**
     * 获取打赏礼物信息
     *
     * @param bookId
     * @return
     */
    @GET("/reward/v2/gift/list")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<RewardInfoEntity>> getRewardInfo(@Query("book_id") String bookId);


    /**
     * 获取用户中心
     *
     * @return
     */
    @GET("/api/v3/user/my-center")
    @Headers({
            "Cache-Control: no-store",
            "KM_BASE_URL:main"
    })
    Observable<MineResponseV2> loadMyCenterData(@Query("down") String down,
                                                @Query("act_time") String act_time,
                                                @Query("latest_read_time") String latest_read_time,
                                                @Query("read_preference") String read_preference
    );

    /**
     * 关闭广告信息
     *
     * @return
     */
    @GET("/vip/app/v1/index")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<CloseAdInfoEntity>> getVipInfo(@Query("book_id") String book_id);

    /**
     * 年度会员上报支付成功
     *
     * @return
     */
    @POST("/api/v2/vip/payment-result")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<VipPayResultEntity>> vipPaySuccess(@Body FormRequestBody body);

    /**
     * 年度会员自动续费支付成功上报
     *
     * @return
     */
    @POST("/api/v2/vip/trade-app-pay-success")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<VipPayResultEntity>> autoPaySuccess(@Body FormRequestBody body);

    /**
     * App内购下单接口（年度会员）
     *
     * @return
     */
    @POST("/api/v2/vip/trade-app-pay")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<VipPrePayEntity>> dpAutoRenewal(@Body FormRequestBody body);

    /**
     * 会员预下单
     *
     * @return
     */
    @POST("/api/v2/vip/prepay")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<VipPrePayEntity>> doVipPrePay(@Body FormRequestBody body);


    /**
     * 关闭单本广告信息
     *
     * @return
     */
    @GET("/book-vip/book/detail")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<SingleBookNoAdEntity>> getSingleNoAdInfo(@Query("book_id") String book_id);

    /**
     * 单本免广告预下单
     *
     * @return
     */
    @POST("/book-vip/pay/pre-pay")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<SingleBookPrePayEntity>> doSinglePrePay(@Body FormRequestBody body);


    /**
     * 单本免广告支付成功上报
     *
     * @return
     */
    @POST("/book-vip/pay/success")
    @Headers("KM_BASE_URL:gw")
    Observable<BaseGenericResponse<SingleBookPaySuccessEntity>> singlePaySuccess(@Body FormRequestBody body);


/***********************************注销********************************************/

    /**
     * 获取注销页面状态
     *
     * @return
     */
    @GET("/api/v1/account-cancellation/index")
    @Headers({"KM_BASE_URL:main"})
    Observable<LogoutAccountResponse> getLogoutAccountConfig();

    /**
     * 获取注销验证码
     *
     * @param params
     * @return
     */
    @GET("/api/v1/account-cancellation/apply-account-cancellation")
    @Headers({"KM_BASE_URL:main"})
    Observable<LogoutResultResponse> applyLogoutAccount(@QueryMap HashMap<String, String> params);

    /**
     * 确认注销（提交验证码）
     *
     * @param params
     * @return
     */
    @GET("/api/v1/account-cancellation/do-cancel-account")
    @Headers({"KM_BASE_URL:main"})
    Observable<RenounceLogoutResponse> doLogoutAccount(@QueryMap HashMap<String, String> params);

    /**
     * 放弃注销
     *
     * @param params
     * @return
     */
    @GET("/api/v1/account-cancellation/confirm-cancel-account")
    @Headers({"KM_BASE_URL:main"})
    Observable<RenounceLogoutResponse> confirmCancelLogout(@QueryMap HashMap<String, String> params);
}

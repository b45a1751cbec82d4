/*
 * Sends single and batch follow requests through the model manager's request executors and turns
 * each response into a map from user id to follow status. On success the map is posted through
 * BookVipStatistics so other screens can refresh. When the response has no data but has errors,
 * the errors object is emitted instead, so subscribers receive an Object that may be either.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.FollowDataResponse;
import com.torlebex.qmuser.model.response.OneClickFollowDataResponse;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.HashMap;

import unnamed.BaseViewModel;
import unnamed.BookVipStatistics;

/**
 * 关注 业务类
 */
public class FollowModel extends BaseViewModel {

    private final UserServiceApi userServerApi;

    public FollowModel() {
        userServerApi = mModelManager.getApi(UserServiceApi.class);
    }

    /**
     * 关注用户
     *
     * @param uid  用户id
     */
    public Observable<Object> followUser(String uid, String type) {
        // type and follow_id go into a form body; executeRequest wraps the call, and the mapped
        // value becomes the observable's item.
        return mModelManager.executeRequest(userServerApi.followUser(
                createRequestBody()
                        .put("type", type)
                        .put("follow_id", uid)))
                .map(new Function<FollowDataResponse, Object>() {
                    @Override
                    public Object apply(@NonNull FollowDataResponse followDataResponse) throws Exception {
                        // Raw HashMap sized for the single uid entry. If neither data nor errors
                        // is present, it is returned empty and no post is made.
                        HashMap result = new HashMap<>(2);
                        if (followDataResponse.getData() != null) {
                            result.put(uid, followDataResponse.getData().getFollow_status());
                            //关注和取消关注后通知其它页面状态刷新。
                            BookVipStatistics.post(331793, result);
                            return result;
                        } else if (followDataResponse.getErrors() != null) {
                            //出错时返回错误
                            return followDataResponse.getErrors();
                        }
                        return result;
                    }
                });
    }

    /**
     * 一键关注用户
     *
     * @param uids 关注用户ID串逗号分隔
     */
    public Observable<Object> oneClickFollowUser(String uids) {
        // follow_uids is the comma-joined id string; the response list gives one entry per
        // followed user.
        return mModelManager.executeOneClickRequest(userServerApi.oneClickFollowUser(
                createRequestBody().put("follow_uids", uids)))
                .map(new Function<OneClickFollowDataResponse, Object>() {
                    @Override
                    public Object apply(@NonNull OneClickFollowDataResponse followDataResponse) throws Exception {
                        HashMap result = new HashMap<>();
                        if (followDataResponse.getData() != null) {
                            for (OneClickFollowDataResponse.OneClickFollowData.FollowEntity followEntity :
                                    followDataResponse.getData().getList()) {
                                // A uid that appears twice in the list overwrites its earlier
                                // entry, so the last status wins.
                                result.put(followEntity.getUid(), followEntity.getFollow_status());
                            }
                            //关注和取消关注后通知其它页面状态刷新。
                            BookVipStatistics.post(331794, result);
                        } else if (followDataResponse.getErrors() != null) {
                            //出错时返回错误
                            return followDataResponse.getErrors();
                        }
                        // Reached on success, and also when both data and errors are null; in that
                        // case the map is empty but is still posted.
                        return result;
                    }
                });
    }

}

/*
 * Gathers user-related data access behind one class. Remote user-page and comment requests go
 * through a service created in the constructor. Stored profile fields of the signed-in user are
 * read and written through UserInfoManager, and agreement URLs and group settings are looked up in
 * AppConfigStore. Each method delegates in a single call, passing the application context from
 * AppContextHolder to the local stores.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.model.entity.UserPageCommentResponse;
import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.UserPageResponse;

import io.reactivex.Observable;

/***
 *  用户数据存储库
 *
 */
public class UserRepository extends BaseViewModel {
    public final UserServiceApi userServiceApi;

    /**
     * The service is created once from the inherited mModelManager, and both fetch methods share
     * it.
     */
    public UserRepository() {
        userServiceApi = mModelManager.createService(UserServiceApi.class);
    }

    /**
     * 获取用户信息
     *
     * @param userId 用户id
     * @param bookId 书籍id
     */
    public Observable<UserPageResponse> fetchUserPage(@NonNull String userId, @NonNull String bookId) {
        // Returns the service's observable as it is; no scheduler is applied here, so the caller
        // chooses the threads.
        return userServiceApi.getUserPage(userId, bookId);
    }

    /**
     * @param userId 用户id
     * @param tagId  标签id
     * @param nextId 下一页
     * @return 用户评论记录
     */
    public Observable<UserPageCommentResponse> fetchPersonComments(@NonNull String userId, String tagId, String nextId) {
        // tagId and nextId carry no non-null annotation and are passed through unchanged.
        return userServiceApi.getPersonComments(userId, tagId, nextId);
    }

    // ---------------------------------------------------------------- the signed-in user

    public String getUserPhone() {
        return UserInfoManager.getInstance().getUserPhone(AppContextHolder.getContext());
    }

    public void updateUserPhone(String phone) {
        UserInfoManager.getInstance().setUserPhone(AppContextHolder.getContext(), phone);
    }

    public void updateUserAvatar(String avatarUrl) {
        UserInfoManager.getInstance().setAvatar(AppContextHolder.getContext(), avatarUrl);
    }

    public void updateNickName(String nickName) {
        UserInfoManager.getInstance().setNickname(AppContextHolder.getContext(), nickName);
    }

    public void updateWechatNickname(String wechatNickname) {
        UserInfoManager.getInstance().setWechatNickname(AppContextHolder.getContext(), wechatNickname);
    }

    /**
     * Remembers when a code of this type was sent to phone, so another is refused for a while.
     */
    public void saveSendCaptchaTime(String type, String phone) {
        UserSessionUtil.saveCaptchaSendTime(type, phone);
    }

    // ---------------------------------------------------------------- the app's configuration

    public String getUserProtocolUrl() {
        return AppConfigStore.getInstance().getUserProtocolUrl(AppContextHolder.getContext());
    }

    /**
     * Gives the same value as getUserProtocolUrl.
     */
    public String getUserProtocol() {
        return getUserProtocolUrl();
    }

    public String getPrivacyProtocolUrl() {
        return AppConfigStore.getInstance().getPrivacyProtocolUrl(AppContextHolder.getContext());
    }

    /**
     * Gives the same value as getPrivacyProtocolUrl.
     */
    public String getPrivacyProtocol() {
        return getPrivacyProtocolUrl();
    }

    public String getChildProtocolUrl() {
        return AppConfigStore.getInstance().getChildProtocolUrl(AppContextHolder.getContext());
    }

    /**
     * The QQ group of the app's readers, from the app's configuration.
     */
    public String getQQGroupId() {
        // A missing entry yields an empty string, as it does for the key below.
        return AppConfigStore.getInstance().getConfigString(AppContextHolder.getContext(), "qq_group_id", "");
    }

    public String getQQGroupKey() {
        return AppConfigStore.getInstance().getConfigString(AppContextHolder.getContext(), "qq_group_key", "");
    }
}

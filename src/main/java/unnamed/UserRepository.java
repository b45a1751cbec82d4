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
        return userServiceApi.getUserPage(userId, bookId);
    }

    /**
     * @param userId 用户id
     * @param tagId  标签id
     * @param nextId 下一页
     * @return 用户评论记录
     */
    public Observable<UserPageCommentResponse> fetchPersonComments(@NonNull String userId, String tagId, String nextId) {
        return userServiceApi.getPersonComments(userId, tagId, nextId);
    }


}

package unnamed;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

/**
 * Invites users to answer a topic.
 */
public class InviteRepository extends BaseViewModel {
    public final BookCommentApi api = mModelManager.get(BookCommentApi.class);

    /**
     * Invites the users (ids joined by commas); emits the invitation state per user id, with the
     * topic id, or an empty map when the server gave none.
     */
    public Observable<Object> invite(String topicId, String uids) {
        return api.inviteAnswer(topicId, uids).map(new Function<BaseGenericResponse<HashMap<String, String>>, Object>() {
            @Override
            public Object apply(BaseGenericResponse<HashMap<String, String>> response) {
                HashMap<String, String> data = response.getData();
                return data != null ? data : new HashMap<String, String>();
            }
        }).subscribeOn(Schedulers.io());
    }
}

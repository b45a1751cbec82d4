package unnamed;

import com.torlebex.qmuser.model.entity.UserPageCommentResponse;
import com.torlebex.qmuser.model.response.UserPageResponse;

import io.reactivex.Observable;

/**
 * The user page's data: the page of one user (optionally seen from one book) and that user's
 * comments by tag, through UserRepository. The route that opens the page posts one made for its
 * user and book, so the first page is loaded ahead ({@link BaseDataLoader}); the requests run on
 * the io thread and deliver on the main thread.
 */
public class UserPageModel extends BaseDataLoader<UserPageResponse> {
    private final UserRepository repository = new UserRepository();
    /**
     * The user and book the preloaded page is asked for; empty when made without them.
     */
    private final String uid;
    private final String bookId;

    public UserPageModel() {
        this("", "");
    }

    public UserPageModel(String uid, String bookId) {
        this.uid = nonNull(uid);
        this.bookId = nonNull(bookId);
    }

    @Override
    public Observable<UserPageResponse> getData() {
        return getUserPage(uid, bookId);
    }

    public Observable<UserPageResponse> getUserPage(String uid, String bookId) {
        return repository.fetchUserPage(nonNull(uid), nonNull(bookId))
                .compose(RxTransformers.<UserPageResponse>ioToMain());
    }

    /**
     * One page of the user's comments under a tag; an empty nextId asks for the first page.
     */
    public Observable<UserPageCommentResponse> getUserPageComments(String uid, String tagId, String nextId) {
        return repository.fetchPersonComments(nonNull(uid), nonNull(tagId), nonNull(nextId))
                .compose(RxTransformers.<UserPageCommentResponse>ioToMain());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

package unnamed;

import com.torlebex.qmbook.comment.model.response.BookFriendFollowResponse;

import io.reactivex.Observable;

/**
 * The book-friend square's follow tab (community/follow-list), a page at a time: the first page is
 * the loader's own data, later pages come from loadPage with the cursor the last page gave.
 */
public class BookFriendFollowApi extends BaseDataLoader<BookFriendFollowResponse> {
    public final BookCommentRepository commentRepository = new BookCommentRepository();

    @Override
    public Observable<BookFriendFollowResponse> getData() {
        return loadPage("");
    }

    public Observable<BookFriendFollowResponse> loadPage(String nextId) {
        return commentRepository.getBookFriendFollowList(nextId)
                .compose(RxTransformers.<BookFriendFollowResponse>applySchedulers());
    }
}

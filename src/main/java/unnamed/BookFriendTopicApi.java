package unnamed;

import com.torlebex.qmbook.comment.model.response.BookFriendResponse;

import io.reactivex.Observable;

/**
 * The book-friend square's list of book-list topics (community/list), a page at a time: the first
 * page is the loader's own data (preloaded when a route posted it), later pages come from
 * loadPage with the cursor the last page gave. The list's sort value is sent as its tag.
 */
public class BookFriendTopicApi extends BaseDataLoader<BookFriendResponse> {
    public final BookCommentRepository commentRepository = new BookCommentRepository();
    public final String tabType;
    public final String sortType;

    public BookFriendTopicApi(String tabType, String sortType) {
        this.tabType = tabType;
        this.sortType = sortType;
    }

    @Override
    public Observable<BookFriendResponse> getData() {
        return loadPage(tabType, "", sortType);
    }

    public Observable<BookFriendResponse> loadPage(String tabType, String nextId, String sortType) {
        return commentRepository.getBookFriendList(tabType, sortType, nextId)
                .compose(RxTransformers.<BookFriendResponse>applySchedulers());
    }
}

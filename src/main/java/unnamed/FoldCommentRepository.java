/*
 * Fetches the folded comments of one book and tag through the comment API, applying the shared
 * scheduler transformer to each request. getData asks for the first page by passing an empty next
 * id, and getFoldComments takes the next id of a later page.
 */
package unnamed;

import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

/**
 * Loads the folded comments of a book (under one tag); the first page can be loaded ahead.
 */
public class FoldCommentRepository extends BaseDataLoader<BaseGenericResponse<BookCommentResponse>> {
    public final BookCommentApi api = ApiFactory.create(BookCommentApi.class);
    public final String bookId;
    public final String tagId;

    public FoldCommentRepository(String bookId, String tagId) {
        this.bookId = bookId;
        this.tagId = tagId;
    }

    @Override
    public Observable<BaseGenericResponse<BookCommentResponse>> getData() {
        return getFoldComments(bookId, tagId, "");
    }

    public Observable<BaseGenericResponse<BookCommentResponse>> getFoldComments(String bookId, String tagId, String nextId) {
        return api.getFoldComments(bookId, tagId, nextId)
                .compose(RxTransformers.<BaseGenericResponse<BookCommentResponse>>applySchedulers());
    }
}

/*
 * Supplies the comments under one book-comment tag as an Observable for BaseDataLoader. The book
 * and tag ids are kept from construction, and getData requests them with an empty id. The
 * repository call has RxTransformers.applySchedulers composed onto it.
 */
package unnamed;

import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

public class BookCommentDataSource extends BaseDataLoader<BaseGenericResponse<BookCommentResponse>> {
    public String bookId;
    public String tagId;

    public final BookCommentRepository repository = new BookCommentRepository();

    /**
     * 初始化
     *
     * @param bookId 书籍 ID
     * @param tagId  关键词 ID
     */
    public BookCommentDataSource(String bookId, String tagId) {
        this.bookId = bookId;
        this.tagId = tagId;
    }

    /**
     * 获取书评关键词下面的的书评数据
     *
     * @return 书评关键词下面的的书评数据源 Observable
     */
    public Observable<BaseGenericResponse<BookCommentResponse>> fetchComments(String bookId, String tagId, String id) {
        // The id argument is passed to the repository unchanged. Callers other than getData may
        // supply a non-empty one.
        return repository.getTagComments(bookId, tagId, id)
                .compose(RxTransformers.applySchedulers());
    }

    @Override
    public Observable<BaseGenericResponse<BookCommentResponse>> getData() {
        // Reads the public fields on each call, so reassigning bookId or tagId changes what the
        // next getData fetches.
        return fetchComments(this.bookId, this.tagId, "");
    }
}

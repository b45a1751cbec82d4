package unnamed;

import com.torlebex.qmbook.detail.model.response.ChapterResponse;

import io.reactivex.Observable;

/**
 * Loads the chapter list of one book for its catalog page; the route opening the page posts it
 * ahead (EventBus3) and the page's view model takes it back.
 */
public class BookIdEvent extends BaseDataLoader<ChapterResponse> {
    public final BookDetailRepository repository = new BookDetailRepository();
    public final String bookId;

    public BookIdEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    @Override
    public Observable<ChapterResponse> getData() {
        return repository.getChapters(bookId).compose(RxTransformers.<ChapterResponse>applySchedulers());
    }
}

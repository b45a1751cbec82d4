package unnamed;

import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmreader.reader.model.api.BookServerApi;

import io.reactivex.Observable;

/**
 * The book ticket page's loader, posted by its route (BookTicketLightThemeRouter) for the book and
 * its channel: the book's config, whose ticket block holds the book's tickets and the reader's
 * tickets left.
 */
public class BookIdChannelEvent extends BaseDataLoader<BookConfigResponse> {
    public final String bookId;
    public final String categoryChannel;

    public BookIdChannelEvent(String bookId, String categoryChannel) {
        this.bookId = bookId;
        this.categoryChannel = categoryChannel;
    }

    @Override
    public Observable<BookConfigResponse> getData() {
        return ApiServiceFactory.getInstance().create(BookServerApi.class).getBookConfig(bookId)
                .compose(RxTransformers.<BookConfigResponse>defaultTransformer());
    }
}

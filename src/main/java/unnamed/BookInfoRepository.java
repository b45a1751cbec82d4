/*
 * Fetches a book's details from the book server API, running the request on the IO scheduler and
 * delivering results on the Android main thread after the shared response transformer has been
 * applied.
 */
package unnamed;

import com.torlebex.qmreader.reader.book.response.BookInfoResponse;
import com.torlebex.qmreader.reader.model.api.BookServerApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BookInfoRepository extends BaseViewModel {
    public final BookServerApi bookServerApi = AppModelManager.getInstance().createService(BookServerApi.class);


    public Observable<BookInfoResponse> getBookInfo(String bookId) {
        return bookServerApi.getBookInfo(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.responseTransformer());
    }

}

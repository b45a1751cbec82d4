/*
 * Supplies the preloader's data for one book's single-book ad-free offer: the book id fixed at
 * construction goes to the user service API on each getLoadData call.
 */
package unnamed;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.closead.model.entity.SingleBookNoAdEntity;
import com.torlebex.qmuser.model.DisposablePreLoader;
import com.torlebex.qmuser.model.net.UserServiceApi;

import io.reactivex.Observable;

/**
 * The single book ad-free offer of a book, loaded once ahead when the page's route opens it.
 */
public class SingleBookNoAdRequest extends DisposablePreLoader<BaseGenericResponse<SingleBookNoAdEntity>> {

    private final UserServiceApi api = ApiServiceFactory.getInstance().getApi(UserServiceApi.class);
    private final String bookId;

    public SingleBookNoAdRequest(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public Observable<BaseGenericResponse<SingleBookNoAdEntity>> getLoadData() {
        // Each call builds a new Observable for the same book; applySchedulers decides where the
        // request runs and where its reply arrives.
        return api.getSingleNoAdInfo(bookId).compose(RxTransformers.<BaseGenericResponse<SingleBookNoAdEntity>>applySchedulers());
    }
}

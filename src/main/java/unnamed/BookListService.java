package unnamed;

import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.bookstore.entity.IntentSubPage;

import io.reactivex.Observable;

/**
 * The books of one store sub page: the tab and sub list the page was opened with.
 */
public class BookListService extends BaseDataLoader<BaseGenericResponse<SubPageBookListData>> {

    private final IntentSubPage subPage;
    private final BookStoreViewModel repository = new BookStoreViewModel();

    public BookListService(IntentSubPage subPage) {
        this.subPage = subPage;
    }

    @Override
    public Observable<BaseGenericResponse<SubPageBookListData>> getData() {
        return repository.fetchSubPageBooks(subPage.tabType, subPage.subType);
    }
}

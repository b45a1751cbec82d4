package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The tabs of a store module page (new books, finished books), as the server lists them for the
 * page type and the store tab that opened the page; each tab is a page of the same type.
 */
public class BookModuleCategoryModel {

    public final MutableLiveData<List<IntentBookCategory>> categoryLiveData = new MutableLiveData<>();

    /**
     * A model of its own for each page, so that a page is never handed another page's tabs.
     */
    public static BookModuleCategoryModel getInstance() {
        return new BookModuleCategoryModel();
    }

    public MutableLiveData<List<IntentBookCategory>> getCategoryLiveData() {
        return categoryLiveData;
    }

    public void loadCategories(final String pageType, String tab) {
        ServiceLocator2.get(BookCategoryModel.ModuleApi.class).getModuleTabs(pageType, tab)
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseGenericResponse<List<IntentBookCategory>>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<List<IntentBookCategory>> response) {
                        if (response != null && TextUtil.isNotEmpty(response.getData())) {
                            for (IntentBookCategory category : response.getData()) {
                                category.setPageType(pageType);
                            }
                            categoryLiveData.postValue(response.getData());
                        }
                    }
                });
    }
}

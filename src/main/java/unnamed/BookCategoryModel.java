/*
 * Loads one store tab's module page for the category given at construction, plus extra high-score
 * books. Each request goes through the ModuleApi that ServiceLocator2 returns on every getApi
 * call. getData fills the page query from the category, the user's effective reading preference
 * and the book-privacy setting. It maps the response with a BookStoreMapper given the page type
 * and subscribes on an io thread. loadPage reuses getData and delivers on the main thread, and
 * getHighScoreBooks sends its caller's query map as it is.
 */
package unnamed;

import com.torlebex.qmbook.store.model.entity.BookStoreHighScoreEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmmodulecore.appinfo.domain.Domain;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The books of one tab of a store module page (new books, finished books): the page's modules,
 * drawn by the store's mapper, and the further books of its high-score list.
 */
public class BookCategoryModel extends BaseDataLoader<BookStoreResponse> {

    /**
     * 书城模块页 api
     */
    @Domain("bc")
    public interface ModuleApi {
        @GET("/api/v1/book-store/module-tabs")
        @Headers("KM_BASE_URL:bc")
        Observable<BaseGenericResponse<List<IntentBookCategory>>> getModuleTabs(@Query("page_type") String pageType, @Query("tab") String tab);

        @GET("/api/v1/book-store/module")
        @Headers("KM_BASE_URL:bc")
        Observable<BookStoreResponse> getModulePage(@Query("page_type") String pageType, @Query("page_id") String pageId,
                                                    @Query("tab") String tab, @Query("read_preference") String readPreference,
                                                    @Query("book_privacy") String bookPrivacy);

        @GET("/api/v1/book-store/module-more")
        @Headers("KM_BASE_URL:bc")
        Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getModuleMore(@QueryMap HashMap<String, String> params);
    }

    /**
     * Fixed for the model's lifetime, it supplies the page type, tab id and tab to every page
     * request.
     */
    public final IntentBookCategory category;

    public BookCategoryModel(IntentBookCategory category) {
        this.category = category;
    }

    public final ModuleApi getApi() {
        return ServiceLocator2.get(ModuleApi.class);
    }

    @Override
    public Observable<BookStoreResponse> getData() {
        // The category's tab id is sent as page_id. subscribeOn applies to the whole chain, so the
        // request subscribes on an io thread even though it is placed after map.
        return getApi().getModulePage(category.getPageType(), category.getTabId(), category.getTab(),
                        UserInfoManager.getInstance().getEffectivePreference(), ConfigManager.getInstance().getBookPrivacy())
                .map(new BookStoreMapper().setPageType(category.getPageType()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The page again from the server (a retry), leaving out any preloaded result.
     */
    public Observable<BookStoreResponse> loadPage(int pageIndex) {
        return getData().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No scheduler is applied here, unlike getData, so threading is left to the caller.
     */
    public Observable<BaseGenericResponse<BookStoreHighScoreEntity>> getHighScoreBooks(HashMap<String, String> params) {
        return getApi().getModuleMore(params);
    }
}

package unnamed;

import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * The books of one category (or, in tag mode, one tag) page by page. The page sets the page to
 * load with setPage, the chosen category tags with setTagIds and every other chosen filter under
 * its key in getRequestParams(); each subscribe loads that page with them.
 */
public class CategoryBookRepository extends BaseDataLoader<ClassifyBookListResponse> {

    /**
     * 分类书籍列表 api
     */
    public interface CategoryBookApi {
        @GET("/api/v1/category/book-list")
        @Headers("KM_BASE_URL:bc")
        Observable<ClassifyBookListResponse> getCategoryBooks(@QueryMap Map<String, String> params);
    }

    private final IntentBookCategory bookCategory;
    private final boolean classifyMode;
    private final Map<String, String> requestParams = new HashMap<>();
    private int page = 1;
    /**
     * The page of the last request; 1 until a later page is asked for.
     */
    private int loadedPages = 1;
    private int totalPages = 1;
    private String tagIds = "";
    /**
     * "1" asks the server for the filter rows too; set to "0" once a page came back with books.
     */
    private String needFilters = "1";
    private String needSupplement = "";

    public CategoryBookRepository(IntentBookCategory bookCategory, boolean classifyMode) {
        this.bookCategory = bookCategory;
        this.classifyMode = classifyMode;
        if (bookCategory != null) {
            if (TextUtil.isNotEmpty(bookCategory.getOver())) {
                requestParams.put("over", bookCategory.getOver());
            }
            if (TextUtil.isNotEmpty(bookCategory.getSort())) {
                requestParams.put("sort", bookCategory.getSort());
            }
        }
    }

    @Override
    public Observable<ClassifyBookListResponse> getData() {
        loadedPages = page;
        HashMap<String, String> params = new HashMap<>(requestParams);
        if (classifyMode) {
            params.put("tag_id", getFilterParams());
        } else {
            params.put("category_id", getFilterParams());
            if (TextUtil.isNotEmpty(tagIds)) {
                params.put("tag_ids", tagIds);
            }
        }
        params.put("page", String.valueOf(page));
        params.put("need_filters", needFilters);
        params.put("need_supplement", TextUtil.replaceNullString(needSupplement));
        params.put("read_preference", bookCategory == null ? "" : TextUtil.replaceNullString(bookCategory.getReadPreference()));
        params.put("book_privacy", ConfigManager.getInstance().getBookPrivacy());
        return ServiceLocator2.get(CategoryBookApi.class).getCategoryBooks(params).subscribeOn(Schedulers.io());
    }

    /**
     * The request for the page set last (the page moves it on after each loaded page).
     */
    public CategoryBookRepository nextPage() {
        return this;
    }

    public int getLoadedPages() {
        return loadedPages;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirstPage() {
        return loadedPages <= 1;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setNeedFilters(String needFilters) {
        this.needFilters = needFilters;
    }

    public void setNeedSupplement(String needSupplement) {
        this.needSupplement = needSupplement;
    }

    /**
     * The id of the page's own category (or tag), which the chosen tags are joined to.
     */
    public String getFilterParams() {
        return bookCategory == null ? "" : TextUtil.replaceNullString(bookCategory.getId());
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }
}

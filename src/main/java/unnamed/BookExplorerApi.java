package unnamed;

import com.torlebex.qmbook.store.model.entity.BookExplorerResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The book explorer (小众书籍超市): a page of its book groups for a store tab. The files name no
 * request path for it; this one is chosen next to the store's module pages.
 */
public interface BookExplorerApi {

    @Headers("KM_BASE_URL:bc")
    @GET("/api/v1/book-store/explorer")
    Observable<BookExplorerResponse> getExplorerData(@Query("page_no") String page, @Query("tab_type") String tabType);
}

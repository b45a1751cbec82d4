package unnamed;

import com.torlebex.qmbook.basic_mode.model.BasicBookStoreEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The basic-mode book store's list, a page at a time. The files name no request path for it; this
 * one is chosen next to the store's other pages.
 */
public interface BasicBookStoreApi {

    @Headers("KM_BASE_URL:bc")
    @GET("/api/v1/basic/book-store")
    Observable<BaseGenericResponse<BasicBookStoreEntity>> getBookStoreData(@Query("page_no") String page);
}

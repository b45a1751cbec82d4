package unnamed;

import com.dalsavel.reader.loading.model.entity.FirstInstallEntity;
import com.dalsavel.reader.loading.model.response.PresentBookResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * The launch's requests: the book given to a new user and what the install is known to prefer.
 */
public interface PresentBookService {

    @GET("/api/v1/init/present-book")
    @Headers("KM_BASE_URL:main")
    Observable<PresentBookResponse> getPresentBook();

    @GET("/api/v1/init/first-install")
    @Headers("KM_BASE_URL:main")
    Observable<FirstInstallEntity> getFirstInstallInfo();
}

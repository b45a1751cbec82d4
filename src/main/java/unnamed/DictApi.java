package unnamed;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads of the dictionary (its definition font).
 */
public interface DictApi {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}

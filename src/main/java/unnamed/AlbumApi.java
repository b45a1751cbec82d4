/*
 * Retrofit declarations for two album calls, album info and chapter list, each taking its query
 * parameters from a map and returning an RxJava Observable, both tagged with the KM_BASE_URL
 * header value ks.
 */
package unnamed;

import com.torlebex.qmreader.album.model.response.AlbumInfoResponse;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface AlbumApi {
    @GET("/api/v1/album/info")
    @Headers("KM_BASE_URL:ks")
    Observable<AlbumInfoResponse> getAlbumInfo(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/v1/album/chapter-list")
    @Headers("KM_BASE_URL:ks")
    Observable<ChapterResponse> loadChapterList(@QueryMap HashMap<String, String> hashMap);
}

package unnamed;

import com.torlebex.qmbook.audiobook.model.entity.AudioBookDetailResponse;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * 有声书详情数据: the detail of one album (the album as a book and its first chapters) and its
 * whole chapter list ("/api/v1/album/chapter-list"). A route that opens the detail may post it
 * ahead (EventBus3) so the detail request starts with the page; else the page makes it for its
 * album.
 */
public class AlbumRequest extends BaseDataLoader<AudioBookDetailResponse> {

    public final String albumId;

    public AlbumRequest(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public Observable<AudioBookDetailResponse> getData() {
        return requestDetail(albumId);
    }

    public Observable<AudioBookDetailResponse> requestDetail(String albumId) {
        return ApiFactory.create(DetailApi.class)
                .getAlbumDetail(albumParams(albumId))
                .subscribeOn(Schedulers.io());
    }

    public Observable<ChapterResponse> requestChapterList(String albumId) {
        return ApiFactory.create(AlbumApi.class)
                .loadChapterList(albumParams(albumId))
                .subscribeOn(Schedulers.io());
    }

    public static HashMap<String, String> albumParams(String albumId) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("album_id", albumId);
        return params;
    }

    /**
     * The album's detail, on the host of the album calls (AlbumApi).
     */
    public interface DetailApi {
        @GET("/api/v1/album/detail")
        @Headers("KM_BASE_URL:ks")
        Observable<AudioBookDetailResponse> getAlbumDetail(@QueryMap HashMap<String, String> params);
    }
}

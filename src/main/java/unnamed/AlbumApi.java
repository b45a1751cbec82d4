package unnamed;

import com.torlebex.qmreader.album.model.response.AlbumInfoResponse;
import com.torlebex.qmreader.album.model.response.ChapterResponse;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Both calls go to the host under KM_BASE_URL "ks"; every map entry becomes a query parameter.
 */
public interface AlbumApi {
    @HttpGet("/api/v1/album/info")
    @RequestHeaders("KM_BASE_URL:ks")
    Observable<AlbumInfoResponse> getAlbumInfo(@QueryParams HashMap<String, String> hashMap);

    @HttpGet("/api/v1/album/chapter-list")
    @RequestHeaders("KM_BASE_URL:ks")
    Observable<ChapterResponse> loadChapterList(@QueryParams HashMap<String, String> hashMap);
}

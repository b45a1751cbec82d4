package unnamed;

import com.torlebex.qmreader.album.model.response.AlbumInfoResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The listening player's request of an album's info (AlbumApi "/api/v1/album/info"): the album's
 * title, company, voices and the voice configuration of the given version.
 */
public class RequestBodyFactory {

    public Observable<AlbumInfoResponse> getAlbumInfo(Map<String, String> params) {
        return ApiFactory.create(AlbumApi.class).getAlbumInfo(new HashMap<>(params));
    }
}

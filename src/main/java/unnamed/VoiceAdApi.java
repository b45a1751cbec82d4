package unnamed;

import com.torlebex.qmad.entity.ExtraAdEntity;
import com.torlebex.qmservice.ad.entity.ReaderVoiceAdResponse;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The voice (listening) ads. As a Retrofit service of the ad server: the reward videos that unlock
 * listening time and the banner of the player page. As a view (VoiceAdImpl): the ad shown on the
 * player page, which follows the book being played.
 */
public interface VoiceAdApi {

    /**
     * 听书激励视频配置
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v1/voice/reward-video")
    Observable<VoiceRewardVideoResponse> getRewardVideoList(@Query("book_id") String bookId);

    /**
     * 听书页 banner 广告
     */
    @Headers("KM_BASE_URL:cfg")
    @GET("/v1/voice/banner")
    Observable<ReaderVoiceAdResponse> getVoiceBannerAd(@Query("banner_height") String bannerHeight, @Query("uid") String userId);

    void showVoiceAd();

    void closeVoiceView();

    void setExtraAdEntity(ExtraAdEntity coverAdEntity);

    void updateBookId(String bookId);
}

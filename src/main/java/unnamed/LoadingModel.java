package unnamed;

import android.text.TextUtils;

import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Data of the launch screen: the market attribution and the install's source uid it reports, the
 * version check, and the launch switches.
 */
public class LoadingModel extends BaseModel {

    /**
     * The launch's reports to the server.
     */
    public interface LoadingApi {

        @POST("/api/v1/init/attribution")
        @Headers("KM_BASE_URL:main")
        Observable<BaseResponse> uploadAttribution(@Body LoginRequest request);

        @POST("/api/v1/init/source-uid")
        @Headers("KM_BASE_URL:main")
        Observable<BaseResponse> updateSourceUid(@Body LoginRequest request);
    }

    public LoadingApi api() {
        return ApiFactory.create(LoadingApi.class);
    }

    /**
     * Reports where the install came from (a market's attribution).
     */
    public Observable<BaseResponse> uploadAttribution(String deviceId, String channel, String source,
                                                      String campaign, String extra, String project) {
        LoginRequest request = new LoginRequest();
        request.put("device_id", TextUtils.isEmpty(deviceId) ? "" : deviceId);
        request.put("channel", TextUtils.isEmpty(channel) ? "" : channel);
        request.put("source", TextUtils.isEmpty(source) ? "" : source);
        request.put("campaign", TextUtils.isEmpty(campaign) ? "" : campaign);
        request.put("extra", TextUtils.isEmpty(extra) ? "" : extra);
        request.put("project", TextUtils.isEmpty(project) ? "" : project);
        return api().uploadAttribution(request);
    }

    /**
     * Whether a newer version is offered.
     */
    public Observable<Boolean> checkVersion() {
        return AppUpdateChecker.getInstance().requestUpdate(false).map(new Function<AppUpdateResponse, Boolean>() {
            @Override
            public Boolean apply(AppUpdateResponse response) {
                return response != null && response.isNeed_show_dialog();
            }
        });
    }

    /**
     * Sends the install's source uid; null when there is none to send. True when the server took it.
     */
    public Observable<Boolean> updateSourceUid() {
        String sourceUid = DeviceConfigStore.getInstance().getWlbSourceUid(AppContextHolder.getContext());
        if (TextUtils.isEmpty(sourceUid)) {
            return null;
        }
        LoginRequest request = new LoginRequest();
        request.put("source_uid", sourceUid);
        return api().updateSourceUid(request).map(new Function<BaseResponse, Boolean>() {
            @Override
            public Boolean apply(BaseResponse response) {
                return response != null && response.getErrors() == null;
            }
        });
    }

    /**
     * The Baidu task links are handled while the config switch "baidu_task" is on.
     */
    public boolean isBaiduTaskEnabled() {
        return AppConfigStore.getInstance().isConfigOn(AppContextHolder.getContext(), "baidu_task", false);
    }

    /**
     * The user has just agreed to the terms and is still at the first-start guide: the launch shows
     * the guide (not the splash ad) and matches the install's book.
     */
    public boolean isUserAgreed() {
        return CommonMethod.hasPrivacyPermission() && DeviceConfigStore.getInstance().isFirstGuideKm();
    }
}

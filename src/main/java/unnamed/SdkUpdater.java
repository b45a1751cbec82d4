package unnamed;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Asks the app's backend for this install's SDK configuration (the request the net layer sends
 * with only the fixed device headers, /api/v1/init/sdk) and tells the safe mode's crash handler
 * when the answer is in, so that a crash held while it was asked for can go on.
 */
public class SdkUpdater {

    public interface SdkApi {
        @GET(AppConstants.AdSdkConstants.initSdkPath)
        Observable<Response<ResponseBody>> getSdkConfig();
    }

    public final SafeModeCrashManager.SafeModeUncaughtHandler crashHandler;
    public volatile boolean requesting;

    public SdkUpdater(SafeModeCrashManager.SafeModeUncaughtHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    /**
     * Asks once at a time; force asks again even while an answer is awaited.
     */
    public void requestUpdate(Context context, boolean force) {
        if (requesting && !force) {
            return;
        }
        requesting = true;
        ApiFactory.create(SdkApi.class).getSdkConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> response) {
                        if (response.body() != null) {
                            response.body().close();
                        }
                        finish(response.isSuccessful());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        AppLogger.e("SAFE_MODE", "sdk config request failed: " + throwable.getMessage());
                        finish(false);
                    }
                });
    }

    public void finish(boolean success) {
        requesting = false;
        SafeModeCrashManager.ConfigCallback callback = crashHandler.getCallback();
        if (callback != null) {
            callback.onResult(success);
        }
    }
}

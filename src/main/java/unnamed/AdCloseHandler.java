package unnamed;

import com.google.gson.JsonObject;
import com.torlebex.qmad.qmsdk.model.AdModelManager;
import com.torlebex.qmad.qmsdk.model.FreeAdApi;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * What the user tells about an ad it saw (from the ad's close screen): it closed the ad, or it
 * reports the ad with what is wrong. Both go to the app's ad server ("dig"), by the ad's tag id.
 */
public class AdCloseHandler {

    private static final String TAG = "AdCloseHandler";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void closeAd(String adUnitId, String tagId) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "close");
        body.addProperty("ad_unit_id", adUnitId == null ? "" : adUnitId);
        body.addProperty("tag_id", tagId == null ? "" : tagId);
        send(body);
    }

    public void reportAd(String tagId, String info) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "report");
        body.addProperty("tag_id", tagId == null ? "" : tagId);
        body.addProperty("info", info == null ? "" : info);
        send(body);
    }

    private void send(JsonObject body) {
        FreeAdApi api = AdModelManager.getFreeAdApi(
                com.torlebex.qmad.qmsdk.AdManager.getInstance().getConfigCenter().adModelManager);
        if (api == null) {
            return;
        }
        api.reportAdFilter(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Void>() {
                    @Override
                    public void accept(Void result) {
                        // The server answers nothing to keep.
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogCat.e(TAG, String.valueOf(throwable));
                    }
                });
    }
}

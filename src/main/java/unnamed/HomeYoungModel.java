package unnamed;

import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Data of the young mode's home: whether a newer app version is offered.
 */
public class HomeYoungModel extends BaseModel {

    public Observable<Boolean> checkUpdate() {
        return AppUpdateChecker.getInstance().requestUpdate(true).map(new Function<AppUpdateResponse, Boolean>() {
            @Override
            public Boolean apply(AppUpdateResponse response) {
                return response != null && response.isNeed_show_dialog();
            }
        });
    }
}
